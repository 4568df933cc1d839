/*
 * Reads the configured centre's contact fields from the local centro table by guid, reads the
 * version name from the package manager, and writes both into the info layout.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import es.caldevo.matchpoint.BD.AdminSQLiteCentros;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.utils.Utils;

/** The configured centre's name, phone, e-mail and web (its saved row in centro) and the app's version. */
public class ActividadInfo extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ventana_info);
		Utils.cambiarColorStatusBar(this, Utils.obtenerColorPrincipal(this));

		// Opening "centros" at version 1 makes the table if the file is new, so on a fresh install
		// the query finds no row instead of failing.
		SQLiteDatabase bd = new AdminSQLiteCentros(this, "centros", null, 1).getReadableDatabase();
		Cursor fila = bd.rawQuery("select nombre, telefono, mail, web from centro where guid = ?", new String[]{Config.GetGuid()});
		// The ids follow the select's column order, so column i fills view i; when no row matches,
		// the views keep their layout text.
		int[] ids = {R.id.info_textViewNombre, R.id.info_textViewTelefono, R.id.info_textViewEmail, R.id.info_textViewWeb};
		if (fila.moveToFirst())
			for (int i = 0; i < ids.length; i++)
				((TextView) findViewById(ids[i])).setText(fila.getString(i));
		fila.close();
		bd.close();

		// If the package lookup fails, the version line keeps its layout text.
		try
		{
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.info_textViewVersion)).setText(getString(R.string.infoTextoVersion, version));
		}
		catch (PackageManager.NameNotFoundException ignore)
		{
		}
	}
}
