package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaConceptos.AlertaConceptos;
import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.AlertaConceptos.OnConceptoSeleccionado;
import es.caldevo.matchpoint.library.ListadoProductosNuevo;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ActividadPartidasInfoCentro extends Actividad {
    private FichaInformacionPistaPartida informacionPistaPartida;
    private List<RegistroListadoAmigo> listadoNoCirculoRetar = new ArrayList<>();
    private List<RegistroListadoAmigo> listadoCirculoRetar = new ArrayList<>();
    /**
     * Chooses which list of users to challenge is shown after the non-circle users load.
     */
    private boolean hasBuscadoEnNoAmigos = false;
    private List<CargoExtraReserva> listaProductosDestacados = new ArrayList<>();
    private List<CargoExtraReserva> listaProductosNoDestacados = new ArrayList<>();
    /**
     * Products chosen by the user and mandatory ones added automatically, shared with the product
     * dialogs.
     */
    private List<ConceptoPago> listaProductosSeleccionados = new ArrayList<>();

    private class CargarApuntarseAListaDeEspera extends SimpleAsyncTask<Integer, Void, Boolean>
    {
        private int error;

        public CargarApuntarseAListaDeEspera()
        {
            super();
            // Code 1 is used for the message when the service returns false without throwing,
            // since only the catch block replaces it.
            error = 1;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                return ServicioPartidas.ApuntarseAListaDeEspera(params[0], informacionPistaPartida.GetIdCentro(),informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.GetIdDeporte(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), informacionPistaPartida.StrGetFecha(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                error = excepcion.getError();
                // Null marks a thrown error and is shown as an error alert, while false is shown
                // as a warning.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            // Each task closes the progress dialog first, whatever the result, so it never stays
            // open after an error.
            progressDialog.dismiss();
            if (resultado!=null)
            {
                if (resultado )
                {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoApuntadoListaEsperaCorrectamente), "");
                    // The flag is set only on true, so the loaded match data agrees with the
                    // server after a successful join.
                    informacionPistaPartida.SetEstaApuntadoALaListaDeEspera(true);
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    private class CargarObtenerListadoUsuariosParaRetar2Paginado extends SimpleAsyncTask<String, Void, List<RegistroListadoAmigo>> {
        @Override
        protected List<RegistroListadoAmigo> doInBackground(String... params) {
            try {
                return ServicioPartidas.ObtenerListadoUsuariosParaRetar2Paginado(informacionPistaPartida.GetIdDeporte(), false, 0, 300, params[0], ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RegistroListadoAmigo> result) {
            progressDialog.dismiss();
            // On a failed request the previous list of non-circle users is kept.
            if (result != null) {
                listadoNoCirculoRetar = result;
            }
            // The flag picks which list is shown. Only the non-circle list is refreshed by this
            // task.
            if (!hasBuscadoEnNoAmigos) {
                cargarDatosListadosRetar(listadoCirculoRetar, false);
            } else {
                cargarDatosListadosRetar(listadoNoCirculoRetar, false);
            }
        }
    }

        //region Carga de productos extra de la partida
        private class CargarListadoProductos extends SimpleAsyncTask<Void, Void, List<CargoExtraReserva>>
        {
            private int error;

            public CargarListadoProductos()
            {
                super();
                error=1;
            }

            @Override
            protected List<CargoExtraReserva> doInBackground(Void... p) {
                try {
                    return ServicioPartidas.ObtenerCargosExtraPartidas (informacionPistaPartida.GetId(), informacionPistaPartida.GetIdRecurso(),
                            informacionPistaPartida.StrGetFecha(),informacionPistaPartida.StrGetHoraInicio(),informacionPistaPartida.StrGetHoraFin(),"todos", "", ActividadPartidasInfoCentro.this);
                }
                catch (Excepcion excepcion) {
                    // The code is kept even though the fallback branch below does not read it.
                    error=excepcion.getError();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<CargoExtraReserva> result) {
                progressDialog.dismiss();

                //Si tiene productos (devuelve algo)...
                if ((result!=null)&&(!result.isEmpty()))
                {
                    viewFlipper.setDisplayedChild(10);
                    rellenarTextoBotonContinuarPantallaProductos();

                    String productosAnyadidosAutomaticamente="";
                    boolean hayProductosAnyadidosAutomaticamente=false;

                    //...se separan los productos destacados del resto
                    for (int i = 0; i < result.size(); i++)
                    {
                        CargoExtraReserva producto = result.get(i);
                        if (producto.isDestacado())
                        {
                            listaProductosDestacados.add(producto);
                        }
                        else
                        {
                            listaProductosNoDestacados.add(producto);
                        }

                        // A mandatory product is added to the selection once, with no user choice,
                        // but only when its maximum quantity is above zero.
                        if ((producto.isObligatorio())&&(producto.getCantidadMaxima()>0))
                        {
                            // Each added product appends a line of "description (price)" to the
                            // notice text. After two products it reads "\nA (p1)\n\nB (p2)\n".
                            productosAnyadidosAutomaticamente=String.format("%s\n%s (%s)\n",productosAnyadidosAutomaticamente,producto.getDescripcion(),
                                    Utils.FormatearPrecioInternalizacion(producto.getImporte()));

                            ConceptoPago concepto = new ConceptoPago(producto.getTipo(), producto.getIdProducto(),
                                    producto.getDescripcionAmpliada(),producto.getDescripcion(),producto.getImporte(),true,false,1,false);
                            concepto.setPrecioIndependienteCantidad(producto.isPrecioIndependienteCantidad());
                            concepto.SetIdImagen(producto.getId_Fotografia());
                            concepto.setObligatorio(true);

                            addConceptoPago(listaProductosSeleccionados,concepto);
                            rellenarTextoBotonContinuarPantallaProductos();

                            hayProductosAnyadidosAutomaticamente=true;
                        }
                    }

                    //Se añade el boton de añadir otros productos
                    //Su texto depende de si hay productos destacados
                    String txtTitulo;
                    String txtDescripcion;
                    // Both checks run before the button row is added; after that the featured list
                    // is never empty, so the texts must be chosen here.
                    if (!listaProductosDestacados.isEmpty())
                    {
                        txtTitulo = getString(R.string.reservasOtrosProductos);
                    }
                    else
                    {
                        txtTitulo = getString(R.string.textoProductos);
                    }

                    if (!listaProductosDestacados.isEmpty())
                    {
                        txtDescripcion = getString(R.string.reservasTextoAnyadirOtrosProductos);
                    }
                    else
                    {
                        txtDescripcion = getString(R.string.reservasTextoAnyadirProductos);
                    }

                    // The product id "-100" marks this extra row as the "add other products"
                    // button rather than a real product. It is appended after the loop, so it is
                    // always the last row, and the click handler below looks for the same id.
                    listaProductosDestacados.add(new CargoExtraReserva(0,txtTitulo,"-100",0,0,0.0,false,
                            false,"",false,txtDescripcion,0.0,0.0,false, false));

                    //Se muestra el listado de destacados
                    final ListView listViewProductos = (ListView) findViewById(R.id.reservas_listViewOpciones);
                    ListadoProductosNuevo adapter = new ListadoProductosNuevo(ActividadPartidasInfoCentro.this, listaProductosDestacados);
                    listViewProductos.setAdapter(adapter);


                    listViewProductos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                                long arg3) {
                            // The position indexes the same list the adapter was built from, so
                            // the button row is at the last position.
                            CargoExtraReserva producto = listaProductosDestacados.get(position);

                            //El elemento "-100" es el boton de añadir otros productos
                            if (producto.getIdProducto().equalsIgnoreCase("-100"))
                            {
                                if (!listaProductosNoDestacados.isEmpty()) {
                                    new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), ActividadPartidasInfoCentro.this, listaProductosNoDestacados, new OnConceptoSeleccionado() {
                                        @Override
                                        public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
                                            ConceptoPago concepto = new ConceptoPago(conceptoSeleccionado.getTipo(), conceptoSeleccionado.getIdProducto(),
                                                    conceptoSeleccionado.getDescripcionAmpliada(),conceptoSeleccionado.getDescripcion(),conceptoSeleccionado.getImporte(),true,false,conceptoSeleccionado.getUsosUtilizados(),false);
                                            concepto.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
                                            concepto.SetIdImagen(conceptoSeleccionado.getId_Fotografia());

                                            addConceptoPago(listaProductosSeleccionados,concepto);
                                            rellenarTextoBotonContinuarPantallaProductos();

                                            Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoProductoAnyadido),"");
                                        }
                                    }, listaProductosSeleccionados);
                                } else {
                                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoNoHayProductos), "");
                                }
                            }
                            else
                            {
                                // A featured product is passed to the dialog as a clone, while
                                // "other products" passes the whole non-featured list.
                                new AlertaConceptos(null, informacionPistaPartida, informacionPistaPartida.GetNumeroPlazasDisponibles(), ActividadPartidasInfoCentro.this,producto.clone(), new OnConceptoSeleccionado() {
                                    @Override
                                    public void onConceptoSeleccionado_Click(CargoExtraReserva conceptoSeleccionado) {
                                        ConceptoPago concepto = new ConceptoPago(conceptoSeleccionado.getTipo(), conceptoSeleccionado.getIdProducto(),
                                                conceptoSeleccionado.getDescripcionAmpliada(),conceptoSeleccionado.getDescripcion(),conceptoSeleccionado.getImporte(),true,false,conceptoSeleccionado.getUsosUtilizados(),false);
                                        concepto.setPrecioIndependienteCantidad(conceptoSeleccionado.isPrecioIndependienteCantidad());
                                        concepto.SetIdImagen(conceptoSeleccionado.getId_Fotografia());

                                        addConceptoPago(listaProductosSeleccionados,concepto);
                                        rellenarTextoBotonContinuarPantallaProductos();

                                        Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.reservasTextoProductoAnyadido),"");
                                    }
                                }, listaProductosSeleccionados);
                            }
                        }
                    });

                    //Si hay algun producto obligatorio anyadido automaticamente, se avisa al usuario
                    if (hayProductosAnyadidosAutomaticamente)
                    {
                        AlertDialog.Builder alert_confirm = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);

                        alert_confirm.setTitle(getString(R.string.textoProductosAnyadidosAutimaticamente));
                        alert_confirm.setMessage(productosAnyadidosAutomaticamente);

                        // A null listener on the back button only closes the dialog.
                        alert_confirm.setNegativeButton(R.string.registroBotonAtras, null);

                        alert_confirm.setPositiveButton(R.string.partidaVer, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "View" opens the selected products screen; null is passed
                                // because the handler is not called from a view.
                                buttonVerProductosAnyadidos_Click(null);
                            }
                        });
                        alert_confirm.create().show();
                    }
                }
                else //Si no tiene productos se actualiza la informacion de la partida
                {
                    // A null result from a failed request also takes this branch; the error code
                    // kept by the task is not shown here.
                    actualizarInfoPartida(true);
                }
            }
        }
        //endregion

    private class AnularParticipacionEnPartida extends SimpleAsyncTask<Integer, Void, Boolean>
    {
        private int error;

        public AnularParticipacionEnPartida()
        {
            super();
            error = 1;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // The match id comes from the loaded match, and the argument passed to execute
                // identifies whose participation is cancelled.
                return ServicioPartidas.AnularParticipacionEnPartida(informacionPistaPartida.GetId(), params[0], ActividadPartidasInfoCentro.this);
            } catch (Excepcion excepcion) {
                error = excepcion.getError();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            progressDialog.dismiss();
            if (resultado!=null)
            {
                if (resultado)
                {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoParticipacionAnuladaCorrectamente), "");

                    //Se devuelve el resultado OK
                    Intent intentResultado = new Intent();
                    // The caller gets RESULT_OK with "actualizar" false, while the session flags
                    // below ask the match info and match list screens to refresh.
                    intentResultado.putExtra("actualizar", false);
                    setResult(Activity.RESULT_OK, intentResultado);

                    DatosSesionEstadosParaActualizar.setActualizarInfoPartida(true);
                    DatosSesionEstadosParaActualizar.setActualizarListadoPartidas(true);

                    //Si quedan al menos 2 jugadores se vuelve a mostrar la partida; si no, se cierra la pantalla
                    if (informacionPistaPartida.GetJugadoresEquipoA().length + informacionPistaPartida.GetJugadoresEquipoB().length - informacionPistaPartida.GetNumeroPlazasDisponibles() > 1)
                    {
                        // Only the match id is taken from the current match; the other arguments
                        // are fixed values.
                        RegistroListadoPartida partida=new RegistroListadoPartida(0,informacionPistaPartida.GetId(),0,"",0,
                                0,"",false, null,null,
                                null,"01/01/1970","00:00","00:00",
                                false,"","",4,false,0,"",
                                "",0,null,false,"");

                        // A new View is created only to carry the match in its tag, so the
                        // existing button handler can be reused.
                        View v = new View(getApplicationContext());
                        v.setTag(partida);
                        buttonVerPartida_Click(v);
                    }
                    else {
                        customFinishMenuInferior();
                    }
                }
                else {
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoErrorNoSePuedeAnularParticipacion), "");
                }
            }
            else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this,getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }
}
