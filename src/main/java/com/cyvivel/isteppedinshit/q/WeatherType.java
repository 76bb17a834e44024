/*
 * Weather overlay kinds. toString returns each constant's query value, which the tile factory
 * formats into the tile URL.
 */
package com.cyvivel.isteppedinshit.q;

/**
 * The type of weather to view.
 */
public enum WeatherType {
    PRECIPITATION("precipitation"),
    TEMPERATURE("temp");

    private final String queryValue;

    WeatherType(String queryValue){
        this.queryValue = queryValue;
    }

    @Override
    public String toString(){
        return this.queryValue;
    }
}
