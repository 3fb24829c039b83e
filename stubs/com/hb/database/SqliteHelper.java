// Stand-in for the maker's database helper library, written from its callers.
package com.hb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a database at version 5, creates it from an SQL asset and reads and writes @Table records.
 * Subclasses give the create script and the upgrade steps (onUpgrade).
 */
public abstract class SqliteHelper extends SQLiteOpenHelper {

    private static final int VERSION = 5;

    private final Context context;
    private final HashMap<String, String> tokens;

    /**
     * Each key of tokens, written as @@name@@, is replaced by its value in every script run.
     */
    public SqliteHelper(Context context, String dbName, HashMap<String, String> tokens) {
        super(context, dbName, null, VERSION);
        this.context = context;
        this.tokens = tokens;
    }

    /**
     * The asset name of the script that creates the schema.
     */
    protected abstract String getCreateSql();

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeScript(getCreateSql(), db);
    }

    /**
     * Runs the statements of an SQL asset, separated by ';', after replacing the tokens.
     */
    protected final void executeScript(String assetName, SQLiteDatabase db) {

        String script = readAsset(assetName);

        for (Map.Entry<String, String> token : tokens.entrySet()) {
            script = script.replace(token.getKey(), token.getValue());
        }

        for (String statement : splitStatements(script)) {
            db.execSQL(statement);
        }
    }

    /**
     * Queries the table of the record class (or of its nearest superclass with a @Table) by its
     * columns. The result reads each row through the scope, or as a new instance of the class.
     */
    protected final QueryResult query(Class<?> type, Scope scope, String selection,
            String[] selectionArgs, String orderBy) {

        final Table table = tableOf(type);

        Cursor cursor = getReadableDatabase().query(table.name(), table.columns(), selection,
                selectionArgs, null, null, orderBy);

        return new QueryResult(cursor, type, scope);
    }

    /**
     * Writes the record to its table: an update of its row when it has an id, else an insert that
     * sets the id. The values are cleared before and after, so one instance can be reused.
     */
    public static long save(BaseRecord record, ContentValues values, SQLiteDatabase db) {

        final String table = tableOf(record.getClass()).name();

        values.clear();
        record.fillValues(values);

        if (record.id > 0) {
            db.update(table, values, "_id=?", new String[]{String.valueOf(record.id)});
        } else {
            record.id = db.insertOrThrow(table, null, values);
        }

        values.clear();

        return record.id;
    }

    private static Table tableOf(Class<?> type) {

        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Table table = c.getAnnotation(Table.class);
            if (table != null) {
                return table;
            }
        }

        throw new IllegalArgumentException("no @Table on " + type.getName());
    }

    private String readAsset(String assetName) {

        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read script " + assetName, e);
        }
    }

    /**
     * Splits at each ';' outside a quoted string; blank pieces are dropped.
     */
    private static ArrayList<String> splitStatements(String script) {

        final ArrayList<String> statements = new ArrayList<String>();

        char quote = 0;
        int start = 0;

        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ';') {
                addStatement(statements, script.substring(start, i));
                start = i + 1;
            }
        }
        addStatement(statements, script.substring(start));

        return statements;
    }

    private static void addStatement(ArrayList<String> statements, String statement) {
        if (statement.trim().length() > 0) {
            statements.add(statement);
        }
    }
}
