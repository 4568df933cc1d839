/*
 * Carries one sport entry of a player profile: sport id and name, level text and id, position,
 * score, ranking and several availability flags. It also holds a level questionnaire link and
 * external rating data, which is two label and value pairs plus a profile link and a name. One
 * constructor sets only the basic ten values and the other sets all of them. There are no setters,
 * so nothing changes after construction and the getters return the stored values.
 */
package es.caldevo.matchpoint.library.perfil;

public class RegistroListadoNivelesDeportes {
	
	/**
	 * Both constructors assign the first ten fields, so their initializers are always overwritten.
	 * Fields without an initializer stay false or null when the basic constructor is used.
	 */
	private int id_Deporte = 0;
	private String nombreDeporte = "";
	private String nivel = "";
	private String posicion = "";
	/**
	 * Boxed, but both constructors take a primitive double, so it is never null and the unboxing
	 * in GetPuntuacion cannot throw.
	 */
	private Double puntuacion = 0.0;
	private int ranking = 0;
	private boolean hayDescripcionNivel = false;
	private String id_Nivel = "";
	private boolean disponeRanking = false; 
	private boolean disponeClienteRegistroNivelEnDeporte = false; 
	private boolean disponeEvolucion;
	private boolean hayCuestionarioNivel;
	private String urlCuestionarioNivel;
	private boolean conectadoSistemaExternoRating;
	private boolean perfilConectadoASistemaExternoRating;
	private String sistemaExternoRating;
	/**
	 * Two label and value pairs matched by their number. The second value field's name starts with
	 * a capital letter, and getSistemaExternoRatingData2Valor reads it.
	 */
	private String sistemaExternoRatingData1Etiqueta;
	private String sistemaExternoRatingData1Valor;
	private String sistemaExternoRatingData2Etiqueta;
	private String SistemaExternoRatingData2Valor;
	private String sistemaExternoRatingUrlEnlacePerfil;
	private String sistemaExternoRatingNombre;
	private boolean deporteExclusivoSistemaExternoRating;	
	
	/**
	 * Basic form: disponeEvolucion, hayCuestionarioNivel and every external rating flag stay
	 * false. urlCuestionarioNivel and every external rating String stay null, so callers of those
	 * getters must handle null.
	 */
	public RegistroListadoNivelesDeportes( int _id_Deporte, String _nombreDeporte, String _nivel, String _posicion, 
			double _puntuacion, int _ranking, boolean _hayDescripcionNivel, String _id_Nivel, boolean _disponeRanking,
			boolean _disponeClienteRegistroNivelEnDeporte )
	{
		id_Deporte = _id_Deporte;
		nombreDeporte = _nombreDeporte;
		nivel = _nivel;
		posicion = _posicion;
		puntuacion = _puntuacion;
		ranking = _ranking;
		hayDescripcionNivel = _hayDescripcionNivel;
		id_Nivel = _id_Nivel;
		disponeRanking = _disponeRanking;
		disponeClienteRegistroNivelEnDeporte = _disponeClienteRegistroNivelEnDeporte; 
	}
	
