/*
 * Renders reservation-grid groups as rows for opening a match. Each row holds the group's name and
 * a two-row, horizontally scrolling strip of time slots, and on API 23 and up the rows scroll
 * together through a shared static offset. Tapping an available slot shows the caller's progress
 * dialog and runs ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas. That task queries
 * ServicioPartidas with the sport, grid, group, schedule, modality, date and times. When options
 * return, it builds a RegistroListadoPartida with those values plus the centre id and opens the
 * options alert with it; otherwise it shows a no-results notice or an error.
 */
package es.caldevo.matchpoint.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.DatosSesion;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.library.AlertaOpcionesCuadroReservasHomeEnlace.AlertaOpcionesCuadroReservasHomeEnlace;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasGrupo;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoGruposCuadroReservasPartidas extends ArrayAdapter<RespuestaObtenerCuadroReservasGrupo> {

    /**
     * Static, so it is shared by all instances of this class. It stores the last horizontal scroll
     * offset so freshly bound rows open at the same position.
     */
    private static int ultimoScrollX = 0;
    private final Activity activity;
    private final List<RespuestaObtenerCuadroReservasGrupo> grupos;
    private final ProgressDialog progressDialog;
    private final int idCuadro;
    /**
     * idDeporte and idCentro are not used for drawing. They are only carried into the service call
     * and the match record built after a tap.
     */
    private final int idDeporte;
    private final int idCentro;

    /**
     * grupos is given to the superclass for the item count and also read directly in getView, so
     * both views of the data refer to one list.
     */
    public ListadoGruposCuadroReservasPartidas(Activity activity, List<RespuestaObtenerCuadroReservasGrupo> grupos, ProgressDialog _progressDialog, int idCuadro, int idDeporte, int idCentro) {
        super(activity, R.layout.item_grupo_cuadro_reservas_nuevo, grupos);
        this.activity = activity;
        this.grupos = grupos;
        this.progressDialog = _progressDialog;
        this.idCuadro = idCuadro;
        this.idDeporte = idDeporte;
        this.idCentro = idCentro;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // When a view is recycled, its ViewHolder is taken from the tag, so the child lookups
        // happen only on first inflation.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_grupo_cuadro_reservas_nuevo, null);
            holder = new ViewHolder();
            holder.tVNombre = view.findViewById(R.id.reservas_textViewCuadroHomeNombreReservas);
            holder.rLHoras = view.findViewById(R.id.reservas_linearLayoutHorizontalHoraReservas);
            holder.horizontalScrollView = view.findViewById(R.id.reservas_horizontalScrollViewHoraReservas);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RespuestaObtenerCuadroReservasGrupo grupo = grupos.get(position);
        holder.tVNombre.setText(grupo.getNombre());

        // Slots are rebuilt on every bind. The method removes the previous group's slot views
        // first.
        CargarHorasEnLinearLayoutHorizontalmente(grupo, activity, holder);

        // The scroll listener API exists only from API 23. Below that each row scrolls on its own
        // and the shared offset is neither read nor updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewHolder finalHolder = holder;
            // Posting runs the restore once the row is laid out, not while getView is still
            // building it.
            holder.horizontalScrollView.post(() -> {
                finalHolder.horizontalScrollView.scrollTo(ultimoScrollX, finalHolder.horizontalScrollView.getScrollY());
                // The listener is reset on each bind. It stores the new X in the static field and
                // scrolls every other currently visible child of parent to it. A row scrolled to
                // 300 therefore drags the visible rows to 300, and later rows open there.
                finalHolder.horizontalScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    ultimoScrollX = scrollX;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        HorizontalScrollView otherHorizontalScrollView = (HorizontalScrollView) parent.getChildAt(i).findViewById(R.id.reservas_horizontalScrollViewHoraReservas);
                        //each listview will have the same hierarchy in this case
                        if (otherHorizontalScrollView != finalHolder.horizontalScrollView) {
                            //prevent infinite loop
                            otherHorizontalScrollView.scrollTo(scrollX, otherHorizontalScrollView.getScrollY());
                        }
                    }
                });
            });
        }

        return view;
    }

    /**
     * Places entries in two staggered rows of a RelativeLayout. Even indexes go on the top row and
     * odd indexes on the lower one, each row tracking its own next left margin.
     */
    private void CargarHorasEnLinearLayoutHorizontalmente(RespuestaObtenerCuadroReservasGrupo grupo, Activity activity, ViewHolder holder) {
        List<RespuestaObtenerCuadroReservasEntrada> horas = grupo.getEntradas();

        holder.rLHoras.removeAllViews();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Each row begins at 10 px and advances by the slot width plus 20 px per slot added to it.
        int startingLeftMarginPar = 10;
        int startingLeftMarginImpar = 10;
        for (int i = 0; i < horas.size(); i++) {

            final RespuestaObtenerCuadroReservasEntrada hora = horas.get(i);
            final View viewHora = layoutInflater.inflate(R.layout.item_hora_cuadro_home, null);
            TextView tVHora = viewHora.findViewById(R.id.enlaces_textViewCuadroHomeFecha);
            ImageView tVCirculoVerde = viewHora.findViewById(R.id.enlaces_textViewCirculoVerde);

            // Slot text uses a single line under the session's 24-hour setting and two lines
            // otherwise.
            if (DatosSesion.GetInternalizacion_FormatoHora24()) {
                tVHora.setLines(1);
            } else {
                tVHora.setLines(2);
            }

            String horaInicio = Utils.StringHoraNormalARegional(hora.getHora_Inicio());
            // The end time is appended as " - end" only when it is non-empty. Otherwise only the
            // converted start time is shown.
            String horaFin = (hora.getHora_Fin().length() > 0) ? String.format(" - %s", Utils.StringHoraNormalARegional(hora.getHora_Fin())) : "";
            tVHora.setText(String.format("%s%s", horaInicio, horaFin));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Slots with an end time take a quarter of the screen width, and those without take a
            // fifth. The height is a tenth of the width. With widthPixels 1080 and an end time,
            // ancho = 270 and altura = 108.
            int anchoLayout = ((hora.getHora_Fin().length() > 0) ? 4 : 5);
            int ancho = displayMetrics.widthPixels / anchoLayout;
            int altura = displayMetrics.widthPixels / 10;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ancho, altura);
            // Even entries have top margin 0 and odd ones altura + 20. In the 1080 example, i=0 is
            // at (10, 0), i=1 at (10, 128) and i=2 at (300, 0).
            layoutParams.setMargins((i % 2 == 0) ? startingLeftMarginPar : startingLeftMarginImpar, (i % 2 == 0) ? 0 : altura + 20, 20, 0);
            viewHora.setLayoutParams(layoutParams);

            //Opacidades de las circunferencias
            if (!hora.isDisponible()) {
                // Only isDisponible is checked here. An unavailable slot is dimmed and loses its
                // circle; an available one is fully opaque with the circle shown. The circle's
                // drawable is not changed.
                tVHora.setAlpha(0.2f);
                tVCirculoVerde.setVisibility(View.GONE);
            } else {
                tVHora.setAlpha(1.0f);
                tVCirculoVerde.setVisibility(View.VISIBLE);
            }

            holder.rLHoras.addView(viewHora);

            if ((i % 2 == 0)) {
                startingLeftMarginPar += ancho + 20;
            } else {
                startingLeftMarginImpar += ancho + 20;
            }

            viewHora.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on unavailable slots are ignored. Any available slot proceeds, with no
                    // advance-window check.
                    if (!(hora.isDisponible())) return;

                    // data1 and data2 are parsed into schedule and modality ids. A missing or
                    // non-numeric string yields 0 rather than an exception.
                    int idHorario = 0;
                    try {
                        idHorario = Integer.parseInt(grupo.getData1());
                    } catch (Exception e) {
                        idHorario = 0;
                    }
                    int idModalidad = 0;
                    try {
                        idModalidad = Integer.parseInt(grupo.getData2());
                    } catch (Exception e) {
                        idModalidad = 0;
                    }
                    progressDialog.show();
                    // The sport id comes first, then the grid and the group id, which is sent as
                    // the resource id. The date is the entry's own date, or the group's when the
                    // entry's is empty.
                    new ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas(idDeporte, idCuadro, grupo.getIdGrupo(), idHorario, idModalidad, hora.getFecha().isEmpty() ? grupo.getFecha() : hora.getFecha(), hora.getHora_Inicio(), hora.getHora_Fin()).execute();
                }
            });
        }
    }

    private class ViewHolder {
        TextView tVNombre;
        RelativeLayout rLHoras;
        HorizontalScrollView horizontalScrollView;
    }

    /**
     * Carries one tapped slot's parameters into the service call. excepcion is filled only when
     * that call throws.
     */
    private class ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas extends AsyncTask<Void, Void, OpcionesRecursoDesdeCuadroReservas> {
        Excepcion excepcion;
        String fecha;
        int idCuadro;
        int idRecurso;
        int idHorario;
        int idModalidad;
        String horaInicio;
        String horaFin;
        int idDeporte;

        public ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas(int idDeporte, int idCuadro, int idRecurso, int idHorario, int idModalidad, String fecha, String horaInicio, String horaFin) {
            this.idCuadro = idCuadro;
            this.idRecurso = idRecurso;
            this.idHorario = idHorario;
            this.idModalidad = idModalidad;
            this.fecha = fecha;
            this.horaInicio = horaInicio;
            this.horaFin = horaFin;
            this.idDeporte = idDeporte;
        }

        @Override
        protected OpcionesRecursoDesdeCuadroReservas doInBackground(Void... voids) {
            try {
                // Runs on a background thread. A thrown Excepcion is kept and null is returned, so
                // onPostExecute can tell failure from success.
                return ServicioPartidas.ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas(this.idDeporte, this.idCuadro, this.idRecurso, this.idHorario, this.idModalidad, this.fecha, this.horaInicio, this.horaFin, activity);
            } catch (Excepcion ex) {
                excepcion = ex;
                return null;
            }
        }

        @Override
        protected void onPostExecute(OpcionesRecursoDesdeCuadroReservas result) {
            // The progress dialog is closed before any branch, so it never stays open whatever the
            // outcome.
            progressDialog.dismiss();
            if (result != null) {
                if (!result.getHoras().isEmpty()) {
                    // The record reuses the task's own ids, date and times plus the adapter's
                    // idCentro, with 0 as its first value. It is passed to the alert so the chosen
                    // option can open a match for this slot.
                    RegistroListadoPartida registroListadoPartida = new RegistroListadoPartida(0, idCentro, idDeporte, idCuadro, idRecurso, fecha, horaInicio, horaFin);
                    new AlertaOpcionesCuadroReservasHomeEnlace(activity, result, this.fecha, registroListadoPartida).show();
                } else {//Mensaje en el caso de que la lista de parrillas disponibles llegue vacio
                    Utils.MostrarAlertaAviso(activity, activity.getString(R.string.noHayResultados), "");
                }
            } else {//Error controlado por el servicio
                // Reaching here means the service call failed. The stored error's description is
                // shown, or the generic unknown-error message when it is empty.
                Utils.MostrarAlertaError(activity, (excepcion.getDesError().isEmpty()) ? activity.getString(Utils.ObtenerMensajeErrorPorCodigo(Excepcion.ERROR_DESCONOCIDO)) : excepcion.getDesError(), "");
            }
        }
    }
}
