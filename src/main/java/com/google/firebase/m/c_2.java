package com.google.firebase.m;

public interface c_2 {

    enum a_2 {
        /**
         * Codes act as bits: COMBINED's 3 is SDK's 1 plus GLOBAL's 2.
         */
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int c;

        private a_2(int i) {
            this.c = i;
        }

        public int c() {
            return this.c;
        }
    }

    a_2 a(String str);
}
