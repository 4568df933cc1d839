/*
 * Data for one of the member's bonos. Most values are read through getters, but bono,
 * strFechaCompra and soloEsDeLuz are public fields.
 */
package es.caldevo.matchpoint.library.Bonos;

/**
 * One of the member's bonos: its name, purchase date (normal form), uses left, price and the text
 * of its QR code ("" when it has none). The detail reads bono and strFechaCompra as fields.
 */
public class RegistroListadoBono {

    private int idBono;
    public String bono;
    public String strFechaCompra;
    private int cantidadRestante;
    private double precio;
    /**
     * Starts as "" rather than null.
     */
    private String qr = "";
    /** A bono that pays only the light of a court: it applies only when the concepts hold light. */
    public boolean soloEsDeLuz;

    public int getIdBono() { return idBono; }

    public int getCantidadRestante() { return cantidadRestante; }

    public double getPrecio() { return precio; }

    public String getQr() { return qr; }
}
