/*
 * Stand-in for the SQLiteSimple library (not served by any registry). A DAO reads the table
 * named after its model's simple class name; rows come back as model objects, their @Column
 * fields filled from the columns of the same name, in ID order. When the database file does not
 * exist it is built from the data shipped in the app's assets: one file db/<Table>.csv a table,
 * its first line the column definitions, each further line a row. A raw query's cursor comes
 * back on its first row, where the app's fare tables start reading.
 */
package garin.artemiy.sqlitesimple.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garin.artemiy.sqlitesimple.library.annotations.Column;
import garin.artemiy.sqlitesimple.library.util.SimpleDatabaseUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteSimpleDAO<T> {
    private static final String DATA_FOLDER = "db";
    /** One open database a file, shared by the DAOs on it; a deleted file is built and opened anew. */
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final Class<T> modelClass;
    private final String table;
    private final SQLiteDatabase database;

    public SQLiteSimpleDAO(Class<T> modelClass, Context context, String databaseName) {
        this.modelClass = modelClass;
        this.table = modelClass.getSimpleName();
        this.database = open(context, databaseName);
    }

    public List<T> readAllAsc() {
        return readAll(database.query(table, null, null, null, null, null, "ID ASC"));
    }

    public T readWhere(String column, String value) {
        return readWhere(new String[]{column}, new String[]{value});
    }

    public T readWhere(String[] columns, String[] values) {
        List<T> rows = readAllWhereWithAnd(columns, values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> readAllWhereWithAnd(String[] columns, String[] values) {
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            where.append(where.length() == 0 ? "" : " AND ").append('`').append(column).append("` = ?");
        }
        return readAll(database.query(table, null, where.toString(), values, null, null, "ID ASC"));
    }

    public Cursor selectCursorWithRawQuery(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }

    private List<T> readAll(Cursor cursor) {
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : modelClass.getDeclaredFields()) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.isAnnotationPresent(Column.class) && index >= 0) {
                        field.setAccessible(true);
                        field.set(row, cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot fill " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static synchronized SQLiteDatabase open(Context context, String databaseName) {
        File file = new File(SimpleDatabaseUtil.getFullDatabasePath(context, databaseName));
        SQLiteDatabase open = OPEN.get(file.getPath());
        if (open != null && open.isOpen() && file.exists()) {
            return open;
        }
        if (!file.exists()) {
            build(context, databaseName, file);
        }
        open = SQLiteDatabase.openOrCreateDatabase(file, null);
        OPEN.put(file.getPath(), open);
        return open;
    }

    private static void build(Context context, String databaseName, File file) {
        file.getParentFile().mkdirs();
        File building = new File(file.getPath() + ".building");
        building.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(building, null);
        try {
            for (String name : context.getAssets().list(DATA_FOLDER)) {
                if (name.endsWith(".csv")) {
                    load(database, context, name);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot build " + databaseName, e);
        } finally {
            database.close();
        }
        building.renameTo(file);
    }

    private static void load(SQLiteDatabase database, Context context, String name) throws IOException {
        String table = name.substring(0, name.length() - ".csv".length());
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(DATA_FOLDER + "/" + name), "UTF-8"));
        try {
            String[] definitions = reader.readLine().split(",");
            String[] columns = new String[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                columns[i] = definitions[i].trim().split("\\s+")[0];
            }
            database.execSQL("CREATE TABLE `" + table + "` (" + String.join(", ", definitions) + ")");
            database.beginTransaction();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] values = line.split(",", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], values[i]);
                }
                database.insertOrThrow(table, null, row);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } finally {
            reader.close();
        }
    }
}
