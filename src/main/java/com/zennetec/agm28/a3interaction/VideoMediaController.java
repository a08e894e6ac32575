/*
 * Adds nothing to MediaController: the constructor only passes the context on, so all behaviour is
 * the platform's.
 */
package com.zennetec.agm28.a3interaction;

import android.content.Context;
import android.widget.MediaController;

/**
 * Playback controls (play/pause, seek bar, times) that VideoContentActivity hands to its VideoView.
 */
public class VideoMediaController extends MediaController {

	public VideoMediaController(Context context) {
		super(context);
	}
}
