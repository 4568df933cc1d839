/*
 * Shows a panel that slides up from the bottom with a star rating bar. The latest rating is kept
 * in a field. The send button reports that rating to the callback and then hides the panel. The
 * close button and the backdrop hide it without reporting. show and hide use the same overlay
 * technique as the other bottom alerts, attaching the overlay, animating in after layout, and
 * detaching at the end of the slide-out, but with 400 ms animations.
 */
package es.caldevo.matchpoint.library.AlertaStarRating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.util.List;

public class AlertaStarRating {
    private Activity actividad;
    private ViewGroup parent;
    private View overlayView;
    private LinearLayout bottomView;
    private List<String> fechasDisponibles;
    private GridView gridViewFechas;

    /**
     * Holds the last value from the rating bar. It starts at 0, so sending without touching the
     * stars reports 0.0.
     */
    private double puntuacion;

    public AlertaStarRating(Activity actividad, OnPuntuacionCambiada onPuntuacionCambiada){
        this.actividad = actividad;
        this.parent = (ViewGroup)actividad.findViewById(android.R.id.content);
        this.overlayView = LayoutInflater.from(actividad).inflate(R.layout.layout_alerta_puntuacion_clases, this.parent, false);
        this.bottomView = this.overlayView.findViewById(R.id.AlertaPuntuacionClases_view);

        RatingBar ratingBar = this.overlayView.findViewById(R.id.AlertaPuntuacionClases_ratingBar);
        ratingBar.setRating(0F);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is widened to double, and it is stored whether or not the user
                // made the change.
                puntuacion = rating;
            }
        });

        this.overlayView.findViewById(R.id.AlertaPuntuacionClases_boton_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the panel starts sliding away, so it gets the value
                // even if hide is interrupted.
                onPuntuacionCambiada.OnPuntuacionSeleccionada(puntuacion);
                hide();
            }
        });

        this.overlayView.findViewById(R.id.AlertaPuntuacionClases_boton_cerrar).setOnClickListener(new View.OnClickListener() {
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

        this.overlayView.setClickable(true);
        // Making the panel clickable keeps taps on the stars or buttons from falling through to
        // the backdrop, which would hide it.
        this.bottomView.setClickable(true);

        this.bottomView.setClipToOutline(true);
        this.bottomView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Extending the outline 40 px past the bottom leaves only the top corners rounded.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + 40, 40);
            }
        });

    }

    public void show() {
        overlayView.setVisibility(View.INVISIBLE);
        parent.addView(overlayView);
        Utils.ajustarPosicionMenuLateralConRespectoStatusBar(overlayView);

        // Posting waits for layout so that getHeight gives the real panel height used for the
        // starting offset.
        bottomView.post(() -> {
            bottomView.setTranslationY(bottomView.getHeight() + 50);
            overlayView.setVisibility(View.VISIBLE);
            bottomView.animate()
                            .translationY(0)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                }
                            }).start();
        });
    }

    public void hide() {
        bottomView.animate()
                .translationY(bottomView.getHeight())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parent.removeView(overlayView);
                    }
                })
                .start();
    }
}
