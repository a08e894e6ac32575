/*
 * Builds one list row for each content item of a program. Each row shows the title, the event
 * time, an icon found by content type and, when the program is sponsored, pressed-state colours.
 * Clicking a row logs the title and hands the row position to a LoadContentTask. That task reads
 * the item back from this adapter's contents list, so the list must stay unchanged while the task
 * runs. Every call inflates a new row, so each row starts from the layout defaults.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.SponsoredType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.HistoryHandler;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ContentsListAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Package-visible so LoadContentTask can look up the clicked item by position. When it is null
	 * the list shows no rows.
	 */
	List<? extends BaseContentADTO> contents;

	private LayoutInflater inflater = null;

	/**
	 * Supplies the sponsored icon base URL and the colours. getView calls its methods for every
	 * non-null item without a null check, so it must be set whenever the list has items.
	 */
	private ProgramADTO program;

	public ContentsListAdapter(Activity activity,
			List<? extends BaseContentADTO> contents, ProgramADTO program) {

		this.activity = activity;
		this.contents = contents;
		this.program = program;

		// Each adapter keeps the inflater of its own activity.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return (contents != null) ? contents.size() : 0;
	}

	/**
	 * Returns the position itself, not the content object, so callers that need the item must
	 * index contents.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is never reused. Each row starts with the layout defaults (new badge
		// visible, default background), which is why the code below only ever hides the badge.
		View vi = inflater.inflate(R.layout.contents_list_item, null);

		BaseContentADTO content;

		TextView programName = (TextView) vi.findViewById(R.id.program_name);
		TextView programBroadcast = (TextView) vi
				.findViewById(R.id.program_broadcast);
		ImageView image = (ImageView) vi.findViewById(R.id.content_image);
		ImageView newIcon = (ImageView) vi.findViewById(R.id.ic_new_content);

		// A null item leaves the row with its layout defaults and no click listener.
		if (contents != null && contents.size() > 0
				&& contents.get(position) != null) {

			content = contents.get(position);

			programName.setText(content.getTitle());

			if (content.getEventTime() != null) {
				Date date = new Date(content.getEventTime());
				// The formatter uses the device's default locale, so day and month names follow
				// it. The result is upper-cased as a whole, weekday first and time last (HH:mm).
				SimpleDateFormat format = new SimpleDateFormat(
						"EEEE dd 'de' MMMM 'a las' HH:mm");
				String formatted = format.format(date).toUpperCase();

				programBroadcast.setText(formatted);
			} else {
				programBroadcast.setText("-");
			}

			ContentType ct = ((SpecificAppInstance) activity
					.getApplication()).getCache().toContentType(
					content.getContentType());
			// For example, a type whose name is QUIZ looks up the drawable "c_quiz". getIdentifier
			// returns 0 when no such drawable exists, and then the image keeps the layout default.
			int contentIconId = activity.getResources().getIdentifier(
					"c_" + ct.toString().toLowerCase(), "drawable",
					activity.getPackageName());

			if (contentIconId != 0) {
				image.setImageDrawable(activity.getResources().getDrawable(
						contentIconId));

				// The remote sponsored icon is requested only inside the local-icon branch. It
				// needs a sponsored content, a non-null icon base URL on the program, and type
				// TOTAL. AQuery then loads base URL + "c_patrocinado.png" into the same image
				// view, replacing the local icon once it arrives.
				if (content.isSponsored()
						&& null != program.getSponsoredContentIcon()
						&& content.getSponsoredType() == SponsoredType.TOTAL) {
					String formatUrl = program.getSponsoredContentIcon()
							+ "c_patrocinado.png";

					new AQuery(vi).id(R.id.content_image).image(formatUrl);
				}

			}

			// Program SPONSORED
			if (program.isSponsored()) {

				// Unpressed text is black; pressed text uses the program's foreground colour.
				ColorStateList colorStateList = new ColorStateList(
						new int[][] { new int[] { -android.R.attr.state_pressed },
								new int[] { android.R.attr.state_pressed }, },
						new int[] { Color.BLACK,
								AppUtils.parseColorOrDefault(program.getFgColor()) });

				programName.setTextColor(colorStateList);
				programBroadcast.setTextColor(colorStateList);

				// The two states exclude each other. Pressed shows the program's background colour
				// and unpressed shows light grey.
				StateListDrawable drawable = new StateListDrawable();
				drawable.addState(
						new int[] { android.R.attr.state_pressed },
						new ColorDrawable(AppUtils.parseColorOrDefault(program
								.getBgColor())));
				drawable.addState(new int[] { -android.R.attr.state_pressed },
						new ColorDrawable(Color.parseColor("#f1f1f1")));

				vi.setBackgroundDrawable(drawable);

			}

			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read from contents when the click happens, not when the row is
					// built.
					AppLog.logInfo(getClass().getSimpleName(), "Contenido="
							+ contents.get(position).getTitle());

					// Abrimos el contenido
					new LoadContentTask(ContentsListAdapter.this)
							.execute(position);
				}
			});

			// Hide the badge unless the content is new
			if (!HistoryHandler.isNew(content)) {
				newIcon.setVisibility(View.GONE);
			}

		}

		return vi;
	}
}
