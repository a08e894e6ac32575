/*
 * Shows a text message content item: it inflates the message layout into the inherited
 * content_specific container, fills in the text, and loads an image only when the item has one.
 * Foreground reporting to comScore follows pause and resume.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.MessageADTO;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;

public class MessageContentActivity extends BaseContentActivity<MessageADTO> {

	@Override
	protected String getSectionId() {
		return AppState.textContentType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops here if the base onCreate has already started finishing the activity, so no views
		// are built for it.
		if (isFinishing()) return;
		
		LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.content_message_layout, null, false);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		specificLayout.addView(contentView, 0);
		
		TextView message = ((TextView) findViewById(R.id.content_message));
		message.setText(content.getMessage());
		
		// Both a null and an empty image URL skip the image load entirely, leaving the image area
		// as the layout defines it.
		if (content.getImageUrl() != null && !content.getImageUrl().equals("")){
			loadImageWithPlaceholder(content.getImageUrl());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
	
}
