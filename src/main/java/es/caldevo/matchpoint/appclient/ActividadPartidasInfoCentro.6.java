package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaConceptos.AlertaConceptos;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaConceptos.OnConceptoSeleccionado;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.ListadoMensajesColaborativa;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.partidas.AmbitoPartida;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {
	
	private FichaInformacionPistaPartida informacionPistaPartida;
	private int idModalidad = 0;
	private AmbitoPartida ambitoPartida = new AmbitoPartida();
	private AlertaSearch alertBuscarSeccionComponentesReserva;
	private double saldoInicial;
	private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<CargoExtraReserva>();
	private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<CargoExtraReserva>();
	private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<ConceptoPago>();
	private List<ConceptoPago> conceptosIniciales = new ArrayList<ConceptoPago>();
	List<RegistroListadoPosicion> posicionesActuales;
	


	/**
	 * Loads the sport's positions first and, on success, either chains to the product list load or
	 * redraws the match info directly.
	 */
	private class CargarInformacionPagoPartida extends SimpleAsyncTask<Void, Void, List<RegistroListadoPosicion>> {
		/**
		 * Stays 1 when the service returns null without throwing, so a message is still looked up
		 * for that code.
		 */
		private int error = 1;

		@Override
		protected List<RegistroListadoPosicion> doInBackground(Void... arg0) {
			try {

				return ServicioClub.ObtenerListadoPosiciones(informacionPistaPartida.GetIdDeporte(), ActividadPartidasInfoCentro.this);

			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RegistroListadoPosicion> posiciones) {
			// Dismissed before branching because the product path shows the dialog again for its
			// own load.
			progressDialog.dismiss();
			if (posiciones != null) {
				posicionesActuales = posiciones;
				// The product lists are rebuilt from scratch on every reload so entries from an
				// earlier load are not kept.
				listaProductosDestacados = new ArrayList<CargoExtraReserva>();
				listaProductosNoDestacados = new ArrayList<CargoExtraReserva>();
				listaProductosSeleccionados = new ArrayList <ConceptoPago>();
						
				// Products are only fetched when the extra-charge selector is on, the match
				// already has concepts and prices are shown; otherwise the info is redrawn at
				// once.
				if(informacionPistaPartida.getMostrarSelectorCargosExtra() &&
				  !informacionPistaPartida.GetConceptos().isEmpty() && informacionPistaPartida.GetMostrarPrecio())
				{
					progressDialog.show();
					new CargarListadoProductos().execute();
				}
				else
				{
					actualizarInfoPartida(true);
				}
			}
			else {

				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}

		}

	}

	/**
	 * Returns true only when a control differs from the stored ambitoPartida and the match exists
	 * and allows level changes. Text values are compared ignoring case.
	 */
	private boolean ambitoPartidaCambiado() {
		boolean resultado = false;
		try {
			Spinner spinnerNivelDesde = ((Spinner) findViewById(R.id.partidas_spinnerNivelDesde));
			Spinner spinnerNivelHasta = ((Spinner) findViewById(R.id.partidas_spinnerNivelHasta));
			Spinner spinnerSexo = ((Spinner) findViewById(R.id.partidas_spinnerSexo));
			CheckBox checkBoxSoloParaAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);
			CheckBox checkBoxParaRanking = (CheckBox) findViewById(R.id.partidas_checkBoxParaRanking);
			CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
			CheckBox checkBoxTodosLosNiveles = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
			RegistroListadoNivel nivelDesde = (RegistroListadoNivel) spinnerNivelDesde.getSelectedItem();
			RegistroListadoNivel nivelHasta = (RegistroListadoNivel) spinnerNivelHasta.getSelectedItem();
			String sexo = (String) spinnerSexo.getSelectedItem();

			Log.i("++++++", "checkBoxPrivado:" + checkBoxPrivado.isChecked() + "++++++" + ambitoPartida.isPrivada());
			Log.i("++++++", "checkBoxParaRanking:" + checkBoxParaRanking.isChecked() + "++++++" + ambitoPartida.isPuntuaRanking());
			Log.i("++++++", "checkBoxSoloParaAmigos:" + checkBoxSoloParaAmigos.isChecked() + "++++++" + ambitoPartida.isSoloAmigos());
			Log.i("++++++", "checkBoxTodosLosNiveles:" + checkBoxTodosLosNiveles.isChecked() + "++++++" + ambitoPartida.isTodosNiveles());
			Log.i("++++++", "sexo:" + sexo + "++++++" + ambitoPartida.getGenero());
			Log.i("++++++", "nivelDesde:" + nivelDesde.GetNivel() + "++++++" + ambitoPartida.getNivelMin());
			Log.i("++++++", "nivelHasta:" + nivelHasta.GetNivel() + "++++++" + ambitoPartida.getNivelMax());
			if ((checkBoxPrivado.isChecked() != ambitoPartida.isPrivada()) || (checkBoxParaRanking.isChecked() != ambitoPartida.isPuntuaRanking())
					|| (checkBoxSoloParaAmigos.isChecked() != ambitoPartida.isSoloAmigos()) || (checkBoxTodosLosNiveles.isChecked() != ambitoPartida.isTodosNiveles())
					|| !sexo.equalsIgnoreCase(ambitoPartida.getGenero()) || !nivelDesde.GetNivel().equalsIgnoreCase(ambitoPartida.getNivelMin())
					|| !nivelHasta.GetNivel().equalsIgnoreCase(ambitoPartida.getNivelMax())) {
				resultado = true;
			}

			if (informacionPistaPartida.GetId() == 0) {
				resultado = false; // No hay partida aun.
			} else if (!informacionPistaPartida.GetPermiteModificarNivelesPartida()) {
				resultado = false; // No se tiene permiso para modificar los niveles de la partida.
			}
		} catch (Exception ex) {
			resultado = false;
		}
		return resultado;
	}

	private void mostrarOcultarBotonActualizarAmbitoPartida() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.partidas_linearLayout_fondo_botonActualizar);
		boolean cambio = ambitoPartidaCambiado();
		if (cambio) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	public void buttonVolverMenuPartidas_Click(View view) {
	}

	/**
	 * The chosen product is appended straight to the match's concept list, so it is part of the
	 * data the screen is redrawn from.
	 */
	public void buttonAnyadirProducto_Click(View view) {
		new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), this, new OnConceptoSeleccionado() {

			@Override
			public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
				ConceptoPago conceptoIntroducido = new ConceptoPago("articulo", conceptoSeleccionado.getIdProducto(), "", conceptoSeleccionado.getDescripcion(),
						conceptoSeleccionado.getImporte(), true, false, conceptoSeleccionado.getUsosUtilizados(), false);
				conceptoIntroducido.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
				conceptoIntroducido.SetIdImagen(conceptoSeleccionado.getId_Fotografia());
				informacionPistaPartida.GetConceptos().add(conceptoIntroducido);
				actualizarInfoPartida(false);
				// Must run after the redraw so obtenerTotal sees the newly added concept.
				verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
			}
		}, new ArrayList<>());

	}

	// Verifica si terminamos con la reserva o solo modificamos los conceptos de la reserva
	private void verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono() {
		// A total of zero or less offers to finish the sign-up right away. Cancelling leaves the
		// added concept in the list.
		if (obtenerTotal() <= 0) {
			AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
			builder.setTitle(ActividadPartidasInfoCentro.this.getString(R.string.textoContinuarConLaReserva));
			builder.setPositiveButton(R.string.reservasBotonReservas, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					new ApuntarseAPartida().execute("centro");
				}
			});
			builder.setNegativeButton(R.string.circuloBotonCancelar, null);
			builder.create().show();
		}
	}

	public void buttonBuscar_Click(View view) {
		alertBuscarSeccionComponentesReserva = new AlertaSearch(ActividadPartidasInfoCentro.this, getString(R.string.menuTextoAmigos), new AlertaSearchDelegate() {

			@Override
			public void onCancelar_AlertaSearchDelegate_Click() {

			}

			@Override
			public void onBuscar_AlertaSearchDelegate_Click(String nombre) {

			}
		}, true);
		alertBuscarSeccionComponentesReserva.show();
	}

	/**
	 * Takes two integers, and both param[0] and param[1] must be supplied.
	 */
	private class CargarListadoMensajesNuevos extends SimpleAsyncTask<Integer, Void, List<RegistroListadoMensajesGrupoColaborativo>> {
		private int error = 1;

		@Override
		protected List<RegistroListadoMensajesGrupoColaborativo> doInBackground(Integer... param) {
			try {
				return ServicioPartidas.ObtenerMensajesNuevosChatPartida(param[0], param[1],  ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) { 
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RegistroListadoMensajesGrupoColaborativo> mensajesNuevos) {
			if (mensajesNuevos != null) {
				// New messages are written to the file first and the whole list is read back, so
				// the view shows earlier messages as well as new ones.
				writeToFileMensajes(mensajesNuevos);
				List<RegistroListadoMensajesGrupoColaborativo> mensajes = obtenerMensajesFromFile();
				ListView listView = (ListView) findViewById(R.id.colaborativa_listViewMensajes);
				if (listView != null) {
					listView.setAdapter(new ListadoMensajesColaborativa(ActividadPartidasInfoCentro.this, mensajes));
					// Selects the last entry so the list opens on the newest message.
					listView.setSelection(mensajes.size() - 1);
				}
				// Child 5 of the flipper is the chat view; it is only shown when loading
				// succeeded.
				viewFlipper.setDisplayedChild(5);
			} else {
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
			// Dismissed on both paths, after the view has been switched.
			progressDialog.dismiss();
		}
	}

	private class CargarInformacionPistaPartida extends SimpleAsyncTask<RegistroListadoPartida, Void, FichaInformacionPistaPartida> {
		private int error = 1;

		@Override
		protected FichaInformacionPistaPartida doInBackground(RegistroListadoPartida... lista) {
			try {
				return ServicioPartidas.ObtenerFichaInformacionPistaPartida4(lista[0].GetIdPartida(), lista[0].GetIdCentro(), lista[0].GetIdDeporte(),
						lista[0].GetIdCuadro(), lista[0].GetIdRecurso(), lista[0].StrGetFecha(), lista[0].StrGetHoraInicio(), lista[0].StrGetHoraFin(),
						idModalidad, ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(FichaInformacionPistaPartida ficha) {
			progressDialog.dismiss();
			if (ficha != null) {
				informacionPistaPartida = ficha;
				saldoInicial = ficha.GetSaldo();
				// The balance and a copy of the concept list are kept as they arrived, so later
				// additions to the match's list do not change this starting state.
				conceptosIniciales = new ArrayList<ConceptoPago>(ficha.GetConceptos());
				cargarInfoPartidaDevuelta(ficha);
			} else {
				// Code 1002 is shown as a warning titled with the login text instead of as an
				// error. Either way the activity is then closed.
				if (1002 == error) {
					Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils
							.ObtenerMensajeErrorPorCodigo(error)), ActividadPartidasInfoCentro.this.getString(R.string.loginTextoAutentificacion));
				} else {
					Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
				}
				customFinishMenuInferior();
			}
		}
	}

	private class CargarObtenerObservacionesPartida extends SimpleAsyncTask<Integer, Void, String> {
		private int error = 1;

		@Override
		protected String doInBackground(Integer... partidaId) {
			try {
				return ServicioPartidas.ObtenerObservacionesPartida(partidaId[0],  ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String observaciones) {
			progressDialog.dismiss();
			if (observaciones != null) {
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.partidas_noHayObservacionesLinearLayout);
				// An empty string shows the "no observations" panel instead of text; null means
				// the call failed.
				if (observaciones.isEmpty()) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
					TextView textViewObservaciones = (TextView) findViewById(R.id.partidas_info_textViewObservaciones);
					textViewObservaciones.setText(observaciones);
				}
				// Child 4 of the flipper is the observations view; on failure the current view
				// stays.
				viewFlipper.setDisplayedChild(4);
			} else {
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
		}
	}

	/**
	 * Same request as CargarInformacionPistaPartida, but the dialog is dismissed only after the
	 * result is handled, and on failure the activity is closed before the error is shown with no
	 * special case for 1002.
	 */
	private class CargarInformacionPistaPartidaNueva extends SimpleAsyncTask<RegistroListadoPartida, Void, FichaInformacionPistaPartida> {
		private int error = 1;

		@Override
		protected FichaInformacionPistaPartida doInBackground(RegistroListadoPartida... lista) {
			try {
				return ServicioPartidas.ObtenerFichaInformacionPistaPartida4(lista[0].GetIdPartida(), lista[0].GetIdCentro(), lista[0].GetIdDeporte(),
						lista[0].GetIdCuadro(), lista[0].GetIdRecurso(), lista[0].StrGetFecha(), lista[0].StrGetHoraInicio(), lista[0].StrGetHoraFin(),
						idModalidad, ActividadPartidasInfoCentro.this);
			} catch (Excepcion ex) {
				error = ex.getError();
				return null;
			}
		}

		@Override
		protected void onPostExecute(FichaInformacionPistaPartida ficha) {
			if (ficha != null) {
				informacionPistaPartida = ficha;
				saldoInicial = ficha.GetSaldo();
				conceptosIniciales = new ArrayList<ConceptoPago>(ficha.GetConceptos());
				cargarInfoPartidaDevuelta(ficha);
			} else {
				customFinishMenuInferior();
				Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, ActividadPartidasInfoCentro.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
			progressDialog.dismiss();
		}
	}
	
	private class CustomTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Button buttonEnviarMensaje =  (Button) findViewById(R.id.colaborativa_buttonEnviarMensaje);
			// Only plain spaces are removed, so text made only of spaces keeps the send button
			// disabled, while tabs or line breaks still enable it.
			if(s.toString().replace(" ", "").length() > 0) {
				buttonEnviarMensaje.setEnabled(true);
			}
			else {
				buttonEnviarMensaje.setEnabled(false);
			}
		}

	}

}
