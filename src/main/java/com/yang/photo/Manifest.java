/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.yang.photo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.yang.photo.permission.C2D_MESSAGE";
    }
}
