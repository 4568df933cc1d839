/*
 * Runs ActividadLogin under Robolectric with the generic app types, which are chosen by writing
 * the "tipo_app" meta-data before the activity is built. Every test uses a local ServidorPrueba
 * started from the same login-enabled data and closed by try-with-resources. A test sets the type
 * and may seed saved centres in the "centros" database or the "data" preferences, in that order,
 * before building the activity. It then drives the connect dialog by name, code or QR, or the
 * saved-centres grid. Server replies arrive asynchronously, so esperar polls until Config reports
 * the chosen centre.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.ServidorPrueba.esperar;
import static es.caldevo.matchpoint.appclient.PruebaLogin.GUID;
import static es.caldevo.matchpoint.appclient.PruebaLogin.GUID_RIBERA;
import static es.caldevo.matchpoint.appclient.PruebaLogin.alerta;
import static es.caldevo.matchpoint.appclient.PruebaLogin.datos;
import static es.caldevo.matchpoint.appclient.PruebaLogin.esperarLogin;
import static es.caldevo.matchpoint.appclient.PruebaLogin.mensaje;
import static es.caldevo.matchpoint.appclient.PruebaLogin.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.camara.Camara;

/** The generic apps (tipo_app generica, aiprofessor, euroindoor): finding a centre and the saved centres. */
@RunWith(RobolectricTestRunner.class)
public class ActividadLoginGenericaTest {

