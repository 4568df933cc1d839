/*
 * Checks ActividadPerfil's rules on edge inputs against a ServidorPrueba from iniciar. iniciar's
 * string arguments override fixture fields before the profile opens. Each test opens the profile
 * on one page and drives its handlers directly: click methods called with null views,
 * onBackPressed, or WebViewClient callbacks. After esperar it asserts the shown viewFlipper child,
 * the message given, or data read back through ServicioCuenta or saldo. Unqualified helpers such
 * as abrir, menu, elegir, boton, dialogo and mensaje come from the static import of PerfilPrueba.
 */
package es.caldevo.matchpoint.appclient;

import static es.caldevo.matchpoint.appclient.PerfilPrueba.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;

/** The rules, branches and error paths the profile's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ActividadPerfilReglasTest {

    /**
     * Each pair is a page index and the page back must lead to from it. The loop sets the page
     * directly, so it checks only the back mapping, not how each page is reached.
     */
    @Test
    public void volverLlevaACadaPaginaDeOrigenOCierraLoQueSeAbrioDirecto() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            // For example, back from 4 goes to 3 and so does back from 29. Pages 1, 2, 3 and 28
            // all lead to page 0.
            int[][] pasos = {{1, 0}, {2, 0}, {3, 0}, {4, 3}, {7, 6}, {11, 10}, {12, 6}, {13, 10}, {14, 10}, {15, 14}, {16, 15},
                    {18, 17}, {20, 18}, {21, 11}, {24, 17}, {28, 0}, {29, 3}};
            for (int[] paso : pasos) {
                perfil.viewFlipper.setDisplayedChild(paso[0]);
                perfil.onBackPressed();
                esperar(perfil);
                assertEquals("desde " + paso[0], paso[1], perfil.viewFlipper.getDisplayedChild());
            }
            assertEquals("Básico", texto(perfil, R.id.perfil_textViewNivelDeporte));
            // Opened with no page named, the profile stays open after all these backs and still
            // shows the sport level.
            assertFalse(perfil.isFinishing());

            // An intent carrying the textABuscar extra opens page 24 with its search hidden. Back
            // from there closes the activity, whereas from a page 24 reached inside the profile
            // back leads to 17.
            Intent compraDeCuotas = new Intent(RuntimeEnvironment.getApplication(), ActividadPerfil.class).putExtra("textABuscar", "");
            perfil = abrir(compraDeCuotas);
            assertEquals(24, perfil.viewFlipper.getDisplayedChild());
            assertEquals(View.GONE, perfil.findViewById(R.id.cuotas_linearLayoutBusqueda).getVisibility());
            perfil.onBackPressed();
            assertTrue(perfil.isFinishing());
        }
    }

    @Test
    public void sinSocioSeleccionadoElPerfilSeCierraConElAvisoDeSesion() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            // The session is restarted with empty fields and zero ids, so the profile must finish
            // immediately with the session error.
            DatosSesion.iniciarDatosSesion("", "", 0, 0, "");
            ActividadPerfil perfil = abrir("Perfil");
            assertTrue(perfil.isFinishing());
            assertEquals(perfil.getString(R.string.errorSesionNoIniciada), mensaje());
        }
    }

    @Test
    public void losCamposQueNoSePuedenCambiarSeOcultanSiEstanVaciosOSeDesactivan() throws Exception {
        try (ServidorPrueba s = iniciar("ana.ficha.puedeModificarDatos=false", "ana.ficha.puedeModificarFotografia=false",
                "ana.ficha.apellido2=\"\"", "ana.ficha.puedeModificarApellido2=false")) {
            ActividadPerfil perfil = abrir("Perfil");
            // A field that can't be edited and is empty is hidden. The name can't be edited but
            // has a value, so it stays shown but disabled. With nothing editable, the update
            // button's area is gone.
            assertEquals(View.GONE, perfil.findViewById(R.id.perfil_LinearLayoutApellido2).getVisibility());
            assertEquals(View.GONE, perfil.findViewById(R.id.perfil_linearLayout_fondo_botonActualizar).getVisibility());
            assertFalse(perfil.findViewById(R.id.perfil_editTextNombre).isEnabled());
            assertEquals(perfil.getString(R.string.perfilTextoApellido), texto(perfil, R.id.perfil_textViewApellido1));
        }
    }

    @Test
    public void laPrivacidadNoSeEnviaSiNoSeHaCargado() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            ((CheckBox) perfil.findViewById(R.id.perfil_checkBoxMostrarEmail)).setChecked(true);
            // The box is checked on a privacy form that was never loaded, so the update handler
            // must not send it, and the server's flag stays false.
            perfil.buttonActualizarPrivacidad_Click(null);
            esperar(perfil);
            assertFalse(ServicioCuenta.ObtenerFichaInformacionPrivacidad(perfil).GetPerfilMostrarEmail());
        }
    }

    @Test
    public void sinSaldoBastanteNoSeCompraNiSeTransfiereYUnQRDesconocidoSeRechaza() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir("bonos");
            perfil.MenuBonoItemClick(etiqueta(perfil, "2"));
            esperar(perfil);
            fila(perfil, R.id.bonos_listViewCategoriasBonos, 0);
            tras(() -> fila(perfil, R.id.bonos_listViewBonosVenta, 1));
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            dialogo().findViewById(R.id.alertaOpcionesPago_botonSaldo).performClick();
            esperar(perfil);
            // Paying a bonus from the balance fails with the unknown-error message and leaves the
            // balance at 45.5.
            assertEquals(perfil.getString(R.string.textoErrorDesconocido), mensaje());
            assertEquals(45.5, saldo(), 0);

            perfil.onBackPressed();
            menu(perfil, R.string.perfilMEnuSaldo);
            perfil.buttonTransferirSaldo_Click(null);
            perfil.buttonIntroducirImporte_Click(null);
            ((EditText) dialogo().findViewById(R.id.alert_editView)).setText("46");
            boton(AlertDialog.BUTTON_POSITIVE);
            // 46 exceeds the 45.5 balance, so the amount is refused with
            // perfilTextoImporteSuperior and the QR transfer button stays disabled.
            assertEquals(perfil.getString(R.string.perfilTextoImporteSuperior), mensaje());
            assertFalse(perfil.findViewById(R.id.perfil_button_transferirSaldoQR).isEnabled());

            perfil.buttonIntroducirImporte_Click(null);
            ((EditText) dialogo().findViewById(R.id.alert_editView)).setText("5");
            // An amount of 5 fits within the balance. The scanned code is then fed back as the
            // result the reader activity would return.
            boton(AlertDialog.BUTTON_POSITIVE);
            perfil.buttonTransferirSaldoQR_Click(null);
            Intent lector = shadowOf(perfil).getNextStartedActivityForResult().intent;
            shadowOf(perfil).receiveResult(lector, ActividadPerfil.RESULT_OK, new Intent().putExtra("result", "QR-NADIE"));
            boton(AlertDialog.BUTTON_POSITIVE);
            esperar(perfil);
            // An unknown code is refused after confirmation, and the balance does not change.
            assertEquals(perfil.getString(R.string.errorCodigoQRDesconocido), mensaje());
            assertEquals(45.5, saldo(), 0);
        }
    }

    @Test
    public void laContrasenyaNuevaHaDeRepetirseIgual() throws Exception {
        try (ServidorPrueba s = iniciar()) {
            ActividadPerfil perfil = abrir((String) null);
            menu(perfil, R.string.textoCuenta);
            elegir(perfil.getString(R.string.perfilTextCambiarContrasenya));
            ((EditText) dialogo().findViewById(R.id.alert_editView)).setText("nueva1");
            ((EditText) dialogo().findViewById(R.id.alert_editView2)).setText("nueva2");
            boton(AlertDialog.BUTTON_POSITIVE);
            // Two different new passwords are refused with registroPasswordsNoCoinciden. Signing
            // in with the old password p1 afterwards proves nothing was changed.
            assertEquals(perfil.getString(R.string.registroPasswordsNoCoinciden), mensaje());
            entrar("ana", "p1");
        }
    }

    @Test
    public void conCondicionesDeContratacionHayQueAceptarlasAntesDePagar() throws Exception {
        // Setting a conditions URL adds an acceptance box to the top-up page (child 7). Unchecked,
        // the top-up is refused and the page stays, and the conditions link opens that URL in
        // another activity. Once the box is checked, the top-up moves on to child 28.
        try (ServidorPrueba s = iniciar("configuracion.legalidad_URLPoliticaDeContratacion=\"https://club.example/condiciones\"")) {
            ActividadPerfil perfil = abrir("saldo");
            perfil.buttonCargarOpciones_Click(null);
            elegir("Recargar saldo");
            esperar(perfil);
            assertEquals(View.VISIBLE, perfil.findViewById(R.id.perfil_saldo_linearLayout_checkBoxContratacion).getVisibility());
            perfil.buttonCargarSaldo_Click(null);
            assertEquals(perfil.getString(R.string.textoDebesAceptarCondicionesDeUso), mensaje());
            assertEquals(7, perfil.viewFlipper.getDisplayedChild());
            perfil.irALasCondicionesDeContratacion_Click(null);
            assertEquals("https://club.example/condiciones", shadowOf(perfil).getNextStartedActivity().getDataString());

            ((CheckBox) perfil.findViewById(R.id.perfil_saldo_checkBoxContratacion)).setChecked(true);
            perfil.buttonCargarSaldo_Click(null);
            esperar(perfil);
            assertEquals(28, perfil.viewFlipper.getDisplayedChild());
        }
    }

    @Test
    public void sinPermisoParaCambiarElNivelSeAbreElCuestionarioOSeAvisa() throws Exception {
        // Level changes are disabled, and sport 0 has no level, a questionnaire and no external
        // rating, so editing opens the questionnaire in the web view at child 29.
        try (ServidorPrueba s = iniciar("configuracion.puedeModificarNiveles=false", "ana.niveles.0.disponeClienteRegistroNivelEnDeporte=false",
                "ana.niveles.0.hayCuestionarioNivel=true", "ana.niveles.0.conectadoSistemaExternoRating=false",
                "ana.niveles.0.urlCuestionarioNivel=\"https://club.example/Nivel/Cuestionario.aspx\"")) {
            ActividadPerfil perfil = abrir("niveles");
            assertEquals(View.VISIBLE, perfil.findViewById(R.id.perfil_linearLayoutSinInformacion).getVisibility());
            perfil.editarNivel_Click(null);
            assertEquals(29, perfil.viewFlipper.getDisplayedChild());
            WebView web = perfil.findViewById(R.id.perfil_webView);
            assertEquals("https://club.example/Nivel/Cuestionario.aspx", shadowOf(web).getLastLoadedUrl());
            WebViewClient cliente = shadowOf(web).getWebViewClient();
            // Merely starting to load the confirmation page is enough: the level is reported as
            // updated and the profile returns to page 3.
            cliente.onPageStarted(web, "https://club.example/Nivel/Confirm.aspx", null);
            esperar(perfil);
            assertEquals(perfil.getString(R.string.perfilTextNivelActualizadoCorrectamente), mensaje());
            assertEquals(3, perfil.viewFlipper.getDisplayedChild());

            ((android.view.ViewGroup) perfil.findViewById(R.id.perfil_linearLayoutHorizontalDeportes)).getChildAt(1).performClick();
            // For the second sport, which has none of these overrides, the same edit only shows
            // perfilTextNoSePuedeModificarNivel.
            perfil.editarNivel_Click(null);
            assertEquals(perfil.getString(R.string.perfilTextNoSePuedeModificarNivel), mensaje());
        }
    }

    @Test
    public void sinNivelesEditarNoRompeElPerfilYUnRatingEnlazadoNoExclusivoMuestraSusDosDatos() throws Exception {
        // With an empty level list the page shows textNoHayDatos. Editing must not fail and must
        // leave the page at child 3.
        try (ServidorPrueba s = iniciar("ana.niveles=[]")) {
            ActividadPerfil perfil = abrir("niveles");
            assertEquals(perfil.getString(R.string.textNoHayDatos), mensaje());
            perfil.editarNivel_Click(null);
            assertEquals(3, perfil.viewFlipper.getDisplayedChild());
        }
        // A second server in the same test links sport 0 to an external rating that is not
        // exclusive, and both rating values must show exactly as given.
        try (ServidorPrueba s = iniciar("ana.niveles.0.perfilConectadoASistemaExternoRating=true",
                "ana.niveles.0.sistemaExternoRatingData1Valor=\"1520\"", "ana.niveles.0.SistemaExternoRatingData2Valor=\"92 %\"")) {
            ActividadPerfil perfil = abrir("niveles");
            assertEquals("1520", texto(perfil, R.id.perfil_textViewRatingData1Valor));
            assertEquals("92 %", texto(perfil, R.id.perfil_textViewRatingData2Valor));
        }
    }
}
