"""Stand-in for the club's server (not the real backend): court bookings, on the centre's courts
("recursos") and its bookings ("reservas": idRecurso, fecha, horaInicio, horaFin) and matches.

The booking grid ("cuadroReservas": idCuadro, horas as [start, end] pairs, minutosAntelacion, the
minimum advance) has a row per court. A court may have its own minutosAntelacion, and say how many
play on it (jugadores, 4), whether the other players may be picked (permitirJugadores, true) or
must be (obligatorioJugadores) and its formasPago (centro, saldo, tarjeta; all when missing). A
booking costs what a place of the court does (servicio_partidas.precio). A booking made holds id,
idCliente, jugadores (member ids), localizador and pagado; by card it waits as a pre-booking until
its /PagoPendiente is paid.
"""
import datetime

from comun import operacion, parametro, centro, socio, socio_por_id, buscar, Error, ERROR_DESCONOCIDO, PAGOS
from servicio_partidas import (a_la_hora, conceptos_de, cuadro_del_dia, dia, jugadores, nombre_centro, obtener_opciones_recurso_desde_cuadro,
                               ocupado, precio, recurso)
from servicio_perfil import cobrar_con_saldo, pago_pendiente, siguiente_id


operacion("ServicioReservas", "ObtenerOpcionesRecursoDesdeCuadroReservas")(obtener_opciones_recurso_desde_cuadro)


@operacion("ServicioReservas", "ObtenerSiUsuarioPuedeReservar")
def obtener_si_usuario_puede_reservar(datos, peticion):
    """A member who already plays a match or a booking at that day and start may not."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    otro = socio_por_id(club, p("idCliente"))
    for registro in a_la_hora(club, p("fecha"), p("horaInicio")):
        if otro["id"] in [j["idCliente"] for _, j in jugadores(registro)]:
            return {"puedeReservar": False, "error": "%s ya juega una partida a esa hora" % otro["nombre"]}
        if otro["id"] in [registro.get("idCliente")] + registro.get("jugadores", []):
            return {"puedeReservar": False, "error": "%s ya tiene una reserva a esa hora" % otro["nombre"]}
    return {"puedeReservar": True, "error": ""}


@operacion("ServicioReservas", "ObtenerCuadroReservas")
def obtener_cuadro_reservas(datos, peticion):
    """The booking grid: every court; a start sooner than the court's minutes of minimum advance is outside it.
    A centre without a booking grid has no rows."""
    club, fecha = centro(datos, peticion), parametro(peticion, "fecha")
    cuadro, el_dia = club.get("cuadroReservas", {"idCuadro": 0, "horas": []}), dia(fecha)

    def fuera(pista, inicio):
        antelacion = datetime.timedelta(minutes=pista.get("minutosAntelacion", cuadro.get("minutosAntelacion", 0)))
        return datetime.datetime.combine(el_dia, datetime.time.fromisoformat(inicio)) < datetime.datetime.now() + antelacion
    return cuadro_del_dia(club, cuadro, fecha, club.get("recursos", []), fuera)


def reserva_pedida(datos, peticion):
    """The court of the request (idRecurso, fecha, horaInicio, horaFin) and what the app's booking classes read of a booking of it then."""
    p = peticion.get("parametros", {})
    pista = recurso(centro(datos, peticion), p.get("idRecurso"))
    dia(p.get("fecha"))
    minutos = (datetime.datetime.strptime(p["horaFin"], "%H:%M") - datetime.datetime.strptime(p["horaInicio"], "%H:%M")).seconds // 60
    return pista, {"idCentro": centro(datos, peticion).get("idCentro", 1), "idPista": pista["id"], "nombreCentro": nombre_centro(datos, peticion),
                   "nombrePista": pista["nombre"], "fecha": p["fecha"], "horaInicio": p["horaInicio"], "horaFin": p["horaFin"], "duracion": minutos}


def formas_pago(pista):
    return pista.get("formasPago", ["centro", "saldo", "tarjeta"])


@operacion("ServicioReservas", "ObtenerFichaInformacionPistaReserva")
def obtener_ficha_informacion_pista_reserva(datos, peticion):
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    pista, ficha = reserva_pedida(datos, peticion)
    formas, libre = formas_pago(pista), ocupado(club, pista["id"], ficha["fecha"], ficha["horaInicio"]) is None
    return dict(ficha, precio=precio(club, {"idRecurso": pista["id"]}), conceptos=conceptos_de(club, {"idRecurso": pista["id"]}),
                saldoDisponible=miembro.get("saldo", 0), libre=libre, numeroJugadores=pista.get("jugadores", 4),
                obligatorioSeleccionarComponentesReserva=pista.get("obligatorioJugadores", False),
                permitirSeleccionarComponentesReserva=pista.get("permitirJugadores", True), observacionesRecurso=pista.get("observaciones", ""),
                habilitadoPagoCentro="centro" in formas, habilitadoPagoSaldo="saldo" in formas, habilitadoPagoTarjeta="tarjeta" in formas)


FORMAS_PAGO = {0: "centro", 1: "saldo", 2: "tarjeta"}


@operacion("ServicioReservas", "ReservarPista")
def reservar_pista(datos, peticion):
    """Books the court for the member and its players: at the centre (to pay there), with balance, or by card (a pre-booking until its page is paid).
    A taken court or too little balance is refused with its message."""
    club, miembro, p = centro(datos, peticion), socio(datos, peticion), peticion.get("parametros", {})
    pista, ficha = reserva_pedida(datos, peticion)
    forma, ids = FORMAS_PAGO.get(p.get("formaPago")), p.get("idsJugadores") or []
    if forma not in formas_pago(pista) or len(ids) > pista.get("jugadores", 4) - 1:
        raise Error(ERROR_DESCONOCIDO, "Reserva no válida")
    for id_jugador in ids:
        socio_por_id(club, id_jugador)
    respuesta = dict(ficha, reservaRealizada=False, prerreservaRealizada=False, pagado=False, localizador="", mensajeError="", urlPagoTarjeta="")
    importe = precio(club, {"idRecurso": pista["id"]})
    concepto = "Reserva %s %s %s" % (pista["nombre"], p["fecha"], p["horaInicio"])
    if ocupado(club, pista["id"], p["fecha"], p["horaInicio"]):
        return dict(respuesta, mensajeError="La pista ya está reservada a esa hora")
    if forma == "saldo" and importe > miembro.get("saldo", 0):
        return dict(respuesta, mensajeError="No tienes saldo suficiente para esta reserva")
    reservas = club.setdefault("reservas", [])
    reserva = {"id": siguiente_id(reservas, "id"), "idRecurso": pista["id"], "fecha": p["fecha"],
               "horaInicio": p["horaInicio"], "horaFin": p["horaFin"], "idCliente": miembro["id"], "jugadores": ids, "pagado": forma == "saldo"}
    reserva["localizador"] = "R%05d" % reserva["id"]
    reservas.append(reserva)
    if forma == "tarjeta":
        url = pago_pendiente(datos, peticion, "reserva", concepto, importe, idReserva=reserva["id"])
        return dict(respuesta, prerreservaRealizada=True, urlPagoTarjeta=url)
    if forma == "saldo":
        cobrar_con_saldo(miembro, importe, concepto)
    return dict(respuesta, reservaRealizada=True, pagado=reserva["pagado"], localizador=reserva["localizador"])


def pagar_reserva(datos, club, miembro, pago):
    buscar(club.get("reservas", []), "id", pago["idReserva"]).update(pagado=True)


PAGOS["reserva"] = pagar_reserva
