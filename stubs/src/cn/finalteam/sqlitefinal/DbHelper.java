// Stand-in for sqlitefinal's DbHelper (cn.finalteam:sqlitefinal, not served by Maven).
package cn.finalteam.sqlitefinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's database by name and version; the app has no tables yet. */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
