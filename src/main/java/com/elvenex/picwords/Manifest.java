/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.elvenex.picwords;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvenex.picwords.permission.C2D_MESSAGE";
    }
}
