package es.caldevo.matchpoint.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.appclient.hebron.R;

/** Helpers shared by the screens: dialogs, messages, colours, images and small settings. */
public class Utils {

    public static boolean StringIsNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static void cambiarColorStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The main colour of the context's theme (its attribute colorPrincipal). */
    public static int obtenerColorPrincipal(Context ctx) {
        TypedArray valores = ctx.obtainStyledAttributes(new int[]{R.attr.colorPrincipal});
        try {
            return valores.getColor(0, 0xFF000000);
        } finally {
            valores.recycle();
        }
    }

    public static ProgressDialog ObtenerProgressDialogConTheme(Context ctx) {
        return new ProgressDialog(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    public static AlertDialog.Builder ObtenerAlertDialogConTheme(Context ctx) {
        return new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    public static void MostrarAlertaAviso(Context ctx, String mensaje, String titulo) {
        mostrarAlerta(ctx, mensaje, titulo, R.string.textoAviso);
    }

    public static void MostrarAlertaError(Context ctx, String mensaje, String titulo) {
        mostrarAlerta(ctx, mensaje, titulo, R.string.textoError);
    }

    public static void MostrarAlertaSuccess(Context ctx, String mensaje, String titulo) {
        mostrarAlerta(ctx, mensaje, titulo, R.string.textoCorrecto);
    }

    private static void mostrarAlerta(Context ctx, String mensaje, String titulo, int tituloPorDefecto) {
        ObtenerAlertDialogConTheme(ctx)
                .setTitle(StringIsNullOrEmpty(titulo) ? ctx.getString(tituloPorDefecto) : titulo)
                .setMessage(mensaje)
                .setPositiveButton(R.string.textoBotonOk, null)
                .show();
    }

    /** The text (a string resource) shown for an error code of the server or of the connection. */
    public static int ObtenerMensajeErrorPorCodigo(int codigo) {
        switch (codigo) {
            case Excepcion.ERROR_CONEXION: return R.string.errorConexion;
            case 901: return R.string.errorUsuarioContrasenya;
            case 902: return R.string.errorCentroDesconocido;
            case 903: return R.string.errorAccesoInvitado;
            case 1002: return R.string.errorSesionNoIniciada;
            case 104: return R.string.errorCargarNiveles;
            case 105: return R.string.errorCargarPosiciones;
            case 201: return R.string.errorSaldoInsuficiente;
            case 202: return R.string.errorCodigoQRDesconocido;
            case 203: return R.string.errorIbanNoValido;
            default: return R.string.textoErrorDesconocido;
        }
    }

    public static void LimpiarCache(Context ctx) {
        borrar(ctx.getCacheDir());
    }

    private static void borrar(File carpeta) {
        File[] ficheros = carpeta == null ? null : carpeta.listFiles();
        if (ficheros == null)
            return;
        for (File fichero : ficheros) {
            if (fichero.isDirectory())
                borrar(fichero);
            fichero.delete();
        }
    }

    public static int obtenerSelectedvenueid(Context ctx) {
        return ctx.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("selectedvenueid", 0);
    }

    public static void setSelectedvenueid(Context ctx, int id) {
        ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("selectedvenueid", id).apply();
    }

    /** A price in euros written as the device's language writes money: "12,50 €" in Spain. */
    public static String FormatearPrecioInternalizacion(double importe) {
        NumberFormat formato = NumberFormat.getCurrencyInstance(Locale.getDefault());
        formato.setCurrency(Currency.getInstance("EUR"));
        return formato.format(importe);
    }

    /**
     * A date in the normal form the server uses (dd/MM/yyyy, one digit accepted) written in the
     * centre's date format; text that is not such a date comes back unchanged.
     */
    public static String StringFechaNormalARegional(String fecha) {
        return cambiarFormato(fecha, "d/M/yyyy", DatosSesion.GetInternalizacion_FormatoFecha());
    }

    /** A time in the normal form (HH:mm) written as the centre writes times: "19:30", or "7:30 PM" without the 24 h clock. */
    public static String StringHoraNormalARegional(String hora) {
        return cambiarFormato(hora, "H:mm", formatoHoraRegional());
    }

    /** The reverse of StringHoraNormalARegional: "7:30 PM" gives "19:30". */
    public static String StringHoraRegionalANormal(String hora) {
        return cambiarFormato(hora, formatoHoraRegional(), "HH:mm");
    }

    /** The time of a date in the normal form, HH:mm. */
    public static String FormateaHora(Date fecha) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(fecha);
    }

    private static String formatoHoraRegional() {
        return DatosSesion.GetInternalizacion_FormatoHora24() ? "HH:mm" : "h:mm a";
    }

    private static String cambiarFormato(String texto, String formatoEntrada, String formatoSalida) {
        if (StringIsNullOrEmpty(texto))
            return texto;
        try {
            SimpleDateFormat entrada = new SimpleDateFormat(formatoEntrada, Locale.US);
            entrada.setLenient(false);
            return new SimpleDateFormat(formatoSalida, Locale.US).format(entrada.parse(texto.trim()));
        } catch (ParseException | IllegalArgumentException e) {
            return texto;
        }
    }

    public static String capitalize(String texto) {
        return StringIsNullOrEmpty(texto) ? texto : texto.substring(0, 1).toUpperCase(Locale.getDefault()) + texto.substring(1);
    }

    /** Whether the text is a colour Color.parseColor reads: "#RRGGBB" or "#AARRGGBB". */
    public static boolean isHexadecimal(String texto) {
        return texto != null && texto.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");
    }

    /**
     * Whether a payment page must open in the device's browser rather than in the app's WebView:
     * the server asks for it with abrirFuera=true (or 1) in the URL's query.
     */
    public static boolean ParsearUrlPagoDetectarSiAbrirFuera(String url) {
        try {
            String valor = Uri.parse(url).getQueryParameter("abrirFuera");
            return valor != null && (valor.equalsIgnoreCase("true") || valor.equals("1"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Asks the server for the download URL of one of the member's files and hands it to the
     * listener on the main thread; when it cannot, shows why and hands null.
     */
    public static class CargarObtenerUriFichero extends SimpleAsyncTask<Void, Void, String> {

        private final Context ctx;
        private final int idFichero;
        private final OnObtenerUriFicheroListener listener;
        private int error = Excepcion.ERROR_DESCONOCIDO;

        public CargarObtenerUriFichero(Context ctx, int idFichero, OnObtenerUriFicheroListener listener) {
            this.ctx = ctx;
            this.idFichero = idFichero;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... nada) {
            try {
                return ServicioCuenta.ObtenerUriFichero(idFichero, ctx);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            if (url == null)
                MostrarAlertaError(ctx, ctx.getString(ObtenerMensajeErrorPorCodigo(error)), "");
            listener.onUrlObtenida(url);
        }
    }

    /** Downloads image idImagen of the configured centre at its full size into the view. */
    public static void DescargarImagenSinLimitacion(final ImageView imageView, final int idImagen, Activity activity) {
        new SimpleAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... nada) {
                return ObtenerImagenServidor(Config.GetUriCentro(), idImagen);
            }

            @Override
            protected void onPostExecute(Bitmap imagen) {
                if (imagen != null)
                    imageView.setImageBitmap(imagen);
            }
        }.execute();
    }

    /** Image idImagen of the server at direccion (&lt;direccion&gt;/Imagen/&lt;id&gt;); null when there is none. */
    static Bitmap ObtenerImagenServidor(String direccion, int idImagen) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(direccion + "/Imagen/" + idImagen).openConnection();
            try (InputStream entrada = conexion.getInputStream()) {
                return BitmapFactory.decodeStream(entrada);
            } finally {
                conexion.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads image idImagen of the control server (the centres' logos) in the background, scaled to the width and
     * height given to execute (0 keeps the proportion; both 0 keep the size), and hands it to the
     * listener on the main thread.
     */
    public static class CargarImagenFromConfig extends SimpleAsyncTask<Integer, Void, Bitmap> {

        private final String direccion;
        private final int idImagen;
        private final OnImagenCargadaListener listener;

        public CargarImagenFromConfig(Activity activity, int idImagen, OnImagenCargadaListener listener) {
            this.direccion = Config.GetUriControl(activity);
            this.idImagen = idImagen;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Integer... medidas) {
            Bitmap imagen = ObtenerImagenServidor(direccion, idImagen);
            if (imagen == null || (medidas[0] <= 0 && medidas[1] <= 0))
                return imagen;
            int ancho = medidas[0] > 0 ? medidas[0] : Math.max(1, imagen.getWidth() * medidas[1] / imagen.getHeight());
            int alto = medidas[1] > 0 ? medidas[1] : Math.max(1, imagen.getHeight() * medidas[0] / imagen.getWidth());
            return Bitmap.createScaledBitmap(imagen, ancho, alto, true);
        }

        @Override
        protected void onPostExecute(Bitmap imagen) {
            listener.onImagenCargada(new ImagenCargadaEventArgs(imagen));
        }
    }
}
