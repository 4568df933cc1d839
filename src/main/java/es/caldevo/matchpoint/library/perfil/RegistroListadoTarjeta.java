/*
 * Read-only saved card: an int id, the number as given and the expiry date as text. Both text
 * fields stay null until set.
 */
package es.caldevo.matchpoint.library.perfil;

/** One of the member's saved payment cards; the number comes masked. */
public class RegistroListadoTarjeta {

    private int idTarjeta;
    private String numero;
    private String caducidad;

    public int getIdTarjeta() { return idTarjeta; }

    public String getNumero() { return numero; }

    public String getCaducidad() { return caducidad; }
}
