/*
 * Static helpers the screens share: alert dialogs with a default title, error-code-to-message
 * mapping, and date and time conversion between the server's normal form and the centre's regional
 * one. They also cover image download and scaling through SimpleAsyncTask, initials avatars, QR
 * reading and a few keys in the private "data" preferences. Every image download goes through
 * ObtenerImagenServidor, which turns any failure into null, and each caller decides what null
 * means: an unchanged view, no callback, or a null passed on. The only state kept between calls
 * lives in those preferences and the session.
 */
package es.caldevo.matchpoint.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.text.Normalizer;
import java.util.List;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.ActividadPrincipal;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;

/** Helpers shared by the screens: dialogs, messages, colours, images and small settings. */
public class Utils {

    /**
     * Null and "" both count as empty, but "  " does not, so this returns false for it.
     */
    public static boolean StringIsNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static void cambiarColorStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** The main colour of the context's theme (its attribute colorPrincipal). */
    public static int obtenerColorPrincipal(Context ctx) {
        // Reads one attribute from the context's theme, falling back to opaque black when the
        // theme does not define it. recycle in finally releases the TypedArray even if getColor
        // throws.
        TypedArray valores = ctx.obtainStyledAttributes(new int[]{R.attr.colorPrincipal});
        try {
            return valores.getColor(0, 0xFF000000);
        } finally {
            valores.recycle();
        }
    }

    /**
     * Both builders use the device-default light theme, so progress and alert dialogs look the
     * same on every screen.
     */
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

    /**
     * A null or empty title falls back to the given resource; for example, MostrarAlertaError(ctx,
     * "x", "") is titled with textoError. The OK button has no listener, so it only closes the
     * dialog.
     */
    private static void mostrarAlerta(Context ctx, String mensaje, String titulo, int tituloPorDefecto) {
        ObtenerAlertDialogConTheme(ctx)
                .setTitle(StringIsNullOrEmpty(titulo) ? ctx.getString(tituloPorDefecto) : titulo)
                .setMessage(mensaje)
                .setPositiveButton(R.string.textoBotonOk, null)
                .show();
    }

    /** The text (a string resource) shown for an error code of the server or of the connection. */
    public static int ObtenerMensajeErrorPorCodigo(int codigo) {
        // Matches the exact int code. Any code not listed, ERROR_DESCONOCIDO included, gets the
        // generic unknown-error text.
        switch (codigo) {
            case Excepcion.ERROR_CONEXION: return R.string.errorConexion;
            case 901: return R.string.errorUsuarioContrasenya;
            case 902: return R.string.errorCentroDesconocido;
            case 903: return R.string.errorAccesoInvitado;
            case 1002: return R.string.errorSesionNoIniciada;
            case 904: return R.string.errorUsuarioYaRegistrado;
            case 104: return R.string.errorCargarNiveles;
            case 105: return R.string.errorCargarPosiciones;
            case 201: return R.string.errorSaldoInsuficiente;
            case 202: return R.string.errorCodigoQRDesconocido;
            case 203: return R.string.errorIbanNoValido;
            default: return R.string.textoErrorDesconocido;
        }
    }

    public static void LimpiarCache(Context ctx) {
        // Empties the cache directory but keeps the directory itself, because borrar deletes only
        // what is inside the folder it gets.
        borrar(ctx.getCacheDir());
    }

    private static void borrar(File carpeta) {
        // listFiles returns null for a path that is not a readable directory. That case and a null
        // folder both end the call quietly.
        File[] ficheros = carpeta == null ? null : carpeta.listFiles();
        if (ficheros == null)
            return;
        for (File fichero : ficheros) {
            // Subfolders are emptied before they are deleted, because File.delete refuses a
            // non-empty directory. Its boolean result is not checked.
            if (fichero.isDirectory())
                borrar(fichero);
            fichero.delete();
        }
    }

    public static int obtenerSelectedvenueid(Context ctx) {
        // Read from the private "data" preferences under "selectedvenueid". The value is 0 when it
        // was never set.
        return ctx.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("selectedvenueid", 0);
    }

