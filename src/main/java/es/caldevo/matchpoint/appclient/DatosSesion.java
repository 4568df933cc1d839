/*
 * Keeps the whole session in static fields shared by every screen. It holds the member signed in
 * and the member selected, whose code Conexion sends with each request. It also holds the
 * credentials, how the sign-in was made, and the centre configuration whose getters say what the
 * app offers. A sign-in fills the member through iniciarDatosSesion and then calls
 * configurarCentro with trasIniciarSesion true; calling iniciarDatosSesion with empty values
 * closes the session. Nothing here is written to storage, so the state lasts only as long as the
 * process.
 */
package es.caldevo.matchpoint.appclient;

import android.content.Context;

import es.caldevo.matchpoint.conector.RespuestaAutenticar;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.utils.Excepcion;

/**
 * The session: the signed-in member, the member selected now (the member or a related one), how
 * the sign-in was made, and the configuration of the centre, whose flags say what the app offers.
 */
public class DatosSesion {

    /**
     * Starts as an empty configuration, so every Disponible getter answers false, texts are "" and
     * the date format is dd/MM/yyyy until a centre is configured.
     */
    private static RespuestaObtenerConfiguracionCentro configuracion = new RespuestaObtenerConfiguracionCentro();

    private static String nombreUsuario = "";
    private static String codCliente = "";
    private static int idCliente;
    private static int imagenIdCliente;
    /**
     * The member acted on now: it starts equal to the signed-in one and can be switched to another
     * member while the signed-in fields stay as they are.
     */
    private static String nombreUsuarioSeleccionado = "";
    private static String codClienteSeleccionado = "";
    private static int idClienteSeleccionado;
    private static int imagenIdClienteSeleccionado;
    /**
     * Set to "" by every sign-in shown here; SetRelacionSeleccionado changes it on its own.
     */
    private static String relacionSeleccionado = "";

    /**
     * Credentials and id of the last Autenticar; the Facebook sign-in does not touch them.
     */
    private static String usuario = "";
    private static String contrasenya = "";
    private static int id_usuario;
    private static String user_state = "";
    private static String id_dispositivo = "";
    private static int tipoAutentificacion;
    /**
     * True while the session holds no member code; configurarCentro after a sign-in sets it back
     * to false.
     */
    private static boolean sessionCerrada;
    private static boolean actualizarMenuPrincipal;
    /** Set by each sign-in; the home shows the centre's after-login notice and clears it. */
    private static boolean alertaTrasLoginPendiente;

    /** Nothing to prepare: the session's texts come with the centre's configuration. */
    public static void initDiccionario() {
    }

    /**
     * Signs in to the configured centre and opens the session of the member it answers. A guest
     * sign-in that the centre accepts answers error 903 and leaves the session empty.
     */
    public static void Autenticar(String usuario, String pass, String guidApp, String idDispositivo, String so, String versionSo,
                                  Context ctx) throws Excepcion {
        // A failed sign-in throws here, before any field changes, so the previous session stays as
        // it was.
        RespuestaAutenticar respuesta = ServicioCuenta.Autenticar(usuario, pass, guidApp, idDispositivo, so, versionSo, ctx);
        // The relation is empty because after signing in the member selects themselves.
        iniciarDatosSesion(respuesta.getNombre(), respuesta.getCodCliente(), respuesta.getIdCliente(), respuesta.getIdImagen(), "");
        SetUsuario(usuario);
        SetContrasenya(pass);
        // id_usuario gets the same value as idCliente.
        SetId_usuario(respuesta.getIdCliente());
    }

    /** Opens (or, with empty values, closes) the session of a member, who is also the one selected. */
    public static void iniciarDatosSesion(String nombre, String codigo, int id, int idImagen, String relacion) {
        nombreUsuario = nombre;
        codCliente = codigo;
        idCliente = id;
        imagenIdCliente = idImagen;
        // The selection is reset to the member on every call, so a related member chosen before is
        // dropped.
        iniciarDatosSesionSeleccionado(nombre, codigo, id, idImagen);
        // Set after the selection call, which leaves the relation untouched.
        relacionSeleccionado = relacion;
        // An empty code marks the session closed, for example ("", "", 0, 0, "") when signing out;
        // codigo must not be null, or isEmpty throws.
        sessionCerrada = codigo.isEmpty();
    }

