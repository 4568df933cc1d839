package es.caldevo.matchpoint.appclient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {
	
	// Declaración del manejador para guardar la información de las partidas en curso
	private FichaInformacionPistaPartida informacionPistaPartida;
	
	// Información de los niveles disponibles para que el usuario pueda establecer los que
	// quiera ver en el listado de partidas
	private List<RegistroListadoNivel> nivelesDisponibleActuales;
	
	/**
	 * Evento de selección de elemento del desplegable con los niveles disponibles para que el usuario 
	 * pueda filtrar las partidas a mostrar
	 */
	private class nivelesDsdOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> spinner, View v, int posicion, long id) {
			// Everything ok
			if(posicion > -1){
				// The position indexes nivelesDisponibleActuales directly, because both level
				// spinners use an adapter built on that same list.
				informacionPistaPartida.SetIdOValorNivelMinimo(nivelesDisponibleActuales.get(posicion).GetIdOValor());
			}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
				// A position of -1 falls back to the level text already configured, not to an
				// entry of the list.
				informacionPistaPartida.SetIdOValorNivelMinimo(informacionPistaPartida.GetNivelDesde());
			}
			
			mostrarOcultarBotonActualizarAmbitoPartida();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}

	}
	
	
	/**
	 * Evento de selección de elemento del desplegable con los niveles disponibles para que el usuario 
	 * pueda filtrar las partidas a mostrar
	 */
	private class nivelesHstOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> spinner, View v, int posicion, long id) {			
			// Everything ok
			if(posicion > -1){
				informacionPistaPartida.SetIdOValorNivelMaximo(nivelesDisponibleActuales.get(posicion).GetIdOValor());
			}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
				informacionPistaPartida.SetIdOValorNivelMaximo(informacionPistaPartida.GetNivelHasta());
			}
			
			mostrarOcultarBotonActualizarAmbitoPartida();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}

	}
		
	/**
	 * Tarea de carga de los niveles a mostrar en los selectores de niveles por defecto para el
	 * listado de partidas.
	 */
	private class CargarNiveles extends SimpleAsyncTask<Void, Void, List<RegistroListadoNivel>>{
		
		/**
		 * Código de error
		 */
		private int error = 1;
		
		/**
		 * Runs off the UI thread. A null result tells onPostExecute that loading failed, and error
		 * then holds the code to report.
		 */
		@Override
		protected List<RegistroListadoNivel> doInBackground(Void... arg){
			List<RegistroListadoNivel> ret = null;
			
			try{
				// Obtenemos el listado de niveles válidos para el deporte de la pista
				ret = ServicioClub.ObtenerListadoNiveles(informacionPistaPartida.GetIdDeporte(), ActividadPartidasInfoCentro.this);	
			}catch(Excepcion e){
				// Cogemos el código de error para informar en post
				error = e.getError();
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(List<RegistroListadoNivel> resultado){	
			// No ha habido fallos
			if(resultado != null){
				// Guardamos los niveles disponibles
				nivelesDisponibleActuales = resultado;
				
				// Asignamos los controles que necesitamos
				Spinner spinnerNivelDesde = (Spinner)findViewById(R.id.partidas_spinnerNivelDesde);
				Spinner spinnerNivelHasta = (Spinner)findViewById(R.id.partidas_spinnerNivelHasta);
				Spinner spinnerSexo = (Spinner)findViewById(R.id.partidas_spinnerSexo);
				// Y asignamos a los spinner creados el evento de cambio de selección
				spinnerNivelDesde.setOnItemSelectedListener(new nivelesDsdOnItemSelectedListener());
				// The listeners are attached before the adapters and selections, so later
				// selection changes update informacionPistaPartida.
				spinnerNivelHasta.setOnItemSelectedListener(new nivelesHstOnItemSelectedListener());
						
				// Y le ponemos la fuente adecuada
				ArrayAdapter<RegistroListadoNivel> adaptadorNiveles = new ArrayAdapter<RegistroListadoNivel>(ActividadPartidasInfoCentro.this, R.layout.textview, resultado);
				adaptadorNiveles.setDropDownViewResource(R.layout.textview);
				
				// Y el de sexo
				String [] listaSexos = new String[3];
				
				// The order of this array fixes the positions of the sex spinner. The search below
				// returns the index into this array.
				listaSexos[0] = Utils.ObtenerSexoTraducido("mixto", getApplicationContext());
				listaSexos[1] = Utils.ObtenerSexoTraducido("femenino", getApplicationContext());
				listaSexos[2] = Utils.ObtenerSexoTraducido("masculino", getApplicationContext());
				
				ArrayAdapter<String> adaptadorSexo = new ArrayAdapter<String>(ActividadPartidasInfoCentro.this,R.layout.textview,listaSexos);
				adaptadorSexo.setDropDownViewResource(R.layout.textview);
				
				// Y definimos los adaptadores correspondientes
				spinnerNivelDesde.setAdapter(adaptadorNiveles);
				// Both spinners share one adapter, so a position means the same level in either
				// spinner.
				spinnerNivelHasta.setAdapter(adaptadorNiveles);
				spinnerSexo.setAdapter(adaptadorSexo);
				
				// Necesitamos el id y el valor del nivel que el jugador tenía configurado para seleccionarlo
				// en el desplegable correspondiente
				informacionPistaPartida.GetIdNivelMinimo();
				informacionPistaPartida.GetIdNivelMaximo();
				
				String valorDesde = informacionPistaPartida.GetNivelDesde();
				String valorHasta = informacionPistaPartida.GetNivelHasta();

				boolean encontrado = false;
				int posNivelMin = -1;
				// The search stops at the first match, so duplicate level names resolve to the
				// earliest index. For levels "1", "2", "2" and valorDesde "2", the result is 1.
				for (int k = 0; !encontrado && k < resultado.size(); k++) {
					// valorDesde must not be null here, or equals throws.
					if (valorDesde.equals(resultado.get(k).GetNivel())) {
						encontrado = true;
						posNivelMin = k;
					}
				}
								
				// Intentamos obtener ahora las posiciones de los niveles seleccionados
				
				// Recorremos el listado de niveles de la pista
				int posNivelMax = -1;
				encontrado = false;
				int num = 0;
				// This is the same first-match search as above, for the upper level.
				while(!encontrado && num < resultado.size()){
					// Ese es el nivel del jugador
					if(valorHasta.equals(resultado.get(num).GetNivel())){
						encontrado = true;
						posNivelMax = num;
					}
					
					num++;
				}
				
				// Cargamos la posición del nivel mínimo
				if(posNivelMin > -1){
					spinnerNivelDesde.setSelection(posNivelMin);
					// The setter receives the matched entry's id or value. When there is no match,
					// it receives the configured level text.
					informacionPistaPartida.SetIdOValorNivelMinimo(resultado.get(posNivelMin).GetIdOValor());
				}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
					informacionPistaPartida.SetIdOValorNivelMinimo(informacionPistaPartida.GetNivelDesde());
				}
				
				// Cargamos la posición del nivel máximo
				if(posNivelMax > -1){
					spinnerNivelHasta.setSelection(posNivelMax);
					informacionPistaPartida.SetIdOValorNivelMaximo(resultado.get(posNivelMax).GetIdOValor());
				}else{ // Ese nivel ya no está disponible asi que nos valemos del nivel configurado
					informacionPistaPartida.SetIdOValorNivelMaximo(informacionPistaPartida.GetNivelHasta());
				}
				
				int sexo = -1;
				for(int j = 0; sexo == -1 && j < 3; j++){
					// The stored value goes through the same translation before comparing, so it
					// only matches if it translates to one of the three texts.
					if(Utils.ObtenerSexoTraducido(informacionPistaPartida.GetSexo(), getApplicationContext()).equals(listaSexos[j])){
						sexo = j;
					}
				}
				
				// With no match, the spinner keeps its default first entry.
				if(sexo != -1){
					spinnerSexo.setSelection(sexo);
				}
				
				// Mostramos la primera página del VF
				viewFlipper.setDisplayedChild(0);
			}else{
				// If no Excepcion was caught but the result is still null, error keeps its initial
				// value of 1.
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
		}
	}
	
}
