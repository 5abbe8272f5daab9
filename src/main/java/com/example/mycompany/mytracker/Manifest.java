/*
 * Holds the name of the app-specific C2D_MESSAGE permission as a constant.
 */
package com.example.mycompany.mytracker;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.mycompany.mytracker.permission.C2D_MESSAGE";
    }
}
