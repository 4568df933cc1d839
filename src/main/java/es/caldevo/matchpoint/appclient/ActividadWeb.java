/*
 * Makes a CustomWebView the whole screen and loads the handed-over HTML into it.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.os.Bundle;

import es.caldevo.matchpoint.Libreria.CustomWebView;

/** Shows the HTML page a screen hands over in the extra "HTML" (for example a level's description). */
public class ActividadWeb extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Config.GetTema());
        super.onCreate(savedInstanceState);
        CustomWebView web = new CustomWebView(this);
        setContentView(web);
        // The centre's URI is the base URL, so relative links and images in the HTML resolve
        // against the centre's site.
        web.loadDataWithBaseURL(Config.GetUriCentro(), getIntent().getStringExtra("HTML"), "text/html", "UTF-8", null);
    }
}
