/*
 * Declares the message permission name as a string constant inside a nested class, so code can
 * refer to it without repeating the literal.
 */
package com.Belvaren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evvoria.ekru.permission.C2D_MESSAGE";
    }
}
