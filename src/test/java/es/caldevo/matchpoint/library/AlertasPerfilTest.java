package es.caldevo.matchpoint.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;

@RunWith(RobolectricTestRunner.class)
public class AlertasPerfilTest {

    private static void configurar(String json) {
        DatosSesion.configurarCentro(new Gson().fromJson(json, RespuestaObtenerConfiguracionCentro.class), false);
    }

    @Test
    public void lasOpcionesDePagoSonLasPermitidasYPidenAceptarLasCondiciones() {
        configurar("{\"legalidad_URLPoliticaDeContratacion\": \"http://localhost/condiciones\"}");
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> elegidas = new ArrayList<>();
        new AlertaOpcionesPago(actividad, new OpcionesDePago(false, true, 20, 20, false, true, false, false, false, new ArrayList<>()), false,
                new AlertaOpcionesPagoDelegate() {
                    public void onBotonSeleccion_AlertaOpcionesPago_Click(int opcion) { elegidas.add(opcion); }
                    public void onBotonCancelar_AlertaOpcionesPago_Click() { }
                    public void onCheckBox_AlertaOpcionesPago_Click(boolean marcado) { }
                }).show();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialogo.findViewById(R.id.alertaOpcionesPago_botonCentro).getVisibility());
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.alertaOpcionesPago_botonSaldo).getVisibility());

        dialogo.findViewById(R.id.alertaOpcionesPago_botonTarjeta).performClick();
        assertTrue(elegidas.isEmpty());
        assertTrue(dialogo.isShowing());

        ((CheckBox) dialogo.findViewById(R.id.alertaOpcionesPago_checkBoxContratacion)).setChecked(true);
        dialogo.findViewById(R.id.alertaOpcionesPago_botonTarjeta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), elegidas);
        assertTrue(!dialogo.isShowing());
    }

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
        DatosSesion.iniciarDatosSesion("Ana García", "a91f-socio-ana", 101, 0, "");
        List<String> propias = opcionesCuenta(actividad, elegidas);
        assertEquals(List.of(actividad.getString(R.string.perfilButtonPrivacidad), actividad.getString(R.string.perfilMenuDisponibilidad),
                actividad.getString(R.string.menuTextoPerfil), actividad.getString(R.string.perfilTextCambiarContrasenya),
                actividad.getString(R.string.PerfilTextoMediosDePAgo), actividad.getString(R.string.menuTextoDarseDeBaja)), propias);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        assertEquals(List.of(actividad.getString(R.string.PerfilTextoMediosDePAgo)), elegidas);

        DatosSesion.iniciarDatosSesionSeleccionado("Pablo García", "d13e-socio-pablo", 103, 0);
        assertEquals(List.of(actividad.getString(R.string.perfilButtonPrivacidad), actividad.getString(R.string.perfilMenuDisponibilidad),
                actividad.getString(R.string.PerfilTextoMediosDePAgo)), opcionesCuenta(actividad, elegidas));
    }
}
