package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.ControlesPropios.ExpandedListView;
import es.caldevo.matchpoint.library.ListadoAmigosRetar;
import es.caldevo.matchpoint.library.ListadoConceptosPartida;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {

	private FichaInformacionPistaPartida informacionPistaPartida;
	List<RegistroListadoPosicion> posicionesActuales;
	private String posicionSeleccionada = "";
	private String equipoSeleccionado = "ns";

	private AlertaSearch alertBuscarSeccionComponentesReserva;
	private List<RegistroListadoAmigo> listadoCirculoRetar = new ArrayList<RegistroListadoAmigo>();
	private List<Integer> arrayIdsAmigosRetar = new ArrayList<Integer>();
	private List<RegistroListadoAmigo> arrayAmigosRetar = new ArrayList<RegistroListadoAmigo>();
	private boolean hasBuscadoEnNoAmigos = false;
	
	private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<ConceptoPago>();

	private void actualizarInfoPartida(boolean mostrarAlertas) {

		viewFlipper.setDisplayedChild(1);

		ExpandedListView listViewConceptos = (ExpandedListView) findViewById(R.id.partidas_listViewConceptos);
		Spinner spinnerPosicionPago = (Spinner) findViewById(R.id.partidas_spinnerPosicionPago);
		ImageView imagenPista = (ImageView) findViewById(R.id.partidas_imageViewPistaPago);
		TextView textoRecurso = (TextView) findViewById(R.id.partidas_textViewRecursoPago);
		TextView textoTipoPista = (TextView) findViewById(R.id.partidas_textViewPagoTipoPista);
		TextView textoNiveles = (TextView) findViewById(R.id.partidas_textViewPagoNiveles);
		TextView textoHorario = (TextView) findViewById(R.id.partidas_textViewHorarioPago);
		TextView textoEquipo = (TextView) findViewById(R.id.partidas_textViewEquipoPago);

		CheckBox checkIncluirAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxTodosLosNiveles);
		CheckBox checkBoxSoloAmigos = (CheckBox) findViewById(R.id.partidas_checkBoxSoloParaAmigos);

		Spinner spinnerNivelDesde = (Spinner) findViewById(R.id.partidas_spinnerNivelDesde);
		Spinner spinnerNivelHasta = (Spinner) findViewById(R.id.partidas_spinnerNivelHasta);

		RegistroListadoNivel nivelDesden = (RegistroListadoNivel) spinnerNivelDesde.getSelectedItem();
		RegistroListadoNivel nivelHastan = (RegistroListadoNivel) spinnerNivelHasta.getSelectedItem();

		LinearLayout linearLayoutConceptos = (LinearLayout) findViewById(R.id.partidas_linearLayoutConceptos);
		TextView textViewCentroPago = (TextView) findViewById(R.id.partidas_textViewCentroPago);
		LinearLayout linearLayoutCentroPago = (LinearLayout) findViewById(R.id.partidas_linearLayoutCentroPago);

		CheckBox checkBoxPrivado = (CheckBox) findViewById(R.id.partidas_checkBoxPrivado);
		Spinner spinnerSexo = (Spinner) findViewById(R.id.partidas_spinnerSexo);

		RelativeLayout relativeLayoutConceptos = (RelativeLayout) findViewById(R.id.partidas_relativeLayoutConceptos);
		LinearLayout linearLayoutConceptosTotal = (LinearLayout) findViewById(R.id.partidas_linearLayoutConceptosTotal);
		TextView textViewConceptosTotal = (TextView) findViewById(R.id.partidas_textViewConceptosTotal);
		
		Button buttonVerOpciones = (Button) findViewById(R.id.partidas_buttonVerOpciones);

		RelativeLayout relativeLayoutVerOpciones = (RelativeLayout) findViewById(R.id.partidas_relativeLayoutVerOpciones);

		// The separate total row and its border style are used only when there is more than one
		// concept.
		if (informacionPistaPartida.GetConceptos().size() > 1) {
			relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_menos_parte_derecha_bajo);
			linearLayoutConceptosTotal.setVisibility(View.VISIBLE);
			textViewConceptosTotal.setText(Utils.FormatearPrecioInternalizacion(obtenerTotal()));
		} else {
			relativeLayoutConceptos.setBackgroundResource(R.drawable.elemento_bordeado_fondo_gris_dropdown);
			linearLayoutConceptosTotal.setVisibility(View.GONE);
		}

		/*** Multi-centro ***/
		if (DatosSesion.GetMultiCentro() && !informacionPistaPartida.StrGetNombreCentro().isEmpty()) {
			linearLayoutCentroPago.setVisibility(View.VISIBLE);
			textViewCentroPago.setText(informacionPistaPartida.StrGetNombreCentro());
		} else {
			linearLayoutCentroPago.setVisibility(View.GONE);
		}

		// The colon of the label text is replaced by a space before the team code is appended.
		String equipoCadena = String.format("%s %s", getString(R.string.partidasTextoEquipo).replace(":", " "), this.equipoSeleccionado.toUpperCase());
		textoEquipo.setText(String.format("%s", equipoCadena));

		// An empty position means none has been chosen yet, so the label shows only the team.
		if (!this.posicionSeleccionada.isEmpty()) {
			textoEquipo.setText(String.format("%s | %s", equipoCadena, this.posicionSeleccionada));
		}

		if (listViewConceptos != null) {
			listViewConceptos.setAdapter(new ListadoConceptosPartida(this, informacionPistaPartida.GetConceptos()));
		}

		ArrayAdapter<RegistroListadoPosicion> adapterPosiciones = new ArrayAdapter<RegistroListadoPosicion>(this, R.layout.textview, this.posicionesActuales);
		adapterPosiciones.setDropDownViewResource(R.layout.textview);
		spinnerPosicionPago.setAdapter(adapterPosiciones);

		// The position picker opens only when there is a real choice and alerts are allowed, so
		// refreshing with mostrarAlertas false never pops it again.
		if (this.posicionesActuales.size() > 1 && mostrarAlertas) {
			CharSequence[] listItems = new CharSequence[this.posicionesActuales.size()];

			for (int i = 0; i < this.posicionesActuales.size(); i++) {
				listItems[i] = this.posicionesActuales.get(i).GetPosicion();
			}

			// Creo el AlertDialog
			AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);

			// Not cancelable, so the user has to pick a position before going on.
			builder.setCancelable(false);

			builder.setTitle(getString(R.string.partidasTextoPosicion));
			builder.setItems(listItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {

					RegistroListadoPosicion posicion = posicionesActuales.get(item);

					// The chosen position is stored so later refreshes keep it in the team label.
					posicionSeleccionada = posicion.GetPosicion();

					String equipoCadena = String.format("%s %s", getString(R.string.partidasTextoEquipo).replace(":", " "), equipoSeleccionado.toUpperCase());
					textoEquipo.setText(String.format("%s | %s", equipoCadena, posicion.GetPosicion()));

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}

		textoRecurso.setText(informacionPistaPartida.GetRecurso());
		textoTipoPista.setText(informacionPistaPartida.GetTipoPista());

		// The levels text is built up in steps: level range, then sex, then private or
		// friends-only, then the external rating.
		if (checkIncluirAmigos.isChecked()) {
			textoNiveles.setText(String.format("%s", getString(R.string.partidasTextoTodosLosNiveles)));
		} else {
			try {
				// When levels cannot be changed the fixed range of the match is shown; otherwise
				// the range comes from the two spinners.
				if (!informacionPistaPartida.GetPuedeModificarNiveles()) {
					textoNiveles.setText(String.format("%s - %s", informacionPistaPartida.GetNivelDesde(), informacionPistaPartida.GetNivelHasta()));
				} else {
					textoNiveles.setText(String.format("%s - %s", nivelDesden.GetNivel(), nivelHastan.GetNivel()));
				}
			} catch (Exception e) {
			}
		}
		textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), spinnerSexo.getSelectedItem().toString()));
		// Private takes precedence, so friends-only is shown only when the match is not private.
		if (checkBoxPrivado.isChecked()) {
			textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), getString(R.string.partidasTextoPrivado)));
		} else if (checkBoxSoloAmigos.isChecked()) {
			textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), getString(R.string.partidasTextoSoloParaAmigos)));
		}

        CheckBox checkBoxRatingExterno = (CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno);
        if (checkBoxRatingExterno.isChecked()) {
            textoNiveles.setText(String.format("%s | %s", textoNiveles.getText(), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), this)));
        }

		textoHorario.setText(String.format("%s | %s-%s", Utils.StringFechaSoloDia(informacionPistaPartida.StrGetFecha()),
														Utils.StringHoraNormalARegional(informacionPistaPartida.StrGetHoraInicio()),
														Utils.StringHoraNormalARegional(informacionPistaPartida.StrGetHoraFin())));

		DecimalFormat formatoPrecio = new DecimalFormat("0.00");

		// The options button is hidden only when no payment method at all is enabled, promo code
		// included.
		if (!informacionPistaPartida.GetPermitePagoCentro() &&
			!informacionPistaPartida.GetPermitePagoSaldo() &&
			!informacionPistaPartida.GetPermitePagoTarjeta() &&
			!informacionPistaPartida.GetPermitePagoBono() &&
			!informacionPistaPartida.getHabilitadoPagoCodigoPromocion()) {
			relativeLayoutVerOpciones.setVisibility(View.GONE);
		} else {
			relativeLayoutVerOpciones.setVisibility(View.VISIBLE);
		}

		if (informacionPistaPartida.GetMostrarPrecio()) {
			linearLayoutConceptos.setVisibility(View.VISIBLE);
		} else {
			linearLayoutConceptos.setVisibility(View.GONE);
		}

		// The default court image is set first and replaced only when there is an image id above
		// 0.
		imagenPista.setImageResource(R.drawable.image_pista);

		if (informacionPistaPartida.GetIdImagen() > 0) {
			Utils.DescargarImagenConVisualizacionAmpliada(imagenPista, informacionPistaPartida.GetIdImagen(), this.getApplicationContext());
		}
		/*******
		 * MENSAJE DE ALERTA
		 *******/
		if (DatosSesion.GetPlay_MostrarMensajeAlertaCreacionPartida()) {
			// An id of 0 gets the creation message, any other id the joining message, and both
			// only when alerts are allowed.
			if (informacionPistaPartida.GetId() == 0 && mostrarAlertas) {
				AlertasCentro alertSeccionPago = new AlertasCentro(DatosSesion.GetPlay_MensajeAlertaCreacionPartida(), this, null);
			}
		}
		
		if (DatosSesion.isPLAY_MostrarMensajeAlertaApuntarseAPartida()) {
			if (informacionPistaPartida.GetId() != 0 && mostrarAlertas) {
				AlertasCentro alertSeccionPago = new AlertasCentro(DatosSesion.getPLAY_MensajeAlertaApuntarseAPartida(), this, null);
			}
		}

	}
	
	private double obtenerTotal() {

		// With no concepts at all the total falls back to the plain match price.
		if (informacionPistaPartida.GetConceptos().size() > 0) {
			
			double total = 0;
			for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
				ConceptoPago concepto = (ConceptoPago) informacionPistaPartida.GetConceptos().get(i);
				if (concepto.isPositivo()) {
					// Each concept counts its amount times its uses when uses are above 0 and the
					// price depends on quantity, otherwise once; for example 4.50 with 3 uses adds
					// 13.50, and a negative concept of -2 with 0 uses takes off 2.
					total += (concepto.getImporte() * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
				} else {
					total -= (Math.abs(concepto.getImporte()) * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
				}
			}
			return total;
		}
		return informacionPistaPartida.GetPrecio();
	}

	public boolean verificarQueElBonoYaSeHaUsado(String idBono){
		boolean seHaUsadoBono = false;
		
		for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
			
			// Ids are compared ignoring case, and the search stops at the first match.
			if(((ConceptoPago) informacionPistaPartida.GetConceptos().get(i)).getId().equalsIgnoreCase(idBono)){
				seHaUsadoBono = true;
				break;
			}
		}
		
		return seHaUsadoBono;
	}
	
	private double obtenerTotalSoloProductos() {

		double total = 0;
		for (int i = 0; i < this.listaProductosSeleccionados.size(); i++) {
			ConceptoPago concepto = this.listaProductosSeleccionados.get(i);
			if (concepto.isPositivo()) {
				// Same rule as obtenerTotal, applied only to the chosen products; an empty list
				// gives 0.
				total += (concepto.getImporte() * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
			} else {
				total -= (Math.abs(concepto.getImporte()) * ((concepto.getUsosUtilizados() > 0 && !concepto.isPrecioIndependienteCantidad()) ? concepto.getUsosUtilizados() : 1));
			}
		}
		return total;

	}
	
	private boolean enLosConceptosHayLuz(){
		
		boolean hayLuz = false;
		
		for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); i++) {
			
			// The type is compared to "luz" ignoring case.
			if(((ConceptoPago) informacionPistaPartida.GetConceptos().get(i)).getTipo().equalsIgnoreCase("luz")){
				hayLuz = true;
				break;
			}
		}
		
		return hayLuz;
		
	}
	
	private void esconderTeclado() {
		
		try {
			// Check if no view has focus:
			View view = this.getCurrentFocus();
			// With no focused view there is no window token to hide the keyboard from.
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	protected void MostrarAlerta(String mensaje) {
		
		// Creo el AlertDialog

		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);

		// Condigo del AlertDialog
		builder.setMessage(mensaje);

		builder.setCancelable(false);

		builder.setPositiveButton(R.string.textoBotonOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The dialog cannot be dismissed any other way, so after the message the
						// screen is always closed through OK.
						customFinishMenuInferior();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();
	}
	
	private void cargarDatosListadosRetar(final List<RegistroListadoAmigo> listado, boolean cargarTodo) {

		final ListView listViewResultadosAmigos = (ListView) findViewById(R.id.partidas_listViewResultadosAmigos);

		if (listViewResultadosAmigos != null) {

			listViewResultadosAmigos.setAdapter(new ListadoAmigosRetar(this, listado, arrayIdsAmigosRetar));

			listViewResultadosAmigos
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {

							RegistroListadoAmigo elementoAlumno = (RegistroListadoAmigo) a.getItemAtPosition(position);

							// Añadir o eliminar de la lista de amigos
							if (!arrayIdsAmigosRetar.contains(elementoAlumno.GetId())) {
								arrayIdsAmigosRetar.add(elementoAlumno.GetId());
								arrayAmigosRetar.add(elementoAlumno);
 							} else {
								// The cast to Integer makes this remove(Object), which drops the
								// id value rather than the element at that index.
								arrayIdsAmigosRetar.remove((Integer) elementoAlumno.GetId());
								arrayAmigosRetar.remove(elementoAlumno);
 							}

							// Reload linear layout alumnos
							reloadLinearLayoutAlumnosSeleccionados();
							
							Log.i("+++++++++", "+++++++++++++++++++" + arrayIdsAmigosRetar.toString());
						}
					});
		}
		TextView textViewNoHayResultados = (TextView) findViewById(R.id.partidas_textViewNoHayResultados);

		// The no-results text follows the list size even when the list view is not found.
		if (listado.size() > 0) {
			textViewNoHayResultados.setVisibility(View.GONE);
		} else {
			textViewNoHayResultados.setVisibility(View.VISIBLE);
		}
		
	}

	private void reloadLinearLayoutAlumnosSeleccionados()
	{
		LinearLayout linearLayoutComponentes = (LinearLayout) findViewById(R.id.partidas_listViewComponentes);
		
		LayoutInflater vi = getLayoutInflater();
		
		linearLayoutComponentes.removeAllViews();
		
		for(int i = 0; i<arrayAmigosRetar.size(); i++){
			// La alumno que se va a añadir a la vista
			final RegistroListadoAmigo amigo=arrayAmigosRetar.get(i);
			
			// Creo la vista para el nuevo alumno
			View newView = vi.inflate(R.layout.slider_listado_alumnos, null);
			
			TextView textViewAlumno = (TextView)newView.findViewById(R.id.slider_textViewAlumno);
			ImageView imageViewCerrar = (ImageView) newView.findViewById(R.id.slider_ImageViewCerrar);
			RelativeLayout relativeLayoutIcono = (RelativeLayout)newView.findViewById(R.id.slider_relativeLayoutIcono);
			
			imageViewCerrar.setVisibility(View.VISIBLE);
			relativeLayoutIcono.setVisibility(View.GONE);
			
			textViewAlumno.setText(Utils.CapitalizarString(amigo.GetNombre()));
			
			// Añado la vista al linear
			linearLayoutComponentes.addView(newView);
			
			newView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					int indice = arrayIdsAmigosRetar.indexOf(amigo.GetId());
					// Both lists are cut at the same index, which only holds while they stay in
					// step.
					arrayIdsAmigosRetar.remove(indice);
					arrayAmigosRetar.remove(indice);
					
					// Reload linear
					reloadLinearLayoutAlumnosSeleccionados();
					
				}
			});
		}
		
		ListView listViewResultadosAmigos = (ListView) findViewById(R.id.partidas_listViewResultadosAmigos);
        // This adapter was built over the same id list, so it is told about each change to the
        // selection.
        ListadoAmigosRetar adapterAmigos =  (ListadoAmigosRetar) listViewResultadosAmigos.getAdapter();
        
        adapterAmigos.notifyDataSetChanged();
		
		TextView textViewNoHasSeleccionadoNadie = (TextView) findViewById(R.id.partidas_textViewNoHasSeleccionadoNadie);
		RelativeLayout linearLayout_fondo_botonSeguir = (RelativeLayout) findViewById(R.id.partidas_linearLayout_fondo_botonSeguir);
		
		// The continue button shows only once at least one player is selected.
		if(arrayIdsAmigosRetar.size() > 0){
			linearLayout_fondo_botonSeguir.setVisibility(View.VISIBLE);
			textViewNoHasSeleccionadoNadie.setVisibility(View.GONE);
			
		}else{
			linearLayout_fondo_botonSeguir.setVisibility(View.GONE);
			textViewNoHasSeleccionadoNadie.setVisibility(View.VISIBLE);
		}
	}

	public void buttonFiltrarEnReto_Click(View view) {
		
		alertBuscarSeccionComponentesReserva = new AlertaSearch(this, getString(R.string.partidasTextoBuscarJugadores), new AlertaSearchDelegate() {
			
			@Override
			public void onCancelar_AlertaSearchDelegate_Click() {
			}
			
			@Override
			public void onBuscar_AlertaSearchDelegate_Click(String busqueda) {
				
                // After a search outside the friends' circle, results come from the paged server
                // task; otherwise the circle list is filtered here by a case-insensitive substring
                // of the name.
                if (hasBuscadoEnNoAmigos)
                {
                    progressDialog.show();
                    new CargarObtenerListadoUsuariosParaRetar2Paginado().execute(busqueda);
                } else
                {
                	
                	List<RegistroListadoAmigo> listadoBusqueda = new ArrayList<RegistroListadoAmigo>();
                	
                	for (int i = 0; i < listadoCirculoRetar.size(); i++) {
                		
                		RegistroListadoAmigo registro = listadoCirculoRetar.get(i);
                		if(registro.GetNombre().toLowerCase().contains(busqueda.toLowerCase())){
                			listadoBusqueda.add(registro);
                		}
					}
                	
                    cargarDatosListadosRetar(listadoBusqueda, false);
                }
			}
		}, true);
		
		alertBuscarSeccionComponentesReserva.show();
	}
	
	private void addConceptoPago(List<ConceptoPago> listado, ConceptoPago concepto){
		
		boolean estabanConcepto = false;
		
		for (int i = 0; i < listado.size(); i++) {
			
			ConceptoPago concepto2 = listado.get(i);
			// TextUtils.equals compares the ids without throwing on null, and two null ids count
			// as the same concept.
			if (TextUtils.equals(concepto2.getId(), concepto.getId())) {
				// A repeated concept is merged into the entry already in the list by adding its
				// uses (2 + 1 = 3), so the incoming object is never added.
				concepto2.setUsosUtilizados(concepto2.getUsosUtilizados()+concepto.getUsosUtilizados());
				estabanConcepto = true;
				break;
			}
		}
		
		if (!estabanConcepto) {
			listado.add(concepto);
		}
	}
	
	private void rellenarTextoBotonContinuarPantallaProductos(){
		
		Button buttonContinuar = (Button)findViewById(R.id.reservas_ButtonContinuarListadoProductos);
		
		TextView textViewNumeroProductosAnyadidos = (TextView)findViewById(R.id.reservas_textViewNumeroProductosAnyadidos);
		RelativeLayout relativeLayoutNumeroProductosAnyadidos = (RelativeLayout)findViewById(R.id.reservas_RelativeLayoutNumeroProductosAnyadidos);
		
		// The product count is always shown; the price is added to the button only when at least
		// one product is chosen.
		textViewNumeroProductosAnyadidos.setText(String.format("%d", listaProductosSeleccionados.size()));
		
		if(!listaProductosSeleccionados.isEmpty()){
			
			//Cambiar correctamente el color del circulo del numero de producto seleccionados
			relativeLayoutNumeroProductosAnyadidos.setBackgroundResource(R.drawable.fondo_rectangulo_lados_redondeados_rojo);
			buttonContinuar.setText(String.format("%s (%s)", this.getString(R.string.ReservasBotonContinuar), Utils.FormatearPrecioInternalizacion(obtenerTotalSoloProductos())));
			
		}else{
			
			relativeLayoutNumeroProductosAnyadidos.setBackgroundResource(R.drawable.elemento_circulo_gris);
			buttonContinuar.setText(this.getString(R.string.ReservasBotonContinuar));
		}	
	}

	private boolean soloEstaLaOpcionDePagarEnElCentro() {

		boolean soloPermitePagarEnElCentro = false;

		// True only when paying at the center is enabled and every other method, promo code
		// included, is off.
		if (informacionPistaPartida.GetPermitePagoCentro() &&
		   !informacionPistaPartida.GetPermitePagoSaldo() &&
		   !informacionPistaPartida.GetPermitePagoBono() &&
		   !informacionPistaPartida.GetPermitePagoTarjeta() &&
		   !informacionPistaPartida.getHabilitadoPagoCodigoPromocion()) {

			soloPermitePagarEnElCentro = true;
		}

		return soloPermitePagarEnElCentro;
	}

}
