package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor goes through here, so views inflated from XML and views created in code
     * get the same settings and link handling.
     */
    private void init(Context context) {
        // Configuración esencial
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        this.getSettings().setDisplayZoomControls(false);

        // Configurar WebViewClient para manejar los enlaces personalizados
        this.setWebViewClient(new CustomWebViewClient(context));
    }

    private static class CustomWebViewClient extends WebViewClient {
        private Context context;

        public CustomWebViewClient(Context context) {
            // Keeps the view's own context (the Activity), from which every branch can start an
            // activity without FLAG_ACTIVITY_NEW_TASK.
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.isEmpty()) {
                return false;
            }

            try {
                // Manejar enlaces HTTP/HTTPS normalmente
                if (url.startsWith("http")) {
                    return false; // Dejar que WebView maneje estas URLs
                }

                // Manejar esquemas especiales
                if (url.startsWith("mailto:")) {
                    // Intent para enviar emails
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replaceFirst("mailto:", "")});
                    context.startActivity(emailIntent);
                    return true;
                }

                if (url.startsWith("tel:")) {
                    // Intent para llamadas telefónicas
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(callIntent);
                    return true;
                }

                if (url.startsWith("sms:")) {
                    // Intent para SMS
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    smsIntent.putExtra("sms_body", "");
                    context.startActivity(smsIntent);
                    return true;
                }

                if (url.startsWith("whatsapp:")) {
                    // Intent para WhatsApp
                    try {
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(whatsappIntent);
                        return true;
                    } catch (Exception e) {
                        // WhatsApp no está instalado o no se pudo abrir
                        Toast.makeText(context, "WhatsApp no está instalado", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                if (url.startsWith("geo:") || url.startsWith("maps:")) {
                    // Intent para Google Maps u otros mapas
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(mapIntent);
                    return true;
                }

                // Para otros esquemas personalizados
                if (url.startsWith("intent:")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // With component and selector cleared, the parsed intent can only reach
                    // activities that declare a browsable filter, not one named explicitly in the
                    // URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // setFlags replaces any flags carried in the URI with NEW_TASK alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                // Para enlaces externos que no son HTTP pero pueden abrirse con otras apps
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                // Si hay algún error, no cargar la URL
                return true;
            }

        }

    }


}