    /**
     * Server data shared by every test in this file, built by PruebaLogin.datos with only login
     * enabled.
     */
    private static final String DATOS = datos("\"disponibleLogin\": true");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camara.ponerDelante is static, so a QR image left in front of the camera by an earlier
        // test is cleared here before the next test starts.
        Camara.ponerDelante(null);
    }

    /**
     * Writes the app type into the mutable PackageInfo held by the shadow package manager, which
     * is where the app's own meta-data lookups read it; it has to run before the activity is
     * built.
     */
    private void tipo(String tipoApp) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("tipo_app", tipoApp);
    }

    private ActividadLogin iniciarGenerica() {
        // Waiting for the favourites grid to exist is how a test knows the generic screen has been
        // inflated after setup.
        ActividadLogin actividad = Robolectric.buildActivity(ActividadLogin.class).setup().get();
        esperar(() -> actividad.findViewById(R.id.generica_gridViewFavoritos) != null);
        return actividad;
    }

    /** Connect → option → search for texto. */
    private static void buscar(ActividadLogin actividad, int idOpcion, String texto) {
        // alerta() is called again after the option click rather than held in a variable, so the
        // search field and button come from whichever dialog is showing by then.
        actividad.buttonConectar_Click(null);
        alerta().findViewById(idOpcion).performClick();
        ((EditText) alerta().findViewById(R.id.alertaSearch_editText)).setText(texto);
        alerta().findViewById(R.id.alertaSearch_botonBuscar).performClick();
    }

    private static ListView centrosEncontrados() {
        // The search reply comes back asynchronously, so this polls until a dialog holding the
        // results list is showing.
        esperar(() -> alerta() != null && alerta().findViewById(R.id.alertaCentrosConectar_listView) != null);
        return alerta().findViewById(R.id.alertaCentrosConectar_listView);
    }

    private static void esperarCentro(ActividadLogin actividad, String nombre) {
        esperarLogin(actividad);
        // Config holds static state, so the name it reports is that of the centre the app actually
        // switched to.
        assertEquals(nombre, Config.GetNombreCentro());
    }

    /** Saves centres as if opened before, oldest first; Club Prueba with its logo 1, Pádel Ribera with none on the server. */
    private void guardados(String... guids) {
        // Opens the same database name and version that the app opens, so the app reads these rows
        // as its saved centres.
        SQLiteDatabase bd = new AdminSQLiteCentros(app, "centros", null, 1).getWritableDatabase();
        for (String guid : guids) {
            ContentValues fila = new ContentValues();
            fila.put("tema", "verde");
            // Any guid other than GUID is named Pádel Ribera, so this helper only suits GUID and
            // GUID_RIBERA.
            fila.put("nombre", guid.equals(GUID) ? "Club Prueba" : "Pádel Ribera");
            fila.put("guid", guid);
            fila.put("id_logo", guid.equals(GUID) ? 1 : 0);
            bd.insert("centro", null, fila);
        }
        bd.close();
    }

    private static Bitmap codigoQR(String texto) throws Exception {
        // Encodes the text as a 200×200 QR matrix and paints each module black or white into an
        // ARGB bitmap, pixel by pixel, so Camara can be handed a frame as if the camera had seen
        // it.
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap imagen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                imagen.setPixel(x, y, matriz.get(x, y) ? Color.BLACK : Color.WHITE);
        return imagen;
    }

    @Test
    public void buscarUnCentroPorNombreEntrarYVolverALaPantallaGenerica() throws Exception {
        tipo("generica");
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            // With no saved centres the favourites grid starts hidden.
            assertEquals(View.GONE, actividad.findViewById(R.id.generica_gridViewFavoritos).getVisibility());

            buscar(actividad, R.id.alertaOpcionesConectar_botonNombre, "rib");
            // "rib" has three characters, one short of the minimum, so the message appears at once
            // without a server call and is asserted without waiting.
            assertEquals(app.getString(R.string.textoMinimoCuatroCaracteres), mensaje());
            buscar(actividad, R.id.alertaOpcionesConectar_botonNombre, "Gimnasio Norte");
            // A name of valid length goes to the server, so the "no centres" message has to be
            // waited for.
            esperar(() -> mensaje().equals(app.getString(R.string.textoNoHayCentrosConNombre)));

            // The lowercase text finds exactly one centre in the server data.
            buscar(actividad, R.id.alertaOpcionesConectar_botonNombre, "ribera");
            ListView lista = centrosEncontrados();
            assertEquals(1, lista.getAdapter().getCount());
            lista.performItemClick(null, 0, 0);
            esperarCentro(actividad, "Pádel Ribera");

            // Going back from the centre's login returns to the generic screen, where the centre
            // just opened now appears as a saved entry: one item, now visible.
            actividad.onBackPressed();
            GridView guardados = actividad.findViewById(R.id.generica_gridViewFavoritos);
            assertNotNull(guardados);
            assertEquals(1, guardados.getAdapter().getCount());
            assertEquals(View.VISIBLE, guardados.getVisibility());
        }
    }

    @Test
    public void conectarPorCodigo() throws Exception {
        tipo("generica");
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            buscar(actividad, R.id.alertaOpcionesConectar_botonCodigo, "PRU");
            // "PRU" is under the minimum length for codes and is rejected locally, with no wait.
            assertEquals(app.getString(R.string.textoMinimoCuatroCaracteresCodigo), mensaje());

            buscar(actividad, R.id.alertaOpcionesConectar_botonCodigo, "NOEXISTE");
            esperar(() -> mensaje().equals(app.getString(R.string.errorCentroDesconocido)));
            pulsar(AlertDialog.BUTTON_POSITIVE);
            // After the unknown-code error is accepted, the generic screen is still visible, so
            // this error does not close the app.
            assertEquals(View.VISIBLE, actividad.findViewById(R.id.generica_scrollView).getVisibility());

            // The lowercase code still reaches Club Prueba.
            buscar(actividad, R.id.alertaOpcionesConectar_botonCodigo, "prueba");
            esperarCentro(actividad, "Club Prueba");
        }
    }

    @Test
    public void conectarPorQRPideLaCamaraYLeeElGuidDelCentro() throws Exception {
        tipo("generica");
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            actividad.buttonConectar_Click(null);
            alerta().findViewById(R.id.alertaOpcionesConectar_botonQR).performClick();
            // Without camera permission the QR option shows a message instead of opening the
            // camera dialog.
            assertEquals(app.getString(R.string.textoDebesDarAccesoCamara), mensaje());

            // Granting the permission through the shadow application makes the second attempt open
            // the camera view.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            actividad.buttonConectar_Click(null);
            alerta().findViewById(R.id.alertaOpcionesConectar_botonQR).performClick();
            assertNotNull(alerta().findViewById(R.id.alertaQR_imageViewCamara));
            // The app reads the guid from this frame and connects to the centre it names.
            Camara.ponerDelante(codigoQR(GUID_RIBERA));
            esperarCentro(actividad, "Pádel Ribera");
        }
    }

    @Test
    public void aiProfessorBuscaSoloEnSuGrupo() throws Exception {
        tipo("aiprofessor");
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            buscar(actividad, R.id.alertaOpcionesConectar_botonNombre, "ribera");
            // For aiprofessor, Ribera, which the generic type finds, is not returned; only centres
            // of its own group are listed.
            esperar(() -> mensaje().equals(app.getString(R.string.textoNoHayCentrosConNombre)));

            buscar(actividad, R.id.alertaOpcionesConectar_botonNombre, "prueba");
            ListView lista = centrosEncontrados();
            assertEquals(1, lista.getAdapter().getCount());
            lista.performItemClick(null, 0, 0);
            esperarCentro(actividad, "Club Prueba");
        }
    }

    @Test
    public void euroindoorListaSuGrupoNadaMasEmpezar() throws Exception {
        tipo("euroindoor");
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            // For euroindoor the results list opens as soon as the app starts, with no search, and
            // holds only Ribera.
            ListView lista = centrosEncontrados();
            assertEquals(1, lista.getAdapter().getCount());
            lista.performItemClick(null, 0, 0);
            esperarCentro(actividad, "Pádel Ribera");
        }
    }

    @Test
    public void losCentrosGuardadosSeAbrenYSeBorranTrasConfirmar() throws Exception {
        tipo("generica");
        // Without this explicit false, a start with saved centres goes straight into the last one,
        // as omitirLaPaginaEntraSoloEnElUltimoCentro shows.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("omitir_pantalla_generica", false).commit();
        guardados(GUID, GUID_RIBERA);
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            ActividadLogin actividad = iniciarGenerica();
            GridView grid = actividad.findViewById(R.id.generica_gridViewFavoritos);
            assertEquals(2, grid.getAdapter().getCount());

            // Ribera was saved last and sits at position 0, so the grid lists the newest centre
            // first.
            View ribera = grid.getAdapter().getView(0, null, grid);
            actividad.buttonBorrarCentro_Click(ribera.findViewById(R.id.slider_buttonEliminar));
            // Declining the confirmation leaves both centres in place.
            pulsar(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(2, ((GridView) actividad.findViewById(R.id.generica_gridViewFavoritos)).getAdapter().getCount());
            actividad.buttonBorrarCentro_Click(ribera.findViewById(R.id.slider_buttonEliminar));
            pulsar(AlertDialog.BUTTON_POSITIVE);
            grid = actividad.findViewById(R.id.generica_gridViewFavoritos);
            // Accepting removes Ribera, so the single remaining row is Club Prueba, which the
            // click below opens.
            assertEquals(1, grid.getAdapter().getCount());

            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            esperarCentro(actividad, "Club Prueba");
        }
    }

    private static Bitmap logo(View fila) {
        Drawable logo = ((ImageView) fila.findViewById(R.id.slider_imageViewItemCentroLogo)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable, counts as no logo.
        return logo instanceof BitmapDrawable ? ((BitmapDrawable) logo).getBitmap() : null;
    }

    @Test
    public void unaFilaReutilizadaNoTomaElLogoDeSuCentroAnterior() throws Exception {
        tipo("generica");
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("omitir_pantalla_generica", false).commit();
        guardados(GUID, GUID_RIBERA);
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            GridView grid = iniciarGenerica().findViewById(R.id.generica_gridViewFavoritos);
            // The row made for position 1 (Club Prueba, logo 1) is recycled for position 0
            // (Ribera, no logo), then a new row is made for position 1.
            View fila = grid.getAdapter().getView(1, null, grid);
            grid.getAdapter().getView(0, fila, grid);
            View otra = grid.getAdapter().getView(1, null, grid);
            // Logos load one after another, so once the last row has its logo the recycled row's loads have ended.
            esperar(() -> logo(otra) != null);
            // A logo load that was started for Club Prueba must not land on the row that now shows
            // Ribera.
            assertNull(logo(fila));
        }
    }

    @Test
    public void omitirLaPaginaEntraSoloEnElUltimoCentro() throws Exception {
        tipo("generica");
        guardados(GUID, GUID_RIBERA);
        try (ServidorPrueba s = ServidorPrueba.iniciar(DATOS, app)) {
            // Built without iniciarGenerica, since this start is expected to enter a centre rather
            // than show the grid.
            ActividadLogin actividad = Robolectric.buildActivity(ActividadLogin.class).setup().get();
            // Centres are saved and the skip preference is unset, so the app enters the most
            // recently saved one, Pádel Ribera, records the preference as true and shows no
            // dialog.
            esperarCentro(actividad, "Pádel Ribera");
            assertTrue(app.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("omitir_pantalla_generica", false));
            assertNull(alerta());
        }
    }
}