	/**
	 * The first ten arguments match the basic form in order. They are followed by the evolution,
	 * questionnaire and external rating values, ending with the flag for a sport served only by
	 * the external rating system.
	 */
	public RegistroListadoNivelesDeportes( int _id_Deporte, String _nombreDeporte, String _nivel, String _posicion, 
			double _puntuacion, int _ranking, boolean _hayDescripcionNivel, String _id_Nivel, 
			boolean _disponeRanking, boolean _disponeClienteRegistroNivelEnDeporte, boolean _disponeEvolucion,
			boolean _hayCuestionarioNivel, String _urlCuestionarioNivel, boolean _conectadoSistemaExternoRating,
			boolean _perfilConectadoASistemaExternoRating, String _sistemaExternoRating,
			String _sistemaExternoRatingData1Etiqueta, String _sistemaExternoRatingData1Valor,
			String _sistemaExternoRatingData2Etiqueta, String _sistemaExternoRatingData2Valor, 
			String _sistemaExternoRatingUrlEnlacePerfil, String _sistemaExternoRatingNombre, 
			boolean _deporteExclusivoSistemaExternoRating ) {
		super();
		id_Deporte = _id_Deporte;
		nombreDeporte = _nombreDeporte;
		nivel = _nivel;
		posicion = _posicion;
		puntuacion = _puntuacion;
		ranking = _ranking;
		hayDescripcionNivel = _hayDescripcionNivel;
		id_Nivel = _id_Nivel;
		disponeRanking = _disponeRanking;
		disponeClienteRegistroNivelEnDeporte = _disponeClienteRegistroNivelEnDeporte;
		disponeEvolucion = _disponeEvolucion;
		hayCuestionarioNivel = _hayCuestionarioNivel;
		urlCuestionarioNivel = _urlCuestionarioNivel;
		conectadoSistemaExternoRating = _conectadoSistemaExternoRating;
		perfilConectadoASistemaExternoRating = _perfilConectadoASistemaExternoRating;
		sistemaExternoRating = _sistemaExternoRating;
		sistemaExternoRatingData1Etiqueta = _sistemaExternoRatingData1Etiqueta;
		sistemaExternoRatingData1Valor = _sistemaExternoRatingData1Valor;
		sistemaExternoRatingData2Etiqueta = _sistemaExternoRatingData2Etiqueta;
		SistemaExternoRatingData2Valor = _sistemaExternoRatingData2Valor;
		sistemaExternoRatingUrlEnlacePerfil = _sistemaExternoRatingUrlEnlacePerfil;
		sistemaExternoRatingNombre = _sistemaExternoRatingNombre;
		deporteExclusivoSistemaExternoRating = _deporteExclusivoSistemaExternoRating;
	}
	
	
	public int GetId_Deporte()
	{
		return id_Deporte;
	}
	
	public String GetNombreDeporte()
	{
		return nombreDeporte;
	}
	
	public String GetNivel()
	{
		return nivel;		
	}
	
	public String GetPosicion()
	{
		return posicion;
	}
	
	/**
	 * Unboxes the stored Double, so a score of 5 passed in comes back as 5.0.
	 */
	public double GetPuntuacion()
	{
		return puntuacion;
	}
	
	public int GetRanking()
	{
		return ranking;
	}
	
	public boolean GetHayDescripcionNivel()
	{
		return hayDescripcionNivel;
	}
	
	public String GetId_Nivel()
	{
		return id_Nivel;
	}

	public boolean isDisponeRanking() {
		return disponeRanking;
	}

	public boolean isDisponeClienteRegistroNivelEnDeporte() {
		return disponeClienteRegistroNivelEnDeporte;
	}
	
	public boolean isConectadoSistemaExternoRating() {
		return conectadoSistemaExternoRating;
	}
	
	public boolean isDeporteExclusivoSistemaExternoRating() {
		return deporteExclusivoSistemaExternoRating;
	}
	
	public boolean isDisponeEvolucion() {
		return disponeEvolucion;
	}
	
	public boolean isHayCuestionarioNivel() {
		return hayCuestionarioNivel;
	}
	
	public String getUrlCuestionarioNivel() {
		return urlCuestionarioNivel;
	}

	/**
	 * This flag is separate from conectadoSistemaExternoRating, and each has its own getter;
	 * neither is derived from the other here.
	 */
	public boolean isPerfilConectadoASistemaExternoRating() {
		return perfilConectadoASistemaExternoRating;
	}
	
	public String getSistemaExternoRating() {
		return sistemaExternoRating;
	}
	
	public String getSistemaExternoRatingData1Etiqueta() {
		return sistemaExternoRatingData1Etiqueta;
	}

	public String getSistemaExternoRatingData1Valor() {
		return sistemaExternoRatingData1Valor;
	}

	public String getSistemaExternoRatingData2Etiqueta() {
		return sistemaExternoRatingData2Etiqueta;
	}

	/**
	 * Reads the capital-S field, the one the full constructor fills from
	 * _sistemaExternoRatingData2Valor.
	 */
	public String getSistemaExternoRatingData2Valor() {
		return SistemaExternoRatingData2Valor;
	}

	public String getSistemaExternoRatingNombre() {
		return sistemaExternoRatingNombre;
	}

	public String getSistemaExternoRatingUrlEnlacePerfil() {
		return sistemaExternoRatingUrlEnlacePerfil;
	}
}
