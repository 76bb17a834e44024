package com.cyvivel.isteppedinshit.friends;

import java.util.Date;

/**
 * Update friend time at the list at position. Notifies rows to update the view.
 */
 interface AllowedTimeUpdater {

    /**
     * Update hours allowed for a particular row
     * @param position      position of the row to update
     * @param allowedUntil  updated allowed until time
     */
    void updateAllowedTime( int position, Date allowedUntil);

}
