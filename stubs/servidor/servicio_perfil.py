"""Stand-in for the club's server (not the real backend): the member's profile, and the card
payment page of the payment gateway the real server hands the app.

Every operation reads or changes the records of the signed-in member (comun.socio) in memory, so
the next read shows the change. The member object of datos.json holds: ficha (personal data but
email and idImagen, which are the member's own keys), privacidad, niveles (one record per sport,
as RegistroListadoNivelesDeportes), evolucionNivel and estadisticasRanking (by sport id), saldo,
operacionesMonedero, amigos ([{"id", "relacion"}]), codigoQR, cuotas, bonos, movimientosBonos,
cargos, cargosBancarios, deudas, tarjetas, ficheros (with their contenido),
disponibilidadAvisoPartidas, cuentaBancaria, puntosLoyalty, fechaAlcanceNivel and
historialPuntos. The centre
holds what it sells and its lists: opcionesCompraSaldo, cuotasALaVenta, categoriasBonos,
bonosALaVenta, nivelesDeporte and posicionesDeporte (by sport id) and loyalty.

Card payments, top-ups by card, cuota purchases and renewals and card registration answer the URL
of /PagoPendiente?id=N, a page that says the payment is pending. Nothing pays it but a test's own
GET /PagoPendiente/Pagar?id=N, which marks it paid and applies it.
"""
import calendar
import datetime
import html
import re

from comun import operacion, pagina, parametro, centro, socio, socio_por_id, buscar, Error, ERROR_DESCONOCIDO, PAGOS
from servicio_circulo import registro_amigo

SALDO_INSUFICIENTE = 201
CODIGO_QR_DESCONOCIDO = 202
IBAN_NO_VALIDO = 203


def hoy():
    return datetime.date.today().strftime("%d/%m/%Y")


def sumar_meses(fecha, meses):
    dia, mes, anyo = (int(parte) for parte in fecha.split("/"))
    anyo, mes = anyo + (mes - 1 + meses) // 12, (mes - 1 + meses) % 12 + 1
    return "%02d/%02d/%04d" % (min(dia, calendar.monthrange(anyo, mes)[1]), mes, anyo)


def siguiente_id(lista, clave, prefijo=""):
    numeros = [int(str(r.get(clave))[len(prefijo):]) for r in lista if str(r.get(clave))[len(prefijo):].isdigit()]
    nuevo = max(numeros, default=0) + 1
    return prefijo + str(nuevo) if prefijo else nuevo


def sin(registro, *claves):
    return {clave: valor for clave, valor in registro.items() if clave not in claves}


def mover_saldo(miembro, importe, concepto):
    miembro["saldo"] = round(miembro.get("saldo", 0) + importe, 2)
    miembro.setdefault("operacionesMonedero", []).insert(0, {"strFecha": hoy(), "concepto": concepto, "importe": round(importe, 2)})


def cobrar_con_saldo(miembro, importe, concepto):
    if importe > miembro.get("saldo", 0):
        raise Error(SALDO_INSUFICIENTE, "Saldo insuficiente")
    mover_saldo(miembro, -importe, concepto)


def anotar_cargo(miembro, concepto, importe, forma_pago):
    cargos = miembro.setdefault("cargos", [])
    cargos.insert(0, {"id_cargo": siguiente_id(cargos, "id_cargo", "C"), "concepto": concepto, "strFecha": hoy(),
                      "importe": importe, "formaPago": forma_pago})


def dar_bono(miembro, venta, id_monitor=""):
    bonos = miembro.setdefault("bonos", [])
    id_bono = siguiente_id(bonos, "idBono")
    bono = {"idBono": id_bono, "bono": venta["bono"], "strFechaCompra": hoy(), "cantidadRestante": venta["usos"],
            "precio": venta["precio"], "qr": "BONO-%s-%d" % (miembro["id"], id_bono)}
    if id_monitor:
        bono["idMonitor"] = id_monitor
    bonos.append(bono)
    miembro.setdefault("movimientosBonos", []).insert(0, {"bono": venta["bono"], "strFecha": hoy(), "concepto": "Compra",
                                                          "cantidad": venta["usos"]})


# --- Personal data and privacy ---------------------------------------------------------------

