/*
 * Holds one court booking's data: court and centre ids and names, the locator, the booked day and
 * the start and end moments as Dates, price, state flags, options and the player-selection rules.
 * The constructor sets everything once, and only a few members have getters. The text getters
 * build a new SimpleDateFormat on each call with Locale.US, so digits stay ASCII whatever the
 * device's language. The class is Serializable, so every field, including the OpcionesReserva
 * list, must be serializable as well.
 */
package es.caldevo.matchpoint.library.reservas;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Court data shared by the booking records: the court, its centre, the booked day and times, the
 * price and the booking options. The text forms of the date and times are made from the Dates.
 */
public class FichaReserva implements Serializable {

    private int idCentro;
    private int idPista;
    private String localizador;
    private String nombreCentro;
    private String nombrePista;
    private Boolean activa;
    private Date fechaReserva;
    private Date fechaDesde;
    private Date fechaHasta;
    private String tipoPista;
    private String tipoDeporte;
    private String nombreCasillero;
    private double precio;
    private Boolean pagoPendiente;
    private int duracion;
    private List<OpcionesReserva> opcionesReserva;
    private boolean cancelable;
    private int numeroJugadores;
    /**
     * These two are boxed Booleans and may be null. A caller that unboxes one into a boolean gets
     * a NullPointerException when it is null.
     */
    private Boolean permitirSeleccionarComponentesReserva;
    private Boolean obligatorioSeleccionarComponentesReserva;

    public FichaReserva(int idCentro, int idPista, String localizador, String nombreCentro, String nombrePista, Boolean activa,
                        Date fechaReserva, Date fechaDesde, Date fechaHasta, String tipoPista, String tipoDeporte, String nombreCasillero,
                        double precio, Boolean pagoPendiente, int duracion, List<OpcionesReserva> opcionesReserva, boolean cancelable,
                        int numeroJugadores, Boolean permitirSeleccionarComponentesReserva, Boolean obligatorioSeleccionarComponentesReserva)
    {
        this.idCentro = idCentro;
        this.idPista = idPista;
        this.localizador = localizador;
        this.nombreCentro = nombreCentro;
        this.nombrePista = nombrePista;
        this.activa = activa;
        this.fechaReserva = fechaReserva;
        this.fechaDesde = fechaDesde;
        this.fechaHasta = fechaHasta;
        this.tipoPista = tipoPista;
        this.tipoDeporte = tipoDeporte;
        this.nombreCasillero = nombreCasillero;
        this.precio = precio;
        this.pagoPendiente = pagoPendiente;
        this.duracion = duracion;
        this.opcionesReserva = opcionesReserva;
        this.cancelable = cancelable;
        this.numeroJugadores = numeroJugadores;
        this.permitirSeleccionarComponentesReserva = permitirSeleccionarComponentesReserva;
        this.obligatorioSeleccionarComponentesReserva = obligatorioSeleccionarComponentesReserva;
    }

    /** The court's id. */
    public int GetId() {
        return idPista;
    }

    /**
     * Gives the day of fechaReserva as dd/MM/yyyy, for example 16/12/2024. A new formatter is made
     * per call, so no SimpleDateFormat instance is shared between threads.
     */
    public String StrGetFecha() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(fechaReserva);
    }

    /**
     * Gives the start time from fechaDesde on a 24-hour clock, for example 19:30. The date part of
     * the Date is dropped.
     */
    public String StrGetHoraInicio() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(fechaDesde);
    }

    /**
     * Gives the end time from fechaHasta in the same form. Only the clock time shows, so a slot
     * ending after midnight reads as 00:30 with no sign of the next day.
     */
    public String StrGetHoraFin() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(fechaHasta);
    }

    public int getNumeroJugadores() {
        return numeroJugadores;
    }

    public Boolean GetObligatorioSeleccionarComponentesReserva() {
        return obligatorioSeleccionarComponentesReserva;
    }

    public Boolean GetPermitirSeleccionarComponentesReserva() {
        return permitirSeleccionarComponentesReserva;
    }
}
