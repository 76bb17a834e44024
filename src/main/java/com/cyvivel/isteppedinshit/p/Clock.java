package com.cyvivel.isteppedinshit.p;

import java.util.Date;

/**
 * Provides the current time.
 */
public interface Clock {
    /**
     * Implementations choose the time source; callers depend only on this.
     */
    Date now();
}
