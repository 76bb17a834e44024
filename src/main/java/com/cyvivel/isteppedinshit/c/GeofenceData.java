/*
 * Serializable value holder for one geofence: its position, radius, name and address, active and
 * repeating flags, timestamp, string id and UUID. The constructor sets every field once and only
 * getters follow, so an instance never changes after it is built. All field types are
 * serializable.
 */
package com.cyvivel.isteppedinshit.c;

import java.io.Serializable;
import java.util.UUID;

public class GeofenceData implements Serializable {
    private String id;
    private long timestamp;
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private int radius;
    private boolean active;
    private boolean repeating;
    private UUID uuid;

    public GeofenceData(long timestamp, double latitude, double longitude, String id, String name, String address, int radius, boolean active, boolean repeating, UUID uuid){
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
        this.name = name;
        this.address = address;
        this.radius = radius;
        this.active = active;
        this.repeating = repeating;
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getRadius() {
        return radius;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public String getUuidString(){
        // Gives the UUID as 32 hex characters without hyphens. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        return uuid.toString().replace("-","");
    }

    public UUID getUuid() {
        return uuid;
    }
}
