/*
 * Chains several compass services but runs only one. start tries them in the order given and keeps
 * the first that reports success as active. isRunning and stop refer only to that active service.
 * A failed start leaves none active, so start can be tried again.
 */
package com.cyvivel.isteppedinshit.compass;

public class CompositeCompassService implements CompassService {
    private CompassService[] services;
    private CompassService activeService;

    CompositeCompassService(CompassService... services) {
        if (services == null || services.length == 0) {
            throw new IllegalArgumentException("services");
        }

        this.services = services;
    }

    @Override
    public boolean start(CompassListener subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("subscriber");
        }

        if (isRunning()) {
            throw new IllegalStateException("Composite compass service already started");
        }

        for (CompassService service : this.services) {
            if (service.start(subscriber)) {
                activeService = service;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isRunning() {
        return activeService != null;
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        activeService.stop();
        // Clearing the reference lets the next start pick a service again.
        activeService = null;
    }
}