CAMPOS_FICHA = {"nombre": "Nombre", "apellido1": "Apellido1", "apellido2": "Apellido2", "movil": "Movil", "email": "Email",
                "sexo": "Sexo", "domicilio": "Domicilio", "cp": "Cp", "poblacion": "Poblacion", "provincia": "Provincia",
                "telefono": "Telefono", "fechaNacimiento": "FechaNacimiento"}


@operacion("ServicioCuenta", "ObtenerFichaInformacionPersonal")
def obtener_ficha_informacion_personal(datos, peticion):
    miembro = socio(datos, peticion)
    return dict(miembro.get("ficha", {}), email=miembro.get("email", ""), idImagen=miembro.get("idImagen", 0))


@operacion("ServicioCuenta", "ActualizarInformacionPersonal")
def actualizar_informacion_personal(datos, peticion):
    """Changes each field the member may change (puedeModificarDatos and the field's own flag)."""
    miembro = socio(datos, peticion)
    ficha = miembro.setdefault("ficha", {})
    for campo, permiso in CAMPOS_FICHA.items():
        if not (ficha.get("puedeModificarDatos") and ficha.get("puedeModificar" + permiso)):
            continue
        valor = parametro(peticion, campo) or ""
        if campo == "email":
            miembro["email"] = valor
        elif campo == "fechaNacimiento":
            ficha["strFechaNacimiento"] = valor
        else:
            ficha[campo] = valor
    if ficha.get("puedeModificarFotografia") and parametro(peticion, "fotografia"):
        miembro["fotografia"] = parametro(peticion, "fotografia")
    miembro["nombre"] = " ".join(parte for parte in (ficha.get("nombre"), ficha.get("apellido1"), ficha.get("apellido2")) if parte)
    return True


@operacion("ServicioCuenta", "ObtenerFichaInformacionPrivacidad")
def obtener_ficha_informacion_privacidad(datos, peticion):
    return socio(datos, peticion).get("privacidad", {})


@operacion("ServicioCuenta", "ModificarInformacionPrivacidad")
def modificar_informacion_privacidad(datos, peticion):
    mostrar = parametro(peticion, "mostrarPerfil")
    if mostrar not in ("todos", "amigos", "nadie"):
        raise Error(ERROR_DESCONOCIDO, "Valor de mostrar perfil no válido")
    p = lambda nombre: bool(parametro(peticion, nombre))
    socio(datos, peticion)["privacidad"] = {
        "perfilMostrarA": mostrar, "perfilPermiteLocalizar": p("permitirLocalizar"), "perfilMostrarNombre": p("mostrarNombre"),
        "perfilMostrarCiudad": p("mostrarCiudad"), "perfilMostrarEmail": p("mostrarEmail"), "perfilMostrarMovil": p("mostrarMovil"),
        "autorizaEnvioInformacionComercial": p("autorizaInformacionComercial"), "autorizaUsoImagen": p("autorizaUsoImagen"),
        "noDeseoRecibirComunicacionesViaEmail": p("noDeseoRecibirComunicacionesViaEmail"),
        "noDeseoRecibirComunicacionesViaSms": p("noDeseoRecibirComunicacionesViaSMS")}
    return True


@operacion("ServicioCuenta", "ObtenerFichaInformacionDisponibilidadAvisoPartidas")
def obtener_disponibilidad(datos, peticion):
    return socio(datos, peticion).get("disponibilidadAvisoPartidas", {})


@operacion("ServicioCuenta", "ActualizarInformacionDisponibilidadAvisoPartidas")
def actualizar_disponibilidad(datos, peticion):
    informacion = parametro(peticion, "infoDisponibilidad") or {}
    for clave in ("strHoraInicioLaboral", "strHoraFinLaboral", "strHoraInicioFinSemana", "strHoraFinFinSemana"):
        try:
            datetime.datetime.strptime(informacion.get(clave) or "", "%H:%M")
        except ValueError:
            raise Error(ERROR_DESCONOCIDO, "Hora no válida")
    socio(datos, peticion)["disponibilidadAvisoPartidas"] = informacion
    return True


# --- Account ---------------------------------------------------------------------------------

@operacion("ServicioCuenta", "EnviarPasswordCambiar")
def enviar_password_cambiar(datos, peticion):
    nueva = parametro(peticion, "nuevaContrasenya") or ""
    if not nueva:
        return False
    socio(datos, peticion)["pass"] = nueva
    return True


