package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.google.zxing.BarcodeFormat;
import de.hdodenhof.circleimageview.CircleImageView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioClub;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.Agenda.OpcionesPagoReservaAgenda;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuarioDelegate;
import es.caldevo.matchpoint.library.AlertaCuentaBancaria.AlertaCuentaBancaria;
import es.caldevo.matchpoint.library.AlertaDetalleCargo.AlertaDetalleCargo;
import es.caldevo.matchpoint.library.AlertaDetalleCargoBancario.AlertaDetalleCargoBancario;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeuda;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeudaDelegate;
import es.caldevo.matchpoint.library.AlertaHistorialPuntos.AlertaHistorialPuntos;
import es.caldevo.matchpoint.library.AlertaInformacionAltaBono.AlertaInformacionAltaBono;
import es.caldevo.matchpoint.library.AlertaInformacionAltaBono.OnBottonPagarBonoInformacionAltaBono;
import es.caldevo.matchpoint.library.AlertaInformacionAltaCuota.AlertaInformacionAltaCuota;
import es.caldevo.matchpoint.library.AlertaInformacionAltaCuota.OnBottonPagarCuotaInformacionAltaCuota;
import es.caldevo.matchpoint.library.AlertaNivelAlcanzado.AlertaNivelAlcanzado;
import es.caldevo.matchpoint.library.AlertaNivelesExplicacion.AlertaNivelesExplicaciones;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.OnOpcionSeleccionadaCuentaPerfil;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaPrefijosPaises.AlertaPrefijosPaises;
import es.caldevo.matchpoint.library.AlertaPrefijosPaises.OnPaisSeleccionado;
import es.caldevo.matchpoint.library.AlertasCentro.AlertasCentro;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoCategoriaBonoALaVenta;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoMovimientoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoFicherosGrupoColaborativo;
import es.caldevo.matchpoint.library.ControlesPropios.CustomTimePickerDialog;
import es.caldevo.matchpoint.library.ControlesPropios.FontFitTextView;
import es.caldevo.matchpoint.library.ControlesPropios.charts.LineChartView;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuotasParaVenta;
import es.caldevo.matchpoint.library.ListadoAmigos;
import es.caldevo.matchpoint.library.ListadoBonos;
import es.caldevo.matchpoint.library.ListadoBonosALaVenta;
import es.caldevo.matchpoint.library.ListadoCargos;
import es.caldevo.matchpoint.library.ListadoCargosBancarios;
import es.caldevo.matchpoint.library.ListadoCategorias;
import es.caldevo.matchpoint.library.ListadoCuotas;
import es.caldevo.matchpoint.library.ListadoCuotasNuevas;
import es.caldevo.matchpoint.library.ListadoDeudas;
import es.caldevo.matchpoint.library.ListadoFicherosColaborativa;
import es.caldevo.matchpoint.library.ListadoMediosDePAgo;
import es.caldevo.matchpoint.library.ListadoMovimientosBonos;
import es.caldevo.matchpoint.library.ListadoOperacionesMonedero;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.MatrizClases;
import es.caldevo.matchpoint.library.MyGridView;
import es.caldevo.matchpoint.library.QR.QRCodeEncoder;
import es.caldevo.matchpoint.library.RespuestaPeticion;
import es.caldevo.matchpoint.library.SpinnerItem;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.club.RegistroListadoPosicion;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionDisponibilidadAvisoPartidas;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPersonal;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPrivacidad;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.menuLateral.ItemMenuLateral;
import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.library.perfil.DetalleCargo;
import es.caldevo.matchpoint.library.perfil.DetalleDeuda;
import es.caldevo.matchpoint.library.perfil.FichaNivelDeporte;
import es.caldevo.matchpoint.library.perfil.InfoDetalleCargoBancario;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargoBancario;
import es.caldevo.matchpoint.library.perfil.RegistroListadoDeudas;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.library.perfil.RegistroListadoTarjeta;
import es.caldevo.matchpoint.library.perfil.RegistroOpcionCompraSaldo;
import es.caldevo.matchpoint.library.perfil.RegistroOperacionSaldo;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.OnObtenerUriFicheroListener;
import es.caldevo.matchpoint.utils.Utils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends Actividad, which supplies viewFlipper, progressDialog, customFinishMenuInferior and the
 * Volver method overridden here. Every panel number in this class is a child index of that
 * ViewFlipper, so reordering the layout's children would shift every setDisplayedChild call and
 * every Volver branch together.
 */
public class ActividadPerfil extends Actividad {
	
	/**
	 * onActivityResult tests CAMERA_REQUEST and GALLERY_PICTURE, which hold the same values as
	 * these two constants, so a request started under either name lands in the same branch.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Static, so it outlives this activity instance. ActualizarPerfil sets it after a successful
	 * save; the next CargarInformacionPersonal result sees it, clears it, refreshes the session
	 * name and image and calls Volver instead of refilling the form.
	 */
	private static boolean iniciarDatosSessionPorDatosCambiados;
	private static final int CAMERA_REQUEST = 100;
	private static final int GALLERY_PICTURE = 101;
	/**
	 * Distinct from the photo request codes and checked first in onActivityResult, which returns
	 * before the image handling for this code.
	 */
	private static final int REQUEST_CODE_QR_SCAN = 1;
	/**
	 * Static camera output file, created lazily in the external cache directory as "tmp" only when
	 * external storage is mounted. After a successful result it is deleted and set to null when it
	 * exists and can be written, so the next capture creates it again.
	 */
	private static File captureFile = null;
	
	/**
	 * Handle on the "data" preferences file; every method that uses it reassigns it with
	 * getSharedPreferences first, so none depends on an earlier call having set it.
	 */
	private SharedPreferences sP;
	
	/**
	 * Text read by the QR scanner; kept in a field because the confirmation dialog's listener runs
	 * later and passes it to CargarTransferirSaldoQR.
	 */
	private String codigoActual;
	/**
	 * Null until CargarLoyaltyObtenerInformacionCliente finishes, and null again when that call
	 * failed. The points history button passes it on and the level explanation button calls
	 * getNivel on it.
	 */
	private LoyaltyInformacionCliente loyaltyInformacionClienteActual;
	/**
	 * Has no initial value until a sport is picked; editarNivel_Click does nothing while it is
	 * null (no levels loaded), and irUrlRating is only reachable after a pick.
	 */
	private RegistroListadoNivelesDeportes nivelSeleccionado;
	
	/**
	 * Starts as an empty record. CargarInformacionPersonal replaces it with the country detected
	 * from the stored phone number and the country alert replaces it on a pick; its prefix is put
	 * back in front of the mobile and phone numbers when the form is saved.
	 */
	private RegistroListadoPais paisSeleccionado = new RegistroListadoPais();
	
	/**
	 * False until CargarInformacionPrivacidad has filled the privacy panel. While false,
	 * ActualizarInformacionPrivacidad sends nothing and reports success, so a save cannot push
	 * checkboxes that were never filled from the server.
	 */
	private Boolean privacidadCargada = false;
	private Boolean partidasCargadas = false;
	private Boolean deportesCargados = false;
	
	/**
	 * Base64 JPEG of a newly chosen photo, set in onActivityResult. An empty string means no new
	 * photo; ActualizarInformacionPersonal then encodes the image on screen and stores the result
	 * here, so later saves reuse that value.
	 */
	private String fotografia="";
	
	/**
	 * Position of the sport chosen in the horizontal selector; handed back to
	 * Utils.CargarNivelesEnLinearLayoutHorizontalmente on every reload so the same sport stays
	 * chosen after a level update or a return from the web panel.
	 */
	private int indiceDeporteSeleccionado=0;
	
	/**
	 * Read by CargarPosiciones to decide whether the update button starts enabled; the sport
	 * selection callback in CargarListadoNiveles resets it to false.
	 */
	private boolean botonActualizarNivelActivado =false;
	
	/**
	 * Level list from the last CargarNiveles result. CargarPosiciones checks its emptiness
	 * together with the position list: when both are empty the update button stays disabled.
	 */
	private List<RegistroListadoNivel> nivelesDueltos = new ArrayList<RegistroListadoNivel>();
	
	/**
	 * Button that opens the privacy panel; buttonCerrar_Click hides it before loading the privacy
	 * data.
	 */
	private Button botonPrivacidad;

	
	/**
	 * Friend picker built by CargarListado; kept in a field so that choosing a friend can dismiss
	 * it before the transfer confirmation opens.
	 */
	private AlertDialog alertDialogPrincipalListadoAmigos;

	
	/**
	 * User switch alert created by buttonSwitchUsuario_Click; Volver hides it whenever it is
	 * non-null.
	 */
	private es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario alert;

	
	
	/**
	 * Bono category whose items are listed; the bono search watcher sends it with the typed text.
	 * The home launch extras, the category list and its fallbacks set it.
	 */
	private int idCategoriaSeleccionada;
	
	
	/**
	 * Balance from the last CargarObetenerSaldoActual result. It decides whether the transfer
	 * option is offered, sets the transfer slider's maximum and caps a typed transfer amount.
	 */
	private double saldoACtual;
	
	/**
	 * These four values are copied from nivelSeleccionado by editarNivel_Click. ActualizarNivel
	 * sends the sport id and name; CargarNiveles and CargarPosiciones preselect the spinner
	 * entries whose text equals nivel_seleccionado and posicion_seleccionada and enable the update
	 * button only when the user picks a different one.
	 */
	private int id_deporte_seleccionado=0;
	
	private String nombre_deporte_seleccionado = "";
	private String nivel_seleccionado = "";
	private String posicion_seleccionada = "";
	
	/**
	 * Detail and option alerts kept in fields so Volver can hide whichever is still open when the
	 * user goes back.
	 */
	private AlertaDetalleCargo alertaDetalleCargo;
	private AlertaDetalleCargoBancario alertaDetalleCargoBancario;
	private AlertaDetalleDeuda alertaDetalleDeuda;
	private AlertaOpcionesCuentaPErfil alertaOpcionesCuentaPerfil;
	 
	/**
	 * Set when an intent extra opened the activity straight into a section. Volver then finishes
	 * the activity from that section's panel instead of showing panel 0; the personal data entry
	 * in the menu sets it back to false.
	 */
	private boolean saltarPantalla0 = false;
	/**
	 * Set only by the fee purchase launch with the textABuscar extra; Volver checks it before
	 * anything else and finishes the activity from any panel.
	 */
	private boolean hazFinishAlVolver = false;
	
	/**
	 * Amount to transfer. The slider listener sets it to whole units and the typed-amount dialog
	 * to a decimal value; both transfer tasks send it and both confirmation dialogs show it.
	 */
	private double importeTrnasferencia = 0;
	
	 /**
	  * Value of the "parametros" extra. When it is not empty, the bono sale list hides its search
	  * bar and the cart, pay-at-centre and pay-with-balance calls use the service variants that
	  * take this text.
	  */
	 private String textoIdMonitor="";
	 
	/**
	 * True when the bono sale list was loaded for category 0 because no categories came back or
	 * the category call failed; Volver from panel 15 then returns to the bono menu on panel 10
	 * instead of the category list on panel 14.
	 */
	private boolean saltarPantallaCategoriasBonosDisponiblesParaVenta=false;
	
	/**
	 * Set when bono extras opened the activity on the sale list; unless the skip flag above is
	 * set, Volver from panel 15 then finishes the activity.
	 */
	private boolean vengoDeLaWebHome=false;
	
	/**
	 * Dialog id that buttonElegirFecha_Click passes to onCreateDialog; it is the only id that
	 * method answers.
	 */
	static final int DATE_PICKER_ID = 1111; 

	
	
