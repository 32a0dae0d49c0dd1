/*
 * Holds the C2D_MESSAGE permission name as a constant in a nested class.
 */
package org.QuaraRo.ccmusa;

public final class Manifest {
    public Manifest() {
    }
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "org.ccmusa.permission.C2D_MESSAGE";
        public permission() {
        }
    }
}
