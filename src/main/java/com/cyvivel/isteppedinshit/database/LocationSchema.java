/*
 * Defines version 3 of the locations table and the SQL that brings version 1 or 2 files up to it.
 * A fresh database gets all columns at once from getCreateSql.
 */
package com.cyvivel.isteppedinshit.database;

import com.google.android.gms.common.util.ArrayUtils;

public class LocationSchema implements SchemaProvider {

    /**
     * Version 2 adds the geofence radius (default 300) and the two notification flags (default 0),
     * matching the create statement.
     */
    private final static String[] upgradeV2Sql = new String[]{
            "ALTER TABLE locations ADD COLUMN geofence_radius INTEGER DEFAULT 300;",
            "ALTER TABLE locations ADD COLUMN notify_geofence_enter INTEGER DEFAULT 0;",
            "ALTER TABLE locations ADD COLUMN notify_geofence_exit INTEGER DEFAULT 0;",
    };

    /**
     * Version 3 adds a non-null uuid column with a fixed default. It then fills the column from a
     * subquery that formats 16 random bytes as lowercase hex in 8-4-4-4-12 groups, with '4'
     * opening the third group and one of 8, 9, a or b opening the fourth.
     */
    private final static String[] upgradeV3Sql = new String[]{
            "ALTER TABLE locations ADD COLUMN uuid STRING NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000';",
            "UPDATE locations SET uuid = (SELECT SUBSTR(u, 1, 8)||'-'||SUBSTR(u, 9, 4)||'-4'||SUBSTR(u, 13, 3)|| '-'||v||SUBSTR(u, 17, 3)||'-'||SUBSTR(u, 21, 12) as uuid from (select LOWER(HEX(RANDOMBLOB(16))) as u, SUBSTR('89ab', ABS(RANDOM()) % 4 + 1, 1) as v) WHERE _id = _id);"
    };

    @Override
    public String getName() {
        return "db_locations.db";
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public String[] getMigrations(final int fromVersion, final int toVersion) {
        if (fromVersion == 1 && toVersion == 2) {
            return upgradeV2Sql;
        }

        if (fromVersion == 2 && toVersion == 3) {
            return upgradeV3Sql;
        }

        // Jumping from 1 to 3 runs the version 2 statements first and the version 3 ones after
        // them.
        if (fromVersion == 1 && toVersion == 3) {
            return ArrayUtils.concat(upgradeV2Sql, upgradeV3Sql);
        }

        // Any other pair, including downgrades and equal versions, runs nothing.
        return new String[0];
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE locations (" +
                "_id INTEGER PRIMARY KEY," +
                "latitude REAL," +
                "longitude REAL," +
                "address TEXT," +
                "name TEXT," +
                "description TEXT," +
                "geofence_radius INTEGER DEFAULT 300," +
                "notify_geofence_enter INTEGER DEFAULT 0," +
                "notify_geofence_exit INTEGER DEFAULT 0," +
                "uuid STRING NOT NULL DEFAULT '00000000-0000-0000-0000-000000000000'" +
                ")";
    }
}
