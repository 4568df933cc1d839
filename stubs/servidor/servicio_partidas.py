"""Stand-in for the club's server (not the real backend): matches and the member's play.

The member's play in each sport is read from the member's evolucionNivel (level values, oldest
first) and estadisticasRanking, both by sport id.

The centre holds its courts ("recursos": id, nombre, tipo, idDeporte, idImagen, precio and
precioLuz of a place, bonos (names of the bonos that pay it), codigosPromocion (the codes that
apply), cargosExtra (CargoExtraReserva records), formasPago (of centro, saldo, tarjeta, bono,
codigo; all when missing), puntuaRanking), its grid to open matches on ("cuadro": idCuadro,
idDeporte, horas as [start, end] pairs), its promo codes ("codigos": codigo, importe, usado) and
its matches ("partidas"). A match holds id, idRecurso, fecha (dd/MM/yyyy), horaInicio, horaFin,
jugadoresPorEquipo (2), equipoA and equipoB (players: id, idCliente, posicion, bloqueado when the
centre refuses to let that player leave), nivelMinimo and nivelMaximo (level ids of the sport),
todosNiveles, sexo (mixto, femenino, masculino), privada, soloAmigos, ratingExterno, puntuaRanking,
listaEspera (member ids), solicitudes (idSolicitud, idCliente, equipo), mensajes (idMensaje,
idCliente, strFechaHora, contenido), observaciones, configuracionResultados (nombreMangas,
nombreEquipoA, nombreEquipoB), resultados, resultado, retados and anulada; and it may override
any of its court's keys. What the signed-in member may do is worked out from that data (ficha).
A court is taken at a day and start by a match not cancelled or by a booking ("reservas").

A card payment answers the /PagoPendiente page of servicio_perfil (with abrirFuera=true when the
centre has pagoTarjetaFuera); the test's own GET /PagoPendiente/Pagar?id=N applies the join then.
"""
import datetime

from comun import operacion, parametro, aplicacion, centro, socio, socio_por_id, buscar, Error, ERROR_DESCONOCIDO, PAGOS
from servicio_circulo import buscar_socios, paginar
from servicio_perfil import (cobrar_con_saldo, hoy, niveles_deporte, obtener_circulo, obtener_detalle_bono_disponible, obtener_listado_niveles,
                             pago_pendiente, siguiente_id, SALDO_INSUFICIENTE)


@operacion("ServicioPartidas", "ObtenerEvolucionNivel")
def obtener_evolucion_nivel(datos, peticion):
    valores = socio(datos, peticion).get("evolucionNivel", {}).get(str(parametro(peticion, "idDeporte")), [])
    return [{"valorNumerico": valor} for valor in valores]


@operacion("ServicioPartidas", "ObtenerEstadisticasRanking")
def obtener_estadisticas_ranking(datos, peticion):
    estadisticas = socio(datos, peticion).get("estadisticasRanking", {}).get(str(parametro(peticion, "idDeporte")))
    if estadisticas is None:
        raise Error(ERROR_DESCONOCIDO, "Sin ranking en este deporte")
    return estadisticas


operacion("ServicioPartidas", "ObtenerNivelesPosiblesAperturaPartida")(obtener_listado_niveles)


# --- The data of a match ---------------------------------------------------------------------

def dia(fecha):
    try:
        return datetime.datetime.strptime(fecha or "", "%d/%m/%Y").date()
    except ValueError:
        raise Error(ERROR_DESCONOCIDO, "Fecha no válida")


def recurso(club, id_recurso):
    return buscar(club.get("recursos", []), "id", id_recurso, "Pista desconocida")


def dato(club, partida, clave, defecto=None):
    """The match's own value, else its court's."""
    return partida[clave] if clave in partida else recurso(club, partida["idRecurso"]).get(clave, defecto)


def partida_por_id(club, id_partida):
    return buscar(club.get("partidas", []), "id", id_partida, "La partida no existe")


def a_la_hora(club, fecha, hora_inicio):
    """The matches (not cancelled), then the bookings, on that day and start."""
    return [registro for registro in club.get("partidas", []) + club.get("reservas", [])
            if (registro["fecha"], registro["horaInicio"]) == (fecha, hora_inicio) and not registro.get("anulada")]


def ocupado(club, id_recurso, fecha, hora_inicio):
    """The match (not cancelled) or booking on that court, day and start, or None."""
    return next((registro for registro in a_la_hora(club, fecha, hora_inicio) if registro["idRecurso"] == id_recurso), None)


def partida_nueva(club, id_recurso, fecha, hora_inicio, hora_fin):
    """The match still to open on a free court and time (id 0), with the sport's whole level range."""
    dia(fecha)
    if ocupado(club, id_recurso, fecha, hora_inicio):
        raise Error(ERROR_DESCONOCIDO, "La pista ya está ocupada a esa hora")
    niveles = niveles_deporte(club, recurso(club, id_recurso)["idDeporte"])
    return {"id": 0, "idRecurso": id_recurso, "fecha": fecha, "horaInicio": hora_inicio, "horaFin": hora_fin, "equipoA": [], "equipoB": [],
            "nivelMinimo": niveles[0]["idOValor"] if niveles else "", "nivelMaximo": niveles[-1]["idOValor"] if niveles else "", "sexo": "mixto"}


