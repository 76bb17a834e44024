package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

/**
 * The LocationService shows the locations of all followed friends and polls their location.
 */
public interface LocationService {
	/**
	 * shutdown() is final. stop() still allows a later start().
	 */
	void shutdown();
	void start();
	void stop();
}