	/**
	 * Returns source turned by angle degrees with a Matrix; Bitmap.createBitmap with filtering on
	 * smooths the result and sizes it to hold the whole turned image. Example: a 240 x 180 bitmap
	 * turned by 90 comes back 180 x 240, while angle 0, used for gallery images, keeps the size.
	 */
	public static Bitmap RotarBitmap(Bitmap source, float angle)
	{
	      Matrix matrix = new Matrix();
	      
	      matrix.postRotate(angle);
	      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * Disables a view and dims it to 70% opacity; CargarInformacionPersonal uses it for profile
	 * fields that hold a value but may not be edited.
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
			// Runs on every resume, including right after onCreate returned early for the same
			// missing client code, so the authentication notice comes from here before the profile
			// closes.
			Utils.MostrarAlertaAviso(this, getString(Utils.ObtenerMensajeErrorPorCodigo(1002)), this.getString(R.string.loginTextoAutentificacion));
			customFinishMenuInferior();
			return;
		}
		
	}

	/**
	 * Sets the theme and layout and takes viewFlipper before calling super.onCreate, then, when a
	 * client is selected, fills the header and the menu and chooses the first panel from the
	 * intent extras. Any Exception or Error during setup shows the personal data load error and
	 * closes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {

			// The theme is applied before setContentView so the layout is inflated with that
			// theme's attributes.
			this.setTheme(Config.GetTema());
			this.setContentView(R.layout.ventana_perfil);
			viewFlipper = (ViewFlipper) this.findViewById(R.id.perfil_viewFlipperContenido);

			super.onCreate(savedInstanceState);

			//Si no hay codCliente no seguimos la carga
			if (DatosSesion.GetCodClienteSeleccionado().isEmpty())
				return;

			// Fills the header with the selected user and builds the grid of sections; both read
			// their visibility rules from DatosSesion.
			CargarSeccionSwitch();
			CargarMenu();

			//Ocultamos desglose de precarga
			if (!DatosSesion.GetDisponibleControlSaldo()) {
				// Without balance control the balance label and wallet operations list are hidden;
				// the balance menu entry can still appear when recharge alone is enabled.
				ListView ltvOperacionesMonedero = (ListView) this.findViewById(R.id.perfil_listViewOperacionesMonedero);
				TextView textViewSaldo = (TextView) this.findViewById(R.id.perfil_textViewSaldo);

				textViewSaldo.setVisibility(View.GONE);
				ltvOperacionesMonedero.setVisibility(View.GONE);
			}

			DatosSesion.GetDisponibleRecargaSaldo();

			botonPrivacidad = (Button) this.findViewById(R.id.perfil_buttonCerrar);

			// The order na, hombre, mujer is relied on: CargarInformacionPersonal selects index 1
			// for "hombre", 2 for "mujer" and 0 otherwise, and ActualizarInformacionPersonal sends
			// the selected item's id.
			SpinnerItem[] itemsSexo = {new SpinnerItem("na", getString(R.string.perfilTextoSexoNA)),
					new SpinnerItem("hombre", getString(R.string.perfilTextoSexoHombre)),
					new SpinnerItem("mujer", getString(R.string.perfilTextoSexoMujer))};
			((Spinner) this.findViewById(R.id.perfil_spinnerSexo))
					.setAdapter(new ArrayAdapter<SpinnerItem>(this, R.layout.textview_left_oscuro, itemsSexo));

			new SpinnerItem("nadie", getString(R.string.perfilTextoMostrarPerfilNadie));
			new SpinnerItem("todos", getString(R.string.perfilTextoMostrarPerfilTodos));
			new SpinnerItem("amigos", getString(R.string.perfilTextoMostrarPerfilAmigos));

			// Extras are tested in a fixed order and the first match picks the starting panel:
			// textABuscar (24), Perfil when true (1), id_categoria_bono or parametros (15),
			// niveles (3), bonos (10), wallet (22), cuotas (17), rating (3), saldo (6). With none
			// of them the ViewFlipper shows the child the layout starts on.
			Bundle extras = this.getIntent().getExtras();
			if (extras != null && this.getIntent().hasExtra("textABuscar")){ //Compra de cuotas
				// Fee sale list opened with the launch search text; hazFinishAlVolver makes back
				// leave the activity from any panel, and the fee search layout is hidden.
				viewFlipper.setDisplayedChild(24);
				this.findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

				progressDialog.show();
				hazFinishAlVolver = true;
				new CargarObtenerCuotasDisponiblesParaVenta().execute(this.getIntent().getStringExtra("textABuscar"));
			}

			else {
				if (extras != null && this.getIntent().hasExtra("Perfil")) { //Ficha
					// A Perfil extra set to false still takes this branch but does nothing, so
					// none of the later extras are examined.
					if (this.getIntent().getBooleanExtra("Perfil", false)) {
						viewFlipper.setDisplayedChild(1);
						saltarPantalla0 = true;

						progressDialog.show();
						new CargarInformacionPersonal().execute();
					}
				} else {
					if (extras != null && (this.getIntent().hasExtra("id_categoria_bono")||this.getIntent().hasExtra("parametros"))) { //Compra de Bonos
						// Either extra opens the bono sale list. A missing id_categoria_bono gives
						// category 0, and parametros becomes textoIdMonitor, which the listing
						// task reads to hide the search bar and the purchase tasks read to choose
						// their service variant.
						viewFlipper.setDisplayedChild(15);
						vengoDeLaWebHome = true;

						progressDialog.show();
						idCategoriaSeleccionada = this.getIntent().getIntExtra("id_categoria_bono", 0);
						textoIdMonitor = this.getIntent().getStringExtra("parametros");

						new ObtenerBonosDisponiblesParaVenta2(idCategoriaSeleccionada, textoIdMonitor).execute();

					} else if (extras != null && this.getIntent().hasExtra("niveles")) { //Niveles
						// The niveles and rating extras behave the same: panel 3 with a fresh
						// level list, and back leaves the activity.
						progressDialog.show();
						saltarPantalla0 = true;
						viewFlipper.setDisplayedChild(3);
						new CargarListadoNiveles().execute();
					} else {
						if (extras != null && this.getIntent().hasExtra("bonos")) { //Bonos
							// The bono menu needs no loading; its buy entry appears only when bono
							// purchase is enabled for the session.
							saltarPantalla0 = true;
							viewFlipper.setDisplayedChild(10);
							if (DatosSesion.GetDisponibleCompraBonos()) {

								findViewById(R.id.perfil_menulayoutComprarBono).setVisibility(View.VISIBLE);
							}
						} else {
							if (extras != null && this.getIntent().hasExtra("wallet")) { //Wallet
								saltarPantalla0 = true;
								// Opens the payment card panel and loads the client's saved cards
								// into it.
								viewFlipper.setDisplayedChild(22);
								progressDialog.show();
								new CargarObtenerTarjetasCliente().execute();
							} else {
								if (extras != null && this.getIntent().hasExtra("cuotas")) { //Cuotas
									// Fee menu shown directly with no loading; its buy entry
									// appears only when fee purchase is enabled.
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
											// Balance panel: CargarObetenerSaldoActual loads the
											// amount and then starts the wallet operations task,
											// which dismisses this progress dialog.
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
				// Each text change starts a new sale-list request for the current category with
				// the whole typed text as filter; earlier requests are not cancelled here.
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					new ObtenerBonosDisponiblesParaVenta2(idCategoriaSeleccionada, s.toString()).execute();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) { }
			});

			((EditText) findViewById(R.id.cuotas_editTextBusquedaVentas)).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence texto, int start, int before, int count) {
					// Searches only when the box is cleared or holds more than two characters
					// besides spaces. Example: "a b" counts 2 and is skipped, "ab c" counts 3 and
					// is sent with its space kept.
					if (texto.length() == 0 || texto.toString().replace(" ", "").length() > 2){
						new CargarObtenerCuotasDisponiblesParaVenta().execute(texto.toString());
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s) { }
			});


			//LOYALTY
			if (DatosSesion.getlOYALTY_Habilitado()) {
				// Loyalty data is requested in addition to whatever section was chosen above; its
				// result shows or hides the loyalty card.
				progressDialog.show();
				new CargarLoyaltyObtenerInformacionCliente().execute();
			}
		} catch (Exception ex) {
			// Any failure while building the screen, Errors included, ends with the generic load
			// error and closes the profile.
			Utils.MostrarAlertaError(this, this.getString(R.string.textoErrorCargarInformacionPersonal), "");
			customFinishMenuInferior();

		} catch (Error er) {
			Utils.MostrarAlertaError(this, this.getString(R.string.textoErrorCargarInformacionPersonal), "");
			customFinishMenuInferior();

		}



	}

	/**
	 * Fills the five mute checkboxes from local preferences, then loads the server privacy
	 * settings, whose task shows panel 2. The mute flags live only on the device;
	 * ActualizarInformacionPrivacidad writes them back when privacy is saved.
	 */
	private void CargarPrivacidad()
	{
		sP=getSharedPreferences("data", MODE_PRIVATE);

		// Keys that were never saved read as false, so nothing starts muted.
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
	
	/**
	 * The chosen country replaces paisSeleccionado and refreshes the prefix and flag labels of
	 * both numbers; the new prefix is used the next time the personal data form is saved.
	 */
	public void buttonALertaPaises_Click(View sender) {
		AlertaPrefijosPaises alert = new AlertaPrefijosPaises(this, new OnPaisSeleccionado() {

			@Override
			public void onPaisSeleccionado_Click(RegistroListadoPais paisSeleccionado) {

				ActividadPerfil.this.paisSeleccionado = paisSeleccionado;
				ActividadPerfil.this.cargarBanderasYPrefijos();
			}

		});
		
		alert.show();
	}
	
	 public void buttonComoFuncionaLoyalty_Click(View button){
		//Obtener la descripcion de como funciona loyalty y pintarla				 
		progressDialog.show();
		  // The task shows the loyalty description in an AlertasCentro dialog, or the message for
		  // its error code when the call fails.
		  new CargarLoyaltyObtenerDescripcion().execute();
	 }
	 
	 /**
	  * Fetches the loyalty explanation text through ServicioClub; a null result, whether thrown or
	  * returned, leads to the error alert.
	  */
	 private class CargarLoyaltyObtenerDescripcion extends SimpleAsyncTask<Void, Void, String>{

		/**
		 * Starts as ERROR_DESCONOCIDO so a null result with no caught exception still maps to a
		 * message; a caught Excepcion replaces it with its own code.
		 */
		private int error = Excepcion.ERROR_DESCONOCIDO;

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
		// Passes loyaltyInformacionClienteActual as loaded by
		// CargarLoyaltyObtenerInformacionCliente; the value is null until that task finishes or
		// when it failed.
		AlertaHistorialPuntos alert = new AlertaHistorialPuntos(ActividadPerfil.this, loyaltyInformacionClienteActual);
		alert.start();
	 }

	public void buttonNivelesExplicaciones_Click(View button){
		// Needs loyaltyInformacionClienteActual to be loaded, since the current level name is read
		// from it to open the level explanations.
		new AlertaNivelesExplicaciones(ActividadPerfil.this, loyaltyInformacionClienteActual.getNivel()).start();
	}
 
	
	public void buttonActualizarPerfil_Click(View button){
		progressDialog.show();
		// Argument 0 makes ActualizarPerfil save personal data; buttonActualizarPrivacidad_Click
		// passes 1 to save privacy settings.
		new ActualizarPerfil().execute(0);
	}
 
	
	public void buttonAnyadirTarjeta_Click(View button) {
			
			progressDialog.show();
			// Fetches the card registration URL; its task opens the page in the payment WebView on
			// panel 28 or in the browser.
			new CargarObtenerUriRegistroNuevaTarjeta().execute();
 	}
		    

	  public void buttonCargarOpciones_Click(View view) {

		  // Options come from session flags and the current balance: transfer appears only when
		  // allowed and saldoACtual is above 0, recharge only when allowed, cancel always last.
		  // Because the list varies, the click handler matches by text. Example: transfer off and
		  // recharge on give [recharge, cancel], and which = 0 runs the recharge branch.
		  final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
		  builder.setTitle(getString(R.string.partidasTextoOpciones));

		  final List<String> arrayOpciones = new ArrayList<String>();
		  if (DatosSesion.GetDisponibleTransferirSaldo() && this.saldoACtual > 0)
			  	arrayOpciones.add(Utils.capitalize( getString(R.string.textoTransferenciaSaldo)));
		  if (DatosSesion.GetDisponibleRecargaSaldo())
			  arrayOpciones.add(Utils.capitalize(getString(R.string.perfilBotonRecargarSaldo)));
		  arrayOpciones.add(getString(R.string.circuloBotonCancelar));

		  builder.setItems(arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]), new DialogInterface.OnClickListener(){

			  @Override
			  public void onClick(DialogInterface dialog, int which) {

				  final String opcion = arrayOpciones.get(which);

				  // The same capitalized strings used to build the list are rebuilt here, so the
				  // comparison matches exactly.
				  if (opcion.equals(Utils.capitalize( getString(R.string.textoTransferenciaSaldo)))){
					  buttonTransferirSaldo_Click(null);
				  }else if (opcion.equals(Utils.capitalize( getString(R.string.perfilBotonRecargarSaldo)))){

					  progressDialog.show();
					  // Recharge loads the purchase offers; CargarOpcionesCargaSaldo fills the
					  // spinner and shows panel 7.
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
		try {
		    // Any failure to open the link, such as no app able to view it, is swallowed and the
		    // tap does nothing.
		    startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse(DatosSesion.GetLegalidad_URLPoliticaDeContratacion())));
		} catch (Exception e) {}
	}


	
	public void buttonIntroducirImporte_Click(View button){
		// Reuses the login_recuperar_contrasenya layout as a custom title: its text is hidden, the
		// edit field takes decimal numbers and the icon shows coins. The dialog cannot be
		// cancelled by tapping outside, only with its buttons.
		final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        View tituloPrecioAlerta = LayoutInflater.from(this).inflate(R.layout.login_recuperar_contrasenya, null);
	       
        TextView textoTitulo = (TextView) tituloPrecioAlerta.findViewById(R.id.alert_textView);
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
            		
            		// Double.valueOf accepts only '.', which is why commas were replaced above.
            		// The amount must not exceed saldoACtual. Example: balance 30 and input "12,5"
            		// give 12.5; the slider moves to 12 because intValue truncates and the label
            		// shows 12.5. Input 40 shows the amount-too-high notice and changes nothing;
            		// text that is not a number throws and is only logged.
            		if(Double.valueOf(txt.getText().toString()) <= saldoACtual){
            			 importeTrnasferencia = Double.valueOf(txt.getText().toString());
                		 
                		 barraSaldo.setProgress(Double.valueOf(txt.getText().toString()).intValue());
                		 // Assigned again after setProgress because moving the slider runs the
                		 // listener from buttonTransferirSaldo_Click, which overwrites
                		 // importeTrnasferencia with the whole-number progress; this restores 12.5
                		 // instead of 12 in the example above.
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
 		// onCreateDialog is called directly, so every tap builds a new date picker opened on
 		// today's date rather than the birth date already in the field.
 		onCreateDialog(DATE_PICKER_ID).show();
 	}
 	
 	/**
 	 * DatePicker months count from zero, hence the + 1. Example: 5 March 1990 arrives as 1990, 2,
 	 * 5 and becomes "5/3/1990" before Utils.StringFechaNormalARegional turns it into the regional
 	 * text shown in the birth date field.
 	 */
 	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
 		 
 	    @Override
 	  public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
 			
 			 EditText textoFecha =(EditText) findViewById(R.id.perfil_editTextFechaNacimiento);
 			
 			 textoFecha.setText(Utils.StringFechaNormalARegional(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear));
 		
 	    }
 	};

 	
 	@Override
 	protected Dialog onCreateDialog(int id) {
 	  // Only DATE_PICKER_ID is handled and any other id gets null. The picker uses the light holo
 	  // theme and starts on the current date read from Calendar.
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

    public void buttonCambiarFotografia_Click(View v) {

        // The click handler recognises each option by its text, so the three labels must stay
        // distinct.
        final CharSequence[] items = {getString(R.string.PerfilTextoHacerFoto), getString(R.string.PerfilTextoEscogerDeGaleria), getString(R.string.circuloBotonCancelar)};
        final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
        // Reuses the login_recuperar_contrasenya layout as the title, with its edit field hidden
        // and a gallery icon.
        final View custom = LayoutInflater.from(this).inflate(
                R.layout.login_recuperar_contrasenya,
                null);

        EditText editTextUser = custom.findViewById(R.id.alert_editView);
        TextView textInfo = custom.findViewById(R.id.alert_textView);
        ImageView imageViewIcoImage = custom.findViewById(R.id.alert_imageView);

        editTextUser.setVisibility(View.GONE);
        textInfo.setText(R.string.PerfilTextoCambiarFotoPerfil);
        imageViewIcoImage.setImageResource(R.drawable.icon_gallery);

        builder.setCustomTitle(custom);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getString(R.string.PerfilTextoHacerFoto))) {

                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The temporary file is created only when external storage is mounted;
                        // otherwise captureFile stays null and the cannot-capture error below is
                        // shown.
                        if (captureFile == null) {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                captureFile = new File(getExternalCacheDir() + "/tmp");
                        }

                        if (captureFile != null) {
                            Uri camUri;

                            // A partir de Android 7 la cámara recibe la URI mediante FileProvider
                            if (ContextCompat.checkSelfPermission(ActividadPerfil.this, android.Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED)
                            {
                                // Without camera permission the user is told and the permission is
                                // requested with code 1000; no capture starts on this tap, and
                                // once it is granted a later tap takes the branch below.
                                Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoDebesDarAccesoCamara), getString(R.string.textoNoHayAccesoCamara));
                                ActivityCompat.requestPermissions(ActividadPerfil.this, new String[]{android.Manifest.permission.CAMERA}, 1000);
                            }
                            else{
                                camUri = Uri.fromFile(captureFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                        FileProvider.getUriForFile(ActividadPerfil.this, getPackageName() + ".provider", captureFile) : camUri));
                                // The camera writes the full-size image to captureFile through
                                // EXTRA_OUTPUT, which is why onActivityResult decodes the file
                                // instead of reading the returned intent.
                                startActivityForResult(intent, CAMERA_REQUEST);
                            }

                        } else {
                            Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorNoSePuedeCapturar), "");
                        }

                    } catch (Exception ex) {
                        Log.i("+++", "+++++++++++++++++++++++++++++++++++++++--" + ex);
                    }

                } else if (items[item].equals(getString(R.string.PerfilTextoEscogerDeGaleria))) {
                    try {
                        // Picks an image from the gallery through a chooser with an empty title;
                        // the result comes back under GALLERY_PICTURE.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent, ""),
                                GALLERY_PICTURE
                        );

                    } catch (Exception ex) {
                        Log.i("", "+++++++++++++++++++++++++++++++++++++++--" + ex);
                    }
                } else if (items[item].equals(getString(R.string.circuloBotonCancelar))) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // imageAux stays null when neither branch decodes an image; rotation stays 0 unless the
        // camera file's EXIF data asks for a turn.
        Bitmap imageAux = null;

        int rotation = 0;

        /* Codigo QR */
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            // A cancelled or failed scan does nothing; the whole QR branch returns early, so its
            // results never reach the image handling below.
            if (resultCode != RESULT_OK) {
                return;
            }
            try {
                // The scanned text arrives as the "result" extra and is kept in codigoActual for
                // the dialog listener; a null intent makes this throw, which is only logged.
                codigoActual = data.getStringExtra("result");
                AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
                builder.setTitle(getString(R.string.textoTransferenciaSaldo));
                // The confirmation shows the amount already in importeTrnasferencia, chosen on the
                // transfer panel before the scanner opened.
                builder.setMessage(String.format("\n%s : %s", getString(R.string.perfilTextImporteRecarga), Utils.FormatearPrecioInternalizacion(importeTrnasferencia)));
                builder.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressDialog.show();
                        new CargarTransferirSaldoQR().execute(codigoActual);
                    }
                });
                builder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            catch (Exception ex){
                Log.i("", "+++++++++++++++++++++++++++++++++++++++++++" + ex.toString());
            }
            return;
        }

        /* Cámara o galería */
        try {
            // Cancelled or failed photo results change nothing, and captureFile is then kept for
            // the next capture.
            if (resultCode == RESULT_OK) {
                if (requestCode == CAMERA_REQUEST) {

                    // Reads the image the camera wrote into captureFile; if captureFile is null
                    // this throws into the catch below, which only logs.
                    imageAux = BitmapFactory.decodeFile(captureFile.getAbsolutePath());

                    ExifInterface exif = new ExifInterface(captureFile.getAbsolutePath());
                    // EXIF orientation becomes a rotation angle: ROTATE_90 gives 90, ROTATE_180
                    // gives 180, ROTATE_270 gives -90, which turns the image the same way as 270;
                    // any other value keeps 0.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = -90;

                } else if (requestCode == GALLERY_PICTURE) {
                    // The picked image is decoded straight from its content stream, which is
                    // closed right after; gallery images get no EXIF rotation.
                    Uri imageUri = data.getData();
                    InputStream inputStream =
                            getContentResolver().openInputStream(imageUri);

                    imageAux = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }

                if (imageAux != null) {
                    // The image goes through Utils.resizeImageWithAspectRatio with 240, is turned
                    // by rotation, compressed as JPEG at quality 45 and Base64 encoded, and
                    // Base64.DEFAULT inserts line breaks in the text. The string is kept in
                    // fotografia and in the image view's tag, and the turned bitmap is displayed.
                    Bitmap AuxBitmap = Utils.resizeImageWithAspectRatio(imageAux, 240);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    Bitmap rotationAuxBitmap = RotarBitmap(AuxBitmap, rotation);
                    rotationAuxBitmap.compress(Bitmap.CompressFormat.JPEG, 45, stream);
                    byte[] byteArray = stream.toByteArray();
                    fotografia = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    ImageView image = (ImageView) findViewById(R.id.perfil_imageViewFotografia);
                    image.setImageBitmap(rotationAuxBitmap);
                    image.setTag(fotografia);

                } else {
                    Log.i("++++++", "+++++++++Respuesta galeria++++++++");
                }

                // The temporary file is deleted and cleared only when it exists and can be
                // written; otherwise it stays set and is reused by the next capture.
                if (captureFile != null)
                    if (captureFile.exists() && captureFile.canWrite()) {
                        captureFile.delete();
                        captureFile = null;
                    }
            }
        } catch (Exception ex) {
            Log.i("", "+++++++++++++++++++++++++++++++++++++++++++" + ex.toString());
        }

    }

    public void buttonCerrar_Click(View v) {
        // Hides the privacy button, then loads the local mute flags and the server privacy
        // settings, which show panel 2.
        botonPrivacidad.setVisibility(View.GONE);

        CargarPrivacidad();
    }

    public void buttonSilenciarTodo_Click(View v) {
        CheckBox checkBoxSilenciarTodo = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarTodo);
        CheckBox checkBoxSilenciarPartidas = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarPartidas);
        CheckBox checkBoxSilenciarNoticias = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarNoticias);
        CheckBox checkBoxSilenciarChats = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarChats);
        CheckBox checkBoxSilenciarMensajesDelCentro = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarMensajesDelCentro);

        // Copies the master checkbox state to the four specific ones, so unchecking it also clears
        // them all; each specific box can still be changed on its own afterwards.
        checkBoxSilenciarMensajesDelCentro.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarChats.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarNoticias.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarPartidas.setChecked(checkBoxSilenciarTodo.isChecked());
    }

    @Override
    public void Volver() {

        // Maps the shown panel to where back leads. Sub-panels return to their parent: 4 and 29 to
        // 3, 7 and 12 to 6, 11, 13 and 14 to 10, 16 to 15, 18 and 24 to 17, 20 to 18, 21 to 11.
        // Section panels 1, 3, 6, 10, 17 and 22 finish when saltarPantalla0 is set and otherwise
        // go to 0, as do the remaining and unlisted numbers.
        int ventana = viewFlipper.getDisplayedChild();

        // hazFinishAlVolver wins over every mapping, and panel 0 always leaves the activity.
        if (ventana == 0 || hazFinishAlVolver) {
            customFinishMenuInferior();
        } else if (ventana == 1) {
            if (saltarPantalla0) {
                customFinishMenuInferior();
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        }else if (ventana == 2) {
            viewFlipper.setDisplayedChild(0);
        } else if (ventana == 3 ) {
            if (!saltarPantalla0) {
                viewFlipper.setDisplayedChild(0);
            } else {
                customFinishMenuInferior();
            }
        } else if (ventana == 4) {
            viewFlipper.setDisplayedChild(3);
        } else if (ventana == 6) {
            if (saltarPantalla0) {
                customFinishMenuInferior();
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        } else if (ventana == 8) {
            viewFlipper.setDisplayedChild(0);
        } else if (ventana == 7) {
            viewFlipper.setDisplayedChild(6);
        } else if (ventana == 9) {
            viewFlipper.setDisplayedChild(0);
        } else if (ventana == 10) {
            if (saltarPantalla0) {
                customFinishMenuInferior();
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        }else if (ventana == 11) {
            viewFlipper.setDisplayedChild(10);
        }else if (ventana == 12) {
            viewFlipper.setDisplayedChild(6);
        } else if (ventana == 13) {
            viewFlipper.setDisplayedChild(10);
        }  else if (ventana == 14) {
            viewFlipper.setDisplayedChild(10);
        } else if (ventana == 15) {
            // Back from the bono sale list: to the bono menu when categories were skipped, out of
            // the activity when the home launch opened it, otherwise to the category list on panel
            // 14.
            if (saltarPantallaCategoriasBonosDisponiblesParaVenta) {
                viewFlipper.setDisplayedChild(10);
            }else{
                if (vengoDeLaWebHome) {
                    customFinishMenuInferior();
                }else viewFlipper.setDisplayedChild(14);
            }
        } else if (ventana == 16) {
            viewFlipper.setDisplayedChild(15);
        }else if (ventana == 17) {
            if (saltarPantalla0) {
                customFinishMenuInferior();
            } else {
                viewFlipper.setDisplayedChild(0);
            }
        } else if (ventana == 18) {
            viewFlipper.setDisplayedChild(17);
        }else if (ventana == 19) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 20) {
            viewFlipper.setDisplayedChild(18);
        }
        else if (ventana == 21) {
            viewFlipper.setDisplayedChild(11);
        }
        else if (ventana == 22) {
            if (!saltarPantalla0) {
                viewFlipper.setDisplayedChild(0);
            } else {
                customFinishMenuInferior();
            }
        }
        else if (ventana == 23) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 24) {
            viewFlipper.setDisplayedChild(17);
        }
        else if (ventana == 25) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 26) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 27) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 28) {
            viewFlipper.setDisplayedChild(0);
        }
        else if (ventana == 29) {
            // Panel 29 hosts the WebView for the rating link and the level questionnaire;
            // returning from it reloads the level list so changes made on the web page show up.
            viewFlipper.setDisplayedChild(3);
            progressDialog.show();
            new CargarListadoNiveles().execute();
        }
        else {
            viewFlipper.setDisplayedChild(0);
        }

        // Runs after every branch, even when the activity is finishing, and hides any detail, user
        // switch or account options alert still on screen.
        if (alertaDetalleCargoBancario != null) { alertaDetalleCargoBancario.hide();}
        if (alertaDetalleCargo != null) { alertaDetalleCargo.hide();}
        if (alertaDetalleDeuda != null) { alertaDetalleDeuda.hide();}
        if (alert != null) { alert.hide();}
        if (alertaOpcionesCuentaPerfil != null) {alertaOpcionesCuentaPerfil.hide();}
    }

    //WEB SERVICES ------------------------------------------------------------------

    private Boolean ActualizarInformacionPersonal() {
        // Runs inside ActualizarPerfil.doInBackground and reads every form field to send a full
        // record. With no newly chosen photo, the picture on screen is re-encoded at JPEG quality
        // 100 so the current photo is sent along; if its drawable is not a BitmapDrawable the cast
        // throws, the catch swallows it and fotografia stays empty.
        if (fotografia.equalsIgnoreCase("")){
            try{
                CircleImageView viewaux = (CircleImageView) findViewById(R.id.perfil_imageViewFotografia);

                Bitmap imagenActual = ((BitmapDrawable) viewaux.getDrawable()).getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                imagenActual.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                fotografia = Base64.encodeToString(byteArray, Base64.DEFAULT);
            } catch (Exception error) {
            }
        }

        Spinner spinnerSexo = (Spinner) findViewById(R.id.perfil_spinnerSexo);
        SpinnerItem itemSpiner = (SpinnerItem) spinnerSexo.getSelectedItem();
        // Sends the selected item's id, one of "na", "hombre" or "mujer" as built in onCreate.
        String sexo = itemSpiner.Id().toString();

        EditText editTextFechaNacimiento = (EditText) findViewById(R.id.perfil_editTextFechaNacimiento);
        String sFechaNacimiento = editTextFechaNacimiento.getText().toString();
        Date fechaNacimiento = null;

        SimpleDateFormat df;

        // An empty field sends a null date. Other text is parsed with the session's date format;
        // text that does not parse sends new Date(1, 1, 1, 0, 0, 0), which by that deprecated
        // constructor's rules (year plus 1900, month from zero) is 1 February 1901 at midnight.
        if (!Utils.StringIsNullOrEmpty(sFechaNacimiento)) {
            df = new SimpleDateFormat(DatosSesion.GetInternalizacion_FormatoFecha(), Locale.getDefault());

            try {
                fechaNacimiento = df.parse(sFechaNacimiento);
            } catch (ParseException ex) {
                fechaNacimiento = new Date(1, 1, 1, 0, 0, 0);
            }
        }

        EditText editTextNombre = (EditText) findViewById(R.id.perfil_editTextNombre);
        String nombre = editTextNombre.getText().toString();

        EditText editTextApellido1 = (EditText) findViewById(R.id.perfil_editTextApellido1);
        String apellido1 = editTextApellido1.getText().toString();

        EditText editTextApellido2 = (EditText) findViewById(R.id.perfil_editTextApellido2);
        String apellido2 = editTextApellido2.getText().toString();

        EditText editTextMovil = (EditText) findViewById(R.id.perfil_editTextMovil);
        // A non-empty number gets the selected country's prefix and a space in front; an empty
        // field is sent as "". Example: prefix "+34" and "600111222" give "+34 600111222". The
        // telephone below follows the same rule with the same country.
        String movil = String.format("%s%s",
                                editTextMovil.getText().length() > 0 ? String.format("%s ", paisSeleccionado.getPrefix()) : "",
                                editTextMovil.getText().toString());

        EditText editTextEmail = (EditText) findViewById(R.id.perfil_editTextEmail);
        String email = editTextEmail.getText().toString();

        EditText editTextDomicilio = (EditText) findViewById(R.id.perfil_editTextDomicilio);
        String domicilio = editTextDomicilio.getText().toString();

        EditText editTextTelefono = (EditText) findViewById(R.id.perfil_editTextTelefono);
        String telefono = String.format("%s%s",
                editTextTelefono.getText().length() > 0 ? String.format("%s ", paisSeleccionado.getPrefix()) : "",
                editTextTelefono.getText().toString());

        EditText editTextCp = (EditText) findViewById(R.id.perfil_editTextCp);
        String cp = editTextCp.getText().toString();

        EditText editTextPoblacion = (EditText) findViewById(R.id.perfil_editTextPoblacion);
        String poblacion = editTextPoblacion.getText().toString();

        EditText editTextProvincia = (EditText) findViewById(R.id.perfil_editTextProvincia);
        String provincia = editTextProvincia.getText().toString();

        try {
            // Returns the service's answer; an Excepcion becomes false, which ActualizarPerfil
            // reports as a failed update.
            return ServicioCuenta.ActualizarInformacionPersonal(fotografia, nombre, apellido1, apellido2, movil, email, sexo, fechaNacimiento, domicilio, cp, poblacion, provincia, telefono, this);
        } catch (Excepcion ex) {
            return false;
        }
    }

    private Boolean ActualizarInformacionPrivacidad() {
        // The local mute flags are written first with apply, so they persist even when the server
        // call then fails. When privacy was never loaded the whole method is skipped and returns
        // true.
        if (privacidadCargada) {
            sP = getSharedPreferences("data", MODE_PRIVATE);
            SharedPreferences.Editor edit = sP.edit();

            String mostrarPerfil = null;
            Boolean permitirLocalizar;
            Boolean mostrarNombre;
            Boolean mostrarCiudad;
            Boolean mostrarEmail;
            Boolean mostrarMovil;
            Boolean autorizaInformacionComercial;
            Boolean autorizaUsoImagen;
            Boolean noDeseoRecibirComunicacionesViaEmail;
            Boolean noDeseoRecibirComunicacionesViaSMS;

            CheckBox checkBoxSilenciarTodo = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarTodo);
            if(checkBoxSilenciarTodo.isChecked()){
                edit.putBoolean("silenciarTodos", true);
            }else edit.putBoolean("silenciarTodos", false);
            CheckBox checkBoxSilenciarPartidas = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarPartidas);
            if(checkBoxSilenciarPartidas.isChecked()){
                edit.putBoolean("silenciarPartidas", true);
            }else edit.putBoolean("silenciarPartidas", false);
            CheckBox checkBoxSilenciarNoticias = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarNoticias);
            if(checkBoxSilenciarNoticias.isChecked()){
                edit.putBoolean("silenciarNoticias", true);
            }else edit.putBoolean("silenciarNoticias", false);
            CheckBox checkBoxSilenciarChats = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarChats);
            if(checkBoxSilenciarChats.isChecked()){
                edit.putBoolean("silenciarChats", true);
            }else edit.putBoolean("silenciarChats", false);
            CheckBox checkBoxSilenciarMensajesDelCentro = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarMensajesDelCentro);
            if(checkBoxSilenciarMensajesDelCentro.isChecked()){
                edit.putBoolean("silenciarCentro", true);
            }else edit.putBoolean("silenciarCentro", false);
            edit.apply();


            RadioGroup Grupo = (RadioGroup) findViewById(R.id.perfil_segmentedGroup_mostrarPerfil);

            int id = Grupo.getCheckedRadioButtonId();
            View boton = findViewById(id);
            int tab = Grupo.indexOfChild(boton);

            if (tab == 1) {
                mostrarPerfil = "todos";
            } else if (tab == 2) {
                mostrarPerfil = "amigos";
            } else mostrarPerfil = "nadie";

            CheckBox checkBoxPermitirLocalizarEnBusquedas = (CheckBox) findViewById(R.id.perfil_checkBoxPermitirLocalizarEnBusquedas);
            permitirLocalizar = checkBoxPermitirLocalizarEnBusquedas.isChecked();

            CheckBox checkBoxMostrarNombre = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarNombre);
            mostrarNombre = checkBoxMostrarNombre.isChecked();

            CheckBox checkBoxMostrarCiudad = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarCiudad);
            mostrarCiudad = checkBoxMostrarCiudad.isChecked();

            CheckBox checkBoxMostrarEmail = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarEmail);
            mostrarEmail = checkBoxMostrarEmail.isChecked();

            CheckBox checkBoxMostrarMovil = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarMovil);
            mostrarMovil = checkBoxMostrarMovil.isChecked();

            CheckBox checkBoxAutorizaEnvioInformacionComercial = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaEnvioInformacionComercial);
            autorizaInformacionComercial = checkBoxAutorizaEnvioInformacionComercial.isChecked();

            CheckBox checkBoxAutorizaUsoImagen = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaUsoImagen);
            autorizaUsoImagen = checkBoxAutorizaUsoImagen.isChecked();

            CheckBox checkBoxNoDeseoRecibirComunicacionesViaEmail = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaEmail);
            noDeseoRecibirComunicacionesViaEmail = checkBoxNoDeseoRecibirComunicacionesViaEmail.isChecked();

            CheckBox checkBoxNoDeseoRecibirComunicacionesViaSms = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaSms);
            noDeseoRecibirComunicacionesViaSMS = checkBoxNoDeseoRecibirComunicacionesViaSms.isChecked();

            try {
                // An Excepcion from the service becomes false; the mute preferences written above
                // stay saved.
                return ServicioCuenta.ModificarInformacionPrivacidad(mostrarPerfil, permitirLocalizar, mostrarNombre, mostrarCiudad, mostrarEmail, mostrarMovil, autorizaInformacionComercial, autorizaUsoImagen, noDeseoRecibirComunicacionesViaEmail, noDeseoRecibirComunicacionesViaSMS, this);
            } catch (Excepcion ex) {
                return false;
            }
        } else return true;
    }

	// region Inner Classes

	private class CargarActualizarDisponibilidad extends SimpleAsyncTask<Void, Void, Boolean>
	{
		@Override
		protected final Boolean doInBackground(Void... params)
		{
			try {
				return ActualizarDisponibilidad();
			} catch (NumberFormatException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Null and false both show the same update failure notice.
			if (result != null && result)
			{
				Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
			}
			else
			{
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorActualizarDatosPerfil), "");
			}

			progressDialog.dismiss();
		}
	}

	// endregion

	// region Event Handlers

	public void imageButtonInfoNivel_Click(View v)
	{
		// The level id comes from the tapped view's tag when it has one, otherwise from the level
		// spinner's selected item; it is parsed as an integer and any failure there is swallowed.
		// The task opens the level description in ActividadWeb.
		Spinner spinnerNivel = (Spinner) findViewById(R.id.perfil_spinnerNivel);

		try
		{
			progressDialog.show();

			String idNivel = v.getTag() == null ? ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetIdOValor() : (String) v.getTag();

			new CargarObtenerInfoNivel().execute(Integer.parseInt(idNivel));
		}
		catch (Exception e){}
	}

	public void MenuBonoItemClick(View v)
	{
		// The menu item's tag is parsed as its index: 0 lists the client's bonos, 1 their
		// movements, 2 the bono categories for sale.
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
		// Same scheme for fees: 0 lists active fees, 1 previous fees, 2 fees for sale with an
		// empty search text.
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

		// ActualizarNivel reads the chosen level and position from the spinners and then reloads
		// the level list, whose task dismisses this progress dialog.
		progressDialog.show();

		new ActualizarNivel().execute();
	}

	public void buttonElegirHora_Click(final View buttonElegirHora){
		// Opens a time picker starting near the current time, rounded by CustomTimePickerDialog
		// after adding its INTERVALO to the minutes, in 24-hour mode when the session format asks
		// for it. The pick is stored in the button's tag as a Date built from fixed date arguments
		// with the chosen hour and minute, and shown on the button in the regional time format.
		CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(ActividadPerfil.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				Date date = new Date(1,1,1, selectedHour, selectedMinute, 0);
				buttonElegirHora.setTag(date);
				((Button)buttonElegirHora).setText(Utils.StringHoraNormalARegional(Utils.FormateaHora(date)));
			}
		}, CustomTimePickerDialog.getRoundedHour(new Date().getHours()), CustomTimePickerDialog.getRoundedMinute(new Date().getMinutes()+ CustomTimePickerDialog.INTERVALO), DatosSesion.GetInternalizacion_FormatoHora24());
		mTimePicker.show();
	}

	/**
	 * This is called from doInBackground. Only Excepcion from the service becomes false. A
	 * non-numeric notice value (an empty field) makes parseInt throw NumberFormatException, which
	 * the task turns into false.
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
		// Times are read back from the button labels through Utils.StringHoraRegionalANormal, so
		// the labels written by CargarInformacionDsiponibilidad or buttonElegirHora_Click are what
		// gets sent; the notice field must parse as an integer.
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
		// When no contract policy URL is configured no acceptance is needed; otherwise the
		// contract checkbox must be ticked. buttonSuscribirCuota_Click and buttonCargarBono_Click
		// apply the same rule with their own checkboxes.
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
			// The fee comes from the button's tag, which CargarObtenerDetalleCuota sets only for a
			// fee that can be renewed; renewal sends its id, type and renewal date.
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
			// The bono to buy is taken from the tapped view's tag and its id is passed to
			// CargarUriCarroCompraBono.
			RegistroOpcionCompraBono op = (RegistroOpcionCompraBono) v.getTag();

			new CargarUriCarroCompraBono().execute(op.getIdBono());
		} else {
			Utils.MostrarAlertaAviso(this, getString(R.string.textoDebesAceptarCondicionesDeUso), "");
		}
	}

	protected void MostrarAlerta(String texto) {
		// Plain message dialog with a single OK button; the payment WebView clients use it to
		// report the result page.
		AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
		builder.setMessage(texto);
		builder.setPositiveButton(R.string.textoBotonOk, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void CambiarPassword(){
		// Asks for the new password twice in the reused login_recuperar_contrasenya layout, with
		// the second field made visible. The dialog cannot be cancelled by tapping outside; the
		// send button starts the request only when the checks below pass.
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

		builder.setCancelable(false);
		builder.setCustomTitle(dialogEntrada);
		builder.setPositiveButton(getText(R.string.registroBotonEnviar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both fields must match and the first must not be empty. Example: "abc" and "abc"
				// are sent; "" and "" fail the length check; "abc" and "abd" fail the comparison
				// and show the mismatch notice.
				if(editTextPass.getText().toString().length() > 0
						&& editTextPass.getText().toString().equals(editTextPass2.getText().toString())){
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

	private void esconderTeclado(){
		// Hides the soft keyboard for whichever view holds focus; with no focused view, or on any
		// error, it does nothing.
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
		// Shows the transfer panel with a slider from 0 to the whole part of the balance. Example:
		// saldoACtual 25.80 gives a maximum of 25, so the slider alone cannot choose cents; the
		// typed-amount dialog can.
		viewFlipper.setDisplayedChild(12);
		((TextView) findViewById(R.id.perfil_textViewImporte)).setText(Utils.FormatearPrecioInternalizacion(1.0));
		SeekBar seekBarSaldo = ((SeekBar) findViewById(R.id.perfil_seekBarSaldo));
		seekBarSaldo.setMax((int) saldoACtual);
		seekBarSaldo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				((TextView) findViewById(R.id.perfil_textViewImporte)).setText(Utils.FormatearPrecioInternalizacion(seekBar.getProgress()));
				// Each slider move sets the transfer amount to the whole progress value; 0
				// disables and dims both the friend and QR transfer buttons, any other value
				// enables them.
				importeTrnasferencia = seekBar.getProgress();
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

		// Ends on progress 0 so a reopened panel starts from zero; if the previous progress was
		// not 0 the listener runs and disables both transfer buttons.
		seekBarSaldo.incrementProgressBy(1);
		seekBarSaldo.setProgress(0);
	}

	public void buttonTransferirSaldoCirculo_Click(View v){
		progressDialog.show();
		// Loads the friend circle; picking a friend and confirming transfers importeTrnasferencia
		// to that friend.
		new CargarListado().execute();
	}

	public void buttonTransferirSaldoQR_Click(View v){
		// The scanner's result comes back to onActivityResult under REQUEST_CODE_QR_SCAN, which
		// asks to confirm the amount before transferring.
		Intent myIntent = new Intent(ActividadPerfil.this, ActividadQrReader.class);
		startActivityForResult(myIntent, REQUEST_CODE_QR_SCAN);
	}


	private void CargarSeccionSwitch()
	{
		RelativeLayout relativeLayoutFotografiaSwitch = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutFotografiaSwitch);
		RelativeLayout relativeLayoutIconoSwitch = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutIconoSwitch);
		CircleImageView imageViewFotografiaSwitch = (CircleImageView) findViewById(R.id.perfil_imageViewFotografiaSwitch);
		TextView textViewNombreSwitch = (TextView) findViewById(R.id.perfil_textViewNombreSwitch);
		TextView textViewRelacionSwitch = (TextView) findViewById(R.id.perfil_textViewRelacionSwitch);
		LinearLayout linearLayoutButtonSwitch = (LinearLayout) findViewById(R.id.perfil_linearLayoutButtonSwitch);

		// Switch controls and the relation text appear only when profile switching is available
		// for the session.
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
		// Relation label: the "you" text when the selected client is the logged-in one, otherwise
		// the stored relation, or "---" when none is stored.
		if(DatosSesion.GetIdClienteSeleccionado() == DatosSesion.GetIdCliente()) {
			textViewRelacionSwitch.setText(getString(R.string.textoTu));
		}
		else{
			if (DatosSesion.GetUserRelacionSeleccionado().isEmpty()) {
				textViewRelacionSwitch.setText("---");
			} else {
				textViewRelacionSwitch.setText(DatosSesion.GetUserRelacionSeleccionado());
			}
		}
		// A generated avatar from the name is shown first and replaced by the downloaded image
		// only when the selected client has an image id above 0.
		imageViewFotografiaSwitch.setImageBitmap(Utils.ObtenerAvatar(ActividadPerfil.this, DatosSesion.GetNombreUsuarioSeleccionado()));
		if(DatosSesion.GetImagenIdClienteSeleccionado() > 0) {
			Utils.DescargarImagen(imageViewFotografiaSwitch, DatosSesion.GetImagenIdClienteSeleccionado(), ActividadPerfil.this);
		}
	}

	private void CargarMenu() {
		// Grid entries depend on session flags; the account entry is the only unconditional one,
		// and the personal data entry needs the selected client to be the logged-in one. Because
		// positions shift with the flags, the click handler recognises entries by their text.
		final List<ItemMenuLateral> entradas = new ArrayList<ItemMenuLateral>();
		entradas.add(new ItemMenuLateral(this.getString(R.string.textoCuenta), "icono_avatar_opciones"));
		if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.perfilMEnuSaldo), "icon_moneda"));
		}
		if (DatosSesion.GetDisponiblePerfilSeccionNiveles()) {
			entradas.add(new ItemMenuLateral(this.getString(R.string.partidasTextoNiveles), "icono_levels"));
		}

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
			// The debts label is the session's custom text when one is set, otherwise the default
			// string; the click handler rebuilds the same expression to recognise the entry.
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
		// Three columns; MatrizClases turns each entry's text and icon name into a grid cell.
		view.setNumColumns(3);
		view.setAdapter(new MatrizClases(this, entradas));

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final String texto = entradas.get(position).getTexto();
				if (texto.equals(ActividadPerfil.this.getString(R.string.perfilMEnuSaldo))) {
					// The balance entry repeats the availability check and loads the balance,
					// which then shows panel 6.
					if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo()) {
						ActividadPerfil.this.progressDialog.show();
						new CargarObetenerSaldoActual().execute();
					}
				} else if (texto.equals(ActividadPerfil.this.getString(R.string.perfilTextCuotas))) {
					// Fee and bono entries only switch panels, showing their buy entry when
					// purchase is enabled; their lists load from the sub-menu items.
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
					ActividadPerfil.this.sP = getSharedPreferences("data", MODE_PRIVATE);
					final SharedPreferences.Editor editor = ActividadPerfil.this.sP.edit();
					editor.putBoolean("volver_a_generica", true);
					editor.apply();
					final Intent intent = new Intent(getApplicationContext(), ActividadPrincipal.class);
					startActivity(intent);
				} else if (texto.equals("Escanear QR")) {
					final Intent intent = new Intent(getApplicationContext(), ActividadQrReader.class);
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
							// Each account option is recognised by its text; the personal data
							// option also requires the selected client to be the logged-in one, as
							// in the grid.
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
								// Personal data opened from the menu clears saltarPantalla0 so
								// back returns to panel 0 instead of closing.
								ActividadPerfil.this.viewFlipper.setDisplayedChild(1);
								ActividadPerfil.this.progressDialog.show();
								ActividadPerfil.this.saltarPantalla0 = false;
								new CargarInformacionPersonal().execute();

							} else if (opcion.equals(getString(R.string.perfilTextCambiarContrasenya))) {
								CambiarPassword();

							} else if (opcion.equals(getString(R.string.PerfilTextoMediosDePAgo))) {
								ActividadPerfil.this.progressDialog.show();
								new CargarObtenerTarjetasCliente().execute();

							} else if (opcion.equals(getString(R.string.menuTextoDarseDeBaja))) {
								// Account removal asks for confirmation first; only OK starts
								// CargarAnularCuentaUsuario.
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

					// The alert is kept in alertaOpcionesCuentaPerfil so Volver can hide it.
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
		// The offer selected in the spinner filled by CargarOpcionesCargaSaldo goes to the cart
		// task, which opens the payment page.
		RegistroOpcionCompraSaldo opcionSaldoSeleccionada = (RegistroOpcionCompraSaldo)((Spinner) findViewById(R.id.perfil_spinnerOpcionesCompraSaldo)).getSelectedItem();
		new CargarUriCarroCompraSaldo().execute(opcionSaldoSeleccionada);
	}

	private void irUrlRating() {

		// The external rating link must be longer than three characters, otherwise linking is
		// refused with a notice. The page loads on panel 29 with JavaScript and DOM storage on; a
		// URL that cannot be parsed when a page starts, or a load error, shows an error and goes
		// back, and back from panel 29 reloads the levels.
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
			viewFlipper.setDisplayedChild(29);
			webview.loadUrl(nivelSeleccionado.getSistemaExternoRatingUrlEnlacePerfil());

		} else {
			Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.perfilTextNoSePuedeVincular) , "");
		}
	}

	public void editarNivel_Click(View v) {
		// With level editing allowed, the sport's fields are copied and its sheet loaded, which
		// chains to the level and position lists and panel 4. Without it, the web questionnaire
		// opens only when the client has no level registered for the sport, a questionnaire exists
		// and its URL is longer than three characters; otherwise a cannot-modify notice is shown.
		if (nivelSeleccionado == null)
			return;
		if (DatosSesion.GetPuedeModificarNiveles()) {

			id_deporte_seleccionado = nivelSeleccionado.GetId_Deporte();
			nombre_deporte_seleccionado = nivelSeleccionado.GetNombreDeporte();
			nivel_seleccionado = nivelSeleccionado.GetNivel();
			posicion_seleccionada = nivelSeleccionado.GetPosicion();
			progressDialog.show();
			new CargarObtenerFichaNivelDeporte().execute(id_deporte_seleccionado);
		} else {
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
						// pagina stays "" when the URL cannot be parsed, so the check below then
						// fails; reaching Confirm.aspx shows success and calls Volver, which
						// reloads the levels.
						String pagina = "";
						try {
							final URL uri = new URL(url);
							final String[] aux = uri.getPath().split("/");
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
		// Picking another user replaces the selected user in the session, marks the main menu for
		// refresh, and refreshes the grid adapter, the header and the profile tab image.
		alert = new AlertaCambioUsuario(ActividadPerfil.this, (ActividadPerfil.this), new AlertaCambioUsuarioDelegate() {

			@Override
			public void onBotonCancelarAlertaCambioUsuarioDelegateClick() {
				Log.i("+++++", "+++++++Cancelado");
			}

			@Override
			public void onBotonSeleccionAlertaCambioUsuarioDelegateClick( RegistroListadoAmigo amigo) {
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
		final TextView imageView_bandera_movil = findViewById(R.id.perfil_imageViewMovilBandera);
		final TextView textViewTelefonoPrefijo = findViewById(R.id.perfil_textViewTelefonoPrefijo);
		final TextView imageView_bandera_telefono = findViewById(R.id.perfil_imageViewTelefonoBandera);
		// Mobile and telephone share the one selected country; both flags are shown as text in
		// TextViews.
		textViewMovilPrefijo.setText(paisSeleccionado.getPrefix());
		imageView_bandera_movil.setText(paisSeleccionado.getFlag());
		textViewTelefonoPrefijo.setText( paisSeleccionado.getPrefix());
		imageView_bandera_telefono.setText(paisSeleccionado.getFlag());
	}

    /* Tarea asincrona para obtener las cuotas disponibles para ventas */
    private class CargarObtenerCuotasDisponiblesParaVenta extends SimpleAsyncTask<String,Void,List<RegistroListadoCuotasParaVenta>> {
        /**
         * Starts as ERROR_DESCONOCIDO; a caught Excepcion replaces it so the alert shows that
         * error's message.
         */
        private int error = Excepcion.ERROR_DESCONOCIDO;

        /**
         * Sends an empty first argument and the search text, which comes from the launch extra,
         * the sale search box or MenuCuotaItemClick.
         */
        protected List<RegistroListadoCuotasParaVenta> doInBackground(String... params) {
            try {
                List<RegistroListadoCuotasParaVenta> cuotas = ServicioCuenta.ObtenerCuotasDisponiblesParaVenta("", params[0], ActividadPerfil.this);
                return cuotas;
            } catch (Excepcion e) {
                this.error = e.getError();
            }
            return null;
        }

        protected void onPostExecute(final List<RegistroListadoCuotasParaVenta> cuotas) {
            // Panel 24 is shown even when the call failed, with the error alert over it.
            viewFlipper.setDisplayedChild(24);
            if(cuotas != null) {
                ListView listaCuotas = (ListView) findViewById(R.id.cuotas_listViewCuotasVenta);

                listaCuotas.setAdapter(new ListadoCuotasNuevas(ActividadPerfil.this, cuotas));
                listaCuotas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Tapping a fee opens its details; the pay button there opens payment
                        // options built from the fee amount, and any method picked starts the cart
                        // request for a new fee with that fee's identifier and type.
                        RegistroListadoCuotasParaVenta cuota = cuotas.get(position);

                        new AlertaInformacionAltaCuota(ActividadPerfil.this, cuota.getIdentificador(), cuota.getTipo(), new OnBottonPagarCuotaInformacionAltaCuota() {
                            @Override
                            public void onBoton_Click(String identificadorCuota, String tipoCuota) {
                                OpcionesDePago opcionesDePago = new OpcionesDePago(false, false, cuota.getImporte(), cuota.getImporte(), false, true, false, false, false, new ArrayList<>());
                                new AlertaOpcionesPago(ActividadPerfil.this, opcionesDePago, false, new AlertaOpcionesPagoDelegate() {
                                    @Override
                                    public void onBotonSeleccion_AlertaOpcionesPago_Click(int metodoPagoSeleccionado) {
                                        progressDialog.show();
                                        new CargarObtenerUriCarroCompraCuotaNueva(cuota.getIdentificador(), cuota.getTipo()).execute();
                                    }

                                    @Override
                                    public void onBotonCancelar_AlertaOpcionesPago_Click() {}

                                    @Override
                                    public void onCheckBox_AlertaOpcionesPago_Click(boolean isChecked) {}}).show();
                            }});
                    }
                }
                );
            }
            else{
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(this.error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /* Tarea asincrona para recuperar la información personal*/
    private class CargarInformacionPersonal extends SimpleAsyncTask<Void, Void, FichaInformacionPersonal> {
        /**
         * Loads the personal data sheet. Right after a save (static flag set) it refreshes the
         * session and goes back; otherwise it fills and locks the form fields; on failure it
         * closes the activity.
         */
        private int error = Excepcion.ERROR_DESCONOCIDO;

        protected FichaInformacionPersonal doInBackground(Void... params) {
            try {
                FichaInformacionPersonal fichaInformacionPersonal = ServicioCuenta.ObtenerFichaInformacionPersonal(ActividadPerfil.this);
                return fichaInformacionPersonal;
            } catch (Excepcion e) {
                this.error = e.getError();
            }
            return null;
        }

        protected void onPostExecute(FichaInformacionPersonal registroFichaInformacionPersonal) {
             // Dismissed first because every branch below either fills the form, goes back or
             // closes the activity.
             progressDialog.dismiss();

            // After a successful save the session name is rebuilt as "Nombre Apellido1 Apellido2"
            // with the new image id, header and profile tab are refreshed, and Volver leaves the
            // form instead of refilling it.
            if(iniciarDatosSessionPorDatosCambiados && registroFichaInformacionPersonal != null) {
                iniciarDatosSessionPorDatosCambiados = false;
                // Actualización datos sesión
                DatosSesion.iniciarDatosSesionSeleccionado(registroFichaInformacionPersonal.GetNombre() + " " + registroFichaInformacionPersonal.GetApellido1() + " " + registroFichaInformacionPersonal.GetApellido2(),
                        DatosSesion.GetCodClienteSeleccionado(), DatosSesion.GetIdClienteSeleccionado(), registroFichaInformacionPersonal.GetIdImagen());

                //Recargar la seccion y la imagen de la pestaña de perfil
                CargarSeccionSwitch();
                Utils.CambiarImagenTituloTabPerfil(ActividadPerfil.this);
                Volver();

            }
            else if(registroFichaInformacionPersonal != null) {

                // The country comes from the mobile number, or from the telephone when there is no
                // mobile; both numbers are then cut to their local part by
                // Config.getSufijoTelefono. Saving puts the selected prefix back, so the prefix
                // shows only in its separate label.
                String numeroTelefono = registroFichaInformacionPersonal.GetMovil();
                if (registroFichaInformacionPersonal.GetMovil().length() == 0)
                    numeroTelefono = registroFichaInformacionPersonal.GetTelefono();

                paisSeleccionado = Config.getPais(ActividadPerfil.this,numeroTelefono);
                registroFichaInformacionPersonal.setMovil(Config.getSufijoTelefono(ActividadPerfil.this,registroFichaInformacionPersonal.GetMovil()));
                registroFichaInformacionPersonal.setTelefono(Config.getSufijoTelefono(ActividadPerfil.this,registroFichaInformacionPersonal.GetTelefono()));
                cargarBanderasYPrefijos();

                Button boton_capturarFoto = (Button) findViewById(R.id.perfil_buttonCapturarFotografia);
                // The photo capture button shows only when the photo may be changed.
                if (registroFichaInformacionPersonal.GetPuedeModificarFotografia())
                    boton_capturarFoto.setVisibility(View.VISIBLE);
                else
                    boton_capturarFoto.setVisibility(View.GONE);

              LinearLayout linearNombre = (LinearLayout)findViewById(R.id.perfil_LinearLayoutNombre);
              LinearLayout linearApellido1 = (LinearLayout)findViewById(R.id.perfil_LinearLayoutApellido1);
              LinearLayout linearApellido2 = (LinearLayout)findViewById(R.id.perfil_LinearLayoutApellido2);
              LinearLayout linearSexo = (LinearLayout)findViewById(R.id.perfil_LinearLayoutSexo);
              LinearLayout linearFechaNacimiento=(LinearLayout)findViewById(R.id.perfil_LinearLayoutFechaNacimiento);
              LinearLayout linearMovil = (LinearLayout)findViewById(R.id.perfil_LinearLayoutMovil);
              LinearLayout linearEmail = (LinearLayout)findViewById(R.id.perfil_LinearLayoutEmail);
              LinearLayout linearDomicilio =  (LinearLayout)findViewById(R.id.perfil_LinearLayoutDomicilio);
              LinearLayout linearTelefono = (LinearLayout)findViewById(R.id.perfil_LinearLayoutTelefono);
              LinearLayout linearCp = (LinearLayout)findViewById(R.id.perfil_LinearLayoutCp);
              LinearLayout linearPoblacion = (LinearLayout)findViewById(R.id.perfil_LinearLayoutPoblacion);
              LinearLayout linearProvincia = (LinearLayout)findViewById(R.id.perfil_LinearLayoutProvincia);
              RelativeLayout linearLayoutFondoBoton =(RelativeLayout)findViewById(R.id.perfil_linearLayout_fondo_botonActualizar);

                ImageView perfil_imageViewIconoCamara =(ImageView) findViewById(R.id.perfil_imageViewIconoCamara);
                ImageView perfil_imageViewFotografia = (ImageView) findViewById(R.id.perfil_imageViewFotografia);


                // Camera hint icon only when the photo may be changed and there is no image yet;
                // when it may not be changed and there is no image, a generated avatar from the
                // name and first surname is shown instead.
                if(registroFichaInformacionPersonal.GetPuedeModificarFotografia() && registroFichaInformacionPersonal.GetIdImagen()==0) {
                  perfil_imageViewIconoCamara.setVisibility(View.VISIBLE);
                }else{
                  perfil_imageViewIconoCamara.setVisibility(View.GONE);
                  if(!registroFichaInformacionPersonal.GetPuedeModificarFotografia() && registroFichaInformacionPersonal.GetIdImagen()==0) {
                    //Si no podemos modificar la fotografia y no tiene imagen aplicar bitmap
                    Bitmap bitmap = Utils.ObtenerAvatar(ActividadPerfil.this,registroFichaInformacionPersonal.GetNombre() + " " + registroFichaInformacionPersonal.GetApellido1());
                    perfil_imageViewFotografia.setImageBitmap(bitmap);
                  }
                }

              // With neither data nor photo editable the update button area is hidden.
              if(!registroFichaInformacionPersonal.GetPuedeModificarDatos() && !registroFichaInformacionPersonal.GetPuedeModificarFotografia()){
                linearLayoutFondoBoton.setVisibility(View.GONE);
              }


              TextView textViewCodigoUsuario = (TextView)findViewById(R.id.perfil_textViewCodigoUsuario);
                if(!registroFichaInformacionPersonal.GetCodigo().isEmpty())
                 textViewCodigoUsuario.setText(registroFichaInformacionPersonal.GetCodigo());

              TextView textViewDniUsuario = (TextView)findViewById(R.id.perfil_textViewDniUsuario);
                if(!registroFichaInformacionPersonal.GetIdent().isEmpty())
                 textViewDniUsuario.setText(registroFichaInformacionPersonal.GetIdent());



                // Rule for each field below: when the field's own permission or the general data
                // permission is missing, an empty value hides the whole row and a filled value is
                // shown disabled. Example: a locked, empty province hides its row; a locked
                // province with text stays visible but dimmed.
                if(!registroFichaInformacionPersonal.GetPuedeModificarPoblacion() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetPoblacion().isEmpty())
                        linearPoblacion.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextPoblacion));
                }

                if(!registroFichaInformacionPersonal.GetPuedeModificarCp() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if (registroFichaInformacionPersonal.GetCp().isEmpty())
                        linearCp.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextCp));
                }

                if(!registroFichaInformacionPersonal.GetPuedeModificarNombre() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetNombre().isEmpty())
                        linearNombre.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextNombre));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarApellido1() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetApellido1().isEmpty())
                        linearApellido1.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextApellido1));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarApellido2() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetApellido2().isEmpty())
                        linearApellido2.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextApellido2));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarSexo() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetSexo().isEmpty())
                        linearSexo.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_spinnerSexo));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarFechaNacimiento() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.StrGetFechaNacimiento().isEmpty())
                        linearFechaNacimiento.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextFechaNacimiento));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarMovil() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetMovil().isEmpty())
                        linearMovil.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextMovil));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarEmail() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetEmail().isEmpty())
                        linearEmail.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextEmail));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarDomicilio() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetDomicilio().isEmpty())
                        linearDomicilio.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextDomicilio));
                }
                if(!registroFichaInformacionPersonal.GetPuedeModificarTelefono() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                    if(registroFichaInformacionPersonal.GetTelefono().isEmpty())
                        linearTelefono.setVisibility(View.GONE);
                    else
                        desactivarView(findViewById(R.id.perfil_editTextTelefono));
                }

                if(!registroFichaInformacionPersonal.GetPuedeModificarProvincia() || !registroFichaInformacionPersonal.GetPuedeModificarDatos()){
                   if(registroFichaInformacionPersonal.GetProvincia().isEmpty())
                        linearProvincia.setVisibility(View.GONE);
                    else
                       desactivarView(findViewById(R.id.perfil_editTextProvincia));
                }





                EditText editTextNombre = (EditText)findViewById(R.id.perfil_editTextNombre);
                editTextNombre.setInputType(524528);


                // Values equal to the text "null" count as absent and leave the field as it was.
                if(!registroFichaInformacionPersonal.GetNombre().equals("null"))
                    editTextNombre.setText(registroFichaInformacionPersonal.GetNombre());

                EditText editTextApellido1 = (EditText)findViewById(R.id.perfil_editTextApellido1);
                editTextApellido1.setInputType(524528);

                if(!registroFichaInformacionPersonal.GetApellido1().equals("null"))
                    editTextApellido1.setText(registroFichaInformacionPersonal.GetApellido1());

                EditText editTextApellido2 = (EditText)findViewById(R.id.perfil_editTextApellido2);
                editTextApellido2.setInputType(524528);
                if(!registroFichaInformacionPersonal.GetApellido2().equals("null"))
                    editTextApellido2.setText(registroFichaInformacionPersonal.GetApellido2());


                          // When the second surname row is hidden, the first surname label changes
                          // to the generic surname text with a group icon.
                          if((!registroFichaInformacionPersonal.GetPuedeModificarApellido2() || !registroFichaInformacionPersonal.GetPuedeModificarDatos())
                                      && registroFichaInformacionPersonal.GetApellido2().isEmpty()){
                                              TextView tvApellidos = (TextView)findViewById(R.id.perfil_textViewApellido1);
                                              ImageView ivApellidos = (ImageView)findViewById(R.id.perfil_imageViewApellido1);
                                                tvApellidos.setText(getString(R.string.perfilTextoApellido));
                                                ivApellidos.setImageResource(R.drawable.icon_users);
                          }


                Spinner spinnerSexo = (Spinner)findViewById(R.id.perfil_spinnerSexo);
                // Spinner position from the stored sex: "hombre" 1, "mujer" 2, anything else 0,
                // matching the item order built in onCreate.
                int sexo =0;
                if(registroFichaInformacionPersonal.GetSexo().equals("hombre"))
                    sexo=1;
                else if(registroFichaInformacionPersonal.GetSexo().equals("mujer"))
                    sexo=2;

                spinnerSexo.setSelection(sexo);


                EditText editTextFechaNacimiento = (EditText)findViewById(R.id.perfil_editTextFechaNacimiento);
                editTextFechaNacimiento.setInputType(524432);

                if(!registroFichaInformacionPersonal.StrGetFechaNacimiento().equals("null"))
                    editTextFechaNacimiento.setText(Utils.StringFechaNormalARegional(registroFichaInformacionPersonal.StrGetFechaNacimiento()));

                EditText editTextMovil = (EditText)findViewById(R.id.perfil_editTextMovil);
                editTextMovil.setInputType(524432);
                // Digits only, so the country prefix cannot be typed into the number; it comes
                // from paisSeleccionado.
                editTextMovil.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                if(!registroFichaInformacionPersonal.GetMovil().equals("null"))
                    editTextMovil.setText(registroFichaInformacionPersonal.GetMovil());

                EditText editTextEmail = (EditText)findViewById(R.id.perfil_editTextEmail);
                editTextEmail.setInputType(524496);
                if(!registroFichaInformacionPersonal.GetEmail().equals("null"))
                    editTextEmail.setText(registroFichaInformacionPersonal.GetEmail());

                EditText editTextDomicilio = (EditText)findViewById(R.id.perfil_editTextDomicilio);
                editTextDomicilio.setInputType(524528);
                if(!registroFichaInformacionPersonal.GetDomicilio().equals("null"))
                    editTextDomicilio.setText(registroFichaInformacionPersonal.GetDomicilio());

                EditText editTextTelefono = (EditText)findViewById(R.id.perfil_editTextTelefono);
                editTextTelefono.setInputType(524432);
                editTextTelefono.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                if(!registroFichaInformacionPersonal.GetTelefono().equals("null"))
                    editTextTelefono.setText(registroFichaInformacionPersonal.GetTelefono());

                EditText editTextCp = (EditText)findViewById(R.id.perfil_editTextCp);
                editTextCp.setInputType(524434);
                if(!registroFichaInformacionPersonal.GetCp().equals("null"))
                    editTextCp.setText(registroFichaInformacionPersonal.GetCp());

                EditText editTextPoblacion = (EditText)findViewById(R.id.perfil_editTextPoblacion);
                editTextPoblacion.setInputType(524528);
                if(!registroFichaInformacionPersonal.GetPoblacion().equals("null"))
                    editTextPoblacion.setText(registroFichaInformacionPersonal.GetPoblacion());

                EditText editTextProvincia = (EditText)findViewById(R.id.perfil_editTextProvincia);
                editTextProvincia.setInputType(524432);
                if(!registroFichaInformacionPersonal.GetProvincia().equals("null"))
                    editTextProvincia.setText(registroFichaInformacionPersonal.GetProvincia());


                // Downloads the photo by its image id into the profile image view, after the
                // avatar fallback above.
                Utils.DescargarImagen(perfil_imageViewFotografia, registroFichaInformacionPersonal.GetIdImagen(), getApplicationContext());
            }
            else {
                // Error code 1002 gets the same authentication notice as onResume; any other
                // failure gets the generic load error. Either way the activity closes.
                if (1002 == this.error) {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(this.error)), getString(R.string.loginTextoAutentificacion));
                } else {
                    Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                }
                    customFinishMenuInferior();
            }
        }
    }


    /**
     * Lists the bonos for sale in one category filtered by text; started from the launch extras,
     * the category list, its fallbacks and the search watcher. Each result replaces the sale
     * list's adapter.
     */
    private class ObtenerBonosDisponiblesParaVenta2 extends SimpleAsyncTask<Void, Void, List<RegistroOpcionCompraBono>>
    {
        private int idCategoria = 0;
        private String texto = "";
        private int error = Excepcion.ERROR_DESCONOCIDO;

        public ObtenerBonosDisponiblesParaVenta2(int idCategoria, String texto)
        {
            this.idCategoria = idCategoria;
            this.texto = texto;
        }

        protected List<RegistroOpcionCompraBono> doInBackground(Void... arg0)
        {
            List<RegistroOpcionCompraBono> lista = null;
            try
            {
                // The text is the search box content or, for the launch from onCreate, the
                // parametros value.
                lista = ServicioCuenta.ObtenerBonosDisponiblesParaVenta2(idCategoria, texto, ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                error = e.getError();
            }
            return lista;
        }

        @Override
        protected void onPostExecute(List<RegistroOpcionCompraBono> bonosALaVenta)
        {
            RelativeLayout relativeLayout_bonosNoHayDatos = (RelativeLayout) ActividadPerfil.this.findViewById(R.id.bonos_noHayDatos);
            if (bonosALaVenta != null)
            {
                // With a monitor text from the launch extras, the search bar is hidden.
                if (!textoIdMonitor.isEmpty())
                    findViewById(R.id.bonos_linearLayoutBusqueda).setVisibility(View.GONE);
                // A non-empty list shows panel 15 and hides the no-data layout. An empty list only
                // shows the no-data layout, and the alert appears only when the search box is
                // empty, so a search with no match raises no popup while typing.
                if (bonosALaVenta.size() > 0)
                {
                    relativeLayout_bonosNoHayDatos.setVisibility(View.GONE);
                    viewFlipper.setDisplayedChild(15);

                    ListView listViewBonos = (ListView) ActividadPerfil.this.findViewById(R.id.bonos_listViewBonosVenta);
                    if (listViewBonos != null)
                    {
                        listViewBonos.setAdapter(new ListadoBonosALaVenta(ActividadPerfil.this, bonosALaVenta));
                        listViewBonos.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                            {
                                // position indexes the same list that was given to the adapter. The
                                // list must not be replaced or reordered while it is on screen.
                                final RegistroOpcionCompraBono bono = bonosALaVenta.get(position);
                                // The details alert's pay button loads that bono's payment
                                // options; which button number was pressed is not used.
                                new AlertaInformacionAltaBono(ActividadPerfil.this, bono.getIdBono(), new OnBottonPagarBonoInformacionAltaBono()
                                                                                    {
                                    @Override
                                    public void onBoton_Click(int numeroBoton)
                                    {
                                        progressDialog.show();
                                        new CargarObtenerOpcionesPagoBono().execute(bono.getIdBono());
                                    }
                                                                                    }
                                );
                            }
                        });
                    }
                }
                else
                {
                    relativeLayout_bonosNoHayDatos.setVisibility(View.VISIBLE);
                    EditText editTextBusqueda = (EditText) findViewById(R.id.bonos_editTextBusqueda);
                    if (editTextBusqueda.getText().toString().isEmpty())
                        Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayBonos), "");
                }
            }
            else
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            progressDialog.dismiss();
        }
    }

    /**
     * Loads level information for every sport, builds the sport selector and shows panel 3; each
     * sport pick fills the level, rating, evolution and ranking blocks.
     */
    private class CargarListadoNiveles extends SimpleAsyncTask<Void, Void, List<RegistroListadoNivelesDeportes>>
    {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoNivelesDeportes> doInBackground(Void... params)
        {
            List<RegistroListadoNivelesDeportes> data = null;
            try
            {
                data = ServicioCuenta.ObtenerInformacionNivelDeJuego(ActividadPerfil.this);

            }
            catch (Excepcion e)
            {
                error = e.getError();
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoNivelesDeportes> data)
        {
            if (data != null)
            {
                if (!data.isEmpty())
                {
                    RelativeLayout relativeLayoutHorizontalDeportes = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutHorizontalDeportes);
                    final LinearLayout linearLayoutHorizontalDeportes = (LinearLayout) findViewById(R.id.perfil_linearLayoutHorizontalDeportes);
                    final LinearLayout linearLayoutNivelPosicion = (LinearLayout) findViewById(R.id.perfil_linearLayoutNivelPosicion),
                                        linearLayoutRankingInterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRankingInterno),
                                        linearLayoutSinInformacion = (LinearLayout) findViewById(R.id.perfil_linearLayoutSinInformacion),
                                        linearLayoutGraficaEvolucion = (LinearLayout) findViewById(R.id.perfil_linearLayoutGraficaEvolucion),

                                        linearLayoutRatingExterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRatingExterno),
                                        linearLayoutConectarRatingExterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutConectarRatingExterno),
                                        linearLayoutRatingExclusivo = (LinearLayout) findViewById(R.id.perfil_linearLayoutRatingExternoExclusivo);
                    final ImageView imageViewDeporteFondo = (ImageView) findViewById(R.id.perfil_imageViewDeporteFondo),
                                    imageViewRatingExterno = (ImageView) findViewById(R.id.perfil_imageViewLogoRatingExterno),
                                    imageViewConectarRatingExterno = (ImageView) findViewById(R.id.perfil_imageViewLogoConectarRatingExterno),
                                    imageViewRatingExternoExclusivo = (ImageView) findViewById(R.id.perfil_imageViewLogoRatingExternoExclusivo);

                    // With a single sport the horizontal selector is hidden.
                    if (data.size() == 1)
                        relativeLayoutHorizontalDeportes.setVisibility(View.GONE);

                    if (linearLayoutHorizontalDeportes != null)
                    {
                        // The selector reports the chosen index. For that sport the callback hides
                        // every block, then shows no-info when the client has no level, level and
                        // position when the sport is not exclusive to the external rating, and the
                        // external rating or a connect prompt when a rating system is connected.
                        // Non-exclusive sports then load the evolution chart, or the ranking
                        // directly when there is no evolution.
                        Utils.CargarNivelesEnLinearLayoutHorizontalmente(data, R.id.perfil_linearLayoutHorizontalDeportes, ActividadPerfil.this, indiceDeporteSeleccionado, new Utils.OnNivelSeleccionado()
                        {
                            @Override
                            public void onOpcionSeleccionada(int indice)
                            {
                                indiceDeporteSeleccionado = indice;
                                nivelSeleccionado = data.get(indice);

                                imageViewRatingExterno.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));
                                imageViewConectarRatingExterno.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));
                                imageViewRatingExternoExclusivo.setImageDrawable(Utils.obtenerIdLogoRatingExterno(nivelSeleccionado.getSistemaExternoRating(), ActividadPerfil.this));

                                Utils.asignarImagenFondoSegunElTipo(ActividadPerfil.this, nivelSeleccionado.GetNombreDeporte(), nivelSeleccionado.GetNombreDeporte(), imageViewDeporteFondo);
                                linearLayoutNivelPosicion.setVisibility(View.GONE);
                                linearLayoutGraficaEvolucion.setVisibility(View.GONE);
                                linearLayoutRankingInterno.setVisibility(View.GONE);
                                linearLayoutSinInformacion.setVisibility(View.GONE);
                                linearLayoutRatingExterno.setVisibility(View.GONE);
                                linearLayoutConectarRatingExterno.setVisibility(View.GONE);
                                linearLayoutRatingExclusivo.setVisibility(View.GONE);

                                if (!nivelSeleccionado.isDisponeClienteRegistroNivelEnDeporte())
                                {
                                    linearLayoutNivelPosicion.setVisibility(View.GONE);
                                    linearLayoutSinInformacion.setVisibility(View.VISIBLE);
                                }
                                else if (!nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                {
                                    linearLayoutNivelPosicion.setVisibility(View.VISIBLE);
                                    linearLayoutSinInformacion.setVisibility(View.GONE);

                                    TextView textViewDeporte = (TextView) findViewById(R.id.perfil_textViewDeporte);
                                    TextView textViewNivelDeporte = (TextView) findViewById(R.id.perfil_textViewNivelDeporte);
                                    TextView textViewPosicionDeporte = (TextView) findViewById(R.id.perfil_textViewPosicionDeporte);

                                    // Each sport change resets the flag CargarPosiciones reads for
                                    // the update button's starting state.
                                    botonActualizarNivelActivado = false;

                                    textViewDeporte.setText(nivelSeleccionado.GetNombreDeporte());
                                    textViewNivelDeporte.setText(nivelSeleccionado.GetNivel());
                                    textViewPosicionDeporte.setText(nivelSeleccionado.GetPosicion());
                                }

                                if (nivelSeleccionado.isConectadoSistemaExternoRating())
                                {
                                    linearLayoutSinInformacion.setVisibility(View.GONE);
                                    if (nivelSeleccionado.isPerfilConectadoASistemaExternoRating())
                                    {
                                        if (!nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                        {
                                            linearLayoutRatingExterno.setVisibility(View.VISIBLE);
                                            linearLayoutRatingExclusivo.setVisibility(View.GONE);
                                            TextView textViewRatingData1Valor = (TextView) findViewById(R.id.perfil_textViewRatingData1Valor);
                                            TextView textViewRatingData2Valor = (TextView) findViewById(R.id.perfil_textViewRatingData2Valor);
                                            TextView textViewRatingData1Etiqueta = (TextView) findViewById(R.id.perfil_textViewRatingData1Etiqueta);
                                            TextView textViewRatingData2Etiqueta = (TextView) findViewById(R.id.perfil_textViewRatingData2Etiqueta);
                                            TextView textViewRatingExterno = (TextView) findViewById(R.id.perfil_textViewRatingExterno);

                                            textViewRatingData1Valor.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData2Valor.setText(nivelSeleccionado.getSistemaExternoRatingData2Valor());
                                            textViewRatingData1Etiqueta.setText(nivelSeleccionado.getSistemaExternoRatingData1Etiqueta());
                                            textViewRatingData2Etiqueta.setText(nivelSeleccionado.getSistemaExternoRatingData2Etiqueta());
                                            textViewRatingExterno.setText(nivelSeleccionado.getSistemaExternoRatingNombre());
                                        }
                                        else
                                        {
                                            linearLayoutRatingExterno.setVisibility(View.GONE);
                                            linearLayoutRatingExclusivo.setVisibility(View.VISIBLE);
                                            TextView textViewRatingData1ValorExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData1ValorExclusivo);
                                            TextView textViewRatingData2ValorExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData2ValorExclusivo);
                                            TextView textViewRatingData1EtiquetaExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData1EtiquetaExclusivo);
                                            TextView textViewRatingData2EtiquetaExclusivo = (TextView) findViewById(R.id.perfil_textViewRatingData2EtiquetaExclusivo);

                                            TextView textViewPosicionDeporteExclusivo = (TextView) findViewById(R.id.perfil_textViewPosicionDeporteExclusivo);
                                            textViewPosicionDeporteExclusivo.setText(nivelSeleccionado.GetPosicion());

                                            textViewRatingData1ValorExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData1Valor());
                                            textViewRatingData2ValorExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData2Valor());
                                            textViewRatingData1EtiquetaExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData1Etiqueta());
                                            textViewRatingData2EtiquetaExclusivo.setText(nivelSeleccionado.getSistemaExternoRatingData2Etiqueta());

                                        }
                                    }
                                    else
                                    {
                                        linearLayoutConectarRatingExterno.setVisibility(View.VISIBLE);
                                        // When the profile is not yet linked, tapping the link
                                        // area opens the external rating page through irUrlRating.
                                        findViewById(R.id.perfil_relativeLauyoutVincular).setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View arg0)
                                            {
                                                irUrlRating();
                                            }
                                        });
                                    }
                                }

                                // Sports exclusive to the external rating show only that rating,
                                // so no evolution or ranking is loaded.
                                if (nivelSeleccionado.isDeporteExclusivoSistemaExternoRating())
                                    return;

                                // Evolution comes first and CargarObtenerEvolucionNivel loads the
                                // ranking itself afterwards when the sport has one; without
                                // evolution the ranking loads straight away.
                                if (nivelSeleccionado.isDisponeEvolucion())
                                {
                                    progressDialog.show();
                                    new CargarObtenerEvolucionNivel().execute();
                                }
                                else if(nivelSeleccionado.isDisponeRanking())
                                {
                                    progressDialog.show();
                                    new CargarObtenerEstadisticasRanking().execute();
                                }
                            }
                        });
                        // Panel 3 is shown once the selector is set up; when its container is
                        // missing nothing changes.
                        viewFlipper.setDisplayedChild(3);
                    }
                }
                else
                {
                    // An empty list shows the no-data notice and leaves the current panel as it
                    // is.
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textNoHayDatos), "");
                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the client's saved payment cards into panel 22; tapping a card offers to delete it.
     */
    private class CargarObtenerTarjetasCliente extends SimpleAsyncTask<Void, Void, List<RegistroListadoTarjeta>>
    {
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoTarjeta> doInBackground(Void... params)
        {
            List<RegistroListadoTarjeta> data = null;
            try
            {
                data = ServicioCuenta.ObtenerTarjetasCliente(ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                error = e.getError();
            }

            return data;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoTarjeta> tarjetas)
        {
            // The fee search layout is hidden whenever cards load, whatever the result.
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);
            if (tarjetas != null)
            {
                viewFlipper.setDisplayedChild(22);
                ListView listView = (ListView) findViewById(R.id.perfil_listViewMediosPago);
                listView.setAdapter(new ListadoMediosDePAgo(ActividadPerfil.this, tarjetas));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                    {
                        AlertDialog.Builder alertDialogBuilder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                        alertDialogBuilder.setTitle(getString(R.string.PerfilTextoEliminarTarjeta));
                        alertDialogBuilder.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The card is read at confirmation time from the tapped position;
                                // deleting it reloads this list.
                                RegistroListadoTarjeta tarjeta = tarjetas.get(position);
                                progressDialog.show();
                                new CargarEliminarTarjetaCliente().execute(tarjeta.getIdTarjeta());
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });

                        // Create the alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Show the Alert Dialog box
                        alertDialog.show();
                    }
                });
            }
            else
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the current balance; on success it chains to CargarOperacionesMonedero.
     */
    private class CargarObetenerSaldoActual extends SimpleAsyncTask<Void, Void, Double>
    {

        @Override
        protected Double doInBackground(Void... arg0)
        {
            Double data = null;
            try
            {
                data = ServicioCuenta.ObtenerSaldoActual(ActividadPerfil.this);
            }
            catch (Excepcion e)
            {
                // a null result is reported as an error in onPostExecute
            }
            return data;
        }

        @Override
        protected void onPostExecute(Double data)
        {
            if (data != null)
            {
                // The balance is stored for the transfer options and slider, panel 6 is shown and
                // the wallet operations load next; the progress dialog stays up and
                // CargarOperacionesMonedero dismisses it.
                saldoACtual = data;
                TextView textViewSaldo = (TextView) findViewById(R.id.perfil_textViewSaldo);
                textViewSaldo.setText(Utils.FormatearPrecioInternalizacion(data));
                viewFlipper.setDisplayedChild(6);
                new CargarOperacionesMonedero().execute();
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                // Dismissed only here because on success the next task dismisses it.
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Loads loyalty points and level, started from onCreate when loyalty is enabled; the result
     * fills the loyalty card and may announce a newly reached level.
     */
    private class CargarLoyaltyObtenerInformacionCliente extends SimpleAsyncTask<Void, Void, LoyaltyInformacionCliente> {
        private int error;

        CargarLoyaltyObtenerInformacionCliente(){
            error = Excepcion.ERROR_DESCONOCIDO;
        }

        @Override
        protected LoyaltyInformacionCliente doInBackground(Void... voids) {
            try {
                return ServicioCuenta.LoyaltyObtenerInformacionCliente(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final LoyaltyInformacionCliente loyaltyInformacionCliente) {
            progressDialog.dismiss();

            // Stored even when null, so the history and explanation buttons get the failed state
            // too.
            loyaltyInformacionClienteActual = loyaltyInformacionCliente;

            CardView linearLayoutLoyalty = (CardView) findViewById(R.id.perfil_linearLayoutLoyalty);
            CustomBadgeView customBadgeView = (CustomBadgeView) findViewById(R.id.perfil_customBadgeView);
            FontFitTextView textViewPuntos = (FontFitTextView) findViewById(R.id.perfil_textViewPuntos);
            TextView textViewExplicacionProximoNivel = (TextView) findViewById(R.id.perfil_textViewExplicacionProximoNivel);
            TextView textViewProximoNivel = (TextView) findViewById(R.id.perfil_textViewProximoNivel);
            final RelativeLayout relativeLayoutProgresoProximoNivelFondo = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutProgressoProximoNivelfondo);
            final RelativeLayout relativeLayoutProgresoProximoNivel = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutProgressoProximoNivel);

            if (loyaltyInformacionCliente != null) {
                sP = getSharedPreferences("data", Context.MODE_PRIVATE);
                // The level-reached alert shows once per distinct reach date: the date is saved
                // before the alert, so reopening the profile with the same date shows nothing. On
                // a first run the stored value is "", so any non-empty date shows the alert.
                if (!sP.getString("fechaNivelAlcanzado", "").equalsIgnoreCase(loyaltyInformacionClienteActual.getFechaAlcanceNivel())){
                    SharedPreferences.Editor editorData = sP.edit();
                    editorData.putString("fechaNivelAlcanzado", loyaltyInformacionClienteActual.getFechaAlcanceNivel());
                    editorData.apply();
                    AlertaNivelAlcanzado alertaNivelAlcanzado = new AlertaNivelAlcanzado(ActividadPerfil.this, loyaltyInformacionClienteActual);
                    alertaNivelAlcanzado.show();
                }


                linearLayoutLoyalty.setVisibility(View.VISIBLE);
                // Comprobar si el color hexadecimal es el correcto
                if (Utils.isHexadecimal(loyaltyInformacionCliente.getColor())) {
                    customBadgeView.setTintColor(Color.parseColor(loyaltyInformacionCliente.getColor()));
                }
                // At most two decimals and no trailing zeros: 1234.5 prints "1234.5", 12.0 prints
                // "12".
                DecimalFormat df = new DecimalFormat("#.##");
                textViewPuntos.setText(String.format("%s %s (%s)", df.format(loyaltyInformacionCliente.getPuntos()), getString(R.string.rankingTextoPuntos), loyaltyInformacionClienteActual.getNivel()));

                // A range sent with maximum below minimum is swapped before use. Example: minimum
                // 500 and maximum 100 become minimum 100 and maximum 500.
                if (loyaltyInformacionCliente.getNivelActualPuntosMaximo() < loyaltyInformacionCliente.getNivelActualPuntosMinimo()) {
                    int maximo = loyaltyInformacionCliente.getNivelActualPuntosMaximo();
                    loyaltyInformacionCliente.setNivelActualPuntosMaximo(loyaltyInformacionCliente.getNivelActualPuntosMinimo());
                    loyaltyInformacionCliente.setNivelActualPuntosMinimo(maximo);
                }


                // Points still needed: maximum minus points plus one, never below 0. Example:
                // maximum 999 and 750 points give 250; 1200 points give -200, shown as 0.
                float puntosQueFaltan = loyaltyInformacionCliente.getNivelActualPuntosMaximo() - loyaltyInformacionCliente.getPuntos() + 1;
                if (puntosQueFaltan < 0){
                    puntosQueFaltan = 0;
                }
                // An empty next level name means the top level is reached, and the fixed top-level
                // texts replace the countdown.
                if (!loyaltyInformacionClienteActual.getNivelSiguiente().isEmpty()) {
                    textViewProximoNivel.setText(String.format("%s (%s)", getString(R.string.textoProximoNivel), loyaltyInformacionClienteActual.getNivelSiguiente()));
                    textViewExplicacionProximoNivel.setText(String.format("%s %s %s", getString(R.string.textoFaltan), String.format("%s %s", df.format(puntosQueFaltan), getString(R.string.rankingTextoPuntos).toLowerCase()), getString(R.string.textoParaElProximoNivel)));
                } else {
                    textViewProximoNivel.setText(R.string.PerfilTextNivelMaximo);
                    textViewExplicacionProximoNivel.setText(R.string.PerfilTextNivelMaximoAlcanzado);
                }

                // Posted so it runs after layout, when the background's width is known. The bar
                // width is points over maximum plus one times that width: 750 points, maximum 999
                // and a 400-pixel background give 0.75 and 300 pixels.
                relativeLayoutProgresoProximoNivelFondo.post(new Runnable() {

                    @Override
                    public void run() {
                        float progreso = ((float) loyaltyInformacionCliente.getPuntos() / ((float) loyaltyInformacionCliente.getNivelActualPuntosMaximo() + 1));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayoutProgresoProximoNivel.getLayoutParams();
                        layoutParams.width = (int) (progreso * relativeLayoutProgresoProximoNivelFondo.getWidth());
                        relativeLayoutProgresoProximoNivel.setLayoutParams(layoutParams);
                    }
                });

            } else {
                // A failed load hides the whole loyalty card.
                linearLayoutLoyalty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the server privacy settings into panel 2; exceptions become null and show the privacy
     * load error.
     */
    private class CargarInformacionPrivacidad extends SimpleAsyncTask<Void, Void, FichaInformacionPrivacidad> {

        @Override
        protected FichaInformacionPrivacidad doInBackground(Void... params) {
            try {

                return ServicioCuenta.ObtenerFichaInformacionPrivacidad(ActividadPerfil.this);

            } catch (Excepcion ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaInformacionPrivacidad informacionPrivacidad) {

            if (informacionPrivacidad != null) {
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.perfil_segmentedGroup_mostrarPerfil);
                int index = 0;

                if (informacionPrivacidad.GetPerfilMostrarA().equals("todos"))
                    index = 1;
                else if (informacionPrivacidad.GetPerfilMostrarA().equals("amigos"))
                    index = 2;

                RadioButton radioButtonMostrarA = (RadioButton) radioGroup.getChildAt(index);
                radioButtonMostrarA.setChecked(true);

                CheckBox checkBoxPermitirLocalizarEnBusquedas = (CheckBox) findViewById(R.id.perfil_checkBoxPermitirLocalizarEnBusquedas);
                checkBoxPermitirLocalizarEnBusquedas.setChecked(informacionPrivacidad.GetPerfilPermiteLocalizar());
                CheckBox checkBoxMostrarNombre = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarNombre);
                checkBoxMostrarNombre.setChecked(informacionPrivacidad.GetPerfilMostrarNombre());
                CheckBox checkBoxMostrarCiudad = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarCiudad);
                checkBoxMostrarCiudad.setChecked(informacionPrivacidad.GetPerfilMostrarCiudad());
                CheckBox checkBoxMostrarEmail = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarEmail);
                checkBoxMostrarEmail.setChecked(informacionPrivacidad.GetPerfilMostrarEmail());
                CheckBox checkBoxMostrarMovil = (CheckBox) findViewById(R.id.perfil_checkBoxMostrarMovil);
                checkBoxMostrarMovil.setChecked(informacionPrivacidad.GetPerfilMostrarMovil());

                CheckBox CheckBoxAutorizaEnvioInformacionComercial = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaEnvioInformacionComercial);
                CheckBoxAutorizaEnvioInformacionComercial.setChecked(informacionPrivacidad.GetAutorizaEnvioInformacionComercial());
                CheckBox CheckBoxAutorizaUsoImagen = (CheckBox) findViewById(R.id.perfil_checkBoxAutorizaUsoImagen);
                CheckBoxAutorizaUsoImagen.setChecked(informacionPrivacidad.GetAutorizaUsoImagen());
                CheckBox CheckBoxNoDeseoRecibirComunicacionesViaEmail = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaEmail);
                CheckBoxNoDeseoRecibirComunicacionesViaEmail.setChecked(informacionPrivacidad.GetNoDeseoRecibirComunicacionesViaEmail());
                CheckBox CheckBoxNoDeseoRecibirComunicacionesViaSms = (CheckBox) findViewById(R.id.perfil_checkBoxNoDeseoRecibirComunicacionesViaSms);
                CheckBoxNoDeseoRecibirComunicacionesViaSms.setChecked(informacionPrivacidad.GetNoDeseoRecibirComunicacionesViaSms());


                // Only now may ActualizarInformacionPrivacidad send the privacy settings; panel 2
                // then shows them.
                privacidadCargada = true;
                viewFlipper.setDisplayedChild(2);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPrivacidad), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Saves personal data or privacy settings depending on its argument, then reloads personal
     * data on success.
     */
    private class ActualizarPerfil extends SimpleAsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            // 0 saves personal data, any other value privacy; both helpers run here in
            // doInBackground and read the form views.
            if (params[0] == 0) {
                return ActualizarInformacionPersonal();
            } else {
                return ActualizarInformacionPrivacidad();
            }
        }

        @Override
        protected void onPostExecute(final Boolean resultado) {
            progressDialog.dismiss();

            // Success reloads personal data with iniciarDatosSessionPorDatosCambiados set, so
            // CargarInformacionPersonal refreshes the session and goes back; this happens after a
            // privacy save too.
            if (resultado != null && resultado) {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
                iniciarDatosSessionPorDatosCambiados = true;
                progressDialog.show();
                new CargarInformacionPersonal().execute();
            } else {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorActualizarDatosPerfil), "");
            }
        }

    }


    /**
     * Fetches the card registration URL and opens it in the payment WebView or the browser.
     */
    private class CargarObtenerUriRegistroNuevaTarjeta extends SimpleAsyncTask<Void, Void, String> {
        private int error;

        CargarObtenerUriRegistroNuevaTarjeta(){
            error = Excepcion.ERROR_DESCONOCIDO;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerUriRegistroNuevaTarjeta(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;

            }
        }

        @Override
        protected void onPostExecute(final String url) {

            if (url != null) {
                WebView webView = (WebView) findViewById(R.id.reservas_webView);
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
                // Checks each page start: the last segment of the URL path decides the outcome,
                // and the query is not part of getPath. Example: ".../pago/ReturnOK.aspx?id=7"
                // gives "ReturnOK.aspx", which shows the registered message and goes back;
                // "ReturnKO.aspx" shows the error and goes back; any other page just loads.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();
                        String lastPathSegment = "";
                        try {
                            URL myUrl = new URL(url);
                            String[] path = myUrl.getPath().split("/");
                            lastPathSegment = path[path.length-1];
                        } catch (Exception ex){
                            Log.i("", "++++++++ Exception :" + ex);
                        }

                        if (lastPathSegment.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.registroRegistradoCorrectamente));
                            Volver();
                        } else if (lastPathSegment.equals("ReturnKO.aspx")){
                            MostrarAlerta(getString(R.string.textoErrorDesconocido));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A load error only shows a message; the WebView panel stays on screen.
                        MostrarAlerta(getString(R.string.textoErrorDesconocido));
                    }
                });


                //abrir en otro navegador
                if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(url)) {
                    // Panel 28 holds reservas_webView, used by the payment and card pages in this
                    // class; back from it returns to panel 0.
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(url);
                } else {
                    // URLs that Utils.ParsearUrlPagoDetectarSiAbrirFuera flags open in the
                    // browser: after OK the activity goes back and hands the URL to an ACTION_VIEW
                    // intent.
                    AlertDialog.Builder dlgAlert  = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    dlgAlert.setCancelable(false);
                    dlgAlert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    dlgAlert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    dlgAlert.setPositiveButton(getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Volver();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                    dlgAlert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = dlgAlert.create();
                    alertDialog.show();
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches a level's description through ServicioClub and opens it in ActividadWeb.
     */
    private class CargarObtenerInfoNivel extends SimpleAsyncTask<Integer, Void, String> {
        private int error;

        CargarObtenerInfoNivel(){
            error = Excepcion.ERROR_DESCONOCIDO;
        }
        @Override
        protected String doInBackground(Integer... params) {

            try {
                // The returned text is passed to ActividadWeb as its "HTML" extra.
                return ServicioClub.ObtenerDescripcionNivel(params[0], ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String url) {
            if (url != null) {
                Intent myIntent = new Intent(ActividadPerfil.this, ActividadWeb.class);
                myIntent.putExtra("HTML", url);
                startActivity(myIntent);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }
    /**
     * Lists the client's own bonos on panel 11; tapping one loads its detail.
     */
    private class CargarListadoBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoBono>> {
        private int error;

        CargarListadoBonosDisponible(){
            error = Excepcion.ERROR_DESCONOCIDO;
        }
        @Override
        protected List<RegistroListadoBono> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerBonosDisponibles(ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoBono> bonos) {

            if (bonos != null) {
                if (bonos.size() > 0){
                    // Panel 11 holds both the bono list and the movements list; this task shows
                    // the first and hides the second, the movements task does the opposite.
                    viewFlipper.setDisplayedChild(11);
                    ListView listViewMovimientos = (ListView) findViewById(R.id.perfil_listViewBonosMovimientos);
                    ListView listView = (ListView) findViewById(R.id.perfil_listViewBonos);
                    listView.setVisibility(View.VISIBLE);
                    listViewMovimientos.setVisibility(View.GONE);

                    ListadoBonos listadoBonos = new ListadoBonos(ActividadPerfil.this, bonos);


                    listView.setAdapter(listadoBonos);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            RegistroListadoBono bono = bonos.get(position);
                            progressDialog.show();
                            // A tapped bono loads its detail, shown on panel 21 with a QR code
                            // when it has one.
                            new CargarObtenerDetalleBono(bono.getIdBono()).execute();
                        }
                    });
                }  else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Lists bono movements on panel 11, sharing that panel with the bono list.
     */
    private class CargarListadoMovimientosBonosDisponible extends SimpleAsyncTask<Void, Void, List<RegistroListadoMovimientoBono>> {
        private int error;

        CargarListadoMovimientosBonosDisponible(){
            error = Excepcion.ERROR_DESCONOCIDO;
        }
        @Override
        protected List<RegistroListadoMovimientoBono> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerMovimientosBonos(20, ActividadPerfil.this);
            } catch (Excepcion ex) {
                error = ex.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoMovimientoBono> bonos) {

            if (bonos != null) {
                if (bonos.size() > 0){
                    viewFlipper.setDisplayedChild(11);
                    ListView listViewMovimientos = (ListView) findViewById(R.id.perfil_listViewBonosMovimientos);
                    ListView listViewBonos = (ListView) findViewById(R.id.perfil_listViewBonos);
                    listViewBonos.setVisibility(View.GONE);
                    listViewMovimientos.setVisibility(View.VISIBLE);

                    ListadoMovimientosBonos listadoMovimientosBonos = new ListadoMovimientosBonos(ActividadPerfil.this, bonos);

                    listViewMovimientos.setAdapter(listadoMovimientosBonos);

                    // Movements are display-only; tapping one does nothing.
                    listViewMovimientos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                        }
                    });
                }  else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }


    /**
     * Gets the cart URL for renewing an existing fee and opens it in the payment WebView or the
     * browser.
     */
    private class CargarObtenerUriCarroCompraRenovacionCuota extends SimpleAsyncTask<Void, Void, String> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        private int idCuota;
        private String tipo;
        private String fechaRenovacion;

        public CargarObtenerUriCarroCompraRenovacionCuota(int idCuota, String tipo, String fechaRenovacion) {
            this.idCuota = idCuota;
            this.tipo = tipo;
            this.fechaRenovacion = fechaRenovacion;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Renewal is requested with the fee's id, type and renewal date taken from the
                // detail panel's button tag.
                return ServicioCuenta.ObtenerUriCarroCompraRenovacionCuota(idCuota, tipo, fechaRenovacion, ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String UriCarroCompraRenovacionCuota) {
            if (UriCarroCompraRenovacionCuota != null) {
                WebView webView = (WebView)findViewById(R.id.reservas_webView);
                // forzar quitar el fondo transparente
                webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings ajustesWeb = webView.getSettings();
                ajustesWeb.setSupportZoom(true);
                ajustesWeb.setBuiltInZoomControls(true);
                ajustesWeb.setJavaScriptEnabled(true);
                ajustesWeb.setDatabaseEnabled(true);
                ajustesWeb.setAllowContentAccess(true);
                ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                ajustesWeb.setDomStorageEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setWebViewClient(new WebViewClient() {

                    // Same result-page check as card registration: ReturnOK.aspx reports payment,
                    // ReturnKO.aspx reports not subscribed, both going back. Here a load error
                    // also goes back.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String path_url = "";
                        try {
                            URL u = new URL (url);
                            String[] paths = u.getPath().split("/");
                            path_url = paths[paths.length - 1];
                        } catch (Exception e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        // comprobar si hemos pagado ok o ko
                        if (path_url.equals("ReturnOK.aspx")) {
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));
                            Volver();
                        }
                        else if (path_url.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));

                        Volver();
                    }
                });

                // por defecto abrir compra en webView
                boolean abrir_af = Utils.ParsearUrlPagoDetectarSiAbrirFuera(UriCarroCompraRenovacionCuota);

                if (abrir_af == false) {
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(UriCarroCompraRenovacionCuota);
                }
                else {
                    // Browser path: unlike card registration, the activity stays on its current
                    // panel when the browser opens.
                    final String url_final = UriCarroCompraRenovacionCuota;
                    AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    alert.setCancelable (false);
                    alert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    alert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    alert.setPositiveButton(getString(R.string.textoBotonOk),
                            new DialogInterface.OnClickListener () {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent IntentoAbrirURL = new Intent(Intent.ACTION_VIEW);
                                    IntentoAbrirURL.setData(Uri.parse(url_final));
                                    startActivity(IntentoAbrirURL);
                                }
                            });
                    alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.create().show();
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }

    }
    
    /**
     * Lists active fees on panel 18; tapping one loads its detail on panel 20.
     */
    private class CargarObtenerCuotasActivas extends SimpleAsyncTask<Void, Void, List<RegistroListadoCuota>> {
        
        private int error = Excepcion.ERROR_DESCONOCIDO;
        
        @Override
        protected List<RegistroListadoCuota> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCuotasActivas(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RegistroListadoCuota> listadoCuotas) {
            // The fee search layout is hidden for both active and previous fee lists, which share
            // panel 18.
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

            if (listadoCuotas != null) {
                if (listadoCuotas.size() > 0) {
                    viewFlipper.setDisplayedChild(18);
                    ListView listView = (ListView)findViewById(R.id.perfil_listViewCuotas);
                    listView.setAdapter(new ListadoCuotas(ActividadPerfil.this, listadoCuotas));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            final RegistroListadoCuota listadoCuotas_seleccionada = listadoCuotas.get(position);
                            progressDialog.show();
                            // Tapping a fee loads its detail on panel 20, where a renewable fee
                            // can be renewed.
                            new CargarObtenerDetalleCuota(listadoCuotas_seleccionada.getIdCuota(), listadoCuotas_seleccionada.getTipo()).execute();
                        }

                    });
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

            }
            progressDialog.dismiss();
        }
    }
    
    private class CargarObtenerCuotasAnteriores extends SimpleAsyncTask<Void, Void, List<RegistroListadoCuota>> {
        
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoCuota> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCuotasAnteriores(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RegistroListadoCuota> listadoCuotas) {
            
            findViewById(R.id.cuotas_linearLayoutBusqueda).setVisibility(View.GONE);

            
            if (listadoCuotas != null) {
                if (listadoCuotas.size() > 0) {
                    viewFlipper.setDisplayedChild(18);
                    ListView listView = (ListView)findViewById(R.id.perfil_listViewCuotas);
                    listView.setAdapter(new ListadoCuotas(ActividadPerfil.this, listadoCuotas));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            final RegistroListadoCuota listadoCuotas_seleccionada = listadoCuotas.get(position);
                            progressDialog.show();
                            new CargarObtenerDetalleCuota(listadoCuotas_seleccionada.getIdCuota(), listadoCuotas_seleccionada.getTipo()).execute();
                        }

                    });
                }
                else {

                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");

            }
            progressDialog.dismiss();
        }
    }

    /**
     * Saves the chosen level and position for the sport picked in editarNivel_Click, then reloads
     * the level list.
     */
    private class ActualizarNivel extends SimpleAsyncTask<Void, Void, Boolean> {

        String mensajeError = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            String id_nivel = "";
            String nivel = "";
            String posicion = "";
            int id_posicion = 0;

            // The spinners filled by CargarNiveles and CargarPosiciones are read here, inside
            // doInBackground.
            Spinner spinnerNivel = (Spinner) findViewById(R.id.perfil_spinnerNivel);

            Spinner spinnerPosicion = (Spinner) findViewById(R.id.perfil_spinnerPosicion);

            try {
                // si falla una lectura, los valores siguientes quedan por defecto
                try {
                    id_nivel = ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetIdOValor();
                    nivel = ((RegistroListadoNivel)spinnerNivel.getSelectedItem()).GetNivel();
                    id_posicion = ((RegistroListadoPosicion)spinnerPosicion.getSelectedItem()).GetId();
                    posicion = ((RegistroListadoPosicion)spinnerPosicion.getSelectedItem()).GetPosicion();
                }
                catch(Exception e) {
                }

                // Sends the sport fields copied in editarNivel_Click together with the chosen
                // level and position.
                return ServicioCuenta.ActualizarInformacionNivelDeJuego(id_deporte_seleccionado, nombre_deporte_seleccionado, id_nivel, nivel, posicion, id_posicion, ActividadPerfil.this);
            } catch (Excepcion e) {
                // The service's error text replaces the generic failure message when it is not
                // empty.
                this.mensajeError = e.getDesError();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            if (resultado != null && resultado) {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilTextoPerfilActualizadoCorrectamente), "");
                viewFlipper.setDisplayedChild(3);
            }
            else {
                Utils.MostrarAlertaAviso(ActividadPerfil.this, (mensajeError.isEmpty()) ? getString(R.string.textoErrorActualizarDatosPerfil) : mensajeError, "");
            }

            // The level list reloads after success and failure alike, and its task dismisses the
            // progress dialog shown by buttonActualizarNivel_Click.
            new CargarListadoNiveles().execute();
        }
    }

    /**
     * Gets the cart URL for buying a bono and opens it in the payment WebView or the browser.
     */
    private class CargarUriCarroCompraBono extends SimpleAsyncTask<Integer, Void, String> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // With a monitor text from the launch extras, the cart request includes it.
                if (textoIdMonitor.isEmpty())
                    return ServicioCuenta.ObtenerUriCarroCompraBono(params[0].intValue(), ActividadPerfil.this);
                else
                    return ServicioCuenta.ObtenerUriCarroCompraBono2(params[0].intValue(), textoIdMonitor, ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String url) {
            if (url != null) {

                WebView webView = (WebView)findViewById(R.id.reservas_webView);

                webView.setBackgroundColor(Color.parseColor("#FFFFFF")); //set webview background white
                WebSettings ajustesWeb = webView.getSettings();
                ajustesWeb.setSupportZoom(true);
                ajustesWeb.setBuiltInZoomControls(true);
                ajustesWeb.setJavaScriptEnabled(true);
                ajustesWeb.setDatabaseEnabled(true);
                ajustesWeb.setAllowContentAccess(true);
                ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                ajustesWeb.setDomStorageEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // Same result-page handling as the other payment pages: ReturnOK.aspx reports
                // payment and goes back, ReturnKO.aspx reports an error and goes back; a load
                // error only shows a message.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String path_url = "";
                        try {
                            URL u = new URL (url);
                            String[] paths = u.getPath().split("/");
                            path_url = paths[paths.length - 1];
                        } catch (Exception e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        // comprobar si hemos pagado ok o ko
                        if (path_url.equals("ReturnOK.aspx")) {
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));

                            Volver();
                        }
                        else if (path_url.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.textoErrorDesconocido));

                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.textoErrorDesconocido));
                    }
                });

                // por defecto abrir compra en webView
                boolean abrir_af = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url);

                if (abrir_af == false) {
                    viewFlipper.setDisplayedChild(28);
                    webView.loadUrl(url);
                }
                else {
                    final String _url = url;
                    AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    alert.setCancelable (false);
                    alert.setTitle(getString(R.string.menuTextoPagoTarjeta));
                    alert.setMessage(String.format("%s\n", getString(R.string.textoContinuarEnElNavegador)));
                    alert.setPositiveButton(getString(R.string.textoBotonOk),
                            new DialogInterface.OnClickListener () {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent IntentoAbrirURL = new Intent(Intent.ACTION_VIEW);
                                    IntentoAbrirURL.setData(Uri.parse(_url));
                                    startActivity(IntentoAbrirURL);
                                }
                            });
                    alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alert.create().show();
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the bono categories for sale; with none, or on failure, it lists every bono for sale
     * directly.
     */
    private class ObtenerCategoriasBonosDisponiblesParaVenta extends SimpleAsyncTask<Void, Void, List<RegistroListadoCategoriaBonoALaVenta>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoCategoriaBonoALaVenta> doInBackground(Void... params) {
            try {
                return ServicioCuenta.ObtenerCategoriasBonosDisponiblesParaVenta(ActividadPerfil.this);
            }
            catch (Excepcion e) {
                error = e.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoCategoriaBonoALaVenta>categorias) {
            progressDialog.dismiss();
            if (categorias != null) {
                if (categorias.size() > 0) {
                    // Categories exist: show panel 14 and clear the skip flag so back from the
                    // sale list returns here.
                    saltarPantallaCategoriasBonosDisponiblesParaVenta = false;
                    viewFlipper.setDisplayedChild(14);
                    ListView listViewBonos = (ListView)findViewById(R.id.bonos_listViewCategoriasBonos);
                    if (listViewBonos != null) {
                        ListadoCategorias adaptador = new ListadoCategorias(ActividadPerfil.this, categorias);
                        listViewBonos.setAdapter(adaptador);

                        listViewBonos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                final RegistroListadoCategoriaBonoALaVenta itemSeleccionado = categorias.get(position);

                                // The chosen category is stored so the search box filters within
                                // it.
                                idCategoriaSeleccionada = itemSeleccionado.getIdCategoria();
                                  progressDialog.show();
                                  new ObtenerBonosDisponiblesParaVenta2(itemSeleccionado.getIdCategoria(), "").execute();
                            }

                        });
                    }
                }
                else {
                    // No categories: list every bono for sale with category 0 and set the skip
                    // flag so back from panel 15 goes to the bono menu.
                    saltarPantallaCategoriasBonosDisponiblesParaVenta = true;

                    progressDialog.show();
                    new ObtenerBonosDisponiblesParaVenta2(0, "").execute();
                }
            }
            else {
                // A failed category call falls back to the same full list; its error code is not
                // shown.
                saltarPantallaCategoriasBonosDisponiblesParaVenta = true;

                progressDialog.show();
                new ObtenerBonosDisponiblesParaVenta2(0, "").execute();
            }
        }
    }

    /**
     * Loads the friend circle and shows it as a picker for a balance transfer.
     */
    private class CargarListado extends SimpleAsyncTask<Void, Void, List<RegistroListadoAmigo>> {
        @Override
        protected List<RegistroListadoAmigo> doInBackground(Void... params) {
            try{
                return ServicioCuenta.ObtenerCirculo(ActividadPerfil.this);
            }
            catch (Excepcion e) {}
            return  null ;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoAmigo> amigos) {
            progressDialog.dismiss();
            if (amigos != null)
            {
                if (amigos.size() > 0)
                {
                    AlertDialog.Builder alerta = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    alerta.setCancelable(true);
                    final LayoutInflater inflater = LayoutInflater.from(ActividadPerfil.this);
                    // Reuses the bono picker layout with its heading hidden to list friends.
                    final View layout = inflater.inflate(R.layout.partidas_listado_bonos, null);
                    final View textViewEscogerBono = layout.findViewById(R.id.agenda_textViewEscogerBono);
                    textViewEscogerBono.setVisibility(View.GONE);
                    alerta.setTitle(getString(R.string.textoDestinatario));
                    final ListView listViewAmigos = (ListView) layout.findViewById(R.id.partidas_listViewBonos);
                    ListadoAmigos adaptador = new ListadoAmigos(ActividadPerfil.this, amigos);
                    listViewAmigos.setAdapter(adaptador);
                    listViewAmigos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            final RegistroListadoAmigo amigo = amigos.get(position);

                            AlertDialog.Builder alert = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                            alert.setTitle(getString(R.string.textoTransferenciaSaldo));
                            // The confirmation shows the amount and the friend's name; OK
                            // transfers to the friend's id.
                            String msj = String.format("\n%s : %s\n\n%s : %s", getString(R.string.perfilTextImporteRecarga),
                                    Utils.FormatearPrecioInternalizacion(importeTrnasferencia), getString(R.string.textoDestinatario),
                                    amigo.GetNombre());

                            alert.setMessage(msj);
                            alert.setPositiveButton(getString(R.string.circuloBotonAceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    progressDialog.show();
                                    new CargarTransferirSaldo().execute(amigo.GetId());
                                }
                            });

                            alert.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            // The picker closes before the confirmation opens, so cancelling the
                            // confirmation leaves no list on screen.
                            alertDialogPrincipalListadoAmigos.dismiss();
                            alert.create().show();
                        }
                    });

                    alerta.setView(layout);
                    alerta.setPositiveButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    alertDialogPrincipalListadoAmigos = alerta.create();
                    alertDialogPrincipalListadoAmigos.show();
                }
                else{
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.noHayAmigos),"") ;
                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textoErrorCargarAmigos),"") ;
            }
        }
    }






    /**
     * Gets the cart URL for a balance recharge and opens it in the payment WebView or the browser.
     */
    private class CargarUriCarroCompraSaldo extends SimpleAsyncTask<RegistroOpcionCompraSaldo, Void, String> {

        private int error = Excepcion.ERROR_DESCONOCIDO ;

        @Override
        protected String doInBackground(RegistroOpcionCompraSaldo... oferta) {
            try{
                // Sends the chosen offer's id and amount; the service answers with the payment
                // URL.
                return ServicioCuenta.ObtenerUriCarroCompraSaldo2(oferta[0].getIdOferta(), oferta[0].getImporte(), ActividadPerfil.this);
            }
            catch (Excepcion e) {error = e.getError() ;}
            return  null ;
        }

        @Override
        protected void onPostExecute(final String url) {
            if (url != null)
            {
                final WebView web = (WebView) findViewById(R.id.reservas_webView);
                web.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings webSettings = web.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                web.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                web.setWebViewClient(new WebViewClient() {

                    //
                    // Listener de eventos.
                    //
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String solicitud = "" ;
                        try {
                            // Last segment of the page path, as in the other payment clients; a
                            // URL that cannot be parsed leaves it empty and the page simply loads.
                            solicitud = new URL(url).getPath().split("/")[new URL(url).getPath().split("/").length - 1];
                        }
                        catch (Exception  e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        if (solicitud.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.perfilRecargaReturnOK));
                            Volver();
                        }
                        else if (solicitud.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.perfilErrorRecargaReturnKO));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.perfilErrorRecargaError));
                    }


                });

                //
                // Compruebo si la web de pago es abrible desde el web view
                // o hay que lanzar el navegador.
                //
                Boolean bAbrirFuera = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url) ;
                // Recharge pages marked for the browser open there without going back first.
                if (bAbrirFuera == false)
                {
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(28) ;
                    web.loadUrl(url);
                }
                else {
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    builder.setCancelable(false);
                    builder.setTitle(ActividadPerfil.this.getString(R.string.menuTextoPagoTarjeta));
                    builder.setMessage(String.format("%s\n", ActividadPerfil.this.getString(R.string.textoContinuarEnElNavegador)));
                    builder.setPositiveButton(ActividadPerfil.this.getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ActividadPerfil.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ActividadPerfil.this.getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();

                }
            }
            else
            {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"") ;
            }
            ActividadPerfil.this.progressDialog.dismiss();
        }
    }









    /**
     * Loads the score and ranking for the sport being edited, then chains to its levels and
     * positions.
     */
    private class CargarObtenerFichaNivelDeporte extends SimpleAsyncTask<Integer, Void, FichaNivelDeporte> {
        @Override
        protected FichaNivelDeporte doInBackground(Integer... idDeporte) {
            try{
                return ServicioCuenta.ObtenerFichaNivelDeporte(idDeporte[0], ActividadPerfil.this);
            }
            catch (Excepcion e) {}
            return  null ;
        }

        @Override
        protected void onPostExecute(final FichaNivelDeporte ficha) {
            progressDialog.dismiss();
            if (ficha != null)
            {
                TextView textViewSeleccionDeporteNiveles = (TextView) findViewById(R.id.perfil_textViewPuntacion);
                TextView textViewTextViewRnking = (TextView) findViewById(R.id.perfil_textViewRnking);
                Button btnActualizar = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                // The update button starts disabled; the level and position spinners enable it
                // when the user picks a value different from the stored one.
                btnActualizar.setEnabled(false);
                btnActualizar.setAlpha(0.3f);
                // Score and ranking are printed as integers in the default locale.
                textViewSeleccionDeporteNiveles.setText(String.format(Locale.getDefault(), "%d", ficha.GetPuntuacion()));
                textViewTextViewRnking.setText(String.format(Locale.getDefault(), "%d", ficha.GetRanking()));

                progressDialog.show();
                // Loads the sport's levels; CargarNiveles then loads its positions and
                // CargarPosiciones shows panel 4.
                new ActividadPerfil.CargarNiveles().execute(id_deporte_seleccionado);
            }
            else
            {
                // A failed sheet load ends the chain and panel 4 is not shown.
                Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textoErrorCargarNiveles),"") ;
            }
        }
    }







    /**
     * Pays a debt from the account balance, then reloads the debt list.
     */
    private class CargarCobrarDeudaConSaldo extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = Excepcion.ERROR_DESCONOCIDO ;

        @Override
        protected Boolean doInBackground(String... params) {
            try{
                return ServicioCuenta.CobrarDeudaConSaldo(params[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            // An Excepcion yields false with its error code kept, so onPostExecute never receives
            // null.
            return false ;
        }

        @Override
        protected void onPostExecute(final Boolean ok) {
            progressDialog.dismiss();
            if (ok)
            {
                Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.textPagadoCorrectamente),"");
                progressDialog.show();
                // After paying, the debt list reloads to show the new state.
                new CargarListadoDeudas().execute();
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }










    /**
     * Gets the card payment URL for a debt and opens it in the payment WebView or the browser.
     */
    private class CargarObtenerUrlPagoDeuda extends SimpleAsyncTask<String, Void, String> {
        private int error = Excepcion.ERROR_DESCONOCIDO ;

        @Override
        protected String doInBackground(String... params) {
            try{
                return ServicioCuenta.ObtenerUrlPagoDeuda(params[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            return null ;
        }

        @Override
        protected void onPostExecute(final String url) {
            // Dismissed at once; the WebView client shows the dialog again while pages load.
            progressDialog.dismiss();

            if (url != null)
            {
                final WebView web = (WebView) findViewById(R.id.reservas_webView);
                web.setBackgroundColor(Color.parseColor("#FFFFFF"));
                WebSettings webSettings = web.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                web.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                web.setWebViewClient(new WebViewClient() {

                    //
                    // Listener de eventos.
                    //
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progressDialog.show();

                        String solicitud = "" ;
                        try {
                            solicitud = new URL(url).getPath().split("/")[new URL(url).getPath().split("/").length - 1];
                        }
                        catch (Exception  e) {
                            Log.i("", "++++++++ Exception :" + e);
                        }

                        if (solicitud.equals("ReturnOK.aspx")){
                            MostrarAlerta(getString(R.string.textPagadoCorrectamente));
                            Volver();
                        }
                        else if (solicitud.equals("ReturnKO.aspx")) {
                            MostrarAlerta(getString(R.string.textoErrorDesconocido));
                            Volver();
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MostrarAlerta(getString(R.string.textoErrorDesconocido));
                    }


                });

                //
                // Compruebo si la web de pago es abrible desde el web view
                // o hay que lanzar el navegador.
                //
                Boolean bAbrirFuera = Utils.ParsearUrlPagoDetectarSiAbrirFuera(url) ;
                if (bAbrirFuera == false)
                {
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(28) ;
                    web.loadUrl(url);
                }
                else {
                    AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
                    builder.setCancelable(false);
                    builder.setTitle(ActividadPerfil.this.getString(R.string.menuTextoPagoTarjeta));
                    builder.setMessage(String.format("%s\n", ActividadPerfil.this.getString(R.string.textoContinuarEnElNavegador)));
                    builder.setPositiveButton(ActividadPerfil.this.getString(R.string.textoBotonOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Debt pages marked for the browser go back first, then open there.
                            ActividadPerfil.this.Volver();
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ActividadPerfil.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(ActividadPerfil.this.getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.create().show();

                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }











    /**
     * Loads one debt's detail and shows it in an alert with a pay button.
     */
    private class CargarObtenerDetalleDeuda extends SimpleAsyncTask<String, Void, DetalleDeuda> {
        private int error = Excepcion.ERROR_DESCONOCIDO ;

        @Override
        protected DetalleDeuda doInBackground(String... id_deuda) {
            try{
                return ServicioCuenta.ObtenerDetalleDeuda(id_deuda[0], ActividadPerfil.this);
            }
            catch (Excepcion e) { error = e.getError() ;}
            return null ;
        }

        @Override
        protected void onPostExecute(final DetalleDeuda detalle) {
            progressDialog.dismiss();

            if (detalle != null)
            {
                // Kept in a field so Volver can hide it; its pay button opens payment options
                // built from the debt's amount and its balance and card flags.
                alertaDetalleDeuda = new AlertaDetalleDeuda(ActividadPerfil.this, detalle, new AlertaDetalleDeudaDelegate(){
                    @Override
                    public void onBotonPago_Click(final DetalleDeuda detalle){

                        ArrayList lista = new ArrayList() ;
                        OpcionesDePago opcionesDePago = new OpcionesDePago(
                                false,
                                detalle.isPuedeCobrarConSaldo(),
                                detalle.getImporte(),
                                detalle.getImporte(),
                                false,
                                detalle.isPuedeCobrarConTarjeta(),
                                false,
                                false,
                                false,
                                lista) ;

                        AlertaOpcionesPago alerta = new AlertaOpcionesPago(ActividadPerfil.this, opcionesDePago, false, new AlertaOpcionesPagoDelegate() {
                            @Override
                            public void onBotonSeleccion_AlertaOpcionesPago_Click(int opcionSeleccionada) {
                                // 1: pago con saldo, 2: pago con tarjeta
                                if (opcionSeleccionada == 1){
                                    // Balance payment charges directly; the card path opens the
                                    // payment page. Other codes do nothing.
                                    progressDialog.show();
                                    new CargarCobrarDeudaConSaldo().execute(detalle.getId_deuda());
                                }
                                else if (opcionSeleccionada == 2){
                                    progressDialog.show();
                                    new CargarObtenerUrlPagoDeuda().execute(detalle.getId_deuda());
                                }
                            }

                            @Override
                            public void onBotonCancelar_AlertaOpcionesPago_Click() {

                            }

                            @Override
                            public void onCheckBox_AlertaOpcionesPago_Click(boolean checked) {

                            }
                        }) ;

                        alerta.show();
                    }
                }) ;

                alertaDetalleDeuda.show();
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }










    //
    //
    // **********************************************************************************************************
    // PAGADO DEUDAS
    // **********************************************************************************************************
    //
    //

    private class CargarListadoDeudas extends SimpleAsyncTask<Void, Void, List<RegistroListadoDeudas>> {

        /**
         * Lists the client's debts on panel 27; tapping one loads its detail.
         */
        private int error = Excepcion.ERROR_DESCONOCIDO ;

        @Override
        protected List<RegistroListadoDeudas> doInBackground(Void... params) {
            try{
                return ServicioCuenta.ObtenerDeudas(ActividadPerfil.this);
            }
            catch (Excepcion e) {error = e.getError() ;}
            return  null ;
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoDeudas> deudas) {
            progressDialog.dismiss();
            if (deudas != null)
            {
                if (deudas.size() > 0)
                {
                    // Panel 27; each tap loads that debt's detail alert by its id.
                    ActividadPerfil.this.viewFlipper.setDisplayedChild(27) ;
                    ListView listViewDeudas = (ListView) findViewById(R.id.perfil_listViewDeudas);
                    ListadoDeudas adaptador = new ListadoDeudas(ActividadPerfil.this, deudas);
                    listViewDeudas.setAdapter(adaptador);
                    listViewDeudas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RegistroListadoDeudas deuda = deudas.get(position) ;
                            progressDialog.show();
                            new CargarObtenerDetalleDeuda().execute(deuda.getId_deuda());
                        }
                    });
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, ActividadPerfil.this.getString(R.string.textNoHayDatos),"");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPerfil.this, ActividadPerfil.this.getString(Utils.ObtenerMensajeErrorPorCodigo(error)),"");
            }
        }
    }















	/**
	 * Loads one charge's detail and shows it in an alert.
	 */
	private class CargarObtenerDetalleCargo extends SimpleAsyncTask<String, Void, DetalleCargo> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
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
			progressDialog.dismiss();
			
			if (detalleCargo != null) {
				// Kept in a field so Volver can hide it.
				alertaDetalleCargo = new AlertaDetalleCargo(ActividadPerfil.this, detalleCargo);
				alertaDetalleCargo.show();				
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
		}		
	}	
	
	/**
	 * Lists the latest charges on panel 26.
	 */
	private class CargarListadoCargos extends SimpleAsyncTask<Void, Void, List<RegistroListadoCargo>> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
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
					// Panel 26; tapping a charge loads its detail alert by charge id.
					viewFlipper.setDisplayedChild(26);
					
					ListView listView = (ListView) findViewById(R.id.perfil_listViewCargos);
					
					listView.setAdapter(new ListadoCargos(ActividadPerfil.this, cargos));
					
				     // ListView Item Click Listener
					listView.setOnItemClickListener(
				    	new AdapterView.OnItemClickListener() {				    			
				     		@Override
				     		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				    			 
				     			RegistroListadoCargo cargo = cargos.get(position);
				     			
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
	
	
	/**
	 * Loads one bank charge's detail by reference and shows it in an alert.
	 */
	private class CargarObtenerDetalleCargoBancario extends SimpleAsyncTask<String, Void, InfoDetalleCargoBancario> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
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
	
	/**
	 * Lists bank charges on panel 25.
	 */
	private class CargarListadoCargosBancarios extends SimpleAsyncTask<Void, Void, List<RegistroListadoCargoBancario>> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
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
					// Panel 25; tapping a bank charge loads its detail by its reference.
					viewFlipper.setDisplayedChild(25);
					
					ListView listView = (ListView) findViewById(R.id.perfil_listViewCargosBancarios);
					
					listView.setAdapter(new ListadoCargosBancarios(ActividadPerfil.this, cargosBancarios));
					
				     // ListView Item Click Listener
					listView.setOnItemClickListener(
				    	new AdapterView.OnItemClickListener() {				    			
				     		@Override
				     		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				    			 
				     			RegistroListadoCargoBancario cargoBancario = cargosBancarios.get(position);
				     			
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
	
	/**
	 * Deletes one saved card and reloads the card list on success.
	 */
	private class CargarEliminarTarjetaCliente extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
		@Override
		protected Boolean doInBackground(Integer... id_targeta) {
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
			
			// Null means the call threw: generic error. False means the server refused: notice.
			// True: success message and the card list reloads, showing panel 22 again.
			if (respuesta != null) {
				if (respuesta) {
					Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.PerfilTextoTarjetaEliminadaCorrectamente), "");
					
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
	
	/**
	 * Sends the new password typed twice in CambiarPassword.
	 */
	private class CargarCambiarPassword extends SimpleAsyncTask<String, Void, Boolean>
	{
		private int error = Excepcion.ERROR_DESCONOCIDO;

		@Override
		protected Boolean doInBackground(String... params)
		{
			Boolean respuesta = null;

			try
			{
				String nuevaContrasenya = params[0];
			
				// A failed call keeps its code in error, so its own message is shown.
				respuesta = ServicioCuenta.EnviarPasswordCambiar(nuevaContrasenya, ActividadPerfil.this);
			}
			catch (Excepcion excepcion)
			{
				error = excepcion.getError();
			}

			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta)
		{
			// True shows the changed message, false the not-changed notice, null the message for
			// the error code.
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
	
	/**
	 * Loads one fee's detail onto panel 20 and prepares its renewal button.
	 */
	private class CargarObtenerDetalleCuota extends SimpleAsyncTask<Void, Void, RegistroListadoCuota> {
		private int idCuota;
		private String tipo;
		
		public CargarObtenerDetalleCuota(int idCuota, String tipo) {
			this.idCuota = idCuota;
			this.tipo = tipo;
		}
		
		@Override
		protected RegistroListadoCuota doInBackground(Void... voids) {
			RegistroListadoCuota cuota = null;
			try {
				cuota = ServicioCuenta.ObtenerDetalleCuota(idCuota, tipo, ActividadPerfil.this);					
			}
			catch (Excepcion excepcion) {
			}

			// Any Excepcion is swallowed and yields null, which shows the generic detail error.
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
				
				// The contract checkbox row shows only when a contract policy URL is configured,
				// the fee can be renewed and fee purchase is enabled, the same conditions under
				// which buttonSuscribirCuota_Click asks for it.
				if (!DatosSesion.GetLegalidad_URLPoliticaDeContratacion().equalsIgnoreCase("") && cuota.isPuedeRenovarse() && DatosSesion.GetDisponibleCompraCuotas())
					linearLayoutCheckBoxContratacion.setVisibility(LinearLayout.VISIBLE);
				else
					linearLayoutCheckBoxContratacion.setVisibility(LinearLayout.GONE);

				tvDescripcion.setText(cuota.getDescripcion());
				tvFechaFin.setText(String.format("%s", Utils.StringFechaNormalARegional(cuota.getStrFechaRenovacion())));
				tvFechaIni.setText(String.format("%s", Utils.StringFechaNormalARegional(cuota.getStrFechaAlta())));
				
				// A renewable fee is stored in the button's tag for buttonSuscribirCuota_Click,
				// and the button shows the renewal price in the theme's main colour.
				if (cuota.isPuedeRenovarse() && DatosSesion.GetDisponibleCompraCuotas()) {
					buttonComprarCuota.setTag(cuota);
					buttonComprarCuota.setEnabled(true);

					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.colorPrincipal, typedValue, true);
					buttonComprarCuota.setTextColor(typedValue.data);
					buttonComprarCuota.setText(String.format("%s (%s)", getString(R.string.perfilTextCuotasRenovar), Utils.FormatearPrecioInternalizacion(cuota.getPrecio())));
				}
				else {
					buttonComprarCuota.setEnabled(false);
					// Gris para el botón deshabilitado
					buttonComprarCuota.setTextColor(-4342339);
					buttonComprarCuota.setText(String.format("%s", getString(R.string.perfilTextCuotasNoSePuedeRenovar)));
				}

				// Panel 20; back returns to the fee list on panel 18.
				viewFlipper.setDisplayedChild(20);
			}
			else
				Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargandoDetalleCuota), "");
			
			progressDialog.dismiss();
		}
	}	
	
	/**
	 * Gets the cart URL for a new fee chosen from the sale list and opens it in the payment
	 * WebView or the browser.
	 */
	private class CargarObtenerUriCarroCompraCuotaNueva extends SimpleAsyncTask<Void, Void, String> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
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
				
				// Same result-page handling as renewal: ReturnOK.aspx reports payment,
				// ReturnKO.aspx and load errors report not subscribed, all going back.
				webView.setWebViewClient(new WebViewClient() {									        
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						progressDialog.show();
						
						String nombreUltimaPagina;						
						try {
							URL _url = new URL(url);
							String[] _nombre = _url.getPath().split("/");
							nombreUltimaPagina = _nombre[_nombre.length - 1];							
						}
						catch (Exception e) {
							Log.i("", "++++++++ Exception :" + e);
							nombreUltimaPagina = "";
						}
						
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
						MostrarAlerta(getString(R.string.perfilTextCuotasNoSuscrito));
						Volver();
					}
				});				
				
				// Pages not flagged for the browser load on panel 28.
				if (!Utils.ParsearUrlPagoDetectarSiAbrirFuera(uriCarroCompraCuotaNueva)) {
					viewFlipper.setDisplayedChild(28);
					webView.loadUrl(uriCarroCompraCuotaNueva);
				}				
				else {
					AlertDialog.Builder alertDialog = Utils.ObtenerAlertDialogConTheme(ActividadPerfil.this);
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
			
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates the bono and leaves it pending payment at the centre.
	 */
	private class CargarCrearBonoYDejarPendienteDePagoEnCentro  extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
		@Override
		protected Boolean doInBackground(Integer... idBono) {
			Boolean respuesta = null;
			try {
				// With a monitor text, the service variant that takes it is used.
				if (textoIdMonitor.isEmpty())
					respuesta = ServicioCuenta.CrearBonoYDejarPendienteDePagoEnCentro(idBono[0], ActividadPerfil.this);
				else 
					respuesta = ServicioCuenta.CrearBonoYDejarPendienteDePagoEnCentro2(idBono[0], textoIdMonitor, ActividadPerfil.this);
			}
			catch (Excepcion excepcion) {
				error = excepcion.getError();
			}
			
			return respuesta;
		}
		
		@Override
		protected void onPostExecute(Boolean respuesta) {
			progressDialog.dismiss();
			
			// Null (the call threw) and false show the same unknown error notice.
			if (respuesta != null && respuesta == true) 
				Utils.MostrarAlertaSuccess(ActividadPerfil.this, getString(R.string.perfilRecargaReturnOK),"");
			else
				Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoErrorDesconocido), "");
		}		
	}
	
	/**
	 * Creates the bono and pays it from the account balance.
	 */
	private class CargarCrearBonoYPagarConSaldo  extends SimpleAsyncTask<Integer, Void, Boolean> {
		private int error = Excepcion.ERROR_DESCONOCIDO;
		
		@Override
		protected Boolean doInBackground(Integer... idBono) {
			Boolean respuesta = null;
			try {				
				if (textoIdMonitor.isEmpty())
					respuesta = ServicioCuenta.CrearBonoYPagarConSaldo(idBono[0], ActividadPerfil.this);
				else 
					respuesta = ServicioCuenta.CrearBonoYPagarConSaldo2(idBono[0], textoIdMonitor, ActividadPerfil.this);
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

    /**
     * Loads the payment options for a bono and lets the user choose centre, balance or card.
     */
    private class CargarObtenerOpcionesPagoBono extends SimpleAsyncTask<Integer, Void, OpcionesPagoReservaAgenda> {

        private int error = Excepcion.ERROR_DESCONOCIDO;
        private int idBono = 0;

        @Override
        protected OpcionesPagoReservaAgenda doInBackground(Integer... params) {

            try {
                // The id is kept so the payment option callback can reuse it.
                idBono = params[0];
                return ServicioCuenta
                        .ObtenerOpcionesPagoBono(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        protected void onPostExecute(OpcionesPagoReservaAgenda result) {
            if (result != null) {
                boolean pagoPuntoHabilitado = result.isPagoCentroHabilitado();
                boolean pagoSaldoHabilitado = result.isPagoSaldoHabilitado();
                // Both amount arguments take the pending amount from the server's options.
                double saldoActual = result.getImportePendiente();
                double pagoSaldo = result.getImportePendiente();
                boolean pagoTarjetaHabilitado = result.isPagoTarjetaHabilitado();
                ArrayList<ConceptoPago> listaConceptosPago = new ArrayList<>();
                OpcionesDePago opcionesPago =
                        new OpcionesDePago(pagoPuntoHabilitado, pagoSaldoHabilitado, saldoActual,
                                pagoSaldo, false, pagoTarjetaHabilitado, false, false, false,
                                listaConceptosPago);
                AlertaOpcionesPago alertaOpcionesPago = new AlertaOpcionesPago(ActividadPerfil.this, opcionesPago, false, new AlertaOpcionesPagoDelegate() {

                    @Override
                    public void onBotonSeleccion_AlertaOpcionesPago_Click(int codigoPago) {
                        // Code 0 leaves the bono pending payment at the centre, 1 pays from
                        // balance, 2 opens the card cart page; other codes do nothing.
                        if (codigoPago == 0) {
                            progressDialog.show();
                            new CargarCrearBonoYDejarPendienteDePagoEnCentro().execute(idBono);
                        } else if (codigoPago == 1) {
                            progressDialog.show();
                            new CargarCrearBonoYPagarConSaldo().execute(idBono);
                        } else if (codigoPago == 2) {
                            progressDialog.show();
                            new CargarUriCarroCompraBono().execute(idBono);
                        }
                    }

                    @Override
                    public void onBotonCancelar_AlertaOpcionesPago_Click() {

                    }

                    @Override
                    public void onCheckBox_AlertaOpcionesPago_Click(boolean isChecked) {

                    }
                });
                alertaOpcionesPago.show();
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }

    }

    /**
     * Loads one owned bono's detail onto panel 21, with a QR code when it has one.
     */
    private class CargarObtenerDetalleBono extends SimpleAsyncTask<Void, Void, RegistroListadoBono> {

        private int idBono = 0;

        public CargarObtenerDetalleBono(int idBono) {
            this.idBono = idBono;
        }

        @Override
        protected RegistroListadoBono doInBackground(Void... params) {

            try {
                return ServicioCuenta.ObtenerDetalleBonoDisponible(idBono, ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        protected void onPostExecute(RegistroListadoBono result) {
            if (result != null) {
                LinearLayout checkbox = (LinearLayout) findViewById(R.id.cuotas_linearLayout_checkBoxContratacion);

                TextView nombre = (TextView) findViewById(R.id.bonos_textViewDetalleBonoNombre);
                TextView fecha = (TextView) findViewById(R.id.bonos_textViewDetalleBonoFecha);
                TextView restantes = (TextView) findViewById(R.id.bonos_textViewDetalleBonoRestantes);
                TextView precio = (TextView) findViewById(R.id.bonos_textViewDetalleBonoPrecio);
                ImageView imageViewQR = (ImageView) findViewById(R.id.bonos_imageViewQR);
                ImageView imageViewQRPorDefecto = (ImageView) findViewById(R.id.bonos_imageViewQRPorDefecto);

                nombre.setText(result.bono);
                fecha.setText(String.format("%s", Utils.StringFechaNormalARegional(result.strFechaCompra)));
                restantes.setText(String.format("%s", result.getCantidadRestante()));

                precio.setText(String.format("%s", Utils.FormatearPrecioInternalizacion(result.getPrecio())));
                // A non-empty QR text is encoded as a 300-pixel QR bitmap; an encoding error or
                // empty text shows the default image instead.
                if (result.getQr().length() > 0) {
                    imageViewQR.setVisibility(View.VISIBLE);
                    imageViewQRPorDefecto.setVisibility(View.GONE);
                    try {
                        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(result.getQr(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 300);
                        Bitmap bmp = qrCodeEncoder.encodeAsBitmap();
                        imageViewQR.setImageBitmap(bmp);
                    } catch (Exception e) {
                        imageViewQR.setVisibility(View.GONE);
                        imageViewQRPorDefecto.setVisibility(View.VISIBLE);
                    }
                } else {
                    imageViewQR.setVisibility(View.GONE);
                    imageViewQRPorDefecto.setVisibility(View.VISIBLE);
                }
                // Panel 21; back returns to the bono list on panel 11.
                viewFlipper.setDisplayedChild(21);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(R.string.textoErrorCargandoDetalleBono), "");
            }
            progressDialog.dismiss();
        }

    }

    /**
     * Loads bonos for sale into the spinner on panel 13.
     */
    private class ObtenerBonosDisponiblesParaVenta
            extends
            SimpleAsyncTask<Void, Void, List<RegistroListadoMovimientoBono>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoMovimientoBono> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerBonosDisponiblesParaVenta(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoMovimientoBono> result) {

            if (result != null) {
                if (result.size() > 0) {
                    // ArrayAdapter labels each spinner item with its toString.
                    viewFlipper.setDisplayedChild(13);

                    Spinner spinnerOpciones = (Spinner) findViewById(R.id.perfil_spinnerOpcionesCompraBono);
                    spinnerOpciones.setAdapter(new ArrayAdapter(ActividadPerfil.this, R.layout.textview_medium, result));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Transfers balance to the account identified by a scanned QR code.
     */
    private class CargarTransferirSaldoQR extends
            SimpleAsyncTask<String, Void, RespuestaPeticion> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected RespuestaPeticion doInBackground(String... params) {

            try {
                // Transfers importeTrnasferencia to the account identified by the scanned code.
                return ServicioCuenta.TransferirSaldoQR(params[0], importeTrnasferencia, ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaPeticion result) {

            if (result != null) {
                // A completed transfer returns to panel 0 with a success message; a refused one
                // shows the server's error text under the not-done title.
                if (result.isTransferenciaCompletada()) {
                    viewFlipper.setDisplayedChild(0);
                    Utils.MostrarAlertaSuccess(ActividadPerfil.this, "",
                            getString(R.string.textoTransferenciaCompletada));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, result.getError(), getString(R.string.textoTransferenciaNoRealizada));
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Transfers balance to a friend picked from the circle.
     */
    private class CargarTransferirSaldo extends
            SimpleAsyncTask<Integer, Void, RespuestaPeticion> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected RespuestaPeticion doInBackground(Integer... params) {

            try {
                // Same as the QR transfer but addressed by the friend's id.
                return ServicioCuenta.TransferirSaldo(params[0], importeTrnasferencia, ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RespuestaPeticion result) {

            if (result != null) {
                if (result.isTransferenciaCompletada()) {
                    viewFlipper.setDisplayedChild(0);
                    Utils.MostrarAlertaSuccess(ActividadPerfil.this, "",
                            getString(R.string.textoTransferenciaCompletada));
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, result.getError(), getString(R.string.textoTransferenciaNoRealizada));
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    // Opcciones Colaborativa
    private class CargarListadoFicheros extends
            SimpleAsyncTask<Void, Void, List<RegistroListadoFicherosGrupoColaborativo>> {

        /**
         * Lists the client's files on panel 9; tapping one fetches its URL and opens it.
         */
        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroListadoFicherosGrupoColaborativo> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerFicheros(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(
                List<RegistroListadoFicherosGrupoColaborativo> result) {
            progressDialog.dismiss();
            if (result != null) {
                if (!result.isEmpty()) {
                    ListView lv = (ListView) findViewById(R.id.colaborativa_listViewFicheros);
                    // Adapter
                    if (lv != null) {
                        lv.setAdapter(new ListadoFicherosColaborativa(
                                ActividadPerfil.this, result));

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter,
                                                    View view, int position, long arg3) {
                                // The record comes from the adapter at the tapped position; its
                                // download id yields a URL opened with ACTION_VIEW, and any
                                // failure to open is ignored.
                                RegistroListadoFicherosGrupoColaborativo registro = (RegistroListadoFicherosGrupoColaborativo) adapter
                                        .getItemAtPosition(position);
                                progressDialog.show();
                                new Utils.CargarObtenerUriFichero(ActividadPerfil.this, registro.getIdFicheroDescarga(), new OnObtenerUriFicheroListener() {
                                    @Override
                                    public void onUrlObtenida(String fileUrl) {
                                        progressDialog.dismiss();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(fileUrl)));
                                        } catch (Exception e) {
                                        }
                                    }

                                }).execute();
                            }
                        });
                    }

                    // Panel 9 is shown once the adapter is set.
                    viewFlipper.setDisplayedChild(9);
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.noHayResultados), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Loads the balance recharge offers into the spinner on panel 7.
     */
    private class CargarOpcionesCargaSaldo extends
            SimpleAsyncTask<Void, Void, List<RegistroOpcionCompraSaldo>> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected List<RegistroOpcionCompraSaldo> doInBackground(
                Void... params) {

            try {
                return ServicioCuenta.ObtenerOpcionesCompraSaldo(ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroOpcionCompraSaldo> result) {

            if (result != null) {
                LinearLayout checkbox = (LinearLayout) findViewById(R.id.perfil_saldo_linearLayout_checkBoxContratacion);
                // The contract checkbox row shows only when a contract policy URL is configured;
                // buttonCargarSaldo_Click then requires it.
                if (!DatosSesion.GetLegalidad_URLPoliticaDeContratacion().equalsIgnoreCase("")) {
                    checkbox.setVisibility(View.VISIBLE);
                }
                if (result.size() > 0) {
                    Spinner spinner = findViewById(R.id.perfil_spinnerOpcionesCompraSaldo);
                    spinner.setAdapter(new ArrayAdapter(ActividadPerfil.this, R.layout.textview_medium, result));
                    // Panel 7 with the offers, each labelled by its toString.
                    viewFlipper.setDisplayedChild(7);
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this,
                            getString(R.string.textNoHayDatos), "");
                }

            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this,
                        getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the wallet operations list on the balance panel.
     */
    private class CargarOperacionesMonedero extends SimpleAsyncTask<Void, Void, List<RegistroOperacionSaldo>> {

        @Override
        protected List<RegistroOperacionSaldo> doInBackground(Void... params) {

            try {
                return ServicioCuenta
                        .ObtenerOperacionesMonedero(ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroOperacionSaldo> result) {
            // This task also dismisses the progress dialog left open by CargarObetenerSaldoActual.
            if (result != null) {
                ListView lv = (ListView) findViewById(R.id.perfil_listViewOperacionesMonedero);
                // Adapter
                if (lv != null) {
                    lv.setAdapter(new ListadoOperacionesMonedero(ActividadPerfil.this, result));
                    viewFlipper.setDisplayedChild(6);
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                // Volvemos al perfil
                viewFlipper.setDisplayedChild(0);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Removes the client's account and restarts the app's main screen signed out.
     */
    private class CargarAnularCuentaUsuario extends SimpleAsyncTask<Void, Void, Boolean> {

        private int error = Excepcion.ERROR_DESCONOCIDO;

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // Sends an empty first argument; an Excepcion becomes false with its code kept.
                return ServicioCuenta.AnularCuentaUsuario("", ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            progressDialog.dismiss();

            if (result) {

                // On success the session is cleared and ActividadPrincipal starts as a new task,
                // clearing this one, with the cerrarSesion extra set.
                DatosSesion.iniciarDatosSesion("", "", 0, 0, "");

                Intent intent = new Intent(getApplicationContext(), ActividadPrincipal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cerrarSesion", true);
                startActivity(intent);
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Loads the positions for the sport being edited and decides whether panel 4 opens and whether
     * its update button starts enabled.
     */
    private class CargarPosiciones extends SimpleAsyncTask<Integer, Void, List<RegistroListadoPosicion>> {

        private int error = 105;

        @Override
        protected List<RegistroListadoPosicion> doInBackground(Integer... params) {

            try {
                return ServicioClub.ObtenerListadoPosiciones(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoPosicion> result) {

            if (result != null) {

                LinearLayout layoutNivel = (LinearLayout) findViewById(R.id.perfil_linearLayoutNiveles);
                LinearLayout layoutPosicion = (LinearLayout) findViewById(R.id.perfil_linearLayoutPosion);

                layoutPosicion.setVisibility(View.VISIBLE);

                if (!result.isEmpty()) {

                    Spinner spinner = (Spinner) findViewById(R.id.perfil_spinnerPosicion);

                    // Positions use the plain textview layout and toString labels.
                    ArrayAdapter<RegistroListadoPosicion> adaptador = new ArrayAdapter<RegistroListadoPosicion>(ActividadPerfil.this, R.layout.textview, result);

                    spinner.setAdapter(adaptador);

                    for (int i = 0; i < result.size(); i++) {

                        RegistroListadoPosicion registro = result.get(i);

                        // Preselects the position equal to the stored one; with no match the first
                        // stays selected.
                        if (posicion_seleccionada.equals(registro.GetPosicion())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                            RegistroListadoPosicion posicion = result.get(position);

                            // Spinner reports its initial selection too, so comparing with the
                            // stored position keeps the button disabled until the user picks a
                            // different one.
                            if (!posicion_seleccionada.equals(posicion.GetPosicion())) {
                                Button buttonActualizarNivel = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                                buttonActualizarNivel.setEnabled(true);
                                buttonActualizarNivel.setAlpha(1.0f);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });
                } else {

                    layoutPosicion.setVisibility(View.GONE);
                }

                // Panel 4 opens only when there are levels or positions to edit; otherwise a
                // no-results notice is shown.
                if (layoutNivel.getVisibility() == View.VISIBLE || layoutPosicion.getVisibility() == View.VISIBLE) {

                    viewFlipper.setDisplayedChild(4);

                    Button botonLayoutNiveles = (Button) findViewById(R.id.perfil_botonActualizarNivel);

                    // The update button starts disabled unless botonActualizarNivelActivado is
                    // set; even then it stays disabled when both lists came back empty.
                    if (!botonActualizarNivelActivado) {

                        botonLayoutNiveles.setEnabled(false);
                        botonLayoutNiveles.setAlpha(0.3f);
                    } else {

                        if (result.isEmpty() && nivelesDueltos.isEmpty()) {
                            botonLayoutNiveles.setEnabled(false);
                            botonLayoutNiveles.setAlpha(0.3f);
                        } else {
                            botonLayoutNiveles.setEnabled(true);
                            botonLayoutNiveles.setAlpha(1.0f);
                        }
                    }
                } else {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.noHayResultados), "");
                }
            } else {
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the levels for the sport being edited into the level spinner, then chains to
     * positions.
     */
    private class CargarNiveles extends SimpleAsyncTask<Integer, Void, List<RegistroListadoNivel>> {

        private int error = 104;

        @Override
        protected List<RegistroListadoNivel> doInBackground(Integer... params) {

            try {
                return ServicioClub.ObtenerListadoNiveles(params[0], ActividadPerfil.this);
            } catch (Excepcion e) {
                error = e.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final List<RegistroListadoNivel> result) {

            if (result != null) {

                // Stored for the empty check in CargarPosiciones.
                nivelesDueltos = result;

                LinearLayout layoutNivel = (LinearLayout) findViewById(R.id.perfil_linearLayoutNiveles);

                layoutNivel.setVisibility(View.VISIBLE);

                if (!result.isEmpty()) {

                    ImageView imageViewArrowBajoNivel = (ImageView) findViewById(R.id.perfil_imageViewArrowBajoNivel);
                    Spinner spinner = (Spinner) findViewById(R.id.perfil_spinnerNivel);

                    ArrayAdapter<RegistroListadoNivel> adaptador = new ArrayAdapter<RegistroListadoNivel>(ActividadPerfil.this, R.layout.textview, result);

                    spinner.setAdapter(adaptador);

                    for (int i = 0; i < result.size(); i++) {

                        RegistroListadoNivel registro = result.get(i);

                        // Preselects the level equal to the stored one; with no match the first
                        // stays selected.
                        if (nivel_seleccionado.equals(registro.GetNivel())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                            RegistroListadoNivel nivel = result.get(position);

                            // Same rule as positions: only a level different from the stored one
                            // enables the update button.
                            if (!nivel_seleccionado.equals(nivel.GetNivel())) {
                                Button buttonActualizarNivel = (Button) findViewById(R.id.perfil_botonActualizarNivel);
                                buttonActualizarNivel.setEnabled(true);
                                buttonActualizarNivel.setAlpha(1.0f);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapter) {
                        }
                    });

                    // The level spinner and its arrow are usable only when the session may modify
                    // levels.
                    if (DatosSesion.GetPuedeModificarNiveles()) {

                        spinner.setEnabled(true);
                        imageViewArrowBajoNivel.setVisibility(View.VISIBLE);
                    } else {

                        spinner.setEnabled(false);
                        imageViewArrowBajoNivel.setVisibility(View.GONE);
                    }
                } else {

                    layoutNivel.setVisibility(View.GONE);
                }

                // Positions load next for the same sport and decide whether panel 4 opens.
                new CargarPosiciones().execute(id_deporte_seleccionado);
            } else {

                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the match-notice availability settings into panel 5.
     */
    private class CargarInformacionDsiponibilidad extends SimpleAsyncTask<Void, Void, FichaInformacionDisponibilidadAvisoPartidas> {

        @Override
        protected FichaInformacionDisponibilidadAvisoPartidas doInBackground(Void... params) {

            try {
                return ServicioCuenta.ObtenerFichaInformacionDisponibilidadAvisoPartidas(ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final FichaInformacionDisponibilidadAvisoPartidas result) {

            if (result != null) {

                CheckBox disponibleCheckBox = (CheckBox) findViewById(R.id.disponibilidad_chekboxDisponible);
                final TextView antelacion = (TextView) findViewById(R.id.disponibilidad_editTextAntelacion);
                Button horarioEntreSemanaDesde = (Button)findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaDsd);
                Button horarioEntreSemanaHasta = (Button)findViewById(R.id.disponibilidad_spinnerHorarioEntreSemanaHasta);
                Button horarioFinSemanaDesde = (Button)findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaDsd);
                Button horarioFinSemanaHasta = (Button)findViewById(R.id.disponibilidad_spinnerHorarioFinSemanaHasta);
                CheckBox checkBoxLunes = (CheckBox)findViewById(R.id.disponibilidad_checkboxLunes);
                CheckBox checkBoxMartes = (CheckBox)findViewById(R.id.disponibilidad_checkboxMartes);
                CheckBox checkBoxMiercoles = (CheckBox)findViewById(R.id.disponibilidad_checkboxMiercoles);
                CheckBox checkBoxJueves = (CheckBox)findViewById(R.id.disponibilidad_checkboxJueves);
                CheckBox checkBoxViernes = (CheckBox)findViewById(R.id.disponibilidad_checkboxViernes);
                CheckBox checkBoxSabado = (CheckBox)findViewById(R.id.disponibilidad_checkboxSabado);
                CheckBox checkBoxDomingo = (CheckBox)findViewById(R.id.disponibilidad_checkboxDomingo);

                disponibleCheckBox.setChecked(result.GetDisponibleServicioAvisoPartidas());
                // The minimum notice is printed as an integer in the default locale; the four
                // times are converted to the regional format on their buttons.
                antelacion.setText(String.format(Locale.getDefault(), "%d", result.GetTiempoMinimoAviso()));
                horarioEntreSemanaDesde.setText(Utils.StringHoraNormalARegional(result.StrGetHoraInicioLaboral()));
                horarioEntreSemanaHasta.setText(Utils.StringHoraNormalARegional(result.StrGetHoraFinLaboral()));
                horarioFinSemanaDesde.setText(Utils.StringHoraNormalARegional(result.StrGetHoraInicioFinSemana()));
                horarioFinSemanaHasta.setText(Utils.StringHoraNormalARegional(result.StrGetHoraFinFinSemana()));
                checkBoxLunes.setChecked(result.GetLunes());
                checkBoxMartes.setChecked(result.GetMartes());
                checkBoxMiercoles.setChecked(result.GetMiercoles());
                checkBoxJueves.setChecked(result.GetJueves());
                checkBoxViernes.setChecked(result.GetViernes());
                checkBoxSabado.setChecked(result.GetSabado());
                checkBoxDomingo.setChecked(result.GetDomingo());

                antelacion.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_SEND) {

                            // On a done, go, next or send action the notice field keeps only
                            // digits, becomes "0" when nothing is left and drops leading zeros.
                            // Example: "0 12a" becomes "012" then "12"; "000" stays "0". Returning
                            // true consumes the action after focus and keyboard are dropped.
                            String inputText = antelacion.getText().toString().replaceAll("[^0-9]", "");

                            if (inputText.isEmpty()) {
                                antelacion.setText("0");
                            } else {
                                // Strip leading zeros, keeping a single "0"
                                inputText = inputText.replaceFirst("^0+(?!$)", "");
                                antelacion.setText(inputText);
                            }

                            antelacion.clearFocus();

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(antelacion.getWindowToken(), 0);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Panel 5; back from it returns to panel 0.
                viewFlipper.setDisplayedChild(5);
            } else {

                Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the level evolution for the chosen sport into the line chart, then the ranking when
     * the sport has one.
     */
    private class CargarObtenerEvolucionNivel extends SimpleAsyncTask<Void, Void, List<EvolucionNivel>> {

        @Override
        protected List<EvolucionNivel> doInBackground(Void... voids) {
            try {
                // Uses the sport picked in the level selector; nivelSeleccionado is set before
                // this task starts.
                return ServicioPartidas.ObtenerEvolucionNivel(nivelSeleccionado.GetId_Deporte(), ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EvolucionNivel> result) {
            progressDialog.dismiss();
            LinearLayout layoutGraficaEvolucion = (LinearLayout) findViewById(R.id.perfil_linearLayoutGraficaEvolucion);

            if (result != null) {
                // A line needs at least two points; fewer, or a failed call, hides the chart
                // block.
                if (result.size() > 1) {
                    layoutGraficaEvolucion.setVisibility(View.VISIBLE);

                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<Float> floatArrayList = new ArrayList<>();
                    ArrayList<ArrayList<Float>> listOfFloatArrayList = new ArrayList<>();

                    for (int i = 0; i < result.size(); i++) {

                        EvolucionNivel fichaNivel = result.get(i);

                        // One series of numeric values with blank bottom labels, drawn in a single
                        // green colour.
                        floatArrayList.add(Float.valueOf(fichaNivel.getValorNumerico()));
                        arrayList.add("");
                    }
                    listOfFloatArrayList.add(floatArrayList);

                    LineChartView mLineView = (LineChartView) findViewById(R.id.perfil_lineViewGrafica);

                    mLineView.setShowPopup(1);
                    mLineView.setBottomTextList(arrayList);
                    mLineView.setColorArray(new int[]{Color.rgb(13, 141, 47)});
                    mLineView.setFloatDataList(listOfFloatArrayList);
                } else {
                    layoutGraficaEvolucion.setVisibility(View.GONE);
                }
            } else {
                layoutGraficaEvolucion.setVisibility(View.GONE);
            }

            // The ranking loads after the evolution call, whatever its result.
            if (nivelSeleccionado.isDisponeRanking() ) {
                progressDialog.show();
                new CargarObtenerEstadisticasRanking().execute();
            }
        }
    }

    /**
     * Loads ranking statistics for the chosen sport and draws the win, loss and draw bars.
     */
    private class CargarObtenerEstadisticasRanking extends SimpleAsyncTask<Void, Void, FichaEstadisticasJugador> {

        @Override
        protected FichaEstadisticasJugador doInBackground(Void... voids) {
            try {
                return ServicioPartidas.ObtenerEstadisticasRanking(nivelSeleccionado.GetId_Deporte(), ActividadPerfil.this);
            } catch (Excepcion e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(FichaEstadisticasJugador result) {
            progressDialog.dismiss();
            LinearLayout layoutRankingInterno = (LinearLayout) findViewById(R.id.perfil_linearLayoutRankingInterno);

            if (result != null) {
                TextView tituloRanking = (TextView) findViewById(R.id.perfil_textViewTituloRankingInterno);
                TextView rankingDeporte = (TextView) findViewById(R.id.perfil_textViewRankingDeporte);
                TextView puntuacionDeporte = (TextView) findViewById(R.id.perfil_textViewPuntuacionDeporte);
                TextView partidasGanadas = (TextView) findViewById(R.id.perfil_textViewPartidasGanas);
                TextView partidasPerdidas = (TextView) findViewById(R.id.perfil_textViewPartidasPerdidas);
                TextView partidasEmpatadas = (TextView) findViewById(R.id.perfil_textViewPartidasEmpatadas);

                if (!nivelSeleccionado.isDisponeRanking()) {
                    layoutRankingInterno.setVisibility(View.GONE);
                } else {
                    layoutRankingInterno.setVisibility(View.VISIBLE);

                    tituloRanking.setText(getString(R.string.menuTextoRanking));

                    // With an external rating connected, the title calls this the internal
                    // ranking.
                    if (nivelSeleccionado.isConectadoSistemaExternoRating()) {
                        tituloRanking.setText(getString(R.string.perfilTextRankingInterno));
                    }

                    rankingDeporte.setText(String.format("%d", result.getPosicionRankingGlobal()));
                    puntuacionDeporte.setText(String.format("%s", result.getPuntosRankingGlobal()));
                    partidasGanadas.setText(String.format("%d", result.getNumeroPartidosGanados()));
                    partidasPerdidas.setText(String.format("%d", result.getNumeroPartidosPerdidos()));
                    partidasEmpatadas.setText(String.format("%d", result.getNumeroPartidosEmpatados()));

                    final int ganados = result.getNumeroPartidosGanados();
                    final int perdidos = result.getNumeroPartidosPerdidos();
                    final int empatados = result.getNumeroPartidosEmpatados();
                    final int total = ganados + perdidos + empatados;

                    final RelativeLayout relativeLayoutEstadisticas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutEstadisticas);
                    final RelativeLayout relativeLayoutEstadisticasGanados = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasGanas);
                    final RelativeLayout relativeLayoutEstadisticasPerdidas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasPerdidas);
                    final RelativeLayout relativeLayoutEstadisticasEmpatadas = (RelativeLayout) findViewById(R.id.perfil_relativeLayoutPartidasEmpatadas);

                    relativeLayoutEstadisticasGanados.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasPerdidas.setVisibility(View.VISIBLE);
                    relativeLayoutEstadisticasEmpatadas.setVisibility(View.VISIBLE);

                    // Bar widths are computed once the container has been measured
                    relativeLayoutEstadisticas.post(new Runnable() {
                        public void run() {
                            int width = relativeLayoutEstadisticas.getWidth();
                            // Bars split the container width in proportion to wins, losses and
                            // draws and sit side by side. Example: width 300 with 6, 3 and 1 gives
                            // widths 180, 90 and 30 at positions 0, 180 and 270. With no matches
                            // all three bars are hidden.
                            if (total > 0) {
                                float fractionGanados = (float) ganados / total;
                                float widthPerdidas = (float) perdidos / total * (float) width;
                                float widthEmpatadas = (float) empatados / total * (float) width;

                                Utils.setWidth(relativeLayoutEstadisticasGanados, (int) (fractionGanados * (float) width));
                                Utils.setWidth(relativeLayoutEstadisticasPerdidas, (int) widthPerdidas);
                                Utils.setWidth(relativeLayoutEstadisticasEmpatadas, (int) widthEmpatadas);

                                Utils.setPosition(relativeLayoutEstadisticasGanados, 0);
                                Utils.setPosition(relativeLayoutEstadisticasPerdidas, (int) (fractionGanados * (float) width));
                                Utils.setPosition(relativeLayoutEstadisticasEmpatadas, (int) (fractionGanados * (float) width) + (int) widthPerdidas);
                            } else {
                                relativeLayoutEstadisticasGanados.setVisibility(View.GONE);
                                relativeLayoutEstadisticasPerdidas.setVisibility(View.GONE);
                                relativeLayoutEstadisticasEmpatadas.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // A failed statistics call hides the ranking block.
                layoutRankingInterno.setVisibility(View.GONE);
            }
        }
    }
}
