/*
 * Holds the app's permission names as string constants in a nested class.
 */
package com.ws.vri;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ws.vri.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.ws.vri.permission.MAPS_RECEIVE";
	}
}
