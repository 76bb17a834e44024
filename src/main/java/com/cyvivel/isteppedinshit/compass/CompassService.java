/*
 * Compass source contract: start delivers heading and calibration changes to a listener until stop
 * is called.
 */
package com.cyvivel.isteppedinshit.compass;

public interface CompassService {
    public interface CompassListener {
        void onHeadingChanged(int heading, int tilt);
        void onCalibrationChanged(boolean isAccurate);
    }

    boolean start(CompassListener subscriber);
    boolean isRunning();
    void stop();
}
