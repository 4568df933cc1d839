"""Stand-in for the club's server (not the real backend): the centre's own data."""
from comun import operacion, centro


@operacion("ServicioClub", "ObtenerConfiguracionCentro")
def obtener_configuracion_centro(datos, peticion):
    return centro(datos, peticion)["configuracion"]
