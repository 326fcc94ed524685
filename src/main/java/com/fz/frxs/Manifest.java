/*
 * Holds the app's custom permission name as a constant for code references.
 */
package com.fz.frxs;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fz.frxs.permission.JPUSH_MESSAGE";
    }
}
