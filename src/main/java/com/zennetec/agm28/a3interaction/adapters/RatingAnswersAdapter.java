/*
 * Shows rating answers as rows, each with a message and a RatingBar. Values live in the static
 * RatingContentActivity.ratings array, indexed by position. Binding reads from it, and a rating
 * change writes back to it. Rows are recycled through a RatingViewHolder kept in the row tag.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.RatingAnswerADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.content.RatingContentActivity;

import java.util.List;

public class RatingAnswersAdapter extends ArrayAdapter<RatingAnswerADTO> {
	private final Activity activity;
	private final List<RatingAnswerADTO> answers;

	boolean hasSelection = false;
	boolean isLocked = false;

	public RatingAnswersAdapter(Activity context,
			List<RatingAnswerADTO> listItems) {
		super(context, R.layout.content_rating_item, listItems);
		this.activity = context;
		this.answers = listItems;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder is created only for new rows; recycled rows return it from their tag.
		View rowView = convertView;
		RatingViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.content_rating_item, null);

			// Configure view holder
			viewHolder = new RatingViewHolder();
			viewHolder.messageView = (TextView) rowView
					.findViewById(R.id.rating_message);
			viewHolder.ratingBar = (RatingBar) rowView
					.findViewById(R.id.rating_bar);
			// The listener is attached once, when the row is first inflated, and reads the
			// position the row shows now from the rating bar's tag.
			viewHolder.ratingBar
					.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {

							AppLog.logInfo("RatingAnswersListAdapter",
									"Rating value=" + String.valueOf(rating));

							// The tag holds the position the row is bound to now, so a recycled
							// bar writes to its current slot. The array must have at least as many
							// entries as there are answers.
							RatingContentActivity.ratings[(Integer) ratingBar.getTag()] = rating;
						}
					});

			rowView.setTag(viewHolder);

			// Store ratingBar in row tag
			rowView.setTag(R.id.rating_bar, viewHolder.ratingBar);
		} else {
			viewHolder = (RatingViewHolder) rowView.getTag();
		}

		// Fill data
		viewHolder.messageView.setText(this.answers.get(position).getContent());
		// The tag must be set before setRating: setRating can notify the listener, which writes to
		// ratings[tag]. Set in this order, a recycled bar rewrites its own slot with the same
		// value rather than the previous row's slot.
		viewHolder.ratingBar.setTag(position);
		viewHolder.ratingBar.setRating(RatingContentActivity.ratings[position]);

		return rowView;
	}
}
