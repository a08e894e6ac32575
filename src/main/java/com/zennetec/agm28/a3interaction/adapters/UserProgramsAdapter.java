/*
 * Lists the user's programs with name, upper-cased broadcast text, image, a coloured vertical line
 * and a follow icon. The icon's selected state shows whether the user is subscribed, and its tag
 * holds the row position. Rows are recycled through convertView, and a new ChannelList is built on
 * each bind.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.R;

import java.util.List;

public class UserProgramsAdapter extends BaseAdapter {

	private Activity activity;

	private List<UserProgramADTO> programs;

	private LayoutInflater inflater = null;

	public UserProgramsAdapter(Activity activity, List<UserProgramADTO> programs) {

		this.activity = activity;

		this.programs = programs;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return (programs != null) ? programs.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final View view;

		if (convertView == null) {
			view = inflater.inflate(R.layout.programs_list_item, null);
		} else {
			view = convertView;
		}

		TextView programName = (TextView) view
				.findViewById(R.id.program_name);
		TextView programBroadcast = (TextView) view
				.findViewById(R.id.program_broadcast);

		final ImageView follow = (ImageView) view.findViewById(R.id.follow);

		View vLine = view.findViewById(R.id.vertical_line);

		final ChannelList channels = new ChannelList();

		// A null item binds nothing and leaves the views as they were.
		if (programs != null && programs.size() > 0
				&& programs.get(position) != null) {

			UserProgramADTO program = programs.get(position);

			programName.setText(program.getName());

			String broadcast = program.getBroadcast();

			if (broadcast == null) {
				// A missing broadcast is shown as "VACIO" after upper-casing.
				broadcast = "vacio";
			}

			programBroadcast.setText(broadcast.toUpperCase());

			// A sponsored program uses its own background colour. Otherwise the line uses the
			// colour of the channel for the program's site id, and stays unchanged when no channel
			// matches.
			if (program.isSponsored()) {
				vLine.setBackgroundColor(AppUtils.parseColorOrDefault(program
						.getBgColor()));
			} else {
				Channel channel = channels.getChannelById(program.getSiteId());

				if (channel != null) {
					vLine.setBackgroundColor(channel.getColor());
				}

			}

			// The image URL is the program's image base followed by "20.jpg". AQuery caches it in
			// memory and on file, with no target width, and falls back to img_default.
			String formatUrl = program.getImageUrl() + "20.jpg";

			AQuery aq = new AQuery(view).id(R.id.program_image);
			aq.image(formatUrl, true, true, 0, R.drawable.img_default);

			follow.setSelected(program.isSubscribed());
			// The tag records the row position on the follow icon, so whatever reads it can map
			// the icon back to programs.get(position).
			follow.setTag(position);
		}

		return view;
	}
}
