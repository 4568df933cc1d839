/*
 * Shows the centre's Facebook sign-in page in a web view and lets it load normally until it
 * reaches the return path. The token found there drives a background sign-in through
 * ServicioCuenta and a fresh read of the centre configuration, and both are stored in DatosSesion.
 * After that, ActividadPrincipal opens as home and this screen closes. Config must already hold
 * the centre's address and guid, since the page address and every service call read them.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.RespuestaAutenticar;
import es.caldevo.matchpoint.conector.RespuestaObtenerConfiguracionCentro;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.utils.Utils;

/**
 * Sign-in through Facebook: the sign-in page (&lt;centre&gt;/Facebook) in a web view. When the page
 * hands the member back (it goes to &lt;centre&gt;/Facebook/Vuelta?token=...), the centre signs in the
 * member of that token and the app goes on as a sign-in does: the centre's configuration, then
 * ActividadPrincipal.
 */
public class ActividadWebFaceBook extends Activity
{
	private static final String RUTA_VUELTA = "/Facebook/Vuelta";

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be applied before super.onCreate and setContentView, or the layout
		// inflates with the default style.
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ventana_web_facebook);

		progressDialog = Utils.ObtenerProgressDialogConTheme(this);
		progressDialog.setMessage(getString(R.string.loginDialogoProgresoIniciandoSesion));
		// Not cancelable, so the member cannot dismiss it while the sign-in calls run.
		progressDialog.setCancelable(false);

		WebView web = findViewById(R.id.webFacebook_webView);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView vista, String url)
			{
				Uri direccion = Uri.parse(url);
				// Only the return path is taken over: <centre>/Facebook/Vuelta?token=abc matches,
				// while <centre>/Facebook does not and loads as usual.
				if (!RUTA_VUELTA.equals(direccion.getPath()))
					return false;
				String token = direccion.getQueryParameter("token");
				Actividad.llamar(ActividadWebFaceBook.this, progressDialog, () -> {
					// An empty device id is sent when none was stored under deviceId in the "data"
					// preferences.
					String idDispositivo = getSharedPreferences("data", Context.MODE_PRIVATE).getString("deviceId", "");
					RespuestaAutenticar socio = ServicioCuenta.AutenticarFacebook(token, Config.GetGuidAPP(ActividadWebFaceBook.this),
							idDispositivo, "android", Build.VERSION.RELEASE, ActividadWebFaceBook.this);
					// The member also becomes the selected one, whose code Conexion sends with
					// every later request.
					DatosSesion.iniciarDatosSesion(socio.getNombre(), socio.getCodCliente(), socio.getIdCliente(), socio.getIdImagen(), "");
					RespuestaObtenerConfiguracionCentro configuracion = ServicioClub.ObtenerConfiguracionCentro(ActividadWebFaceBook.this);
					DatosSesion.configurarCentro(configuracion, true);
					return null;
				}, nada -> {
					ActividadPrincipal.resetIdTabBar();
					Intent intent = new Intent(ActividadWebFaceBook.this, ActividadPrincipal.class);
					intent.putExtra("esHome", true);
					startActivity(intent);
					finish();
				});
				// Returning true keeps the web view from loading the return address itself.
				return true;
			}
		});
		web.loadUrl(Config.GetUriCentro() + "/Facebook?guid=" + Uri.encode(Config.GetGuid()));
	}
}
