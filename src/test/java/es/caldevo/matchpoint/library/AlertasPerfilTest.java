/*
 * Drives three profile alerts on a bare activity: the payment options, the account options and the
 * member switcher. Each alert reads centre or session state from DatosSesion, so every test sets
 * that state before building the alert. Each test then reads the alert back as the latest dialog
 * Robolectric recorded. Only the switcher needs a running ServidorPrueba with CLUB, and the test
 * must wait for it, because its dialog appears only after start() has loaded the members.
 */
package es.caldevo.matchpoint.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuarioDelegate;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

@RunWith(RobolectricTestRunner.class)
public class AlertasPerfilTest {

    /**
     * Only the keys a test depends on are written in its JSON.
     */
    private static void configurar(String json) {
        DatosSesion.configurarCentro(new Gson().fromJson(json, RespuestaObtenerConfiguracionCentro.class), false);
    }

    @Test
    public void lasOpcionesDePagoSonLasPermitidasYPidenAceptarLasCondiciones() {
        // Sets a hiring-policy URL, and the test expects a payment choice to count only after the
        // conditions box is ticked.
        configurar("{\"legalidad_URLPoliticaDeContratacion\": \"http://localhost/condiciones\"}");
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> elegidas = new ArrayList<>();
        // Only the selection callback is recorded; cancel and checkbox events are ignored.
        new AlertaOpcionesPago(actividad, new OpcionesDePago(false, true, 20, 20, false, true, false, false, false, new ArrayList<>()), false,
                new AlertaOpcionesPagoDelegate() {
                    public void onBotonSeleccion_AlertaOpcionesPago_Click(int opcion) { elegidas.add(opcion); }
                    public void onBotonCancelar_AlertaOpcionesPago_Click() { }
                    public void onCheckBox_AlertaOpcionesPago_Click(boolean marcado) { }
                }).show();
        // show() returns nothing, so the dialog is fetched as the latest one Robolectric saw.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialogo.findViewById(R.id.alertaOpcionesPago_botonCentro).getVisibility());
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.alertaOpcionesPago_botonSaldo).getVisibility());

        // The card is tapped before the conditions are accepted, so nothing reaches the delegate
        // and the dialog stays open.
        dialogo.findViewById(R.id.alertaOpcionesPago_botonTarjeta).performClick();
        assertTrue(elegidas.isEmpty());
        assertTrue(dialogo.isShowing());

        ((CheckBox) dialogo.findViewById(R.id.alertaOpcionesPago_checkBoxContratacion)).setChecked(true);
        dialogo.findViewById(R.id.alertaOpcionesPago_botonTarjeta).performClick();
        // Runs whatever the click left queued on the main looper before the result and isShowing
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), elegidas);
        assertTrue(!dialogo.isShowing());
    }

    /**
     * Shows the account options and returns their labels in order through the adapter's
     * toString(). The dialog stays open, so callers can click it as the latest dialog.
     */
    private static List<String> opcionesCuenta(Activity actividad, List<String> elegidas) {
        new AlertaOpcionesCuentaPErfil(actividad, elegidas::add).show();
        ListAdapter opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < opciones.getCount(); i++)
            textos.add(opciones.getItem(i).toString());
        return textos;
    }

    @Test
    public void lasOpcionesDeCuentaPropiasSoloSeOfrecenAlSocioQueEntro() {
        configurar("{\"disponibleTarjetas\": true}");
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> elegidas = new ArrayList<>();
        // Ana signs in as herself, so all six entries are offered.
        DatosSesion.iniciarDatosSesion("Ana García", "a91f-socio-ana", 101, 0, "");
        List<String> propias = opcionesCuenta(actividad, elegidas);
        assertEquals(List.of(actividad.getString(R.string.perfilButtonPrivacidad), actividad.getString(R.string.perfilMenuDisponibilidad),
                actividad.getString(R.string.menuTextoPerfil), actividad.getString(R.string.perfilTextCambiarContrasenya),
                actividad.getString(R.string.PerfilTextoMediosDePAgo), actividad.getString(R.string.menuTextoDarseDeBaja)), propias);
        // Index 4 is payment methods, so its label is what the delegate receives.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        assertEquals(List.of(actividad.getString(R.string.PerfilTextoMediosDePAgo)), elegidas);

        // Pablo is only selected, not the one who signed in. That drops the profile, password and
        // unsubscribe entries, while privacy, availability and payment methods stay.
        DatosSesion.iniciarDatosSesionSeleccionado("Pablo García", "d13e-socio-pablo", 103, 0);
        assertEquals(List.of(actividad.getString(R.string.perfilButtonPrivacidad), actividad.getString(R.string.perfilMenuDisponibilidad),
                actividad.getString(R.string.PerfilTextoMediosDePAgo)), opcionesCuenta(actividad, elegidas));
    }

    /**
     * Ana's friends are Pablo, with a relation, and Eva, without one; Pablo lists Ana back as his
     * mother. The asserts below show that only Pablo is offered to Ana, so Eva's missing relation
     * keeps her out.
     */
    private static final String CLUB = "{\"apps\": [{\"guid\": \"g1\", \"nombreCentro\": \"Club\"}], \"centros\": {\"g1\": {\"configuracion\": {},"
            + " \"socios\": [{\"codigo\": \"c-ana\", \"id\": 101, \"nombre\": \"Ana\", \"amigos\": [{\"id\": 102, \"relacion\": \"Hijo\"}, {\"id\": 103}]},"
            + " {\"codigo\": \"c-pablo\", \"id\": 102, \"nombre\": \"Pablo\", \"amigos\": [{\"id\": 101, \"relacion\": \"Madre\"}]},"
            + " {\"codigo\": \"c-eva\", \"id\": 103, \"nombre\": \"Eva\"}]}}}";

    private static List<String> miembrosParaCambiar(Activity actividad, List<RegistroListadoAmigo> elegidos) {
        // Remembered so the wait below can tell when the switcher's own dialog has appeared.
        Dialog anterior = ShadowDialog.getLatestDialog();
        new AlertaCambioUsuario(actividad, actividad, new AlertaCambioUsuarioDelegate() {
            public void onBotonCancelarAlertaCambioUsuarioDelegateClick() { }
            public void onBotonSeleccionAlertaCambioUsuarioDelegateClick(RegistroListadoAmigo amigo) { elegidos.add(amigo); }
        }).start();
        ServidorPrueba.esperar(() -> ShadowDialog.getLatestDialog() != anterior);
        ListAdapter miembros = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < miembros.getCount(); i++)
            nombres.add(((RegistroListadoAmigo) miembros.getItem(i)).GetNombre());
        return nombres;
    }

    @Test
    public void seCambiaALosFamiliaresYDeVueltaAlSocioQueEntro() throws Exception {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        try (ServidorPrueba servidor = ServidorPrueba.iniciar(CLUB, RuntimeEnvironment.getApplication())) {
            // Points the app at the CLUB centre before the session starts.
            Config.ConfigurarAplicacion(actividad, "g1");
            DatosSesion.iniciarDatosSesion("Ana", "c-ana", 101, 0, "");
            List<RegistroListadoAmigo> elegidos = new ArrayList<>();
            assertEquals(List.of("Pablo"), miembrosParaCambiar(actividad, elegidos));
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            RegistroListadoAmigo pablo = elegidos.get(0);
            assertEquals("c-pablo", pablo.GetCodigo());

            // Makes Pablo the selected member while Ana stays the one who signed in.
            DatosSesion.iniciarDatosSesionSeleccionado(pablo.GetNombre(), pablo.GetCodigo(), pablo.GetId(), pablo.GetIdImagen());
            // From Pablo, the switcher offers Ana so the user can switch back.
            assertEquals(List.of("Ana"), miembrosParaCambiar(actividad, elegidos));
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            assertEquals("c-ana", elegidos.get(1).GetCodigo());
            // Choosing her gives back Ana's own code and id 101, not Pablo's.
            assertEquals(101, elegidos.get(1).GetId());
        }
    }
}
