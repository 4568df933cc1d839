package es.caldevo.matchpoint.appclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.AlertaCodigosPromocion;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.AlertaProductosSeleccionados;
import es.caldevo.matchpoint.library.AlertaProductosSeleccionados.OnConceptoEliminado;
import es.caldevo.matchpoint.library.AlertaSearch.AlertaSearch;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.cuenta.FichaPerfilPublico;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro  extends Actividad {

    private double saldoInicial;
    private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<>();
    private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<>();
    private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<>();
    private List<ConceptoPago> conceptosIniciales = new ArrayList<>();
    private FichaInformacionPistaPartida informacionPistaPartida;
    private AlertaOpcionesPago alertaOpcionesPago;
    private AlertaSearch alertBuscarSeccionComponentesReserva;
    private AlertaCodigosPromocion alertaCodigosPromocion;


    public void buttonVerProductosAnyadidos_Click(View v) {
        if (!listaProductosSeleccionados.isEmpty()) {
            OnConceptoEliminado listener = new OnConceptoEliminado() {
                @Override
                public void onConceptoEliminado_Click(ConceptoPago conceptoEliminado) {
                    // After a product is removed in the dialog, the continue button text is
                    // recalculated from the updated list.
                    rellenarTextoBotonContinuarPantallaProductos();
                }
            };
            new AlertaProductosSeleccionados(this, listaProductosSeleccionados, listener);
        } else
            Utils.MostrarAlertaAviso(this, getString(R.string.reservasTextoNoHayProductosAnyadidos), "");
    }


    @Override
    public void Volver() {
        int PosActual;
        PosActual = viewFlipper.getDisplayedChild();

        if (PosActual == 0)
            customFinishMenuInferior();
        else if (PosActual == 1) {
            if (listaProductosDestacados.isEmpty() && listaProductosNoDestacados.isEmpty())
                viewFlipper.setDisplayedChild(PosActual - 1);
            else {
                // Going back from the purchase step returns to child 10 only when extra charges
                // are shown, there are concepts, and prices are shown. Otherwise it goes to the
                // previous child.
                if (informacionPistaPartida.getMostrarSelectorCargosExtra() && !informacionPistaPartida.GetConceptos().isEmpty() && informacionPistaPartida.GetMostrarPrecio())
                    viewFlipper.setDisplayedChild(10);
                else
                    viewFlipper.setDisplayedChild(PosActual - 1);
            }
        } else if (PosActual == 2) {
            customFinishMenuInferior();
        }else if (PosActual == 3) {
            viewFlipper.setDisplayedChild(0);
        }else if (PosActual == 4) {
            customFinishMenuInferior();
        }
        else if (PosActual == 5) {
            customFinishMenuInferior();
        }
        else if (PosActual == 6) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 7) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 8) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 9) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 10) {
            viewFlipper.setDisplayedChild(0);
        } else if (PosActual == 11) {
            viewFlipper.setDisplayedChild(0);
            progressDialog.show();
            RegistroListadoPartida registroListadoPartida = new RegistroListadoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(),
                    informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.StrGetFecha(),
                    informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin());
            new CargarInformacionPistaPartida().execute(registroListadoPartida);
        } else
            viewFlipper.setDisplayedChild(PosActual - 1);

        // The keyboard and any open payment, search or promotion dialog are closed whatever child
        // was shown.
        esconderTeclado();

        if (alertaOpcionesPago != null)
            alertaOpcionesPago.hide();

        if(alertBuscarSeccionComponentesReserva !=null)
            alertBuscarSeccionComponentesReserva.hide();
        if (alertaCodigosPromocion != null)
            alertaCodigosPromocion.hide();
    }

    private void writeToFileMensajes(List<RegistroListadoMensajesGrupoColaborativo> listaMensajes) {
        for(int i=0;i<listaMensajes.size();i++){
            RegistroListadoMensajesGrupoColaborativo fila = listaMensajes.get(i);
            writeToFile(""+fila.getIdMensaje()+"-----"+fila.getId_Imagen_Usuario()+"-----"+fila.getStrFechaHora()+"-----"+fila.getUsuario()+"-----"+fila.getContenido()+"-----"+fila.getPropios()+"-----"+fila.GetEsObjeto()+"/n");
        }
    }

    private void writeToFileMensajesAlPrincipio(List<RegistroListadoMensajesGrupoColaborativo> listaMensajes) {
        RegistroListadoMensajesGrupoColaborativo fila;

        // The old contents must be read before the file is truncated below, or they would be lost.
        String mensajesAntiguos = readFromFile();

        String rutaArchivo = getFilesDir().getPath() + "/" + Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt";
        PrintWriter writer = null;
        try {
            // Opening a PrintWriter on the path and closing it empties the file. The path must
            // name the same file that openFileOutput uses in writeToFile.
            writer = new PrintWriter(rutaArchivo);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        for(int i=0;i<listaMensajes.size();i++){
            fila = listaMensajes.get(i);
            writeToFile(""+fila.getIdMensaje()+"-----"+fila.getId_Imagen_Usuario()+"-----"+fila.getStrFechaHora()+"-----"+fila.getUsuario()+"-----"+fila.getContenido()+"-----"+fila.getPropios()+"-----"+fila.GetEsObjeto()+"/n");
        }
        // The old messages are appended after the new ones, so the given list ends up ahead of the
        // stored history.
        writeToFile(mensajesAntiguos);

    }

    private void writeToFile(String data) {
        try {
            // There is one file per match id and selected client, prefixed by Config.GetGuid().
            // MODE_APPEND adds each call's data to the end, and any IOException is dropped, so a
            // failed write is silent.
            FileOutputStream outputStreamWriter = openFileOutput(Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt",MODE_PRIVATE | MODE_APPEND);
            byte[] dataBytes = data.getBytes();
            outputStreamWriter.write(dataBytes);
            outputStreamWriter.close();
        }catch (IOException e) {
        }
    }

    private String readFromFile() {

        StringBuilder ret = new StringBuilder();

        try {
            String rutaArchivo = getFilesDir().getPath() + "/" + Config.GetGuid() + "idPartida" + informacionPistaPartida.GetId() + "-" + DatosSesion.GetIdClienteSeleccionado() + ".txt";
            FileReader file = new FileReader(rutaArchivo);
            BufferedReader breader = new BufferedReader(file);
            String line = "";

            // Line terminators are not kept. A missing or unreadable file gives an empty string,
            // and the parser then finds no messages.
            while ((line = breader.readLine()) != null) {
                ret.append(line);
            }
            breader.close();
        } catch (IOException e) {

        }

        return ret.toString();
    }

    // Each stored message ends with "/n" and its fields are separated by "-----"
    private List<RegistroListadoMensajesGrupoColaborativo> obtenerMensajesFromFile()
    {
        RegistroListadoMensajesGrupoColaborativo fila;
        List<RegistroListadoMensajesGrupoColaborativo> listadoMensajesLocales = new ArrayList<>();
        String mensajesFile = readFromFile();
        // readLine has already removed real line breaks, so only the literal "/n" marker separates
        // records.
        String mensajesSeparadosArray[] = mensajesFile.split("/n");

        String mensajesIndividualesArray[];
        for(int i=0;i<mensajesSeparadosArray.length;i++)
        {
            if(! mensajesSeparadosArray[i].isEmpty()) {
                // The -1 limit keeps trailing empty fields, so the two flags at the end always
                // take the last two slots.
                mensajesIndividualesArray = mensajesSeparadosArray[i].split("-----", -1);
                // Records with fewer than the 7 fields that writeToFile produces are skipped.
                if (mensajesIndividualesArray.length < 7)
                    continue;
                int numCampos = mensajesIndividualesArray.length;
                StringBuilder contenido = new StringBuilder(mensajesIndividualesArray[4]);
                // The content spans fields 4 to length-3 and is rejoined with "-----", so content
                // that contains the separator survives. For example,
                // "12-----3-----t-----u-----a-----b-----true-----false" has 8 fields and gives
                // content "a-----b".
                for (int j = 5; j < numCampos - 2; j++) {
                    contenido.append("-----").append(mensajesIndividualesArray[j]);
                }
                try {
                    // A record whose id or image id is not an integer is dropped by the catch
                    // below, not reported.
                    fila = new RegistroListadoMensajesGrupoColaborativo(Integer.parseInt(mensajesIndividualesArray[0]), Integer.parseInt(mensajesIndividualesArray[1]), mensajesIndividualesArray[2], mensajesIndividualesArray[3], contenido.toString(), Boolean.parseBoolean(mensajesIndividualesArray[numCampos - 2]), Boolean.parseBoolean(mensajesIndividualesArray[numCampos - 1]));
                    listadoMensajesLocales.add(fila);
                } catch (NumberFormatException e) {
                }
            }
        }
         return listadoMensajesLocales;
    }

    public void buttonCargarCirculo(View view) {
        progressDialog.show();
        new CargarListadoCirculoRetar().execute();
    }

    public void buttonRetar_Click(View v)
    {
        esconderTeclado();
        progressDialog.show();
        new CargarRetarAmigos().execute();
    }

    public void mensajesAnteriores_Click(View v)
    {
        progressDialog.show();
        List<RegistroListadoMensajesGrupoColaborativo> listaMensajes;
        listaMensajes = obtenerMensajesFromFile();
        // The id of the first stored message is sent as the reference point. 0 is sent when the
        // local file holds no parsable message.
        if (listaMensajes.size() > 0)
            new CargarListadoMensajesAnteriores().execute(informacionPistaPartida.GetId(),listaMensajes.get(0).getIdMensaje(),10);
        else
            new CargarListadoMensajesAnteriores().execute(informacionPistaPartida.GetId(),0,10);
    }

    public void enviarMensaje_Click(View v)
    {
        EditText texto;
        texto = (EditText) findViewById(R.id.colaborativa_editTextMensajeAEnviar);
        progressDialog.show();
        new CargarEnviarMensajeAChat(texto.getText().toString()).execute();
    }


    public void buttonEnviarMensaje_Click(View v) {
        // The tapped view's tag must hold a FichaPerfilPublico, or the cast fails.
        FichaPerfilPublico cliente = (FichaPerfilPublico) v.getTag();
        Intent intent = new Intent(this, ActividadMensajes.class);
        intent.putExtra("IdCliente", cliente.GetId());
        intent.putExtra("IdImagen", cliente.GetIdImagen());
        intent.putExtra("Nombre", cliente.GetNombre());
        intent.putExtra("Codigo", cliente.GetCodigo());
        startActivity(intent);
    }

    public void botonCargarInfoPista_Click(View v){
        List<ConceptoPago> listaBorrar= new ArrayList<>();
        listaBorrar.addAll(conceptosIniciales);
        listaBorrar.addAll(listaProductosSeleccionados);
        // This restores the starting balance and rebuilds the concepts as the initial ones plus
        // those selected, before the refresh.
        informacionPistaPartida.setSaldo(saldoInicial);
        informacionPistaPartida.setConceptos(listaBorrar);
        actualizarInfoPartida(true);
    }

    private void irUrlRating() {
        // A URL of 3 characters or fewer is treated as no linked profile, and only a notice is
        // shown.
        if (informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil().length() > 3) {
            Log.i("++++", "++++++++++++" + informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil());
            WebView webView = (WebView) findViewById(R.id.perfil_webView);
            webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            WebSettings settingsWebView = webView.getSettings();
            settingsWebView.setSupportZoom(true);
            settingsWebView.setBuiltInZoomControls(true);
            settingsWebView.setJavaScriptEnabled(true);
            settingsWebView.setDatabaseEnabled(true);
            settingsWebView.setAllowContentAccess(true);
            settingsWebView.setJavaScriptCanOpenWindowsAutomatically(true);
            settingsWebView.setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The progress dialog opened here is dismissed in onPageFinished.
                    progressDialog.show();
                    try {
                        URL direccionWebView = new URL(url);
                        String[] rutaDireccionWeb = direccionWebView.getPath().split("/");
                        String nombreArchivoWebView = rutaDireccionWeb[rutaDireccionWeb.length - 1];

                    } catch (Exception e) {
                        // A URL that cannot be parsed, or a load error, shows a generic error and
                        // goes back. Back from child 11 reloads the match info.
                        Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorDesconocido), "");
                        Volver();
                    }
                }

                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }

                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorDesconocido), "");
                    Volver();
                }

            });
            // This must stay child 11, because Volver treats that index as the rating page.
            viewFlipper.setDisplayedChild(11);
            webView.loadUrl(informacionPistaPartida.getSistemaExternoRatingUrlEnlacePerfil());
        } else Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.perfilTextNoSePuedeVincular), "");

    }

    public void mostrarAlerta(String texto){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.toast_custom));
        TextView text = (TextView) layout.findViewById(R.id.tvtoast);
        ImageView image = (ImageView) layout.findViewById(R.id.imToast);
        // The toast uses a custom layout with a fixed icon and sits across the top of the screen.
        image.setImageResource(R.drawable.icono_colaborativa);
        text.setText(texto);
        text.setTextColor(Color.rgb(254, 255, 255));
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }



}
