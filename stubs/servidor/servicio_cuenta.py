"""Stand-in for the club's server (not the real backend): the member's account."""
import uuid

from comun import operacion, parametro, centro, Error, USUARIO_O_CONTRASENYA, ACCESO_INVITADO


@operacion("ServicioCuenta", "Autenticar")
def autenticar(datos, peticion):
    club = centro(datos, peticion)
    usuario = (parametro(peticion, "usuario") or "").lower()
    if usuario == "invitado" and club["configuracion"].get("disponibleAccesoInvitado"):
        raise Error(ACCESO_INVITADO, "Acceso como invitado")
    for socio in club["socios"]:
        if usuario in (socio["usuario"].lower(), socio.get("email", "").lower()) and socio["pass"] == parametro(peticion, "pass"):
            return {"codCliente": socio["codigo"], "idCliente": socio["id"], "nombre": socio["nombre"], "idImagen": socio.get("idImagen", 0)}
    raise Error(USUARIO_O_CONTRASENYA, "Usuario o contraseña incorrectos")


@operacion("ServicioCuenta", "EnviarMailRecuperacionPassword")
def enviar_mail_recuperacion_password(datos, peticion):
    email = (parametro(peticion, "email") or "").strip().lower()
    return any(email in (socio.get("email", "").lower(), socio["usuario"].lower()) for socio in centro(datos, peticion)["socios"])


USUARIO_YA_REGISTRADO = 904


@operacion("ServicioCuenta", "RegistrarUsuario")
def registrar_usuario(datos, peticion):
    socios = centro(datos, peticion)["socios"]
    usuario = (parametro(peticion, "usuario") or "").strip()
    if any(usuario.lower() in (s["usuario"].lower(), s.get("email", "").lower()) for s in socios):
        raise Error(USUARIO_YA_REGISTRADO, "Usuario ya registrado")
    nuevo = max([s["id"] for s in socios] + [0]) + 1
    socios.append({"codigo": uuid.uuid4().hex, "id": nuevo, "usuario": usuario, "email": usuario if "@" in usuario else "",
                   "pass": parametro(peticion, "pass") or "", "nombre": (parametro(peticion, "nombre") or "").strip(), "idImagen": 0})
