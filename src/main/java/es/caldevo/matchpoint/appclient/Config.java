/*
 * Holds in static fields the app-wide settings and the centre chosen by ConfigurarAplicacion,
 * which screens and Conexion read. The settings come from the manifest meta-data and the "data"
 * preferences. ConfigurarAplicacion must run before any centre service call, since GetUriCentro
 * and GetGuid stay empty until then. The build kind comes from the meta-data tipo_app: empty for a
 * single-centre build, otherwise one of the generic kinds. It also splits phone numbers into a
 * country and a local part, using the paises resource.
 */
package es.caldevo.matchpoint.appclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioControl;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Excepcion;

/**
 * The app's own settings (which kind of app this build is, its centre, the control server) and the
 * centre configured now: its guid, name, theme, logo, address and newest published version.
 */
public class Config {

    /**
     * Compared exactly, case included, with the manifest meta-data tipo_app; an empty tipo_app
     * means a single-centre build.
     */
    private static final String TIPO_GENERICA = "generica";
    private static final String TIPO_AIPROFESSOR = "aiprofessor";
    private static final String TIPO_EUROINDOOR = "euroindoor";

    /**
     * guid is the centre sent with every request and stays empty until a centre is configured;
     * guidApp is only filled in a generic build.
     */
    private static String guid = "";
    private static String guidApp = "";
    private static String nombreCentro = "";
    private static String uriCentro = "";
    private static int tema = R.style.Tema;
    private static int idLogo;
    private static int appVersion;
    private static Bitmap logo;

    /**
     * Fetches the centre with this guid from the control server and its configuration from the
     * centre, and keeps both. Throws Excepcion when the centre is unknown or cannot be reached.
     */
    public static RespuestaObtenerInformacionApp ConfigurarAplicacion(Context ctx, String guidCentro) throws Excepcion {
        // If this call throws, nothing has changed yet and the previous centre stays configured;
        // if the configuration call at the end throws, the fields above already hold the new
        // centre.
        RespuestaObtenerInformacionApp informacion = ServicioControl.ObtenerInformacionApp(guidCentro, ctx);
        guid = informacion.GetGuid();
        // A single-centre build leaves guidApp alone, because GetGuidAPP then reads guid_app from
        // the manifest instead.
        if (!metaDato(ctx, "tipo_app").isEmpty())
            guidApp = guid;
        nombreCentro = informacion.GetNombreCentro();
        uriCentro = informacion.GetUriCentro();
        setTema(informacion.GetTema(), informacion.GetNombreCentro());
        idLogo = informacion.GetIdLogo();
        appVersion = informacion.GetAppVersion();
        // Passing false means reading the configuration before sign-in neither reopens the session
        // nor marks the after-login notice due.
        DatosSesion.configurarCentro(ServicioClub.ObtenerConfiguracionCentro(ctx), false);
        return informacion;
    }

    /** A setting of the app's manifest (its meta-data), or "" when absent. */
    private static String metaDato(Context ctx, String nombre) {
        try {
            // Looked up on every call, not cached.
            Bundle datos = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String valor = datos == null ? null : datos.getString(nombre);
            return valor == null ? "" : valor;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean GetEsGenerica(Context ctx) {
        return metaDato(ctx, "tipo_app").equals(TIPO_GENERICA);
    }

    public static boolean GetEsGenericaAIProfessor(Context ctx) {
        return metaDato(ctx, "tipo_app").equals(TIPO_AIPROFESSOR);
    }

    public static boolean GetEsGenericaEuroindoor(Context ctx) {
        return metaDato(ctx, "tipo_app").equals(TIPO_EUROINDOOR);
    }

    /** The single-centre app's own centre, or in a generic app the centre configured last. */
    public static String GetGuidAPP(Context ctx) {
        // Example: an empty tipo_app gives the manifest's guid_app; tipo_app "generica" gives
        // guidApp, which is "" until ConfigurarAplicacion has run.
        return metaDato(ctx, "tipo_app").isEmpty() ? metaDato(ctx, "guid_app") : guidApp;
    }

    /** The control server that finds the centres: the "data" setting uri_servidor_control, else the app's default. */
    public static String GetUriControl(Context ctx) {
        return ctx.getSharedPreferences("data", Context.MODE_PRIVATE).getString("uri_servidor_control", ctx.getString(R.string.uri_servidor_control));
    }

    public static String GetUriCentro() {
        return uriCentro;
    }

    public static String GetGuid() {
        return guid;
    }

    public static void SetGuid(String nuevoGuid) {
        guid = nuevoGuid;
    }

    public static String GetNombreCentro() {
        return nombreCentro;
    }

    public static int GetTema() {
        return tema;
    }

    /** Keeps the style of the theme with this name; an unknown name gives the app's own theme. */
    public static void setTema(String nombreTema, String nombreCentroTema) {
        // Null becomes "" and the name is lowercased, so "Azul" and "AZUL" both select TemaAzul.
        switch (nombreTema == null ? "" : nombreTema.toLowerCase()) {
            case "azul": tema = R.style.TemaAzul; break;
            case "verde": tema = R.style.TemaVerde; break;
            case "naranja": tema = R.style.TemaNaranja; break;
            default: tema = R.style.Tema;
        }
    }

    public static int GetIdLogo() {
        return idLogo;
    }

    public static void SetLogo(Bitmap nuevoLogo) {
        logo = nuevoLogo;
    }

    public static int GetAppVersion() {
        return appVersion;
    }

    /** The countries of the phone prefixes (the array paises, "name|prefix|flag"); the centre's own comes first. */
    public static List<RegistroListadoPais> ObtenerPaises(Context ctx) {
        List<RegistroListadoPais> paises = new ArrayList<>();
        for (String pais : ctx.getResources().getStringArray(R.array.paises)) {
            // split takes a regular expression, hence the escaped bar; each entry needs three
            // fields or the indexing below throws.
            String[] campos = pais.split("\\|");
            paises.add(new RegistroListadoPais(campos[0], campos[1], campos[2]));
        }
        return paises;
    }

    /**
     * The country whose prefix the phone number starts with (the longest that fits, so "+351"
     * before "+35"); the centre's own country when the number carries no known prefix.
     */
    public static RegistroListadoPais getPais(Context ctx, String telefono) {
        String numero = telefono == null ? "" : telefono.trim();
        List<RegistroListadoPais> paises = ObtenerPaises(ctx);
        RegistroListadoPais elegido = null;
        // Ties in prefix length keep the earlier country, since only a strictly longer prefix
        // replaces the choice.
        for (RegistroListadoPais pais : paises)
            if (numero.startsWith(pais.getPrefix()) && (elegido == null || pais.getPrefix().length() > elegido.getPrefix().length()))
                elegido = pais;
        // The resource must not be empty, as get(0) is the fallback.
        return elegido == null ? paises.get(0) : elegido;
    }

    /** The phone number without its country prefix: "+34 600111222" gives "600111222". */
    public static String getSufijoTelefono(Context ctx, String telefono) {
        String numero = telefono == null ? "" : telefono.trim();
        String prefijo = getPais(ctx, numero).getPrefix();
        // When getPais fell back without a match, the number comes back whole and only trimmed;
        // the final trim drops the space after the prefix.
        return numero.startsWith(prefijo) ? numero.substring(prefijo.length()).trim() : numero;
    }
}
