/*
 * A SQLiteOpenHelper for the alerts database: the framework calls onCreate once, when the database
 * file is first opened, and it makes the single table alert.
 */
package es.caldevo.matchpoint.BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The alerts pushed to this device, one row per centre (guid) and message id: the centre's name,
 * the message's title, content, type and match, and when it arrived.
 */
public class AdminSQLiteAlertas extends SQLiteOpenHelper {

    public AdminSQLiteAlertas(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is filled by the caller. messagecontent is declared integer, so
        // SQLite's column affinity stores a numeric string written there as a number; the other
        // columns are text.
        db.execSQL("create table alert(_id integer primary key autoincrement, messageid text, alert text, titulo text,"
                + " messagecontent integer, messagetype text, idpartida text, fecha text, guid text)");
    }

    /**
     * There is no upgrade step, so a higher version number leaves the existing table as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }
}
