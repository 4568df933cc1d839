/*
 * Carries one centre's details, either read from a control-server answer or built through the
 * constructor from saved data. Config.ConfigurarAplicacion copies the guid, name, address, theme
 * name, logo id and version out of it.
 */
package es.caldevo.matchpoint.conector;

/**
 * What the control server knows of a centre's app: its theme, name, address, contact details,
 * newest published version, logo and guid. Also rebuilt from a row of the saved centres.
 */
public class RespuestaObtenerInformacionApp {

    private String tema = "";
    private String nombreCentro = "";
    private String uriCentro = "";
    private String webCentro = "";
    private String telefonoCentro = "";
    private String emailCentro = "";
    private int appVersion;
    private int idLogo;
    private int tiempoEspera;
    private int appActiva;
    private String guid = "";

    /**
     * Stores each argument as given, with no checks, so a null argument replaces the "" default of
     * that field.
     */
    public RespuestaObtenerInformacionApp(String tema, String nombreCentro, String uriCentro, String webCentro, String telefonoCentro,
                                          String emailCentro, int appVersion, int idLogo, int tiempoEspera, int appActiva, String guid) {
        this.tema = tema;
        this.nombreCentro = nombreCentro;
        this.uriCentro = uriCentro;
        this.webCentro = webCentro;
        this.telefonoCentro = telefonoCentro;
        this.emailCentro = emailCentro;
        this.appVersion = appVersion;
        this.idLogo = idLogo;
        this.tiempoEspera = tiempoEspera;
        this.appActiva = appActiva;
        this.guid = guid;
    }

    /**
     * Only a name; Config.setTema turns it into a style, lowercased, and unknown names into the
     * default theme.
     */
    public String GetTema() { return tema; }

    public String GetNombreCentro() { return nombreCentro; }

    public String GetUriCentro() { return uriCentro; }

    public String GetWebCentro() { return webCentro; }

    public String GetTelefonoCentro() { return telefonoCentro; }

    public String GetEmailCentro() { return emailCentro; }

    public int GetAppVersion() { return appVersion; }

    public int GetIdLogo() { return idLogo; }

    public int GetTiempoEspera() { return tiempoEspera; }

    /**
     * The guid that Config keeps and Conexion sends with every request.
     */
    public String GetGuid() { return guid; }
}
