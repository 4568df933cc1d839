/*
 * Sets up a booking scenario shared by the booking tests. iniciar fills one JSON template with
 * four members, three courts, the booking grid and today's date, starts ServidorPrueba on it,
 * configures the app for that centre's GUID and signs Ana in. abrirHome then opens the main
 * activity and blocks until its three lists have adapters, and hueco and reservarHueco reach into
 * the booking grid by row and hour index. iniciar must run before abrirHome, because the home
 * loads what iniciar has served and signed in. The returned server is not closed here.
 */
package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.stream.IntStream;

import es.caldevo.matchpoint.ServidorPrueba;
import es.caldevo.matchpoint.appclient.hebron.R;

/**
 * A centre whose member Ana (101, 10 € of balance; friends Luis 102 and Marta 104; Carlos 103 plays
 * a match today at 09:00) is signed in, with today's booking grid (09:00, 10:30, 18:30) on three
 * courts at 7.50 €: Pista 1 for 3 players, Pista 1 at 10:30 booked; Pista 2 outside the minimum
 * advance; Pista 3, whose players must be picked. A court may be given other keys. The home is
 * opened as after sign-in.
 */
final class ReservaPrueba {

    /**
     * Uses the same dd/MM/yyyy form the template gives booking and match dates, so the 10:30
     * booking and Carlos's match land on the day the test runs.
     */
    static final String HOY = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

    private ReservaPrueba() {
    }

    /** pista1 holds more keys of Pista 1 (JSON members, "" for none). */
    static ServidorPrueba iniciar(String pista1) throws Exception {
        // Each member's code is "c-" plus the user name, and everyone's password is "p". The last
        // %s appends extra JSON members, which is how only Ana gets a balance and friends while
        // the others pass "".
        String socio = "{\"codigo\": \"c-%s\", \"id\": %d, \"usuario\": \"%s\", \"pass\": \"p\", \"nombre\": \"%s\"%s}";
        // Arguments fill the template in order: the GUID twice (the apps list and the centre key),
        // the four members, pista1 right after Pista 1's minutosAntelacion value, then HOY for the
        // booking and HOY for the match. A non-empty pista1 must therefore start with a comma.
        // Price 6.0 plus precioLuz 1.5 gives the 7.50 € per court.
        String datos = """
            {"apps": [{"guid": "%s", "nombreCentro": "Club"}],
             "centros": {"%s": {"configuracion": {"internalizacion_FormatoHora24": true}, "idCentro": 1,
               "socios": [%s, %s, %s, %s],
               "recursos": [{"id": 1, "nombre": "Pista 1", "idDeporte": 1, "precio": 6.0, "precioLuz": 1.5, "jugadores": 3,
                             "minutosAntelacion": -1440 %s},
                            {"id": 2, "nombre": "Pista 2", "idDeporte": 1, "precio": 6.0, "precioLuz": 1.5, "minutosAntelacion": 2880},
                            {"id": 3, "nombre": "Pista 3", "idDeporte": 1, "precio": 6.0, "precioLuz": 1.5, "minutosAntelacion": -1440,
                             "obligatorioJugadores": true}],
               "cuadro": {"idCuadro": 1, "idDeporte": 1, "horas": []},
               "cuadroReservas": {"idCuadro": 2, "horas": [["09:00", "10:30"], ["10:30", "12:00"], ["18:30", "20:00"]]},
               "reservas": [{"idRecurso": 1, "fecha": "%s", "horaInicio": "10:30", "horaFin": "12:00"}],
               "partidas": [{"id": 1, "idRecurso": 2, "fecha": "%s", "horaInicio": "09:00", "horaFin": "10:30",
                             "equipoA": [{"id": 1, "idCliente": 103}], "equipoB": []}]}}}
            """.formatted(PerfilPrueba.GUID, PerfilPrueba.GUID,
                socio.formatted("ana", 101, "ana", "Ana Gil", ", \"saldo\": 10.0, \"amigos\": [{\"id\": 102}, {\"id\": 104}]"),
                socio.formatted("luis", 102, "luis", "Luis Mar", ""), socio.formatted("carlos", 103, "carlos", "Carlos Pérez", ""),
                socio.formatted("marta", 104, "marta", "Marta Ruiz", ""), pista1, HOY, HOY);
        ServidorPrueba servidor = ServidorPrueba.iniciar(datos, RuntimeEnvironment.getApplication());
        // Configuration and sign-in come after the server is up, and they use the same GUID the
        // data key the centre by.
        Config.ConfigurarAplicacion(RuntimeEnvironment.getApplication(), PerfilPrueba.GUID);
        PerfilPrueba.entrar("ana", "p");
        return servidor;
    }

    /** The home as after sign-in, once its open matches and both grids have loaded. */
    static ActivityController<ActividadPrincipal> abrirHome() {
        // setup() takes the activity through create, start and resume; its lists are still filled
        // afterwards, hence the wait below.
        ActivityController<ActividadPrincipal> home = Robolectric.buildActivity(ActividadPrincipal.class).setup();
        // Polls until the open matches list, the match grid and the booking grid all have an
        // adapter, so later reads of the grid find rows to draw.
        ServidorPrueba.esperar(() -> IntStream.of(R.id.principal_listViewPartidas, R.id.principal_listViewCuadroPartidas, R.id.principal_listViewCuadroReservas)
                .allMatch(id -> ((ListView) home.get().findViewById(id)).getAdapter() != null));
        return home;
    }

    static ListView cuadro(ActividadPrincipal home) {
        return home.findViewById(R.id.principal_listViewCuadroReservas);
    }

    /** The slot of the grid's row (court - 1) and hour (index), as the grid's list draws it. */
    static View hueco(ActividadPrincipal home, int fila, int hora) {
        // Asks the adapter for a fresh row view (no convertView) instead of finding one on screen,
        // so a row works even if the ListView never laid it out. Row 0 is Pista 1.
        View vista = cuadro(home).getAdapter().getView(fila, null, cuadro(home));
        // Hour indexes follow cuadroReservas: 0 is 09:00, 1 is 10:30 and 2 is 18:30.
        return ((ViewGroup) vista.findViewById(R.id.reservas_linearLayoutHorizontalHoraReservas)).getChildAt(hora);
    }

    /** Taps a slot and chooses the first court its options offer, which starts booking it. */
    static void reservarHueco(ActividadPrincipal home, int fila, int hora) {
        // tras returns the AlertDialog that the click opens.
        AlertDialog opciones = PerfilPrueba.tras(() -> hueco(home, fila, hora).performClick());
        // Position 0 with a null view goes straight to the list's item click handling.
        opciones.getListView().performItemClick(null, 0, 0);
    }
}
