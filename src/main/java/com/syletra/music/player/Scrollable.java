/*
 * Declares an empty interface with no members.
 */
package com.syletra.music.player;

@SuppressWarnings("unused")
public interface Scrollable {
}
