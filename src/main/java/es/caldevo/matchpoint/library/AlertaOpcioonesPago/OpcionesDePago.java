/*
 * Holds what a payment-options dialog may offer: which ways to pay are enabled, the amount, and
 * whether paying at the centre is shown disabled and why. The long constructor first chains to the
 * short one, which stores only the six flags and the amount, and then sets the two disabled-centre
 * fields. All fields are final except those two, so an object never changes after construction.
 */
package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

import java.util.List;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

/**
 * What the payment-options dialog offers: each way to pay that is enabled (the dialog answers 0
 * centre, 1 balance, 2 card, 3 bono, 5 promotion code) and the amount to pay; the member's balance,
 * an alternative way and the concepts are given but the dialog shows none of them. Where paying at
 * the centre is not allowed, it may still be shown, disabled, with the reason.
 */
public class OpcionesDePago {

    private final boolean pagoCentro;
    private final boolean pagoSaldo;
    private final double importe;
    private final boolean pagoBono;
    private final boolean pagoTarjeta;
    private final boolean pagoCodigoPromocion;
    /**
     * Starts as "" so the getter never returns null, even when the short constructor is used.
     */
    private String motivoDeshabilitadoPagoCentro = "";
    /**
     * Stays false unless the long constructor sets it.
     */
    private boolean mostrarDeshabilitadoPagoCentro;

    /**
     * Keeps only pagoCentro, pagoSaldo, importe, pagoBono, pagoTarjeta and pagoCodigoPromocion;
     * the reason stays "" and the show-disabled flag stays false.
     */
    public OpcionesDePago(boolean pagoCentro, boolean pagoSaldo, double saldo, double importe, boolean pagoBono,
                          boolean pagoTarjeta, boolean pagoAlternativo, boolean pagoCodigoPromocion, boolean mostrarConceptos,
                          List<ConceptoPago> conceptos) {
        this.pagoCentro = pagoCentro;
        this.pagoSaldo = pagoSaldo;
        this.importe = importe;
        this.pagoBono = pagoBono;
        this.pagoTarjeta = pagoTarjeta;
        this.pagoCodigoPromocion = pagoCodigoPromocion;
    }

    public OpcionesDePago(boolean pagoCentro, boolean pagoSaldo, double saldo, double importe, boolean pagoBono,
                          boolean pagoTarjeta, boolean pagoAlternativo, boolean pagoCodigoPromocion, boolean mostrarConceptos,
                          List<ConceptoPago> conceptos, String motivoDeshabilitadoPagoCentro, boolean mostrarDeshabilitadoPagoCentro,
                          boolean deshabilitadoPagoCentroPorNoDisponerMedioPago) {
        this(pagoCentro, pagoSaldo, saldo, importe, pagoBono, pagoTarjeta, pagoAlternativo, pagoCodigoPromocion, mostrarConceptos, conceptos);
        // A null reason becomes "", so callers can show the text without a null check.
        this.motivoDeshabilitadoPagoCentro = motivoDeshabilitadoPagoCentro == null ? "" : motivoDeshabilitadoPagoCentro;
        // Either flag is enough: with mostrarDeshabilitadoPagoCentro false and
        // deshabilitadoPagoCentroPorNoDisponerMedioPago true, the option is still shown disabled.
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro || deshabilitadoPagoCentroPorNoDisponerMedioPago;
    }

    public boolean isPagoCentro() { return pagoCentro; }

    public boolean isPagoSaldo() { return pagoSaldo; }

    public double getImporte() { return importe; }

    public boolean isPagoBono() { return pagoBono; }

    public boolean isPagoTarjeta() { return pagoTarjeta; }

    public boolean isPagoCodigoPromocion() { return pagoCodigoPromocion; }

    public String getMotivoDeshabilitadoPagoCentro() { return motivoDeshabilitadoPagoCentro; }

    public boolean isMostrarDeshabilitadoPagoCentro() { return mostrarDeshabilitadoPagoCentro; }
}