def partida_pedida(club, p):
    """The match of the parameters' idPartida, or the new one of their court, date and times."""
    if p.get("idPartida"):
        return partida_por_id(club, p["idPartida"])
    return partida_nueva(club, p.get("idRecurso"), p.get("fecha"), p.get("horaInicio"), p.get("horaFin"))


def jugadores(partida):
    return [("A", j) for j in partida.get("equipoA", [])] + [("B", j) for j in partida.get("equipoB", [])]


def libres(partida, equipo):
    return partida.get("jugadoresPorEquipo", 2) - len(partida.get("equipo" + equipo, []))


def equipo_libre(partida, pedido):
    """The team asked for (A or B) when it has a free place, else the first that has one, else None."""
    pedido = (pedido or "").upper()
    return pedido if pedido in ("A", "B") and libres(partida, pedido) > 0 else next((e for e in "AB" if libres(partida, e) > 0), None)


def organizador(partida):
    """The first player is the match's organiser."""
    return jugadores(partida)[0][1]["idCliente"] if jugadores(partida) else None


def es_organizador(partida, miembro):
    """Its first player; while it has none (a new match, or one the centre opened), the member, who would be the first."""
    return organizador(partida) in (None, miembro["id"])


def esta_en(partida, miembro):
    return any(j["idCliente"] == miembro["id"] for _, j in jugadores(partida))


def puede_solicitar(partida, miembro):
    """A request to join: a private match not cancelled, the member not in it and not asking yet."""
    return (partida.get("privada", False) and not esta_en(partida, miembro) and not partida.get("anulada")
            and miembro["id"] not in [s["idCliente"] for s in partida.get("solicitudes", [])])


def nombre_nivel(club, id_deporte, id_nivel):
    return next((n["nivel"] for n in niveles_deporte(club, id_deporte) if n["idOValor"] == id_nivel), id_nivel)


def registro_deporte(miembro, id_deporte):
    return next((r for r in miembro.get("niveles", []) if r.get("id_Deporte") == id_deporte), {})


def tiene_nivel(miembro, id_deporte):
    return bool(registro_deporte(miembro, id_deporte).get("disponeClienteRegistroNivelEnDeporte"))


def cumple_nivel_y_sexo(club, partida, miembro, id_deporte):
    sexo, propio = partida.get("sexo", "mixto"), miembro.get("ficha", {}).get("sexo", "")
    if sexo != "mixto" and (sexo, propio) not in (("femenino", "mujer"), ("masculino", "hombre")):
        return False
    if partida.get("todosNiveles"):
        return True
    ids = [n["idOValor"] for n in niveles_deporte(club, id_deporte)]
    nivel = registro_deporte(miembro, id_deporte).get("id_Nivel")
    if not tiene_nivel(miembro, id_deporte) or nivel not in ids:
        return False
    minimo = ids.index(partida["nivelMinimo"]) if partida.get("nivelMinimo") in ids else 0
    maximo = ids.index(partida["nivelMaximo"]) if partida.get("nivelMaximo") in ids else len(ids) - 1
    return minimo <= ids.index(nivel) <= maximo


def rating_exigido(partida, registro):
    """The sport is tied to an external rating system and the match (ratingExterno) or the sport (exclusive) asks for it."""
    return bool(registro.get("conectadoSistemaExternoRating") and (partida.get("ratingExterno") or registro.get("deporteExclusivoSistemaExternoRating")))


def falta_rating(partida, miembro, id_deporte):
    registro = registro_deporte(miembro, id_deporte)
    return rating_exigido(partida, registro) and not registro.get("perfilConectadoASistemaExternoRating")


def puede_apuntarse(club, partida, miembro):
    """A free place can be taken: not cancelled, not in yet, not private, a friend of the organiser when friends only, level, sex and rating fit."""
    id_deporte = recurso(club, partida["idRecurso"])["idDeporte"]
    return (not partida.get("anulada") and not esta_en(partida, miembro) and not partida.get("privada")
            and (not partida.get("soloAmigos") or es_organizador(partida, miembro)
                 or miembro["id"] in [a["id"] for a in socio_por_id(club, organizador(partida)).get("amigos", [])])
            and cumple_nivel_y_sexo(club, partida, miembro, id_deporte) and not falta_rating(partida, miembro, id_deporte))


def concepto(tipo, id_producto, descripcion, importe, positivo):
    """A ConceptoPago used once: a charge (positivo) or a discount."""
    return {"tipo": tipo, "id": id_producto, "descripcionAmpliada": "", "descripcion": descripcion, "importe": round(importe, 2), "positivo": positivo,
            "obligatorio": False, "usosUtilizados": 1, "precioIndependienteCantidad": False}


