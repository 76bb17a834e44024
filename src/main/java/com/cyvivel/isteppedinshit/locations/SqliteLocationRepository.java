/*
 * Stores location records in a SQLite table named locations, reached through the SQLiteOpenHelper
 * given at construction. Each read goes through readLocation, which maps the ten columns listed by
 * columnNames back into a GeofenceData. The two notify flags are stored as integers and the UUID
 * as text. insert returns the new row id inside the record, while update and deleteById select the
 * row by _id. Every call asks the helper for a database; nothing is cached and no transactions are
 * opened.
 */
package com.cyvivel.isteppedinshit.locations;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SqliteLocationRepository implements LocationRepository {

    /**
     * Supplies the database on each call; this class never closes it.
     */
    private SQLiteOpenHelper dbHelper;

    public SqliteLocationRepository(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) throw new IllegalArgumentException("dbHelper");
        this.dbHelper = dbHelper;
    }

    @Override
    public GeofenceData findById(long id) {
        // get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The id is passed as a bound argument rather than concatenated into the SQL.
        Cursor locationsCursor = db.query("locations", columnNames(),
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);

        try {
            // Only the first matching row is read. With no match, or a null cursor, the result is
            // null.
            return locationsCursor != null && locationsCursor.moveToNext() ? readLocation(locationsCursor) : null;
        } finally {
            if (locationsCursor != null) locationsCursor.close();
        }
    }

    @Override
    public void deleteById(long id) {
        // get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Deleting an id with no row is not an error; db.delete simply affects zero rows.
        db.delete("locations", "_id = ?",
                new String[]{String.valueOf(id)});
    }

    @Override
    public List<GeofenceData> findAll() {
        // get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The last argument of query is ORDER BY, so rows come back sorted by the name column.
        Cursor locationsCursor = db.query("locations", columnNames(), null, null, null,
                null, "name");

        List<GeofenceData> result = new ArrayList<>();
        try {
            // With no rows the loop never runs, and an empty list is returned.
            while (locationsCursor.moveToNext()) {
                GeofenceData location = readLocation(locationsCursor);
                result.add(location);
            }
        } finally {
            // Closed in finally so that a failure in readLocation still releases the cursor.
            locationsCursor.close();
        }
        return result;
    }

    @Override
    public void update(GeofenceData addressedLocation) {
        if (addressedLocation == null) throw new IllegalArgumentException("addressedLocation");

        // get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();

        values.put("latitude", addressedLocation.getLatitude());
        values.put("longitude", addressedLocation.getLongitude());
        values.put("address", addressedLocation.getId());
        values.put("name", addressedLocation.getName());
        values.put("description", addressedLocation.getAddress());
        values.put("geofence_radius", addressedLocation.getRadius());
        values.put("notify_geofence_enter", addressedLocation.isActive());
        values.put("notify_geofence_exit", addressedLocation.isRepeating());
        values.put("uuid", addressedLocation.getUuid().toString());

        // Which row to update, based on the ID
        String selection = "_id = ?";
        // The row key comes from getTimestamp, the same value the controllers use as the geofence
        // id.
        String[] selectionArgs = {String.valueOf(addressedLocation.getTimestamp())};

        db.update(
                "locations", values, selection, selectionArgs);
    }

    @Override
    public GeofenceData insert(double lat, double lng, String address, String name, String description, int radius,
                               boolean notifyEnter, boolean notifyExit, UUID uuid) {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("latitude", lat);
        values.put("longitude", lng);
        values.put("address", address);
        values.put("name", name);
        values.put("description", description);
        values.put("geofence_radius", radius);
        values.put("notify_geofence_enter", notifyEnter ? 1 : 0);
        values.put("notify_geofence_exit", notifyExit ? 1 : 0);
        values.put("uuid", uuid.toString());

        // Insert the new row, returning the primary key value of the new row
        long id = db.insert("locations", null, values);

        // SQLiteDatabase.insert returns -1 on error, in which case null is returned instead of a
        // record. Otherwise the record carries the new row id; for example, a returned 42 becomes
        // the record's id.
        return id == -1 ? null : new GeofenceData(id, lat, lng, address, name, description, radius, notifyEnter, notifyExit, uuid);
    }

    private GeofenceData readLocation(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must be queried with columnNames().
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        double lng = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        int radius = cursor.getInt(cursor.getColumnIndexOrThrow("geofence_radius"));
        // Any stored value other than 1 becomes false.
        boolean notifyEnter = cursor.getInt(cursor.getColumnIndexOrThrow("notify_geofence_enter")) == 1;
        boolean notifyExit = cursor.getInt(cursor.getColumnIndexOrThrow("notify_geofence_exit")) == 1;
        // UUID.fromString throws IllegalArgumentException on malformed text, and a null column
        // fails too, so every row needs a valid uuid.
        UUID uuid = UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));

        return new GeofenceData(id, lat, lng, address, name, description, radius, notifyEnter, notifyExit, uuid);
    }

    /**
     * A fresh array is built on each call. Its order does not matter, because readLocation looks
     * columns up by name.
     */
    private String[] columnNames() {
        return new String[]{"_id",
                "latitude",
                "longitude",
                "address",
                "name",
                "description",
                "geofence_radius",
                "notify_geofence_enter",
                "notify_geofence_exit",
                "uuid"};
    }
}
