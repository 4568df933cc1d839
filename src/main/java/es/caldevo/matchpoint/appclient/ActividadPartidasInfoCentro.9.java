package es.caldevo.matchpoint.appclient;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import es.caldevo.matchpoint.Libreria.SimpleAsyncTask;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAPartida;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.InformacionDifusionPartida;
import es.caldevo.matchpoint.library.partidas.JugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;
import java.util.List;

/**
 * Screen for one match at a centre. informacionPistaPartida is the current match card. Every
 * background task reads it, and some tasks change its concepts, levels or waiting-list flag.
 */
public class ActividadPartidasInfoCentro extends Actividad {
    private FichaInformacionPistaPartida informacionPistaPartida;
    /**
     * Level choices offered by both level spinners. Spinner positions index into this list.
     */
    private List<RegistroListadoNivel> nivelesDisponibleActuales;

    private class CargarAceptarSolicitudIngresoEnPartida extends SimpleAsyncTask<Integer, Void, Boolean> {
        /**
         * Filled in only when the service throws. Otherwise it keeps the value 1.
         */
        private int error = 1;

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                int idsolicitud = params[0];

                return ServicioPartidas.AceptarSolicitudIngresoEnPartida(idsolicitud, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            // null means the service threw. false means it refused. Both cases show the same "not
            // sent" alert.
            if (respuesta != null && respuesta.booleanValue() == true) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.partidasSolicitudAceptadaCorrectamente), "");
                // The dialog is shown again so it covers the reload started below.
                progressDialog.show();
                // recargamos la información de la partida tras aceptar la solicitud
                int idPartida = informacionPistaPartida.GetId();
                int idCentro = informacionPistaPartida.GetIdCentro();
                int idDeporte = informacionPistaPartida.GetIdDeporte();
                int idRecurso = informacionPistaPartida.GetIdRecurso();
                String fecha = informacionPistaPartida.StrGetFecha();
                String horaInicio = informacionPistaPartida.StrGetHoraInicio();
                String horaFin = informacionPistaPartida.StrGetHoraFin();
                // The listing record is rebuilt from the current card, so the reload fetches this
                // same match with the same court, date and times.
                RegistroListadoPartida rlp = new RegistroListadoPartida(idPartida, idCentro, idDeporte, 0, idRecurso, fecha, horaInicio, horaFin);
                new CargarInformacionPistaPartida().execute(new RegistroListadoPartida[]{rlp});
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoSolicitudIngresoNoEnviada), "");
        }
    }

    private class CargarSolicitarIngresarEnPartida extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = 1;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                int idpartida = informacionPistaPartida.GetId();
                String strComentario = params[0];

                return ServicioPartidas.SolicitarIngresarEnPartida(idpartida, strComentario, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            // The null check must come before the unboxing, because a failed call returns null.
            if (respuesta != null && respuesta) {
                Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.circuloPeticionEnviadaCorrectamente), "");
            } else
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(R.string.partidasTextoSolicitudIngresoNoEnviada), "");
        }
    }

    private class CargarObtenerInformacionParaDifundirPartida extends SimpleAsyncTask<Void, Void, InformacionDifusionPartida> {
        private int error = 1;

        @Override
        protected InformacionDifusionPartida doInBackground(Void... params) {
            try {
                return ServicioPartidas.ObtenerInformacionParaDifundirPartida(informacionPistaPartida.GetId(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(InformacionDifusionPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                // Share text layout: description, blank line, one line per team A slot, blank
                // line, one line per team B slot, then the link. For description "D" with team A
                // holding "Ana" at level "3" plus one free slot, it starts "D\n\n<marker> Ana
                // (3)\n<marker> <free text>\n\n".
                String textoCompartir = respuesta.getDescripcion() + "\n\n";

                for (JugadorPartida jugador : informacionPistaPartida.GetJugadoresEquipoA()) {
                    // A player counts as a free slot when the name is empty or is the literal text
                    // "null" in any letter case. GetNombre and GetNivel must not return null here,
                    // or the share text cannot be built.
                    if (!jugador.GetNombre().isEmpty() && !jugador.GetNombre().equalsIgnoreCase("null")) {
                        textoCompartir += "\ud83d\udfe2 " + jugador.GetNombre();
                        if (!jugador.GetNivel().isEmpty()) {
                            textoCompartir += " (" + jugador.GetNivel() + ")";
                        }
                        textoCompartir += "\n";
                    } else {
                        textoCompartir += "\u26aa " + getString(R.string.partidasTextoLibre) + "\n";
                    }
                }

                textoCompartir += "\n";
                for (JugadorPartida jugador : informacionPistaPartida.GetJugadoresEquipoB()) {
                    if (!jugador.GetNombre().isEmpty() && !jugador.GetNombre().equalsIgnoreCase("null")) {
                        textoCompartir += "\ud83d\udfe2 " + jugador.GetNombre();
                        if (!jugador.GetNivel().isEmpty()) {
                            textoCompartir += " (" + jugador.GetNivel() + ")";
                        }
                        textoCompartir += "\n";
                    } else {
                        textoCompartir += "\u26aa " + getString(R.string.partidasTextoLibre) + "\n";
                    }
                }

                // The link ends in mpall=1 when Config.GetEsGenerica is true and mpall=0
                // otherwise. It is joined with "&", so the URI from the service must already carry
                // a query string.
                String strEnlace = "\n" + respuesta.getUri() + "&mpall=" + (Config.GetEsGenerica(ActividadPartidasInfoCentro.this) ? 1 : 0);
                textoCompartir += strEnlace;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else {
                // A null response here comes from a caught exception, so error holds that
                // exception's code.
                int nverror = Utils.ObtenerMensajeErrorPorCodigo(error);
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(nverror), "");
            }
        }
    }

    private class CargarObtenerInformacionParaDifundirEnlaceSustituto extends SimpleAsyncTask<JugadorPartida, Void, InformacionDifusionPartida> {
        private JugadorPartida jugador;
        private int error = 1;

        @Override
        protected InformacionDifusionPartida doInBackground(JugadorPartida... params) {
            try {
                // The player is stored in a field because onPostExecute only receives the service
                // response. It is set before the service call, so it is already assigned when that
                // call fails.
                jugador = params[0];
                return ServicioPartidas.ObtenerInformacionParaDifundirEnlaceSustituto(jugador.GetId(), informacionPistaPartida.GetId(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(InformacionDifusionPartida respuesta) {
            // The dialog is dismissed on every outcome, before the branch.
            progressDialog.dismiss();
            if (respuesta != null) {
                String textoCompartir = respuesta.getDescripcion() + "\n\n";
                textoCompartir += "\ud83d\udd01 " + jugador.GetNombre();
                if (!jugador.GetNivel().isEmpty()) {
                    textoCompartir += " (" + jugador.GetNivel() + ")";
                }
                textoCompartir += " " + getString(R.string.textoUsuarioPideSerSustituido) + "\n";

                String strEnlace = "\n" + respuesta.getUri() + "&mpall=" + (Config.GetEsGenerica(ActividadPartidasInfoCentro.this) ? 1 : 0);
                textoCompartir += strEnlace;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textoCompartir);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else {
                int nverror = Utils.ObtenerMensajeErrorPorCodigo(error);
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(nverror), "");
            }
        }
    }

    private class CargarObtenerInformacionAplicacionBonoAPartida extends SimpleAsyncTask<Integer, Void, RespuestaObtenerInformacionAplicacionBonoAPartida> {
        private int error = 1;

        @Override
        protected RespuestaObtenerInformacionAplicacionBonoAPartida doInBackground(Integer... params) {
            // Both amounts stay 0 when no concept of that type exists. If several concepts share a
            // type, the last one in the list wins. Type names are matched ignoring case.
            double importereserverecursolibre = 0;
            double importereserveluzrecursolibre = 0;
            try {
                for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); ++i) {
                    // The concept list is read as ConceptoPago items. An element of any other type
                    // fails the cast.
                    ConceptoPago cp = (ConceptoPago) informacionPistaPartida.GetConceptos().get(i);
                    if (cp.getTipo().equalsIgnoreCase("reserva"))
                        importereserverecursolibre = cp.getImporte();
                    else if (cp.getTipo().equalsIgnoreCase("luz"))
                        importereserveluzrecursolibre = cp.getImporte();
                }
                return ServicioPartidas.ObtenerInformacionAplicacionBonoAPartida(params[0], informacionPistaPartida.GetIdRecurso(),
                        informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), importereserverecursolibre, importereserveluzrecursolibre, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionBonoAPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                // The already-used check comes before the usability check, so an already-used
                // voucher always gets the "used" warning even if it is also unusable.
                if (!verificarQueElBonoYaSeHaUsado(respuesta.getProducto_Id())) {
                    if (respuesta.isUtilizable()) {
                        // The equivalent concept is added to the card's list first, so the refresh
                        // and the finish check below both run against the updated concepts.
                        informacionPistaPartida.GetConceptos().add(respuesta.getConceptoEquivalente());
                        actualizarInfoPartida(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else
                        Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoBonoNoUtilizable), getString(R.string.textoNoUtilizable));
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoBonoUsado), getString(R.string.textoNoUtilizable));
            } else {
                int nverror = Utils.ObtenerMensajeErrorPorCodigo(error);
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(nverror), "");
            }
        }
    }

    private class CargarConsultarCodigoPromocionDisponible extends SimpleAsyncTask<String, Void, Boolean> {
        private int error = 1;
        /**
         * The code is kept so that, once it is confirmed available, the second task can apply the
         * same code.
         */
        private String codigo = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                codigo = params[0];
                return ServicioPartidas.ConsultarCodigoPromocionDisponible(params[0], informacionPistaPartida.GetIdRecurso(),
                        0, informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (respuesta) {
                    // The dialog was just dismissed, so it is shown again to cover the chained
                    // task that applies the code.
                    progressDialog.show();
                    new CargarObtenerInformacionAplicacionCodigoPromocion().execute(new String[]{codigo});
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, "",
                            getString(R.string.textoNoSePuedeUsarCodigo));
            } else {
                int nverror = Utils.ObtenerMensajeErrorPorCodigo(error);
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(nverror), "");
            }
        }
    }

    private class CargarObtenerInformacionAplicacionCodigoPromocion extends SimpleAsyncTask<String, Void, RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida> {
        private int error = 1;

        @Override
        protected RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida doInBackground(String... params) {
            double importereserverecursolibre = 0;
            double importereserveluzrecursolibre = 0;
            try {
                for (int i = 0; i < informacionPistaPartida.GetConceptos().size(); ++i) {
                    // Same extraction as the voucher task: amounts default to 0, the last concept
                    // of each type wins, and types are matched ignoring case.
                    ConceptoPago cp = (ConceptoPago) informacionPistaPartida.GetConceptos().get(i);
                    if (cp.getTipo().equalsIgnoreCase("reserva"))
                        importereserverecursolibre = cp.getImporte();
                    else if (cp.getTipo().equalsIgnoreCase("luz"))
                        importereserveluzrecursolibre = cp.getImporte();
                }
                return ServicioPartidas.ObtenerInformacionAplicacionCodigoPromocion(params[0], informacionPistaPartida.GetIdRecurso(),
                        0, informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(),
                        informacionPistaPartida.StrGetHoraFin(), importereserverecursolibre, importereserveluzrecursolibre, ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                if (!verificarQueElBonoYaSeHaUsado(respuesta.getProducto_Id())) {
                    if (respuesta.isUtilizable()) {
                        // Same order as the voucher path: add the concept, refresh the match view,
                        // then check whether the booking can finish.
                        informacionPistaPartida.GetConceptos().add(respuesta.getConceptoEquivalente());
                        actualizarInfoPartida(false);
                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    } else
                        Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoCodigoNoUsable), getString(R.string.textoNoUtilizable));
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(R.string.textoCodigoUsado), getString(R.string.textoNoUtilizable));
            } else {
                int nverror = Utils.ObtenerMensajeErrorPorCodigo(error);
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(nverror), "");
            }
        }
    }

    private class nivelesDsdOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // AdapterView reports -1 when no row is selected, and then the card's own lower level
            // is kept. Any other position indexes nivelesDisponibleActuales, so the spinner rows
            // must be in the same order as that list.
            if (position > -1)
                informacionPistaPartida.SetIdOValorNivelMinimo(nivelesDisponibleActuales.get(position).GetIdOValor());
            else
                informacionPistaPartida.SetIdOValorNivelMinimo(informacionPistaPartida.GetNivelDesde());
            mostrarOcultarBotonActualizarAmbitoPartida();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private class nivelesHstOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Same rule as the lower-level listener: -1 falls back to GetNivelHasta, and any other
            // position must match nivelesDisponibleActuales row for row.
            if (position > -1)
                informacionPistaPartida.SetIdOValorNivelMaximo(nivelesDisponibleActuales.get(position).GetIdOValor());
            else
                informacionPistaPartida.SetIdOValorNivelMaximo(informacionPistaPartida.GetNivelHasta());
            mostrarOcultarBotonActualizarAmbitoPartida();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private class CargarDesapuntarseAListaDeEsperaDePartida extends SimpleAsyncTask<Integer, Void, Boolean> {
        private int error = 1;

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // The single integer argument is passed through as the first service parameter,
                // together with the card's centre, court, sport, times and date.
                int idlistaesperaoidjugador = params[0];
                return ServicioPartidas.DesapuntarseAListaDeEsperaDePartida(idlistaesperaoidjugador, informacionPistaPartida.GetIdCentro(),
                        informacionPistaPartida.GetIdRecurso(), informacionPistaPartida.GetIdDeporte(),
                        informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin(),
                        informacionPistaPartida.StrGetFecha(), ActividadPartidasInfoCentro.this);
            } catch (Excepcion ex) {
                error = ex.getError();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean respuesta) {
            progressDialog.dismiss();
            if (respuesta != null) {
                // A false result throws no exception, so error still holds its initial 1 and the
                // warning shows the message for code 1.
                if (respuesta) {
                    Utils.MostrarAlertaSuccess(ActividadPartidasInfoCentro.this, getString(R.string.EventosTextoDesapuntadoCorrectamente), "");
                    // Only the local flag is cleared here. The match is not reloaded.
                    informacionPistaPartida.SetEstaApuntadoALaListaDeEspera(false);
                } else
                    Utils.MostrarAlertaAviso(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            } else {
                Utils.MostrarAlertaError(ActividadPartidasInfoCentro.this, getString(Utils.ObtenerMensajeErrorPorCodigo(error)), "");
            }
        }
    }

    /**
     * Pairs a payment method name with a voucher id. Both are set once in the constructor and have
     * no setters.
     */
    private class FormaPagoConBono {
        private String formaPago;
        private int idBono;

        FormaPagoConBono(String strformaPago, int nid_bono) {
            this.formaPago = strformaPago;
            this.idBono = nid_bono;
        }

        int getIdBono() {
            return this.idBono;
        }

        String getFormaPago() {
            return this.formaPago;
        }
    }

}