@operacion("ServicioCuenta", "AnularCuentaUsuario")
def anular_cuenta_usuario(datos, peticion):
    """Removes the member from the centre, so it can no longer sign in, and from its friends' circles."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    club["socios"].remove(miembro)
    for otro in club["socios"]:
        otro["amigos"] = [amigo for amigo in otro.get("amigos", []) if amigo["id"] != miembro["id"]]
    return True


@operacion("ServicioCuenta", "ObtenerCirculo")
def obtener_circulo(datos, peticion):
    socios = {otro["id"]: otro for otro in centro(datos, peticion)["socios"]}
    return [registro_amigo(socios[amigo["id"]], amigo.get("relacion", "")) for amigo in socio(datos, peticion).get("amigos", []) if amigo["id"] in socios]


@operacion("ServicioCuenta", "ObtenerCuentaBancaria")
def obtener_cuenta_bancaria(datos, peticion):
    return socio(datos, peticion).get("cuentaBancaria", {"titular": "", "iban": ""})


@operacion("ServicioCuenta", "ActualizarCuentaBancaria")
def actualizar_cuenta_bancaria(datos, peticion):
    """Keeps the account when its IBAN is well formed and its check digits hold (ISO 13616, mod 97)."""
    iban = (parametro(peticion, "iban") or "").replace(" ", "").upper()
    if not re.fullmatch(r"[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}", iban) or int("".join(str(int(c, 36)) for c in iban[4:] + iban[:4])) % 97 != 1:
        raise Error(IBAN_NO_VALIDO, "IBAN no válido")
    socio(datos, peticion)["cuentaBancaria"] = {"titular": parametro(peticion, "titular") or "", "iban": iban}
    return True


# --- Levels ----------------------------------------------------------------------------------

def niveles_deporte(club, id_deporte):
    return club.get("nivelesDeporte", {}).get(str(id_deporte), [])


@operacion("ServicioCuenta", "ObtenerInformacionNivelDeJuego")
def obtener_informacion_nivel_de_juego(datos, peticion):
    return socio(datos, peticion).get("niveles", [])


@operacion("ServicioCuenta", "ObtenerFichaNivelDeporte")
def obtener_ficha_nivel_deporte(datos, peticion):
    nivel = buscar(socio(datos, peticion).get("niveles", []), "id_Deporte", parametro(peticion, "idDeporte"), "Deporte desconocido")
    return {"puntuacion": int(round(nivel.get("puntuacion", 0))), "ranking": nivel.get("ranking", 0)}


@operacion("ServicioCuenta", "ActualizarInformacionNivelDeJuego")
def actualizar_informacion_nivel_de_juego(datos, peticion):
    """Sets the level and position chosen (an empty one keeps its value) and adds the level to the evolution."""
    club, miembro = centro(datos, peticion), socio(datos, peticion)
    if not club["configuracion"].get("puedeModificarNiveles"):
        raise Error(ERROR_DESCONOCIDO, "El centro no permite modificar el nivel")
    id_deporte = parametro(peticion, "idDeporte")
    registro = buscar(miembro.get("niveles", []), "id_Deporte", id_deporte, "Deporte desconocido")
    id_nivel, id_posicion = parametro(peticion, "idNivel") or "", parametro(peticion, "idPosicion") or 0
    if id_nivel:
        nivel = buscar(niveles_deporte(club, id_deporte), "idOValor", id_nivel, "Nivel desconocido")
        registro.update(nivel=nivel["nivel"], id_Nivel=id_nivel, disponeClienteRegistroNivelEnDeporte=True)
        miembro.setdefault("evolucionNivel", {}).setdefault(str(id_deporte), []).append(float(id_nivel))
    if id_posicion:
        posicion = buscar(club.get("posicionesDeporte", {}).get(str(id_deporte), []), "id", id_posicion, "Posición desconocida")
        registro["posicion"] = posicion["posicion"]
    return True


@operacion("ServicioClub", "ObtenerListadoNiveles")
def obtener_listado_niveles(datos, peticion):
    return [sin(nivel, "descripcion") for nivel in niveles_deporte(centro(datos, peticion), parametro(peticion, "idDeporte"))]


@operacion("ServicioClub", "ObtenerListadoPosiciones")
def obtener_listado_posiciones(datos, peticion):
    return centro(datos, peticion).get("posicionesDeporte", {}).get(str(parametro(peticion, "idDeporte")), [])


@operacion("ServicioClub", "ObtenerDescripcionNivel")
def obtener_descripcion_nivel(datos, peticion):
    for niveles in centro(datos, peticion).get("nivelesDeporte", {}).values():
        for nivel in niveles:
            if nivel["idOValor"] == str(parametro(peticion, "idNivel")):
                return nivel.get("descripcion", "")
    raise Error(ERROR_DESCONOCIDO, "Nivel desconocido")


# --- Loyalty ---------------------------------------------------------------------------------

@operacion("ServicioCuenta", "LoyaltyObtenerInformacionCliente")
def loyalty_obtener_informacion_cliente(datos, peticion):
    """The member's level is the highest whose minimum its points reach."""
    niveles = sorted(centro(datos, peticion).get("loyalty", {}).get("niveles", []), key=lambda n: n["puntosMinimo"])
    if not niveles:
        raise Error(ERROR_DESCONOCIDO, "El centro no tiene programa de fidelización")
    miembro = socio(datos, peticion)
    puntos = miembro.get("puntosLoyalty", 0)
    indice = max([i for i, nivel in enumerate(niveles) if nivel["puntosMinimo"] <= puntos], default=0)
    actual = niveles[indice]
    return {"puntos": puntos, "nivel": actual["nivel"], "color": actual.get("color", ""),
            "fechaAlcanceNivel": miembro.get("fechaAlcanceNivel", ""), "nivelActualPuntosMinimo": actual["puntosMinimo"],
            "nivelActualPuntosMaximo": actual["puntosMaximo"],
            "nivelSiguiente": niveles[indice + 1]["nivel"] if indice + 1 < len(niveles) else "",
            "historialPuntos": miembro.get("historialPuntos", [])}


