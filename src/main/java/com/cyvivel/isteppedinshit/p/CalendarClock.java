package com.cyvivel.isteppedinshit.p;

import java.util.Calendar;
import java.util.Date;

/**
 * {@link Clock} implementation that returns the system's current time.
 */
public class CalendarClock implements Clock {
    @Override
    public Date now() {
        // The Date holds only the instant, whatever the default time zone.
        return Calendar.getInstance().getTime();
    }
}
