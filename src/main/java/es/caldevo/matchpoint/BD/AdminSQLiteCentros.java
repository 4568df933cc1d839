/*
 * Creates the centro table the first time its database is opened; callers open the helper with a
 * file name and a version, as ActividadInfo does with "centros" and 1.
 */
package es.caldevo.matchpoint.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The centres this device has opened, one row each, with the member's saved user and password.
 * ActividadLogin reads the rows by column index, so the order of the columns is part of the table.
 */
public class AdminSQLiteCentros extends SQLiteOpenHelper {

    public AdminSQLiteCentros(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // guid uses nocase collation, so a lookup such as where guid = ? matches whatever the
        // letter case; the not null default 0 columns read as 0 when an insert leaves them out.
        db.execSQL("create table centro(_id integer primary key autoincrement, tema text, nombre text, uri text, web text,"
                + " telefono text, mail text, version_android integer not null default 0, id_logo integer not null default 0,"
                + " ultimo_acceso text, tiempo_espera integer not null default 0, app_activa integer, usuario text, pass text,"
                + " guid text collate nocase)");
    }

    /**
     * With no upgrade step, a higher version number leaves the existing table as it stood.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }
}
