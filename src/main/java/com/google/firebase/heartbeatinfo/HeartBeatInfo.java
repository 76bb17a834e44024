/*
 * Declares the heartbeat lookup by tag and its four possible results, each with a fixed int code.
 */
package com.google.firebase.heartbeatinfo;

public interface HeartBeatInfo {

    enum HeartBeat {
        /**
         * Codes act as bits: COMBINED's 3 is SDK's 1 plus GLOBAL's 2.
         */
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        private HeartBeat(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Implementations may record the query as well as answer it, as DefaultHeartBeatInfo does
     * through its storage.
     */
    HeartBeat getHeartBeatCode(String heartBeatTag);
}