def conceptos_de(club, partida):
    """What a place costs: the court and, when it has one, its light."""
    nombre = recurso(club, partida["idRecurso"])["nombre"]
    conceptos = [("reserva", nombre, dato(club, partida, "precio", 0.0)), ("luz", "Luz", dato(club, partida, "precioLuz", 0.0))]
    return [concepto(tipo, tipo, texto, importe, True) for tipo, texto, importe in conceptos if importe or tipo == "reserva"]


def precio(club, partida):
    return sum(c["importe"] for c in conceptos_de(club, partida))


def jugador_de(club, partida, miembro, equipo, jugador, id_deporte):
    propio = jugador["idCliente"] == miembro["id"] and not partida.get("anulada")
    otro = socio_por_id(club, jugador["idCliente"])
    registro = registro_deporte(otro, id_deporte)
    return {"id": jugador["id"], "idCliente": otro["id"], "idImagen": otro.get("idImagen", 0), "nombre": otro["nombre"],
            "nivel": registro.get("nivel", ""), "posicion": jugador.get("posicion") or registro.get("posicion", ""), "equipo": equipo,
            "puedeAnular": propio, "puedePedirSustituto": propio and partida["id"] != 0, "puedeApuntarse": False, "puedeSolicitarIngreso": False}


def equipo_de(club, partida, miembro, equipo, id_deporte):
    """The players of a team, then its free places."""
    ocupadas = [jugador_de(club, partida, miembro, equipo, j, id_deporte) for j in partida.get("equipo" + equipo, [])]
    apuntarse, solicitar = puede_apuntarse(club, partida, miembro), puede_solicitar(partida, miembro)
    return ocupadas + [{"id": 0, "idCliente": 0, "idImagen": 0, "nombre": "", "nivel": "", "posicion": "", "equipo": equipo,
                        "puedeAnular": False, "puedePedirSustituto": False, "puedeApuntarse": apuntarse, "puedeSolicitarIngreso": solicitar}
                       for _ in range(libres(partida, equipo))]


def nombre_centro(datos, peticion):
    return (aplicacion(datos, peticion.get("guid")) or {}).get("nombreCentro", "")


