/*
 * Supplies a database's file name, version, create SQL and the migration statements for each
 * version pair.
 */
package com.cyvivel.isteppedinshit.database;

public interface SchemaProvider {
    String getName();
    String getCreateSql();
    String[] getMigrations(final int fromVersion, final int toVersion);
    int getVersion();
}
