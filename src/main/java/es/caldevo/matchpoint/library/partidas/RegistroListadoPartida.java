/*
 * Holds one match as it appears in a listing. It carries identifiers, the court and sport, the
 * date and times in both Date and preformatted text form, the level range, free places,
 * waiting-list state, players, the result and ranking or external rating flags. Four constructors
 * fill more and more of these fields; any field a constructor does not take keeps its initializer
 * ("", false or 0), or null or 0 if it has none. After construction only the waiting-list flag,
 * the result-entry flag and the two time strings can change, and everything else is read through
 * getters.
 */
package es.caldevo.matchpoint.library.partidas;

import java.io.Serializable;
import java.util.Date;

public class RegistroListadoPartida implements Serializable {
	/**
	 * A field with an initializer keeps that value when the chosen constructor does not set it. A
	 * constructor passed null for a Boolean or String stores that null, so a caller unboxing one
	 * of the Boolean getters then gets a NullPointerException.
	 */
	private String recurso = "";
	private Boolean completa = false;
	private String deporte = "";
	private String nombreCentro = "";
	private Boolean todosNiveles = false;
	private String nivelDesde = "";
	private String nivelhasta = "";
	private int numeroPlazasDisponibles = 0;
	private Boolean puedeApuntarseListaEspera = false;
	private int numeroJugadoresEnListaDeEspera = 0;
	private Boolean sePuedeIntroducirResultado = false;
	private Boolean puntuaRanking = false;
	private String resultado = "";
	private Boolean conectadoSistemaExternoRating = false;
	private String sistemaExternoRating = "";
	private int idPartida;
	private int idCentro;
	private int idDeporte;
	private int idCuadro;
	private int idRecurso;
	/**
	 * These text forms of the date and times are separate from the Date fields below. Nothing here
	 * derives one from the other, so the two forms match only if callers pass matching values.
	 */
	private String strFecha;
	private String strHoraInicio;
	private String strHoraFin;
	private Date fecha;
	private Date horaInicio;
	private Date horaFin;
	private String sexo;
	/**
	 * Stored and returned by reference, never copied, so changes a caller makes to the array are
	 * seen through GetJugadores.
	 */
	private RegistroJugadorPartida[] jugadoresPartida;
	private int idHorario;

	/**
	 * Minimal form with only ids and the text date and times; idPartida comes before idCentro
	 * here, the reverse of the other constructors. The Date fields, sexo and jugadoresPartida stay
	 * null and idHorario stays 0, so callers of GetFecha, GetSexo or GetJugadores must handle
	 * null.
	 */
	public RegistroListadoPartida( int _idPartida, int _idCentro, int _idDeporte, int _idCuadro, int _idRecurso, String _fecha, String _horaInicio, String _horaFin )
	{
		super();
		idPartida = _idPartida;
		idCentro = _idCentro;
		idDeporte = _idDeporte;
		idCuadro = _idCuadro;
		idRecurso = _idRecurso;
		strFecha = _fecha;
		strHoraInicio = _horaInicio;
		strHoraFin = _horaFin;
	}

	/**
	 * Full form without ranking or external rating data.
	 */
	public RegistroListadoPartida( int _idCentro, int _idPartida, int _idDeporte, String _deporte, int _idCuadro, 
								   int _idRecurso, String _recurso, Boolean _completa, Date _fecha, Date _horaInicio, Date _horaFin,
								   String _strFecha, String _strHoraInicio, String _strHoraFin, 
								   Boolean _todosNiveles, String _nivelDesde, String _nivelhasta, 
								   int _numeroPlazasDisponibles, Boolean _puedeApuntarseListaEspera, 
								   int _numeroJugadoresEnListaDeEspera, String _sexo, String _nombreCentro, int _idHorario, 
								   RegistroJugadorPartida[] _jugadoresPartida, Boolean _sePuedeIntroducirResultado,
								   String _resultado )
	{
		super();
		idCentro = _idCentro;
		idPartida = _idPartida;
		idDeporte = _idDeporte;
		deporte = _deporte;
		idCuadro = _idCuadro;
		idRecurso = _idRecurso;
		recurso = _recurso;
		completa = _completa;
		fecha = _fecha;
		horaInicio = _horaInicio;
		horaFin = _horaFin;
		strFecha = _strFecha;
		strHoraInicio = _strHoraInicio;
		strHoraFin = _strHoraFin;
		todosNiveles = _todosNiveles;
		nivelDesde = _nivelDesde;
		nivelhasta = _nivelhasta;
		numeroPlazasDisponibles = _numeroPlazasDisponibles;
		puedeApuntarseListaEspera = _puedeApuntarseListaEspera;
		numeroJugadoresEnListaDeEspera = _numeroJugadoresEnListaDeEspera;
		sexo = _sexo;
		jugadoresPartida = _jugadoresPartida; 
		idHorario = _idHorario;
		nombreCentro = _nombreCentro;
		sePuedeIntroducirResultado = _sePuedeIntroducirResultado;
		resultado = _resultado;		
		// The initializer already gives false, and this form leaves both external rating fields at
		// their defaults of false and "".
		puntuaRanking = false;
	}
	
