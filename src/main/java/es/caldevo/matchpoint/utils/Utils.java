package es.caldevo.matchpoint.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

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
import java.util.Date;
import java.util.Locale;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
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
            case 904: return R.string.errorUsuarioYaRegistrado;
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

    /** Now, as the alerts keep the time they arrived. */
    public static String ObtenerFechaActual() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Keeps the device's new push token: the next sign-in hands it to the centre. */
    public static void ActualizarIdDispositivo(String idDispositivo, Context ctx) {
        DatosSesion.SetId_Dispositivo(idDispositivo);
        ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("deviceId", idDispositivo).apply();
    }

    /** The text of the QR code in the image, or null when it shows none. */
    public static String LeerCodigoQR(Bitmap imagen) {
        int ancho = imagen.getWidth();
        int alto = imagen.getHeight();
        int[] pixeles = new int[ancho * alto];
        imagen.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        try {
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
