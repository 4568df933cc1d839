/*
 * Runs the login flow, starting on a splash layout. A Firebase push token is requested first.
 * Then, depending on the build, either a list of saved centres is shown or the fixed centre's
 * configuration is loaded. When the configuration arrives, the login layout is built. Work is
 * chained through the inner AsyncTask classes: ConfigurarAplicacion loads a centre and builds the
 * login screen, Autenticar signs in, and VolverACargarConfiguracion reloads the centre settings
 * before opening ActividadPrincipal. They share one progress dialog, the currentContentView
 * marker, the SQLite table "centro" keyed by guid, and the "data" SharedPreferences file.
 */
package es.caldevo.matchpoint.appclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;
import es.caldevo.matchpoint.conector.RespuestaObtenerInformacionApp;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioControl;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaCentrosConectar.AlertaCentrosConectar;
import es.caldevo.matchpoint.library.AlertaCentrosConectar.OnCentroConectarSeleccionado;
import es.caldevo.matchpoint.library.AlertaOpcionesConectar.AlertaOpcionesConectar;
import es.caldevo.matchpoint.library.AlertaOpcionesConectar.OnOpcionsConectarSeleccionada;
import es.caldevo.matchpoint.library.AlertaQR.AlertaQR;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearchDelegate;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentroHtml;
import es.caldevo.matchpoint.library.AlertasCentro.OnBotonOkSeleccionadoAlerta;
import es.caldevo.matchpoint.library.MatrizCentros;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.ImagenCargadaEventArgs;
import es.caldevo.matchpoint.utils.OnImagenCargadaListener;
import es.caldevo.matchpoint.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner AsyncTask classes are non-static and read and write this activity's fields and views
 * directly, which is why the StaticFieldLeak lint warning is suppressed for the whole class.
 */
@SuppressLint("StaticFieldLeak")
public class ActividadLogin extends Activity
{
	/**
	 * Filled asynchronously by obtenerID and passed as the third argument to every Autenticar
	 * call; it stays empty until the token task succeeds, so a login started before then sends an
	 * empty device id.
	 */
	String regId = "";
	/**
	 * Stays true until ConfigurarAplicacion first builds the login layout. While it is true,
	 * detectarTipoNotificacion never starts a configuration for a notification guid, leaving the
	 * startup chain in obtenerID and CargarCentros to do it.
	 */
	private boolean primeraCarga = true;
	private ViewFlipper viewFlipper;
	private ProgressDialog progressDialog;
	/**
	 * Records the layout id last set through setContentViewCustom. Code compares it with
	 * ventana_login or generica before calling findViewById for views that exist only in that
	 * layout, and before touching viewFlipper, which is null until the login layout is built.
	 */
	private int currentContentView;
	/**
	 * Request code sent with the single batched permission request made by solicitarLosPermisos.
	 */
	private static final int PERMISSION_ALL = 10001;
	private String texto_a_buscar_generica = "";
	/**
	 * The "data" preferences file. It is assigned in several places (obtenerID, CargarCentros,
	 * ConfigurarPantallaGenerica and the credential lookups), and onBackPressed and Autenticar use
	 * it without reassigning it, relying on CargarCentros having run before the login layout
	 * appears.
	 */
	private SharedPreferences preferencias;
	/**
	 * Written on the background thread by ConfigurarAplicacion with the guid it is loading.
	 */
	private String guidSeleccinado = "";
	/**
	 * Set by the autofill callback registered in onCreate. onResume reads it so that a resume
	 * caused by the autofill picker does not reset the flipper page the user was on, then clears
	 * it.
	 */
	private boolean cameFromAutofill = false;

	/**
	 * Replaces the stored intent so that the onResume that follows parses the new deep link or
	 * notification extras instead of the intent the activity was first started with.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Closes the shared dialog while the activity is hidden; tasks still running call dismiss
		// again from their onPostExecute.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Every resume re-parses the current intent, first as a deep-link URI and otherwise as
	 * notification extras. It then passes the resulting centre guid to detectarTipoNotificacion
	 * and resets the login page unless the resume came from autofill.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		DatosSesion.initDiccionario();

		String guidNotificacion = "";
		// The whole deep-link parse relies on exceptions. With no data URI, getData() is null and
		// toString throws; with no '?' in the URI, data[1] is out of bounds. Either case lands in
		// the catch, which reads push-notification extras instead.
		try
		{
			final String url = this.getIntent().getData().toString();
			// data[1] is the text between the first and second '?'. The host of the URI selects
			// which substitution format applies to it.
			String[] data = url.split("\\?");

			final String querry = this.getIntent().getData().getHost();

			Log.i("+++++++++", "++++++++++++++++++++++ url : " + url);

			// Default type, kept when the query has two segments and the host is not one of the
			// substitution hosts, or when it has five or more segments.
			String messagetype = "partidaAbierta";

			String messagecontent = data[1];

			// A query with a single segment (no '/') matches no branch and throws nothing, so the
			// intent is left as it is and detectarTipoNotificacion is not called on this resume.
			if (messagecontent.split("/").length > 1)
			{
				String idPartida = "";
				String appguid = "";

				// Two segments: substitution hosts use "<id>-<content>/<guid>", and other hosts
				// use "<id>/<guid>". Example with host partidas.sustitucion and query "12-34/ABC":
				// the type is sustitucionPartida, the content is "34", idPartida is "12" and the
				// guid becomes "abc". A first segment without '-' makes splitLinkSust[1] throw,
				// which leads to the catch.
				if (data[1].split("/").length  == 2)
				{
					if (querry.equalsIgnoreCase("partidas.sustitucion"))
					{
						String[] splitLinkSust = data[1].split("/")[0].split("-");
						messagetype = "sustitucionPartida";
						messagecontent = splitLinkSust[1];
						idPartida = splitLinkSust[0];
						appguid = data[1].split("/")[1];
					}
					else if (querry.equalsIgnoreCase("actividades.sustitucion"))
					{
						String[] splitLinkSust = data[1].split("/")[0].split("-");
						messagetype = "sustitucionActividad";
						messagecontent = splitLinkSust[1];
						idPartida = splitLinkSust[0];
						appguid = data[1].split("/")[1];
					}
					else
					{
						idPartida = data[1].split("/")[0];
						appguid = data[1].split("/")[1];
						messagecontent = idPartida;
					}

				}
				else if (data[1].split("/").length  == 3)
				{
					idPartida = data[1].split("/")[0];
					appguid = data[1].split("/")[1];
					messagetype = data[1].split("/")[2];
					messagecontent = idPartida;
				}
				else if (data[1].split("/").length  == 4)
				{
					messagecontent = data[1].split("/")[0];
					appguid = data[1].split("/")[1];
					messagetype = data[1].split("/")[2];
					idPartida = data[1].split("/")[3];
				}

				appguid = appguid.toLowerCase();

				// Clearing the URI makes the next onResume throw at getData().toString() and use
				// the extras branch, so each link is parsed once. The extras written here stay on
				// the intent so VolverACargarConfiguracion can forward them to ActividadPrincipal.
				getIntent().setData(null);
				getIntent().putExtra("messagecontent", messagecontent);
				getIntent().putExtra("messagetype", messagetype);
				getIntent().putExtra("idPartida", idPartida);
				getIntent().putExtra("guid", appguid);
				detectarTipoNotificacion(appguid);
			}
		}
		catch (Exception ignore)
		{
			// Notification extras carry the centre as "guid" or, failing that, "appguid". With
			// neither present, guidNotificacion stays empty, which sends detectarTipoNotificacion
			// to the auto-login path. The else binds to the inner if, so it runs only when extras
			// exist.
			if (getIntent().getExtras() != null)
				if (getIntent().hasExtra("guid")) guidNotificacion = getIntent().getStringExtra("guid");
				else if (getIntent().hasExtra("appguid")) guidNotificacion = getIntent().getStringExtra("appguid");
			detectarTipoNotificacion(guidNotificacion);
		}
		// viewFlipper exists only on the login layout. Page 0 is shown when registration is
		// available, and page 1, the login form that buttonIrAPantallaLogin opens, is shown
		// otherwise.
		if (currentContentView == R.layout.ventana_login)
		{
			if (!cameFromAutofill)
			{
				if (DatosSesion.GetDisponibleRegistro()) viewFlipper.setDisplayedChild(0);
				else viewFlipper.setDisplayedChild(1);
			}
		}
		// Cleared on every resume, so only the single resume right after an autofill event keeps
		// the current page.
		cameFromAutofill = false; // Reset Flag
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The configured theme is applied before the splash layout is inflated, so the views pick
		// it up; ConfigurarAplicacion applies the centre's theme again later.
		setTheme(Config.GetTema());
		setContentViewCustom(R.layout.splash_screen);
		super.onCreate(savedInstanceState);
		Utils.cambiarColorStatusBar(this, Color.WHITE);

		// One dialog instance is shared by every flow. Each caller sets the message and shows it,
		// and the matching task's onPostExecute dismisses it.
		progressDialog = Utils.ObtenerProgressDialogConTheme(this);
		progressDialog.setMessage(getString(R.string.textoCargando));
		// Because it is not cancelable, the user cannot close it while a task runs; only dismiss
		// calls close it.
		progressDialog.setCancelable(false);

		// AutofillManager and its callbacks exist only from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			AutofillManager autofillManager = getSystemService(AutofillManager.class);
			if (autofillManager != null)
			{
				autofillManager.registerCallback(new AutofillManager.AutofillCallback()
				{
					@Override
					public void onAutofillEvent(@NonNull View view, int event)
					{
						// Any autofill event on any view sets the flag, and onResume consumes it.
						cameFromAutofill = true;
					}
				});
			}
		}

		// Startup continues asynchronously: the token listener calls CargarCentros, which replaces
		// the splash layout.
		obtenerID();
	}

	@Override
	protected void onDestroy()
	{
		Utils.LimpiarCache(getApplicationContext());
		super.onDestroy();
	}

	/**
	 * Called from ConfigurarAplicacion once the login layout is shown. Permissions already granted
	 * are filtered out and the rest are asked for in a single system dialog. Nothing is requested
	 * when all are granted. The QR option checks the camera grant again on its own.
	 */
	private void solicitarLosPermisos()
	{
		// Check which permissions have not been granted
		List<String> permissions = new ArrayList<>();
		permissions.add(android.Manifest.permission.CAMERA);
		permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.CALL_PHONE);
		permissions.add(Manifest.permission.WRITE_CALENDAR);

