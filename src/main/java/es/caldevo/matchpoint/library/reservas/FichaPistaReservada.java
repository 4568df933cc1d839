/*
 * Holds the outcome of a court booking request: whether the booking and pre-booking were made,
 * whether it was paid, any error message, and the card payment URL and reference. Two constructors
 * share the same leading parameters; the second also takes the share link, invitation link,
 * description and card payment reference, which stay null when the first is used. Both pass the
 * common booking data to FichaReserva with zero players and both component-selection flags false.
 * No setters exist, so every value is fixed once constructed.
 */
package es.caldevo.matchpoint.library.reservas;

import java.util.Date;
import java.util.List;

public class FichaPistaReservada extends FichaReserva {

    /**
     * Boxed, so a null argument is stored and returned as null by GetReservaRealizada and
     * GetPagado.
     */
    private Boolean reservaRealizada, pagado;

    private String nombreCentro;
    /**
     * Set from the same locator argument that is also passed to the superclass.
     */
    private String localizador;
    private String mensajeError;
    private String urlPagoTarjeta;
    private Boolean prerreservaRealizada;
    private String linkCompartir;
    private String linkInvitacion;
    private String descripcion;
    private String referenciaPagoTarjeta;

    public FichaPistaReservada(Boolean reservaRealizada, int idCentro, int idPista, String localizador, String nombreCentro, String nombrePista,
                               Boolean activa, Date fechaReserva, Date fechaDesde, Date fechaHasta, String tipoPista, String tipoDeporte,
                               String nombreCasillero, double precio, Boolean pagoPendiente, Boolean pagado, String mensajeError, String urlPagoTarjeta,
                               Boolean prerreservaRealizada, int duracion, List<OpcionesReserva> opcionesReserva, boolean cancelable)
    {
        // Player count and component-selection flags are not parameters here; the superclass
        // always gets 0, false and false.
        super(idCentro, idPista, localizador, nombreCentro, nombrePista, activa, fechaReserva, fechaDesde, fechaHasta, tipoPista, tipoDeporte, nombreCasillero, precio, pagoPendiente, duracion, opcionesReserva, cancelable, 0, false, false);

        this.pagado = this.reservaRealizada = false;
        this.nombreCentro = this.localizador = this.mensajeError = "";

        this.reservaRealizada = reservaRealizada;
        this.pagado = pagado;
        this.nombreCentro = nombreCentro;
        this.localizador = localizador;
        this.mensajeError = mensajeError;
        this.urlPagoTarjeta = urlPagoTarjeta;
        // linkCompartir, linkInvitacion, descripcion and referenciaPagoTarjeta are not assigned by
        // this constructor, so their getters return null for objects built with it.
        this.prerreservaRealizada = prerreservaRealizada;
    }

    public FichaPistaReservada(Boolean reservaRealizada, int idCentro, int idPista, String localizador, String nombreCentro, String nombrePista,
                               Boolean activa, Date fechaReserva, Date fechaDesde, Date fechaHasta, String tipoPista, String tipoDeporte,
                               String nombreCasillero, double precio, Boolean pagoPendiente, Boolean pagado, String mensajeError, String urlPagoTarjeta,
                               Boolean prerreservaRealizada, int duracion, List<OpcionesReserva> opcionesReserva, boolean cancelable, String linkCompartir,
                               String linkInvitacion, String descripcion, String referenciaPagoTarjeta)
    {
        // Same superclass call as the shorter constructor, with the same fixed 0, false and false.
        super(idCentro, idPista, localizador, nombreCentro, nombrePista, activa, fechaReserva, fechaDesde, fechaHasta, tipoPista, tipoDeporte, nombreCasillero, precio, pagoPendiente, duracion, opcionesReserva, cancelable, 0, false, false);

        this.pagado = this.reservaRealizada = false;
        this.nombreCentro = this.localizador = this.mensajeError = "";

        this.reservaRealizada = reservaRealizada;
        this.pagado = pagado;
        this.nombreCentro = nombreCentro;
        this.localizador = localizador;
        this.mensajeError = mensajeError;
        this.urlPagoTarjeta = urlPagoTarjeta;
        this.prerreservaRealizada = prerreservaRealizada;
        // These four values are set only by this longer constructor.
        this.linkCompartir = linkCompartir;
        this.linkInvitacion = linkInvitacion;
        this.descripcion = descripcion;
        this.referenciaPagoTarjeta = referenciaPagoTarjeta;
    }
    public Boolean GetReservaRealizada() {
        return reservaRealizada;
    }

    public Boolean GetPagado() {
        return pagado;
    }

    public String GetNombreCentro() {
        return nombreCentro;
    }

    public String GetLocalizador() {
        return localizador;
    }

    public String GetMensajeError() { return mensajeError; }

    /**
     * Returns the boxed value exactly as passed, so it may be null.
     */
    public Boolean GetPreReservaRealizada() { return  prerreservaRealizada; }

    public String GetUrlPagoTarjeta() { return urlPagoTarjeta; }

    public String getDescripcion() {
        return descripcion;
    }

    public String getLinkCompartir() {
        return linkCompartir;
    }

    public String getLinkInvitacion() {
        return linkInvitacion;
    }

    /**
     * Returns null when the object came from the shorter constructor.
     */
    public String getReferenciaPagoTarjeta( ) {
        return  referenciaPagoTarjeta;
    }
}
