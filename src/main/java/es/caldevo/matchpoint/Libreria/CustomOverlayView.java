/*
 * Dims the screen around one target view and shows a text above or below it. The inflated layout
 * stacks a top, a middle and a bottom band; the constructor flag picks which text view is shown
 * and filled. A posted call then sizes the top band to end where the target starts, and the middle
 * band to the target's height plus a margin. Show attaches the overlay to the Activity's content
 * root and makes the parent view swallow touches. Hide detaches it and lets touches through again,
 * and mostrado records which of the two ran last.
 */
package es.caldevo.matchpoint.Libreria;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.caldevo.matchpoint.appclient.hebron.R;

public class CustomOverlayView extends FrameLayout {

    private RelativeLayout topOverlay;
    private RelativeLayout middleOverlay;
    private RelativeLayout bottomOverlay;
    private RelativeLayout infoOverlay;
    private TextView textViewTop;
    private TextView textViewBottom;
    private View targetView;
    private boolean mostrarArriba;
    private String texto_a_mostrar;
    /**
     * Set only by the five-argument constructor; with the attribute constructor it stays null, so
     * Show's Activity check fails and nothing is attached.
     */
    private Context context;
    /**
     * View whose touch listener Show replaces to swallow every event and Hide replaces to pass
     * them on.
     */
    private View padre;
    private boolean mostrado = false;

    public CustomOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fields are assigned before init because init reads mostrarArriba and texto_a_mostrar to
     * choose and fill the text view.
     */
    public CustomOverlayView(Context context, View mObjetivo, String mCuadroInfo, boolean mMostrarArriba, View padre) {
        super(context);
        targetView = mObjetivo;
        texto_a_mostrar = mCuadroInfo;
        mostrarArriba = mMostrarArriba;
        this.context = context;
        this.padre = padre;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View overlayView = inflater.inflate(R.layout.custom_overlay_view, this, true);

        // Obtener referencias a los elementos del diseño
        topOverlay = overlayView.findViewById(R.id.CustomOverlayView_topOverlay);
        middleOverlay = overlayView.findViewById(R.id.CustomOverlayView_middleOverlay);
        bottomOverlay = overlayView.findViewById(R.id.CustomOverlayView_bottomOverlay);
        infoOverlay = overlayView.findViewById(R.id.CustomOverlayView_infoOverlay);
        textViewTop = overlayView.findViewById(R.id.CustomOverlayView_topText);
        textViewBottom = overlayView.findViewById(R.id.CustomOverlayView_bottomText);

        if (mostrarArriba) {
            textViewTop.setVisibility(VISIBLE);
            textViewBottom.setVisibility(GONE);
            textViewTop.setText(texto_a_mostrar);
        } else {
            textViewTop.setVisibility(GONE);
            textViewBottom.setVisibility(VISIBLE);
            textViewBottom.setText(texto_a_mostrar);
        }
        // Ajustar tamaños cuando las vistas están listas
        post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread through post, because the target's getHeight is 0
                // until it has been laid out.
                adjustOverlaySizes();
            }
        });
    }

    private void adjustOverlaySizes() {
        // Obtener el tamaño de la vista objetivo
        int targetHeight = targetView.getHeight();

        // Obtener la altura de la barra de estado
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Obtener la posición de la vista objetivo en pantalla
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int targetTop = location[1]; // Esta posición ya incluye la barra de estado

        // Restar la altura de la barra de estado
        targetTop -= statusBarHeight;

        int marginFromBottom = 45;
        targetHeight = targetHeight + marginFromBottom;

        // Configurar top overlay para que ocupe desde arriba hasta donde empieza el objetivo
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topOverlay.getLayoutParams();
        // For example, a target at screen y 300 with a 24 px status bar gives a 276 px top band,
        // and a 100 px high target gives a 145 px middle band.
        topParams.height = targetTop;
        // Weight 0 makes the fixed height apply instead of a share of free space; the cast
        // requires these bands to sit in a LinearLayout.
        topParams.weight = 0;
        topOverlay.setLayoutParams(topParams);

        // El middle overlay tiene la altura del objetivo más el margen
        LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleOverlay.getLayoutParams();
        middleParams.height = targetHeight;
        middleOverlay.setLayoutParams(middleParams);
    }

    /**
     * Sizes are recomputed at once, so the new target should already be laid out.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
        adjustOverlaySizes();
    }

    public void Show(){
        if(context instanceof Activity) {
            mostrado = true;
            Activity activity = (Activity) context;
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            // Added as the last child of the content root, so it draws over the existing content.
            rootView.addView(this);

            // Bloquear toques en la vista padre
            padre.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumir eventos táctiles
                    return true;
                }
            });
        }
    }

    public void Hide(){
        // Acts only while attached, so calling Hide twice, or before Show, changes neither the
        // flag nor the parent's listener.
        if (this.getParent() != null) {
            mostrado = false;
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);

            // Reactivar toques en la vista padre
            padre.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reactivar eventos táctiles
                    return false;
                }
            });
        }
    }

    public boolean isMostrado() {
        return mostrado;
    }
}