@operacion("ServicioCuenta", "LoyaltyObtenerNiveles")
def loyalty_obtener_niveles(datos, peticion):
    return [{"nombre": nivel["nivel"], "color": nivel.get("color", ""), "puntosMinimos": nivel["puntosMinimo"],
             "descripcion": nivel.get("descripcion", "")}
            for nivel in sorted(centro(datos, peticion).get("loyalty", {}).get("niveles", []), key=lambda n: n["puntosMinimo"])]


@operacion("ServicioClub", "LoyaltyObtenerDescripcion")
def loyalty_obtener_descripcion(datos, peticion):
    return centro(datos, peticion).get("loyalty", {}).get("descripcion", "")


# --- Wallet ----------------------------------------------------------------------------------

@operacion("ServicioCuenta", "ObtenerSaldoActual")
def obtener_saldo_actual(datos, peticion):
    return socio(datos, peticion).get("saldo", 0)


@operacion("ServicioCuenta", "ObtenerOperacionesMonedero")
def obtener_operaciones_monedero(datos, peticion):
    return socio(datos, peticion).get("operacionesMonedero", [])


@operacion("ServicioCuenta", "ObtenerOpcionesCompraSaldo")
def obtener_opciones_compra_saldo(datos, peticion):
    return centro(datos, peticion).get("opcionesCompraSaldo", [])


@operacion("ServicioCuenta", "ObtenerUriCarroCompraSaldo2")
def obtener_uri_carro_compra_saldo2(datos, peticion):
    oferta = buscar(centro(datos, peticion).get("opcionesCompraSaldo", []), "idOferta", parametro(peticion, "idOferta"),
                    "Oferta desconocida")
    return pago_pendiente(datos, peticion, "recarga", oferta["descripcion"], oferta["importe"])


def transferir(miembro, destino, importe):
    importe = round(float(importe or 0), 2)
    if importe <= 0:
        return {"transferenciaCompletada": False, "error": "El importe debe ser mayor que cero"}
    cobrar_con_saldo(miembro, importe, "Transferencia a " + destino["nombre"])
    mover_saldo(destino, importe, "Transferencia de " + miembro["nombre"])
    return {"transferenciaCompletada": True, "error": ""}


