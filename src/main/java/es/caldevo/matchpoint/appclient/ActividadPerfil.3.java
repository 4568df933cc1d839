package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.library.ControlesPropios.CustomTimePickerDialog;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionDisponibilidadAvisoPartidas;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.Date;

/**
 * Profile screen whose buttons each show the shared progress dialog and start a background task;
 * each task's completion handler is expected to dismiss it.
 */
public class ActividadPerfil extends Actividad
{
	/**
	 * Current balance. It sets the transfer slider's range, truncated to whole units.
	 */
	private double saldoACtual;
	/**
	 * Amount chosen on the transfer slider, always a whole number of units because it is copied
	 * from the slider's progress.
	 */
	private double importeTrnasferencia;

	// region Inner Classes

	private class CargarActualizarDisponibilidad extends SimpleAsyncTask<Void, Void, Boolean>
	{
		@Override
		protected final Boolean doInBackground(Void... params)
		{
			return ActualizarDisponibilidad();
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// A null result counts as a failure, the same as false.
			if (result != null && result)
			{
				Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
			}
			else
			{
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorActualizarDatosPerfil), "");
			}

			// Dismissed on both paths so the dialog opened by the click handler is always closed.
			progressDialog.dismiss();
		}
	}

	// endregion

	// region Event Handlers

	public void imageButtonInfoNivel_Click(View v)
	{
		Spinner spinnerNivel = (Spinner) findViewById(R.id.perfil_spinnerNivel);

		try
		{
			progressDialog.show();

			// A tag on the clicked view takes precedence over the spinner selection. Either way
			// the id must parse as an int, or the exception is swallowed before any task starts.
			String idNivel = v.getTag() == null ? ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetIdOValor() : (String) v.getTag();

			new CargarObtenerInfoNivel().execute(Integer.parseInt(idNivel));
		}
		catch (Exception e){}
	}

	public void MenuBonoItemClick(View v)
	{
		// The view tag picks the list to load: 0, 1 or 2. The dialog is shown before the switch,
		// so any other tag starts no task to dismiss it.
		int menuItemId = Integer.parseInt(v.getTag().toString());
		progressDialog.show();

		switch (menuItemId)
		{
			case 0:
				new CargarListadoBonosDisponible().execute();
				break;
			case 1:
				new CargarListadoMovimientosBonosDisponible().execute();
				break;
			case 2:
				new ObtenerCategoriasBonosDisponiblesParaVenta().execute();
				break;
		}
	}

	public void MenuCuotaItemClick(View v)
	{
		int menuItemId = Integer.parseInt(v.getTag().toString());
		progressDialog.show();

		switch (menuItemId)
		{
			case 0:
				new CargarObtenerCuotasActivas().execute();
				break;
			case 1:
				new CargarObtenerCuotasAnteriores().execute();
				break;
			case 2:
				new CargarObtenerCuotasDisponiblesParaVenta().execute("");
				break;
		}
	}

	public void buttonActualizarNivel_Click(View v)
	{

		progressDialog.show();

		new ActualizarNivel().execute();
	}

	public void buttonElegirHora_Click(final View buttonElegirHora){
		CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(ActividadPerfil.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				// The deprecated java.util.Date constructor offsets the year from 1900 and the
				// month from 0, so this date is 1 February 1901 at the chosen time. The button's
				// tag holds this Date, and its text shows the regional form of the time.
				Date date = new Date(1,1,1, selectedHour, selectedMinute, 0);
				buttonElegirHora.setTag(date);
				((Button)buttonElegirHora).setText(Utils.StringHoraNormalARegional(Utils.FormateaHora(date)));
			}
		}, CustomTimePickerDialog.getRoundedHour(new Date().getHours()), CustomTimePickerDialog.getRoundedMinute(new Date().getMinutes()+ CustomTimePickerDialog.INTERVALO), DatosSesion.GetInternalizacion_FormatoHora24());
		// The dialog opens on the current hour and on the current minute plus INTERVALO, both
		// passed through the dialog's rounding helpers.
		mTimePicker.show();
	}

	/**
	 * This is called from doInBackground. Only Excepcion from the service becomes false. A
	 * non-numeric notice value makes parseInt throw NumberFormatException, which is not caught
	 * here.
	 */
	private Boolean ActualizarDisponibilidad(){
		CheckBox chekboxDisponible = (CheckBox) findViewById(R.id.disponibilidad_chekboxDisponible);
		TextView editTextAntelacion = (TextView) findViewById(R.id.disponibilidad_editTextAntelacion);
		Button spinnerHorarioEntreSemanaDsd = (Button) findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaDsd);
		Button spinnerHorarioEntreSemanaHasta = (Button) findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaHasta);
		Button spinnerHorarioFinSemanaDsd = (Button) findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaDsd);
		Button spinnerHorarioFinSemanaHasta = (Button) findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaHasta);
		CheckBox checkboxLunes = (CheckBox) findViewById(R.id.disponibilidad_checkboxLunes);
		CheckBox checkboxMartes = (CheckBox) findViewById(R.id.disponibilidad_checkboxMartes);
		CheckBox checkboxMiercoles = (CheckBox) findViewById(R.id.disponibilidad_checkboxMiercoles);
		CheckBox checkboxJueves = (CheckBox) findViewById(R.id.disponibilidad_checkboxJueves);
		CheckBox checkboxViernes = (CheckBox) findViewById(R.id.disponibilidad_checkboxViernes);
		CheckBox checkboxSabado = (CheckBox) findViewById(R.id.disponibilidad_checkboxSabado);
		CheckBox checkboxDomingo = (CheckBox) findViewById(R.id.disponibilidad_checkboxDomingo);

		FichaInformacionDisponibilidadAvisoPartidas infoDisponibilidad;
		// The time buttons hold regional text, so each is converted back to the normal format
		// before sending.
		infoDisponibilidad = new FichaInformacionDisponibilidadAvisoPartidas(chekboxDisponible.isChecked(),
				Integer.parseInt(editTextAntelacion.getText().toString()),
				Utils.StringHoraRegionalANormal(spinnerHorarioEntreSemanaDsd.getText().toString()),
				Utils.StringHoraRegionalANormal(spinnerHorarioEntreSemanaHasta.getText().toString()),
				Utils.StringHoraRegionalANormal(spinnerHorarioFinSemanaDsd.getText().toString()),
				Utils.StringHoraRegionalANormal(spinnerHorarioFinSemanaHasta.getText().toString()),
				checkboxLunes.isChecked(),
				checkboxMartes.isChecked(),
				checkboxMiercoles.isChecked(),
				checkboxJueves.isChecked(),
				checkboxViernes.isChecked(),
				checkboxSabado.isChecked(),
				checkboxDomingo.isChecked(),
				"");

		try {
			return ServicioCuenta.ActualizarInformacionDisponibilidadAvisoPartidas(infoDisponibilidad, this);
		}
		catch(Excepcion e){
			return false;
		}
	}

	public void buttonActualizarDisponibilidad_Click(View v){
		progressDialog.show();
		new CargarActualizarDisponibilidad().execute();
	}

	public void buttonCargarSaldo_Click(View v){
		// An empty policy URL means there is no purchase policy to accept, so the checkbox is not
		// required. The same rule gates fees and vouchers below.
		if(DatosSesion.GetLegalidad_URLPoliticaDeContratacion().isEmpty() || ((CheckBox)findViewById(R.id.perfil_saldo_checkBoxContratacion)).isChecked()) {
			CargarSaldo();
		} else {
			Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesAceptarCondicionesDeUso), "");
		}
	}

	public void buttonSuscribirCuota_Click(View v)
	{
		if(DatosSesion.GetLegalidad_URLPoliticaDeContratacion().isEmpty() || ((CheckBox)findViewById(R.id.cuotas_checkBoxContratacion)).isChecked()) {
			progressDialog.show();
			// The tag must hold the RegistroListadoCuota for the row that was clicked.
			RegistroListadoCuota cuota = (RegistroListadoCuota) v.getTag();
			new CargarObtenerUriCarroCompraRenovacionCuota(cuota.getIdCuota(), cuota.getTipo(), cuota.getStrFechaRenovacion()).execute();
		} else {
			Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesAceptarCondicionesDeUso), "");
		}
	}

	public void buttonCargarBono_Click(View v){
		if(DatosSesion.GetLegalidad_URLPoliticaDeContratacion().isEmpty() || ((CheckBox)findViewById(R.id.bonos_checkBoxContratacion)).isChecked()) {
			progressDialog.show();
			Spinner spinnerBonos = (Spinner) findViewById(R.id.perfil_spinnerOpcionesCompraBono);
			RegistroOpcionCompraBono op = (RegistroOpcionCompraBono) v.getTag();

			new CargarUriCarroCompraBono().execute(op.getIdBono());
		} else {
			Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesAceptarCondicionesDeUso), "");
		}
	}

	protected void MostrarAlerta(String texto) {
		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
		builder.setMessage(texto);
		builder.setPositiveButton(R.string.textoBotonOk, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void CambiarPassword(){
		final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogEntrada = inflater.inflate(R.layout.login_recuperar_contrasenya, null);
		final EditText editTextPass = (EditText) dialogEntrada.findViewById(R.id.alert_editView);
		final EditText editTextPass2 = (EditText) dialogEntrada.findViewById(R.id.alert_editView2);
		TextView textViewTitulo = (TextView) dialogEntrada.findViewById(R.id.alert_textView);
		editTextPass.setSingleLine(true);
		textViewTitulo.setText(getString(R.string.perfilTextCambiarContrasenya));
		editTextPass.setHint(getString(R.string.registroCampoPassword1));
		editTextPass2.setHint(getString(R.string.registroCampoPassword2));
		editTextPass2.setVisibility(View.VISIBLE);

		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setCancelable(false);
		builder.setCustomTitle(dialogEntrada);
		builder.setPositiveButton(getText(R.string.registroBotonEnviar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both entries must be non-empty and identical before the change is sent.
				if(editTextPass.getText().toString().length() > 0
						&& editTextPass.getText().toString().equals(editTextPass2.getText().toString())){
					// The keyboard is hidden before the progress dialog is shown over it.
					esconderTeclado();
					progressDialog.setMessage(getResources().getString(R.string.textoCargando));
					progressDialog.show();
					new CargarCambiarPassword().execute(editTextPass.getText().toString());
				} else {
					Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.registroPasswordsNoCoinciden), "");
				}
			}
		});
		builder.setNegativeButton(getString(R.string.circuloBotonCancelar), null);
		AlertDialog alert = builder.create();
		alert.show();
		// Let the soft keyboard show for the dialog's input fields
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Failures are ignored because hiding the keyboard is only cosmetic.
	 */
	private void esconderTeclado(){
		try {
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}

	public void buttonTransferirSaldo_Click(View v){
		viewFlipper.setDisplayedChild(12);
		((TextView) findViewById(R.id.perfil_textViewImporte)).setText(Utils.FormatearPrecioInternalizacion(1.0));
		SeekBar seekBarSaldo = ((SeekBar) findViewById(R.id.perfil_seekBarSaldo));
		// Balance 12.75 gives max 12, so fractional units cannot be transferred.
		seekBarSaldo.setMax((int) saldoACtual);
		seekBarSaldo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				((TextView) findViewById(R.id.perfil_textViewImporte)).setText(Utils.FormatearPrecioInternalizacion((double) (seekBar.getProgress())));
				importeTrnasferencia = (double) seekBar.getProgress();
				// A zero amount disables and dims both transfer buttons.
				if(progresValue == 0){
					findViewById(R.id.perfil_button_transferirSaldoCirculo).setEnabled(false);
					findViewById(R.id.perfil_button_transferirSaldoQR).setEnabled(false);
					findViewById(R.id.perfil_button_transferirSaldoCirculo).setAlpha(0.5f);
					findViewById(R.id.perfil_button_transferirSaldoQR).setAlpha(0.5f);
				}
				else{
					findViewById(R.id.perfil_button_transferirSaldoCirculo).setEnabled(true);
					findViewById(R.id.perfil_button_transferirSaldoQR).setEnabled(true);
					findViewById(R.id.perfil_button_transferirSaldoCirculo).setAlpha(1);
					findViewById(R.id.perfil_button_transferirSaldoQR).setAlpha(1);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		// setProgress(0) alone would not notify the listener if progress were already 0. Stepping
		// to 1 first makes the return to 0 fire it, which disables the buttons and replaces the
		// 1.0 label with 0. If the max is 0, nothing moves and the listener does not run.
		seekBarSaldo.incrementProgressBy(1);
		seekBarSaldo.setProgress(0);
	}

	public void buttonTransferirSaldoCirculo_Click(View v){
		progressDialog.show();
		new CargarListado().execute();
	}

	public void buttonTransferirSaldoQR_Click(View v){
		Intent myIntent = new Intent(ActividadPerfil.this, ActividadQrReader.class);
		// Request code 1 identifies the QR reader's result when it returns to this activity.
		startActivityForResult(myIntent, 1);
	}


	private void CargarSeccionSwitch()
	{
		RelativeLayout relativeLayoutFotografiaSwitch = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutFotografiaSwitch);
		RelativeLayout relativeLayoutIconoSwitch = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutIconoSwitch);
		CircleImageView imageViewFotografiaSwitch = (CircleImageView) findViewById(R.id.perfil_imageViewFotografiaSwitch);
		TextView textViewNombreSwitch = (TextView) findViewById(R.id.perfil_textViewNombreSwitch);
		TextView textViewRelacionSwitch = (TextView) findViewById(R.id.perfil_textViewRelacionSwitch);
		LinearLayout linearLayoutButtonSwitch = (LinearLayout) findViewById(R.id.perfil_linearLayoutButtonSwitch);

		if(DatosSesion.getDisponible_Cambio_Perfil() == false) {
			linearLayoutButtonSwitch.setVisibility(View.GONE);
			relativeLayoutIconoSwitch.setVisibility(View.GONE);
			textViewRelacionSwitch.setVisibility(View.GONE);
		}
		else{
			linearLayoutButtonSwitch.setVisibility(View.VISIBLE);
			relativeLayoutIconoSwitch.setVisibility(View.VISIBLE);
			textViewRelacionSwitch.setVisibility(View.VISIBLE);
		}

		textViewNombreSwitch.setText(DatosSesion.GetNombreUsuarioSeleccionado());
		// The selected profile is the user's own, so the label reads "you" instead of a relation.
		if(DatosSesion.GetIdClienteSeleccionado() == DatosSesion.GetIdCliente()) {
			textViewRelacionSwitch.setText(getString(R.string.textoTu));
		}
		else{
			if (DatosSesion.GetUserRelacionSeleccionado().isEmpty()) {
				// An empty relation is shown as "---".
				textViewRelacionSwitch.setText("---");
			} else {
				textViewRelacionSwitch.setText(DatosSesion.GetUserRelacionSeleccionado());
			}
		}
		// A generated avatar is set first. A downloaded image replaces it only when the image id
		// is positive.
		imageViewFotografiaSwitch.setImageBitmap(Utils.ObtenerAvatar(ActividadPerfil.this, DatosSesion.GetNombreUsuarioSeleccionado()));
		if(DatosSesion.GetImagenIdClienteSeleccionado() > 0) {
			Utils.DescargarImagen(imageViewFotografiaSwitch, DatosSesion.GetImagenIdClienteSeleccionado(), ActividadPerfil.this);
		}
	}
}
