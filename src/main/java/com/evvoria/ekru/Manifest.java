package com.evvoria.ekru;

/**
 * The manifest class containing permissions.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string; refer to this constant instead of repeating the literal.
         */
        public static final String C2D_MESSAGE = "com.evvoria.ekru.permission.C2D_MESSAGE";
    }
}
