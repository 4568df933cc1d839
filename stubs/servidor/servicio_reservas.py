"""Stand-in for the club's server (not the real backend): court bookings, on the centre's courts
("recursos") and its bookings ("reservas": idRecurso, fecha, horaInicio, horaFin) and matches.

The booking grid ("cuadroReservas": idCuadro, horas as [start, end] pairs, minutosAntelacion, the
minimum advance) has a row per court. A court may have its own minutosAntelacion, and say how many
play on it (jugadores, 4), whether
the other players may be picked (permitirJugadores, true) or must be (obligatorioJugadores) and
its formasPago (centro, saldo, tarjeta; all when missing). A booking made holds idCliente,
jugadores (member ids), localizador and pagado; by card it waits as a pre-booking until its
/PagoPendiente is paid.
"""
import datetime

from comun import operacion, parametro, centro, socio, socio_por_id, buscar, Error, ERROR_DESCONOCIDO, PAGOS
from servicio_partidas import conceptos_de, cuadro_del_dia, dia, jugadores, nombre_centro, obtener_opciones_recurso_desde_cuadro, ocupado, recurso
from servicio_perfil import cobrar_con_saldo, pago_pendiente


operacion("ServicioReservas", "ObtenerOpcionesRecursoDesdeCuadroReservas")(obtener_opciones_recurso_desde_cuadro)


@operacion("ServicioReservas", "ObtenerSiUsuarioPuedeReservar")
def obtener_si_usuario_puede_reservar(datos, peticion):
    """A member who already plays a match or a booking at that day and start may not."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    otro = socio_por_id(club, p("idCliente"))
    for partida in club.get("partidas", []):
        if (partida["fecha"], partida["horaInicio"]) == (p("fecha"), p("horaInicio")) and not partida.get("anulada") \
                and any(j["idCliente"] == otro["id"] for _, j in jugadores(partida)):
            return {"puedeReservar": False, "error": "%s ya juega una partida a esa hora" % otro["nombre"]}
    for reserva in club.get("reservas", []):
        if (reserva["fecha"], reserva["horaInicio"]) == (p("fecha"), p("horaInicio")) and otro["id"] in [reserva.get("idCliente")] + reserva.get("jugadores", []):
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


def ficha_reserva(datos, peticion, pista, fecha, hora_inicio, hora_fin):
    """What the app's booking classes read of a booking of that court, day and times."""
    minutos = (datetime.datetime.strptime(hora_fin, "%H:%M") - datetime.datetime.strptime(hora_inicio, "%H:%M")).seconds // 60
    return {"idCentro": centro(datos, peticion).get("idCentro", 1), "idPista": pista["id"], "nombreCentro": nombre_centro(datos, peticion),
            "nombrePista": pista["nombre"], "fecha": fecha, "horaInicio": hora_inicio, "horaFin": hora_fin, "duracion": minutos}


@operacion("ServicioReservas", "ObtenerFichaInformacionPistaReserva")
def obtener_ficha_informacion_pista_reserva(datos, peticion):
    club, miembro, p = centro(datos, peticion), socio(datos, peticion), peticion.get("parametros", {})
    pista = recurso(club, p.get("idRecurso"))
    dia(p.get("fecha"))
    formas = pista.get("formasPago", ["centro", "saldo", "tarjeta"])
    conceptos = conceptos_de(club, {"idRecurso": pista["id"]})
    return dict(ficha_reserva(datos, peticion, pista, p["fecha"], p["horaInicio"], p["horaFin"]),
                precio=sum(c["importe"] for c in conceptos), conceptos=conceptos, saldoDisponible=miembro.get("saldo", 0),
                libre=ocupado(club, pista["id"], p["fecha"], p["horaInicio"]) is None, numeroJugadores=pista.get("jugadores", 4),
                obligatorioSeleccionarComponentesReserva=pista.get("obligatorioJugadores", False),
                permitirSeleccionarComponentesReserva=pista.get("permitirJugadores", True), observacionesRecurso=pista.get("observaciones", ""),
                habilitadoPagoCentro="centro" in formas, habilitadoPagoSaldo="saldo" in formas, habilitadoPagoTarjeta="tarjeta" in formas)


FORMAS_PAGO = {0: "centro", 1: "saldo", 2: "tarjeta"}


@operacion("ServicioReservas", "ReservarPista")
def reservar_pista(datos, peticion):
    """Books the court for the member and its players: at the centre (to pay there), with balance, or by card (a pre-booking until its page is paid).
    A taken court or too little balance is refused with its message."""
    club, miembro, p = centro(datos, peticion), socio(datos, peticion), peticion.get("parametros", {})
    pista = recurso(club, p.get("idRecurso"))
    dia(p.get("fecha"))
    forma, ids = FORMAS_PAGO.get(p.get("formaPago")), p.get("idsJugadores") or []
    if forma not in pista.get("formasPago", ["centro", "saldo", "tarjeta"]) or len(ids) > pista.get("jugadores", 4) - 1:
        raise Error(ERROR_DESCONOCIDO, "Reserva no válida")
    for id_jugador in ids:
        socio_por_id(club, id_jugador)
    respuesta = dict(ficha_reserva(datos, peticion, pista, p["fecha"], p["horaInicio"], p["horaFin"]), reservaRealizada=False,
                     prerreservaRealizada=False, pagado=False, localizador="", mensajeError="", urlPagoTarjeta="")
    importe = sum(c["importe"] for c in conceptos_de(club, {"idRecurso": pista["id"]}))
    concepto = "Reserva %s %s %s" % (pista["nombre"], p["fecha"], p["horaInicio"])
    if ocupado(club, pista["id"], p["fecha"], p["horaInicio"]):
        return dict(respuesta, mensajeError="La pista ya está reservada a esa hora")
    if forma == "saldo" and importe > miembro.get("saldo", 0):
        return dict(respuesta, mensajeError="No tienes saldo suficiente para esta reserva")
    reservas = club.setdefault("reservas", [])
    reserva = {"id": max([r.get("id", 0) for r in reservas], default=0) + 1, "idRecurso": pista["id"], "fecha": p["fecha"],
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
