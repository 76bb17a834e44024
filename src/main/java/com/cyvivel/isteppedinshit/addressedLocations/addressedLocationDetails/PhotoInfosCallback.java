package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import com.cyvivel.isteppedinshit.n.PhotoInfo;

/**
 * Defines a callback interface for a receiver of {@link #setPhotos(PhotoInfo[])} notification.
 */
public interface PhotoInfosCallback {

    /**
     * Receives the array of photo infos to set.
     *
     * @param photoInfos The photo infos.
     */
    void setPhotos(PhotoInfo[] photoInfos);
}
