/*
 * Holds the app's custom permission name as a string constant for code.
 */
package com.ralbedex.apps.gps.location.alarm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralbedex.apps.gps.location.alarm.permission.C2D_MESSAGE";
    }
}
