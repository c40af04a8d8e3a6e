/*
 * Stand-in for the SQLiteSimple library (not served by any registry): where a database file lives.
 */
package garin.artemiy.sqlitesimple.library.util;

import android.content.Context;

public class SimpleDatabaseUtil {

    /** The database file under the app's databases folder. */
    public static String getFullDatabasePath(Context context, String databaseName) {
        return context.getDatabasePath(databaseName).getPath();
    }
}
