package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuarioDelegate;
import es.caldevo.matchpoint.library.AlertaCuentaBancaria.AlertaCuentaBancaria;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.OnOpcionSeleccionadaCuentaPerfil;
import es.caldevo.matchpoint.library.MatrizClases;
import es.caldevo.matchpoint.library.MyGridView;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.menuLateral.ItemMenuLateral;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.library.perfil.RegistroOpcionCompraSaldo;
import es.caldevo.matchpoint.utils.Utils;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActividadPerfil extends Actividad {

	private boolean				saltarPantalla0;

	private SharedPreferences	sP;
	private AlertaOpcionesCuentaPErfil alertaOpcionesCuentaPerfil;
	private AlertaCambioUsuario alert;

	private int					id_deporte_seleccionado;
	private String				nombre_deporte_seleccionado;
	private String				nivel_seleccionado;
	private String				posicion_seleccionada;

	private void CargarMenu() {
		final List<ItemMenuLateral> entradas = new ArrayList<ItemMenuLateral>();
		entradas.add(new ItemMenuLateral(this.getString(R.string.textoCuenta), "icono_avatar_opciones"));
		// The same availability test is repeated in the click handler, so the balance task only
		// starts while one of these options is enabled.
		if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.perfilMEnuSaldo), "icon_moneda"));
		}
		if (DatosSesion.GetDisponiblePerfilSeccionNiveles()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.partidasTextoNiveles), "icono_levels"));
		}

		// The own-profile entry is listed only when the session client is also the selected
		// client; the click branches re-check this before loading personal data.
		if (DatosSesion.GetIdCliente() == DatosSesion.GetIdClienteSeleccionado()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.menuTextoPerfil), "icon_user"));
		}
		if (DatosSesion.GetDisponible_Ficheros_En_Perfil_Cliente()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.colaborativaTextoFicheros), "icon_files"));
		}
		if (DatosSesion.GetDisponibleControlBonos()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.menuTextoBonos), "icono_voucher"));
		}
		if (DatosSesion.GetDisponibleControlCuotas()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.perfilTextCuotas), "icon_fees"));
		}
		if (DatosSesion.GetDisponiblePerfilDeudas()) {
			// This label must be computed exactly as in the click handler's debts branch, or the
			// entry would be shown but a click on it would match nothing.
			final String textoIntentoEntrarDeudas = DatosSesion.getTextoEntradaDeudas().isEmpty() ? this.getString(R.string.textoDeudas) : DatosSesion.getTextoEntradaDeudas();
			entradas.add(new ItemMenuLateral(textoIntentoEntrarDeudas, "icono_deuda"));
		}
		if (DatosSesion.GetDisponiblePerfilCargosBancarios()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.textoCargosBancarios), "icono_mano_tarjeta"));
		}
		if (DatosSesion.GetDisponiblePerfilCargos()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.textoCargos), "icono_monedas_blancas"));
		}
		if (DatosSesion.GetdisponibleTarjetas()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.PerfilTextoMediosDePAgo), "icon_tarjeta_credito"));
		}

		final MyGridView view = findViewById(R.id.principal_gridViewClases);
		// Three columns; MatrizClases renders the entries in list order.
		view.setNumColumns(3);
		view.setAdapter(new MatrizClases(this, entradas));

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Entries are dispatched by their visible label, not by position, so every label
				// in the list must be distinct; two entries with equal text would both run the
				// first matching branch below.
				final String texto = entradas.get(position).getTexto();
				if (texto.equals(ActividadPerfil.this.getString(R.string.perfilMEnuSaldo))) {
					if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo()) {
						ActividadPerfil.this.progressDialog.show();
						new CargarObetenerSaldoActual().execute();
					}
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.perfilTextCuotas))) {
					// The child indexes passed to viewFlipper (1, 10, 17, 29) depend on the order
					// of the children in the layout; reordering the layout changes which screen
					// opens.
					ActividadPerfil.this.viewFlipper.setDisplayedChild(17);
					if (DatosSesion.GetDisponibleCompraCuotas()) {
						ActividadPerfil.this.findViewById(R.id.cuotas_linearLayoutComprar).setVisibility(View.VISIBLE);
					}
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.menuTextoBonos))) {
					ActividadPerfil.this.viewFlipper.setDisplayedChild(10);
					if (DatosSesion.GetDisponibleCompraBonos()) {
						ActividadPerfil.this.findViewById(R.id.perfil_menulayoutComprarBono).setVisibility(View.VISIBLE);
					}
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.colaborativaTextoFicheros))) {
					ActividadPerfil.this.progressDialog.show();
					new CargarListadoFicheros().execute();
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.perfilTextoCambiarCentro))) {
					ActividadPerfil.this.progressDialog.show();
					DatosSesion.iniciarDatosSesion("", "", 0, 0, "");
					ActividadPerfil.this.sP = getSharedPreferences("data", 0);
					final SharedPreferences.Editor editor = ActividadPerfil.this.sP.edit();
					editor.putBoolean("volver_a_generica", true);
					editor.apply();
					final Context aux = getApplicationContext();
					final Intent intent = new Intent(aux, ActividadPrincipal.class);
					startActivity(intent);
				} else if (texto.equals("Escanear QR")) {
					final Context aux = getApplicationContext();
					final Intent intent = new Intent(aux, ActividadQrReader.class);
					startActivity(intent);
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.textoCargosBancarios))) {
					ActividadPerfil.this.progressDialog.show();
					new CargarListadoCargosBancarios().execute();
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.textoCargos))) {
					ActividadPerfil.this.progressDialog.show();
					new CargarListadoCargos().execute();
				} else if (texto.equals(DatosSesion.getTextoEntradaDeudas().isEmpty() ? ActividadPerfil.this.getString(R.string.textoDeudas) : DatosSesion.getTextoEntradaDeudas())) {
					ActividadPerfil.this.progressDialog.show();
					new CargarListadoDeudas().execute();
				}  else if (texto.equals(ActividadPerfil.this.getString(R.string.textoCuenta))) {
					// Mostrar las opciones de la cuenta
					alertaOpcionesCuentaPerfil = new AlertaOpcionesCuentaPErfil(ActividadPerfil.this, new OnOpcionSeleccionadaCuentaPerfil() {
						@Override
						public void onOpcionSeleccionada_Click(String opcion) {
							// Account options are also matched by their label text, so each option
							// string must be unique.
							if (opcion.equals(getString(R.string.perfilButtonPrivacidad))) {
								CargarPrivacidad();

							} else if (opcion.equals(getString(R.string.perfilMenuDisponibilidad))) {
								ActividadPerfil.this.progressDialog.show();
								new CargarInformacionDsiponibilidad().execute();

							} else if (opcion.equals(getString(R.string.partidasTextoNiveles))) {
									ActividadPerfil.this.progressDialog.show();
									new CargarListadoNiveles().execute();

							} else if (opcion.equals(getString(R.string.menuTextoPerfil))
									&& DatosSesion.GetIdCliente() == DatosSesion.GetIdClienteSeleccionado()) {
								ActividadPerfil.this.viewFlipper.setDisplayedChild(1);
								ActividadPerfil.this.progressDialog.show();
								// The flag is cleared before the load task is started, so it is
								// already false when the task runs.
								ActividadPerfil.this.saltarPantalla0 = false;
								new CargarInformacionPersonal().execute();

							} else if (opcion.equals(getString(R.string.perfilTextCambiarContrasenya))) {
								CambiarPassword();

							} else if (opcion.equals(getString(R.string.PerfilTextoMediosDePAgo))) {
								ActividadPerfil.this.progressDialog.show();
								new CargarObtenerTarjetasCliente().execute();

							} else if (opcion.equals(getString(R.string.menuTextoDarseDeBaja))) {
								// Account removal only starts from the positive button; the
								// negative button and a cancel just close the dialog.
								final AlertDialog.Builder builder = es.caldevo.matchpoint.utils.Utils
										.ObtenerAlertDialogConTheme(ActividadPerfil.this);
								builder.setTitle(R.string.textoEstasSeguroDeDarseDeBaja);
								builder.setCancelable(true);
								builder.setPositiveButton(ActividadPerfil.this.getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										ActividadPerfil.this.progressDialog.show();
										new CargarAnularCuentaUsuario().execute();
									}
								});
								builder.setNegativeButton(ActividadPerfil.this.getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int id) {
									}
								});
								final AlertDialog alert = builder.create();
								alert.show();
							} else if (opcion.equals(getString(R.string.textoCuentaBancaria))) {
								//Mostrar alertaCuentaBancaria
								AlertaCuentaBancaria alertaCuentaBancaria = new AlertaCuentaBancaria(ActividadPerfil.this);
								alertaCuentaBancaria.Start();
							}
						}
					});

					alertaOpcionesCuentaPerfil.show();
				}
				else if (texto.equals(ActividadPerfil.this.getString(R.string.PerfilTextoMediosDePAgo))) {
					ActividadPerfil.this.progressDialog.show();
					new CargarObtenerTarjetasCliente().execute();
				}   else if (texto.equals(ActividadPerfil.this.getString(R.string.partidasTextoNiveles))) {
					ActividadPerfil.this.progressDialog.show();
					new CargarListadoNiveles().execute();
				}   else if (texto.equals(ActividadPerfil.this.getString(R.string.menuTextoPerfil))
						&& DatosSesion.GetIdCliente() == DatosSesion.GetIdClienteSeleccionado()) {
					ActividadPerfil.this.viewFlipper.setDisplayedChild(1);
					ActividadPerfil.this.progressDialog.show();
					ActividadPerfil.this.saltarPantalla0 = false;
					new CargarInformacionPersonal().execute();
				}
			}
		});

	}

	private void CargarSaldo() {
		progressDialog.show();
		// The spinner's adapter must hold RegistroOpcionCompraSaldo items for this cast to work;
		// with no selection the task receives null.
		RegistroOpcionCompraSaldo opcionSaldoSeleccionada = (RegistroOpcionCompraSaldo)((Spinner) findViewById(R.id.perfil_spinnerOpcionesCompraSaldo)).getSelectedItem();
		new CargarUriCarroCompraSaldo().execute(opcionSaldoSeleccionada);
	}

	/**
	 * Starts as an empty record, so prefixes and flags can be shown before any country is chosen
	 * without a null check.
	 */
	private RegistroListadoPais paisSeleccionado = new RegistroListadoPais();

	/**
	 * Has no initial value; it must be assigned before irUrlRating or editarNivel_Click runs, or
	 * both dereference null.
	 */
	private	RegistroListadoNivelesDeportes nivelSeleccionado;

	private void irUrlRating() {

		// A link of three characters or fewer counts as absent and shows a warning instead of
		// opening the web view.
		if(nivelSeleccionado.getSistemaExternoRatingUrlEnlacePerfil().length() > 3) {
			final WebView webview = findViewById(R.id.perfil_webView);
			webview.setBackgroundColor(Color.parseColor("#FFFFFF"));

			final WebSettings settings = webview.getSettings();
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setAllowContentAccess(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setDomStorageEnabled(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Shown at every page start and dismissed in onPageFinished, so each
					// navigation inside the web view gets its own progress dialog.
					progressDialog.show();
					try {
						final URL uri = new URL(url);
						final String[] aux = uri.getPath().split("/");
						final String pagina = aux[aux.length - 1];

					} catch (Exception e) {
						Utils.MostrarAlertaError(ActividadPerfil.this,
								ActividadPerfil.this.getString(R.string.textoErrorDesconocido), "");
						Volver();
					}

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progressDialog.dismiss();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Utils.MostrarAlertaError(ActividadPerfil.this,
							ActividadPerfil.this.getString(R.string.textoErrorDesconocido), "");
					Volver();
				}
			});
			// The web view screen is shown before loadUrl so the page loads into the visible
			// child.
			viewFlipper.setDisplayedChild(29);
			webview.loadUrl(nivelSeleccionado.getSistemaExternoRatingUrlEnlacePerfil());

		} else {
			Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.perfilTextNoSePuedeVincular) , "");
		}
	}

	public void editarNivel_Click(View v) {
		if (DatosSesion.GetPuedeModificarNiveles()) {

			// The level's fields are copied before the sheet is requested, so the edit uses the
			// values of the level that was tapped.
			id_deporte_seleccionado = nivelSeleccionado.GetId_Deporte();
			nombre_deporte_seleccionado = nivelSeleccionado.GetNombreDeporte();
			nivel_seleccionado = nivelSeleccionado.GetNivel();
			posicion_seleccionada = nivelSeleccionado.GetPosicion();
			progressDialog.show();
			new CargarObtenerFichaNivelDeporte().execute(id_deporte_seleccionado);
		} else {
			// The questionnaire opens only when the client has no level registered for this sport,
			// a questionnaire exists and its link is longer than three characters; any other case
			// shows the cannot-modify warning.
			if (nivelSeleccionado.isDisponeClienteRegistroNivelEnDeporte() || !nivelSeleccionado.isHayCuestionarioNivel() || nivelSeleccionado.getUrlCuestionarioNivel().length() <= 3) {
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.perfilTextNoSePuedeModificarNivel), "");
			} else {
				final WebView webview = findViewById(R.id.perfil_webView);
				webview.setBackgroundColor(Color.parseColor("#FFFFFF"));

				final WebSettings settings = webview.getSettings();
				settings.setSupportZoom(true);
				settings.setBuiltInZoomControls(true);
				settings.setJavaScriptEnabled(true);
				settings.setDatabaseEnabled(true);
				settings.setAllowContentAccess(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				settings.setDomStorageEnabled(true);
				webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						progressDialog.show();
						// Stays empty when the URL cannot be parsed, so the confirmation check
						// below is false and only the error path runs.
						String pagina = "";
						try {
							final URL uri = new URL(url);
							final String[] aux = uri.getPath().split("/");
							// Last segment of the path, e.g. "/Nivel/Confirm.aspx" gives
							// "Confirm.aspx".
							pagina = aux[aux.length - 1];

						} catch (Exception e) {
							Utils.MostrarAlertaError(ActividadPerfil.this,
									ActividadPerfil.this.getString(R.string.textoErrorDesconocido), "");
							Volver();
						}

						// La página de confirmación indica que el cuestionario se ha completado
						if (pagina.equals("Confirm.aspx")) {
							Utils.MostrarAlertaSuccess(ActividadPerfil.this,
									ActividadPerfil.this.getString(R.string.perfilTextNivelActualizadoCorrectamente), "");
							Volver();
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						progressDialog.dismiss();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Utils.MostrarAlertaError(ActividadPerfil.this,
								ActividadPerfil.this.getString(R.string.textoErrorDesconocido), "");
						Volver();
					}
				});
				viewFlipper.setDisplayedChild(29);
				webview.loadUrl(nivelSeleccionado.getUrlCuestionarioNivel());
			}
		}
	}

	public void buttonSwitchUsuario_Click(View v) {
		alert = new AlertaCambioUsuario(ActividadPerfil.this, (ActividadPerfil.this), new AlertaCambioUsuarioDelegate() {

			@Override
			public void onBotonCancelarAlertaCambioUsuarioDelegateClick() {
				Log.i("+++++", "+++++++Cancelado");
			}

			@Override
			public void onBotonSeleccionAlertaCambioUsuarioDelegateClick( RegistroListadoAmigo amigo) {
				// The session's selected user is updated before the grid is refreshed and the
				// sections reloaded, so both use the new user.
				DatosSesion.iniciarDatosSesionSeleccionado(amigo.GetNombre(), amigo.GetCodigo(), amigo.GetId(),
						amigo.GetIdImagen());
				DatosSesion.SetRelacionSeleccionado(amigo.GetRelacion());
				DatosSesion.setActualizarMenuPrincipal(true);
				((MatrizClases) ((GridView) ActividadPerfil.this.findViewById(R.id.principal_gridViewClases))
						.getAdapter()).notifyDataSetChanged();
				ActividadPerfil.this.CargarSeccionSwitch();
				es.caldevo.matchpoint.utils.Utils.CambiarImagenTituloTabPerfil(ActividadPerfil.this);
			}

		});
		alert.start();
	}

	private void cargarBanderasYPrefijos() {
		final TextView textViewMovilPrefijo = findViewById(R.id.perfil_textViewMovilPrefijo);
		// These views are TextViews, so the flag is set as text, not as an image.
		final TextView imageView_bandera_movil = findViewById(R.id.perfil_imageViewMovilBandera);
		final TextView textViewTelefonoPrefijo = findViewById(R.id.perfil_textViewTelefonoPrefijo);
		final TextView imageView_bandera_telefono = findViewById(R.id.perfil_imageViewTelefonoBandera);
		// Mobile and landline fields share the single selected country, so both get the same
		// prefix and flag.
		textViewMovilPrefijo.setText(paisSeleccionado.getPrefix());
		imageView_bandera_movil.setText(paisSeleccionado.getFlag());
		textViewTelefonoPrefijo.setText( paisSeleccionado.getPrefix());
		imageView_bandera_telefono.setText(paisSeleccionado.getFlag());
	}
}
