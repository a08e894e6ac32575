/*
 * Immutable holder built only through the constructor. The name is stored, but there is no getter
 * for it, so only id, logo and colour can be read.
 */
package com.zennetec.agm28.a3interaction;

/**
 * A TV or radio channel: its site id, name, logo drawable (0 for none) and colour (an ARGB int).
 */
public class Channel {

	private final int id;
	private final String name;
	private final int logoResId;
	private final int color;

	public Channel(int id, String name, int logoResId, int color) {
		this.id = id;
		this.name = name;
		this.logoResId = logoResId;
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public int getId() {
		return id;
	}

	public int getLogoResId() {
		return logoResId;
	}
}
