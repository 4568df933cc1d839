package es.caldevo.matchpoint.appclient;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;

/**
 * The centre of perfil.json (Ana, 101, signed in; Luis, 102) with court 1 (padel, 6 € a place plus
 * 1.50 € of light, its bono and the code PISTA5) and match 1 on it: Luis in team A, three places
 * free, levels Básico to Intermedio, mixed; and the match screen opened as the home opens it.
 */
final class PartidaPrueba {

    private static final String[] BASE = {
            "configuracion.pLAY_PermitirApuntarseAPartida=true",
            "centro.idCentro=1",
            "centro.recursos=[{\"id\": 1, \"nombre\": \"Pista 1\", \"tipo\": \"Cristal\", \"idDeporte\": 1, \"precio\": 6.0, \"precioLuz\": 1.5,"
                    + " \"bonos\": [\"Bono 10 partidas\"], \"codigosPromocion\": [\"PISTA5\"]}]",
            "centro.codigos=[{\"codigo\": \"PISTA5\", \"importe\": 5.0, \"usado\": false}]",
            "centro.partidas=[{\"id\": 1, \"idRecurso\": 1, \"fecha\": \"15/06/2030\", \"horaInicio\": \"18:30\", \"horaFin\": \"20:00\","
                    + " \"nivelMinimo\": \"2\", \"nivelMaximo\": \"3\", \"sexo\": \"mixto\", \"equipoA\": [{\"id\": 1, \"idCliente\": 102, \"posicion\": \"Drive\"}],"
                    + " \"equipoB\": []}]",
            "luis.ficha={\"sexo\": \"hombre\"}",
            "luis.niveles=[{\"id_Deporte\": 1, \"nombreDeporte\": \"Pádel\", \"nivel\": \"Intermedio\", \"id_Nivel\": \"3\","
                    + " \"disponeClienteRegistroNivelEnDeporte\": true}]",
    };

    private PartidaPrueba() {
    }

    /** The base data, then each change ("path=json", as PerfilPrueba.iniciar takes them). */
    static ServidorPrueba iniciar(String... cambios) throws Exception {
        List<String> todos = new ArrayList<>(Arrays.asList(BASE));
        todos.addAll(Arrays.asList(cambios));
        return PerfilPrueba.iniciar(todos.toArray(new String[0]));
    }

    /** Opens match idPartida as a row of the home's list opens it, and waits until it has loaded. */
    static ActividadPartidasInfoCentro abrir(int idPartida) {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), ActividadPartidasInfoCentro.class)
                .putExtra("idPartida", new RegistroListadoPartida(idPartida, 1, 1, 0, 1, "15/06/2030", "18:30", "20:00")));
    }

    static ActividadPartidasInfoCentro abrir(Intent intent) {
        ActividadPartidasInfoCentro partida = Robolectric.buildActivity(ActividadPartidasInfoCentro.class, intent).setup().get();
        esperar(partida);
        return partida;
    }

    /** Waits until the screen's progress dialog is gone (its background tasks have answered). */
    static void esperar(ActividadPartidasInfoCentro partida) {
        ServidorPrueba.esperar(() -> !partida.progressDialog.isShowing());
    }
}
