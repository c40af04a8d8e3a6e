/*
 * Holds the custom cloud-messaging permission name as a compile-time constant.
 */
package com.fenbetec.throughtrain;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.google.android.gcm.demo.app.permission.C2D_MESSAGE";
    }
}
