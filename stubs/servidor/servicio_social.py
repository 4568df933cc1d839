"""Stand-in for the club's server (not the real backend): members' public profiles, private
messages, the member's groups, sending a match to contacts, groups and chats, and the pages that
the links to forward a match or ask for a substitute open.

The centre holds "mensajesPrivados" (idMensaje, idCliente who sent it, para whom, strFechaHora,
contenido) and "grupos" (id, nombre, idImagen, miembros: member ids, mensajes as a match's chat).
A match or a substitute request sent (EnviarDifusion) becomes a message to each member or group
chosen, so their conversation, or the group's last message, shows it.
"""
from comun import operacion, pagina, parametro, aplicacion, centro, socio, socio_por_id, buscar, Error, ERROR_DESCONOCIDO
from servicio_circulo import buscar_socios, registro_amigo
from servicio_partidas import difusion, escribir, mensaje
from servicio_perfil import obtener_circulo


@operacion("ServicioCuenta", "ObtenerPerfilPublico")
def obtener_perfil_publico(datos, peticion):
    """A member's name, photo, code and level in each sport."""
    otro = socio_por_id(centro(datos, peticion), parametro(peticion, "idCliente"))
    return {"id": otro["id"], "idImagen": otro.get("idImagen", 0), "nombre": otro["nombre"],
            "codigo": otro.get("ficha", {}).get("codigo", ""), "niveles": otro.get("niveles", [])}


def conversacion(club, miembro, id_otro):
    return [r for r in club.get("mensajesPrivados", []) if {r["idCliente"], r["para"]} == {miembro["id"], id_otro}]


def grupos_de(club, miembro):
    return [g for g in club.get("grupos", []) if miembro["id"] in g.get("miembros", [])]


@operacion("ServicioMensajes", "ObtenerDestinatarios")
def obtener_destinatarios(datos, peticion):
    """Whom a match can be sent to: contacto (the circle), peticionacceso (the other members),
    grupocolaborativo (the member's groups) or chat (the members it has talked with, latest first);
    groups and chats with their last message as relacion."""
    club, miembro, tipo = centro(datos, peticion), socio(datos, peticion), parametro(peticion, "tipo")
    if tipo == "contacto":
        return obtener_circulo(datos, peticion)
    if tipo == "peticionacceso":
        return buscar_socios(datos, peticion, "", sin_amigos=True)
    if tipo == "grupocolaborativo":
        return [registro_amigo(g, (g.get("mensajes") or [{"contenido": ""}])[-1]["contenido"]) for g in grupos_de(club, miembro)]
    if tipo == "chat":
        ultimos = {}
        for r in club.get("mensajesPrivados", []):
            if miembro["id"] in (r["idCliente"], r["para"]):
                otro = r["para"] if r["idCliente"] == miembro["id"] else r["idCliente"]
                ultimos.pop(otro, None)
                ultimos[otro] = r["contenido"]
        return [registro_amigo(socio_por_id(club, otro), contenido) for otro, contenido in reversed(list(ultimos.items()))]
    raise Error(ERROR_DESCONOCIDO, "Tipo de destinatario desconocido")


@operacion("ServicioMensajes", "EnviarDifusion")
def enviar_difusion(datos, peticion):
    """Sends the match (with idJugador, that player's request for a substitute) to the members or groups ids."""
    club, miembro, p = centro(datos, peticion), socio(datos, peticion), lambda nombre: parametro(peticion, nombre)
    informacion = difusion(datos, peticion)
    texto, ids = informacion["descripcion"] + "\n" + informacion["uri"], p("ids") or []
    for id_destino in ids:
        if p("tipo") == "grupocolaborativo":
            grupo = buscar(grupos_de(club, miembro), "id", id_destino, "No perteneces a ese grupo")
            escribir(grupo.setdefault("mensajes", []), miembro, texto)
        else:
            escribir(club.setdefault("mensajesPrivados", []), miembro, texto, para=socio_por_id(club, id_destino)["id"])
    return bool(ids)


@operacion("ServicioMensajes", "ObtenerConversacion")
def obtener_conversacion(datos, peticion):
    """The messages between the member and idCliente, oldest first."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    return [mensaje(club, miembro, r) for r in conversacion(club, miembro, parametro(peticion, "idCliente"))]


@operacion("ServicioMensajes", "EnviarMensaje")
def enviar_mensaje(datos, peticion):
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    destino = socio_por_id(club, parametro(peticion, "idCliente"))
    return {"idEntrada": escribir(club.setdefault("mensajesPrivados", []), miembro, parametro(peticion, "mensaje") or "", para=destino["id"])}


def abrir_app(datos, consulta, ruta):
    """A page with the app's link (its scheme is the app's code in small letters) in the form the login reads."""
    valor = lambda nombre: (consulta.get(nombre) or [""])[0]
    app = aplicacion(datos, valor("guid"))
    if app is None or not valor("idPartida").isdigit():
        return 404, "text/plain", b""
    enlace = "%s://%s?%s/%s" % (app["codigo"].lower(), ruta, valor("idPartida") + ("-" + valor("idJugador") if valor("idJugador") else ""), app["guid"])
    return 200, "text/html; charset=utf-8", ('<a href="%s">Abrir en la app</a>' % enlace).encode("utf-8")


@pagina("/partidas")
def pagina_partida(datos, consulta, direccion):
    return abrir_app(datos, consulta, "partida")


@pagina("/partidas.sustitucion")
def pagina_sustitucion(datos, consulta, direccion):
    return abrir_app(datos, consulta, "partidas.sustitucion")
