/*
 * Shows a list of join requests in a panel that slides up from the bottom over the current
 * activity. The constructor inflates the overlay and sets up its parts. It wires the close button
 * and taps on the dimmed backdrop to hide. It gives the list adapter a reference to this alert.
 * show attaches the overlay and slides the panel in after layout. hide slides it out and detaches
 * it once the animation ends. botonAcpetarClick hides the panel and then passes the chosen request
 * to the delegate.
 */
package es.caldevo.matchpoint.library.AlertaSolicitudesDeIngreso;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.ListadoPeticionesIngreso;
import es.caldevo.matchpoint.library.Loyalty.CustomBadgeView;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaSolicitudesDeIngreso {

    Activity actividad;
    private ViewGroup parent;
    private View overlayView;
    private LinearLayout bottomView;
    private AlertaSolicitudesDeIngresoDelegate delegado;
    private ListView lV;
    private List<SolicitudIngresoPartida> listadoSolicitudes;
    private ProgressDialog progressDialog;
    private CustomBadgeView customBadgeView;

    public AlertaSolicitudesDeIngreso(Activity actividad, List<SolicitudIngresoPartida> listadoSolicitudes, AlertaSolicitudesDeIngresoDelegate _delegado){
        this.actividad = actividad;
        this.parent = (ViewGroup)actividad.findViewById(android.R.id.content);
        // The parent is passed only so the root gets layout params from the content view;
        // attachToRoot is false because show adds the view itself.
        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.overlay_view_alerta_solicitudes_ingreso, this.parent, false);
        this.bottomView = this.overlayView.findViewById(R.id.AlertaSolicitudesIngreso_view);
        lV = this.overlayView.findViewById(R.id.AlertaSolicitudesIngreso_listView);
        this.listadoSolicitudes = listadoSolicitudes;
        this.delegado = _delegado;

        this.overlayView.findViewById(R.id.AlertaSolicitudesIngreso_botonCerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        this.overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // A clickable panel consumes its own taps, so touches inside it never reach the backdrop's
        // hide listener.
        this.overlayView.setClickable(true);
        this.bottomView.setClickable(true);

        // The list view may be missing from the inflated layout, so the adapter is only set when
        // it was found.
        if(lV != null){
            lV.setAdapter(new ListadoPeticionesIngreso(actividad, listadoSolicitudes, this));
        }

        progressDialog = Utils.ObtenerProgressDialogConTheme(actividad);
        progressDialog.setMessage(actividad.getString(R.string.textoCargando));
        // With cancelable false, the back button cannot dismiss the loading dialog.
        progressDialog.setCancelable(false);

        this.bottomView.setClipToOutline(true);
        this.bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline reaches 40 px below the view's bottom edge, so clipping rounds only
                // the top two corners with radius 40.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40);
            }
        });
    }

    public void show() {
        // Invisible still lets the overlay be laid out, so the panel can be moved off screen
        // before its first visible frame.
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);
        Utils.ajustarPosicionMenuLateralConRespectoStatusBar(overlayView);

        // The post runs after layout, when getHeight is real; with a height of 600 the panel
        // starts at 650 and rises to 0 over 500 ms.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomView.setTranslationY(bottomView.getHeight() + 50);
                overlayView.setVisibility(View.VISIBLE);
                // The view's animator keeps its last listener, so clearing it stops hide's
                // listener from removing the overlay when this slide-in ends.
                bottomView.animate()
                        .translationY(0)
                        .setDuration(500)
                        .setListener(null)
                        .start();
            }
        });
    }

    public void hide() {
        bottomView.animate()
                .translationY(bottomView.getHeight() + 50)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);
                    }
                })
                .start();
    }

    public void botonAcpetarClick(SolicitudIngresoPartida solicitud){
        hide();
        delegado.onBotonAceptar_Click(solicitud);
    }
}
