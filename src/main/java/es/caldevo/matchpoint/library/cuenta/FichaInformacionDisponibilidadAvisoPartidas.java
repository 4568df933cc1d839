/*
 * Holds a member's notice preferences as fourteen values, set once through the constructor and
 * read through getters. There are no setters, so changing a preference means building a new
 * instance.
 */
package es.caldevo.matchpoint.library.cuenta;

/**
 * When the member wants to hear of matches that need players: the notice time in hours, the
 * weekday and weekend time ranges (normal form, HH:mm) and the days of the week.
 */
public class FichaInformacionDisponibilidadAvisoPartidas {

    private boolean disponibleServicioAvisoPartidas;
    /**
     * Minimum notice in hours, stored as given, with no check for zero or negative values.
     */
    private int tiempoMinimoAviso;
    /**
     * The four time strings are kept as HH:mm text. Nothing here parses or compares them, so a
     * start later than its end is not caught.
     */
    private String strHoraInicioLaboral;
    private String strHoraFinLaboral;
    private String strHoraInicioFinSemana;
    private String strHoraFinFinSemana;
    /**
     * One flag per weekday, Monday to Sunday; all false means no day is selected.
     */
    private boolean lunes;
    private boolean martes;
    private boolean miercoles;
    private boolean jueves;
    private boolean viernes;
    private boolean sabado;
    private boolean domingo;
    private String observaciones;

    /**
     * Arguments must be passed in the declared order. The seven day flags run Monday to Sunday, so
     * swapping two booleans still compiles but stores the wrong day.
     */
    public FichaInformacionDisponibilidadAvisoPartidas(boolean disponibleServicioAvisoPartidas, int tiempoMinimoAviso,
                                                       String strHoraInicioLaboral, String strHoraFinLaboral,
                                                       String strHoraInicioFinSemana, String strHoraFinFinSemana,
                                                       boolean lunes, boolean martes, boolean miercoles, boolean jueves,
                                                       boolean viernes, boolean sabado, boolean domingo, String observaciones) {
        this.disponibleServicioAvisoPartidas = disponibleServicioAvisoPartidas;
        this.tiempoMinimoAviso = tiempoMinimoAviso;
        this.strHoraInicioLaboral = strHoraInicioLaboral;
        this.strHoraFinLaboral = strHoraFinLaboral;
        this.strHoraInicioFinSemana = strHoraInicioFinSemana;
        this.strHoraFinFinSemana = strHoraFinFinSemana;
        this.lunes = lunes;
        this.martes = martes;
        this.miercoles = miercoles;
        this.jueves = jueves;
        this.viernes = viernes;
        this.sabado = sabado;
        this.domingo = domingo;
        this.observaciones = observaciones;
    }

    public boolean GetDisponibleServicioAvisoPartidas() { return disponibleServicioAvisoPartidas; }

    public int GetTiempoMinimoAviso() { return tiempoMinimoAviso; }

    public String StrGetHoraInicioLaboral() { return strHoraInicioLaboral; }

    public String StrGetHoraFinLaboral() { return strHoraFinLaboral; }

    public String StrGetHoraInicioFinSemana() { return strHoraInicioFinSemana; }

    public String StrGetHoraFinFinSemana() { return strHoraFinFinSemana; }

    public boolean GetLunes() { return lunes; }

    public boolean GetMartes() { return martes; }

    public boolean GetMiercoles() { return miercoles; }

    public boolean GetJueves() { return jueves; }

    public boolean GetViernes() { return viernes; }

    public boolean GetSabado() { return sabado; }

    public boolean GetDomingo() { return domingo; }
}
