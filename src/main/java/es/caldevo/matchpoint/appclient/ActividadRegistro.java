/*
 * Collects the three fields, checks that none is empty, then registers through Actividad.llamar
 * under its own progress dialog, which cannot be cancelled. Success shows a dialog whose OK closes
 * the screen; a server error shows the alert and leaves the form filled for another try.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.utils.Utils;

/**
 * A new member signs up at the configured centre with what the sign-in needs: name, the user
 * identifier and a password. Once the centre accepts, a message says so and the screen closes, back
 * to the sign-in.
 */
public class ActividadRegistro extends Activity
{
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ventana_registro);
		Utils.cambiarColorStatusBar(this, Utils.obtenerColorPrincipal(this));

		// When the session holds a label for the user identifier it becomes the field's hint;
		// otherwise the layout's hint stays.
		if (!DatosSesion.GetTextoIdentificadorUsuario().isEmpty())
			((EditText) findViewById(R.id.registro_editTextUsuario)).setHint(DatosSesion.GetTextoIdentificadorUsuario());

		progressDialog = Utils.ObtenerProgressDialogConTheme(this);
		progressDialog.setMessage(getString(R.string.textoCargando));
		// Not cancelable, so Back cannot dismiss it while the request is running.
		progressDialog.setCancelable(false);
	}

	public void buttonEnviarRegistro_Click(View view)
	{
		String nombre = ((EditText) findViewById(R.id.registro_editTextNombre)).getText().toString().trim();
		String usuario = ((EditText) findViewById(R.id.registro_editTextUsuario)).getText().toString().trim();
		// The password is not trimmed, so its spaces count, unlike the name's and the user's.
		String pass = ((EditText) findViewById(R.id.registro_editTextPassword)).getText().toString();

		if (nombre.isEmpty() || usuario.isEmpty() || pass.isEmpty())
		{
			Utils.MostrarAlertaAviso(this, getString(R.string.errorCamposVacios), "");
			return;
		}
		Actividad.llamar(this, progressDialog, () -> {
			ServicioCuenta.RegistrarUsuario(nombre, usuario, pass, this);
			// The call has no answer to show; returning null still reaches the success handler,
			// because only an Excepcion counts as a failure. The dialog cannot be cancelled, so
			// OK, which finishes the screen, is the only way out.
			return null;
		}, nada -> Utils.ObtenerAlertDialogConTheme(this)
				.setMessage(R.string.registroTextoCompletado)
				.setCancelable(false)
				.setPositiveButton(R.string.textoBotonOk, (dialogo, boton) -> finish())
				.show());
	}
}