		// POST_NOTIFICATIONS is a runtime permission only from API 33.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			permissions.add(android.Manifest.permission.POST_NOTIFICATIONS);

		List<String> permissionsToRequest = new ArrayList<>();

		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(this, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(permission);
			}
		}

		// Request permissions that have not been granted
		if (!permissionsToRequest.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(
					new String[0]), PERMISSION_ALL);
		}
	}

	/**
	 * buttonConectar_Click
	 */
	public void buttonConectar_Click(View view)
	{
		// Non-Euroindoor builds show a menu of three ways to connect: 0 for a centre code, 1 for a
		// QR scan and 2 for a name search. Euroindoor builds skip the menu and run a group search
		// with the fixed text "euro".
		if (!Config.GetEsGenericaEuroindoor(this))
		{
			AlertaOpcionesConectar alertaOpciones = new AlertaOpcionesConectar(this, new OnOpcionsConectarSeleccionada()
			{

				@SuppressLint("SetTextI18n")
				@Override
				public void onOpcionSeleccionada(int opcionSelecionada)
				{
					if (opcionSelecionada == 0)
					{
						String strTituloCodigoCentro = getString(R.string.textoIntroduceCodCentro);
						AlertaSearchDelegate alertaSearchDelegate = new AlertaSearchDelegate()
						{
							@Override
							public void onBuscar_AlertaSearchDelegate_Click(String texto)
							{
								// At least four characters are needed after trimming; "abcd"
								// passes, while " abc " trims to three and shows the warning.
								if (texto.trim().length() > 3)
								{
									progressDialog.show();
									// The code lookup always hands over to ConfigurarAplicacion in
									// its onPostExecute, and that task dismisses the dialog shown
									// here.
									new CargarObtenerInformacionAppMedianteCodigo().execute(texto);
								}
								else
									Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoMinimoCuatroCaracteresCodigo), "");
							}

							@Override
							public void onCancelar_AlertaSearchDelegate_Click()
							{
							}
						};

						AlertaSearch alertaCodigoCentro = new AlertaSearch(ActividadLogin.this, strTituloCodigoCentro, alertaSearchDelegate, true);
						alertaCodigoCentro.show();
					}
					else if (opcionSelecionada == 1)
					{
						// If the camera was denied, only a warning is shown; no new permission
						// request is made from here.
						if (ContextCompat.checkSelfPermission(ActividadLogin.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						{
							Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoDebesDarAccesoCamara), getString(R.string.textoNoHayAccesoCamara));
						}
						else
						{
							OnCentroConectarSeleccionado alSeleccionarCentroConectar = new OnCentroConectarSeleccionado()
							{
								@Override
								public void onCentroSeleccionada(String guid)
								{
									progressDialog.show();
									// The guid read from the scan goes straight to configuration,
									// skipping any server search.
									new ConfigurarAplicacion().execute(guid);
								}
							};
							AlertaQR alertaQR = new AlertaQR(ActividadLogin.this, alSeleccionarCentroConectar);
							alertaQR.show();
						}
					}
					else if (opcionSelecionada == 2)
					{
						String strTituloCodigoCentro = getString(R.string.textoIntroduceNombreCentro);

						AlertaSearchDelegate alertaSearchDelegate = new AlertaSearchDelegate()
						{
							@Override
							public void onBuscar_AlertaSearchDelegate_Click(String texto)
							{
								if (texto.trim().length() > 3)
								{
									progressDialog.show();
									// The build's generic-type check decides which server search
									// runs: a plain name search, or a group search for AIProfessor
									// or Euroindoor.
									if (Config.GetEsGenerica(ActividadLogin.this))
									{
										new CargarObtenerCentrosGenerica().execute(texto);
									}
									else if (Config.GetEsGenericaAIProfessor(ActividadLogin.this))
									{
										new CargarObtenerCentrosGenericaAIProfessor().execute(texto);
									}
									else if (Config.GetEsGenericaEuroindoor(ActividadLogin.this))
									{
										new CargarObtenerCentrosGenericaEuroindoor().execute(texto);
									}
								}
								else
									Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoMinimoCuatroCaracteres), "");
							}

							@Override
							public void onCancelar_AlertaSearchDelegate_Click()
							{
							}
						};
						AlertaSearch alertaNombreCentro = new AlertaSearch(ActividadLogin.this, strTituloCodigoCentro, alertaSearchDelegate, false);
						alertaNombreCentro.show();
					}
				}
			});

			alertaOpciones.show();
		}
		else
		{
			progressDialog.show();
			new CargarObtenerCentrosGenericaEuroindoor().execute("euro");
		}
	}

	/**
	 * buttonRegistrar_Click
	 */
	public void buttonRegistrar_Click(View view)
	{
		// Registration opens its own activity; this screen stays on the back stack.
		Intent intent = new Intent(getApplicationContext(), ActividadRegistro.class);
		startActivity(intent);
	}

	/**
	 * buttonIrAPantallaLogin_Click
	 */
	public void buttonIrAPantallaLogin_Click(View view)
	{
		viewFlipper.setDisplayedChild(1);
	}

	/**
	 * buttonFaceBook_Click
	 */
	public void buttonFaceBook_Click(View view)
	{
		// Facebook sign-in is marked with the same authentication type as credential login (0)
		// before the web login activity opens.
		DatosSesion.SetTipoAutentificacion(0);
		Intent intent = new Intent(getApplicationContext(), ActividadWebFaceBook.class);
		startActivity(intent);
	}

	/**
	 * buttonRecordarContrasenya_Click
	 */
	@SuppressLint("SetTextI18n")
	public void buttonRecordarContrasenya_Click(View view)
	{
		// The dialog uses the inflated layout as its custom title. The positive button sends only
		// when the field has text; with empty text the dialog just closes and nothing is sent.
		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		//El segundo parametro es la vista root donde irán los elementos, si hay más de uno que deberán ir contenidos en un LinearLayout)
		@SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.login_recuperar_contrasenya, null);
		final EditText editTextEmail = dialogView.findViewById(R.id.alert_editView);
        editTextEmail.setSingleLine(true);
		// When the centre supplies its own label for the user identifier, it replaces the field's
		// default hint.
		if (!DatosSesion.GetTextoIdentificadorUsuario().isEmpty())
		{
			editTextEmail.setHint(DatosSesion.GetTextoIdentificadorUsuario());
		}
		builder.setCancelable(false);
		builder.setCustomTitle(dialogView);
		builder.setPositiveButton(getText(R.string.registroBotonEnviar), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if (editTextEmail.getText().toString().length() > 0)
				{
					esconderTeclado();
					progressDialog.setMessage(getResources().getString(R.string.textoCargando));
					progressDialog.show();
					new CargarRecuperarContrasenya().execute(editTextEmail.getText().toString());
				}
			}
		});
		builder.setNegativeButton(getString(R.string.circuloBotonCancelar), null);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// Clearing these flags after show lets the EditText inside the AlertDialog take focus and
		// raise the soft keyboard.
		Window window = alertDialog.getWindow();
		if (window != null)
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * buttonAccesoInvitado_Click
	 */
	public void buttonAccesoInvitado_Click(View view)
	{
		// Guest login sends the fixed credentials "invitado"/"invitado" with authentication type
		// 1. Autenticar relies on that type to treat error 903 as success. The stored user
		// identity is cleared first. The logo loader in ConfigurarAplicacion also calls this with
		// a null view when guest access is the only way in.
		progressDialog.setMessage(getResources().getString(R.string.loginDialogoProgresoIniciandoSesion));
		progressDialog.show();
		DatosSesion.SetTipoAutentificacion(1);
		DatosSesion.SetUser_State("");
		DatosSesion.SetId_usuario(0);
		DatosSesion.SetUsuario("");
		DatosSesion.SetContrasenya("");
		new Autenticar().execute("invitado", "invitado", regId, "android", Build.VERSION.RELEASE);
	}

	/**
	 * buttonConfirmar_Click
	 */
	public void buttonConfirmar_Click(View view)
	{
		// The keyboard is hidden using the pressed button's window token, which is why this
		// handler needs its view argument.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		EditText editTextUsuario = findViewById(R.id.login_editTextUsuario);
		EditText editTextPassword = findViewById(R.id.login_editTextPassword);

		String user = editTextUsuario.getText().toString();
		String pass = editTextPassword.getText().toString();

		// Both fields must be non-empty; text made only of spaces counts as filled in and is sent
		// as it is.
		if (user.equals("") || pass.equals(""))
		{
			Utils.MostrarAlertaAviso(this, getString(R.string.errorCamposVacios), "");
		}
		else
		{
			progressDialog.setMessage(getResources().getString(R.string.loginDialogoProgresoIniciandoSesion));
			progressDialog.show();
			DatosSesion.SetTipoAutentificacion(0);
			new Autenticar().execute(user, pass, regId, "android", Build.VERSION.RELEASE);
		}
	}

	/**
	 * buttonIrAtras_Click
	 */
	public void buttonIrAtras_Click(View view)
	{
		CargarCentros();
	}

	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed()
	{
		// On the login layout, back from page 0 in a generic build returns to the centre list. The
		// volver_a_generica flag set here stops CargarCentros from reopening the last centre
		// automatically; CargarCentros resets it. Non-generic builds close the screen instead.
		if (currentContentView == R.layout.ventana_login)
		{
			if (viewFlipper.getDisplayedChild() == 0)
			{
				if (Config.GetEsGenerica(this) || Config.GetEsGenericaAIProfessor(this) || Config.GetEsGenericaEuroindoor(this))
				{
					SharedPreferences.Editor editor = preferencias.edit();
					editor.putBoolean("volver_a_generica", true);
					editor.apply();
					CargarCentros();
				}
				else
				{
					finish();
				}
			}
			else if (viewFlipper.getDisplayedChild() == 1)
			{
				// Page 1 with no registration page behaves like page 0 in generic builds. With
				// registration it goes back to page 0, and otherwise the activity closes.
				if ((DatosSesion.GetDisponibleRegistro() == false) && (Config.GetEsGenerica(this) || Config.GetEsGenericaAIProfessor(this) || Config.GetEsGenericaEuroindoor(this)))
				{
					SharedPreferences.Editor editor = preferencias.edit();
					editor.putBoolean("volver_a_generica", true);
					editor.apply();
					CargarCentros();
				}
				else
				{
					if (DatosSesion.GetDisponibleRegistro())
						Volver();
					else finish();
				}
			}
			else
				finish();
		}
		else
			finish();
	}

	/**
	 * Volver
	 */
	public void Volver()
	{
		// Returns from the login form (page 1) to page 0; it does nothing on any other layout or
		// page.
		if (currentContentView == R.layout.ventana_login)
		{
			if (viewFlipper.getDisplayedChild() == 1)
			{
				viewFlipper.setDisplayedChild(0);
			}
		}
	}

	/**
	 * esconderTeclado
	 */
	private void esconderTeclado()
	{
		// Uses whichever view holds focus; it does nothing when none does, and any exception is
		// swallowed.
		try
		{
			View view = this.getCurrentFocus();
			if (view != null)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
		catch (Exception ignore)
		{
		}
	}

	/**
	 * obtenerID
	 */
	private void obtenerID()
	{
		try
		{
			// The token request completes asynchronously, and its listener calls CargarCentros on
			// both success and failure, so startup continues without a token. The catch below only
			// logs, so startup moves on only through this listener.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
			{
				@Override
				public void onComplete(@NonNull Task<String> task)
				{
					if (!task.isSuccessful())
					{
						CargarCentros();
						return;
					}

					regId = task.getResult();

					Log.i("", "+++++Dispstivo registrado, ID=" + regId);
					// An empty token shows a warning but still moves on to CargarCentros, and
					// regId stays empty for later logins.
					if (regId.equals(""))
					{
						Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.errorDispositivoNoRegistradoParaPush), "");
					}
					else
					{
						DatosSesion.SetId_Dispositivo(regId);
						// The token is also stored under "deviceId" in the "data" file.
						preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferencias.edit();
						editor.putString("deviceId", regId);
						editor.apply();
					}
					CargarCentros();
				}
			});
		}
		catch (Exception ex)
		{
			Log.i("", "+++++Dispstivo No registrado , Error: " + ex.toString());
		}
	}

	/**
	 * iniciarSesionAutomaticamente
	 */
	private void iniciarSesionAutomaticamente(String usuario, String password)
	{
		// Runs only when the centre allows credential login. With a pending notification (a
		// "messagetype" extra), missing credentials raise a prompt to log in to see the alert.
		// Without one, missing credentials leave the form for manual entry, with no message.
		if (DatosSesion.GetDisponibleLogin())
		{
			if (getIntent().getExtras() != null && getIntent().hasExtra("messagetype"))
			{
				if (!Utils.StringIsNullOrEmpty(usuario) && !Utils.StringIsNullOrEmpty(password))
				{
					progressDialog.setMessage(getResources().getString(R.string.loginDialogoProgresoIniciandoSesion));
					progressDialog.show();
					new Autenticar().execute(usuario, password, regId, "android", Build.VERSION.RELEASE);
				}
				else
				{
					Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.errorLogueateParaVerAlerta), "");
				}
			}
			else
			{
				if (!Utils.StringIsNullOrEmpty(usuario) && !Utils.StringIsNullOrEmpty(password))
				{
					progressDialog.setMessage(getResources().getString(R.string.loginDialogoProgresoIniciandoSesion));
					progressDialog.show();
					new Autenticar().execute(usuario, password, regId, "android", Build.VERSION.RELEASE);
				}
			}
		}
	}

	public void buttonInfo_Click(View view)
	{
		Intent intent = new Intent(getApplicationContext(), ActividadInfo.class);
		startActivity(intent);
	}

	public void buttonBorrarCentro_Click(View view)
	{
		// The guid is read from the pressed button's tag; deleting removes every row with that
		// guid.
		final String guid = (String) view.getTag();

		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
		builder.setMessage(getString(R.string.clubstextoConfirmacionBorrarCentro));
		builder.setPositiveButton(R.string.textoBotonOk, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				AdminSQLiteCentros admin = new AdminSQLiteCentros(ActividadLogin.this, "centros", null, 1);
				SQLiteDatabase db = admin.getWritableDatabase();
				// sqlEscapeString wraps the guid in quotes, so it is compared as a string literal.
				db.delete("centro", "guid=" + DatabaseUtils.sqlEscapeString(String.valueOf(guid)), null);
				db.close();
				// The list is refreshed with false, so an emptied list does not start the
				// automatic Euroindoor search.
				if (Config.GetEsGenerica(ActividadLogin.this) || Config.GetEsGenericaAIProfessor(ActividadLogin.this) || Config.GetEsGenericaEuroindoor(ActividadLogin.this))
					CargarCentrosFavoritos(false);
			}
		});
		builder.setNegativeButton(R.string.circuloBotonCancelar, null);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Reads every saved centre and fills the favourites grid, walking the cursor from its last row
	 * to its first. For example, rows returned as A, B, C are listed C, B, A, so the row that
	 * CargarCentros may auto-open is shown first. Selecting an item configures that centre.
	 */
	private void CargarCentrosFavoritos(boolean lanzarBusquedaMedianteBuscador)
	{
		progressDialog.show();
		final List<RespuestaObtenerInformacionApp> listadoCentros = new ArrayList<>();

		AdminSQLiteCentros admin = new AdminSQLiteCentros(ActividadLogin.this, "centros", null, 1);
		SQLiteDatabase bd = admin.getWritableDatabase();
		String query = "select * from centro  ";
		@SuppressLint("Recycle") Cursor fila = bd.rawQuery(query, null);

		if (fila.moveToLast())
		{
			for (int i = 0; i < fila.getCount(); i++)
			{
				// Columns are read by position (1–8, 10 and 14), so this depends on the column
				// order of the "centro" table; the other columns are not read.
				String tema = fila.getString(1);
				String nombre = fila.getString(2);
				String uri = fila.getString(3);
				String web = fila.getString(4);
				String telefono = fila.getString(5);
				String mail = fila.getString(6);
				String version_android = fila.getString(7);
				String id_logo = fila.getString(8);
				String tiempo_espera = fila.getString(10);
				String guid = fila.getString(14);

				RespuestaObtenerInformacionApp informacionApp = new RespuestaObtenerInformacionApp(tema,
						nombre,
						uri,
						web,
						telefono,
						mail,
						Integer.parseInt(version_android),
						Integer.parseInt(id_logo),
						Integer.parseInt(tiempo_espera),
						0,
						guid);

				listadoCentros.add(informacionApp);

				// The loop runs getCount() times, stepping back one row each pass, so it ends on
				// the first row.
				fila.moveToPrevious();
			}
		}
		fila.close();
		bd.close();

		GridView gridViewFavoritos = findViewById(R.id.generica_gridViewFavoritos);
		TextView textViewResultadoGuardados = findViewById(R.id.generica_textViewResultadoGuardados);

		textViewResultadoGuardados.setVisibility(View.GONE);
		gridViewFavoritos.setVisibility(View.GONE);

		gridViewFavoritos.setAdapter(new MatrizCentros(this, listadoCentros, true));

		gridViewFavoritos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The position indexes the same list given to the adapter, so grid positions and
				// list entries match.
				RespuestaObtenerInformacionApp informacionApp = listadoCentros.get(position);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				progressDialog.show();
				new ConfigurarAplicacion().execute(informacionApp.GetGuid());
			}
		});

		textViewResultadoGuardados.setVisibility(View.VISIBLE);
		gridViewFavoritos.setVisibility(View.VISIBLE);

		progressDialog.dismiss();
		// An empty list hides the section. Only Euroindoor builds, when called from CargarCentros
		// with true, go on to run the "euro" group search.
		if (listadoCentros.size() == 0)
		{
			textViewResultadoGuardados.setVisibility(View.GONE);
			gridViewFavoritos.setVisibility(View.GONE);
			if (Config.GetEsGenericaEuroindoor(this) && lanzarBusquedaMedianteBuscador)
			{
				progressDialog.show();
				new CargarObtenerCentrosGenericaEuroindoor().execute("euro");
			}
		}
	}

	private void ConfigurarPantallaGenerica()
	{
		// The checkbox mirrors the "omitir_pantalla_generica" preference. On first run the key is
		// missing, so it defaults to true and is saved. Because CargarCentros calls this before
		// reading that preference, even the first launch reopens the last saved centre when one
		// exists.
		CheckBox checkBoxOmitirPagina = findViewById(R.id.generica_checkBoxOmitirPagina);
		preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);
		// The listener is attached before setChecked, so restoring the stored value fires it and
		// writes the same value back.
		checkBoxOmitirPagina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SharedPreferences.Editor editor = preferencias.edit();
				editor.putBoolean("omitir_pantalla_generica", isChecked);
				editor.apply();
			}
		});

		if (preferencias.contains("omitir_pantalla_generica"))
		{
			checkBoxOmitirPagina.setChecked(preferencias.getBoolean("omitir_pantalla_generica", false));
		}
		else
		{
			checkBoxOmitirPagina.setChecked(true);
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putBoolean("omitir_pantalla_generica", true);
			editor.apply();
		}
	}

	private void CargarCentros()
	{
		// Also reached without a push token, when obtenerID has not opened the preferences.
		preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);
		progressDialog.setMessage(getString(R.string.textoCargando));
		// The current centre guid is cleared before a centre is chosen again.
		Config.SetGuid("");
		// Generic builds show the saved-centre list and may reopen the last centre. Other builds
		// configure their single fixed centre directly.
		if (Config.GetEsGenerica(ActividadLogin.this) || Config.GetEsGenericaAIProfessor(ActividadLogin.this) || Config.GetEsGenericaEuroindoor(ActividadLogin.this))
		{
			setContentViewCustom(R.layout.generica);
			Utils.cambiarColorStatusBar(this, Color.WHITE);

			CargarCentrosFavoritos(true);
			ConfigurarPantallaGenerica();

			// A labelled block lets the break skip the automatic reopen. The reopen is skipped
			// when the user unchecked the option, or came back on purpose (volver_a_generica set
			// by onBackPressed).
			omitirPantallaGenerica:
			{
				Bundle extras = getIntent().getExtras();
				if (!preferencias.getBoolean("omitir_pantalla_generica", false) || preferencias.getBoolean("volver_a_generica", false))
					break omitirPantallaGenerica;

				AdminSQLiteCentros admin = new AdminSQLiteCentros(ActividadLogin.this, "centros", null, 1);
				SQLiteDatabase bd = admin.getWritableDatabase();
				String query = "select guid from centro  ";
				@SuppressLint("Recycle") Cursor fila = bd.rawQuery(query, null);

				// Reopens the cursor's last row, the same centre CargarCentrosFavoritos lists
				// first. The list is hidden and the logo shown while configuring; on failure,
				// ConfigurarAplicacion's error dialog swaps them back.
				if (fila.getCount() > 0)
				{
					if (fila.moveToLast())
					{
						String guid = fila.getString(0);
						if (!guid.isEmpty())
						{
							findViewById(R.id.generica_scrollView).setVisibility(View.GONE);
							findViewById(R.id.generica_relativeLayoutLogo).setVisibility(View.VISIBLE);
							progressDialog.show();
							new ConfigurarAplicacion().execute(guid);
						}
					}
				}
				fila.close();
				bd.close();
			}
		}
		else
		{
			// For the fixed-centre build any "guid" extra is dropped, and the centre always comes
			// from Config.GetGuidAPP.
			getIntent().removeExtra("guid");
			new ConfigurarAplicacion().execute(Config.GetGuidAPP(ActividadLogin.this));
		}
		// The flag is reset after every call, so one back navigation suppresses only one automatic
		// reopen.
		SharedPreferences.Editor editor = preferencias.edit();
		editor.putBoolean("volver_a_generica", false);
		editor.apply();
	}

	/**
	 * Returns the saved user for a centre guid, or "" when there is no row. If that is empty, it
	 * falls back to the "NombreUsuario" preference and then clears it, so that value is handed out
	 * only once. ConfigurarAplicacion writes the result into the centre row, which moves it into
	 * the table.
	 */
	private String obtenerUsuarioLoginConGuid(String guidAValidar)
	{
		String query = "select usuario from centro where guid = " + DatabaseUtils.sqlEscapeString(String.valueOf(guidAValidar));

		AdminSQLiteCentros admin = new AdminSQLiteCentros(this, "centros", null, 1);
		SQLiteDatabase bd = admin.getWritableDatabase();
		@SuppressLint("Recycle") Cursor fila = bd.rawQuery(query, null);

		String usuario = (fila.getCount() > 0 && fila.moveToFirst()) ? fila.getString(0) : "";

		fila.close();
		bd.close();

		if (usuario.isEmpty())
		{
			preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);
			usuario = preferencias.getString("NombreUsuario", "");
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putString("NombreUsuario", "");
			editor.apply();
		}

		return usuario;
	}

	/**
	 * Same lookup as the user name, for the "pass" column with the "Contrasenya" preference as a
	 * one-time fallback that is cleared after being read.
	 */
	private String obtenerPassLoginConGuid(String guidAValidar)
	{
		String query = "select pass from centro where guid = " + DatabaseUtils.sqlEscapeString(String.valueOf(guidAValidar));

		AdminSQLiteCentros admin = new AdminSQLiteCentros(this, "centros", null, 1);
		SQLiteDatabase bd = admin.getWritableDatabase();
		@SuppressLint("Recycle") Cursor fila = bd.rawQuery(query, null);

		String pass = (fila.getCount() > 0 && fila.moveToFirst()) ? fila.getString(0) : "";

		fila.close();
		bd.close();

		if (pass.isEmpty())
		{
			preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);
			pass = preferencias.getString("Contrasenya", "");
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putString("Contrasenya", "");
			editor.apply();
		}

		return pass;
	}

	/**
	 * When the centre defines a start-up alert text, auto-login waits for that alert's OK
	 * callback. Otherwise it starts at once. The AlertasCentro object is not kept; only its
	 * callback matters here.
	 */
	private void mostrarAlertaInicioAplicacion(final String usuario, final String password)
	{
		if (!DatosSesion.GetTextoAlertaInicioAplicacion().isEmpty())
		{
			AlertasCentro alertaBloquear = new AlertasCentro(DatosSesion.GetTextoAlertaInicioAplicacion(), ActividadLogin.this, new OnBotonOkSeleccionadoAlerta()
			{
				@Override
				public void onBotonOkAlertaSeleccionado()
				{
					iniciarSesionAutomaticamente(usuario, password);
				}

			});
		}
		else
		{
			iniciarSesionAutomaticamente(usuario, password);
		}
	}

	/**
	 * Called from onResume. Removing both guid extras first means the same notification guid is
	 * not processed again on a later resume. After the first load, a guid reloads configuration
	 * for that centre. Otherwise, on the login layout with the session not closed and no login
	 * running, the current field contents are used to log in automatically. On the first resume
	 * the layout is still the splash, so nothing happens.
	 */
	private void detectarTipoNotificacion(String guidNotificacion)
	{
		Log.i("+++++++++", "++++++++++++++++++++++ guidNotificacion : " + guidNotificacion);
		Log.i("+++++++++", "++++++++++++++++++++++ Config.GetGuid() : " + Config.GetGuid());
		Log.i("+++++++++", "++++++++++++++++++++++ DatosSesion.GetCodCliente() : " + DatosSesion.GetCodCliente());

		getIntent().removeExtra("guid");
		getIntent().removeExtra("appguid");
		if (!guidNotificacion.isEmpty() && !primeraCarga)
		{
			progressDialog.setMessage(getString(R.string.textoCargando));
			progressDialog.show();
			new ConfigurarAplicacion().execute(guidNotificacion);
		}
		else
		{
			if (currentContentView == R.layout.ventana_login && !DatosSesion.getSessionCerrada())
			{
				EditText editTextUsuario = findViewById(R.id.login_editTextUsuario);
				EditText editTextPassword = findViewById(R.id.login_editTextPassword);

				String usuario = editTextUsuario.getText().toString();
				String password = editTextPassword.getText().toString();

				// iniciandoSesion stops a resume during a running login, or during the later
				// configuration reload, from starting a second Autenticar.
				if (!iniciandoSesion)
				{
					iniciarSesionAutomaticamente(usuario, password);
				}
			}
		}
	}

	/**
	 * Every layout change goes through here, so currentContentView always names the inflated
	 * layout.
	 */
	private void setContentViewCustom(int layoutResId)
	{
		currentContentView = layoutResId;
		this.setContentView(layoutResId);
	}

	/**
	 * Set in Autenticar.onPreExecute; cleared when authentication fails or when ActividadPrincipal
	 * is launched.
	 */
	private boolean iniciandoSesion;

	/**
	 * TAREAS ASINCRONAS
	 */

	private class ConfigurarAplicacion extends AsyncTask<String, Void, RespuestaObtenerInformacionApp>
	{
		int codError = 0;

		protected RespuestaObtenerInformacionApp doInBackground(String... p)
		{
			// p[0] is the centre guid; an Excepcion leaves the result null and keeps its code for
			// the message shown by onPostExecute.
			guidSeleccinado = p[0];
			try
			{
				return Config.ConfigurarAplicacion(ActividadLogin.this, p[0]);
			}
			catch (Excepcion e)
			{
				codError = e.getError();
			}
			return null;
		}

		protected void onPostExecute(RespuestaObtenerInformacionApp informacionAppBBDD)
		{
			try
			{
				progressDialog.dismiss();
				// The theme is applied again so that the login layout inflated below uses the
				// centre's theme, which Config.GetTema now returns.
				setTheme(Config.GetTema());

				if (informacionAppBBDD != null)
				{
					PackageInfo info;
					try
					{
						info = getPackageManager().getPackageInfo(getPackageName(), 0);
					}
					catch (PackageManager.NameNotFoundException nnfe)
					{
						info = null;
					}
					Boolean validar = true;
					if (info != null)
					{
						// Si hay una versión nueva en GooglePlay se quiere cargar la versión nueva y le damos la opción
						final String packageName = info.packageName;
						// If the installed versionCode is lower than the version the server
						// reports (for example installed 40, server 41), the login screen is not
						// built. The dialog that follows closes the activity whichever button is
						// pressed.
						if (info.versionCode < Config.GetAppVersion())
						{
							validar = false;
							AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadLogin.this);
							builder.setMessage(R.string.textoAdvertenciaNuevaVersion);
							builder.setPositiveButton(R.string.textoBotonSi, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									Intent intent;
									try
									{
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
										startActivity(intent);
									}
									catch (ActivityNotFoundException anfe)
									{
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
										startActivity(intent);
									}
									finish();
								}
							});
							builder.setNegativeButton(R.string.textoBotonNo, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									finish();
								}
							});
							final AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
					if (validar)
					{
						// From here on, a notification guid seen by onResume triggers a reload
						// instead of being ignored.
						primeraCarga = false;
						setContentViewCustom(R.layout.ventana_login);

						viewFlipper = findViewById(R.id.login_viewFlipperContenido);
						// Without registration the login form (page 1) is shown directly. With it,
						// page 0 stays and gets the cover image when the centre has one (id > 0).
						if (!DatosSesion.GetDisponibleRegistro()) viewFlipper.setDisplayedChild(1);
						else if(DatosSesion.getPortada_Imagen()>0) Utils.DescargarImagenSinLimitacion((ImageView)findViewById(R.id.portada_imageViewFondo), DatosSesion.getPortada_Imagen(),ActividadLogin.this);

						Utils.cambiarColorStatusBar(ActividadLogin.this,Utils.obtenerColorPrincipal(ActividadLogin.this));

						solicitarLosPermisos();

						LinearLayout linearLayoutLogin = findViewById(R.id.login_layoutLogin);
						if (DatosSesion.GetDisponibleLogin()) linearLayoutLogin.setVisibility(View.VISIBLE);
						else linearLayoutLogin.setVisibility(View.GONE);

						LinearLayout linearLayoutOtrasOpciones = findViewById(R.id.login_layoutOtrasOpciones);
						View linearLayoutRelleno = findViewById(R.id.login_linearLayoutOtrasOpcionesRelleno);
						// The other-options row appears when guest or Facebook access is enabled.
						// The filler view replaces whichever of the two is hidden: for example,
						// guest on and Facebook off shows the guest block and the filler.
						if (DatosSesion.GetDisponibleAccesoInvitado() || DatosSesion.GetDisponibleLoginFacebook())
						{
							linearLayoutRelleno.setVisibility(View.GONE);
							linearLayoutOtrasOpciones.setVisibility(View.VISIBLE);
							LinearLayout linearLayoutInvitado = findViewById(R.id.login_linearLayoutInvitado);
							if (DatosSesion.GetDisponibleAccesoInvitado()) linearLayoutInvitado.setVisibility(View.VISIBLE);
							else
							{
								linearLayoutInvitado.setVisibility(View.GONE);
								linearLayoutRelleno.setVisibility(View.VISIBLE);
							}
							LinearLayout linearLayoutFacebook = findViewById(R.id.login_linearLayoutFacebook);
							if (DatosSesion.GetDisponibleLoginFacebook()) linearLayoutFacebook.setVisibility(View.VISIBLE);
							else
							{
								linearLayoutFacebook.setVisibility(View.GONE);
								linearLayoutRelleno.setVisibility(View.VISIBLE);
							}
						}
						else linearLayoutOtrasOpciones.setVisibility(View.GONE);

						final CheckBox recordarCredenciales = findViewById(R.id.login_checkBoxGuardarContrasenya);
						EditText editUsuario = findViewById(R.id.login_editTextUsuario);
						EditText editPass = findViewById(R.id.login_editTextPassword);

						if (!DatosSesion.GetTextoIdentificadorUsuario().isEmpty())
						{
							editUsuario.setHint(DatosSesion.GetTextoIdentificadorUsuario());
						}

						preferencias = getSharedPreferences("data", Context.MODE_PRIVATE);

						// The saved password is filled into its field only when "recordar" is set.
						// The user name is filled whenever one is found. Both are read for the
						// guid now current in Config.
						String pass = obtenerPassLoginConGuid(Config.GetGuid());
						boolean recordar = preferencias.getBoolean("recordar", false);
						final String usuario = obtenerUsuarioLoginConGuid(Config.GetGuid());

						if (recordar)
						{
							recordarCredenciales.setChecked(true);
							editPass.setText(pass);
						}

						if (!Utils.StringIsNullOrEmpty(usuario)) editUsuario.setText(usuario);

						try
						{
							// Deleting and then inserting by guid acts as an upsert. The user and
							// password are read above, before the delete, so the row keeps them.
							// Failures are only logged and the login screen continues.
							AdminSQLiteCentros admin = new AdminSQLiteCentros(ActividadLogin.this, "centros", null, 1);
							SQLiteDatabase bd = admin.getWritableDatabase();
							ContentValues registro = new ContentValues();
							registro.put("tema", informacionAppBBDD.GetTema());
							registro.put("nombre", informacionAppBBDD.GetNombreCentro());
							registro.put("uri", informacionAppBBDD.GetUriCentro());
							registro.put("web", informacionAppBBDD.GetWebCentro());
							registro.put("telefono", informacionAppBBDD.GetTelefonoCentro());
							registro.put("mail", informacionAppBBDD.GetEmailCentro());
							registro.put("version_android", informacionAppBBDD.GetAppVersion());
							registro.put("id_logo", informacionAppBBDD.GetIdLogo());
							registro.put("tiempo_espera", informacionAppBBDD.GetTiempoEspera());
							registro.put("app_activa", true);
							registro.put("guid", informacionAppBBDD.GetGuid());
							registro.put("usuario", usuario);
							registro.put("pass", pass);
							bd.delete("centro", "guid=" + DatabaseUtils.sqlEscapeString(String.valueOf(informacionAppBBDD.GetGuid())), null);
							bd.insert("centro", null, registro);
							bd.close();
						}
						catch (Exception ignore)
						{
							Log.i("", "++++++++++++++ error guardando la centro en la base de datos");
						}

						// The logo loads asynchronously into both logo views and is cached in
						// Config. When guest access is the only enabled way in, guest login starts
						// once a non-null logo has loaded, so a centre with no logo id does not
						// trigger it.
						final int idLogo = Config.GetIdLogo();
						if (idLogo > 0)
						{
							OnImagenCargadaListener alCargarImagen = new OnImagenCargadaListener()
							{
								public void onImagenCargada(ImagenCargadaEventArgs e)
								{
									Bitmap logo = e.GetImagen();
									if (logo != null)
									{
										ImageView imageViewLogo = findViewById(R.id.login_imageViewLogo);
										ImageView logoPortada = findViewById(R.id.portada_imageViewLogo);
										imageViewLogo.setImageBitmap(logo);
										logoPortada.setImageBitmap(logo);
										Config.SetLogo(logo);

										if (DatosSesion.GetDisponibleAccesoInvitado() && !DatosSesion.GetDisponibleLogin() && !DatosSesion.GetDisponibleRegistro() && !DatosSesion.GetDisponibleLoginFacebook())
										{
											buttonAccesoInvitado_Click(null);
										}
									}
								}
							};
							new Utils.CargarImagenFromConfig(ActividadLogin.this, idLogo, alCargarImagen).execute(0, 150);
						}

						String tituloUCG = getString(R.string.textoDebesAceptarLasCondicionesDeUso);
						String uriUCG = DatosSesion.GetLegalidad_URLPoliticaCondicionesGeneralesDeUso();
						String textoBoton = getString(R.string.textoHeAceptadoLasCondicionesDeUso);
						String textoInfo = getString(R.string.textoVerLasCondicionesDeUso);

						// Acceptance of the terms is stored per centre under "<guid>-UGC"; for
						// guid "abc" the key is "abc-UGC". The terms dialog appears only when the
						// centre has a terms URL and that key is not yet true.
						boolean aceptoUCG = preferencias.getBoolean(String.format("%s-UGC", Config.GetGuid()), false);

						if (!DatosSesion.GetLegalidad_URLPoliticaCondicionesGeneralesDeUso().isEmpty() && !aceptoUCG)
						{
							OnBotonOkSeleccionadoAlerta alBotonOkSeleccinado = new OnBotonOkSeleccionadoAlerta()
							{
								@Override
								public void onBotonOkAlertaSeleccionado()
								{
									// Acceptance is saved before continuing to the start-up alert
									// and auto-login, so the terms dialog is not shown again for
									// this centre.
									SharedPreferences.Editor editor = preferencias.edit();
									editor.putBoolean(String.format("%s-UGC", Config.GetGuid()), true);
									editor.apply();

									mostrarAlertaInicioAplicacion(usuario, pass);
								}
							};
							new AlertasCentroHtml(tituloUCG, uriUCG, textoBoton, textoInfo, ActividadLogin.this, alBotonOkSeleccinado);
						}
						else
						{
							mostrarAlertaInicioAplicacion(usuario, pass);
						}
					}
				}
				else
				{
					// The failure dialog's OK restores the centre list on the generic layout,
					// undoing the switch to the logo made by CargarCentros. Non-generic builds
					// have no list to return to, so the activity closes.
					AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadLogin.this);
					builder.setMessage(Utils.ObtenerMensajeErrorPorCodigo(codError));
					builder.setPositiveButton(R.string.textoBotonOk, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Only the generica layout has these views (not the splash or the login screen).
							if (currentContentView == R.layout.generica)
							{
								findViewById(R.id.generica_scrollView).setVisibility(View.VISIBLE);
								findViewById(R.id.generica_relativeLayoutLogo).setVisibility(View.GONE);
							}
							if (!Config.GetEsGenerica(ActividadLogin.this) && !Config.GetEsGenericaAIProfessor(ActividadLogin.this) && !Config.GetEsGenericaEuroindoor(ActividadLogin.this))
								finish();
						}
					});
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			catch (Exception ignore)
			{
			}
		}
	}

	/**
	 * Resolves a centre code to an app description on the server and hands its guid to
	 * ConfigurarAplicacion. On failure it passes "", so what the user sees depends on how that
	 * task handles an empty guid. The progress dialog shown by the caller is dismissed by
	 * ConfigurarAplicacion.
	 */
	private class CargarObtenerInformacionAppMedianteCodigo extends AsyncTask<String, Void, RespuestaObtenerInformacionApp>
	{
		int codError = 0;

		protected RespuestaObtenerInformacionApp doInBackground(String... p)
		{
			try
			{
				return ServicioControl.ObtenerInformacionAppMedianteCodigo(p[0], ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				codError = e.getError();
			}
			return null;
		}

		protected void onPostExecute(RespuestaObtenerInformacionApp unRespuestaObtenerInformacionApp)
		{
			if (unRespuestaObtenerInformacionApp != null)
			{
				new ConfigurarAplicacion().execute(unRespuestaObtenerInformacionApp.GetGuid());
			}
			else
			{
				new ConfigurarAplicacion().execute("");
			}
		}
	}

	private class Autenticar extends AsyncTask<String, Void, Integer>
	{
		// The flipper is a view, so it changes here on the UI thread, before the background work.
		protected void onPreExecute()
		{
			// Moves to the login form page before authenticating, for example when guest login or
			// auto-login starts from page 0.
			if (currentContentView == R.layout.ventana_login)
			{
				if (viewFlipper.getDisplayedChild() == 0)
				{
					viewFlipper.setDisplayedChild(1);
				}
			}
			iniciandoSesion = true;
		}

		protected Integer doInBackground(String... p)
		{
			try
			{
				// Arguments are the user, password, push token, platform and OS release, with the
				// app guid from Config added; any Excepcion becomes its error code.
				DatosSesion.Autenticar(p[0], p[1], Config.GetGuidAPP(ActividadLogin.this), p[2], p[3], p[4], ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				// Error 903 counts as success only for guest login (type 1). A null result always
				// means success to onPostExecute.
				if (e.getError() == 903 && DatosSesion.GetTipoAutentificacion() == 1) return null;
				return e.getError();
			}
			return null;
		}

		protected void onPostExecute(Integer codError)
		{
			progressDialog.dismiss();
			// On success, the entered user name is saved in the current centre's row, along with
			// the password only when "remember" is checked (it is cleared otherwise). commit
			// writes "recordar" synchronously. Then the centre configuration is reloaded. The
			// update changes only an existing row, which ConfigurarAplicacion inserted.
			if (codError == null)
			{
				CheckBox recordarCredenciales = findViewById(R.id.login_checkBoxGuardarContrasenya);
				EditText editUsuario = findViewById(R.id.login_editTextUsuario);
				EditText editContrasenya = findViewById(R.id.login_editTextPassword);

				AdminSQLiteCentros admin = new AdminSQLiteCentros(ActividadLogin.this, "centros", null, 1);
				SQLiteDatabase bd = admin.getWritableDatabase();
				ContentValues registro = new ContentValues();
				registro.put("usuario", editUsuario.getText().toString());

				SharedPreferences.Editor editor = preferencias.edit();

				if (recordarCredenciales.isChecked())
				{
					editor.putBoolean("recordar", true);
					registro.put("pass", editContrasenya.getText().toString());
				}
				else
				{
					editor.putBoolean("recordar", false);
					registro.put("pass", "");
				}
				bd.update("centro", registro, "guid=" + DatabaseUtils.sqlEscapeString(String.valueOf(Config.GetGuid())), null);
				bd.close();
				editor.commit();

				progressDialog.setMessage(ActividadLogin.this.getResources().getString(R.string.textoCargando));
				progressDialog.show();
				new VolverACargarConfiguracion().execute();
			}
			else
			{
				// Clearing the flag lets detectarTipoNotificacion try auto-login again on a later
				// resume.
				iniciandoSesion = false;
				Utils.MostrarAlertaError(
						ActividadLogin.this,
						getString(Utils.ObtenerMensajeErrorPorCodigo(codError)),
						"");
			}
		}
	}

	/**
	 * Fetches the centre configuration after login; any Excepcion is turned into a null result.
	 */
	private class VolverACargarConfiguracion extends AsyncTask<Void, Void, RespuestaObtenerConfiguracionCentro>
	{
		protected RespuestaObtenerConfiguracionCentro doInBackground(Void... params)
		{
			RespuestaObtenerConfiguracionCentro configuracionCentro;
			try
			{
				configuracionCentro = ServicioClub.ObtenerConfiguracionCentro(ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				configuracionCentro = null;
			}
			return configuracionCentro;
		}

		protected void onPostExecute(RespuestaObtenerConfiguracionCentro unaConfiguracionCentro)
		{
			progressDialog.dismiss();

			if (unaConfiguracionCentro != null)
			{
				DatosSesion.configurarCentro(unaConfiguracionCentro, true);

				// If the server reports a selected venue id above 0 that differs from the stored
				// one, it is stored and the configuration fetched again. This repeats until the
				// ids agree or the id is 0. Example: stored 0 and server 5 means store 5 and
				// refetch; if the server again says 5, the main screen opens.
				if (unaConfiguracionCentro.getSeccion_SeleccionCentro_Id_Seleccionado() > 0 &&
						unaConfiguracionCentro.getSeccion_SeleccionCentro_Id_Seleccionado() != Utils.obtenerSelectedvenueid(ActividadLogin.this))
				{
					Utils.setSelectedvenueid(ActividadLogin.this, unaConfiguracionCentro.getSeccion_SeleccionCentro_Id_Seleccionado());
					progressDialog.show();
					new VolverACargarConfiguracion().execute();
				}
				else
				{
					// The main screen opens with "esHome". Notification extras (type, content,
					// match id, guid) are forwarded when present. "messagetype" is then removed,
					// so a later login neither forwards them again nor treats the login as
					// notification-driven.
					ActividadPrincipal.resetIdTabBar();
					Intent intent = new Intent(ActividadLogin.this, ActividadPrincipal.class);
					intent.putExtra("esHome", true);
					if (getIntent().hasExtra("messagetype"))
					{
						intent.putExtras(getIntent().getExtras());
						getIntent().removeExtra("messagetype");
					}
					startActivity(intent);

					iniciandoSesion = false;
				}
			}
			else
			{
				Utils.MostrarAlertaError(
						ActividadLogin.this,
						getString(R.string.textoErrorCargarConfiguracionCentro),
						"");

			}
		}
	}

	private class CargarRecuperarContrasenya extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * The catch returns null without recording a code, so every failure shows the message for
		 * ERROR_DESCONOCIDO.
		 */
		private int error = Excepcion.ERROR_DESCONOCIDO;

		protected Boolean doInBackground(String... param)
		{
			try
			{
				return ServicioCuenta.EnviarMailRecuperacionPassword(param[0], ActividadLogin.this);
			}
			catch (Excepcion ex)
			{
				return null;
			}
		}

		/**
		 * The result has three states: true means the mail was sent, false means the server did
		 * not recover the password, and null means the call threw.
		 */
		protected void onPostExecute(Boolean mailEnviadoCorrectamente)
		{
			if (mailEnviadoCorrectamente != null)
			{
				if (mailEnviadoCorrectamente)
					Utils.MostrarAlertaSuccess(
							ActividadLogin.this,
							ActividadLogin.this.getString(R.string.loginTextoContrasenyaRecuperada),
							"");
				else
				{
					Utils.MostrarAlertaAviso(
							ActividadLogin.this,
							ActividadLogin.this.getString(R.string.loginTextoContrasenyaNoRecuperdada), "");
				}
			}
			else
			{
				Utils.MostrarAlertaError(
						ActividadLogin.this,
						ActividadLogin.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Searches centres by name on the server. A non-empty result opens a picker whose choice goes
	 * to ConfigurarAplicacion. An error code shows its message. An empty result with no error
	 * shows the no-centres warning.
	 */
	private class CargarObtenerCentrosGenerica extends AsyncTask<String, Void, List<RespuestaObtenerInformacionApp>>
	{
		int codError = 0;

		protected List<RespuestaObtenerInformacionApp> doInBackground(String... params)
		{
			try
			{
				return ServicioControl.LocalizarApps(params[0], ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				codError = e.getError();
			}
			return null;
		}

		protected void onPostExecute(List<RespuestaObtenerInformacionApp> listaCentros)
		{
			progressDialog.dismiss();
			if (listaCentros != null && listaCentros.size() > 0)
			{
				OnCentroConectarSeleccionado alSeleccionarCentroConectar =
						new OnCentroConectarSeleccionado()
						{
							@Override
							public void onCentroSeleccionada(String guid)
							{
								progressDialog.show();
								new ConfigurarAplicacion().execute(guid);
							}
						};

				AlertaCentrosConectar alertaCentrosConectar = new AlertaCentrosConectar(ActividadLogin.this, listaCentros, alSeleccionarCentroConectar);
				alertaCentrosConectar.show();
			}
			else if (codError != 0)
			{
				Utils.MostrarAlertaError(ActividadLogin.this, getString(Utils.ObtenerMensajeErrorPorCodigo(codError)), "");
			}
			else
			{
				Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoNoHayCentrosConNombre), "");
			}
		}
	}

	/**
	 * Same flow as the plain name search, but restricted to the "AIPROFESSOR" group through
	 * LocalizarAppsGrupo.
	 */
	private class CargarObtenerCentrosGenericaAIProfessor extends AsyncTask<String, Void, List<RespuestaObtenerInformacionApp>>
	{
		int codError = 0;

		protected List<RespuestaObtenerInformacionApp> doInBackground(String... params)
		{
			try
			{
				return ServicioControl.LocalizarAppsGrupo(params[0], "AIPROFESSOR", ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				codError = e.getError();
			}
			return null;
		}

		protected void onPostExecute(List<RespuestaObtenerInformacionApp> listaCentros)
		{
			progressDialog.dismiss();
			if (listaCentros != null && listaCentros.size() > 0)
			{
				OnCentroConectarSeleccionado alSeleccionarCentroConectar =
						new OnCentroConectarSeleccionado()
						{
							@Override
							public void onCentroSeleccionada(String guid)
							{
								progressDialog.show();
								new ConfigurarAplicacion().execute(guid);
							}
						};

				AlertaCentrosConectar alertaCentrosConectar = new AlertaCentrosConectar(ActividadLogin.this, listaCentros, alSeleccionarCentroConectar);
				alertaCentrosConectar.show();
			}
			else if (codError != 0)
			{
				Utils.MostrarAlertaError(ActividadLogin.this, getString(Utils.ObtenerMensajeErrorPorCodigo(codError)), "");
			}
			else
			{
				Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoNoHayCentrosConNombre), "");
			}
		}
	}

	/**
	 * Same flow restricted to the "europaindoor" group. It also runs automatically with the text
	 * "euro" from buttonConectar_Click and when the saved list is empty at startup.
	 */
	private class CargarObtenerCentrosGenericaEuroindoor extends AsyncTask<String, Void, List<RespuestaObtenerInformacionApp>>
	{
		int codError = 0;

		protected List<RespuestaObtenerInformacionApp> doInBackground(String... params)
		{
			try
			{
				return ServicioControl.LocalizarAppsGrupo(params[0], "europaindoor", ActividadLogin.this);
			}
			catch (Excepcion e)
			{
				codError = e.getError();
			}
			return null;
		}

		protected void onPostExecute(List<RespuestaObtenerInformacionApp> listaCentros)
		{
			progressDialog.dismiss();
			if (listaCentros != null && listaCentros.size() > 0)
			{
				OnCentroConectarSeleccionado alSeleccionarCentroConectar =
						new OnCentroConectarSeleccionado()
						{
							@Override
							public void onCentroSeleccionada(String guid)
							{
								progressDialog.show();
								new ConfigurarAplicacion().execute(guid);
							}
						};

				AlertaCentrosConectar alertaCentrosConectar = new AlertaCentrosConectar(ActividadLogin.this, listaCentros, alSeleccionarCentroConectar);
				alertaCentrosConectar.show();
			}
			else if (codError != 0)
			{
				Utils.MostrarAlertaError(ActividadLogin.this, getString(Utils.ObtenerMensajeErrorPorCodigo(codError)), "");
			}
			else
			{
				Utils.MostrarAlertaAviso(ActividadLogin.this, getString(R.string.textoNoHayCentrosConNombre), "");
			}
		}
	}
}
