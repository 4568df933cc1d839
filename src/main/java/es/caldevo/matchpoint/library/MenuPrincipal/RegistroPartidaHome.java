/*
 * Carries a match's id and date string between screens. It is Serializable so it can travel as an
 * Intent extra. Both fields are set only by the constructor.
 */
package es.caldevo.matchpoint.library.MenuPrincipal;

import java.io.Serializable;

/** A match the home hands to the match screen (extra "Partida"): its id and date; the rest is loaded there. */
public class RegistroPartidaHome implements Serializable {

    private int id_Partida;
    private String strFecha;

    public RegistroPartidaHome(int id_Partida, String strFecha) {
        this.id_Partida = id_Partida;
        this.strFecha = strFecha;
    }

    public int GetId_Partida() { return id_Partida; }

    public String GetStrFecha() { return strFecha; }
}
