/*
 * Lists quiz answers numbered from 1, each with its text. Every row gets the same colouring,
 * chosen by selectedState: a positive value is a channel id whose colour fills the row. -1 applies
 * the custom background and text colour strings. Any other value uses the list_item colour
 * resource. Callers set the state and colours through the setters.
 */
package com.zennetec.agm28.a3interaction.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.QuizAnswerADTO;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.R;

import java.util.List;

public class QuizAnswersAdapter extends BaseAdapter {

	private List<QuizAnswerADTO> answers;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Parsed only when selectedState is -1, and parsed again on every bind.
	 */
	private String backgroundColor;
	
	private String textColor;
	
	/**
	 * The default is 0, so the standard background applies until a caller changes it.
	 */
	private int selectedState;
	
	public QuizAnswersAdapter(Activity activity, List<QuizAnswerADTO> answers) {

		this.answers = answers;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setSelectedState(int selectedState) {
		this.selectedState = selectedState;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public int getCount() {
		return (answers != null) ? answers.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Recycled rows are rebound. Each branch below sets the background, so a reused row never
		// keeps another row's background.
		if (convertView == null) {
			view = inflater
					.inflate(R.layout.content_quiz_answers_list_item, null);
		}

		QuizAnswerADTO answer;

		TextView number = (TextView) view.findViewById(R.id.answer_number_text);
		TextView text = (TextView) view.findViewById(R.id.answer_text);

		if (answers != null && answers.size() > 0
				&& answers.get(position) != null) {

			answer = answers.get(position);
			// Position 0 is shown as "1".
			number.setText(String.valueOf(position + 1));

			text.setText(answer.getContent());
			
			if (this.selectedState > 0) {
				ChannelList channels = new ChannelList();
				// A new ChannelList is built for each bind and queried with selectedState as the
				// channel id.
				Channel channel = channels.getChannelById(selectedState);

				view.setBackgroundColor(channel.getColor());
				
			} else if (this.selectedState == -1) {
				int bgColor = AppUtils.parseColorOrDefault(getBackgroundColor());
				int txtColor = AppUtils.parseColorOrDefault(getTextColor());
				
				view.setBackgroundColor(bgColor);
				text.setTextColor(txtColor);
				
			} else {
				
				view.setBackgroundResource(R.color.list_item);
			}
			

		}

		return view;
	}

}
