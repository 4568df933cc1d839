package es.caldevo.matchpoint.appclient;

import android.graphics.Bitmap;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaInformacionAltaCuota.AlertaInformacionAltaCuota;
import es.caldevo.matchpoint.library.AlertaInformacionAltaCuota.OnBottonPagarCuotaInformacionAltaCuota;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuotasParaVenta;
import es.caldevo.matchpoint.library.ListadoCuotasNuevas;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPersonal;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPerfil extends Actividad  {
    /**
     * Shared by every instance because it is static. When it is set, the next successful load
     * refreshes the session data and leaves the screen instead of filling the form. Only a
     * successful load clears it, so after a failed load it is still set.
     */
    private static boolean iniciarDatosSessionPorDatosCambiados;
    private RegistroListadoPais paisSeleccionado = new RegistroListadoPais();

    /* Tarea asincrona para obtener las cuotas disponibles para ventas */
    private class CargarObtenerCuotasDisponiblesParaVenta extends SimpleAsyncTask<String,Void,List<RegistroListadoCuotasParaVenta>> {
        /**
         * Starts at 1 so that a null result with no Excepcion still maps to an error message in
         * onPostExecute.
         */
        private int error = 1;

        protected List<RegistroListadoCuotasParaVenta> doInBackground(String... params) {
            try {
                // Callers must pass at least one string to execute(). params[0] is read without a
                // check, and only Excepcion is caught here.
                List<RegistroListadoCuotasParaVenta> cuotas = ServicioCuenta.ObtenerCuotasDisponiblesParaVenta("", params[0], ActividadPerfil.this);
                return cuotas;
            } catch (Excepcion e) {
                this.error = e.getError();
            }
            return null;
        }

        protected void onPostExecute(final List<RegistroListadoCuotasParaVenta> cuotas) {
            // The sale fees page is shown before the result is checked, so it is also the visible
            // page when the error alert appears.
            viewFlipper.setDisplayedChild(24);
            if(cuotas != null) {
                ListView listaCuotas = (ListView) findViewById(R.id.cuotas_listViewCuotasVenta);

                listaCuotas.setAdapter(new ListadoCuotasNuevas(ActividadPerfil.this, cuotas));
                listaCuotas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The position indexes the same list that was given to the adapter, which
                        // is why the list is captured as final.
                        RegistroListadoCuotasParaVenta cuota = cuotas.get(position);

                        new AlertaInformacionAltaCuota(ActividadPerfil.this, cuota.getIdentificador(), cuota.getTipo(), new OnBottonPagarCuotaInformacionAltaCuota() {
                            @Override
                            public void onBoton_Click(String identificadorCuota, String tipoCuota) {
                                // The same amount from the fee is passed for both amount
                                // arguments, with an empty list.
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
                // The message comes from the error code, which stays 1 when no Excepcion was
                // thrown.
                Utils.MostrarAlertaError(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(this.error)), "");
            }
            // Reached on both the success and the error path.
            progressDialog.dismiss();
        }
    }

    /* Tarea asincrona para recuperar la información personal*/
    private class CargarInformacionPersonal extends SimpleAsyncTask<Void, Void, FichaInformacionPersonal> {
        private int error = 1;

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
             // Dismissed before any branch, so every path, including failure, closes the dialog.
             progressDialog.dismiss();

            // The flag is consumed only when data actually arrived. In this mode the form is not
            // filled. The session name is the name and both surnames joined with spaces, and then
            // the screen goes back.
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

                // The mobile number is preferred for working out the country. The landline is used
                // only when the mobile is empty.
                String numeroTelefono = registroFichaInformacionPersonal.GetMovil();
                if (registroFichaInformacionPersonal.GetMovil().length() == 0)
                    numeroTelefono = registroFichaInformacionPersonal.GetTelefono();

                // Must run before the two setters below replace the numbers with the
                // getSufijoTelefono result, because the country is read from the number as it was
                // received.
                paisSeleccionado = Config.getPais(ActividadPerfil.this,numeroTelefono);
                registroFichaInformacionPersonal.setMovil(Config.getSufijoTelefono(ActividadPerfil.this,registroFichaInformacionPersonal.GetMovil()));
                registroFichaInformacionPersonal.setTelefono(Config.getSufijoTelefono(ActividadPerfil.this,registroFichaInformacionPersonal.GetTelefono()));
                // Runs only after paisSeleccionado has been replaced for this record.
                cargarBanderasYPrefijos();

                Button boton_capturarFoto = (Button) findViewById(R.id.perfil_buttonCapturarFotografia);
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


                // An image id of 0 means there is no photo. The camera hint appears only if the
                // photo can be changed. If it cannot be changed, an avatar built from the name and
                // first surname is used instead. A non-zero id is left for the download at the
                // end.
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

              // The update button is hidden only when neither the data nor the photo can be
              // changed. Either permission alone keeps it visible.
              if(!registroFichaInformacionPersonal.GetPuedeModificarDatos() && !registroFichaInformacionPersonal.GetPuedeModificarFotografia()){
                linearLayoutFondoBoton.setVisibility(View.GONE);
              }


              TextView textViewCodigoUsuario = (TextView)findViewById(R.id.perfil_textViewCodigoUsuario);
                if(!registroFichaInformacionPersonal.GetCodigo().isEmpty())
                 textViewCodigoUsuario.setText(registroFichaInformacionPersonal.GetCodigo());

              TextView textViewDniUsuario = (TextView)findViewById(R.id.perfil_textViewDniUsuario);
                if(!registroFichaInformacionPersonal.GetIdent().isEmpty())
                 textViewDniUsuario.setText(registroFichaInformacionPersonal.GetIdent());



                // Each field below follows the same rule. It is locked when its own flag or the
                // global data flag is false. A locked field is hidden if its value is empty and
                // disabled if not, so an empty field is never shown read-only.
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
                    // The date is tested through its string form, the same form that is displayed
                    // later.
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


                // Only the literal text "null" is skipped. An empty string is still set.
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


                          // When the second surname row is hidden (locked and empty, see above),
                          // the first surname row gets the generic surname label and icon.
                          if(!registroFichaInformacionPersonal.GetPuedeModificarApellido2()
                                      && registroFichaInformacionPersonal.GetApellido2().isEmpty()){
                                              TextView tvApellidos = (TextView)findViewById(R.id.perfil_textViewApellido1);
                                              ImageView ivApellidos = (ImageView)findViewById(R.id.perfil_imageViewApellido1);
                                                tvApellidos.setText(getString(R.string.perfilTextoApellido));
                                                ivApellidos.setImageResource(R.drawable.icon_users);
                          }


                Spinner spinnerSexo = (Spinner)findViewById(R.id.perfil_spinnerSexo);
                // Only the exact, case-sensitive values "hombre" and "mujer" select 1 and 2.
                // Anything else selects index 0, so the spinner entries must stay in this order.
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
                // Restricts typed characters to 0-9. It is applied after setInputType, which
                // installs its own key listener.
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
                // Same digit-only restriction as the mobile field, applied after the input type
                // for the same reason.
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


                // Runs last with whatever image id arrived, including 0. In that case the avatar
                // may already have been set above.
                Utils.DescargarImagen(perfil_imageViewFotografia, registroFichaInformacionPersonal.GetIdImagen(), getApplicationContext());
            }
            else {
                // Only this error code shows a warning with the authentication title. Any other
                // failure shows the generic load error. The screen is closed in both cases.
                if (1002 == this.error) {
                    Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(Utils.ObtenerMensajeErrorPorCodigo(this.error)), getString(R.string.loginTextoAutentificacion));
                } else {
                    Utils.MostrarAlertaError(ActividadPerfil.this, getString(R.string.textoErrorCargarInformacionPersonal), "");
                }
                    customFinishMenuInferior();
            }
        }
    }

}
