/*
 * Pairs a hidden value with its label. toString returns the label because an ArrayAdapter shows
 * each item's toString, while Id gives the value back.
 */
package es.caldevo.matchpoint.library;

/** An entry of a spinner: the value it stands for and the text it shows. */
public class SpinnerItem {

    private final String id;
    private final String texto;

    public SpinnerItem(String id, String texto) {
        this.id = id;
        this.texto = texto;
    }

    public String Id() { return id; }

    @Override
    public String toString() { return texto; }
}
