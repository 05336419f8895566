/*
 * Numeric codes from one to six, one per FRAGMENT name, kept as public static fields that any code
 * can read or reassign.
 */
package com.syletra.music.player.helper;

public class Common {

    public static int GENREFRAGMENT = 1;
    public static int PLAYLISTFRAGMENT = 2;
    public static int SONGFRAGMENT = 3;
    public static int ALBUMFRAGMENT = 4;
    public static int ARTISTFRAGMENT = 5;
    public static int SONGINPLAYLISTFRAGMENT = 6;
}
