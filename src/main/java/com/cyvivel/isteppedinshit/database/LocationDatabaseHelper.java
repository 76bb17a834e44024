/*
 * Opens the locations database using the name, version, create statement and migration statements
 * supplied by a SchemaProvider. SQLiteOpenHelper calls onCreate for a new file, and onUpgrade or
 * onDowngrade when the stored version differs from getVersion. Both of those run the provider's
 * statements for that version pair, in order.
 */
package com.cyvivel.isteppedinshit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDatabaseHelper extends SQLiteOpenHelper {
    private final SchemaProvider schema;

    public LocationDatabaseHelper(final Context context, SchemaProvider schemaProvider) {
        // super must be the first statement, so the provider's name and version are read before
        // the context is checked.
        super(context, schemaProvider.getName(), null, schemaProvider.getVersion());
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        this.schema = schemaProvider;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        if (db == null) {
            throw new IllegalArgumentException("db");
        }

        db.execSQL(this.schema.getCreateSql());
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (db == null) {
            throw new IllegalArgumentException("db");
        }

        migrate(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (db == null) {
            throw new IllegalArgumentException("db");
        }

        migrate(db, oldVersion, newVersion);
    }

    /**
     * With LocationSchema, any pair other than 1 to 2, 2 to 3 or 1 to 3 yields no statements, so
     * nothing is executed.
     */
    private void migrate(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        final String[] statements = this.schema.getMigrations(oldVersion, newVersion);
        for (final String statement : statements) {
            db.execSQL(statement);
        }
    }
}
