package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario;
import es.caldevo.matchpoint.library.AlertaDetalleCargo.AlertaDetalleCargo;
import es.caldevo.matchpoint.library.AlertaDetalleCargoBancario.AlertaDetalleCargoBancario;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeuda;
import es.caldevo.matchpoint.library.AlertaHistorialPuntos.AlertaHistorialPuntos;
import es.caldevo.matchpoint.library.AlertaNivelesExplicacion.AlertaNivelesExplicaciones;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.AlertaPrefijosPaises.AlertaPrefijosPaises;
import es.caldevo.matchpoint.library.AlertaPrefijosPaises.OnPaisSeleccionado;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.SpinnerItem;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActividadPerfil extends Actividad {
	
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private static boolean iniciarDatosSessionPorDatosCambiados;
	private static File captureFile;
	
	private SharedPreferences sP;
	
	private String codigoActual;
	private LoyaltyInformacionCliente loyaltyInformacionClienteActual;
	private RegistroListadoNivelesDeportes nivelSeleccionado;
	
	private RegistroListadoPais paisSeleccionado = new RegistroListadoPais();
	
	private Boolean privacidadCargada = false;
	private Boolean partidasCargadas = false;
	private Boolean deportesCargados = false;
	
	private String fotografia="";
	
	private int indiceDeporteSeleccionado=0;
	
	private boolean botonActualizarNivelActivado =false;
	
	private List<RegistroListadoNivel> nivelesDueltos = new ArrayList<RegistroListadoNivel>();
	
	private Button botonPrivacidad;

	
	private AlertDialog alertDialogPrincipalListadoAmigos;

	
	private es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario alert;

	
	
	private int idCategoriaSeleccionada;
	
	
	private double saldoACtual;
	
	private int id_deporte_seleccionado=0;
	
	private String nombre_deporte_seleccionado = "";
	private String nivel_seleccionado = "";
	private String posicion_seleccionada = "";
	
	private AlertaDetalleCargo alertaDetalleCargo;
	private AlertaDetalleCargoBancario alertaDetalleCargoBancario;
	private AlertaDetalleDeuda alertaDetalleDeuda;
	private AlertaOpcionesCuentaPErfil alertaOpcionesCuentaPerfil;
	 
	private boolean saltarPantalla0 = false;
	private boolean hazFinishAlVolver = false;
	
	private double importeTrnasferencia = 0;
	
	 private String textoIdMonitor="";
	 
	private boolean saltarPantallaCategoriasBonosDisponiblesParaVenta=false;
	
	private boolean vengoDeLaWebHome=false;
	
	static final int DATE_PICKER_ID = 1111; 

	
	
	/**
	 * The angle is in degrees and a new bitmap is returned. A 90 degree turn swaps width and
	 * height, and filtering is on to smooth the resampled pixels.
	 */
	public static Bitmap RotarBitmap(Bitmap source, float angle)
	{
	      Matrix matrix = new Matrix();
	      
	      matrix.postRotate(angle);
	      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * The view is disabled and also drawn at 0.7 alpha, so it looks inactive.
	 */
	public static void desactivarView(View btn){
		btn.setEnabled(false);
		btn.setAlpha((float) 0.7);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		//Sin cliente seleccionado se cierra el perfil para volver al logueo
		if (DatosSesion.GetCodClienteSeleccionado().isEmpty()){
			Utils.MostrarAlertaAviso(this, getString(Utils.ObtenerMensajeErrorPorCodigo(1002)), this.getString(R.string.loginTextoAutentificacion));
			// The return keeps the rest of onResume from running after the close has been
			// requested.
			customFinishMenuInferior();
			return;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			this.setTheme(Config.GetTema());
			this.setContentView(R.layout.ventana_perfil);
			viewFlipper = (ViewFlipper) this.findViewById(R.id.perfil_viewFlipperContenido);

			super.onCreate(savedInstanceState);

			//Si no hay codCliente no seguimos la carga
			if (DatosSesion.GetCodClienteSeleccionado().isEmpty())
				return;

			CargarSeccionSwitch();
			CargarMenu();

			//Ocultamos desglose de precarga
			if (!DatosSesion.GetDisponibleControlSaldo()) {
				ListView ltvOperacionesMonedero = (ListView) this.findViewById(R.id.perfil_listViewOperacionesMonedero);
				TextView textViewSaldo = (TextView) this.findViewById(R.id.perfil_textViewSaldo);

				textViewSaldo.setVisibility(View.GONE);
				ltvOperacionesMonedero.setVisibility(View.GONE);
			}

			DatosSesion.GetDisponibleRecargaSaldo();

			botonPrivacidad = (Button) this.findViewById(R.id.perfil_buttonCerrar);

			SpinnerItem[] itemsSexo = {new SpinnerItem("na", getString(R.string.perfilTextoSexoNA)),
					new SpinnerItem("hombre", getString(R.string.perfilTextoSexoHombre)),
					new SpinnerItem("mujer", getString(R.string.perfilTextoSexoMujer))};
			((Spinner) this.findViewById(R.id.perfil_spinnerSexo))
					.setAdapter(new ArrayAdapter<SpinnerItem>(this, R.layout.textview_left_oscuro, itemsSexo));

			new SpinnerItem("nadie", getString(R.string.perfilTextoMostrarPerfilNadie));
			new SpinnerItem("todos", getString(R.string.perfilTextoMostrarPerfilTodos));
			new SpinnerItem("amigos", getString(R.string.perfilTextoMostrarPerfilAmigos));

			// The extras are checked in this order and only the first one present applies, so an
			// intent carrying both "Perfil" and "bonos" opens the profile form. The numbers passed
			// to setDisplayedChild are child positions inside perfil_viewFlipperContenido and must
			// follow the layout if pages are added or moved.
			Bundle extras = this.getIntent().getExtras();
			if (extras != null && this.getIntent().hasExtra("textABuscar")){ //Compra de cuotas
				viewFlipper.setDisplayedChild(24);
				this.findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

				progressDialog.show();
				hazFinishAlVolver = true;
				new CargarObtenerCuotasDisponiblesParaVenta().execute(this.getIntent().getStringExtra("textABuscar"));
			}

			else {
				// A "Perfil" extra set to false still takes this branch, so no page is chosen and
				// none of the later extras are looked at.
				if (extras != null && this.getIntent().hasExtra("Perfil")) { //Ficha
					if (this.getIntent().getBooleanExtra("Perfil", false)) {
						viewFlipper.setDisplayedChild(1);
						saltarPantalla0 = true;

						progressDialog.show();
						new CargarInformacionPersonal().execute();
					}
				} else {
					if (extras != null && (this.getIntent().hasExtra("id_categoria_bono")||this.getIntent().hasExtra("parametros"))) { //Compra de Bonos
						viewFlipper.setDisplayedChild(15);
						vengoDeLaWebHome = true;

						progressDialog.show();
						idCategoriaSeleccionada = this.getIntent().getIntExtra("id_categoria_bono", 0);
						textoIdMonitor = this.getIntent().getStringExtra("parametros");

						new ObtenerBonosDisponiblesParaVenta2(idCategoriaSeleccionada, textoIdMonitor).execute();

					} else if (extras != null && this.getIntent().hasExtra("niveles")) { //Niveles
						progressDialog.show();
						saltarPantalla0 = true;
						viewFlipper.setDisplayedChild(3);
						new CargarListadoNiveles().execute();
					} else {
						if (extras != null && this.getIntent().hasExtra("bonos")) { //Bonos
							saltarPantalla0 = true;
							viewFlipper.setDisplayedChild(10);
							if (DatosSesion.GetDisponibleCompraBonos()) {

								findViewById(R.id.perfil_menulayoutComprarBono).setVisibility(View.VISIBLE);
							}
						} else {
							if (extras != null && this.getIntent().hasExtra("wallet")) { //Wallet
								saltarPantalla0 = true;
								viewFlipper.setDisplayedChild(22);
								progressDialog.show();
								new CargarObtenerTarjetasCliente().execute();
							} else {
								if (extras != null && this.getIntent().hasExtra("cuotas")) { //Cuotas
									saltarPantalla0 = true;
									viewFlipper.setDisplayedChild(17);

									if (DatosSesion.GetDisponibleCompraCuotas()) {

										findViewById(R.id.cuotas_linearLayoutComprar).setVisibility(View.VISIBLE);
									}
								} else {
									if (extras != null && this.getIntent().hasExtra("rating")) { //Rating
										saltarPantalla0 = true;
										viewFlipper.setDisplayedChild(3);

										progressDialog.show();
										new CargarListadoNiveles().execute();

									} else {
										if (extras != null && this.getIntent().hasExtra("saldo")) { //Saldo
											progressDialog.show();
											saltarPantalla0 = true;
											viewFlipper.setDisplayedChild(6);
											new CargarObetenerSaldoActual().execute();
										}
									}
								}
							}
						}
					}
				}
			}


				// Añadir listener a las busquedas
			((EditText) findViewById(R.id.bonos_editTextBusqueda)).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					new ObtenerBonosDisponiblesParaVenta2(idCategoriaSeleccionada, s.toString()).execute();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) { }
			});

			((EditText) findViewById(R.id.cuotas_editTextBusquedaVentas)).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence str, int start, int before, int count) {
					if (str.length() == 0 || str.toString().replace(" ", "").length() > 2){
						new CargarObtenerCuotasDisponiblesParaVenta().execute(str.toString());
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) { }
			});


			//LOYALTY
			if (DatosSesion.getlOYALTY_Habilitado()) {
				progressDialog.show();
				new CargarLoyaltyObtenerInformacionCliente().execute();
			}
		} catch (Exception ex) {
			Utils.MostrarAlertaError(this, this.getString(R.string.textoErrorCargarInformacionPersonal), "");
			customFinishMenuInferior();

		} catch (Error er) {
			Utils.MostrarAlertaError(this, this.getString(R.string.textoErrorCargarInformacionPersonal), "");
			customFinishMenuInferior();

		}



	}

	private void CargarPrivacidad()
	{
		// Preferences that were never saved read as false, so every "silenciar" box starts
		// unchecked. The local values are shown first, and the privacy data from the server is
		// fetched afterwards.
		sP=getSharedPreferences("data", MODE_PRIVATE);

		boolean cbxTodos = sP.getBoolean("silenciarTodos", false);
		boolean cbxPartidas= sP.getBoolean("silenciarPartidas", false);
		boolean cbxNoticias= sP.getBoolean("silenciarNoticias", false);
		boolean cbxChats= sP.getBoolean("silenciarChats", false);
		boolean cbxCentro = sP.getBoolean("silenciarCentro", false);

		CheckBox cbSilenciarTodos= (CheckBox)findViewById(R.id.perfil_checkBoxSilenciarTodo);
		cbSilenciarTodos.setChecked(cbxTodos);

		CheckBox cbSilenciarPartidas= (CheckBox)findViewById(R.id.perfil_checkBoxSilenciarPartidas);
		cbSilenciarPartidas.setChecked(cbxPartidas);

		CheckBox cbSilenciarNoticias= (CheckBox)findViewById(R.id.perfil_checkBoxSilenciarNoticias);
		cbSilenciarNoticias.setChecked(cbxNoticias);

		CheckBox cbSilenciarChats= (CheckBox)findViewById(R.id.perfil_checkBoxSilenciarChats);
		cbSilenciarChats.setChecked(cbxChats);

		CheckBox cbSilenciarMensajeCentro= (CheckBox)findViewById(R.id.perfil_checkBoxSilenciarMensajesDelCentro);
		cbSilenciarMensajeCentro.setChecked(cbxCentro);

		progressDialog.show();
		new CargarInformacionPrivacidad().execute();
	}

	private void CargarPartidas()
	{
		partidasCargadas = true;

	}
	
	private void CargarDeportes()
	{

		deportesCargados = true;
	}
	
	public void buttonALertaPaises_Click(View sender) {
		AlertaPrefijosPaises alert = new AlertaPrefijosPaises(this, new OnPaisSeleccionado() {

			@Override
			public void onPaisSeleccionado_Click(RegistroListadoPais paisSeleccionado) {

				// The selected country replaces the field before the flags and prefixes are
				// redrawn, so the redraw uses the new value.
				ActividadPerfil.this.paisSeleccionado = paisSeleccionado;
				ActividadPerfil.this.cargarBanderasYPrefijos();
			}

		});
		
		alert.show();
	}
	
	 public void buttonComoFuncionaLoyalty_Click(View button){
		//Obtener la descripcion de como funciona loyalty y pintarla				 
		progressDialog.show();
		  new CargarLoyaltyObtenerDescripcion().execute();
	 }
	 
	 private class CargarLoyaltyObtenerDescripcion extends SimpleAsyncTask<Void, Void, String>{

		/**
		 * The error stays 1 unless the service throws. A null result without an exception
		 * therefore shows the message for code 1. The progress dialog is dismissed on both paths.
		 */
		private int error = 1;

			@Override
			protected String doInBackground(Void... params) {
				try {
					return ServicioClub.LoyaltyObtenerDescripcion(ActividadPerfil.this);
				} catch (Excepcion ex) {

					error = ex.getError();
                    return null;
				}
			}

			@Override
			protected void onPostExecute(String descripcionLoyalty) {
				if(descripcionLoyalty != null) {
					new AlertasCentro(descripcionLoyalty, ActividadPerfil.this, null);
				}else{
					Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
				}
			progressDialog.dismiss();
			}
		}
		
	 
	 public void buttonHistorialPuntos_Click(View button){
		AlertaHistorialPuntos alert = new AlertaHistorialPuntos(ActividadPerfil.this, loyaltyInformacionClienteActual);
		alert.start();
	 }

	public void buttonNivelesExplicaciones_Click(View button){
		// This reads the level from loyaltyInformacionClienteActual, which stays null until it is
		// assigned. The button depends on the loyalty data having loaded first.
		new AlertaNivelesExplicaciones(ActividadPerfil.this, loyaltyInformacionClienteActual.getNivel()).start();
	}
 
	
	public void buttonActualizarPerfil_Click(View button){
		progressDialog.show();
		// The argument 0 is what the profile save button sends, and the privacy save button sends
		// 1. The same task handles both.
		new ActualizarPerfil().execute(0);
	}
 
	
	public void buttonAnyadirTarjeta_Click(View button) {
			
			progressDialog.show();
			new CargarObtenerUriRegistroNuevaTarjeta().execute();
 	}
		    

	  public void buttonCargarOpciones_Click(View view) {

		  final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
		  builder.setTitle(getString(R.string.partidasTextoOpciones));

		  final List<String> arrayOpciones = new ArrayList<String>();
		  // Transfer is offered only when the feature is enabled and the current balance is above
		  // zero.
		  if (DatosSesion.GetDisponibleTransferirSaldo() && this.saldoACtual > 0)
			  	arrayOpciones.add(Utils.capitalize( getString(R.string.textoTransferenciaSaldo)));
		  if (DatosSesion.GetDisponibleRecargaSaldo())
			  arrayOpciones.add(Utils.capitalize(getString(R.string.perfilBotonRecargarSaldo)));
		  arrayOpciones.add(getString(R.string.circuloBotonCancelar));

		  // The chosen option is recognised by its displayed text and not by its position, because
		  // the list changes with the enabled features. The labels must therefore stay distinct.
		  // Cancel is always the last item.
		  builder.setItems(arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]), new DialogInterface.OnClickListener(){

			  @Override
			  public void onClick(DialogInterface dialog, int which) {

				  final String opcion = arrayOpciones.get(which);

				  if (opcion.equals(Utils.capitalize( getString(R.string.textoTransferenciaSaldo)))){
					  buttonTransferirSaldo_Click(null);
				  }else if (opcion.equals(Utils.capitalize( getString(R.string.perfilBotonRecargarSaldo)))){

					  progressDialog.show();
					  new CargarOpcionesCargaSaldo().execute();

				  }else if (opcion.equals(getString(R.string.circuloBotonCancelar))){
					  //Abandonar
				  }
			  }
		  });

		  final AlertDialog alert = builder.create();
		  alert.show();
	  }

	public void buttonActualizarPrivacidad_Click(View button){
		progressDialog.show();
		new ActualizarPerfil().execute(1);
		
	}

	
	public void irALasCondicionesDeContratacion_Click(View button){
		// Any exception is ignored, including the case where no installed app can open the link,
		// so the tap then does nothing.
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse(DatosSesion.GetLegalidad_URLPoliticaDeContratacion())));
		} catch (Exception e) {}
	}


	
	public void buttonIntroducirImporte_Click(View button){
		final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        View tituloPrecioAlerta = LayoutInflater.from(this).inflate(R.layout.login_recuperar_contrasenya, null);
	       
        TextView textoTitulo = (TextView) tituloPrecioAlerta.findViewById(R.id.alert_textView);
        // The amount field accepts digits and a decimal mark. A comma typed on some keyboards is
        // replaced by a dot before parsing, because Double.valueOf only accepts a dot.
        final EditText txt = (EditText) tituloPrecioAlerta.findViewById(R.id.alert_editView);
        
        ImageView moneda = (ImageView) tituloPrecioAlerta.findViewById(R.id.alert_imageView);
        moneda.setImageResource(R.drawable.icono_monedas_blancas);
        
        textoTitulo.setVisibility(View.GONE);
        txt.setHint(getString(R.string.perfilTextImporteRecarga));
        txt.setInputType((InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL));
       
        builder.setCancelable(false);
        builder.setCustomTitle(tituloPrecioAlerta);
        builder.setPositiveButton(getText(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface di, int i) {
            	try{ 
            		 SeekBar barraSaldo = (SeekBar) findViewById(R.id.perfil_seekBarSaldo); 
            		 TextView textoPrecio = (TextView) findViewById(R.id.perfil_textViewImporte);
            		/**
            		 * Reemplaza la ',' por '.'
            		 * */
            		
            		txt.setText(txt.getText().toString().replace(",", "."));
            		
            		// An amount above saldoACtual is rejected with a warning. Text that is still
            		// not a number after the comma swap throws, is only logged, and leaves the
            		// amount unchanged.
            		if(Double.valueOf(txt.getText().toString()) <= saldoACtual){
            			 importeTrnasferencia = Double.valueOf(txt.getText().toString());
                		 
                		 // The seek bar takes whole units and the stored amount keeps the
                		 // decimals. For example, 12.75 puts the bar at 12 but
                		 // importeTrnasferencia stays 12.75.
                		 barraSaldo.setProgress(Double.valueOf(txt.getText().toString()).intValue());
                		 importeTrnasferencia = Double.valueOf(txt.getText().toString());
                		 textoPrecio.setText(Utils.FormatearPrecioInternalizacion(importeTrnasferencia));
            		}else{
            			Utils.MostrarAlertaAviso(ActividadPerfil.this,
                				 getString(R.string.perfilTextoImporteSuperior),"");
            		}
                }catch(Exception e){
    			
    			 Log.i("++++", "++++++++" + e.toString());
    		}
            }
        }); 
        builder.setNegativeButton(getString(R.string.circuloBotonCancelar), null);
        final AlertDialog alert = builder.create();
        alert.show();
        Window wnd = alert.getWindow();
        if (wnd != null) {
        	//Permite que aparezca el teclado en el campo del dialogo
        	wnd.clearFlags(
        			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
        			  WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
	}
	

 	public void buttonElegirFecha_Click(View button){
 		onCreateDialog(DATE_PICKER_ID).show();
 	}
 	
 	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
 		 
 	    @Override
 	  public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
 			
 			 EditText textoFecha =(EditText) findViewById(R.id.perfil_editTextFechaNacimiento);
 			
 			 // DatePicker months start at zero, so one is added. For example, year 2000, month 0,
 			 // day 5 becomes "5/1/2000" before regional formatting.
 			 textoFecha.setText(Utils.StringFechaNormalARegional(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear));
 		
 	    }
 	};

 	
 	@Override
 	protected Dialog onCreateDialog(int id) {
 	  // Only DATE_PICKER_ID is handled; any other id returns null. The picker opens on today's
 	  // date.
 	  switch (id) {
 	  case DATE_PICKER_ID:
 	 
 	   Calendar calendar= Calendar.getInstance();
 	   int year = calendar.get(Calendar.YEAR);
 	   int month = calendar.get(Calendar.MONTH);
 	   int day = calendar.get(Calendar.DAY_OF_MONTH);
 	   return new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, pickerListener,year, month, day);
 	  }
 	  return null;
 	 }
}