    public static void setSelectedvenueid(Context ctx, int id) {
        // apply writes to disk in the background, but a read right after still sees the new value
        // through the same in-memory preferences.
        ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("selectedvenueid", id).apply();
    }

    /** A price in euros written as the device's language writes money: "12,50 €" in Spain. */
    public static String FormatearPrecioInternalizacion(double importe) {
        // The currency is fixed to EUR, while the separators and the symbol's place follow the
        // default locale. For example, 12.5 gives "12,50 €" in Spanish and "€12.50" in US English.
        NumberFormat formato = NumberFormat.getCurrencyInstance(Locale.getDefault());
        formato.setCurrency(Currency.getInstance("EUR"));
        return formato.format(importe);
    }

    /**
     * A date in the normal form the server uses (dd/MM/yyyy, one digit accepted) written in the
     * centre's date format; text that is not such a date comes back unchanged.
     */
    public static String StringFechaNormalARegional(String fecha) {
        // Parsing is strict, so "31/02/2024" fails and comes back unchanged. With a centre format
        // of "MM/dd/yyyy", "5/3/2024" gives "03/05/2024".
        return cambiarFormato(fecha, "d/M/yyyy", DatosSesion.GetInternalizacion_FormatoFecha());
    }

    /** A time in the normal form (HH:mm) written as the centre writes times: "19:30", or "7:30 PM" without the 24 h clock. */
    public static String StringHoraNormalARegional(String hora) {
        // With a 12-hour centre, "19:30" becomes "7:30 PM", and the PM marker comes from
        // Locale.US.
        return cambiarFormato(hora, "H:mm", formatoHoraRegional());
    }

    /** The reverse of StringHoraNormalARegional: "7:30 PM" gives "19:30". */
    public static String StringHoraRegionalANormal(String hora) {
        // When the centre uses the 24-hour clock the input pattern is HH:mm, so "7:30 PM" does not
        // parse and is returned unchanged.
        return cambiarFormato(hora, formatoHoraRegional(), "HH:mm");
    }

