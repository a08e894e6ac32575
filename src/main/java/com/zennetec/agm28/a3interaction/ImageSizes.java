/*
 * Holds a static list of four Dimension values built once at class load. The constructor ignores
 * its arguments, and thumbnailUrl appends a fixed suffix to a URL.
 */
package com.zennetec.agm28.a3interaction;

import com.zennetec.agm28.a3interaction.models.Dimension;

import java.util.Arrays;
import java.util.List;

public class ImageSizes {

	public final static List<Dimension> sizes;

	static {
		sizes = Arrays.asList(new Dimension(427, 320, "21"), new Dimension(533, 320, "47"), new Dimension(592, 360, "47"), new Dimension(1232, 800, "32"));
	}

	public ImageSizes(int width, int height) {
	}
	
	public String thumbnailUrl(String url) {
		return url + "46.jpg";
	}
}
