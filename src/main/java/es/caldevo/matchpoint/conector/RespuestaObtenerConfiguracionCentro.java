/*
 * A read-only set of flags and texts with no setters and no constructor logic. An instance made
 * with new, as DatosSesion makes before any centre is loaded, answers false, "" and 0 everywhere
 * except the date format. DatosSesion wraps its getters one to one and swaps the whole instance
 * when a new configuration arrives.
 */
package es.caldevo.matchpoint.conector;

/**
 * The centre's configuration: which sign-in ways and profile sections it offers, its legal texts,
 * its regional formats and what its matches offer. Read before sign-in and again after it;
 * DatosSesion keeps it.
 */
public class RespuestaObtenerConfiguracionCentro {

    /**
     * The sign-in ways the centre allows, all false until a centre's answer sets them.
     */
    private boolean disponibleRegistro;
    private boolean disponibleLogin;
    private boolean disponibleAccesoInvitado;
    private boolean disponibleLoginFacebook;
    /**
     * Texts start as "", so an instance with nothing set never returns null from them.
     */
    private String textoIdentificadorUsuario = "";
    private String textoAlertaInicioAplicacion = "";
    private String textoAlertaTrasLogin = "";
    private int idImagenAlertaTrasLogin;
    private String legalidad_URLPoliticaCondicionesGeneralesDeUso = "";
    private String legalidad_URLPoliticaDeContratacion = "";
    /**
     * 0 in an empty instance.
     */
    private int portada_Imagen;
    private int seccion_SeleccionCentro_Id_Seleccionado;
    /**
     * Each offer has its own flag, with no link between them in this class, so a Compra flag may
     * be true while its Control flag is false.
     */
    private boolean disponibleControlSaldo;
    private boolean disponibleRecargaSaldo;
    private boolean disponibleTransferirSaldo;
    private boolean disponibleControlBonos;
    private boolean disponibleCompraBonos;
    private boolean disponibleControlCuotas;
    private boolean disponibleCompraCuotas;
    private boolean disponiblePerfilSeccionNiveles;
    private boolean disponible_Ficheros_En_Perfil_Cliente;
    private boolean disponiblePerfilDeudas;
    private boolean disponiblePerfilCargosBancarios;
    private boolean disponiblePerfilCargos;
    private boolean disponibleTarjetas;
    private boolean disponible_Cambio_Perfil;
    /**
     * The odd capitals are kept as named: lOYALTY_Habilitado is read by isLOYALTY_Habilitado, and
     * each pLAY_ field by an isPLAY_ or getPLAY_ getter.
     */
    private boolean lOYALTY_Habilitado;
    private boolean puedeModificarNiveles;
    private String textoEntradaDeudas = "";
    /**
     * The only field with a non-empty default: a day/month/four-digit-year pattern in use until a
     * centre sends its own.
     */
    private String internalizacion_FormatoFecha = "dd/MM/yyyy";
    private boolean internalizacion_FormatoHora24;
    private boolean multiCentro;
    /**
     * Whether a member may join a match, independent of the alert settings below.
     */
    private boolean pLAY_PermitirApuntarseAPartida;
    /**
     * Each Mostrar flag goes with the Mensaje text after it, but they are set separately, so a
     * flag can be true with an empty text.
     */
    private boolean pLAY_MostrarMensajeAlertaCreacionPartida;
    private String pLAY_MensajeAlertaCreacionPartida = "";
    private boolean pLAY_MostrarMensajeAlertaApuntarseAPartida;
    private String pLAY_MensajeAlertaApuntarseAPartida = "";
    private boolean pLAY_MostrarMensajeAlertaApuntarseAEspera;
    private String pLAY_MensajeAlertaApuntarseAEspera = "";

    /**
     * Getters only: nothing in this class changes a field once the instance exists.
     */
    public boolean isDisponibleRegistro() { return disponibleRegistro; }

    public boolean isDisponibleLogin() { return disponibleLogin; }

