/*
 * Shows a quiz question and its answers as table rows, and records and submits the user's choice.
 * Each row comes from a single QuizAnswersAdapter whose selection state is set just before that
 * row's view is built. An existing answer in the local history, or a read-only history view, locks
 * every row. Otherwise a tap shows the correct or incorrect message, stores the answer in history,
 * and sends it to ApiService. Grouped quizzes send all of the group's answers only when the last
 * question is answered.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.AnswerValueADTO;
import com.norrarex.trespuntocero.core.model.android.QuizADTO;
import com.norrarex.trespuntocero.core.model.android.QuizAnswerADTO;
import com.zennetec.agm28.a3interaction.AppLog;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppUtils;
import com.zennetec.agm28.a3interaction.Channel;
import com.zennetec.agm28.a3interaction.ChannelList;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.adapters.QuizAnswersAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.models.HistoryContent;
import com.zennetec.agm28.a3interaction.services.ApiService;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import java.util.ArrayList;
import java.util.List;

public class QuizContentActivity  extends BaseContentActivity<QuizADTO>{
	Dialog dialog;
	Activity activity;
	
	@Override
	protected String getSectionId() {
		return AppState.quizContentType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		
		LinearLayout specificLayout = (LinearLayout) findViewById(R.id.content_specific);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.content_quiz_layout, null, false);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		specificLayout.addView(contentView, 0);

		if (content.getImageUrl() != null && !content.getImageUrl().equals("")){
			loadImageWithPlaceholder(content.getImageUrl());
		}

		activity = this;
		TextView question = ((TextView) findViewById(R.id.content_question));
		question.setText(content.getQuestion());

		// With a null or empty answer list, only the question text and image are shown.
		if(content.getAnswers() != null && content.getAnswers().size() > 0) {
			TableLayout tableQuestions = (TableLayout) findViewById(R.id.content_questions_table);
			final QuizAnswersAdapter answersAdapter = new QuizAnswersAdapter(this,content.getAnswers());
			// The local history record for this program, broadcast and content holds any answer
			// already given. It decides both how each row is styled and whether the rows accept
			// taps.
			final HistoryContent quiz = SpecificAppInstance.getInstance()
					.getContentNavigator()
					.getHistoryContent(content.getProgramId(), content.getBroadcastId(), content.getId());

			for (int i = 0; i < answersAdapter.getCount(); i++) {
				final QuizAnswerADTO quizAnswer = content.getAnswers().get(i);

				// The adapter keeps one mutable state, so it is reset before every getView. The
				// chosen row gets either the sponsor state (-1 plus the program colours) or the
				// program's site id, and every other row gets 0. With no stored answer the state
				// is never touched.
				if(quiz.getAnswer_id() != null && !quiz.getAnswer_id().equals("")){ 
					if(String.valueOf(quizAnswer.getId()).equals(quiz.getAnswer_id())){ 
						if (program.isSponsored()){
							answersAdapter.setSelectedState(-1);
							answersAdapter.setBackgroundColor(program.getBgColor());
							answersAdapter.setTextColor(program.getFgColor());
						}else{
							answersAdapter.setSelectedState(program.getSiteId());
						}    				
					}else{
						answersAdapter.setSelectedState(0);
					}
				}        

				View item = answersAdapter.getView(i, null, tableQuestions);
				
				// Rows are locked once an answer is stored, or when history is opened read-only. A
				// tap on a locked row only shows a notice.
				if((quiz.getAnswer_id() != null && !quiz.getAnswer_id().equals("")) || (fromHistory && readOnly)){
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(getApplicationContext(), getString(R.string.disable_content_quiz_message), Toast.LENGTH_SHORT).show();                 
						}
					});
				} else {
					AppLog.logInfo("QUIZ", "quiz.getAnswer_id="+quiz.getAnswer_id());
					AppLog.logInfo("QUIZ", "fromHistory="+fromHistory);
					
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							
							// Accepting and dismissing both finish the activity, so any way of
							// closing this dialog leaves the quiz screen.
							dialog = new Dialog(activity);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.accept_dialog);
							dialog.setCanceledOnTouchOutside(false);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							final TextView message = (TextView)dialog.findViewById(R.id.message);
							TextView titleAcceptDialog = (TextView)dialog.findViewById(R.id.title);
							titleAcceptDialog.setVisibility(View.GONE);

							//Botón aceptar
							Button buttonAccept = (Button)dialog.findViewById(R.id.button_accept);
							buttonAccept.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});

							dialog.setOnDismissListener(new OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							
							// Marks the tapped row with the sponsor background, or with the
							// channel colour for the site id. If no channel matches, the row keeps
							// its current colour.
							if (program.isSponsored()){
								v.setBackgroundColor(AppUtils.parseColorOrDefault(program.getBgColor()));
							} else {
								Channel channel = new ChannelList().getChannelById(program.getSiteId());
								if ( channel != null ) {
									v.setBackgroundColor(channel.getColor());    							
								}
							}                      

							if(quizAnswer.isCorrect()) {
								message.setText(content.getCorrectMessage());
							}else{
								message.setText(content.getIncorrectMessage());
							}	   	
							
							final String deviceId = ((SpecificAppInstance)getApplication()).getDeviceUuid();
							final String contentId = content.getId();
							final String groupId = content.getGroupId();
							final String answerId = String.valueOf(quizAnswer.getId());
			    			try{
			    				// Stores the chosen answer and group in local history first. A
			    				// grouped submission below reads the answers back from that
			    				// history, so this answer has to be saved before that read. A
			    				// result of -1 from updateHistoryAnswer, or an exception, is only
			    				// logged, and sending still goes ahead.
			    				if(quiz != null){ 
				    				quiz.setAnswer_id(answerId);
				    				quiz.setGroup_id(groupId);
				    				
				    				AppLog.logInfo("QuizContentActivity", "quiz content_id="+quiz.getContent_id());
				    				AppLog.logInfo("QuizContentActivity", "quiz program_id="+quiz.getProgram_id());
				    				AppLog.logInfo("QuizContentActivity", "quiz broadcast_id="+quiz.getBroadcast_id());
				    				AppLog.logInfo("QuizContentActivity", "quiz group_id="+quiz.getGroup_id());
				    				AppLog.logInfo("QuizContentActivity", "quiz answer_id="+quiz.getAnswer_id());
				    				
				    				//Si updateHistoryAnswer es igual a -1 ocurrio algun error al actualizar la respuesta
				    				long updated = SpecificAppInstance.getInstance().getContentNavigator().updateHistoryAnswer(quiz, contentId);
				    				if(updated == -1){
					    				AppLog.logInfo("QuizContentActivity", "Error al actualizar respuesta quiz en sqlite");
					    			}else{
					    				AppLog.logInfo("QuizContentActivity", "Respuesta quiz actualizada correctamente en sqlite");
					    			}
			    				}	    			
				    		}catch(Exception e){
				    			AppLog.logErrorWithThrowable("CONTENT", "No se ha podido actualizar la respuesta.", e);
							}
			    			
							//si pertenece a un grupo
							if(content.getGroupId() != null){ 
		    					AppLog.logInfo(getClass().getSimpleName(), "Quiz multiple groupId="+content.getGroupId());
			    				AppLog.logInfo(getClass().getSimpleName(), "Quiz multiple ultima pregunta="+content.isLastContent());
			   		     	
			    				if(content.isLastContent()){
			    					AppLog.logInfo(getClass().getSimpleName(), "Quiz multiple, enviamos resultados");
			    					
									List<HistoryContent> contentList = SpecificAppInstance.getInstance().getContentNavigator().getHistoryByGroup(content.getGroupId());

			    					if (contentList!=null){
			    						AppLog.logInfo("QuizContentActivity", "deviceId="+deviceId);
			    						AppLog.logInfo("QuizContentActivity", "groupId="+groupId);
			    						List<AnswerValueADTO> answerList = new ArrayList<AnswerValueADTO>();
			    						
			    						for (HistoryContent history : contentList) {
			    							AppLog.logInfo("QuizContentActivity", "\tid="+history.getContent_id());
			    							AppLog.logInfo("QuizContentActivity", "\tvalue="+history.getAnswer_id());
			    							answerList.add(new AnswerValueADTO(history.getContent_id(),history.getAnswer_id()));
										}
			    						
			    						AnswerADTO answer = new AnswerADTO (deviceId, null, groupId, answerList);
			    						sendAnswer(answer);
			    					}
			    				}
		    				} else {
		    					// A standalone quiz sends just this answer right away, keyed by
		    					// content id with a null group id.
		    					AppLog.logInfo("QuizContentActivity", "Quiz simple, enviamos resultado");
		    					List<AnswerValueADTO> answerList = new ArrayList<AnswerValueADTO>();
		    					answerList.add(new AnswerValueADTO(contentId,answerId));
	    						AnswerADTO answer = new AnswerADTO (deviceId, contentId, null, answerList);
	    						sendAnswer(answer);
		    				}

	    			    	dialog.show();               
						}
					});
				}

				tableQuestions.addView(item);

				//Separador entre preguntas
				View dividerView = new View(this);
				dividerView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				dividerView.setBackgroundResource(R.color.list_divider);
				tableQuestions.addView(dividerView);
			}
		}   
	}
	
	/**
	 * Sending is handed to ApiService through an Intent, so it runs outside this activity and
	 * continues after finish(). For putExtra to accept the answer, AnswerADTO must be Serializable
	 * or Parcelable.
	 */
	private void sendAnswer(AnswerADTO data) {
		Intent intent = new Intent(getApplicationContext(), ApiService.class);
		intent.putExtra("EXTRA_ACTION", ServiceAction.PUT_QUIZ_DATA_ACTION);
		intent.putExtra("EXTRA_DATA", data);
		intent.putExtra("EXTRA_BROADCAST_ID", content.getBroadcastId());
		startService(intent);
	}

	@Override
	public void onPause() {
		// Reports leaving the foreground to comScore, matching onEnterForeground in onResume.
		super.onPause();
		comScore.onExitForeground();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
	
}