def ficha(datos, peticion, partida):
    """The match as FichaInformacionPistaPartida, with what the signed-in member may do."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    pista = recurso(club, partida["idRecurso"])
    id_deporte = pista["idDeporte"]
    dentro, organiza, anulada = esta_en(partida, miembro), es_organizador(partida, miembro), partida.get("anulada", False)
    formas = dato(club, partida, "formasPago", ["centro", "saldo", "tarjeta", "bono", "codigo"])
    rating = registro_deporte(miembro, id_deporte)
    plazas = libres(partida, "A") + libres(partida, "B")
    solicitudes = organiza and partida["id"] != 0 and bool(partida.get("solicitudes"))
    return {
        "id": partida["id"], "idCentro": club.get("idCentro", 1), "idDeporte": id_deporte, "idRecurso": pista["id"],
        "idImagen": pista.get("idImagen", 0), "strFecha": partida["fecha"], "strHoraInicio": partida["horaInicio"],
        "strHoraFin": partida["horaFin"], "nombreCentro": nombre_centro(datos, peticion), "recurso": pista["nombre"],
        "tipoPista": pista.get("tipo", ""), "conceptos": conceptos_de(club, partida), "saldo": miembro.get("saldo", 0),
        "precio": precio(club, partida), "mostrarPrecio": True,
        "mostrarSelectorCargosExtra": bool(dato(club, partida, "cargosExtra", [])),
        "permitePagoCentro": "centro" in formas, "permitePagoSaldo": "saldo" in formas, "permitePagoTarjeta": "tarjeta" in formas,
        "permitePagoBono": "bono" in formas, "habilitadoPagoCodigoPromocion": "codigo" in formas,
        "jugadoresEquipoA": equipo_de(club, partida, miembro, "A", id_deporte),
        "jugadoresEquipoB": equipo_de(club, partida, miembro, "B", id_deporte),
        "numeroPlazasDisponibles": plazas,
        "nivelDesde": nombre_nivel(club, id_deporte, partida.get("nivelMinimo", "")),
        "nivelHasta": nombre_nivel(club, id_deporte, partida.get("nivelMaximo", "")),
        "idOValorNivelMinimo": partida.get("nivelMinimo", ""), "idOValorNivelMaximo": partida.get("nivelMaximo", ""),
        "sexo": partida.get("sexo", "mixto"), "privada": partida.get("privada", False), "soloAmigos": partida.get("soloAmigos", False),
        "puntuaRanking": dato(club, partida, "puntuaRanking", False), "todosNiveles": partida.get("todosNiveles", False),
        "marcadaPorDefectoParaRanking": dato(club, partida, "puntuaRanking", False),
        "puedeModificarNiveles": organiza, "permiteModificarNivelesPartida": organiza, "habilitadoTodosLosNiveles": organiza,
        "puedeModificarSexoPartida": organiza, "puedeConfigurarSoloAmigos": organiza, "puedeConfigurarPrivada": organiza,
        "permiteMarcarPartidaParaRanking": organiza,
        "puedeRetar": dentro and plazas > 0 and not anulada,
        "puedeApuntarseListaEspera": partida["id"] != 0 and plazas == 0 and not dentro and not anulada,
        "estaApuntadoALaListaDeEspera": miembro["id"] in partida.get("listaEspera", []),
        "sePuedeIntroducirResultado": dentro and "configuracionResultados" in partida and not partida.get("resultado") and not anulada,
        "resultado": partida.get("resultado", ""),
        "mostrarListaSolicitudesAcceso": organiza and partida["id"] != 0 and (partida.get("privada", False) or solicitudes),
        "haySolicitudesAcceso": solicitudes, "anulada": anulada,
        "conectadoSistemaExternoRating": rating_exigido(partida, rating),
        "sistemaExternoRating": rating.get("sistemaExternoRating", ""),
        "sistemaExternoRatingUrlEnlacePerfil": rating.get("sistemaExternoRatingUrlEnlacePerfil", ""),
        "obligatorioDisponerCuentaEnRatingParaParticiparEnPartidas": rating.get("deporteExclusivoSistemaExternoRating", False),
        "usuarioDisponePerfilSistemaExternoRating": rating.get("perfilConectadoASistemaExternoRating", False),
        "usuarioNoPuedeApuntarsePorNoDisponerDeRating": not dentro and falta_rating(partida, miembro, id_deporte),
        "usuarioNoPuedeApuntarsePorMotivoDeNivelOSexo": not dentro and not cumple_nivel_y_sexo(club, partida, miembro, id_deporte),
        "usuarioDisponeDeNivel": tiene_nivel(miembro, id_deporte)}


@operacion("ServicioPartidas", "ObtenerFichaInformacionPistaPartida4")
def obtener_ficha_informacion_pista_partida(datos, peticion):
    return ficha(datos, peticion, partida_pedida(centro(datos, peticion), peticion.get("parametros", {})))


# --- The home: open matches and the grid to open one -----------------------------------------

def orden(partida):
    return dia(partida["fecha"]), partida["horaInicio"]


@operacion("ServicioPartidas", "ObtenerListadoPartidasAbiertas")
def obtener_listado_partidas_abiertas(datos, peticion):
    club = centro(datos, peticion)
    listado = []
    for partida in sorted(club.get("partidas", []), key=orden):
        una = ficha(datos, peticion, partida)
        listado.append({
            "idCentro": una["idCentro"], "idPartida": partida["id"], "idDeporte": una["idDeporte"], "idCuadro": club.get("cuadro", {}).get("idCuadro", 0),
            "idRecurso": partida["idRecurso"], "recurso": una["recurso"], "completa": una["numeroPlazasDisponibles"] == 0,
            "strFecha": partida["fecha"], "strHoraInicio": partida["horaInicio"], "strHoraFin": partida["horaFin"],
            "todosNiveles": una["todosNiveles"], "nivelDesde": una["nivelDesde"], "nivelhasta": una["nivelHasta"],
            "numeroPlazasDisponibles": una["numeroPlazasDisponibles"], "puedeApuntarseListaEspera": una["puedeApuntarseListaEspera"],
            "numeroJugadoresEnListaDeEspera": len(partida.get("listaEspera", [])), "sexo": una["sexo"], "nombreCentro": una["nombreCentro"],
            "jugadoresPartida": [{"id": j["id"], "nombre": j["nombre"], "idImagen": j["idImagen"]} for j in una["jugadoresEquipoA"] + una["jugadoresEquipoB"]],
            "sePuedeIntroducirResultado": una["sePuedeIntroducirResultado"], "resultado": una["resultado"], "puntuaRanking": una["puntuaRanking"],
            "conectadoSistemaExternoRating": una["conectadoSistemaExternoRating"], "sistemaExternoRating": una["sistemaExternoRating"]})
    return listado


def cuadro_del_dia(club, cuadro, fecha, pistas, fuera):
    """The grid (match or booking) of a day: a row per court of pistas, an entry per hour pair of cuadro, free or taken,
    and outside the minimum advance where fuera(pista, inicio) says so."""
    def entrada(pista, inicio, fin):
        libre, lejos = ocupado(club, pista["id"], fecha, inicio) is None, fuera(pista, inicio)
        return {"fecha": fecha, "hora_Inicio": inicio, "hora_Fin": fin, "disponible": libre, "fueraMinimoAntelacion": lejos, "clicable": libre and not lejos}
    return {"idCuadro": cuadro["idCuadro"], "idDeporte": cuadro.get("idDeporte", 0), "idCentro": club.get("idCentro", 1),
            "grupos": [{"idGrupo": pista["id"], "nombre": pista["nombre"], "fecha": fecha, "data1": "0", "data2": "0",
                        "entradas": [entrada(pista, inicio, fin) for inicio, fin in cuadro["horas"]]} for pista in pistas]}


@operacion("ServicioPartidas", "ObtenerCuadroPartidas")
def obtener_cuadro_partidas(datos, peticion):
    """The grid to open a match on: the courts of the grid's sport; a day before today is outside the advance.
    A centre without a grid has no rows."""
    club, fecha = centro(datos, peticion), parametro(peticion, "fecha")
    cuadro = club.get("cuadro", {"idCuadro": 0, "idDeporte": 0, "horas": []})
    pasado = dia(fecha) < datetime.date.today()
    pistas = [pista for pista in club.get("recursos", []) if pista["idDeporte"] == cuadro["idDeporte"]]
    return cuadro_del_dia(club, cuadro, fecha, pistas, lambda pista, inicio: pasado)


@operacion("ServicioPartidas", "ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas")
def obtener_opciones_recurso_desde_cuadro(datos, peticion):
    """The tapped court when it is free at that day and time (what a place costs as its price), else nothing."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    pista = recurso(club, p("idRecurso"))
    if ocupado(club, pista["id"], p("fecha"), p("horaInicio")):
        return {"horas": []}
    return {"horas": [{"idRecurso": pista["id"], "nombre": pista["nombre"], "idDeporte": pista["idDeporte"], "horaInicio": p("horaInicio"),
                       "horaFin": p("horaFin"), "precio": precio(club, {"idRecurso": pista["id"]})}]}


