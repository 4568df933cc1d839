/*
 * Holds the set names and the two team names used for entering a result; the text fields start
 * empty.
 */
package es.caldevo.matchpoint.library.partidas;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** How a match's result is entered: the names of its sets and of its two teams. */
public class ConfiguracionPAraIntroducirResultadosPartida {

    private List<String> nombreMangas = new ArrayList<>();
    private String nombreEquipoA = "";
    private String nombreEquipoB = "";

    /**
     * Builds a new JSONArray from the list on every call, so an empty list gives an empty array
     * and each call returns a different object.
     */
    public JSONArray getNombreMangas() { return new JSONArray(nombreMangas); }

    public String getNombreEquipoA() { return nombreEquipoA; }

    public String getNombreEquipoB() { return nombreEquipoB; }
}
