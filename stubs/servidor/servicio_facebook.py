"""Stand-in for Facebook's sign-in (not the real service), served by the stand-in club server.

GET /Facebook?guid=G is the sign-in page: the member gives the e-mail of their account at centre G.
GET /Facebook/Entrar?guid=G&email=E hands a known member back: a page that goes on to
/Facebook/Vuelta?token=T, where the app takes over; ServicioCuenta/AutenticarFacebook then signs in
the member of token T (each token serves once).
"""
import html
import uuid
from urllib.parse import quote

from comun import operacion, pagina, parametro, centro, Error, USUARIO_O_CONTRASENYA

PLANTILLA = """<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>Facebook</title>%s</head><body style="font-family:sans-serif;margin:24px">
<h2 style="color:#3B5998">Entrar con Facebook</h2>%s</body></html>"""


def respuesta(cabecera, cuerpo):
    return 200, "text/html; charset=utf-8", (PLANTILLA % (cabecera, cuerpo)).encode("utf-8")


def formulario(guid, aviso=""):
    return respuesta("", """%s<form action="/Facebook/Entrar" method="get">
<input type="hidden" name="guid" value="%s"><p>Email de tu cuenta</p><input type="email" name="email">
<p><button type="submit">Continuar</button></p></form>""" % (aviso, html.escape(guid)))


def valor(consulta, nombre):
    return (consulta.get(nombre) or [""])[0]


@pagina("/Facebook")
def pagina_entrar(datos, consulta, direccion):
    return formulario(valor(consulta, "guid"))


@pagina("/Facebook/Entrar")
def pagina_devolver_socio(datos, consulta, direccion):
    guid, email = valor(consulta, "guid").lower(), valor(consulta, "email").strip().lower()
    club = datos["centros"].get(guid, {"socios": []})
    socio = next((s for s in club["socios"] if email and s.get("email", "").lower() == email), None)
    if socio is None:
        return formulario(guid, "<p style='color:#C62828'>No hay ninguna cuenta con ese email.</p>")
    token = uuid.uuid4().hex
    datos.setdefault("tokensFacebook", {})[token] = [guid, socio["codigo"]]
    vuelta = "%s/Facebook/Vuelta?token=%s" % (direccion, quote(token))
    return respuesta('<meta http-equiv="refresh" content="0;url=%s">' % vuelta,
                     '<p>Hola, %s.</p><a href="%s">Continuar</a>' % (html.escape(socio["nombre"]), vuelta))


@operacion("ServicioCuenta", "AutenticarFacebook")
def autenticar_facebook(datos, peticion):
    club = centro(datos, peticion)
    guid, codigo = datos.get("tokensFacebook", {}).pop(parametro(peticion, "token") or "", [None, None])
    for socio in club["socios"]:
        if guid == (peticion.get("guid") or "").lower() and socio["codigo"] == codigo:
            return {"codCliente": socio["codigo"], "idCliente": socio["id"], "nombre": socio["nombre"], "idImagen": socio.get("idImagen", 0)}
    raise Error(USUARIO_O_CONTRASENYA, "Facebook no ha devuelto ningún socio")
