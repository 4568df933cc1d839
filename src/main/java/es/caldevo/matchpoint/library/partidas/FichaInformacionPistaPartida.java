/*
 * Gathers everything a match screen reads about one match into a single record: ids, date and
 * times as text, the price and payment options, the two teams, level and scope settings,
 * permission flags and external rating status. Almost every value is read-only. Setters exist only
 * for the payment concepts, the balance, the two level id texts and the waiting-list flag, so
 * those are the only values a caller can change after loading.
 */
package es.caldevo.matchpoint.library.partidas;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.library.reservas.ConceptoPago;

/**
 * One match as its screen shows it: the court and time, the players of team A and B (free slots
 * included), its level range, sex and scope, the price and payment concepts, and what the
 * signed-in member may do with it.
 */
public class FichaInformacionPistaPartida {

    private int id;
    private int idCentro;
    private int idDeporte;
    private int idRecurso;
    private int idImagen;
    /**
     * Date and times are text that starts empty; nothing here parses them.
     */
    private String strFecha = "";
    private String strHoraInicio = "";
    private String strHoraFin = "";
    private String nombreCentro = "";
    private String recurso = "";
    private String tipoPista = "";
    /**
     * The concept list starts empty. GetConceptos returns this same list, and setConceptos
     * replaces the reference, so later callers see the new list.
     */
    private List<ConceptoPago> conceptos = new ArrayList<>();
    /**
     * saldo and precio are doubles, so arithmetic on money can show rounding error. saldo can be
     * overwritten through setSaldo; precio cannot.
     */
    private double saldo;
    private double precio;
    private boolean mostrarPrecio;
    private boolean mostrarSelectorCargosExtra;
    private boolean permitePagoCentro;
    /**
     * Each payment method has its own flag, false by default, so a method reads as not allowed
     * unless its flag is true.
     */
    private boolean permitePagoSaldo;
    private boolean permitePagoTarjeta;
    private boolean permitePagoBono;
    private boolean habilitadoPagoCodigoPromocion;
    /**
     * The reason text starts empty. It is stored separately from the two flags that follow, and
     * nothing here links them.
     */
    private String infoMotivoDeshabilitadoPagoCentro = "";
    private boolean mostrarDeshabilitadoPagoCentro;
    private boolean deshabilitadoPagoCentroPorNoDisponerMedioPago;
    /**
     * Team arrays start with length zero rather than null, so a loop over a team runs zero times
     * when no players are set. The getters return the arrays themselves, so writing into an
     * element changes this record.
     */
    private JugadorPartida[] jugadoresEquipoA = new JugadorPartida[0];
    private JugadorPartida[] jugadoresEquipoB = new JugadorPartida[0];
    /**
     * The number of free places is stored as given; nothing here checks it against the lengths of
     * the team arrays.
     */
    private int numeroPlazasDisponibles;
    private String nivelDesde = "";
    private String nivelHasta = "";
    private String sexo = "";
    /**
     * Each level bound is kept twice: as text (idOValor…) and as an int (idNivel…). The setters
     * change only the text form, so after SetIdOValorNivelMinimo the value from GetIdNivelMinimo
     * may no longer match.
     */
    private String idOValorNivelMinimo = "";
    private String idOValorNivelMaximo = "";
    private int idNivelMinimo;
    private int idNivelMaximo;
    /**
     * Scope flags are stored apart from the puede… and permite… flags below; nothing here stops a
     * value being true while its matching permission is false.
     */
    private boolean privada;
    private boolean soloAmigos;
    private boolean puntuaRanking;
    private boolean todosNiveles;
    private boolean marcadaPorDefectoParaRanking;
    private boolean puedeModificarNiveles;
    private boolean permiteModificarNivelesPartida;
    private boolean habilitadoTodosLosNiveles;
    private boolean puedeModificarSexoPartida;
    private boolean puedeConfigurarSoloAmigos;
    private boolean puedeConfigurarPrivada;
    private boolean permiteMarcarPartidaParaRanking;
    private boolean puedeRetar;
    private boolean puedeApuntarseListaEspera;
    /**
     * This is the only boolean with a setter, so it can be flipped after loading without
     * rebuilding the record.
     */
    private boolean estaApuntadoALaListaDeEspera;
    private boolean sePuedeIntroducirResultado;
    /**
     * The result is a single string that starts empty; nothing here splits it into sets.
     */
    private String resultado = "";
    private boolean mostrarListaSolicitudesAcceso;
    private boolean haySolicitudesAcceso;
    private boolean anulada;
    /**
     * External rating fields: a connection flag, the system's name and a profile link, all stored
     * as given. The link is a plain string and is not validated.
     */
    private boolean conectadoSistemaExternoRating;
    private String sistemaExternoRating = "";
    private String sistemaExternoRatingUrlEnlacePerfil = "";
    private boolean obligatorioDisponerCuentaEnRatingParaParticiparEnPartidas;
    private boolean usuarioDisponePerfilSistemaExternoRating;
    /**
     * The two reasons for not being able to join are separate flags, so both may be true at once
     * and a reader must check each one.
     */
    private boolean usuarioNoPuedeApuntarsePorNoDisponerDeRating;
    private boolean usuarioNoPuedeApuntarsePorMotivoDeNivelOSexo;
    private boolean usuarioDisponeDeNivel;

    public int GetId() { return id; }

    public int GetIdCentro() { return idCentro; }

    public int GetIdDeporte() { return idDeporte; }

    public int GetIdRecurso() { return idRecurso; }

    public int GetIdImagen() { return idImagen; }

    public String StrGetFecha() { return strFecha; }

    public String StrGetHoraInicio() { return strHoraInicio; }

