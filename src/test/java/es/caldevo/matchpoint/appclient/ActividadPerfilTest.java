/*
 * Drives the member profile screen, ActividadPerfil, through each of its jobs in a Robolectric run
 * on a 1000x1200 dp screen. Each test starts its own ServidorPrueba with iniciar, sometimes
 * passing key=value overrides such as extra debts or configuration flags, and closes it with
 * try-with-resources. Screens are opened with abrir, either from a started Intent or from a
 * section name. They are moved through with the PerfilPrueba helpers menu, elegir, boton, fila,
 * etiqueta and tras, and esperar is called after each action that talks to the server before
 * anything is asserted. The page in front is read as the index of viewFlipper's displayed child.
 * Every purchase that reaches child 28 is finished with paginaDePago before its effect is checked
 * through ServicioCuenta or saldo.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.PerfilPrueba.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.camara.Camara;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.QR.QRCodeEncoder;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionDisponibilidadAvisoPartidas;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

/** The jobs of the profile screen, each driven as a member does it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1200dp")
public class ActividadPerfilTest {

    /**
     * Each profile link on the home opens the profile on a fixed page, and a profile opened on
     * such a page must finish on the first back press.
     */
    @Test
    public void seAbreDesdeElHomeEnCadaSeccionYVuelve() throws Exception {
        try (ServidorPrueba s = iniciar("configuracion.disponibleControlCuotas=false")) {
            // The home needs the esHome extra, and its link list fills after the server answers,
            // so the test waits until exactly five rows exist, one per entry of paginas.
            ActividadPrincipal home = Robolectric.buildActivity(ActividadPrincipal.class, new Intent().putExtra("esHome", true)).setup().get();
            RecyclerView enlaces = home.findViewById(R.id.principal_recyclerViewEnlaces);
            ServidorPrueba.esperar(() -> enlaces.getChildCount() == 5);
            // Link i must land on flipper child paginas[i]: link 0 on child 1, link 2 on child 10
            // and link 4 on child 22. The configuration override above turns off cuota control for
            // this test.
            int[] paginas = {1, 6, 10, 3, 22};
            for (int i = 0; i < paginas.length; i++) {
                enlaces.getChildAt(i).performClick();
                ActividadPerfil perfil = abrir(shadowOf(home).getNextStartedActivity());
                assertEquals(paginas[i], perfil.viewFlipper.getDisplayedChild());
                perfil.onBackPressed();
                assertTrue(perfil.isFinishing());
            }

            // Opened from the member header, the profile starts on child 0, where the grid lists
            // 10 classes. A page reached from the menu then takes one back press to return to
            // child 0 without finishing, and a second press to finish.
            home.findViewById(R.id.principal_linearLayoutSocio).performClick();
            ActividadPerfil perfil = abrir(shadowOf(home).getNextStartedActivity());
            assertEquals(10, ((GridView) perfil.findViewById(R.id.principal_gridViewClases)).getCount());
            menu(perfil, R.string.menuTextoBonos);
            assertEquals(10, perfil.viewFlipper.getDisplayedChild());
            perfil.onBackPressed();
            assertEquals(0, perfil.viewFlipper.getDisplayedChild());
            assertFalse(perfil.isFinishing());
            perfil.onBackPressed();
            assertTrue(perfil.isFinishing());
        }
    }

    /**
     * Personal data is loaded, changed in the form and in dialogs, saved, and then read back from
     * the server by reopening the screen.
     */
    @Test
    public void datosPersonalesSeCarganCambianYGuardan() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir("Perfil");
            assertEquals("Ana", texto(perfil, R.id.perfil_editTextNombre));
            assertEquals("600111222", texto(perfil, R.id.perfil_editTextMovil));
            assertEquals("+34", texto(perfil, R.id.perfil_textViewMovilPrefijo));

            ((EditText) perfil.findViewById(R.id.perfil_editTextNombre)).setText("Anabel");
            // Choosing Portugal in the country alert sets the landline prefix to +351. The reload
            // at the end expects the mobile prefix, which starts at +34, to read +351 as well.
            perfil.buttonALertaPaises_Click(null);
            elegir("Portugal");
            assertEquals("+351", texto(perfil, R.id.perfil_textViewTelefonoPrefijo));
            perfil.buttonElegirFecha_Click(null);
            DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so month 4 is May and the field must read
            // 06/05/2001.
            fecha.updateDate(2001, 4, 6);
            fecha.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // A condition that is already true still lets esperar run pending work once, so the
            // date listener has written the field before it is read.
            ServidorPrueba.esperar(() -> true);
            assertEquals("06/05/2001", texto(perfil, R.id.perfil_editTextFechaNacimiento));

            // Camera permission and a mounted external storage are set first, so that choosing
            // Hacer foto starts an ACTION_IMAGE_CAPTURE intent for a result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            perfil.buttonCambiarFotografia_Click(null);
            elegir(perfil.getString(R.string.PerfilTextoHacerFoto));
            Intent camara = shadowOf(perfil).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
            // The photo is supplied by writing a 300x200 JPEG to the file tmp in the external
            // cache dir. Then RESULT_OK is delivered with null data, so the screen has to read the
            // picture from that file; afterwards the image view's tag holds a non-empty value.
            try (FileOutputStream foto = new FileOutputStream(new File(perfil.getExternalCacheDir(), "tmp"))) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, foto);
            }
            shadowOf(perfil).receiveResult(camara, ActividadPerfil.RESULT_OK, null);
            assertTrue(perfil.findViewById(R.id.perfil_imageViewFotografia).getTag().toString().length() > 0);

            // Saving finishes the screen and sets the session's selected user name to the full
            // name Anabel Gil Paz. Reopening Perfil confirms that the name, the date and the
            // prefix came back from the server.
            perfil.buttonActualizarPerfil_Click(null);
            esperar(perfil);
            assertTrue(perfil.isFinishing());
            assertEquals("Anabel Gil Paz", DatosSesion.GetNombreUsuarioSeleccionado());
            perfil = abrir("Perfil");
            assertEquals("Anabel", texto(perfil, R.id.perfil_editTextNombre));
            assertEquals("06/05/2001", texto(perfil, R.id.perfil_editTextFechaNacimiento));
            assertEquals("+351", texto(perfil, R.id.perfil_textViewMovilPrefijo));
        }
    }

    /**
     * Privacy settings go to the server, while the silencing switches are kept in the app's
     * SharedPreferences.
     */
    @Test
    public void privacidadSeCargaCambiaYGuardaConLosSilenciosEnElDispositivo() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // The cast picks the String overload of abrir; with null the screen opens on its
            // default page.
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoCuenta);
            elegir(perfil.getString(R.string.perfilButtonPrivacidad));
            esperar(perfil);
            // Privacy is page 2. The server data starts with the third option of mostrarPerfil
            // chosen and locating in searches checked.
            assertEquals(2, perfil.viewFlipper.getDisplayedChild());
            RadioGroup mostrarA = perfil.findViewById(R.id.perfil_segmentedGroup_mostrarPerfil);
            assertTrue(((RadioButton) mostrarA.getChildAt(2)).isChecked());
            assertTrue(((CheckBox) perfil.findViewById(R.id.perfil_checkBoxPermitirLocalizarEnBusquedas)).isChecked());

            ((RadioButton) mostrarA.getChildAt(1)).setChecked(true);
            ((CheckBox) perfil.findViewById(R.id.perfil_checkBoxMostrarEmail)).setChecked(true);
            perfil.findViewById(R.id.perfil_checkBoxSilenciarTodo).performClick();
            perfil.buttonActualizarPrivacidad_Click(null);
            esperar(perfil);
            assertEquals(0, perfil.viewFlipper.getDisplayedChild());
            assertTrue(perfil.getSharedPreferences("data", 0).getBoolean("silenciarChats", false));

            perfil.buttonCerrar_Click(null);
            esperar(perfil);
            assertTrue(((RadioButton) mostrarA.getChildAt(1)).isChecked());
            assertTrue(((CheckBox) perfil.findViewById(R.id.perfil_checkBoxMostrarEmail)).isChecked());
            assertTrue(((CheckBox) perfil.findViewById(R.id.perfil_checkBoxSilenciarNoticias)).isChecked());
        }
    }

    /**
     * Per-sport levels show rating data, the evolution chart and the ranking, link out to the
     * rating site and can be edited.
     */
    @Test
    public void nivelesPorDeporteConRatingEvolucionYRankingSeEditanYEnlazan() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // Niveles opens page 3. The ranking arrives later than the rest, so the test waits for
            // it to read 12 before checking the level, games won and the chart.
            ActividadPerfil perfil = abrir("niveles");
            assertEquals(3, perfil.viewFlipper.getDisplayedChild());
            ServidorPrueba.esperar(() -> texto(perfil, R.id.perfil_textViewRankingDeporte).equals("12"));
            assertEquals("Básico", texto(perfil, R.id.perfil_textViewNivelDeporte));
            assertEquals("5", texto(perfil, R.id.perfil_textViewPartidasGanas));
            assertEquals(View.VISIBLE, perfil.findViewById(R.id.perfil_linearLayoutGraficaEvolucion).getVisibility());
            ViewGroup deportes = perfil.findViewById(R.id.perfil_linearLayoutHorizontalDeportes);
            // The second sport in the horizontal strip shows its exclusive rating values 4.25 and
            // 87 %.
            deportes.getChildAt(1).performClick();
            assertEquals("4.25", texto(perfil, R.id.perfil_textViewRatingData1ValorExclusivo));
            assertEquals("87 %", texto(perfil, R.id.perfil_textViewRatingData2ValorExclusivo));

            // Back on the first sport, vincular opens page 29, whose WebView loads the linking
            // address. Back returns to page 3 without finishing the screen.
            deportes.getChildAt(0).performClick();
            esperar(perfil);
            perfil.findViewById(R.id.perfil_relativeLauyoutVincular).performClick();
            assertEquals(29, perfil.viewFlipper.getDisplayedChild());
            assertEquals("https://rating.example/vincular", shadowOf((WebView) perfil.findViewById(R.id.perfil_webView)).getLastLoadedUrl());
            perfil.onBackPressed();
            esperar(perfil);
            assertEquals(3, perfil.viewFlipper.getDisplayedChild());

            perfil.editarNivel_Click(null);
            // The edit page is child 4. Choosing the second level and the second position must
            // enable the update button.
            ServidorPrueba.esperar(() -> perfil.viewFlipper.getDisplayedChild() == 4);
            ((Spinner) perfil.findViewById(R.id.perfil_spinnerNivel)).setSelection(1);
            ((Spinner) perfil.findViewById(R.id.perfil_spinnerPosicion)).setSelection(1);
            esperar(perfil);
            assertTrue(perfil.findViewById(R.id.perfil_botonActualizarNivel).isEnabled());
            // The info button is given a real View rather than null. It starts ActividadWeb with
            // the level's HTML in the HTML extra, and that activity shows the HTML through
            // loadDataWithBaseURL in the WebView that is its content.
            perfil.imageButtonInfoNivel_Click(new View(perfil));
            esperar(perfil);
            Intent web = shadowOf(perfil).getNextStartedActivity();
            assertEquals("<p>Nivel intermedio</p>", web.getStringExtra("HTML"));
            ActividadWeb actividadWeb = Robolectric.buildActivity(ActividadWeb.class, web).setup().get();
            assertEquals("<p>Nivel intermedio</p>", shadowOf((WebView) ((ViewGroup) actividadWeb.findViewById(
                    android.R.id.content)).getChildAt(0)).getLastLoadDataWithBaseURL().data);

            // Saving returns to page 3 with Intermedio and Revés, which are the second entries
            // chosen above.
            perfil.buttonActualizarNivel_Click(null);
            esperar(perfil);
            assertEquals(3, perfil.viewFlipper.getDisplayedChild());
            assertEquals("Intermedio", texto(perfil, R.id.perfil_textViewNivelDeporte));
            assertEquals("Revés", texto(perfil, R.id.perfil_textViewPosicionDeporte));
        }
    }

    /**
     * The wallet shows its balance and operations, can be recharged by card, and can transfer
     * balance to a friend picked from a list or read from a QR code.
     */
    @Test
    public void monederoConSaldoRecargaPendienteYTransferenciasAUnAmigoYPorQR() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir("saldo");
            // Saldo is page 6, starting at 45.5 with one operation listed.
            assertEquals(6, perfil.viewFlipper.getDisplayedChild());
            assertEquals(Utils.FormatearPrecioInternalizacion(45.5), texto(perfil, R.id.perfil_textViewSaldo));
            assertEquals(1, ((ListView) perfil.findViewById(R.id.perfil_listViewOperacionesMonedero)).getCount());

            // A recharge reaches the payment page 28. While the page still says Pago pendiente the
            // balance stays at 45.5; once paginaDePago completes it, the balance is 65.5, a
            // recharge of 20.
            perfil.buttonCargarOpciones_Click(null);
            elegir("Recargar saldo");
            esperar(perfil);
            perfil.buttonCargarSaldo_Click(null);
            esperar(perfil);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            assertTrue(paginaDePago(perfil, false).contains("Pago pendiente"));
            assertEquals(45.5, saldo(), 0);
            paginaDePago(perfil, true);
            assertEquals(65.5, saldo(), 0);

            perfil.onBackPressed();
            menu(perfil, R.string.perfilMEnuSaldo);
            perfil.buttonCargarOpciones_Click(null);
            elegir("Transferencia de saldo");
            assertEquals(12, perfil.viewFlipper.getDisplayedChild());
            // The transfer page is 12. The amount typed as 10,5 uses a decimal comma and must be
            // read as 10.5, since the confirmation shows that price. Sending it to the friend in
            // row 0 leaves 65.5 - 10.5 = 55.0 and returns to page 0.
            perfil.buttonIntroducirImporte_Click(null);
            ((EditText) dialogo().findViewById(R.id.alert_editView)).setText("10,5");
            boton(AlertDialog.BUTTON_POSITIVE);
            perfil.buttonTransferirSaldoCirculo_Click(null);
            esperar(perfil);
            shadowOf((ListView) dialogo().findViewById(R.id.partidas_listViewBonos)).performItemClick(0);
            assertTrue(mensaje().contains(Utils.FormatearPrecioInternalizacion(10.5)));
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            assertEquals(0, perfil.viewFlipper.getDisplayedChild());
            assertEquals(55.0, saldo(), 0);

            // Camara.ponerDelante puts a QR bitmap for QR-LUIS in front of the camera. The reader
            // activity finishes by itself, and its result code and Intent are handed back to the
            // profile, which asks for confirmation.
            Camara.ponerDelante(new QRCodeEncoder("QR-LUIS", null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 300).encodeAsBitmap());
            perfil.buttonTransferirSaldoQR_Click(null);
            Intent lector = shadowOf(perfil).getNextStartedActivityForResult().intent;
            ActividadQrReader qr = Robolectric.buildActivity(ActividadQrReader.class, lector).setup().get();
            ServidorPrueba.esperar(qr::isFinishing);
            shadowOf(perfil).receiveResult(lector, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            // The amount 10.5 is still set from before, so 55.0 - 10.5 = 44.5. Signing in as luis
            // then shows the receiver's balance of 26.0.
            assertEquals(44.5, saldo(), 0);
            entrar("luis", "p2");
            assertEquals(26.0, saldo(), 0);
        }
    }

    /**
     * Membership fees (cuotas) are listed as active, previous and for sale; an active fee is
     * renewed and a new one is bought, both through the payment page.
     */
    @Test
    public void cuotasActivasYAnterioresConDetalleRenovacionYCompraDeUnaNueva() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir("cuotas");
            // Cuotas is page 17. The menu entry tagged 1 lists previous fees, whose detail page 20
            // keeps the buy button disabled, and two back presses return to 17.
            assertEquals(17, perfil.viewFlipper.getDisplayedChild());
            perfil.MenuCuotaItemClick(etiqueta(perfil, "1"));
            esperar(perfil);
            fila(perfil, R.id.perfil_listViewCuotas, 0);
            assertEquals(20, perfil.viewFlipper.getDisplayedChild());
            assertEquals("Escuela 2023", texto(perfil, R.id.cuotas_textViewDescripcion));
            assertFalse(perfil.findViewById(R.id.cuotas_buttonComprarCuota).isEnabled());
            perfil.onBackPressed();
            perfil.onBackPressed();
            assertEquals(17, perfil.viewFlipper.getDisplayedChild());

            // The entry tagged 0 lists active fees. The detail button reads Renovar with the price
            // 39.9 and leads to page 28, and after payment the first active fee renews on
            // 01/02/2026.
            perfil.MenuCuotaItemClick(etiqueta(perfil, "0"));
            esperar(perfil);
            fila(perfil, R.id.perfil_listViewCuotas, 0);
            assertEquals(perfil.getString(R.string.perfilTextCuotasRenovar) + " (" + Utils.FormatearPrecioInternalizacion(39.9) + ")",
                    texto(perfil, R.id.cuotas_buttonComprarCuota));
            pulsar(perfil, R.id.cuotas_buttonComprarCuota);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            paginaDePago(perfil, true);
            assertEquals("01/02/2026", ServicioCuenta.ObtenerCuotasActivas(perfil).get(0).getStrFechaRenovacion());

            perfil.onBackPressed();
            menu(perfil, R.string.perfilTextCuotas);
            // The entry tagged 2 shows fees for sale on page 24. A row tap opens a dialog;
            // confirming it offers payment options, and choosing card leads to page 28. After
            // payment there are 2 active fees.
            perfil.MenuCuotaItemClick(etiqueta(perfil, "2"));
            esperar(perfil);
            assertEquals(24, perfil.viewFlipper.getDisplayedChild());
            tras(() -> fila(perfil, R.id.cuotas_listViewCuotasVenta, 0));
            boton(AlertDialog.BUTTON_POSITIVE);
            dialogo().findViewById(R.id.alertaOpcionesPago_botonTarjeta).performClick();
            esperar(perfil);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            paginaDePago(perfil, true);
            assertEquals(2, ServicioCuenta.ObtenerCuotasActivas(perfil).size());
        }
    }

    /**
     * Vouchers (bonos) show their QR, detail and movements, can be filtered by search, and can be
     * bought paying at the centre, with balance or by card.
     */
    @Test
    public void bonosPropiosConQRMovimientosYCompraEnElCentroConSaldoYConTarjeta() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // With the buy entry visible, tag 0 lists own vouchers, whose detail page 21 shows the
            // name and a QR image. Tag 1 lists one movement.
            ActividadPerfil perfil = abrir("bonos");
            assertEquals(View.VISIBLE, perfil.findViewById(R.id.perfil_menulayoutComprarBono).getVisibility());
            perfil.MenuBonoItemClick(etiqueta(perfil, "0"));
            esperar(perfil);
            fila(perfil, R.id.perfil_listViewBonos, 0);
            assertEquals(21, perfil.viewFlipper.getDisplayedChild());
            assertEquals("Bono clases", texto(perfil, R.id.bonos_textViewDetalleBonoNombre));
            assertNotNull(((ImageView) perfil.findViewById(R.id.bonos_imageViewQR)).getDrawable());
            perfil.onBackPressed();
            perfil.onBackPressed();
            perfil.MenuBonoItemClick(etiqueta(perfil, "1"));
            esperar(perfil);
            assertEquals(1, ((ListView) perfil.findViewById(R.id.perfil_listViewBonosMovimientos)).getCount());
            perfil.onBackPressed();

            perfil.MenuBonoItemClick(etiqueta(perfil, "2"));
            esperar(perfil);
            // Tag 2 lists categories; row 0 shows 2 vouchers for sale. Typing pistas filters the
            // list to 1 and clearing the text restores 2; the counts are awaited because they
            // change after the text does.
            fila(perfil, R.id.bonos_listViewCategoriasBonos, 0);
            ListView aLaVenta = perfil.findViewById(R.id.bonos_listViewBonosVenta);
            assertEquals(2, aLaVenta.getCount());
            ((EditText) perfil.findViewById(R.id.bonos_editTextBusqueda)).setText("pistas");
            ServidorPrueba.esperar(() -> aLaVenta.getCount() == 1);
            ((EditText) perfil.findViewById(R.id.bonos_editTextBusqueda)).setText("");
            ServidorPrueba.esperar(() -> aLaVenta.getCount() == 2);

            // Voucher 0 is bought at the centre and then with balance, and voucher 1 by card,
            // whose payment leaves page 28 in front. Afterwards 4 vouchers are available, the
            // balance has dropped from 45.5 to 15.5, and 2 debts are listed.
            int[] formasDePago = {R.id.alertaOpcionesPago_botonCentro, R.id.alertaOpcionesPago_botonSaldo, R.id.alertaOpcionesPago_botonTarjeta};
            for (int forma = 0; forma < 3; forma++) {
                int bono = forma == 2 ? 1 : 0;
                tras(() -> fila(perfil, R.id.bonos_listViewBonosVenta, bono));
                boton(AlertDialog.BUTTON_POSITIVE);
                esperar(perfil);
                dialogo().findViewById(formasDePago[forma]).performClick();
                esperar(perfil);
            }
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            paginaDePago(perfil, true);
            assertEquals(4, ServicioCuenta.ObtenerBonosDisponibles(perfil).size());
            assertEquals(15.5, saldo(), 0);
            assertEquals(2, ServicioCuenta.ObtenerDeudas(perfil).size());
        }
    }

    /**
     * Charges and bank charges are listed on their own pages, and a row tap shows its detail in a
     * dialog.
     */
    @Test
    public void cargosYCargosBancariosConSuDetalle() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoCargos);
            // Cargos is page 26. Back closes the detail dialog rather than leaving the page. Bank
            // charges are page 25, and their detail names the receipt REC-11.
            assertEquals(26, perfil.viewFlipper.getDisplayedChild());
            AlertDialog detalle = tras(() -> fila(perfil, R.id.perfil_listViewCargos, 0));
            assertTrue(mensaje().contains("Reserva pista"));
            perfil.onBackPressed();
            assertFalse(detalle.isShowing());
            menu(perfil, R.string.textoCargosBancarios);
            assertEquals(25, perfil.viewFlipper.getDisplayedChild());
            tras(() -> fila(perfil, R.id.perfil_listViewCargosBancarios, 0));
            assertTrue(mensaje().contains("REC-11"));
        }
    }

    @Test
    public void deudasConDetallePagadasConSaldoYConTarjeta() throws Exception {
        // The override gives ana two debts, D1 of 25.0 and D2 of 10.0, both payable with balance
        // or card.
        try (ServidorPrueba s = iniciar("ana.deudas=[{\"id_deuda\":\"D1\",\"concepto\":\"Clase\",\"strFecha\":\"20/11/2024\",\"importe\":25.0,"
                + "\"puedeCobrarConSaldo\":true,\"puedeCobrarConTarjeta\":true},{\"id_deuda\":\"D2\",\"concepto\":\"Torneo\","
                + "\"strFecha\":\"21/11/2024\",\"importe\":10.0,\"puedeCobrarConSaldo\":true,\"puedeCobrarConTarjeta\":true}]")) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoDeudas);
            // Deudas is page 27. Row 0 is D1 the first time and is paid with balance, leaving 45.5
            // - 25.0 = 20.5. Row 0 is then D2, which is paid by card through page 28, so 1 debt
            // remains until paginaDePago completes the payment.
            assertEquals(27, perfil.viewFlipper.getDisplayedChild());
            for (int forma : new int[]{R.id.alertaOpcionesPago_botonSaldo, R.id.alertaOpcionesPago_botonTarjeta}) {
                tras(() -> fila(perfil, R.id.perfil_listViewDeudas, 0));
                boton(AlertDialog.BUTTON_POSITIVE);
                dialogo().findViewById(forma).performClick();
                esperar(perfil);
            }
            assertEquals(20.5, saldo(), 0);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            assertEquals(1, ServicioCuenta.ObtenerDeudas(perfil).size());
            paginaDePago(perfil, true);
            assertEquals(0, ServicioCuenta.ObtenerDeudas(perfil).size());
        }
    }

    /**
     * Saved cards are deleted only after confirming, and are added through the payment
     * registration page.
     */
    @Test
    public void tarjetasSeBorranTrasConfirmarYSeAnyadenEnLaPaginaDeRegistro() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // Wallet is page 22 with one card. The deletion needs the dialog confirmed, and adding
            // a card goes to page 28; the new card shows up only after that page completes.
            ActividadPerfil perfil = abrir("wallet");
            assertEquals(22, perfil.viewFlipper.getDisplayedChild());
            ListView tarjetas = perfil.findViewById(R.id.perfil_listViewMediosPago);
            assertEquals(1, tarjetas.getCount());
            tras(() -> fila(perfil, R.id.perfil_listViewMediosPago, 0));
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            assertEquals(0, tarjetas.getCount());

            perfil.buttonAnyadirTarjeta_Click(null);
            esperar(perfil);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
            paginaDePago(perfil, true);
            assertEquals(1, ServicioCuenta.ObtenerTarjetasCliente(perfil).size());
        }
    }

    /**
     * Shared files are listed, and a tap on one opens its address.
     */
    @Test
    public void ficherosSeListanYUnToqueAbreSuDireccion() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.colaborativaTextoFicheros);
            // Ficheros is page 9. Tapping row 0 starts ACTION_VIEW on an address under the
            // server's own direccion followed by /Fichero.
            assertEquals(9, perfil.viewFlipper.getDisplayedChild());
            fila(perfil, R.id.colaborativa_listViewFicheros, 0);
            Intent abrir = shadowOf(perfil).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abrir.getAction());
            assertTrue(abrir.getDataString().startsWith(s.direccion() + "/Fichero"));
        }
    }

    /**
     * Availability for match notices is loaded on page 5, checked for an empty notice period,
     * changed, saved and read back.
     */
    @Test
    public void disponibilidadParaAvisosDePartidasSeCargaCambiaYGuarda() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoCuenta);
            elegir(perfil.getString(R.string.perfilMenuDisponibilidad));
            esperar(perfil);
            assertEquals(5, perfil.viewFlipper.getDisplayedChild());
            // The server data starts with a notice period of 3 and a weekday start of 18:00.
            // Clearing the period makes saving fail with textoErrorActualizarDatosPerfil.
            assertEquals("3", texto(perfil, R.id.disponibilidad_editTextAntelacion));
            assertEquals("18:00", texto(perfil, R.id.disponibilidad_spinnerHorarioEntreSemanaDsd));
            EditText antelacion = perfil.findViewById(R.id.disponibilidad_editTextAntelacion);
            antelacion.setText("");
            perfil.buttonActualizarDisponibilidad_Click(null);
            esperar(perfil);
            assertEquals(perfil.getString(R.string.textoErrorActualizarDatosPerfil), mensaje());
            antelacion.setText("3");
            ((CheckBox) perfil.findViewById(R.id.disponibilidad_checkboxMartes)).setChecked(true);
            perfil.buttonElegirHora_Click(perfil.findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaDsd));
            ((TimePickerDialog) dialogo()).updateTime(19, 2);
            boton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("19:30", texto(perfil, R.id.disponibilidad_spinnerHorarioEntreSemanaDsd));

            perfil.buttonActualizarDisponibilidad_Click(null);
            esperar(perfil);
            assertEquals(perfil.getString(R.string.perfilTextoPerfilActualizadoCorrectamente), mensaje());
            FichaInformacionDisponibilidadAvisoPartidas guardada = ServicioCuenta.ObtenerFichaInformacionDisponibilidadAvisoPartidas(perfil);
            assertEquals("19:30", guardada.StrGetHoraInicioLaboral());
            assertTrue(guardada.GetMartes());
        }
    }

    /**
     * Account options change the password, show the bank account and close the account, after
     * which signing in fails.
     */
    @Test
    public void opcionesDeCuentaCambianLaContrasenyaMuestranLaCuentaBancariaYDanDeBaja() throws Exception {
        // The override gives ana a bank account. The password change fills both fields with the
        // same value, and entrar with nueva1 must then succeed.
        try (ServidorPrueba s = iniciar("ana.cuentaBancaria={\"titular\":\"Ana Gil\",\"iban\":\"ES9121000418450200051332\"}")) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoCuenta);
            elegir(perfil.getString(R.string.perfilTextCambiarContrasenya));
            ((EditText) dialogo().findViewById(R.id.alert_editView)).setText("nueva1");
            ((EditText) dialogo().findViewById(R.id.alert_editView2)).setText("nueva1");
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            assertEquals(perfil.getString(R.string.perfilTextContrasenyaCambiada), mensaje());
            entrar("ana", "nueva1");

            menu(perfil, R.string.textoCuenta);
            AlertDialog cuenta = tras(() -> elegir(perfil.getString(R.string.textoCuentaBancaria)));
            assertEquals("Ana Gil", ((EditText) cuenta.findViewById(R.id.alertaCuentaBancaria_editTextTitular)).getText().toString());

            menu(perfil, R.string.textoCuenta);
            // Closing the account after confirming starts the home with cerrarSesion set. The home
            // finishes and starts ActividadLogin, and the session is marked closed.
            elegir(perfil.getString(R.string.menuTextoDarseDeBaja));
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            Intent principal = shadowOf(perfil).getNextStartedActivity();
            assertTrue(principal.getBooleanExtra("cerrarSesion", false));
            ActividadPrincipal home = Robolectric.buildActivity(ActividadPrincipal.class, principal).setup().get();
            assertTrue(home.isFinishing());
            assertEquals(ActividadLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertTrue(DatosSesion.getSessionCerrada());
            // Signing in again must throw Excepcion with error 901; reaching fail means the closed
            // account was still accepted.
            try {
                entrar("ana", "nueva1");
                fail();
            } catch (Excepcion e) {
                assertEquals(901, e.getError());
            }
        }
    }

    /**
     * Loyalty shows points, level and next level, explains them, and shows the level reached
     * notice only once.
     */
    @Test
    public void fidelizacionConPuntosNivelSiguienteExplicacionesYAvisoDeNivelUnaSolaVez() throws Exception {
        // The configuration flag turns loyalty on. The member has 80 points in Bronce, the next
        // level is Plata, and the explanation mentions 20 points.
        try (ServidorPrueba s = iniciar("configuracion.lOYALTY_Habilitado=true")) {
            ActividadPerfil perfil = abrir((String) null);
            assertEquals(View.VISIBLE, perfil.findViewById(R.id.perfil_linearLayoutLoyalty).getVisibility());
            assertEquals("80 Puntos (Bronce)", texto(perfil, R.id.perfil_textViewPuntos));
            assertTrue(texto(perfil, R.id.perfil_textViewProximoNivel).contains("Plata"));
            assertTrue(texto(perfil, R.id.perfil_textViewExplicacionProximoNivel).contains("20 puntos"));
            AlertDialog nivelAlcanzado = dialogo();
            assertNotNull(nivelAlcanzado.findViewById(R.id.alertaNivelAlcanzado_textViewNivel));
            // Opening the profile again must not show a new notice, so the latest dialog is still
            // the same object.
            abrir((String) null);
            assertSame(nivelAlcanzado, dialogo());

            // Como funciona shows the centre's text, the points history has one entry and the
            // level explanations list two levels.
            perfil.buttonComoFuncionaLoyalty_Click(null);
            esperar(perfil);
            assertEquals("Cada reserva suma puntos", texto(dialogo().findViewById(R.id.alertasCentro_textView)));
            perfil.buttonHistorialPuntos_Click(null);
            assertEquals(1, dialogo().getListView().getCount());
            AlertDialog niveles = tras(() -> perfil.buttonNivelesExplicaciones_Click(null));
            assertEquals(2, niveles.getListView().getCount());
        }
    }

    /**
     * Switching to a family member updates the profile, the wallet and the already open home, and
     * switching back restores the member.
     */
    @Test
    public void cambiaAUnFamiliarYVuelveConElHomeAlDia() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // The home is built before the profile so that its member label can be checked after
            // each switch.
            ActividadPrincipal home = Robolectric.buildActivity(ActividadPrincipal.class, new Intent().putExtra("esHome", true)).setup().get();
            ActividadPerfil perfil = abrir((String) null);
            assertEquals(perfil.getString(R.string.textoTu), texto(perfil, R.id.perfil_textViewRelacionSwitch));
            // Item 0 of the switch list is Luis Mar, related as Pareja, with a balance of 5. After
            // going back, the same item 0 brings back Ana Gil.
            shadowOf(tras(() -> perfil.buttonSwitchUsuario_Click(null))).clickOnItem(0);
            assertEquals("Luis Mar", texto(perfil, R.id.perfil_textViewNombreSwitch));
            assertEquals("Pareja", texto(perfil, R.id.perfil_textViewRelacionSwitch));
            assertEquals("Luis Mar", texto(home.findViewById(R.id.principal_textViewSocio)));
            menu(perfil, R.string.perfilMEnuSaldo);
            assertEquals(Utils.FormatearPrecioInternalizacion(5), texto(perfil, R.id.perfil_textViewSaldo));

            perfil.onBackPressed();
            shadowOf(tras(() -> perfil.buttonSwitchUsuario_Click(null))).clickOnItem(0);
            assertEquals("Ana Gil", texto(perfil, R.id.perfil_textViewNombreSwitch));
            assertEquals("Ana Gil", texto(home.findViewById(R.id.principal_textViewSocio)));
        }
    }
}