# --- Joining and paying ----------------------------------------------------------------------

def total(conceptos, precio_plaza):
    """What is left to pay, counted as the app counts it (ActividadPartidasInfoCentro.obtenerTotal)."""
    if not conceptos:
        return precio_plaza
    suma = 0.0
    for c in conceptos:
        veces = c.get("usosUtilizados", 0) if c.get("usosUtilizados", 0) > 0 and not c.get("precioIndependienteCantidad") else 1
        suma += (c["importe"] if c.get("positivo") else -abs(c["importe"])) * veces
    return round(suma, 2)


def bono_del_concepto(miembro, concepto):
    return buscar(miembro.get("bonos", []), "idBono", int(concepto["id"].split("-", 1)[1]), "Bono desconocido")


def codigo_del_concepto(club, concepto):
    return buscar(club.get("codigos", []), "codigo", concepto["id"].split("-", 1)[1], "Código desconocido")


def apuntar(datos, club, miembro, p, aplicar):
    """Checks a join (the request's parameters p) and, with aplicar, makes it: answers the match and what is left to pay."""
    partida = partida_pedida(club, p)
    conceptos, forma, sustituido = p.get("conceptos") or [], p.get("formaPago"), p.get("idJugadorSolicitante") or 0
    if partida.get("anulada"):
        raise Error(ERROR_DESCONOCIDO, "La partida está anulada")
    if esta_en(partida, miembro):
        raise Error(ERROR_DESCONOCIDO, "Ya estás en esta partida")
    if sustituido:
        equipo, hueco = next(((e, j) for e, j in jugadores(partida) if j["id"] == sustituido), (None, None))
        if hueco is None:
            raise Error(ERROR_DESCONOCIDO, "El jugador ya no está en la partida")
    else:
        equipo = equipo_libre(partida, p.get("equipo"))
        if equipo is None:
            raise Error(ERROR_DESCONOCIDO, "La partida está completa")
        if not puede_apuntarse(club, partida, miembro):
            raise Error(ERROR_DESCONOCIDO, "No puedes apuntarte a esta partida")
    importe = total(conceptos, precio(club, partida))
    saldo = sum(abs(c["importe"]) for c in conceptos if c.get("tipo") == "saldo") + (importe if forma == "saldo" else 0)
    if saldo > miembro.get("saldo", 0):
        raise Error(SALDO_INSUFICIENTE, "Saldo insuficiente")
    for c in conceptos:
        if c.get("tipo") == "bono" and bono_del_concepto(miembro, c).get("cantidadRestante", 0) <= 0:
            raise Error(ERROR_DESCONOCIDO, "El bono está agotado")
        if c.get("tipo") == "codigo" and codigo_del_concepto(club, c).get("usado"):
            raise Error(ERROR_DESCONOCIDO, "El código ya se ha usado")
    if not aplicar:
        return partida, importe
    if saldo:
        cobrar_con_saldo(miembro, saldo, "Partida " + recurso(club, partida["idRecurso"])["nombre"])
    for c in conceptos:
        if c.get("tipo") == "bono":
            bono = bono_del_concepto(miembro, c)
            bono["cantidadRestante"] -= 1
            miembro.setdefault("movimientosBonos", []).insert(0, {"bono": bono["bono"], "strFecha": hoy(), "concepto": "Partida", "cantidad": -1})
        if c.get("tipo") == "codigo":
            codigo_del_concepto(club, c)["usado"] = True
    if partida["id"] == 0:
        alcance = p.get("alcance")
        partida.update(id=siguiente_id(club.get("partidas", []), "id"), todosNiveles=bool(p.get("todosNiveles")),
                       nivelMinimo=p.get("idNivelMinimo") or partida["nivelMinimo"], nivelMaximo=p.get("idNivelMaximo") or partida["nivelMaximo"],
                       sexo=p.get("sexo") or "mixto", privada=alcance == "privada", soloAmigos=alcance == "solo_amigos",
                       ratingExterno=alcance == "solo_registrados_rating_externo", puntuaRanking=bool(p.get("puntuaRanking")))
        club.setdefault("partidas", []).append(partida)
    nuevo = {"id": siguiente_jugador(club), "idCliente": miembro["id"], "posicion": p.get("posicion") or ""}
    lista = partida.setdefault("equipo" + equipo, [])
    if sustituido:
        lista[lista.index(hueco)] = nuevo
    else:
        lista.append(nuevo)
    partida["listaEspera"] = [i for i in partida.get("listaEspera", []) if i != miembro["id"]]
    return partida, importe


