/*
 * Handles Firebase data messages and token refreshes. Each message's data map is copied into an
 * intent's extras, and its fields are read with defaults. The alert is stored in the local alerts
 * database unless a row with the same guid and messageid is already there, and a name from the
 * centro table for that guid replaces the default title. The message is then wrapped in an intent
 * for ActividadManejadorAlertas. That activity is started directly when the matching screen for
 * the message type is in front and the guid is Config.GetGuid(); otherwise a notification opens it
 * on tap.
 */
package es.caldevo.matchpoint.Push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.caldevo.matchpoint.BD.AdminSQLiteAlertas;
import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.appclient.ActividadManejadorAlertas;
import es.caldevo.matchpoint.appclient.Config;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmBroadcastReceiver extends FirebaseMessagingService {
    /**
     * Copies every key of the JSON object into a Bundle as a string, so later hasExtra checks tell
     * which payload keys were sent; {"title":"Hola"} becomes the extra title = "Hola".
     */
    private static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Log.d("++++++++", "+++++++++++++++++++FcmBroadcastReceiver");
        Bundle result = new Bundle();
        Iterator iter = json.keys();

        while (iter.hasNext()) {
            String key = (String)iter.next();
            result.putString(key, json.getString(key));
        }

        return result;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("++++++++", "+++++++++++++++++++payload: " + message.getData());
        Log.d("++++++++", "+++++++++++++++++++payload: " + message);

        try {
            Map<String, String> map = message.getData();
            // Built from the data payload, so every value is a string. Each key is checked in
            // intentMensaje and then read from datosJson.
            final JSONObject datosJson = new JSONObject(map);
            Intent intentMensaje = new Intent();
            intentMensaje.replaceExtras(jsonToBundle(datosJson));
            // Default title, kept when the centro lookup below finds no row or fails.
            String titulo = Config.GetNombreCentro();

            String title = "";
            if (intentMensaje.hasExtra("title")) {
                title = datosJson.getString("title");
            }

            String messagetype = "";
            if (intentMensaje.hasExtra("messagetype")) {
                messagetype = datosJson.getString("messagetype");
            }

            // Stays 0 when the key is absent or not an integer.
            int messagecontent = 0;
            if (intentMensaje.hasExtra("messagecontent")) {
                try {
                    messagecontent = Integer.parseInt(datosJson.getString("messagecontent"));
                } catch (NumberFormatException nfe) {
                    // El valor por defecto ya es 0
                }
            }

            String messageid = "";
            if (intentMensaje.hasExtra("messageid")) {
                messageid = datosJson.getString("messageid");
            }

            // Stored as the string "0" when the payload has no idPartida.
            String idpartida = "0";
            if (intentMensaje.hasExtra("idPartida")) {
                idpartida = datosJson.getString("idPartida");
            }

            String appguid = "";
            if (intentMensaje.hasExtra("appguid")) {
                // Lowercased because it is the key for both database lookups; the guid comparisons
                // below ignore case anyway.
                appguid = datosJson.getString("appguid").toLowerCase();
            }

            try {
                // A numeric senderid overwrites messagecontent; an empty or non-numeric one keeps
                // the value parsed above, so messagecontent "7" with senderid "abc" stays 7.
                if (intentMensaje.hasExtra("senderid") && !datosJson.getString("senderid").isEmpty()) {
                    messagecontent = Integer.parseInt(datosJson.getString("senderid"));
                }
            } catch (NumberFormatException senderError) {
                Log.i("++++", "++++++++11:" + senderError.toString());
            }

            try {
                AdminSQLiteAlertas admin = new AdminSQLiteAlertas(this, "alertas_", null, 1);
                SQLiteDatabase bd = admin.getWritableDatabase();
                // A message delivered twice with the same guid and messageid finds its row here
                // and is inserted only once.
                Cursor fila = bd.rawQuery("select * from alert where guid = ? and messageid = ?", new String[]{appguid, messageid});
                ContentValues values = new ContentValues();
                values.put("messageid", messageid);
                values.put("alert", titulo);
                values.put("titulo", title);
                values.put("messagecontent", messagecontent);
                values.put("messagetype", messagetype);
                values.put("idpartida", idpartida);
                values.put("fecha", Utils.ObtenerFechaActual());
                values.put("guid", appguid);
                if (fila.getCount() == 0) {
                    bd.insert("alert", null, values);
                }

                fila.close();
                bd.close();
                // Runs after the alerts database is closed; a matching row replaces titulo with
                // its nombre.
                AdminSQLiteCentros admin2 = new AdminSQLiteCentros(this, "centros", null, 1);
                SQLiteDatabase bd2 = admin2.getWritableDatabase();
                String consultaCentro = "select nombre from centro where guid = ?";
                Cursor fila2 = bd2.rawQuery(consultaCentro, new String[]{appguid});
                if (fila2.getCount() > 0 && fila2.moveToFirst()) {
                    titulo = fila2.getString(0);
                }

                fila2.close();
                bd2.close();
            } catch (Exception dbError) {
                Log.i("++++", "++++Error guardando la alerta en la base de datos:" + dbError.toString());
            }

            // Added after replaceExtras, so it is kept, and it travels inside the wrapped intent.
            intentMensaje.putExtra("titulo", titulo);
            Intent i = new Intent(this, ActividadManejadorAlertas.class);
            // Each direct-start branch below calls setFlags, which replaces this flag, so
            // NO_ANIMATION reaches only the notification path.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("intent", intentMensaje);
            // "activity" is the value of Context.ACTIVITY_SERVICE.
            ActivityManager mngr = (ActivityManager) this.getSystemService("activity");
            // Only the top activity of the frontmost task is inspected; with no task of the app
            // open there is none, and the message is notified.
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
            ComponentName componentInfo = taskList.isEmpty() ? new ComponentName("", "") : taskList.get(0).topActivity;
            // The else branch runs only for a friend request while ActividadCirculo is in front
            // and the guid matches Config.GetGuid(); it starts the handler with messagetype
            // nuevasolicitudamistadDentro instead of notifying.
            if (!messagetype.equals("nuevasolicitudamistad") || !componentInfo.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadCirculo") || !appguid.equalsIgnoreCase(Config.GetGuid())) {
                // Group chat, direct messages and match chat open directly only when their own
                // screen is on top for the configured guid; any other case becomes a notification.
                // NEW_TASK is set because a service starts these activities.
                if (messagetype.equals("notificacionchatgrupo") && componentInfo.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadColaborativa") && appguid.equalsIgnoreCase(Config.GetGuid())) {
                    i.putExtra("mensaje", title);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(i);
                } else if (messagetype.equals("nuevomensaje") && componentInfo.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadMensajes") && appguid.equalsIgnoreCase(Config.GetGuid())) {
                    i.putExtra("mensaje", title);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(i);
                } else if (messagetype.equals("notificacionchatpartida") && componentInfo.getClassName().equalsIgnoreCase("es.caldevo.matchpoint.appclient.ActividadPartidasInfoCentro") && appguid.equalsIgnoreCase(Config.GetGuid())) {
                    // Unlike the two branches above, no mensaje extra is added here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(i);
                } else {
                    this.showNotification(this, titulo, title, i);
                }
            } else {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("messagetype", "nuevasolicitudamistadDentro");
                this.startActivity(i);
            }
        } catch (Exception error) {
            // Any JSON or startActivity failure drops the message after logging.
            Log.i("++++", "++++ERROR " + error.toString());
        }

    }

    /**
     * title receives the centre name and text receives the payload title.
     */
    private void showNotification(Context context, String title, String text, Intent intentAlertas) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService("notification");
        NotificationChannel mChannel;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not duplicate it, so this can run
                // for every notification.
                mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }

            NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, "channel-01")).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text);
            // Replaces the ic_launcher icon set on the line above.
            builder.setSmallIcon(R.drawable.logo_notificacion);

            PendingIntent intent;
            // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A request code from the current time gives each notification its own
                // PendingIntent, so an earlier one for the same activity is not reused with its
                // old extras.
                intent = PendingIntent.getActivity(this, (int) Calendar.getInstance().getTimeInMillis(), intentAlertas, PendingIntent.FLAG_IMMUTABLE);
            } else {
                intent = PendingIntent.getActivity(this, (int) Calendar.getInstance().getTimeInMillis(), intentAlertas, 0);
            }

            builder.setContentIntent(intent);
            Notification notification = builder.build();
            // On Android 8 and later the channel's settings govern these defaults instead.
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
            // Removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (mNotificationManager != null) {
                // A time-based id keeps each notification separate instead of replacing the
                // previous one.
                mNotificationManager.notify((int) System.currentTimeMillis(), notification);
            }
        } catch (Exception error) {
            Log.i("++++", "++++ERROR " + error.toString());
        }

    }

    /**
     * Forwards a refreshed registration token to Utils.ActualizarIdDispositivo with the
     * application context.
     */
    public void onNewToken(String s) {
        Utils.ActualizarIdDispositivo(s, this.getApplicationContext());
    }
}