@operacion("ServicioCuenta", "TransferirSaldo")
def transferir_saldo(datos, peticion):
    miembro, id_amigo = socio(datos, peticion), parametro(peticion, "idAmigo")
    if id_amigo not in [amigo["id"] for amigo in miembro.get("amigos", [])]:
        return {"transferenciaCompletada": False, "error": "El destinatario no está en tu círculo"}
    destino = socio_por_id(centro(datos, peticion), id_amigo)
    return transferir(miembro, destino, parametro(peticion, "importe"))


@operacion("ServicioCuenta", "TransferirSaldoQR")
def transferir_saldo_qr(datos, peticion):
    miembro, codigo = socio(datos, peticion), parametro(peticion, "codigo") or ""
    for destino in centro(datos, peticion)["socios"]:
        if codigo and destino.get("codigoQR") == codigo and destino is not miembro:
            return transferir(miembro, destino, parametro(peticion, "importe"))
    raise Error(CODIGO_QR_DESCONOCIDO, "Código QR desconocido")


# --- Cuotas ----------------------------------------------------------------------------------

@operacion("ServicioCuenta", "ObtenerCuotasActivas")
def obtener_cuotas_activas(datos, peticion):
    return [cuota for cuota in socio(datos, peticion).get("cuotas", []) if cuota.get("activa")]


@operacion("ServicioCuenta", "ObtenerCuotasAnteriores")
def obtener_cuotas_anteriores(datos, peticion):
    return [cuota for cuota in socio(datos, peticion).get("cuotas", []) if not cuota.get("activa")]


def cuota_del_socio(datos, peticion):
    for cuota in socio(datos, peticion).get("cuotas", []):
        if cuota["idCuota"] == parametro(peticion, "idCuota") and cuota["tipo"] == parametro(peticion, "tipo"):
            return cuota
    raise Error(ERROR_DESCONOCIDO, "Cuota desconocida")


@operacion("ServicioCuenta", "ObtenerDetalleCuota")
def obtener_detalle_cuota(datos, peticion):
    return cuota_del_socio(datos, peticion)


@operacion("ServicioCuenta", "ObtenerCuotasDisponiblesParaVenta")
def obtener_cuotas_disponibles_para_venta(datos, peticion):
    tipo, texto = parametro(peticion, "tipo") or "", (parametro(peticion, "texto") or "").strip().lower()
    return [cuota for cuota in centro(datos, peticion).get("cuotasALaVenta", [])
            if (not tipo or cuota["tipo"] == tipo) and texto in cuota["descripcion"].lower()]


@operacion("ServicioCuenta", "ObtenerUriCarroCompraRenovacionCuota")
def obtener_uri_carro_compra_renovacion_cuota(datos, peticion):
    cuota = cuota_del_socio(datos, peticion)
    if not cuota.get("puedeRenovarse"):
        raise Error(ERROR_DESCONOCIDO, "La cuota no se puede renovar")
    return pago_pendiente(datos, peticion, "renovacionCuota", "Renovación " + cuota["descripcion"], cuota["precio"],
                          idCuota=cuota["idCuota"], tipoCuota=cuota["tipo"])


def cuota_a_la_venta(datos, peticion):
    for cuota in centro(datos, peticion).get("cuotasALaVenta", []):
        if cuota["identificador"] == parametro(peticion, "identificador") and cuota["tipo"] == parametro(peticion, "tipo"):
            return cuota
    raise Error(ERROR_DESCONOCIDO, "Cuota desconocida")


@operacion("ServicioCuenta", "ObtenerInformacionAltaCuota")
def obtener_informacion_alta_cuota(datos, peticion):
    return sin(cuota_a_la_venta(datos, peticion), "meses")


@operacion("ServicioCuenta", "ObtenerUriCarroCompraCuotaNueva")
def obtener_uri_carro_compra_cuota_nueva(datos, peticion):
    cuota = cuota_a_la_venta(datos, peticion)
    return pago_pendiente(datos, peticion, "cuotaNueva", cuota["descripcion"], cuota["importe"], identificador=cuota["identificador"])


# --- Bonos -----------------------------------------------------------------------------------

@operacion("ServicioCuenta", "ObtenerBonosDisponibles")
def obtener_bonos_disponibles(datos, peticion):
    return socio(datos, peticion).get("bonos", [])


@operacion("ServicioCuenta", "ObtenerDetalleBonoDisponible")
def obtener_detalle_bono_disponible(datos, peticion):
    return buscar(socio(datos, peticion).get("bonos", []), "idBono", parametro(peticion, "idBono"), "Bono desconocido")