def siguiente_jugador(club):
    return siguiente_id([j for x in club.get("partidas", []) for _, j in jugadores(x)], "id")


@operacion("ServicioPartidas", "ApuntarseAPartida7")
def apuntarse_a_partida(datos, peticion):
    """Pays at the centre (nothing charged now), with balance, or by card: the pending page, which joins when paid."""
    club, miembro, p = centro(datos, peticion), socio(datos, peticion), peticion.get("parametros", {})
    partida, importe = apuntar(datos, club, miembro, p, False)
    if p.get("formaPago") == "tarjeta" and importe > 0:
        url = pago_pendiente(datos, peticion, "partida", "Partida " + recurso(club, partida["idRecurso"])["nombre"], importe, parametros=p)
        return {"idPartida": partida["id"], "redirigirAPagoTarjeta": True, "urlPagoTarjeta": url + ("&abrirFuera=true" if club.get("pagoTarjetaFuera") else "")}
    partida, _ = apuntar(datos, club, miembro, p, True)
    return {"idPartida": partida["id"], "redirigirAPagoTarjeta": False, "urlPagoTarjeta": ""}


def pagar_partida(datos, club, miembro, pago):
    apuntar(datos, club, miembro, pago["parametros"], True)


PAGOS["partida"] = pagar_partida


@operacion("ServicioPartidas", "ObtenerBonosDisponiblesPagoPartida")
def obtener_bonos_disponibles_pago_partida(datos, peticion):
    """The member's bonos that pay the match's court (used ones too: applying them says so)."""
    club = centro(datos, peticion)
    nombres = dato(club, partida_pedida(club, peticion.get("parametros", {})), "bonos", [])
    return [bono for bono in socio(datos, peticion).get("bonos", []) if bono["bono"] in nombres]


def partida_del_hueco(club, peticion):
    """The match on that court, day and time, or the court alone."""
    p = lambda nombre: parametro(peticion, nombre)
    return ocupado(club, p("idRecurso"), p("fecha"), p("horaInicio")) or {"idRecurso": p("idRecurso")}


@operacion("ServicioPartidas", "ObtenerInformacionAplicacionBonoAPartida")
def obtener_informacion_aplicacion_bono(datos, peticion):
    """A bono pays the court part (soloEsDeLuz: the light); one with no uses left is not usable."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    bono = obtener_detalle_bono_disponible(datos, peticion)
    importe = p("importeLuz") if bono.get("soloEsDeLuz") else p("importeReserva")
    utilizable = bono.get("cantidadRestante", 0) > 0 and bono["bono"] in dato(club, partida_del_hueco(club, peticion), "bonos", []) and importe > 0
    id_producto = "bono-%d" % bono["idBono"]
    return {"producto_Id": id_producto, "utilizable": utilizable, "conceptoEquivalente": concepto("bono", id_producto, bono["bono"], importe or 0, False)}


def codigo_aplicable(club, peticion):
    codigo = next((c for c in club.get("codigos", []) if c["codigo"] == parametro(peticion, "codigo")), None)
    aplica = codigo is not None and not codigo.get("usado") and codigo["codigo"] in dato(club, partida_del_hueco(club, peticion), "codigosPromocion", [])
    return codigo, aplica


@operacion("ServicioPartidas", "ConsultarCodigoPromocionDisponible")
def consultar_codigo_promocion_disponible(datos, peticion):
    return codigo_aplicable(centro(datos, peticion), peticion)[1]


@operacion("ServicioPartidas", "ObtenerInformacionAplicacionCodigoPromocion")
def obtener_informacion_aplicacion_codigo(datos, peticion):
    """A code takes off its amount, at most what the court and light cost."""
    codigo, aplica = codigo_aplicable(centro(datos, peticion), peticion)
    if codigo is None:
        raise Error(ERROR_DESCONOCIDO, "Código desconocido")
    importe = min(codigo["importe"], (parametro(peticion, "importeReserva") or 0) + (parametro(peticion, "importeLuz") or 0))
    id_producto = "codigo-" + codigo["codigo"]
    return {"producto_Id": id_producto, "utilizable": aplica, "conceptoEquivalente": concepto("codigo", id_producto, "Código " + codigo["codigo"], importe, False)}


@operacion("ServicioPartidas", "ObtenerCargosExtraPartidas")
def obtener_cargos_extra_partidas(datos, peticion):
    club, texto = centro(datos, peticion), (parametro(peticion, "busqueda") or "").lower()
    return [cargo for cargo in dato(club, partida_pedida(club, peticion.get("parametros", {})), "cargosExtra", []) if texto in cargo["descripcion"].lower()]


# --- Leaving, the waiting list, join requests and the scope ----------------------------------

@operacion("ServicioPartidas", "AnularParticipacionEnPartida")
def anular_participacion_en_partida(datos, peticion):
    """Only the member's own place, not locked (bloqueado), of a match not cancelled; the last player leaving deletes the match."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    partida = partida_por_id(club, parametro(peticion, "idPartida"))
    for equipo, jugador in jugadores(partida):
        if jugador["id"] == parametro(peticion, "idJugador"):
            if jugador["idCliente"] != miembro["id"] or jugador.get("bloqueado") or partida.get("anulada"):
                return False
            partida["equipo" + equipo].remove(jugador)
            if not jugadores(partida):
                club["partidas"].remove(partida)
            return True
    return False


