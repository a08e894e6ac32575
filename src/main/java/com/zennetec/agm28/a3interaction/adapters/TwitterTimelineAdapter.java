/*
 * Renders tweets as rows with display name, "@" plus the profile handle, HTML text with tappable
 * links, a relative post time and an image that fades in. Each call inflates a new row, so a null
 * tweet yields an empty layout.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TwitterTimelineAdapter extends ArrayAdapter<Tweet> {
	Context context;
	List<Tweet> tweets;

	public TwitterTimelineAdapter(Context context, List<Tweet> tweets) {
		super(context, R.layout.twitter_timeline_list_item, tweets);
		AppLog.logInfo("TwitterTimelineListAdapter",
				"TwitterTimelineListAdapter" + "  " + tweets.size());
		this.context = context;
		this.tweets = tweets;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.twitter_timeline_list_item,
				null);
		Tweet tweet = tweets.get(position);
		if (tweet != null) {
			TextView name = (TextView) rowView.findViewById(R.id.name);
			name.setText(tweet.getUser());
			TextView user = (TextView) rowView.findViewById(R.id.user);
			user.setText(" @" + tweet.getPerfil());
			TextView text = (TextView) rowView.findViewById(R.id.text);
			text.setText(Html.fromHtml(tweet.getTweet()));
			// LinkMovementMethod makes the links in the HTML rendered by Html.fromHtml respond to
			// taps.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			// for time
			TextView time = (TextView) rowView.findViewById(R.id.time);

			// Parses an English weekday and month abbreviation, the time, a numeric zone offset
			// and the year. Locale.ENGLISH keeps parsing independent of the device locale.
			SimpleDateFormat sf = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
			Date now = new Date();

			try {
				Date then = sf.parse(tweet.getTime());
				// The minimum resolution of 1000 ms counts in seconds at the finest. For example,
				// a tweet posted three minutes before now gives an abbreviated "3 minutes ago"
				// phrase.
				CharSequence time_in_text = DateUtils
						.getRelativeTimeSpanString(then.getTime(),
								now.getTime(), 1000,
								DateUtils.FORMAT_ABBREV_RELATIVE);
				time.setText(time_in_text);

			} catch (ParseException e) {
				// On a parse failure the time view keeps its layout text.
				AppLog.logDebug("DATE", e.toString());
				e.printStackTrace();
			}

			String formatUrl = tweet.getImageUrl();

			AQuery aq = new AQuery(rowView).id(R.id.content_image);
			// AQuery caches the image in memory and on file, with no target width, no fallback, no
			// preset bitmap, and a fade-in animation.
			aq.image(formatUrl, true, true, 0, 0, null, AQuery.FADE_IN);

		}

		return rowView;
	}
}