    public boolean isDisponibleAccesoInvitado() { return disponibleAccesoInvitado; }

    public boolean isDisponibleLoginFacebook() { return disponibleLoginFacebook; }

    public String getTextoIdentificadorUsuario() { return textoIdentificadorUsuario; }

    public String getTextoAlertaInicioAplicacion() { return textoAlertaInicioAplicacion; }

    /** The notice the home shows once after each sign-in ("" for none), and its image (0 for none). */
    public String getTextoAlertaTrasLogin() { return textoAlertaTrasLogin; }

    public int getIdImagenAlertaTrasLogin() { return idImagenAlertaTrasLogin; }

    public String getLegalidad_URLPoliticaCondicionesGeneralesDeUso() { return legalidad_URLPoliticaCondicionesGeneralesDeUso; }

    public String getLegalidad_URLPoliticaDeContratacion() { return legalidad_URLPoliticaDeContratacion; }

    public int getPortada_Imagen() { return portada_Imagen; }

    public int getSeccion_SeleccionCentro_Id_Seleccionado() { return seccion_SeleccionCentro_Id_Seleccionado; }

    public boolean isDisponibleControlSaldo() { return disponibleControlSaldo; }

    public boolean isDisponibleRecargaSaldo() { return disponibleRecargaSaldo; }

    public boolean isDisponibleTransferirSaldo() { return disponibleTransferirSaldo; }

    public boolean isDisponibleControlBonos() { return disponibleControlBonos; }

    public boolean isDisponibleCompraBonos() { return disponibleCompraBonos; }

    public boolean isDisponibleControlCuotas() { return disponibleControlCuotas; }

    public boolean isDisponibleCompraCuotas() { return disponibleCompraCuotas; }

    public boolean isDisponiblePerfilSeccionNiveles() { return disponiblePerfilSeccionNiveles; }

    public boolean isDisponible_Ficheros_En_Perfil_Cliente() { return disponible_Ficheros_En_Perfil_Cliente; }

    public boolean isDisponiblePerfilDeudas() { return disponiblePerfilDeudas; }

    public boolean isDisponiblePerfilCargosBancarios() { return disponiblePerfilCargosBancarios; }

    public boolean isDisponiblePerfilCargos() { return disponiblePerfilCargos; }

    public boolean isDisponibleTarjetas() { return disponibleTarjetas; }

    public boolean isDisponible_Cambio_Perfil() { return disponible_Cambio_Perfil; }

    public boolean isLOYALTY_Habilitado() { return lOYALTY_Habilitado; }

    public boolean isPuedeModificarNiveles() { return puedeModificarNiveles; }

    public String getTextoEntradaDeudas() { return textoEntradaDeudas; }

    public String getInternalizacion_FormatoFecha() { return internalizacion_FormatoFecha; }

    /**
     * False in an empty instance.
     */
    public boolean isInternalizacion_FormatoHora24() { return internalizacion_FormatoHora24; }

    public boolean isMultiCentro() { return multiCentro; }

    public boolean isPLAY_PermitirApuntarseAPartida() { return pLAY_PermitirApuntarseAPartida; }

    public boolean isPLAY_MostrarMensajeAlertaCreacionPartida() { return pLAY_MostrarMensajeAlertaCreacionPartida; }

    public String getPLAY_MensajeAlertaCreacionPartida() { return pLAY_MensajeAlertaCreacionPartida; }

    public boolean isPLAY_MostrarMensajeAlertaApuntarseAPartida() { return pLAY_MostrarMensajeAlertaApuntarseAPartida; }

    public String getPLAY_MensajeAlertaApuntarseAPartida() { return pLAY_MensajeAlertaApuntarseAPartida; }

    public boolean isPLAY_MostrarMensajeAlertaApuntarseAEspera() { return pLAY_MostrarMensajeAlertaApuntarseAEspera; }

    public String getPLAY_MensajeAlertaApuntarseAEspera() { return pLAY_MensajeAlertaApuntarseAEspera; }
}
