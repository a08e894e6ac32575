/*
 * Shows a rating content item and sends the user's ratings through ApiService after a confirmation
 * dialog. onCreate picks one of two layouts from the number of answers. With several answers, an
 * adapter builds one row per answer and the send-button handler gathers every row's rating into
 * one AnswerADTO. With one answer, a RatingBar either shows a stored rating read-only or builds
 * the answer as soon as it changes. Both paths end in showConfirmDialog, whose Accept starts the
 * service and finishes the activity. The single path also passes its history record through the
 * ratedContent field, so the record is written back to local history only on Accept.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.AnswerValueADTO;
import com.norrarex.trespuntocero.core.model.android.RatingADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.adapters.RatingAnswersAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.models.HistoryContent;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import java.util.ArrayList;
import java.util.List;

public class RatingContentActivity extends BaseContentActivity<RatingADTO> {
	
	private RatingAnswersAdapter adapter;
	/**
	 * Reallocated in onCreate with one slot per answer whenever the content has answers. Because
	 * it is public and static, one array is shared by every instance and can be reached from other
	 * classes.
	 */
	public static float[] ratings;
	/**
	 * The single rating's history record, stored as answered only when the user accepts sending it.
	 */
	private HistoryContent ratedContent;
	
	/**
	 * Asks for confirmation before sending. Accept starts ApiService with PUT_RATING_DATA_ACTION,
	 * the answer and the broadcast id, stores a single rating as answered, then finishes this
	 * activity. Cancel only closes the dialog.
	 */
	final void showConfirmDialog(final AnswerADTO answer, View v, String dialog_text, String complete_text) {
		
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.accept_cancel_dialog);
	    // A tap outside does not dismiss the dialog, so the user has to choose a button or use
	    // back.
	    dialog.setCanceledOnTouchOutside(false);
	    // The window is transparent, so only the custom layout's own background shows.
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    TextView text = (TextView) dialog.findViewById(R.id.message);
	    TextView title = (TextView) dialog.findViewById(R.id.title);
	    ImageView image_header = (ImageView) dialog.findViewById(R.id.image);
	    // The shared accept/cancel layout's header image is hidden, and only its title and message
	    // are used.
	    image_header.setVisibility(View.GONE);
	    
	    title.setText(getString(R.string.rating_dialog));
	    text.setText(dialog_text);
	    
	    Button accept_button = (Button) dialog.findViewById(R.id.accept_bt);
	    accept_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {          
	            AppLog.logInfo("CONTENT", "Aceptar envio de rating");
	            Intent apiService = new Intent(getApplicationContext(), ApiService.class);
	            apiService.putExtra("EXTRA_ACTION", ServiceAction.PUT_RATING_DATA_ACTION);
	            apiService.putExtra("EXTRA_DATA", answer);
	            apiService.putExtra("EXTRA_BROADCAST_ID", content.getBroadcastId());
	            // startService returns without waiting for the send, so the local history write
	            // below runs whether or not the send later succeeds.
	            startService(apiService);
	            // Only the single-rating listener sets ratedContent, so in the multi-answer path
	            // Accept sends without touching local history.
	            if (ratedContent != null) {
	            	try {
	            		// A result of -1 means the local update failed. This is only logged.
	            		if(SpecificAppInstance.getInstance().getContentNavigator().updateHistoryContent(ratedContent, content.getId()) == -1){
	            			AppLog.logInfo("CONTENT", "Error al actualizar respuesta del rating en sqlite");
	            		}else{
	            			AppLog.logInfo("CONTENT", "Respuesta del rating actualizada correctamente en sqlite");
	            		}
	            	} catch (Exception e) {
	            		AppLog.logErrorWithThrowable("CONTENT", "No se ha podido actualizar la respuesta.", e);
	            	}
	            }
	            dialog.dismiss();
	            // Finishing straight after startService leaves the send to the started service,
	            // which keeps running after this activity closes.
	            finish();
	        }
	    });
	    
	    Button cancel_button = (Button) dialog.findViewById(R.id.cancel_bt);
	    cancel_button.setVisibility(View.VISIBLE);
	    cancel_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {          
	            AppLog.logInfo("CONTENT", "Cancelar envio de rating");
	            // Cancel keeps the screen open and writes nothing to local history. ratedContent
	            // stays set until the next rating change replaces it.
	            dialog.dismiss();
	        }
	    });
	    
	    dialog.show();
	}
	
	@Override
	protected String getSectionId() {
	    return AppState.ratingContentType;
	}
	
	/**
	 * Gathers the multi-answer ratings into one AnswerADTO and opens the confirmation dialog. For
	 * each adapter position it takes the view the adapter returns, whose child 0 is the answer
	 * text and child 1 the RatingBar. It pairs that bar's value with the answer id at the same
	 * index in content.getAnswers(). Example: two rows rated 4.0 and 2.5 give values [(id0,
	 * "4.0"), (id1, "2.5")]. With no adapter, as on a single-rating screen, the click does
	 * nothing.
	 */
	public void onClickSendRatingsButton(View view){
		
		AppLog.logInfo("BaseFragmentActivity", "onClickSendRatingsButton");
		if (adapter != null) {
			
			AppLog.logInfo("BaseFragmentActivity", "adapter.getCount()="+adapter.getCount());
			String user_id = ((SpecificAppInstance)getApplication()).getDeviceUuid();
			String content_id = this.content.getId();
			String group_id = this.content.getGroupId();
			List<AnswerValueADTO> values = new ArrayList<AnswerValueADTO>();
			for (int i=0; i<adapter.getCount(); i++) {
				LinearLayout view_rating = (LinearLayout) adapter.getView(i, null, null);
				// A null row is skipped, so values can hold fewer entries than there are answers.
				if (view_rating != null) {
					AppLog.logInfo("BaseFragmentActivity", "textViewMessage.getText()="+((TextView)view_rating.getChildAt(0)).getText());
					RatingBar rating = (RatingBar) view_rating.getChildAt(1);
					AppLog.logInfo("BaseFragmentActivity", "ratingBar.getRating()="+rating.getRating());
					Float answer = rating.getRating();
					String answer_id = this.content.getAnswers().get(i).getId();
					// The float is sent in its string form, so a rating of 3.5 becomes "3.5".
					values.add(new AnswerValueADTO(answer_id, String.valueOf(answer)));		
				}
			}
			
			// Unlike the single-rating answer, this one carries the content's group id.
			AnswerADTO answer = new AnswerADTO(user_id, content_id, group_id, values);
			String dialog_text = getString(R.string.rating_multi_text_dialog);
			String complete_text = getString(R.string.rating_multi_sent);
			showConfirmDialog(answer, view, dialog_text, complete_text);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Stops here if the base class has already begun finishing the activity, so no layout is
	    // built on a closing screen.
	    if (isFinishing()) return;
		
		LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);
		// The dialog reads as the text, a space, then the rating.
		String separator = " ";
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AppLog.logInfo("BaseFragmentActivity", "RatingContentActivity");
		
		final String dialog_text;
		// With no answers, neither layout is inflated and only a log line is written.
		if (content.getAnswers() != null && content.getAnswers().size() > 0) {
			
			ratings = new float[content.getAnswers().size()];
			
			// Loaded once for both paths. The single-rating path reads its stored answer and
			// changes it in memory.
			final HistoryContent historyContent = SpecificAppInstance.getInstance().getContentNavigator().getHistoryContent(content.getProgramId(), content.getBroadcastId(), content.getId());
				
			
			// More than one answer gets the table layout; exactly one answer gets the single
			// RatingBar.
			if (content.getAnswers().size() > 1) {
				AppLog.logInfo("BaseFragmentActivity", "Rating multiple");
				View view = inflater.inflate(R.layout.content_rating_mult_layout, null, false);
			    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			    // Index 0 puts the rating layout first inside content_specific.
			    specificLayout.addView(view, 0);
			    
			    TableLayout ratingsList  = (TableLayout) findViewById(R.id.ratings_list);
				// One row per answer, built by the adapter
				adapter = new RatingAnswersAdapter(RatingContentActivity.this, content.getAnswers());
				if (adapter != null) {

			        for (int index = 0; index < adapter.getCount(); index++) {
			            ratingsList.addView(adapter.getView(index, null, ratingsList));
			        }
				}
				
			}
			else {
				AppLog.logInfo("BaseFragmentActivity", "Rating simple");
				// Mostrar pregunta en cuadro de texto sobre cuadro de rating.
				View view = inflater.inflate(R.layout.content_rating_simple_layout, null, false);
			    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			    specificLayout.addView(view, 0);
			    
			    if (content.getImageUrl() != null && !content.getImageUrl().equals("")) {
			    	loadImageWithPlaceholder(content.getImageUrl());
			    }
			    
			    TextView text = (TextView) findViewById(R.id.rating_message);
			    text.setText(content.getQuestion());
			    // Ends with the separator, because the listener appends the chosen rating as a
			    // whole number.
			    dialog_text = getString(R.string.rating_simple_text_dialog) + separator;
			    
			    RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
			    // The stored answer id holds the rating's string form, so "4.0" parses back to 4.0
			    // stars.
			    if (historyContent.getAnswer_id()!=null && !historyContent.getAnswer_id().equals("")) {
			    	ratingBar.setRating(Float.parseFloat(historyContent.getAnswer_id()));
			    }
			    
			    // Already answered or read-only: the rating can't be changed
			    if((fromHistory && readOnly) || (historyContent.getAnswer_id()!=null && !historyContent.getAnswer_id().equals("")) ){
			    	// Returning true consumes every touch, so the bar never changes and each touch
			    	// event shows the toast instead.
			    	ratingBar.setOnTouchListener(new OnTouchListener(){

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Toast.makeText(getApplicationContext(), getString(R.string.disable_content_rating_message), Toast.LENGTH_SHORT).show();
							return true;
						}
			    	});
			    	ratingBar.setIsIndicator(true);
			    		
			    }else {

			    	// Each rating change builds a new answer and opens a new confirmation dialog,
			    	// including another change after Cancel. fromUser is not checked, and nothing
			    	// in this branch calls setRating after the listener is set.
			    	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			    		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			    			AppLog.logInfo(this.getClass().getSimpleName(), "Rating value="+ historyContent);
			    			String user_id = ((SpecificAppInstance)getApplication()).getDeviceUuid();
			    			String content_id = RatingContentActivity.this.content.getId();
			    			
			    			try{
						    	if(historyContent != null){
							    	// Overwrites the record's answer id in memory with the new
							    	// rating as text. The database copy changes only when Accept
							    	// is pressed.
							    	historyContent.setAnswer_id(String.valueOf(ratingBar.getRating()));
							    	AppLog.logInfo(this.getClass().getSimpleName(), "quiz content_id="+ historyContent.getContent_id());
							    	AppLog.logInfo(this.getClass().getSimpleName(), "quiz program_id="+ historyContent.getProgram_id());
							    	AppLog.logInfo(this.getClass().getSimpleName(), "quiz broadcast_id="+ historyContent.getBroadcast_id());
							    	AppLog.logInfo(this.getClass().getSimpleName(), "quiz answer_id="+ historyContent.getAnswer_id());
										
									// Stored only if the user accepts the confirmation dialog.
									ratedContent = historyContent;
						    	}
					    	}catch(Exception e){
					    		AppLog.logErrorWithThrowable("CONTENT", "No se ha podido actualizar la respuesta.", e);
					    	}
			    			

			    			List<AnswerValueADTO> values = new ArrayList<AnswerValueADTO>();
			    			// A single rating always answers the first and only answer entry, and
			    			// it is sent without a group id.
			    			String answer_id = RatingContentActivity.this.content.getAnswers().get(0).getId();
			    			values.add(new AnswerValueADTO(answer_id, historyContent.getAnswer_id()));
			    			AnswerADTO answer = new AnswerADTO(user_id, content_id, null, values);
			    			String complete_text = getString(R.string.rating_simple_sent);
			    			// The int cast drops any half star: 4.0 shows the text followed by 4,
			    			// and 3.5 shows it followed by 3.
			    			showConfirmDialog(answer, ratingBar, (dialog_text+(int)rating), complete_text);
			    		}
			    	});
			    }
			}
		}
		else{
			AppLog.logInfo("BaseFragmentActivity", "no se recibieron preguntas");
		}
	}
    
    /**
     * comScore is told the app left the foreground when this screen pauses, and that it came back
     * when the screen resumes.
     */
    public void onPause() {
    	super.onPause();
        comScore.onExitForeground();
    }

    public void onResume() {
    	super.onResume();
        comScore.onEnterForeground();
    }
}