	/**
	 * Same arguments as the previous form plus the ranking flag as the last one; the external
	 * rating fields keep their defaults.
	 */
	public RegistroListadoPartida( int _idCentro, int _idPartida, int _idDeporte, String _deporte, int _idCuadro, 
			   int _idRecurso, String _recurso, Boolean _completa, Date _fecha, Date _horaInicio, Date _horaFin,
			   String _strFecha, String _strHoraInicio, String _strHoraFin, 
			   Boolean _todosNiveles, String _nivelDesde, String _nivelhasta, 
			   int _numeroPlazasDisponibles, Boolean _puedeApuntarseListaEspera, 
			   int _numeroJugadoresEnListaDeEspera, String _sexo, String _nombreCentro, int _idHorario, 
			   RegistroJugadorPartida[] _jugadoresPartida, Boolean _sePuedeIntroducirResultado,
			   String _resultado, Boolean _puntuaRanking )
	{
		super();
		idCentro = _idCentro;
		idPartida = _idPartida;
		idDeporte = _idDeporte;
		deporte = _deporte;
		idCuadro = _idCuadro;
		idRecurso = _idRecurso;
		recurso = _recurso;
		completa = _completa;
		fecha = _fecha;
		horaInicio = _horaInicio;
		horaFin = _horaFin;
		strFecha = _strFecha;
		strHoraInicio = _strHoraInicio;
		strHoraFin = _strHoraFin;
		todosNiveles = _todosNiveles;
		nivelDesde = _nivelDesde;
		nivelhasta = _nivelhasta;
		numeroPlazasDisponibles = _numeroPlazasDisponibles;
		puedeApuntarseListaEspera = _puedeApuntarseListaEspera;
		numeroJugadoresEnListaDeEspera = _numeroJugadoresEnListaDeEspera;
		sexo = _sexo;
		jugadoresPartida = _jugadoresPartida; 
		idHorario = _idHorario;
		nombreCentro = _nombreCentro;
		sePuedeIntroducirResultado = _sePuedeIntroducirResultado;
		resultado = _resultado;	
		puntuaRanking = _puntuaRanking;
	}
	
	/**
	 * Fullest form, the only one that sets the external rating flag and name. _puntuaRanking is
	 * still last, so it sits two positions later than in the previous form.
	 */
	public RegistroListadoPartida( int _idCentro, int _idPartida, int _idDeporte, String _deporte, int _idCuadro, 
			   int _idRecurso, String _recurso, Boolean _completa, Date _fecha, Date _horaInicio, Date _horaFin,
			   String _strFecha, String _strHoraInicio, String _strHoraFin, 
			   Boolean _todosNiveles, String _nivelDesde, String _nivelhasta, 
			   int _numeroPlazasDisponibles, Boolean _puedeApuntarseListaEspera, 
			   int _numeroJugadoresEnListaDeEspera, String _sexo, String _nombreCentro, int _idHorario, 
			   RegistroJugadorPartida[] _jugadoresPartida, Boolean _sePuedeIntroducirResultado,
			   String _resultado, Boolean _conectadoSistemaExternoRating, String _sistemaExternoRating, Boolean _puntuaRanking )
	{
		super();
		idCentro = _idCentro;
		idPartida = _idPartida;
		idDeporte = _idDeporte;
		deporte = _deporte;
		idCuadro = _idCuadro;
		idRecurso = _idRecurso;
		recurso = _recurso;
		completa = _completa;
		fecha = _fecha;
		horaInicio = _horaInicio;
		horaFin = _horaFin;
		strFecha = _strFecha;
		strHoraInicio = _strHoraInicio;
		strHoraFin = _strHoraFin;
		todosNiveles = _todosNiveles;
		nivelDesde = _nivelDesde;
		nivelhasta = _nivelhasta;
		numeroPlazasDisponibles = _numeroPlazasDisponibles;
		puedeApuntarseListaEspera = _puedeApuntarseListaEspera;
		numeroJugadoresEnListaDeEspera = _numeroJugadoresEnListaDeEspera;
		sexo = _sexo;
		jugadoresPartida = _jugadoresPartida; 
		idHorario = _idHorario;
		nombreCentro = _nombreCentro;
		sePuedeIntroducirResultado = _sePuedeIntroducirResultado;
		resultado = _resultado;	
		puntuaRanking = _puntuaRanking;
		conectadoSistemaExternoRating = _conectadoSistemaExternoRating;
		sistemaExternoRating = _sistemaExternoRating;
	}
	
