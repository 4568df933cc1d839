/*
 * Adapter over the set names that gives each name a fila_resultado_partida row with two score
 * fields. Rows are built once per position and cached in filas. Each field's watcher writes into
 * the ResultadoPartida at the same index. So mangas and resultados must line up by index, and
 * resultados must be at least as long as mangas.
 */
package es.caldevo.matchpoint.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.partidas.ResultadoPartida;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The sets of a match, one row each with the scores of team A and team B; what is typed goes
 * straight into that set's ResultadoPartida (an empty field is 0).
 */
public class ListadoResultados extends ArrayAdapter<String> {

    private final List<ResultadoPartida> resultados;
    /**
     * One cached row per set, sized from the set list when the adapter is built.
     */
    private final View[] filas;

    public ListadoResultados(Context ctx, ArrayList<String> mangas, ArrayList<ResultadoPartida> resultados) {
        super(ctx, 0, mangas);
        this.resultados = resultados;
        filas = new View[mangas.size()];
    }

    /** Each set keeps its own row, so a field being typed in is never handed to another set. */
    @Override
    public View getView(int posicion, View reciclada, ViewGroup padre) {
        // The recycled view is ignored, because reusing it would carry a live watcher tied to
        // another set's result.
        if (filas[posicion] == null) {
            View fila = LayoutInflater.from(getContext()).inflate(R.layout.fila_resultado_partida, padre, false);
            ((TextView) fila.findViewById(R.id.filaResultado_textViewManga)).setText(getItem(posicion));
            ResultadoPartida resultado = resultados.get(posicion);
            // Method references bind the setters of this set's result, so each field writes only
            // to its own team's score.
            puntos(fila.findViewById(R.id.filaResultado_editTextA), resultado::setJuegosEquipoA);
            puntos(fila.findViewById(R.id.filaResultado_editTextB), resultado::setJuegosEquipoB);
            filas[posicion] = fila;
        }
        return filas[posicion];
    }

    private static void puntos(EditText campo, IntConsumer guardar) {
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence texto, int inicio, int cuenta, int despues) {
            }

            @Override
            public void onTextChanged(CharSequence texto, int inicio, int antes, int cuenta) {
            }

            @Override
            public void afterTextChanged(Editable texto) {
                // Every edit is saved at once, and an empty field stores 0; for example, typing
                // "6" stores 6 and deleting it stores 0.
                guardar.accept(Utils.StringIsNullOrEmpty(texto.toString()) ? 0 : Integer.parseInt(texto.toString()));
            }
        });
    }
}
