package es.caldevo.matchpoint.appclient;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;

@RunWith(RobolectricTestRunner.class)
public class ActividadPerfilTest {

    @Test
    public void abreElMenu() throws Exception {
        try (ServidorPrueba s = PerfilPrueba.iniciar(",\"disponibleControlBonos\":true", "", "")) {
            ActividadPerfil perfil = PerfilPrueba.abrir(null);
            assertEquals(0, perfil.viewFlipper.getDisplayedChild());
            assertEquals(3, ((GridView) perfil.findViewById(R.id.principal_gridViewClases)).getAdapter().getCount());
        }
    }
}
