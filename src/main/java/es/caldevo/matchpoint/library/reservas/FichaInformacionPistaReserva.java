/*
 * Carries the details needed before booking or paying for a court slot: whether it is free, which
 * payment channels are enabled, the available balance, player count, payment concepts, and the
 * flags and text about pay-at-centre being disabled. The constructor passes the shared booking
 * data to FichaReserva and keeps its own copies of the locator, centre name, player count and the
 * two component-selection flags, which the two overriding getters read. After construction only
 * the bono flag, the balance and the concept list can change, through their setters.
 */
package es.caldevo.matchpoint.library.reservas;

import java.util.Date;
import java.util.List;

public class FichaInformacionPistaReserva extends FichaReserva {

    /**
     * Public, and assigned from the same constructor argument that is also passed to the
     * superclass, so both start with the same locator.
     */
    public String localizador;
    /**
     * Boxed flags like this one accept null from the constructor and their getters return it
     * unchanged, so callers that unbox them must handle null.
     */
    private Boolean libre;
    private Boolean habilitadoPagoCentro;
    private Boolean habilitadoPagoSaldo;
    /**
     * Balance available to the customer, set at construction and replaceable later through
     * setSaldoDisponible.
     */
    private double saldoDisponible;
    private Boolean habilitadoPagoBono;
    private Boolean habilitadoPagoTarjeta;
    public String nombreCentro;
    private int numeroJugadores;
    private Boolean obligatorioSeleccionarComponentesReserva;
    private Boolean permitirSeleccionarComponentesReserva;
    /**
     * The list reference is stored as passed, without copying, and setConceptos swaps it out
     * wholesale.
     */
    private List<ConceptoPago> conceptos;
    private String observacionesRecurso;
    /**
     * Filled from a primitive boolean constructor parameter, so unlike most boxed flags here it is
     * never null; habilitadoPagoCodigoPromocion works the same way.
     */
    private Boolean mostrarSelectorCargosExtra;
    private Boolean habilitadoPagoCodigoPromocion;

    /**
     * From here the flags are primitive booleans, so their is-getters always return true or false
     * and never null.
     */
    private boolean pagoSoloImporteClienteForzadoEnConfig;
    private boolean sePermitePagarSoloImporteCliente;
    private String infoMotivoDeshabilitadoPagoCentro;
    private boolean mostrarDeshabilitadoPagoCentro;
    private boolean deshabilitadoPagoCentroPorNoDisponerMedioPago;

    public FichaInformacionPistaReserva(int idCentro, int idPista, String localizador, String nombreCentro, String nombrePista,
                                        Boolean activa, Date fechaReserva, Date fechaDesde, Date fechaHasta, String tipoPista, String tipoDeporte,
                                        String nombreCasillero, double precio, Boolean pagoPendiente, Boolean libre, Boolean habilitadoPagoCentro,
                                        Boolean habilitadoPagoSaldo, double saldoDisponible, Boolean habilitadoPagoBono, Boolean habilitadoPagoTarjeta,
                                        int duracion, int numeroJugadores, Boolean obligatorioSeleccionarComponentesReserva, Boolean permitirSeleccionarComponentesReserva,
                                        List<OpcionesReserva> opcionesReserva, boolean cancelable, List<ConceptoPago> conceptos, String observacionesRecurso,
                                        boolean mostrarSelectorCargosExtra, boolean habilitadoPagoCodigoPromocion, boolean pagoSoloImporteClienteForzadoEnConfig,
                                        boolean sePermitePagarSoloImporteCliente, String infoMotivoDeshabilitadoPagoCentro,
                                        boolean mostrarDeshabilitadoPagoCentro, boolean deshabilitadoPagoCentroPorNoDisponerMedioPago)
    {
        // The superclass receives numeroJugadores, then permitirSeleccionarComponentesReserva,
        // then obligatorioSeleccionarComponentesReserva, an order that differs from this
        // constructor's own parameters, so keep positions aligned when editing either signature.
        super(idCentro, idPista, localizador, nombreCentro, nombrePista, activa, fechaReserva, fechaDesde, fechaHasta, tipoPista, tipoDeporte, nombreCasillero, precio, pagoPendiente, duracion, opcionesReserva, cancelable, numeroJugadores, permitirSeleccionarComponentesReserva, obligatorioSeleccionarComponentesReserva);

        this.libre = libre;
        this.habilitadoPagoCentro = habilitadoPagoCentro;
        this.habilitadoPagoSaldo = habilitadoPagoSaldo;
        this.saldoDisponible = saldoDisponible;
        this.habilitadoPagoBono = habilitadoPagoBono;
        this.habilitadoPagoTarjeta = habilitadoPagoTarjeta;
        this.localizador = localizador;
        this.nombreCentro = nombreCentro;
        this.numeroJugadores = numeroJugadores;
        // These two flags are kept locally because the overriding getters below read these fields.
        this.obligatorioSeleccionarComponentesReserva = obligatorioSeleccionarComponentesReserva;
        this.permitirSeleccionarComponentesReserva = permitirSeleccionarComponentesReserva;
        this.conceptos = conceptos;
        this.observacionesRecurso = observacionesRecurso;
        this.mostrarSelectorCargosExtra = mostrarSelectorCargosExtra;
        this.habilitadoPagoCodigoPromocion = habilitadoPagoCodigoPromocion;
        this.pagoSoloImporteClienteForzadoEnConfig = pagoSoloImporteClienteForzadoEnConfig;
        this.sePermitePagarSoloImporteCliente = sePermitePagarSoloImporteCliente;
        this.infoMotivoDeshabilitadoPagoCentro = infoMotivoDeshabilitadoPagoCentro;
        this.mostrarDeshabilitadoPagoCentro = mostrarDeshabilitadoPagoCentro;
        this.deshabilitadoPagoCentroPorNoDisponerMedioPago = deshabilitadoPagoCentroPorNoDisponerMedioPago;
    }