@operacion("ServicioCuenta", "ObtenerMovimientosBonos")
def obtener_movimientos_bonos(datos, peticion):
    return socio(datos, peticion).get("movimientosBonos", [])[:parametro(peticion, "numero") or 0]


@operacion("ServicioCuenta", "ObtenerCategoriasBonosDisponiblesParaVenta")
def obtener_categorias_bonos(datos, peticion):
    return centro(datos, peticion).get("categoriasBonos", [])


@operacion("ServicioCuenta", "ObtenerBonosDisponiblesParaVenta2")
def obtener_bonos_disponibles_para_venta2(datos, peticion):
    categoria, texto = parametro(peticion, "idCategoria") or 0, (parametro(peticion, "texto") or "").strip().lower()
    return [sin(bono, "idCategoria", "pagoCentro", "pagoSaldo", "pagoTarjeta") for bono in centro(datos, peticion).get("bonosALaVenta", [])
            if (not categoria or bono.get("idCategoria") == categoria)
            and (texto in bono["bono"].lower() or texto in bono.get("descripcion", "").lower())]


def bono_a_la_venta(datos, peticion):
    return buscar(centro(datos, peticion).get("bonosALaVenta", []), "idBono", parametro(peticion, "idBono"), "Bono desconocido")


@operacion("ServicioCuenta", "ObtenerInformacionAltaBono")
def obtener_informacion_alta_bono(datos, peticion):
    return sin(bono_a_la_venta(datos, peticion), "idCategoria", "pagoCentro", "pagoSaldo", "pagoTarjeta")


@operacion("ServicioCuenta", "ObtenerOpcionesPagoBono")
def obtener_opciones_pago_bono(datos, peticion):
    bono = bono_a_la_venta(datos, peticion)
    return {"pagoCentroHabilitado": bono.get("pagoCentro", False), "pagoSaldoHabilitado": bono.get("pagoSaldo", False),
            "pagoTarjetaHabilitado": bono.get("pagoTarjeta", False), "importePendiente": bono["precio"]}


@operacion("ServicioCuenta", "CrearBonoYDejarPendienteDePagoEnCentro")
@operacion("ServicioCuenta", "CrearBonoYDejarPendienteDePagoEnCentro2")
def crear_bono_pendiente_de_pago_en_centro(datos, peticion):
    """The bono is the member's at once; its price becomes a debt to pay at the centre."""
    bono, miembro = bono_a_la_venta(datos, peticion), socio(datos, peticion)
    dar_bono(miembro, bono, parametro(peticion, "idMonitor") or "")
    deudas = miembro.setdefault("deudas", [])
    deudas.append({"id_deuda": siguiente_id(deudas, "id_deuda", "D"), "concepto": bono["bono"], "strFecha": hoy(),
                   "importe": bono["precio"], "puedeCobrarConSaldo": True, "puedeCobrarConTarjeta": True})
    return True


@operacion("ServicioCuenta", "CrearBonoYPagarConSaldo")
@operacion("ServicioCuenta", "CrearBonoYPagarConSaldo2")
def crear_bono_y_pagar_con_saldo(datos, peticion):
    bono, miembro = bono_a_la_venta(datos, peticion), socio(datos, peticion)
    cobrar_con_saldo(miembro, bono["precio"], "Compra " + bono["bono"])
    dar_bono(miembro, bono, parametro(peticion, "idMonitor") or "")
    return True


@operacion("ServicioCuenta", "ObtenerUriCarroCompraBono")
@operacion("ServicioCuenta", "ObtenerUriCarroCompraBono2")
def obtener_uri_carro_compra_bono(datos, peticion):
    bono = bono_a_la_venta(datos, peticion)
    return pago_pendiente(datos, peticion, "bono", bono["bono"], bono["precio"], idBono=bono["idBono"],
                          idMonitor=parametro(peticion, "idMonitor") or "")


# --- Charges, debts, cards and files ---------------------------------------------------------

@operacion("ServicioCuenta", "ObtenerUltimosCargos")
def obtener_ultimos_cargos(datos, peticion):
    return socio(datos, peticion).get("cargos", [])


