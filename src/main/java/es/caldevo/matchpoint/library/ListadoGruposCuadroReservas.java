/*
 * Shows each reservation group as a list row: the group's name above a horizontally scrolling
 * strip of time slots laid out in two staggered rows. getView inflates or reuses a row and fills
 * its slots through CargarHorasEnLinearLayoutHorizontalmente. On API 23 and up it also keeps every
 * visible row at the same horizontal offset, using a static field shared by all instances. Tapping
 * an open slot shows the caller's progress dialog and starts
 * CargarObtenerOpcionesRecursoDesdeCuadroReservas. That task asks ServicioReservas for the slot's
 * resource options, dismisses the dialog and shows an options alert, a no-results notice or an
 * error.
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
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.AlertaOpcionesCuadroReservasHomeEnlace.AlertaOpcionesCuadroReservasHomeEnlace;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasEntrada;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroReservasGrupo;
import es.caldevo.matchpoint.utils.Excepcion;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class ListadoGruposCuadroReservas extends ArrayAdapter<RespuestaObtenerCuadroReservasGrupo> {

    /**
     * Static, so one value is shared by every instance of this adapter and outlives any single
     * list. It holds the last horizontal offset seen, which newly bound rows scroll to.
     */
    private static int ultimoScrollX = 0;
    private final Activity activity;
    private final List<RespuestaObtenerCuadroReservasGrupo> grupos;
    private final ProgressDialog progressDialog;
    private final int idCuadro;

    /**
     * The same list goes to the superclass, which sizes the list from it, and to grupos, which
     * getView indexes directly. Both must stay the same list or positions will not match.
     */
    public ListadoGruposCuadroReservas(Activity activity, List<RespuestaObtenerCuadroReservasGrupo> grupos, ProgressDialog _progressDialog, int idCuadro) {
        super(activity, R.layout.item_grupo_cuadro_reservas_nuevo, grupos);
        this.activity = activity;
        this.grupos = grupos;
        this.progressDialog = _progressDialog;
        this.idCuadro = idCuadro;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and kept in the tag, so reused rows skip findViewById.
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

        // This runs on every bind, recycled rows included. The method clears the old slot views
        // before adding the new group's.
        CargarHorasEnLinearLayoutHorizontalmente(grupo, activity, holder);

        // View.setOnScrollChangeListener needs API 23 (M). On older devices rows neither restore
        // nor share their scroll offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewHolder finalHolder = holder;
            // Deferring with post applies the stored offset after the row has been attached and
            // laid out rather than during binding.
            holder.horizontalScrollView.post(() -> {
                finalHolder.horizontalScrollView.scrollTo(ultimoScrollX, finalHolder.horizontalScrollView.getScrollY());
                // Each bind replaces the listener. Any scroll of this row records its X in
                // ultimoScrollX and pushes the same X to every other child currently shown by
                // parent. For example, scrolling one row to 240 moves all visible rows to 240, and
                // rows bound later start at 240.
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
     * Entries alternate between two rows inside a RelativeLayout: even indexes go on top and odd
     * indexes below. Each row keeps its own running left margin, so the rows advance
     * independently.
     */
    private void CargarHorasEnLinearLayoutHorizontalmente(RespuestaObtenerCuadroReservasGrupo grupo, Activity activity, ViewHolder holder) {
        List<RespuestaObtenerCuadroReservasEntrada> horas = grupo.getEntradas();

        holder.rLHoras.removeAllViews();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Both rows start 10 px from the left and move right by the slot width plus 20 px after
        // each slot placed in them.
        int startingLeftMarginPar = 10;
        int startingLeftMarginImpar = 10;
        for (int i = 0; i < horas.size(); i++) {

            final RespuestaObtenerCuadroReservasEntrada hora = horas.get(i);
            final View viewHora = layoutInflater.inflate(R.layout.item_hora_cuadro_home, null);
            TextView tVHora = viewHora.findViewById(R.id.enlaces_textViewCuadroHomeFecha);
            ImageView tVCirculoVerde = viewHora.findViewById(R.id.enlaces_textViewCirculoVerde);

            // The slot text gets one line when the session uses a 24-hour format and two lines
            // otherwise.
            if (DatosSesion.GetInternalizacion_FormatoHora24()) {
                tVHora.setLines(1);
            } else {
                tVHora.setLines(2);
            }

            String horaInicio = Utils.StringHoraNormalARegional(hora.getHora_Inicio());
            // An empty end time shows only the start time. Otherwise " - end" is appended, both
            // times converted by Utils.StringHoraNormalARegional.
            String horaFin = hora.getHora_Fin().isEmpty() ? "" : String.format(" - %s", Utils.StringHoraNormalARegional(hora.getHora_Fin()));
            tVHora.setText(String.format("%s%s", horaInicio, horaFin));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // A slot is a fifth of the screen width when it has no end time and a third when it
            // has one. The height is always a tenth of the width. With widthPixels 1080 and an end
            // time, ancho = 360 and altura = 108.
            int anchoLayout = (hora.getHora_Fin().isEmpty() ? 5 : 3);
            int ancho = displayMetrics.widthPixels / anchoLayout;
            int altura = displayMetrics.widthPixels / 10;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ancho, altura);
            // Odd entries are pushed down by the slot height plus 20. With the 1080 example: i=0
            // sits at (10, 0), i=1 at (10, 128) and i=2 at (390, 0).
            layoutParams.setMargins((i % 2 == 0) ? startingLeftMarginPar : startingLeftMarginImpar, (i % 2 == 0) ? 0 : altura + 20, 20, 0);
            viewHora.setLayoutParams(layoutParams);

            // A slot is shown as bookable only if it is available and not outside the minimum
            // advance window. The circle is green when isClicable is true and red when it is
            // false. Any other slot hides the circle and is dimmed to 0.2 alpha.
            if (hora.isDisponible() && !hora.isFueraMinimoAntelacion()) {

                tVCirculoVerde.setVisibility(View.VISIBLE);
                tVHora.setAlpha(1.0f);

                if (hora.isClicable())
                    tVCirculoVerde.setImageDrawable(this.activity.getDrawable(R.drawable.elemento_circulo_verde));
                else
                    tVCirculoVerde.setImageDrawable(this.activity.getDrawable(R.drawable.elemento_circulo_roja));

            } else {
                tVCirculoVerde.setVisibility(View.GONE);
                tVHora.setAlpha(0.2f);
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
                    // The tap repeats the availability and advance-window checks, so dimmed slots
                    // do nothing. isClicable is not checked here.
                    if (!(hora.isDisponible())) return;
                    if (hora.isFueraMinimoAntelacion()) return;

                    // Schedule and modality ids come from the group's data1 and data2 strings.
                    // Null, empty or non-numeric values fall back to 0 instead of aborting the
                    // tap.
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
                    // The group id is sent as the resource id. The entry's own date is used unless
                    // it is empty, in which case the group's date is used.
                    new CargarObtenerOpcionesRecursoDesdeCuadroReservas(idCuadro, grupo.getIdGrupo(), idHorario, idModalidad, hora.getFecha().isEmpty() ? grupo.getFecha() : hora.getFecha(), hora.getHora_Inicio(), hora.getHora_Fin()).execute();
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
     * Holds the request parameters for one tapped slot. error is set only when the service call
     * throws.
     */
    private class CargarObtenerOpcionesRecursoDesdeCuadroReservas extends AsyncTask<Void, Void, OpcionesRecursoDesdeCuadroReservas> {
        Excepcion error;
        String fecha;
        int idCuadro;
        int idRecurso;
        int idHorario;
        int idModalidad;
        String horaInicio;
        String horaFin;

        public CargarObtenerOpcionesRecursoDesdeCuadroReservas(int idCuadro, int idRecurso, int idHorario, int idModalidad, String fecha, String horaInicio, String horaFin) {
            this.idCuadro = idCuadro;
            this.idRecurso = idRecurso;
            this.idHorario = idHorario;
            this.idModalidad = idModalidad;
            this.fecha = fecha;
            this.horaInicio = horaInicio;
            this.horaFin = horaFin;
        }

        @Override
        protected OpcionesRecursoDesdeCuadroReservas doInBackground(Void... voids) {
            try {
                // Runs off the UI thread. A service Excepcion is stored and turned into a null
                // result, which onPostExecute reads as failure.
                return ServicioReservas.ObtenerOpcionesRecursoDesdeCuadroReservas(this.idCuadro, this.idRecurso, this.idHorario, this.idModalidad, this.fecha, this.horaInicio, this.horaFin, activity);
            } catch (Excepcion excepcion) {
                this.error = excepcion;
                return null;
            }
        }

        @Override
        protected void onPostExecute(OpcionesRecursoDesdeCuadroReservas result) {
            // Dismissing first closes the progress dialog on every outcome, success or error.
            progressDialog.dismiss();
            if (result != null) {

                // An empty options list is reported as "no results" rather than opening an empty
                // alert. The alert gets null as its last argument here.
                if (!result.getHoras().isEmpty()) {

                    new AlertaOpcionesCuadroReservasHomeEnlace(activity, result, this.fecha, null).show();

                } else {//Mensaje en el caso de que la lista de parrillas disponibles llegue vacio
                    Utils.MostrarAlertaAviso(activity, activity.getString(R.string.noHayResultados), "");
                }

            } else {//Error controlado por el servicio
                // A null result means doInBackground stored an error. If that error has no
                // description, the generic unknown-error message is shown instead.
                Utils.MostrarAlertaError(activity, (this.error.getDesError().isEmpty()) ? activity.getString(Utils.ObtenerMensajeErrorPorCodigo(Excepcion.ERROR_DESCONOCIDO)) : this.error.getDesError(), "");
            }

        }

    }

}
