package es.caldevo.matchpoint.library.AlertaOpcioonesPago;

import java.util.List;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

/**
 * What the payment-options dialog offers: each way to pay that is enabled (the dialog answers 0
 * centre, 1 balance, 2 card, 3 bono, 4 the alternative way, 5 promotion code), the member's balance,
 * the amount to pay and the concepts that make it up. Where paying at the centre is not allowed, it may
 * still be shown, disabled, with the reason.
 */
public class OpcionesDePago {

    private final boolean pagoCentro;
    private final boolean pagoSaldo;
    private final double saldo;
    private final double importe;
    private final boolean pagoBono;
    private final boolean pagoTarjeta;
    private final boolean pagoAlternativo;
    private final boolean pagoCodigoPromocion;
    private final boolean mostrarConceptos;
    private final List<ConceptoPago> conceptos;
    private String motivoDeshabilitadoPagoCentro = "";
    private boolean mostrarDeshabilitadoPagoCentro;

    public OpcionesDePago(boolean pagoCentro, boolean pagoSaldo, double saldo, double importe, boolean pagoBono,
                          boolean pagoTarjeta, boolean pagoAlternativo, boolean pagoCodigoPromocion, boolean mostrarConceptos,
                          List<ConceptoPago> conceptos) {
        this.pagoCentro = pagoCentro;
        this.pagoSaldo = pagoSaldo;
        this.saldo = saldo;
        this.importe = importe;
        this.pagoBono = pagoBono;
        this.pagoTarjeta = pagoTarjeta;
        this.pagoAlternativo = pagoAlternativo;
        this.pagoCodigoPromocion = pagoCodigoPromocion;
        this.mostrarConceptos = mostrarConceptos;
        this.conceptos = conceptos;
    }

    public OpcionesDePago(boolean pagoCentro, boolean pagoSaldo, double saldo, double importe, boolean pagoBono,
                          boolean pagoTarjeta, boolean pagoAlternativo, boolean pagoCodigoPromocion, boolean mostrarConceptos,
                          List<ConceptoPago> conceptos, String motivoDeshabilitadoPagoCentro, boolean mostrarDeshabilitadoPagoCentro,
                          boolean deshabilitadoPagoCentroPorNoDisponerMedioPago) {
        this(pagoCentro, pagoSaldo, saldo, importe, pagoBono, pagoTarjeta, pagoAlternativo, pagoCodigoPromocion, mostrarConceptos, conceptos);
        this.motivoDeshabilitadoPagoCentro = motivoDeshabilitadoPagoCentro == null ? "" : motivoDeshabilitadoPagoCentro;
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro || deshabilitadoPagoCentroPorNoDisponerMedioPago;
    }

    public boolean isPagoCentro() { return pagoCentro; }

    public boolean isPagoSaldo() { return pagoSaldo; }

    public double getSaldo() { return saldo; }

    public double getImporte() { return importe; }

    public boolean isPagoBono() { return pagoBono; }

    public boolean isPagoTarjeta() { return pagoTarjeta; }

    public boolean isPagoAlternativo() { return pagoAlternativo; }

    public boolean isPagoCodigoPromocion() { return pagoCodigoPromocion; }

    public boolean isMostrarConceptos() { return mostrarConceptos; }

    public List<ConceptoPago> getConceptos() { return conceptos; }

    public String getMotivoDeshabilitadoPagoCentro() { return motivoDeshabilitadoPagoCentro; }

    public boolean isMostrarDeshabilitadoPagoCentro() { return mostrarDeshabilitadoPagoCentro; }
}