    /** Selects the member whose profile the app shows and acts on. */
    public static void iniciarDatosSesionSeleccionado(String nombre, String codigo, int id, int idImagen) {
        // Leaves relacionSeleccionado as it is, so a caller switching to a related member sets
        // that separately with SetRelacionSeleccionado.
        nombreUsuarioSeleccionado = nombre;
        codClienteSeleccionado = codigo;
        idClienteSeleccionado = id;
        imagenIdClienteSeleccionado = idImagen;
    }

    /** Keeps the centre's configuration; after a sign-in it also reopens a closed session and marks the after-login notice due. */
    public static void configurarCentro(RespuestaObtenerConfiguracionCentro nuevaConfiguracion, boolean trasIniciarSesion) {
        // Replaced whole; the new value must not be null, since every configuration getter below
        // reads through it.
        configuracion = nuevaConfiguracion;
        if (trasIniciarSesion) {
            // In the Facebook sign-in, iniciarDatosSesion first sets sessionCerrada from the code,
            // then this step sets it to false whatever that code was.
            sessionCerrada = false;
            alertaTrasLoginPendiente = true;
        }
    }

    public static String GetCodCliente() { return codCliente; }

    public static int GetIdCliente() { return idCliente; }

    public static String GetNombreUsuario() { return nombreUsuario; }

    public static int GetImagenIdCliente() { return imagenIdCliente; }

    /**
     * Read by Conexion for the codCliente of every request, "" before sign-in.
     */
    public static String GetCodClienteSeleccionado() { return codClienteSeleccionado; }

    public static int GetIdClienteSeleccionado() { return idClienteSeleccionado; }

    public static String GetNombreUsuarioSeleccionado() { return nombreUsuarioSeleccionado; }

    public static int GetImagenIdClienteSeleccionado() { return imagenIdClienteSeleccionado; }

    public static String GetUserRelacionSeleccionado() { return relacionSeleccionado; }

    public static void SetRelacionSeleccionado(String relacion) { relacionSeleccionado = relacion; }

    /**
     * True after iniciarDatosSesion with an empty code, false after configurarCentro with
     * trasIniciarSesion true.
     */
    public static boolean getSessionCerrada() { return sessionCerrada; }

    public static void setActualizarMenuPrincipal(boolean actualizar) { actualizarMenuPrincipal = actualizar; }

    public static int GetTipoAutentificacion() { return tipoAutentificacion; }

    public static void SetTipoAutentificacion(int tipo) { tipoAutentificacion = tipo; }

    public static void SetUser_State(String estado) { user_state = estado; }

    public static void SetId_usuario(int id) { id_usuario = id; }

    public static void SetUsuario(String nuevoUsuario) { usuario = nuevoUsuario; }

    public static void SetContrasenya(String nuevaContrasenya) { contrasenya = nuevaContrasenya; }

    public static void SetId_Dispositivo(String id) { id_dispositivo = id; }

    /**
     * The configuration getters from here on pass straight through to the current configuration,
     * so their answers change as soon as configurarCentro installs a new one.
     */
    public static boolean GetDisponibleRegistro() { return configuracion.isDisponibleRegistro(); }

    public static boolean GetDisponibleLogin() { return configuracion.isDisponibleLogin(); }

    public static boolean GetDisponibleAccesoInvitado() { return configuracion.isDisponibleAccesoInvitado(); }

    public static boolean GetDisponibleLoginFacebook() { return configuracion.isDisponibleLoginFacebook(); }

    public static String GetTextoIdentificadorUsuario() { return configuracion.getTextoIdentificadorUsuario(); }

    public static String GetTextoAlertaInicioAplicacion() { return configuracion.getTextoAlertaInicioAplicacion(); }

    public static String GetTextoAlertaTrasLogin() { return configuracion.getTextoAlertaTrasLogin(); }

    public static int GetIdImagenAlertaTrasLogin() { return configuracion.getIdImagenAlertaTrasLogin(); }

    /**
     * Besides this class's own setter, only configurarCentro with trasIniciarSesion true raises
     * it.
     */
    public static boolean GetAlertaTrasLoginPendiente() { return alertaTrasLoginPendiente; }

    public static void SetAlertaTrasLoginPendiente(boolean pendiente) { alertaTrasLoginPendiente = pendiente; }