@operacion("ServicioPartidas", "ApuntarseAListaDeEspera")
def apuntarse_a_lista_de_espera(datos, peticion):
    partida = partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida"))
    if not ficha(datos, peticion, partida)["puedeApuntarseListaEspera"]:
        return False
    lista, miembro = partida.setdefault("listaEspera", []), socio(datos, peticion)
    if miembro["id"] not in lista:
        lista.append(miembro["id"])
    return True


@operacion("ServicioPartidas", "DesapuntarseAListaDeEsperaDePartida")
def desapuntarse_a_lista_de_espera(datos, peticion):
    """The app sends the match's id as idListaEsperaOIdJugador."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    partida = partida_por_id(club, parametro(peticion, "idListaEsperaOIdJugador"))
    if miembro["id"] not in partida.get("listaEspera", []):
        return False
    partida["listaEspera"].remove(miembro["id"])
    return True


@operacion("ServicioPartidas", "SolicitarIngresarEnPartida")
def solicitar_ingresar_en_partida(datos, peticion):
    """A request to join a private match; the app sends the team as the comment."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    partida = partida_por_id(club, parametro(peticion, "idPartida"))
    if not puede_solicitar(partida, miembro):
        return False
    todas = [s for x in club.get("partidas", []) for s in x.get("solicitudes", [])]
    partida.setdefault("solicitudes", []).append({"idSolicitud": siguiente_id(todas, "idSolicitud"), "idCliente": miembro["id"],
                                                  "equipo": parametro(peticion, "comentario") or ""})
    return True


@operacion("ServicioPartidas", "ObtenerSolicitudesIngresoPartida")
def obtener_solicitudes_ingreso_partida(datos, peticion):
    """Only the organiser sees them."""
    club = centro(datos, peticion)
    partida = partida_por_id(club, parametro(peticion, "idPartida"))
    if not es_organizador(partida, socio(datos, peticion)):
        return []
    return [{"idSolicitud": s["idSolicitud"], "nombre": socio_por_id(club, s["idCliente"])["nombre"]} for s in partida.get("solicitudes", [])]


@operacion("ServicioPartidas", "AceptarSolicitudIngresoEnPartida")
def aceptar_solicitud_ingreso_en_partida(datos, peticion):
    """The organiser places the requester in a free place (of the team asked for when it has one)."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    for partida in club.get("partidas", []):
        for solicitud in partida.get("solicitudes", []):
            if solicitud["idSolicitud"] != parametro(peticion, "idSolicitud"):
                continue
            equipo = equipo_libre(partida, solicitud.get("equipo"))
            if not es_organizador(partida, miembro) or equipo is None:
                return False
            partida.setdefault("equipo" + equipo, []).append({"id": siguiente_jugador(club), "idCliente": solicitud["idCliente"], "posicion": ""})
            partida["solicitudes"].remove(solicitud)
            return True
    return False


@operacion("ServicioPartidas", "ActualizarAmbitoPartida")
def actualizar_ambito_partida(datos, peticion):
    """The organiser saves levels (by name), sex and alcance (todos, privada, solo_amigos, solo_registrados_rating_externo)."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    partida = partida_por_id(club, p("idPartida"))
    if not es_organizador(partida, socio(datos, peticion)):
        raise Error(ERROR_DESCONOCIDO, "Solo el organizador puede cambiar la partida")
    niveles = niveles_deporte(club, recurso(club, partida["idRecurso"])["idDeporte"])
    id_de = lambda nombre: next((n["idOValor"] for n in niveles if n["nivel"] == nombre), nombre)
    partida.update(todosNiveles=bool(p("todosNiveles")), nivelMinimo=id_de(p("nivelMinimo")), nivelMaximo=id_de(p("nivelMaximo")),
                   sexo=p("sexo") or "mixto", privada=p("alcance") == "privada", soloAmigos=p("alcance") == "solo_amigos",
                   ratingExterno=p("alcance") == "solo_registrados_rating_externo", puntuaRanking=bool(p("puntuaRanking")))
    return ficha(datos, peticion, partida)


# --- Chat, comments, results, challenges and sharing -----------------------------------------

