/*
 * Holds the app's custom permission names for cloud-to-device messaging and map receiving as
 * string constants.
 */
package com.velbevo.etisalat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.velbevo.etisalat.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.velbevo.etisalat.permission.MAPS_RECEIVE";
  }
}