    public static String GetLegalidad_URLPoliticaCondicionesGeneralesDeUso() { return configuracion.getLegalidad_URLPoliticaCondicionesGeneralesDeUso(); }

    public static String GetLegalidad_URLPoliticaDeContratacion() { return configuracion.getLegalidad_URLPoliticaDeContratacion(); }

    public static int getPortada_Imagen() { return configuracion.getPortada_Imagen(); }

    public static boolean GetDisponibleControlSaldo() { return configuracion.isDisponibleControlSaldo(); }

    public static boolean GetDisponibleRecargaSaldo() { return configuracion.isDisponibleRecargaSaldo(); }

    public static boolean GetDisponibleTransferirSaldo() { return configuracion.isDisponibleTransferirSaldo(); }

    public static boolean GetDisponibleControlBonos() { return configuracion.isDisponibleControlBonos(); }

    public static boolean GetDisponibleCompraBonos() { return configuracion.isDisponibleCompraBonos(); }

    public static boolean GetDisponibleControlCuotas() { return configuracion.isDisponibleControlCuotas(); }

    public static boolean GetDisponibleCompraCuotas() { return configuracion.isDisponibleCompraCuotas(); }

    public static boolean GetDisponiblePerfilSeccionNiveles() { return configuracion.isDisponiblePerfilSeccionNiveles(); }

    public static boolean GetDisponible_Ficheros_En_Perfil_Cliente() { return configuracion.isDisponible_Ficheros_En_Perfil_Cliente(); }

    public static boolean GetDisponiblePerfilDeudas() { return configuracion.isDisponiblePerfilDeudas(); }

    public static boolean GetDisponiblePerfilCargosBancarios() { return configuracion.isDisponiblePerfilCargosBancarios(); }

    public static boolean GetDisponiblePerfilCargos() { return configuracion.isDisponiblePerfilCargos(); }

    public static boolean GetdisponibleTarjetas() { return configuracion.isDisponibleTarjetas(); }

    public static boolean getDisponible_Cambio_Perfil() { return configuracion.isDisponible_Cambio_Perfil(); }

    public static boolean getlOYALTY_Habilitado() { return configuracion.isLOYALTY_Habilitado(); }

    public static boolean GetPuedeModificarNiveles() { return configuracion.isPuedeModificarNiveles(); }

    public static String getTextoEntradaDeudas() { return configuracion.getTextoEntradaDeudas(); }

    /**
     * A date pattern; dd/MM/yyyy until a centre sends its own.
     */
    public static String GetInternalizacion_FormatoFecha() { return configuracion.getInternalizacion_FormatoFecha(); }

    public static boolean GetInternalizacion_FormatoHora24() { return configuracion.isInternalizacion_FormatoHora24(); }

    /** Whether the app shows several centres' matches (each row then names its centre). */
    public static boolean GetMultiCentro() { return configuracion.isMultiCentro(); }

    /**
     * Joining a match and the alert flags below are independent settings of the centre.
     */
    public static boolean GetPlay_PermitirApuntarseAPartida() { return configuracion.isPLAY_PermitirApuntarseAPartida(); }

    /**
     * Each Mostrar flag goes with the message getter after it; the flag can be true while the
     * message is "".
     */
    public static boolean GetPlay_MostrarMensajeAlertaCreacionPartida() { return configuracion.isPLAY_MostrarMensajeAlertaCreacionPartida(); }

    public static String GetPlay_MensajeAlertaCreacionPartida() { return configuracion.getPLAY_MensajeAlertaCreacionPartida(); }

    public static boolean isPLAY_MostrarMensajeAlertaApuntarseAPartida() { return configuracion.isPLAY_MostrarMensajeAlertaApuntarseAPartida(); }

    public static String getPLAY_MensajeAlertaApuntarseAPartida() { return configuracion.getPLAY_MensajeAlertaApuntarseAPartida(); }

    public static boolean isPLAY_MostrarMensajeAlertaApuntarseAEspera() { return configuracion.isPLAY_MostrarMensajeAlertaApuntarseAEspera(); }

    public static String getPlAY_MensajeAlertaApuntarseAEspera() { return configuracion.getPLAY_MensajeAlertaApuntarseAEspera(); }
}
