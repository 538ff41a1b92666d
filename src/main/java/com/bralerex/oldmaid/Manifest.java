package com.bralerex.oldmaid;

/**
 * <p>Stub class for the Manifest Tag &lt;permission>
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is this app's package plus the C2D_MESSAGE suffix.
         */
        public static final String C2D_MESSAGE = "com.bralerex.oldmaid.permission.C2D_MESSAGE";
    }
}
