package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaDetalleCargo.AlertaDetalleCargo;
import es.caldevo.matchpoint.library.AlertaDetalleCargoBancario.AlertaDetalleCargoBancario;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.library.ListadoCargos;
import es.caldevo.matchpoint.library.ListadoCargosBancarios;
import es.caldevo.matchpoint.library.perfil.DetalleCargo;
import es.caldevo.matchpoint.library.perfil.InfoDetalleCargoBancario;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargoBancario;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.util.List;

/**
 * Profile screen. Each nested task calls ServicioCuenta off the main thread, then in onPostExecute
 * either fills a child of viewFlipper or shows an alert. Callers show progressDialog before
 * execute, and the task dismisses it.
 */
public class ActividadPerfil extends Actividad {

	private AlertaDetalleCargo alertaDetalleCargo;	
	private AlertaDetalleCargoBancario alertaDetalleCargoBancario;	

	private String textoIdMonitor;
	
	private class CargarObtenerDetalleCargo extends SimpleAsyncTask<String, Void, DetalleCargo> {
		/**
		 * Stays 1 when the service returns null without throwing, so the alert then shows the
		 * message mapped to code 1.
		 */
		private int error = 1;
		
		@Override
		protected DetalleCargo doInBackground(String... idCargo) {
			DetalleCargo detalleCargo = null;
			try {
				detalleCargo = ServicioCuenta.ObtenerDetalleCargo(idCargo[0], ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return detalleCargo;
		}
		
		@Override
		protected void onPostExecute(DetalleCargo detalleCargo) {
			// Dismissed before the result is checked, so the dialog closes on both success and
			// failure.
			progressDialog.dismiss();
			
			if (detalleCargo != null) {
				alertaDetalleCargo = new AlertaDetalleCargo(ActividadPerfil.this, detalleCargo);
				alertaDetalleCargo.show();				
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
		}		
	}	
	
	private class CargarListadoCargos extends SimpleAsyncTask<Void, Void, List<RegistroListadoCargo>> {
		private int error = 1;
		
		@Override
		protected List<RegistroListadoCargo> doInBackground(Void... voids) {
			List<RegistroListadoCargo> cargos = null;
			try {
				cargos = ServicioCuenta.ObtenerUltimosCargos(ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return cargos;
		}
		
		@Override
		protected void onPostExecute(final List<RegistroListadoCargo> cargos) {
			progressDialog.dismiss();
			
			if (cargos != null) {
				if (cargos.size() > 0) {				
					// This must be the flipper child holding perfil_listViewCargos, since the list
					// view is looked up right after switching.
					viewFlipper.setDisplayedChild(26);
					
					ListView listView = (ListView) findViewById(R.id.perfil_listViewCargos);
					
					listView.setAdapter(new ListadoCargos(ActividadPerfil.this, cargos));
					
				     // ListView Item Click Listener
					listView.setOnItemClickListener(
				    	new AdapterView.OnItemClickListener() {				    			
				     		@Override
				     		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				    			 
				     			// The position indexes the same list handed to the adapter, so the
				     			// tapped row and the fetched charge match. The list is final so
				     			// the listener can capture it.
				     			RegistroListadoCargo cargo = (RegistroListadoCargo) cargos.get(position);
				     			
				     			// The detail task dismisses this dialog in its own onPostExecute.
				     			progressDialog.show();		    	 							
								CargarObtenerDetalleCargo tarea = new CargarObtenerDetalleCargo();			
								tarea.execute(cargo.getId_cargo());								
				     		}
				    	}
					);					
				}
				else
					Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textNoHayDatos), "");
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
		}	
	}
	
	
	private class CargarObtenerDetalleCargoBancario extends SimpleAsyncTask<String, Void, InfoDetalleCargoBancario> {
		private int error = 1;
		
		@Override
		protected InfoDetalleCargoBancario doInBackground(String... referencia) {
			InfoDetalleCargoBancario detalleCargoBancario = null;
			try {
				detalleCargoBancario = ServicioCuenta.ObtenerDetalleCargoBancario(referencia[0], ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return detalleCargoBancario;
		}
		
		@Override
		protected void onPostExecute(InfoDetalleCargoBancario detalleCargoBancario) {
			progressDialog.dismiss();
			
			if (detalleCargoBancario != null) {
				alertaDetalleCargoBancario = new AlertaDetalleCargoBancario(ActividadPerfil.this, detalleCargoBancario);
				alertaDetalleCargoBancario.show();				
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
		}		
	}
	
	private class CargarListadoCargosBancarios extends SimpleAsyncTask<Void, Void, List<RegistroListadoCargoBancario>> {
		private int error = 1;
		
		@Override
		protected List<RegistroListadoCargoBancario> doInBackground(Void... voids) {
			List<RegistroListadoCargoBancario> cargosBancarios = null;
			try {
				cargosBancarios = ServicioCuenta.ObtenerCargosBancarios(0, 1000, ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return cargosBancarios;
		}
		
		@Override
		protected void onPostExecute(final List<RegistroListadoCargoBancario> cargosBancarios) {
			progressDialog.dismiss();
			
			if (cargosBancarios != null) {
				if (cargosBancarios.size() > 0) {				
					viewFlipper.setDisplayedChild(25);
					
					ListView listView = (ListView) findViewById(R.id.perfil_listViewCargosBancarios);
					
					listView.setAdapter(new ListadoCargosBancarios(ActividadPerfil.this, cargosBancarios));
					
				     // ListView Item Click Listener
					listView.setOnItemClickListener(
				    	new AdapterView.OnItemClickListener() {				    			
				     		@Override
				     		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				    			 
				     			// Bank charges are fetched by referencia, not by an id as ordinary
				     			// charges are.
				     			RegistroListadoCargoBancario cargoBancario = (RegistroListadoCargoBancario) cargosBancarios.get(position);
				     			
				     			progressDialog.show();		    	 							
								CargarObtenerDetalleCargoBancario tarea = new CargarObtenerDetalleCargoBancario();			
								tarea.execute(cargoBancario.getReferencia());								
				     		}
				    	}
					);					
				}
				else
					Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textNoHayDatos), "");
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
		}	
	}	
	
	private class CargarEliminarTarjetaCliente extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = 1;
		
		@Override
		protected Boolean doInBackground(Integer... id_targeta) {
			// A null result means the call threw and a false result means the deletion was
			// refused. The two lead to different alerts.
			Boolean respuesta = null;
			try {
				respuesta = ServicioCuenta.EliminarTarjetaCliente(id_targeta[0], ActividadPerfil.this);					
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta) {
			progressDialog.dismiss();
			
			if (respuesta != null) {
				if (respuesta) {
					Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.PerfilTextoTarjetaEliminadaCorrectamente), "");
					
					// The list is reloaded after a deletion. The dialog was dismissed above, so it
					// is shown again for the new task.
					progressDialog.show();					
			        new CargarObtenerTarjetasCliente().execute();
				}
				else 
					Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.PerfilTextoNoSeHaPodidoEliminarTarjeta), "");
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorDesconocido), "");
		}		
	}
	
