package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.hdodenhof.circleimageview.CircleImageView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioCuenta;
import es.caldevo.matchpoint.library.AlertaCambioUsuario.AlertaCambioUsuario;
import es.caldevo.matchpoint.library.AlertaDetalleCargo.AlertaDetalleCargo;
import es.caldevo.matchpoint.library.AlertaDetalleCargoBancario.AlertaDetalleCargoBancario;
import es.caldevo.matchpoint.library.AlertaDetalleDeuda.AlertaDetalleDeuda;
import es.caldevo.matchpoint.library.AlertaOpcionesCuentaPerfil.AlertaOpcionesCuentaPErfil;
import es.caldevo.matchpoint.library.SpinnerItem;
import es.caldevo.matchpoint.library.perfil.RegistroListadoPais;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActividadPerfil extends Actividad {
    private static final int CAMERA_REQUEST = 100;
    private static final int GALLERY_PICTURE = 101;
    private static final int REQUEST_CODE_QR_SCAN = 1;
    /**
     * Kept static, so the capture path outlives this instance and is shared by every
     * ActividadPerfil. It is reused across attempts until a successful result deletes the file and
     * resets it to null.
     */
    private static File captureFile = null;
    private RegistroListadoPais paisSeleccionado = new RegistroListadoPais();

    private SharedPreferences sP;

    //region Objetos layout

    private AlertaCambioUsuario alert;
    private AlertaOpcionesCuentaPErfil alertaOpcionesCuentaPerfil;
    private AlertaDetalleCargoBancario alertaDetalleCargoBancario;
    private AlertaDetalleCargo alertaDetalleCargo;
    private AlertaDetalleDeuda alertaDetalleDeuda;
    //endregion

    //region Propiedades

    private Boolean privacidadCargada;
    private String fotografia;
    private Button botonPrivacidad;
    private String codigoActual;
    private double importeTrnasferencia;

    private boolean saltarPantalla0;
    private boolean hazFinishAlVolver;
    private boolean saltarPantallaCategoriasBonosDisponiblesParaVenta;
    private boolean vengoDeLaWebHome;

    //endregion

    public void buttonCambiarFotografia_Click(View v) {

        final CharSequence[] items = {getString(R.string.PerfilTextoHacerFoto), getString(R.string.PerfilTextoEscogerDeGaleria), getString(R.string.circuloBotonCancelar)};
        final AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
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

                // Items are matched by their label text, not their index, so the three strings
                // must stay distinct from each other.
                if (items[item].equals(getString(R.string.PerfilTextoHacerFoto))) {

                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // The temp file is only created while external storage is mounted.
                        // Otherwise it stays null and the error alert below is shown instead of
                        // opening the camera.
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
                                Utils.MostrarAlertaAviso(ActividadPerfil.this, getString(R.string.textoDebesDarAccesoCamara), getString(R.string.textoNoHayAccesoCamara));
                                ActivityCompat.requestPermissions(ActividadPerfil.this, new String[]{android.Manifest.permission.CAMERA}, 1000);
                            }
                            else{
                                camUri = Uri.fromFile(captureFile);
                                // The FileProvider authority is the package name plus ".provider".
                                // Older versions receive the plain file URI built just above.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                        FileProvider.getUriForFile(ActividadPerfil.this, getPackageName() + ".provider", captureFile) : camUri));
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
    
    /**
     * The QR result is handled first and always returns. Camera and gallery results never reach
     * that branch because their request codes (100, 101) differ from 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap imageAux = null;

        int rotation = 0;

        /* Codigo QR */
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (resultCode != RESULT_OK) {
                return;
            }
            try {
                // The scanned code is kept in a field so the positive button can send the same
                // value later. A null data intent throws here and is only logged.
                codigoActual = data.getStringExtra("result");
                AlertDialog.Builder builder = Utils.ObtenerAlertDialogConTheme(this);
                builder.setTitle(getString(R.string.textoTransferenciaSaldo));
                // The amount shown is whatever importeTrnasferencia held when the scan returned.
                // The scan itself does not set it.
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
            if (resultCode == RESULT_OK) {
                if (requestCode == CAMERA_REQUEST) {

                    // Orientation is read only for camera shots. Gallery images keep rotation 0,
                    // and any EXIF value other than 90/180/270 (flips, transposes) also leaves it
                    // at 0.
                    imageAux = BitmapFactory.decodeFile(captureFile.getAbsolutePath());

                    ExifInterface exif = new ExifInterface(captureFile.getAbsolutePath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = -90;

                } else if (requestCode == GALLERY_PICTURE) {
                    Uri imageUri = data.getData();
                    InputStream inputStream =
                            getContentResolver().openInputStream(imageUri);

                    imageAux = BitmapFactory.decodeStream(inputStream);
                }

                if (imageAux != null) {
                    // Resizing before rotating means the rotation works on the small 240-bound
                    // bitmap instead of the full-size photo.
                    Bitmap AuxBitmap = Utils.resizeImageWithAspectRatio(imageAux, 240);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    Bitmap rotationAuxBitmap = RotarBitmap(AuxBitmap, rotation);
                    // Quality 45 keeps the Base64 payload sent with the profile small. The
                    // re-encode in ActualizarInformacionPersonal uses 100.
                    rotationAuxBitmap.compress(Bitmap.CompressFormat.JPEG, 45, stream);
                    byte[] byteArray = stream.toByteArray();
                    // Flag 0 is Base64.DEFAULT, which wraps lines every 76 characters.
                    fotografia = Base64.encodeToString(byteArray, 0);

                    ImageView image = (ImageView) findViewById(R.id.perfil_imageViewFotografia);
                    image.setImageBitmap(rotationAuxBitmap);
                    // The tag holds the same Base64 string as fotografia.
                    image.setTag(fotografia);

                } else {
                    Log.i("++++++", "+++++++++Respuesta galeria++++++++");
                }

                // The temp file is removed only after an OK result. A cancelled capture leaves it
                // in place, and the next attempt overwrites the same path.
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
        botonPrivacidad.setVisibility(View.GONE);

        // The privacy button is hidden before the privacy data is reloaded.
        CargarPrivacidad();
    }

    /**
     * "Mute all" copies its own state to the four other boxes, so unchecking it also unchecks all
     * of them.
     */
    public void buttonSilenciarTodo_Click(View v) {
        CheckBox checkBoxSilenciarTodo = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarTodo);
        CheckBox checkBoxSilenciarPartidas = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarPartidas);
        CheckBox checkBoxSilenciarNoticias = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarNoticias);
        CheckBox checkBoxSilenciarChats = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarChats);
        CheckBox checkBoxSilenciarMensajesDelCentro = (CheckBox) findViewById(R.id.perfil_checkBoxSilenciarMensajesDelCentro);

        checkBoxSilenciarMensajesDelCentro.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarChats.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarNoticias.setChecked(checkBoxSilenciarTodo.isChecked());
        checkBoxSilenciarPartidas.setChecked(checkBoxSilenciarTodo.isChecked());
    }

    @Override
    public void Volver() {

        // Back navigation for the flipper screens. Screens 1, 3, 6, 10, 17 and 22 close the
        // activity when saltarPantalla0 is set because they were opened directly.
        // hazFinishAlVolver closes it from any screen.
        int ventana = viewFlipper.getDisplayedChild();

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
            // Screen 15 has three origins: screen 10, screen 14, or the web home, which closes the
            // activity instead.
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
            // Returning from 29 to 3 also reloads the level list so screen 3 shows current data.
            viewFlipper.setDisplayedChild(3);
            progressDialog.show();
            new CargarListadoNiveles().execute();
        }
        else {
            viewFlipper.setDisplayedChild(0);
        }

        // Every open detail or option alert is hidden after any back step, whichever screen was
        // left.
        if (alertaDetalleCargoBancario != null) { alertaDetalleCargoBancario.hide();}
        if (alertaDetalleCargo != null) { alertaDetalleCargo.hide();}
        if (alertaDetalleDeuda != null) { alertaDetalleDeuda.hide();}
        if (alert != null) { alert.hide();}
        if (alertaOpcionesCuentaPerfil != null) {alertaOpcionesCuentaPerfil.hide();}
    }

    //WEB SERVICES ------------------------------------------------------------------

    private Boolean ActualizarInformacionPersonal() {
        // fotografia must be non-null here. An empty string means no new photo was chosen, so the
        // current image is re-encoded. If the drawable is not a BitmapDrawable, the cast fails
        // silently and an empty photo is sent.
        if (fotografia.equalsIgnoreCase("")){
            try{
                CircleImageView viewaux = (CircleImageView) findViewById(R.id.perfil_imageViewFotografia);

                Bitmap imagenActual = ((BitmapDrawable) viewaux.getDrawable()).getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                imagenActual.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                fotografia = Base64.encodeToString(byteArray, 0);
            } catch (Exception error) {
            }
        }

        Spinner spinnerSexo = (Spinner) findViewById(R.id.perfil_spinnerSexo);
        SpinnerItem itemSpiner = (SpinnerItem) spinnerSexo.getSelectedItem();
        // The sex spinner must have a selected SpinnerItem. Its Id is sent as text.
        String sexo = itemSpiner.Id().toString();

        EditText editTextFechaNacimiento = (EditText) findViewById(R.id.perfil_editTextFechaNacimiento);
        String sFechaNacimiento = editTextFechaNacimiento.getText().toString();
        Date fechaNacimiento = null;

        SimpleDateFormat df;

        // An empty birth date is sent as null.
        if (!Utils.StringIsNullOrEmpty(sFechaNacimiento)) {
            df = new SimpleDateFormat(DatosSesion.GetInternalizacion_FormatoFecha(), Locale.getDefault());

            try {
                fechaNacimiento = df.parse(sFechaNacimiento);
            } catch (ParseException ex) {
                // An unparsable date is sent as Date(1,1,1): the year is offset from 1900 and the
                // month is 0-based, so this is 1 Feb 1901 at 00:00.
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
        // The country prefix and a space are added only when the field has text. For example,
        // prefix +34 and 600111222 give "+34 600111222", while an empty field stays "".
        // paisSeleccionado starts as a new RegistroListadoPais, so getPrefix is always callable.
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

        // Only Excepcion is turned into false. Other runtime exceptions reach the caller.
        try {
            return ServicioCuenta.ActualizarInformacionPersonal(fotografia, nombre, apellido1, apellido2, movil, email, sexo, fechaNacimiento, domicilio, cp, poblacion, provincia, telefono, this);
        } catch (Excepcion ex) {
            return false;
        }
    }

    private Boolean ActualizarInformacionPrivacidad() {
        // Privacy is sent only after it has been loaded. Otherwise this reports success without
        // touching preferences or the server. privacidadCargada must be non-null.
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

            // The mute flags live only in the local "data" preferences under these keys and are
            // never sent to the server. apply() writes them asynchronously.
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
                return ServicioCuenta.ModificarInformacionPrivacidad(mostrarPerfil, permitirLocalizar, mostrarNombre, mostrarCiudad, mostrarEmail, mostrarMovil, autorizaInformacionComercial, autorizaUsoImagen, noDeseoRecibirComunicacionesViaEmail, noDeseoRecibirComunicacionesViaSMS, this);
            } catch (Excepcion ex) {
                return false;
            }
        } else return true;
    }
}