def mensaje(club, miembro, registro):
    autor = socio_por_id(club, registro["idCliente"])
    return {"idMensaje": registro["idMensaje"], "id_Imagen_Usuario": autor.get("idImagen", 0), "strFechaHora": registro["strFechaHora"],
            "usuario": autor["nombre"], "contenido": registro["contenido"], "propios": autor is miembro, "esObjeto": False}


def escribir(registros, miembro, contenido, **claves):
    """Adds a message of the member to registros (a match's or group's chat, the private messages) and answers its id."""
    id_mensaje = siguiente_id(registros, "idMensaje")
    registros.append(dict(claves, idMensaje=id_mensaje, idCliente=miembro["id"], contenido=contenido,
                          strFechaHora=datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")))
    return id_mensaje


def mensajes(datos, peticion, condicion):
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    registros = partida_por_id(club, parametro(peticion, "idPartida")).get("mensajes", [])
    return [mensaje(club, miembro, r) for r in registros if condicion(r["idMensaje"])]


@operacion("ServicioPartidas", "ObtenerMensajesNuevosChatPartida")
def obtener_mensajes_nuevos_chat_partida(datos, peticion):
    """The messages after idUltimoMensaje; with 0, the last ten (older ones come from ObtenerMensajesAnterioresChatPartida)."""
    desde = parametro(peticion, "idUltimoMensaje") or 0
    nuevos = mensajes(datos, peticion, lambda id_mensaje: id_mensaje > desde)
    return nuevos if desde else nuevos[-10:]


@operacion("ServicioPartidas", "ObtenerMensajesAnterioresChatPartida")
def obtener_mensajes_anteriores_chat_partida(datos, peticion):
    hasta, cantidad = parametro(peticion, "idPrimerMensaje") or 0, parametro(peticion, "cantidad") or 10
    return mensajes(datos, peticion, lambda id_mensaje: id_mensaje < hasta)[-cantidad:]


@operacion("ServicioPartidas", "EnviarMensajeAChatPartida")
def enviar_mensaje_a_chat_partida(datos, peticion):
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    registros = partida_por_id(club, parametro(peticion, "idPartida")).setdefault("mensajes", [])
    return {"idEntrada": escribir(registros, miembro, parametro(peticion, "mensaje") or "")}


@operacion("ServicioPartidas", "ObtenerObservacionesPartida")
def obtener_observaciones_partida(datos, peticion):
    return partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida")).get("observaciones", "")


@operacion("ServicioPartidas", "ObtenerConfiguracionPAraIntroducirResultadosPartida")
def obtener_configuracion_resultados(datos, peticion):
    configuracion = partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida")).get("configuracionResultados")
    if configuracion is None:
        raise Error(ERROR_DESCONOCIDO, "Esta partida no admite resultados")
    return configuracion


@operacion("ServicioPartidas", "IntroducirResultadoPartida")
def introducir_resultado_partida(datos, peticion):
    """A player of a match that admits results and has none yet; the result reads "6-4 3-6"."""
    partida = partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida"))
    resultados = parametro(peticion, "resultados") or []
    if not ficha(datos, peticion, partida)["sePuedeIntroducirResultado"] or not resultados:
        return False
    partida["resultados"] = resultados
    partida["resultado"] = " ".join("%d-%d" % (r.get("juegosEquipoA", 0), r.get("juegosEquipoB", 0)) for r in resultados)
    return True


@operacion("ServicioPartidas", "ObtenerListadoUsuariosParaRetar2Paginado")
def obtener_listado_usuarios_para_retar(datos, peticion):
    """The member's circle, or the other members found by busqueda."""
    if parametro(peticion, "circulo"):
        return paginar(obtener_circulo(datos, peticion), peticion)
    return paginar(buscar_socios(datos, peticion, parametro(peticion, "busqueda"), sin_amigos=True), peticion)


@operacion("ServicioPartidas", "RetarAJugadores")
def retar_a_jugadores(datos, peticion):
    """Records the members challenged (retados)."""
    retados = partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida")).setdefault("retados", [])
    ids = parametro(peticion, "idsJugadores") or []
    retados.extend(i for i in ids if i not in retados)
    return bool(ids)


def difusion(datos, peticion):
    """The text and link of the request's match (idPartida); with idJugador, of that player's request for a substitute."""
    partida = partida_por_id(centro(datos, peticion), parametro(peticion, "idPartida"))
    pista, id_jugador = recurso(centro(datos, peticion), partida["idRecurso"]), parametro(peticion, "idJugador")
    texto, ruta = ("Busco sustituto", "partidas.sustitucion") if id_jugador else ("Partida", "partidas")
    return {"descripcion": "%s: %s, %s de %s a %s" % (texto, pista["nombre"], partida["fecha"], partida["horaInicio"], partida["horaFin"]),
            "uri": "%s/%s?guid=%s&idPartida=%d" % (peticion["direccion"], ruta, peticion.get("guid", ""), partida["id"])
                   + ("&idJugador=%d" % id_jugador if id_jugador else "")}


operacion("ServicioPartidas", "ObtenerInformacionParaDifundirPartida")(difusion)
operacion("ServicioPartidas", "ObtenerInformacionParaDifundirEnlaceSustituto")(difusion)
