"""Stand-in for the club's server (not the real backend): court bookings, on the centre's courts
("recursos") and its bookings ("reservas": idRecurso, fecha, horaInicio, horaFin) and matches."""
from comun import operacion, parametro, centro
from servicio_partidas import jugadores, opciones_del_hueco, socio_por_id


@operacion("ServicioReservas", "ObtenerOpcionesRecursoDesdeCuadroReservas")
def obtener_opciones_recurso_desde_cuadro_reservas(datos, peticion):
    return opciones_del_hueco(centro(datos, peticion), peticion)


@operacion("ServicioReservas", "ObtenerSiUsuarioPuedeReservar")
def obtener_si_usuario_puede_reservar(datos, peticion):
    """A member who already plays a match at that day and start may not."""
    club, p = centro(datos, peticion), lambda nombre: parametro(peticion, nombre)
    otro = socio_por_id(club, p("idCliente"))
    for partida in club.get("partidas", []):
        if (partida["fecha"], partida["horaInicio"]) == (p("fecha"), p("horaInicio")) and not partida.get("anulada") \
                and any(j["idCliente"] == otro["id"] for _, j in jugadores(partida)):
            return {"puedeReservar": False, "error": "%s ya juega una partida a esa hora" % otro["nombre"]}
    return {"puedeReservar": True, "error": ""}