    public Boolean getMostrarSelectorCargosExtra() { return mostrarSelectorCargosExtra; }

    public Boolean GetLibre() {
        return libre;
    }

    public Boolean GetHabilitadoPagoCentro() {
        return habilitadoPagoCentro;
    }

    public Boolean GetHabilitadoPagoSaldo() {
        return habilitadoPagoSaldo;
    }

    public double GetSaldoDisponible() {
        return saldoDisponible;
    }

    public Boolean GetHabilitadoPagoBono() {
        return habilitadoPagoBono;
    }

    public Boolean GetHabilitadoPagoTarjeta() {
        return habilitadoPagoTarjeta;
    }

    public String GetNombreCentro() {
        return nombreCentro;
    }

    /**
     * Returns the flag stored by this class's constructor rather than delegating to the
     * superclass.
     */
    @Override
    public Boolean GetObligatorioSeleccionarComponentesReserva() {
        return obligatorioSeleccionarComponentesReserva;
    }

    @Override
    public Boolean GetPermitirSeleccionarComponentesReserva() {
        return permitirSeleccionarComponentesReserva;
    }

    public int GetNumeroJugadores() {
        return numeroJugadores;
    }

    public List<ConceptoPago> GetConceptos() {
        return conceptos;
    }

    /**
     * Bono flag, balance and concepts are the only values with setters; every other value is fixed
     * at construction.
     */
    public void setHabilitadoPagoBono(Boolean habilitadoPagoBono) {
        this.habilitadoPagoBono = habilitadoPagoBono;
    }

    public void setSaldoDisponible(double saldoDisponible) {
        this.saldoDisponible = saldoDisponible;
    }

    public String getObservacionesRecurso() {
        return observacionesRecurso;
    }

    public Boolean getHabilitadoPagoCodigoPromocion() {
        return habilitadoPagoCodigoPromocion;
    }

    /**
     * Replaces the reference only; code still holding the previous list keeps seeing that list.
     */
    public void setConceptos(List<ConceptoPago> conceptos) {
        this.conceptos = conceptos;
    }

    public boolean isPagoSoloImporteClienteForzadoEnConfig() {
        return pagoSoloImporteClienteForzadoEnConfig;
    }

    public boolean isSePermitePagarSoloImporteCliente() {
        return sePermitePagarSoloImporteCliente;
    }

    public boolean isMostrarDeshabilitadoPagoCentro() {
        return mostrarDeshabilitadoPagoCentro;
    }

    public String getInfoMotivoDeshabilitadoPagoCentro() {
        return infoMotivoDeshabilitadoPagoCentro;
    }

    /**
     * This flag, getInfoMotivoDeshabilitadoPagoCentro and isMostrarDeshabilitadoPagoCentro all
     * come straight from the constructor and are never recomputed.
     */
    public boolean isDeshabilitadoPagoCentroPorNoDisponerMedioPago() {
        return deshabilitadoPagoCentroPorNoDisponerMedioPago;
    }
}
