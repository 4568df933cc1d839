/*
 * Holds a menu link's text and type, set once by the constructor and only read after that through
 * two getters. Neither value is checked for null.
 */
package es.caldevo.matchpoint.library.MenuPrincipal;

/** A link of the home's menu: its type (the section it opens) and its text ("" takes the type's own). */
public class RegistroListadoEnlaceMenuPrincipal {

    private String texto;
    private String tipo;

    public RegistroListadoEnlaceMenuPrincipal(String texto, String tipo) {
        this.texto = texto;
        this.tipo = tipo;
    }

    public String getTexto() {
        return texto;
    }

    public String getTipo() {
        return tipo;
    }
}