@operacion("ServicioCuenta", "ObtenerDetalleCargo")
def obtener_detalle_cargo(datos, peticion):
    return buscar(socio(datos, peticion).get("cargos", []), "id_cargo", parametro(peticion, "idCargo"), "Cargo desconocido")


@operacion("ServicioCuenta", "ObtenerCargosBancarios")
def obtener_cargos_bancarios(datos, peticion):
    desde = parametro(peticion, "desde") or 0
    return [sin(cargo, "cuentaBancaria") for cargo in
            socio(datos, peticion).get("cargosBancarios", [])[desde:desde + (parametro(peticion, "cantidad") or 0)]]


@operacion("ServicioCuenta", "ObtenerDetalleCargoBancario")
def obtener_detalle_cargo_bancario(datos, peticion):
    return buscar(socio(datos, peticion).get("cargosBancarios", []), "referencia", parametro(peticion, "referencia"),
                  "Cargo bancario desconocido")


@operacion("ServicioCuenta", "ObtenerDeudas")
def obtener_deudas(datos, peticion):
    return [sin(deuda, "puedeCobrarConSaldo", "puedeCobrarConTarjeta") for deuda in socio(datos, peticion).get("deudas", [])]


@operacion("ServicioCuenta", "ObtenerDetalleDeuda")
def obtener_detalle_deuda(datos, peticion):
    return buscar(socio(datos, peticion).get("deudas", []), "id_deuda", parametro(peticion, "idDeuda"), "Deuda desconocida")


@operacion("ServicioCuenta", "CobrarDeudaConSaldo")
def cobrar_deuda_con_saldo(datos, peticion):
    miembro = socio(datos, peticion)
    deuda = obtener_detalle_deuda(datos, peticion)
    if not deuda.get("puedeCobrarConSaldo"):
        raise Error(ERROR_DESCONOCIDO, "Esta deuda no se puede pagar con saldo")
    cobrar_con_saldo(miembro, deuda["importe"], "Pago " + deuda["concepto"])
    miembro["deudas"].remove(deuda)
    return True


@operacion("ServicioCuenta", "ObtenerUrlPagoDeuda")
def obtener_url_pago_deuda(datos, peticion):
    deuda = obtener_detalle_deuda(datos, peticion)
    if not deuda.get("puedeCobrarConTarjeta"):
        raise Error(ERROR_DESCONOCIDO, "Esta deuda no se puede pagar con tarjeta")
    return pago_pendiente(datos, peticion, "deuda", deuda["concepto"], deuda["importe"], idDeuda=deuda["id_deuda"])


@operacion("ServicioCuenta", "ObtenerTarjetasCliente")
def obtener_tarjetas_cliente(datos, peticion):
    return socio(datos, peticion).get("tarjetas", [])


@operacion("ServicioCuenta", "EliminarTarjetaCliente")
def eliminar_tarjeta_cliente(datos, peticion):
    miembro = socio(datos, peticion)
    quedan = [t for t in miembro.get("tarjetas", []) if t["idTarjeta"] != parametro(peticion, "idTarjeta")]
    eliminada = len(quedan) < len(miembro.get("tarjetas", []))
    miembro["tarjetas"] = quedan
    return eliminada


@operacion("ServicioCuenta", "ObtenerUriRegistroNuevaTarjeta")
def obtener_uri_registro_nueva_tarjeta(datos, peticion):
    return pago_pendiente(datos, peticion, "tarjeta", "Registro de tarjeta", 0)


@operacion("ServicioCuenta", "ObtenerFicheros")
def obtener_ficheros(datos, peticion):
    return [sin(fichero, "contenido") for fichero in socio(datos, peticion).get("ficheros", [])]


@operacion("ServicioCuenta", "ObtenerUriFichero")
def obtener_uri_fichero(datos, peticion):
    fichero = buscar(socio(datos, peticion).get("ficheros", []), "idFicheroDescarga", parametro(peticion, "idFichero"),
                     "Fichero desconocido")
    return "%s/Fichero?guid=%s&id=%d" % (peticion["direccion"], peticion["guid"], fichero["idFicheroDescarga"])


@pagina("/Fichero")
def descargar_fichero(datos, consulta, direccion):
    club = datos["centros"].get((consulta.get("guid") or [""])[0].lower(), {"socios": []})
    for miembro in club["socios"]:
        for fichero in miembro.get("ficheros", []):
            if str(fichero["idFicheroDescarga"]) == (consulta.get("id") or [""])[0]:
                return 200, "text/plain; charset=utf-8", fichero.get("contenido", "").encode("utf-8")
    return 404, "text/plain", b""