    /** The time of a date in the normal form, HH:mm. */
    public static String FormateaHora(Date fecha) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(fecha);
    }

    private static String formatoHoraRegional() {
        // The session's 24-hour setting picks the pattern: true gives HH:mm and false gives h:mm
        // a.
        return DatosSesion.GetInternalizacion_FormatoHora24() ? "HH:mm" : "h:mm a";
    }

    private static String cambiarFormato(String texto, String formatoEntrada, String formatoSalida) {
        // Output is formatted with Locale.US, so month names and AM/PM markers are English. Only
        // StringFechaDiaYMes asks for the device's language.
        return cambiarFormato(texto, formatoEntrada, formatoSalida, Locale.US);
    }

    private static String cambiarFormato(String texto, String formatoEntrada, String formatoSalida, Locale idiomaSalida) {
        // Null and "" come back as given without any parsing.
        if (StringIsNullOrEmpty(texto))
            return texto;
        try {
            SimpleDateFormat entrada = new SimpleDateFormat(formatoEntrada, Locale.US);
            // Strict parsing rejects impossible values such as "25:70" instead of rolling them
            // over into the next day.
            entrada.setLenient(false);
            // Surrounding spaces are trimmed first. parse(String) reads from the start and ignores
            // any trailing text, so "19:30x" still reads as 19:30.
            return new SimpleDateFormat(formatoSalida, idiomaSalida).format(entrada.parse(texto.trim()));
        } catch (ParseException | IllegalArgumentException e) {
            return texto;
        }
    }

    public static String capitalize(String texto) {
        // Only the first character changes, following the default locale's case rules, so "ana
        // maría" gives "Ana maría".
        return StringIsNullOrEmpty(texto) ? texto : texto.substring(0, 1).toUpperCase(Locale.getDefault()) + texto.substring(1);
    }

    /** Whether the text is a colour Color.parseColor reads: "#RRGGBB" or "#AARRGGBB". */
    public static boolean isHexadecimal(String texto) {
        // Only six or eight hex digits after "#" pass, so short forms like "#fff" and colour names
        // are rejected.
        return texto != null && texto.matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");
    }

    /**
     * Whether a payment page must open in the device's browser rather than in the app's WebView:
     * the server asks for it with abrirFuera=true (or 1) in the URL's query.
     */
    public static boolean ParsearUrlPagoDetectarSiAbrirFuera(String url) {
        try {
            // Uri.parse(null) throws, and getQueryParameter throws on an opaque URI such as
            // "mailto:x". The catch turns both cases into false.
            String valor = Uri.parse(url).getQueryParameter("abrirFuera");
            // "TRUE" and "True" both count, while "yes" and "2" do not.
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
        /**
         * Starts as the unknown code, so if the call returns null without throwing, the generic
         * message is shown.
         */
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
            // A null url shows the mapped message first, and the listener still receives null, so
            // it must handle null.
            if (url == null)
                MostrarAlertaError(ctx, ctx.getString(ObtenerMensajeErrorPorCodigo(error)), "");
            listener.onUrlObtenida(url);
        }
    }

    /** Shows the selected member's name and photo on the home's profile tab, when the home is open under this screen. */
    public static void CambiarImagenTituloTabPerfil(Activity actividad) {
        // Nothing happens when no home activity is open.
        ActividadPrincipal home = ActividadPrincipal.ObtenerAbierta();
        if (home != null)
            home.MostrarSocioSeleccionado();
    }

    /** The icon of a home link of this type (the profile section it opens). */
    public static void asignarIconoSegunElTipo(Activity actividad, String tipo, ImageView imageView) {
        // Index 0 of the pair is the drawable and index 1 is the string.
        imageView.setImageResource(seccionSegunElTipo(tipo)[0]);
    }

    /** The name of a home link: its own text, or else the name of its type's section. */
    public static void asignarTextoSegunElTipo(Activity actividad, String texto, String tipo, TextView textView) {
        // Null or "" text falls back to the section name; for example, "" with tipo "bonos" shows
        // menuTextoBonos.
        textView.setText(StringIsNullOrEmpty(texto) ? actividad.getString(seccionSegunElTipo(tipo)[1]) : texto);
    }

    /** The icon and the name (resources) of the profile section that a home link of this type opens. */
    private static int[] seccionSegunElTipo(String tipo) {
        // A switch on a null String throws NullPointerException, so tipo must not be null. Any
        // unknown type gets the profile icon and name.
        switch (tipo) {
            case "saldo": return new int[]{R.drawable.icon_moneda, R.string.perfilMEnuSaldo};
            case "bonos": return new int[]{R.drawable.icono_voucher, R.string.menuTextoBonos};
            case "cuotas": return new int[]{R.drawable.icon_fees, R.string.perfilTextCuotas};
            case "niveles": return new int[]{R.drawable.icono_levels, R.string.partidasTextoNiveles};
            case "wallet": return new int[]{R.drawable.icon_tarjeta_credito, R.string.PerfilTextoMediosDePAgo};
            default: return new int[]{R.drawable.icon_user, R.string.menuTextoPerfil};
        }
    }

    /** Downloads image idImagen of the configured centre at its full size into the view. */
    public static void DescargarImagenSinLimitacion(final ImageView imageView, final int idImagen, Activity activity) {
        // Passes a listener that does nothing. Unlike DescargarImagen, no resizing is applied.
        DescargarImagenConDelegado(imageView, idImagen, activity, imagen -> { });
    }

    /** Image idImagen of the server at direccion (&lt;direccion&gt;/Imagen/&lt;id&gt;); null when there is none. */
    static Bitmap ObtenerImagenServidor(String direccion, int idImagen) {
        try {
            // This is a blocking network call. Every caller here runs it inside doInBackground,
            // off the main thread.
            HttpURLConnection conexion = (HttpURLConnection) new URL(direccion + "/Imagen/" + idImagen).openConnection();
            try (InputStream entrada = conexion.getInputStream()) {
                // decodeStream returns null for data that is not an image, so a non-image answer
                // gives null just like a failed connection.
                return BitmapFactory.decodeStream(entrada);
            } finally {
                // try-with-resources closes the stream first, and then disconnect releases the
                // connection on every path.
                conexion.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Now, as the alerts keep the time they arrived. */
    public static String ObtenerFechaActual() {
        // Uses the device's local time zone. In this pattern, sorting the text sorts the times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Keeps the device's new push token: the next sign-in hands it to the centre. */
    public static void ActualizarIdDispositivo(String idDispositivo, Context ctx) {
        // Kept both in the session and under "deviceId" in "data", so the token survives an app
        // restart.
        DatosSesion.SetId_Dispositivo(idDispositivo);
        ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("deviceId", idDispositivo).apply();
    }

    /** The text of the QR code in the image, or null when it shows none. */
    public static String LeerCodigoQR(Bitmap imagen) {
        int ancho = imagen.getWidth();
        int alto = imagen.getHeight();
        // Needs one int per pixel, so a 1000x1000 image takes 1,000,000 ints, about 4 MB.
        int[] pixeles = new int[ancho * alto];
        imagen.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        try {
            // The pixels are turned into luminance and then a black-and-white matrix, which
            // QRCodeReader decodes. Only QR codes are read, not other barcode types.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(ancho, alto, pixeles)))).getText();
        } catch (ReaderException e) {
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
            // The address is read when the task is built, not when it runs.
            this.direccion = Config.GetUriControl(activity);
            this.idImagen = idImagen;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Integer... medidas) {
            Bitmap imagen = ObtenerImagenServidor(direccion, idImagen);
            // Must be called as execute(ancho, alto), since passing fewer than two values throws
            // inside doInBackground. When both values are 0 or below, the image is returned
            // unscaled.
            if (imagen == null || (medidas[0] <= 0 && medidas[1] <= 0))
                return imagen;
            // A missing side keeps the proportion. For a 400x200 image, execute(100, 0) gives 100
            // wide and 200*100/400 = 50 high. Integer division truncates, and max(1, …) keeps a
            // side from becoming 0.
            int ancho = medidas[0] > 0 ? medidas[0] : Math.max(1, imagen.getWidth() * medidas[1] / imagen.getHeight());
            int alto = medidas[1] > 0 ? medidas[1] : Math.max(1, imagen.getHeight() * medidas[0] / imagen.getWidth());
            // When both sides are given, the image is scaled to exactly that size even if its
            // proportion changes.
            return Bitmap.createScaledBitmap(imagen, ancho, alto, true);
        }

        @Override
        protected void onPostExecute(Bitmap imagen) {
            // Delivered even when imagen is null, so the listener must check GetImagen.
            listener.onImagenCargada(new ImagenCargadaEventArgs(imagen));
        }
    }

    /** A member's avatar when there is no photo: the initials of the name on a disc of the centre's colour. */
    public static Bitmap ObtenerAvatar(Context ctx, String nombre) {
        // The avatar is a fixed 200x200 bitmap, whatever the screen density.
        int lado = 200;
        Bitmap avatar = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
        pintura.setColor(obtenerColorPrincipal(ctx));
        // The circle is inscribed in the square. The corners stay transparent because a new
        // ARGB_8888 bitmap starts transparent.
        canvas.drawCircle(lado / 2f, lado / 2f, lado / 2f, pintura);
        StringBuilder iniciales = new StringBuilder();
        // Takes at most two initials, from the first two words: "ana maría lópez" gives "AM". A
        // null or blank name splits into one empty word, so no text is drawn.
        for (String palabra : (nombre == null ? "" : nombre).trim().split("\\s+"))
            if (!palabra.isEmpty() && iniciales.length() < 2)
                iniciales.append(Character.toUpperCase(palabra.charAt(0)));
        pintura.setColor(Color.WHITE);
        // The text is 40% of the side, which is 80 px.
        pintura.setTextSize(lado * 0.4f);
        pintura.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the letters sit centred vertically.
        canvas.drawText(iniciales.toString(), lado / 2f, lado / 2f - (pintura.descent() + pintura.ascent()) / 2, pintura);
        return avatar;
    }

    /** Downloads image idImagen of the configured centre (a member's photo) into the view, at most 480 px a side. */
    public static void DescargarImagen(final ImageView imageView, final int idImagen, Context ctx) {
        new SimpleAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... nada) {
                // Photos come from the centre's server, while CargarImagenFromConfig fetches logos
                // from the control server.
                Bitmap imagen = ObtenerImagenServidor(Config.GetUriCentro(), idImagen);
                return imagen == null ? null : resizeImageWithAspectRatio(imagen, 480);
            }

            @Override
            protected void onPostExecute(Bitmap imagen) {
                // A failed download leaves whatever the view showed before, such as the avatar
                // DescargarImagenUsuario sets first.
                if (imagen != null)
                    imageView.setImageBitmap(imagen);
            }
        }.execute();
    }

    /** The image scaled down, keeping its proportion, so that its longer side is at most maximo; a smaller one stays. */
    public static Bitmap resizeImageWithAspectRatio(Bitmap imagen, int maximo) {
        // Compares only the longer side. A 960x480 photo with maximo 480 gives 480x240, and a
        // 300x200 one comes back as the same object, not a copy.
        int mayor = Math.max(imagen.getWidth(), imagen.getHeight());
        if (mayor <= maximo)
            return imagen;
        // Uses integer math: 1000x333 at 480 gives 480 and 333*480/1000 = 159, with 159.84
        // truncated. max(1, …) prevents a zero side for very thin images.
        return Bitmap.createScaledBitmap(imagen, Math.max(1, imagen.getWidth() * maximo / mayor),
                Math.max(1, imagen.getHeight() * maximo / mayor), true);
    }

    /** The drawable named prefijo + the name (lower case, no accents, "_" for other signs), else the one named porDefecto. */
    private static int drawableSegunNombre(Context ctx, String prefijo, String nombre, String porDefecto) {
        // NFD splits accents from their letters, \p{M} removes the accents, and each run of other
        // characters becomes one "_". For example, "Pádel Indoor" gives "padel_indoor". A null
        // name becomes "".
        String limpio = Normalizer.normalize(nombre == null ? "" : nombre, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", "_");
        // getIdentifier returns 0 when no drawable has the name, and that 0 triggers the fallback
        // name.
        int id = ctx.getResources().getIdentifier(prefijo + limpio, "drawable", ctx.getPackageName());
        return id != 0 ? id : ctx.getResources().getIdentifier(porDefecto, "drawable", ctx.getPackageName());
    }

    /** Shows the background picture of the sport tipo (fondo_<tipo>, else the generic fondo_deporte). */
    public static void asignarImagenFondoSegunElTipo(Context ctx, String tipo, String nombre, ImageView imageView) {
        imageView.setImageResource(drawableSegunNombre(ctx, "fondo_", tipo, "fondo_deporte"));
        // The content description gets the sport's display name, so screen readers announce it.
        imageView.setContentDescription(nombre);
    }

    /** The logo of the external rating system (logo_rating_<sistema>, else the generic logo_rating_externo). */
    public static Drawable obtenerIdLogoRatingExterno(String sistema, Context ctx) {
        // Context.getDrawable throws Resources.NotFoundException for id 0, so the generic logo
        // drawable must exist.
        return ctx.getDrawable(drawableSegunNombre(ctx, "logo_rating_", sistema, "logo_rating_externo"));
    }

    public static void setWidth(View view, int ancho) {
        // getLayoutParams is null until the view has layout params, and the next line would then
        // throw, so call this only after the view is added or has params set.
        ViewGroup.LayoutParams parametros = view.getLayoutParams();
        parametros.width = ancho;
        view.setLayoutParams(parametros);
    }

    /** Places the view (a child of a RelativeLayout or other margin layout) izquierda px from its parent's left edge. */
    public static void setPosition(View view, int izquierda) {
        // The cast throws ClassCastException when the view's params carry no margins. Setting the
        // params back makes the layout run again.
        ViewGroup.MarginLayoutParams parametros = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        parametros.leftMargin = izquierda;
        view.setLayoutParams(parametros);
    }

    /**
     * Receives the index in niveles of the tab that was just marked.
     */
    public interface OnNivelSeleccionado {
        void onOpcionSeleccionada(int indice);
    }

    /**
     * Fills the horizontal LinearLayout idLayout of the activity with one tab per sport (its name
     * and level), marks the tab at indiceSeleccionado (the first when out of range) and reports it
     * to the listener at once; a tap on another tab marks it and reports it.
     */
    public static void CargarNivelesEnLinearLayoutHorizontalmente(List<RegistroListadoNivelesDeportes> niveles, int idLayout, Context ctx,
                                                                  int indiceSeleccionado, final OnNivelSeleccionado listener) {
        // ctx must be the Activity that contains idLayout, because any other Context throws
        // ClassCastException here.
        final LinearLayout contenedor = ((Activity) ctx).findViewById(idLayout);
        // Old tabs are removed first, so calling this again with new levels replaces the tabs
        // instead of adding to them.
        contenedor.removeAllViews();
        final int colorPrincipal = obtenerColorPrincipal(ctx);
        // Converts 12 dp to pixels. On a density-3 screen that is 36 px at the sides and 18 px at
        // the top and bottom.
        int relleno = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        for (int i = 0; i < niveles.size(); i++) {
            // A final copy of i is needed because the click listener uses it after the loop has
            // moved on.
            final int indice = i;
            TextView pestanya = new TextView(ctx);
            pestanya.setText(niveles.get(i).GetNombreDeporte() + "\n" + niveles.get(i).GetNivel());
            pestanya.setGravity(Gravity.CENTER);
            pestanya.setPadding(relleno, relleno / 2, relleno, relleno / 2);
            pestanya.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    marcarPestanya(contenedor, indice, colorPrincipal);
                    listener.onOpcionSeleccionada(indice);
                }
            });
            contenedor.addView(pestanya);
        }
        if (niveles.isEmpty())
            return;
        // An out-of-range index falls back to the first tab; for example, with 3 sports, 5 or -1
        // start on tab 0.
        int inicial = indiceSeleccionado >= 0 && indiceSeleccionado < niveles.size() ? indiceSeleccionado : 0;
        marcarPestanya(contenedor, inicial, colorPrincipal);
        // The listener is called once here, before any tap.
        listener.onOpcionSeleccionada(inicial);
    }

    private static void marcarPestanya(LinearLayout contenedor, int seleccionada, int colorPrincipal) {
        for (int i = 0; i < contenedor.getChildCount(); i++) {
            // Every child is cast to TextView, so only the tabs added by the loader above may be
            // in the container.
            TextView pestanya = (TextView) contenedor.getChildAt(i);
            pestanya.setBackgroundColor(i == seleccionada ? colorPrincipal : Color.TRANSPARENT);
            pestanya.setTextColor(i == seleccionada ? Color.WHITE : Color.DKGRAY);
        }
    }

    /** The name of an external rating system to show (its code as the server gives it, first letter in capitals). */
    public static String obtenerNombreRatingExterno(String sistema, Context ctx) {
        return obtenerNombreRatingExterno(sistema, ctx, false);
    }

    /** As above; with mayusculas the whole name in capitals. */
    public static String obtenerNombreRatingExterno(String sistema, Context ctx, boolean mayusculas) {
        // Null becomes "" and surrounding spaces are dropped before the case change.
        String nombre = sistema == null ? "" : sistema.trim();
        return mayusculas ? nombre.toUpperCase(Locale.getDefault()) : capitalize(nombre);
    }

    /** The day of a date in the normal form (dd/MM/yyyy) as the centre writes dates, with no time. */
    public static String StringFechaSoloDia(String fecha) {
        // Gives the same result as StringFechaNormalARegional, whose centre format already holds
        // only the date.
        return StringFechaNormalARegional(fecha);
    }

    /** The day and month of a date in the normal form, the month in the device's language: "16/12/2024" gives "16 dic" in Spanish. */
    public static String StringFechaDiaYMes(String fecha) {
        // The output pattern uses d, so "5/3/2024" shows the day as 5 with no leading zero. The
        // month name follows the default locale.
        return cambiarFormato(fecha, "d/M/yyyy", "d MMM", Locale.getDefault());
    }

    /** Each word with its first letter in capitals and the rest in small letters: "ANA garcía" gives "Ana García". */
    public static String CapitalizarString(String texto) {
        if (StringIsNullOrEmpty(texto))
            return texto;
        // Splits on single spaces with limit -1, so doubled and trailing spaces survive; "ANA
        // garcía " keeps both its double space and its trailing space.
        String[] palabras = texto.toLowerCase(Locale.getDefault()).split(" ", -1);
        for (int i = 0; i < palabras.length; i++)
            palabras[i] = capitalize(palabras[i]);
        return String.join(" ", palabras);
    }

    /**
     * The two arrays are matched by index, with position i holding the server's word and its
     * string resource. They must keep the same order and length.
     */
    private static final String[] SEXOS_PARTIDA = {"mixto", "femenino", "masculino"};
    private static final int[] SEXOS_PARTIDA_TEXTO = {R.string.partidasTextoSexoMixto, R.string.partidasTextoSexoFemenino, R.string.partidasTextoSexoMasculino};

    /** The sex of a match as the server writes it (mixto, femenino, masculino) in the app's language; another value comes back unchanged. */
    public static String ObtenerSexoTraducido(String sexo, Context ctx) {
        for (int i = 0; i < SEXOS_PARTIDA.length; i++)
            if (SEXOS_PARTIDA[i].equalsIgnoreCase(sexo))
                return ctx.getString(SEXOS_PARTIDA_TEXTO[i]);
        return sexo;
    }

    /** The reverse of ObtenerSexoTraducido: the server's word for a sex shown in the app's language. */
    public static String ObtenerSexoSinTraducir(String sexo, Context ctx) {
        for (int i = 0; i < SEXOS_PARTIDA.length; i++)
            if (ctx.getString(SEXOS_PARTIDA_TEXTO[i]).equals(sexo))
                return SEXOS_PARTIDA[i];
        return sexo;
    }

    /** A member's picture: the initials avatar of the name, replaced by the photo idImagen when there is one. */
    public static void DescargarImagenUsuario(String nombre, ImageView imageView, int idImagen, Activity activity) {
        // The avatar is set first so the view shows something during the download, and the photo
        // replaces it only when it arrives.
        imageView.setImageBitmap(ObtenerAvatar(activity, nombre));
        // An id of 0 or below means there is no photo to fetch.
        if (idImagen > 0)
            DescargarImagen(imageView, idImagen, activity);
    }

    /** Downloads image idImagen into the view; a tap on the view then shows it at full size in a dialog. */
    public static void DescargarImagenConVisualizacionAmpliada(final ImageView imageView, int idImagen, Context ctx) {
        DescargarImagenConDelegado(imageView, idImagen, ctx, new OnImagenDescargadaListener() {
            @Override
            public void onImagenDescargada(final Bitmap bitmap) {
                // The tap handler is attached only once the bitmap exists, and it shows that same
                // bitmap.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new view is built from the tapped view's context on each tap, and
                        // adjustViewBounds keeps the image's proportion.
                        ImageView ampliada = new ImageView(v.getContext());
                        ampliada.setImageBitmap(bitmap);
                        ampliada.setAdjustViewBounds(true);
                        ObtenerAlertDialogConTheme(v.getContext()).setView(ampliada).setPositiveButton(R.string.textoBotonOk, null).show();
                    }
                });
            }
        });
    }

    /** Downloads image idImagen of the configured centre into the view and then tells the listener; nothing when there is none. */
    public static void DescargarImagenConDelegado(final ImageView imageView, final int idImagen, Context ctx, final OnImagenDescargadaListener listener) {
        new SimpleAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... nada) {
                // Fetches the image at full size, with no scaling.
                return ObtenerImagenServidor(Config.GetUriCentro(), idImagen);
            }

            @Override
            protected void onPostExecute(Bitmap imagen) {
                // With no bitmap, the view keeps its image and the listener is not called.
                if (imagen == null)
                    return;
                imageView.setImageBitmap(imagen);
                listener.onImagenDescargada(imagen);
            }
        }.execute();
    }

    /** Lets a sheet added over the screen's content keep clear of the status and navigation bars when the window draws under them. */
    public static void ajustarPosicionMenuLateralConRespectoStatusBar(View vista) {
        // fitsSystemWindows gives the view padding for the system bars. requestApplyInsets asks
        // for the insets to be sent again, in case the view was attached after the first dispatch.
        vista.setFitsSystemWindows(true);
        vista.requestApplyInsets();
    }
}
