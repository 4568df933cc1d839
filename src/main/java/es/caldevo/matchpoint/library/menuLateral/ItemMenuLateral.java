/*
 * Menu entry whose two fields are final and set once in the constructor. The icon is stored by
 * name, not as a resource id.
 */
package es.caldevo.matchpoint.library.menuLateral;

/** An entry of a menu: its text and the name of its icon's drawable. */
public class ItemMenuLateral {

    private final String texto;
    private final String nombreIcono;

    public ItemMenuLateral(String texto, String nombreIcono) {
        this.texto = texto;
        this.nombreIcono = nombreIcono;
    }

    public String getTexto() { return texto; }

    public String getNombreIcono() { return nombreIcono; }
}