	private class CargarCambiarPassword extends SimpleAsyncTask<String, Void, Boolean>
	{
		private int error = 1;

		@Override
		protected Boolean doInBackground(String... validar)
		{
			Boolean respuesta = null;

			try
			{
				String nuevaContrasenya = validar[0];
			
				// The exception is caught without reading its code, so error stays 1 and a failed
				// call always shows the message for code 1.
				respuesta = ServicioCuenta.EnviarPasswordCambiar(nuevaContrasenya, ActividadPerfil.this);
			}
			catch (Excepcion excepcion)
			{
			}

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta)
		{
			if (respuesta != null)
			{
				if (respuesta)
					Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextContrasenyaCambiada),"");
				else
					Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.perfilTextContrasenyaNoCambiada), "");
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
						
			progressDialog.dismiss();
		}
	}	
	
	private class CargarObtenerDetalleCuota extends SimpleAsyncTask<Void, Void, RegistroListadoCuota> {
		private int idCuota;
		private String tipo;
		
		public CargarObtenerDetalleCuota(int idCuota, String tipo) {
			this.idCuota = idCuota;
			this.tipo = tipo;
		}
		
		@Override
		protected RegistroListadoCuota doInBackground(Void... voids) {
			// Any Excepcion leaves cuota null, which shows the fixed detail-load error rather than
			// a code-based message.
			RegistroListadoCuota cuota = null;
			try {
				cuota = ServicioCuenta.ObtenerDetalleCuota(idCuota, tipo, ActividadPerfil.this);					
			}
			catch (Excepcion excepcion) {
			}

			return cuota;
		}
		
		@Override
		protected void onPostExecute(final RegistroListadoCuota cuota) {
			if (cuota != null) {
				LinearLayout linearLayoutCheckBoxContratacion = (LinearLayout) findViewById(R.id.cuotas_linearLayout_checkBoxContratacion);
				TextView tvDescripcion = (TextView) findViewById(R.id.cuotas_textViewDescripcion);
				TextView tvFechaIni = (TextView) findViewById(R.id.cuotas_textViewFichaIni);
				TextView tvFechaFin = (TextView) findViewById(R.id.cuotas_textViewFechaFin);
				Button buttonComprarCuota = (Button) findViewById(R.id.cuotas_buttonComprarCuota);
				
				// The contract-policy checkbox appears only when a policy URL is set, the cuota
				// can be renewed and purchases are enabled for the session.
				if (!DatosSesion.GetLegalidad_URLPoliticaDeContratacion().equalsIgnoreCase("") && cuota.isPuedeRenovarse() && DatosSesion.GetDisponibleCompraCuotas())
					linearLayoutCheckBoxContratacion.setVisibility(LinearLayout.VISIBLE);
				else
					linearLayoutCheckBoxContratacion.setVisibility(LinearLayout.GONE);

				tvDescripcion.setText(cuota.getDescripcion());
				tvFechaFin.setText(String.format("%s", Utils.StringFechaNormalARegional(cuota.getStrFechaRenovacion())));
				tvFechaIni.setText(String.format("%s", Utils.StringFechaNormalARegional(cuota.getStrFechaAlta())));
				
				// These are the checkbox conditions without the URL check, so a renewable cuota
				// can be bought even when no policy URL is set.
				if (cuota.isPuedeRenovarse() && DatosSesion.GetDisponibleCompraCuotas()) {
					buttonComprarCuota.setTag(cuota);
					buttonComprarCuota.setEnabled(true);

					TypedValue typedValue = new TypedValue();
					// Resolves the theme's colorPrincipal at run time. With resolveRefs true,
					// typedValue.data holds the final color, so the button follows the active
					// theme.
					getTheme().resolveAttribute(R.attr.colorPrincipal, typedValue, true);
					buttonComprarCuota.setTextColor(typedValue.data);
					// The label reads "<renew text> (<formatted price>)".
					buttonComprarCuota.setText(String.format("%s (%s)", getString(R.string.perfilTextCuotasRenovar), Utils.FormatearPrecioInternalizacion(cuota.getPrecio())));
				}
				else {
					buttonComprarCuota.setEnabled(false);
					// Gris para el botón deshabilitado
					buttonComprarCuota.setTextColor(-4342339);
					buttonComprarCuota.setText(String.format("%s", getString(R.string.perfilTextCuotasNoSePuedeRenovar)));
				}

				viewFlipper.setDisplayedChild(20);
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargandoDetalleCuota), "");
			
			progressDialog.dismiss();
		}
	}	
	
	private class CargarObtenerUriCarroCompraCuotaNueva extends SimpleAsyncTask<Void, Void, String> {
		private int error = 1;
		private String identificadorCuota;
		private String tipo;
		
		public CargarObtenerUriCarroCompraCuotaNueva(String identificadorCuota, String tipo) {
			this.identificadorCuota = identificadorCuota;
			this.tipo = tipo;
		}
		
		@Override
		protected String doInBackground(Void... voids) {
			String uriCarroCompraCuotaNueva = null;
			try {
				uriCarroCompraCuotaNueva = ServicioCuenta.ObtenerUriCarroCompraCuotaNueva(identificadorCuota, tipo, ActividadPerfil.this);					
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return uriCarroCompraCuotaNueva;
		}
		
		@Override
		protected void onPostExecute(final String uriCarroCompraCuotaNueva) {
			if (uriCarroCompraCuotaNueva != null) {
				// The same WebView is reused, and its settings and client are set again each time
				// a cart URI arrives.
				final WebView webView = (WebView) findViewById(R.id.reservas_webView);
				
				webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				
				WebSettings webSettings = webView.getSettings();
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setAllowContentAccess(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				
				webSettings.setDomStorageEnabled(true);				
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				
				webView.setWebViewClient(new WebViewClient() {									        
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Every navigation shows the dialog, and onPageFinished dismisses it.
						progressDialog.show();
						
						String nombreUltimaPagina;						
						try {
							// Takes the last path segment. For example, "/pago/ReturnOK.aspx"
							// splits into "", "pago" and "ReturnOK.aspx", giving "ReturnOK.aspx".
							// A path of "/" splits into an empty array, so the index is -1 and the
							// throw is caught like a malformed URL, leaving the name empty.
							URL _url = new URL(url);
							String[] _nombre = _url.getPath().split("/");
							nombreUltimaPagina = _nombre[_nombre.length - 1];							
						}
						catch (Exception e) {
							Log.i("", "++++++++ Exception :" + e);
							nombreUltimaPagina = "";
						}
						
						// Checked when a page starts loading, so the return page is recognised as
						// soon as it is requested. Both outcomes leave the payment view through
						// Volver.
						if (nombreUltimaPagina.equals("ReturnOK.aspx")) {
							MostrarAlerta(getString(R.string.textPagadoCorrectamente));
							Volver();
						}
						else if (nombreUltimaPagina.equals("ReturnKO.aspx")) {
							MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));
							Volver();
						}						
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						progressDialog.dismiss();						
					}
					
					@Override
					public void onReceivedError (WebView view, int errorCode,  String description,  String failingUrl) {
						// Any load error is reported as not subscribed, the same as ReturnKO.aspx.
						MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));
						Volver();
					}
				});				
				
				// When the URL must open outside, the user confirms first and the payment
				// continues in an external browser. Otherwise it loads in the embedded view.
				if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(uriCarroCompraCuotaNueva)) {
					viewFlipper.setDisplayedChild(28);
					webView.loadUrl(uriCarroCompraCuotaNueva);
				}				
				else {
					AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
					// The dialog is not cancellable, so it closes only through one of its two
					// buttons.
					alertDialog.setCancelable(false);
					alertDialog.setTitle(getString(R.string.menuTextoPagoTarjeta));
					alertDialog.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
					alertDialog.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {							
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(uriCarroCompraCuotaNueva));
							startActivity(intent);
						}
					});
					alertDialog.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {							
						public void onClick(DialogInterface dialog, int which) {
							// do nothing.
						}
					});
					alertDialog.create().show();
				}
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			
			// Runs on every path, including the external-browser branch, where no page load would
			// dismiss the dialog.
			progressDialog.dismiss();
		}
	}

	private class CargarCrearBonoYDejarPendienteDePagoEnCentro  extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = 1;
		
		@Override
		protected Boolean doInBackground(Integer... importe) {
			Boolean respuesta = null;
			try {
				// textoIdMonitor must be non-null before execute. An empty string selects the call
				// without a monitor id.
				if (textoIdMonitor.isEmpty())
					respuesta = ServicioCuenta.CrearBonoYDejarPendienteDePagoEnCentro(importe[0], ActividadPerfil.this);
				else 
					respuesta = ServicioCuenta.CrearBonoYDejarPendienteDePagoEnCentro2(importe[0], textoIdMonitor, ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}
			
			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta) {
			progressDialog.dismiss();
			
			// Both null and false show the same generic warning, and the error code is not used
			// here.
			if (respuesta != null && respuesta == true) 
				Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilRecargaReturnOK),"");
			else
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorDesconocido), "");
		}		
	}
	
	private class CargarCrearBonoYPagarConSaldo  extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = 1;
		
		@Override
		protected Boolean doInBackground(Integer... importe) {
			Boolean respuesta = null;
			try {				
				// Same selection as the pending-payment task. An empty textoIdMonitor picks the
				// call without a monitor id.
				if (textoIdMonitor.isEmpty())
					respuesta = ServicioCuenta.CrearBonoYPagarConSaldo(importe[0], ActividadPerfil.this);
				else 
					respuesta = ServicioCuenta.CrearBonoYPagarConSaldo2(importe[0], textoIdMonitor, ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta) {
			progressDialog.dismiss();
			
			if (respuesta != null && respuesta == true) 
				Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilRecargaReturnOK),"");
			else
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorDesconocido), "");
		}		
	}
}
