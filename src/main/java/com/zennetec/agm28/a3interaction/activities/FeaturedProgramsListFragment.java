/*
 * Fills the home screen's featured area with one card per program. Each card shows the name in a
 * bundled font, a colored line and a channel logo from ChannelList, and a remotely loaded image.
 * Tapping a card opens ProgramDetailsFragmentActivity. A null or empty list removes the cards and
 * shows the placeholder icon layout instead. showPrograms uses the inflater saved in onCreateView,
 * so it must run after the fragment's view exists.
 */
package com.zennetec.agm28.a3interaction.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.R;

import java.util.List;

public class FeaturedProgramsListFragment extends SherlockFragment {

	LayoutInflater inflater;
	View listContainer;

	public void showPrograms(List<BroadcastProgram> broadcastPrograms) {

		// Both views are looked up in the host activity's layout, not in this fragment's own view.
		LinearLayout iconLayout = (LinearLayout) getActivity().findViewById(R.id.fake_broadcasts_layout);
		listContainer = getActivity().findViewById(R.id.now_programs_list);

		if ((broadcastPrograms != null) && (broadcastPrograms.size() > 0)) {

			// The suffix completes each image URL and depends only on the list size. Two or more
			// programs give base + "31.jpg"; a single program gives base + "26.jpg".
			String imageSufix = (broadcastPrograms.size() > 1) ? "31.jpg" : "26.jpg";

			iconLayout.setVisibility(View.GONE);
			((ViewGroup) listContainer).removeAllViews();
			// i counts only the cards actually added, so null entries leave no gap in the insert
			// positions.
			int i = 0;
			for (BroadcastProgram broadcastProgram : broadcastPrograms) {

				if (broadcastProgram != null) {
					// Inflate broadcast program item view
					View itemView = inflater.inflate(R.layout.featured_programs_list_item, null);
					// Every card gets the same weight of 1, so the cards split the container's
					// spare space evenly.
					itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

					// Type face
					TextView programName = (TextView) itemView.findViewById(R.id.programName);
					View horizontalLineView = itemView.findViewById(R.id.horizontal_line);
					ImageView channelLogo = (ImageView) itemView.findViewById(R.id.logo);

					AQuery androidQuery = new AQuery(itemView);
					Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothamBook.ttf");

					programName.setText(broadcastProgram.getProgram().getName());
					programName.setTypeface(tf);

					Channel channel = new ChannelList().getChannelById(broadcastProgram.getProgram().getSiteId());
					// Sponsored programs use their own background color, parsed with a default
					// when it is invalid. Other programs use the channel color. With no known
					// channel, the line keeps its layout color.
					if (broadcastProgram.getProgram().isSponsored()) {
						horizontalLineView.setBackgroundColor(AppUtils.parseColorOrDefault(broadcastProgram.getProgram().getBgColor()));
					} else if (channel != null) {
						horizontalLineView.setBackgroundColor(channel.getColor());
					}
					if (channel != null)
						channelLogo.setBackgroundResource(channel.getLogoResId());

					String imageUrl = broadcastProgram.getProgram().getImageUrl() + imageSufix;
					// The two true flags turn on AQuery's memory and file caching, and img_default
					// is shown if loading fails.
					androidQuery.id(R.id.image).image(imageUrl, true, true, 0, R.drawable.img_default);

					// A final local lets the click listener keep this program after the loop moves
					// on.
					final ProgramADTO broadcastProgramADTOFinal = broadcastProgram.getProgram();
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent programDetails = new Intent(getActivity().getApplicationContext(), ProgramDetailsFragmentActivity.class);
							programDetails.putExtra("EXTRA_PROGRAM", broadcastProgramADTOFinal);
							startActivity(programDetails);
						}
					});
					((ViewGroup) listContainer).addView(itemView, i++);

				}
			}
		} else {
			((ViewGroup) listContainer).removeAllViews();
			// Shown when there is nothing to feature, after the old cards are cleared.
			iconLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.featured_programs_list, container, false);
		this.inflater = inflater;
		return view;
	}
}