    public String StrGetHoraFin() { return strHoraFin; }

    public String StrGetNombreCentro() { return nombreCentro; }

    public String GetRecurso() { return recurso; }

    public String GetTipoPista() { return tipoPista; }

    public List<ConceptoPago> GetConceptos() { return conceptos; }

    public void setConceptos(List<ConceptoPago> conceptos) { this.conceptos = conceptos; }

    public double GetSaldo() { return saldo; }

    public void setSaldo(double saldo) { this.saldo = saldo; }

    public double GetPrecio() { return precio; }

    public boolean GetMostrarPrecio() { return mostrarPrecio; }

    public boolean getMostrarSelectorCargosExtra() { return mostrarSelectorCargosExtra; }

    public boolean GetPermitePagoCentro() { return permitePagoCentro; }

    public boolean GetPermitePagoSaldo() { return permitePagoSaldo; }

    public boolean GetPermitePagoTarjeta() { return permitePagoTarjeta; }

    public boolean GetPermitePagoBono() { return permitePagoBono; }

    public boolean getHabilitadoPagoCodigoPromocion() { return habilitadoPagoCodigoPromocion; }

    public String getInfoMotivoDeshabilitadoPagoCentro() { return infoMotivoDeshabilitadoPagoCentro; }

    public boolean isMostrarDeshabilitadoPagoCentro() { return mostrarDeshabilitadoPagoCentro; }

    public boolean isDeshabilitadoPagoCentroPorNoDisponerMedioPago() { return deshabilitadoPagoCentroPorNoDisponerMedioPago; }

    public JugadorPartida[] GetJugadoresEquipoA() { return jugadoresEquipoA; }

    public JugadorPartida[] GetJugadoresEquipoB() { return jugadoresEquipoB; }

    public int GetNumeroPlazasDisponibles() { return numeroPlazasDisponibles; }

    public String GetNivelDesde() { return nivelDesde; }

    public String GetNivelHasta() { return nivelHasta; }

    public String GetSexo() { return sexo; }

    public String GetIdOValorNivelMinimo() { return idOValorNivelMinimo; }

    public void SetIdOValorNivelMinimo(String idOValorNivelMinimo) { this.idOValorNivelMinimo = idOValorNivelMinimo; }

    public String GetIdOValorNivelMaximo() { return idOValorNivelMaximo; }

    public void SetIdOValorNivelMaximo(String idOValorNivelMaximo) { this.idOValorNivelMaximo = idOValorNivelMaximo; }

    public int GetIdNivelMinimo() { return idNivelMinimo; }

    public int GetIdNivelMaximo() { return idNivelMaximo; }

    public boolean GetPrivada() { return privada; }

    public boolean GetSoloAmigos() { return soloAmigos; }

    public boolean GetPuntuaRanking() { return puntuaRanking; }

    public boolean GetTodosNiveles() { return todosNiveles; }

    public boolean GetMarcadaPorDefectoParaRanking() { return marcadaPorDefectoParaRanking; }

    public boolean GetPuedeModificarNiveles() { return puedeModificarNiveles; }

    public boolean GetPermiteModificarNivelesPartida() { return permiteModificarNivelesPartida; }

    public boolean getHabilitadoTodosLosNiveles() { return habilitadoTodosLosNiveles; }

    public boolean GetPuedeModificarSexoPartida() { return puedeModificarSexoPartida; }

    public boolean GetPuedeConfigurarSoloAmigos() { return puedeConfigurarSoloAmigos; }

    public boolean GetPuedeConfigurarPrivada() { return puedeConfigurarPrivada; }

    public boolean GetPermiteMarcarPartidaParaRanking() { return permiteMarcarPartidaParaRanking; }

    public boolean GetPuedeRetar() { return puedeRetar; }

    public boolean GetPuedeApuntarseListaEspera() { return puedeApuntarseListaEspera; }

    public boolean GetEstaApuntadoALaListaDeEspera() { return estaApuntadoALaListaDeEspera; }

    public void SetEstaApuntadoALaListaDeEspera(boolean estaApuntadoALaListaDeEspera) { this.estaApuntadoALaListaDeEspera = estaApuntadoALaListaDeEspera; }

    public boolean GetSePuedeIntroducirResultado() { return sePuedeIntroducirResultado; }

    public String GetResultado() { return resultado; }

    public boolean getMostrarListaSolicitudesAcceso() { return mostrarListaSolicitudesAcceso; }

    public boolean getHaySolicitudesAcceso() { return haySolicitudesAcceso; }

    public boolean getAnulada() { return anulada; }

    public boolean isConectadoSistemaExternoRating() { return conectadoSistemaExternoRating; }

    public String getSistemaExternoRating() { return sistemaExternoRating; }

    public String getSistemaExternoRatingUrlEnlacePerfil() { return sistemaExternoRatingUrlEnlacePerfil; }

    public boolean isObligatorioDisponerCuentaEnRatingParaParticiparEnPartidas() { return obligatorioDisponerCuentaEnRatingParaParticiparEnPartidas; }

    public boolean isUsuarioDisponePerfilSistemaExternoRating() { return usuarioDisponePerfilSistemaExternoRating; }

    public boolean isUsuarioNoPuedeApuntarsePorNoDisponerDeRating() { return usuarioNoPuedeApuntarsePorNoDisponerDeRating; }

    public boolean isUsuarioNoPuedeApuntarsePorMotivoDeNivelOSexo() { return usuarioNoPuedeApuntarsePorMotivoDeNivelOSexo; }

    public boolean isUsuarioDisponeDeNivel() { return usuarioDisponeDeNivel; }
}
