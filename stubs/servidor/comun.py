"""Stand-in for the club's servers (not the real backend): what every operation module shares.

An operation module registers each ServicioX/Metodo it answers with @operacion, and each page it
serves with @pagina. An operation gets the server's data and the request
{"guid", "codCliente", "parametros"}, and returns the "resultado" or raises Error(code, text).
"""

OPERACIONES = {}
PAGINAS = {}
# What a paid card payment of each kind a module adds does: PAGOS[tipo](datos, centro, socio, pago).
PAGOS = {}

# Error codes the app knows (Utils.ObtenerMensajeErrorPorCodigo).
ERROR_DESCONOCIDO = 1
USUARIO_O_CONTRASENYA = 901
CENTRO_DESCONOCIDO = 902
ACCESO_INVITADO = 903
SESION_NO_INICIADA = 1002


class Error(Exception):
    def __init__(self, codigo, texto=""):
        super().__init__(texto)
        self.codigo = codigo
        self.texto = texto


def operacion(servicio, metodo):
    def registrar(funcion):
        OPERACIONES[(servicio, metodo)] = funcion
        return funcion
    return registrar


def pagina(ruta):
    """Registers funcion(datos, consulta, direccion) -> (status, content type, bytes) for GET ruta."""
    def registrar(funcion):
        PAGINAS[ruta] = funcion
        return funcion
    return registrar


def aplicacion(datos, guid):
    """The app of the centre guid (datos' "apps"), or None."""
    return next((app for app in datos.get("apps", []) if app["guid"].lower() == (guid or "").lower()), None)


def centro(datos, peticion):
    """The centre the request names by its guid."""
    encontrado = datos["centros"].get((peticion.get("guid") or "").lower())
    if encontrado is None:
        raise Error(CENTRO_DESCONOCIDO, "Centro desconocido")
    return encontrado


def socio(datos, peticion):
    """The member whose session code the request carries."""
    codigo = peticion.get("codCliente") or ""
    for miembro in centro(datos, peticion)["socios"]:
        if codigo and miembro["codigo"] == codigo:
            return miembro
    raise Error(SESION_NO_INICIADA, "Sesión no iniciada")


def buscar(lista, clave, valor, texto="No encontrado"):
    """The first record of lista whose clave is valor; none is the error texto."""
    for registro in lista:
        if registro.get(clave) == valor:
            return registro
    raise Error(ERROR_DESCONOCIDO, texto)


def socio_por_id(club, id_cliente):
    return buscar(club["socios"], "id", id_cliente, "Socio desconocido")


def parametro(peticion, nombre):
    return peticion.get("parametros", {}).get(nombre)
