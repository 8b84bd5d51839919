package com.belmeren.warcity;

/**
 * The permission string embeds the application ID com.belmeren.warcity_gp.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to handle Google Cloud Messaging.
         */
        public static final java.lang.String C2D_MESSAGE="com.belmeren.warcity_gp.permission.C2D_MESSAGE";
    }
}
