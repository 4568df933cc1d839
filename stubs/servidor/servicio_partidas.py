"""Stand-in for the club's server (not the real backend): the member's play in each sport, read
from the member's evolucionNivel (level values, oldest first) and estadisticasRanking, both by
sport id."""
from comun import operacion, parametro, socio, Error, ERROR_DESCONOCIDO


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
