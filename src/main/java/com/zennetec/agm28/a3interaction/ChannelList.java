/*
 * Builds a fixed list of seven Channel entries on each construction and looks them up by id. Each
 * entry is made from an id, a name, a drawable resource and an RGB colour.
 */
package com.zennetec.agm28.a3interaction;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ChannelList {

	public List<Channel> channels;

	public ChannelList() {
		channels = new ArrayList<Channel>();
		channels.add(new Channel(1, "Canal Uno", R.drawable.ic_antena3, Color.rgb(255, 143, 31)));
		channels.add(new Channel(6, "Canal Seis", R.drawable.ic_sexta, Color.rgb(95, 188, 13)));
		channels.add(new Channel(2, "Radio Norte", R.drawable.ic_ondacero, Color.rgb(0, 0, 0)));
		channels.add(new Channel(3, "Radio Sur", R.drawable.ic_europafm, Color.rgb(0, 0, 0)));
		channels.add(new Channel(4, "Publicidad", 0, Color.rgb(0, 0, 0)));
		channels.add(new Channel(5, "Corporaci\u00f3n Canal Uno", 0, Color.rgb(0, 0, 0)));
		channels.add(new Channel(0, "Descubre", R.drawable.ic_xplora, Color.rgb(90, 151, 215)));
	}

	/**
	 * Scans in insertion order and returns the first channel whose id matches, or null when none
	 * does, as for id 7.
	 */
	public Channel getChannelById(int id) {
		for (Channel channel : channels) {
			if (channel.getId() == id) {
				return channel;
			}
		}
		return null;
	}
}