# --- Card payments: the gateway's page --------------------------------------------------------

def pago_pendiente(datos, peticion, tipo, concepto, importe, **detalle):
    """Keeps a payment pending for the member and answers the URL of its page."""
    pagos = datos.setdefault("pagosPendientes", [])
    pago = dict(detalle, id=len(pagos) + 1, guid=(peticion.get("guid") or "").lower(), codigo=socio(datos, peticion)["codigo"], tipo=tipo,
                concepto=concepto, importe=importe, pagado=False)
    pagos.append(pago)
    return "%s/PagoPendiente?id=%d" % (peticion["direccion"], pago["id"])


def aplicar_pago(datos, pago):
    club = datos["centros"][pago["guid"]]
    miembro = buscar(club["socios"], "codigo", pago["codigo"], "Socio desconocido")
    tipo, importe = pago["tipo"], pago["importe"]
    if tipo == "recarga":
        mover_saldo(miembro, importe, "Recarga de saldo")
    elif tipo == "bono":
        dar_bono(miembro, buscar(club.get("bonosALaVenta", []), "idBono", pago["idBono"]), pago["idMonitor"])
    elif tipo == "cuotaNueva":
        venta = buscar(club.get("cuotasALaVenta", []), "identificador", pago["identificador"])
        cuotas = miembro.setdefault("cuotas", [])
        cuotas.append({"idCuota": siguiente_id(cuotas, "idCuota"), "tipo": venta["tipo"], "descripcion": venta["descripcion"],
                       "strFechaAlta": hoy(), "strFechaRenovacion": sumar_meses(hoy(), venta.get("meses", 1)), "precio": importe,
                       "puedeRenovarse": True, "activa": True, "meses": venta.get("meses", 1)})
    elif tipo == "renovacionCuota":
        for cuota in miembro.get("cuotas", []):
            if cuota["idCuota"] == pago["idCuota"] and cuota["tipo"] == pago["tipoCuota"]:
                cuota.update(strFechaRenovacion=sumar_meses(cuota["strFechaRenovacion"], cuota.get("meses", 1)), activa=True)
    elif tipo == "deuda":
        miembro["deudas"] = [d for d in miembro.get("deudas", []) if d["id_deuda"] != pago["idDeuda"]]
    elif tipo == "tarjeta":
        tarjetas = miembro.setdefault("tarjetas", [])
        tarjetas.append({"idTarjeta": siguiente_id(tarjetas, "idTarjeta"), "numero": "**** **** **** 4242", "caducidad": "12/30"})
    elif tipo in PAGOS:
        PAGOS[tipo](datos, club, miembro, pago)
    if importe:
        anotar_cargo(miembro, pago["concepto"], importe, "Tarjeta")
    pago["pagado"] = True


def pago_de_la_consulta(datos, consulta):
    id_pago = (consulta.get("id") or [""])[0]
    for pago in datos.get("pagosPendientes", []):
        if str(pago["id"]) == id_pago:
            return pago
    return None


def pagina_html(titulo, texto):
    return ("<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>"
            % (titulo, titulo, html.escape(texto))).encode("utf-8")


@pagina("/PagoPendiente")
def pagina_pago_pendiente(datos, consulta, direccion):
    pago = pago_de_la_consulta(datos, consulta)
    if pago is None:
        return 404, "text/plain", b""
    estado = "Pago realizado" if pago["pagado"] else "Pago pendiente"
    return 200, "text/html; charset=utf-8", pagina_html(estado, "%s: %.2f €" % (pago["concepto"], pago["importe"]) if pago["importe"] else pago["concepto"])


@pagina("/PagoPendiente/Pagar")
def pagar_pago_pendiente(datos, consulta, direccion):
    """The test hook: marks the payment paid and applies it (once)."""
    pago = pago_de_la_consulta(datos, consulta)
    if pago is None:
        return 404, "text/plain", b""
    if pago["pagado"]:
        return 409, "text/plain", "Ya pagado".encode("utf-8")
    aplicar_pago(datos, pago)
    return 200, "text/html; charset=utf-8", pagina_html("Pago realizado", pago["concepto"])
