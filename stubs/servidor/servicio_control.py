"""Stand-in for the control server (not the real backend): finds the centres' apps.

Each app in the data's "apps" list is answered with the stand-in's own address as the centre's
uri, so the app reaches the centre on this same server.
"""
from comun import operacion, parametro, Error, CENTRO_DESCONOCIDO

CAMPOS = ("tema", "nombreCentro", "webCentro", "telefonoCentro", "emailCentro", "appVersion", "idLogo", "tiempoEspera", "guid")


def informacion(app, peticion):
    respuesta = {campo: app.get(campo, "" if campo not in ("appVersion", "idLogo", "tiempoEspera") else 0) for campo in CAMPOS}
    respuesta["uriCentro"] = peticion["direccion"]
    return respuesta


def buscar(datos, condicion):
    return [app for app in datos["apps"] if condicion(app)]


@operacion("ServicioControl", "ObtenerInformacionApp")
def obtener_informacion_app(datos, peticion):
    guid = (parametro(peticion, "guid") or "").lower()
    encontradas = buscar(datos, lambda app: app["guid"] == guid)
    if not guid or not encontradas:
        raise Error(CENTRO_DESCONOCIDO, "Centro desconocido")
    return informacion(encontradas[0], peticion)


@operacion("ServicioControl", "ObtenerInformacionAppMedianteCodigo")
def obtener_informacion_app_mediante_codigo(datos, peticion):
    codigo = (parametro(peticion, "codigo") or "").strip().lower()
    encontradas = buscar(datos, lambda app: app.get("codigo", "").lower() == codigo)
    if not encontradas:
        raise Error(CENTRO_DESCONOCIDO, "Código de centro desconocido")
    return informacion(encontradas[0], peticion)


def por_nombre(texto):
    texto = (texto or "").strip().lower()
    return lambda app: texto in app["nombreCentro"].lower()


@operacion("ServicioControl", "LocalizarApps")
def localizar_apps(datos, peticion):
    return [informacion(app, peticion) for app in buscar(datos, por_nombre(parametro(peticion, "texto")))]


@operacion("ServicioControl", "LocalizarAppsGrupo")
def localizar_apps_grupo(datos, peticion):
    grupo = (parametro(peticion, "grupo") or "").lower()
    nombre = por_nombre(parametro(peticion, "texto"))
    en_grupo = lambda app: grupo in [g.lower() for g in app.get("grupos", [])]
    # A group's own name lists the whole group; any other text filters it by centre name.
    todos = grupo.startswith((parametro(peticion, "texto") or "").strip().lower())
    return [informacion(app, peticion) for app in buscar(datos, lambda app: en_grupo(app) and (todos or nombre(app)))]
