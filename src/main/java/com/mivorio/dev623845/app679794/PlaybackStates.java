/*
 * Lists the four playback states, from Stopped to Paused.
 */
package com.mivorio.dev623845.app679794;

public final class PlaybackStates {
	enum PlaybackState {
		Stopped,
		Preparing,
		Playing,
        Paused
	}
	
}
