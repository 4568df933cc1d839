"""Stand-in for the club's server (not the real backend): finding other members of the centre."""
from comun import operacion, parametro, centro, socio


def registro_amigo(miembro, relacion=""):
    """A member (or a group, which has no codigo) as the app's RegistroListadoAmigo."""
    return {"id": miembro["id"], "codigo": miembro.get("codigo", ""), "nombre": miembro["nombre"], "idImagen": miembro.get("idImagen", 0),
            "relacion": relacion}


def buscar_socios(datos, peticion, busqueda, sin_amigos=False):
    """The centre's members but the signed-in one (and, with sin_amigos, its friends) whose name holds busqueda."""
    miembro = socio(datos, peticion)
    amigos = [amigo["id"] for amigo in miembro.get("amigos", [])] if sin_amigos else []
    texto = (busqueda or "").strip().lower()
    return [registro_amigo(otro) for otro in centro(datos, peticion)["socios"]
            if otro is not miembro and otro["id"] not in amigos and texto in otro["nombre"].lower()]


def paginar(lista, peticion):
    desde = parametro(peticion, "desde") or 0
    return lista[desde:desde + (parametro(peticion, "cantidad") or len(lista))]


@operacion("ServicioCirculo", "ObtenerListadoBusquedaAmigos")
def obtener_listado_busqueda_amigos(datos, peticion):
    return {"amigos": paginar(buscar_socios(datos, peticion, parametro(peticion, "busqueda")), peticion)}