	public int GetIdCentro()
	{
		return idCentro;
	}

	public int GetIdHorario()
	{
		return idHorario;
	}

	public int GetIdPartida()
	{
		return idPartida;
	}

	public int GetIdDeporte()
	{
		return idDeporte;
	}

	public int GetIdCuadro()
	{
		return idCuadro;
	}

	public int GetIdRecurso()
	{
		return idRecurso;
	}

	public String GetRecurso()
	{
		return recurso;
	}

	public Boolean GetCompleta()
	{
		return completa;
	}

	public Date GetFecha()
	{
		return fecha;
	}

	public Date GetHoraInicio()
	{
		return horaInicio;
	}

	public Date GetHoraFin()
	{
		return horaFin;
	}

	/**
	 * Returns the text given at construction, not a formatting of GetFecha; the two StrGet time
	 * methods below behave the same way.
	 */
	public String StrGetFecha()
	{
		return strFecha;
	}

	public String StrGetHoraInicio()
	{
		return strHoraInicio;
	}

	public String StrGetHoraFin()
	{
		return strHoraFin;
	}
	
	public Boolean GetTodosNiveles() 
	{
		return todosNiveles;
	}

	public String GetNivelDesde() 
	{
		return nivelDesde;
	}

	public String GetNivelHasta() 
	{
		return nivelhasta;
	}

	public String GetSexo() 
	{
		return sexo;
	}
	
	public String GetNombreCentro()
	{
		return nombreCentro;
	}
	
	public int GetNumeroPlazasDisponibles()
	{
		return numeroPlazasDisponibles; 
	}
	
	public Boolean GetPuedeApuntarseListaEspera()
	{
		return puedeApuntarseListaEspera;
	}
	
	/**
	 * Changes waiting-list eligibility after the row is built, overriding the constructor value or
	 * the false default.
	 */
	public void SetPuedeApuntarseListaEspera( Boolean _puedeApuntarseListaEspera )
	{
		puedeApuntarseListaEspera = _puedeApuntarseListaEspera;
	}
	
	public int GetNumeroJugadoresEnListaDeEspera()
	{
		return numeroJugadoresEnListaDeEspera;
	}
	
	public RegistroJugadorPartida[] GetJugadores()
	{
		return jugadoresPartida;
	}
	
	public String GetDeporte()
	{
		return deporte;
	}
	
	public String GetResultado()
	{
		return resultado;
	}

	/**
	 * Overrides the value given to the full constructors; rows built with the minimal constructor
	 * hold false until this is called.
	 */
	public void setSePuedeIntroducirResultado( Boolean _sePuedeIntroducirResultado )
	{
		sePuedeIntroducirResultado = _sePuedeIntroducirResultado;
	}
	
	public Boolean GetPuntuaRanking()
	{
		return puntuaRanking;
	}

	/**
	 * Replaces only the text start time and leaves the Date horaInicio as it was; setStrHoraFin
	 * below does the same for the end time.
	 */
	public void setStrHoraInicio(String strHoraInicio) {
		this.strHoraInicio = strHoraInicio;
	}

	public void setStrHoraFin(String strHoraFin) {
		this.strHoraFin = strHoraFin;
	}
	
	/**
	 * For rows built with any constructor other than the fullest one this returns false, and
	 * getSistemaExternoRating returns "".
	 */
	public Boolean getConectadoSistemaExternoRating() {
		return conectadoSistemaExternoRating;
	}
	
	public String getSistemaExternoRating() {
		return sistemaExternoRating;
	}
}
