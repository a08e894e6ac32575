/*
 * Opens each kind of content screen the way the app launches it, then drives its controls under
 * Robolectric against OpenContentTest's backend. Before each test, ImageIO writes a 6×4 PNG, which
 * is handed to that backend Base64-encoded so that image screens load a real picture. open finds a
 * content in the program's history through the pull API, asks the app for its intent, and builds
 * whichever activity class that intent names. answer opens a quiz this way and taps one answer
 * row. Sends are checked through the backend's recorded bodies, and stored answers through the
 * content navigator's history.
 */
package com.zennetec.agm28.a3interaction.activities.content;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.norrarex.trespuntocero.core.model.ContentType;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.norrarex.trespuntocero.core.model.android.RatingAnswerADTO;
import com.zennetec.agm28.a3interaction.adapters.OpenContentTest;
import com.zennetec.agm28.a3interaction.adapters.RatingAnswersAdapter;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * What each content screen does once open, on OpenContentTest's data: save an image, play a video
 * or an audio, show a sponsored message, answer quizzes and ratings (stored, sent, then locked)
 * and show a group's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The 6×4 size is checked again on the file the image screen saves.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		backend = OpenContentTest.startBackend(Base64.getEncoder().encodeToString(png.toByteArray()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The content's screen as launchContent starts it, from the program's history. */
	private ActivityController<? extends Activity> open(String programId, String id, boolean readOnly) throws Exception {
		for (BaseContentADTO content : SpecificAppInstance.getInstance().getPullApi().getHistory(programId)) {
			if (content.getId().equals(id)) {
				// The third argument is true for every content here. readOnly decides whether
				// answers are locked from the start.
				Intent intent = SpecificAppInstance.getInstance().createContentIntent(ContentType.getContentType(content.getContentType()), content, true, readOnly);
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(type, intent).setup();
			}
		}
		throw new AssertionError("no content " + id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static View inDialog(int id) {
		// Reads from the latest dialog shown, so every call relies on the last action's dialog
		// still being the latest.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * The quiz test finds answer rows at children 0 and 2 of the questions table, so row n is
	 * taken as child 2n.
	 */
	private void answer(String id, boolean readOnly, int row) throws Exception {
		((ViewGroup) open("p1", id, readOnly).get().findViewById(R.id.content_questions_table)).getChildAt(2 * row).performClick();
	}

	@Test
	public void imageTapSavesAPictureOrAsksForStorage() throws Exception {
		// Mounted storage lets the save go ahead; the second half of the test removes it to reach
		// the other branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageView image = (ImageView) open("p1", "i1", false).get().findViewById(R.id.content_image);
		waitUntil("the image", () -> image.getDrawable() != null);
		image.performClick();
		// Tapping the image first asks for confirmation, and only accepting saves.
		inDialog(R.id.accept_bt).performClick();
		waitUntil("the saved toast", () -> string(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
		// The picture lands in an "Example App" folder under the public Pictures directory, and
		// exactly one file is expected there.
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Example App").listFiles();
		assertTrue(saved.length == 1 && saved[0].getName().endsWith(".png"));
		// The first four bytes are the PNG signature. They are read as ISO-8859-1 so that byte
		// 0x89 maps to U+0089.
		assertEquals("\u0089PNG", new String(Files.readAllBytes(saved[0].toPath()), 0, 4, "ISO-8859-1"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// Decoding the saved file gives back the 6×4 size of the image the backend served.
		assertEquals("6x4", picture.getWidth() + "x" + picture.getHeight());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		image.performClick();
		inDialog(R.id.accept_bt).performClick();
		// With storage removed, the same steps end in the insert-card toast instead of a file.
		waitUntil("the insert card toast", () -> string(R.string.insert_sd_card).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void videoPlaysOnAcceptAndClosesOnCancel() throws Exception {
		Activity screen = open("p1", "v1", false).get();
		// The video screen opens a dialog before it plays anything.
		assertEquals("Vídeo", text(inDialog(R.id.title)));
		inDialog(R.id.accept_bt).performClick();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.content_video));
		waitUntil("the video", () -> video.getVideoURIString() != null);
		// The video streams from the test backend on its own port, and playback has been started.
		assertEquals("http://127.0.0.1:" + backend.port() + "/media/v1.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// A second screen for the same content checks the cancel path: a toast, and the screen
		// finishing.
		screen = open("p1", "v1", false).get();
		inDialog(R.id.cancel_bt).performClick();
		assertEquals(string(R.string.video_canceled), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void audioPlaysAndPausesWithItsTimes() throws Exception {
		DataSource audio = DataSource.toDataSource("http://127.0.0.1:" + backend.port() + "/media/a1.mp3");
		// The shadow player needs this source registered before it is prepared. 3725000 ms with no
		// preparation delay makes the audio ready at once.
		ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(3725000, 0));
		ActivityController<? extends Activity> controller = open("p1", "a1", false);
		Activity screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		View button = screen.findViewById(R.id.play_pause_button);
		// The button shows pause while the audio plays.
		assertEquals(R.drawable.ic_audio_pause, shadowOf(button.getBackground()).getCreatedFromResId());
		// 3725000 ms is 3725 s, or 1 hour 2 minutes 5 seconds, shown as "1:02:05"; the current
		// time uses minutes and seconds only.
		assertEquals("1:02:05", text(screen.findViewById(R.id.time_total)));
		assertEquals("00:00", text(screen.findViewById(R.id.time_current)));

		// Advancing the main looper by 65.5 s moves playback on, and the label shows whole
		// seconds, 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
		waitUntil("the current time", () -> "01:05".equals(text(screen.findViewById(R.id.time_current))));
		button.performClick();
		assertEquals(R.drawable.ic_audio_play, shadowOf(button.getBackground()).getCreatedFromResId());
		controller.pause();

		// Left before the audio is ready: no progress timer outlives the released player.
		ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(3725000, 100));
		// This time the player takes 100 ms to prepare, so the screen can be left before the audio
		// is ready.
		controller = open("p1", "a1", false);
		// A released player throws, as on a device.
		shadowOf(((AudioContentActivity) controller.get()).mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Pausing first and then letting the 100 ms pass makes readiness arrive after the screen
		// has let go of the player; under EMULATE, any later call on that player throws.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		controller.stop();
		Thread.sleep(600); // a tick of any timer left running
		// Running what the sleep queued on the main looper is where a leftover timer's call would
		// fail the test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screensWithoutTheirContentClose() {
		for (Class<? extends Activity> type : Arrays.asList(ImageContentActivity.class, VideoContentActivity.class, AudioContentActivity.class,
				MessageContentActivity.class, QuizContentActivity.class, RatingContentActivity.class, ResultContentActivity.class)) {
			// Only create runs, and every screen given an empty intent must already be finishing.
			assertTrue(Robolectric.buildActivity(type, new Intent()).create().get().isFinishing());
		}
	}

	@Test
	public void sponsoredMessageShowsFooterAndProgramColours() throws Exception {
		// m2 of p2 is sponsored, so its footer is visible and its horizontal line is expected in
		// #1E6FB8.
		Activity screen = open("p2", "m2", false).get();
		assertEquals("Entradas", text(screen.findViewById(R.id.content_message)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sponsored_footer).getVisibility());
		assertEquals(Color.parseColor("#1E6FB8"), ((ColorDrawable) screen.findViewById(R.id.horizontal_line).getBackground()).getColor());
		ImageView sponsor = (ImageView) screen.findViewById(R.id.sponsored_footer_image);
		ImageView image = (ImageView) screen.findViewById(R.id.content_image);
		// Both images load asynchronously from the backend.
		waitUntil("the sponsor's and the message's images", () -> sponsor.getDrawable() != null && image.getDrawable() != null);
	}

	@Test
	public void quizAnswerIsStoredSentOnceAndThenLocked() throws Exception {
		// Opened read-only, the quiz shows its answers, but a tap only shows the disabled toast.
		ViewGroup answers = (ViewGroup) open("p1", "q1", true).get().findViewById(R.id.content_questions_table);
		assertEquals("1", text(answers.getChildAt(0).findViewById(R.id.answer_number_text)));
		assertEquals("Madrid", text(answers.getChildAt(2).findViewById(R.id.answer_text)));
		answers.getChildAt(0).performClick();
		assertEquals(string(R.string.disable_content_quiz_message), ShadowToast.getTextOfLatestToast());

		answer("q1", false, 0);
		// Row 0 gets the "Mal" dialog, and the answer stored in history is "7".
		assertEquals("Mal", text(inDialog(R.id.message)));
		assertEquals("7", SpecificAppInstance.getInstance().getContentNavigator().getHistoryContent("p1", "b1", "q1").getAnswer_id());
		waitUntil("the sent toast", () -> string(R.string.quiz_multi_sent).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.quizAnswers().size());
		// The body carries the content id, a null groupId and the single answer.
		assertTrue(backend.quizAnswers().get(0).contains("\"contentId\":\"q1\",\"groupId\":null,\"answers\":[{\"id\":\"q1\",\"value\":\"7\"}]"));

		// A second answer, even to another row, is refused, and running the started services sends
		// nothing more.
		answer("q1", false, 1);
		assertEquals(string(R.string.disable_content_quiz_message), ShadowToast.getTextOfLatestToast());
		AppTestSupport.runStartedServices();
		assertEquals(1, backend.quizAnswers().size());
	}

	@Test
	public void groupIsSentAtItsLastQuestionAndItsResultShown() throws Exception {
		// g1's answer is not sent on its own; the one body sent after g2 carries both answers.
		answer("g1", false, 0);
		assertEquals("Bien", text(inDialog(R.id.message)));
		AppTestSupport.runStartedServices();
		answer("g2", false, 0);
		waitUntil("the group's answers", () -> backend.quizAnswers().size() == 1);
		// contentId is null, groupId is "G", and the answers come in question order.
		assertTrue(backend.quizAnswers().get(0).contains("\"contentId\":null,\"groupId\":\"G\",\"answers\":[{\"id\":\"g1\",\"value\":\"11\"},{\"id\":\"g2\",\"value\":\"21\"}]"));

		Activity screen = open("p1", "gr", false).get();
		TextView result = (TextView) screen.findViewById(R.id.content_message);
		// The result is fetched after the screen opens, so the test waits for its text.
		waitUntil("the result", () -> result.getText().length() > 0);
		assertEquals("Has acertado 1 de 2", result.getText().toString());
		// The screen's loading bar was shown, then hidden with the result.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void ratingsAreConfirmedSentAndLocked() throws Exception {
		// A single rating: setting the bar opens a confirmation dialog.
		Activity screen = open("p1", "rt1", false).get();
		assertEquals("¿Nota?", text(screen.findViewById(R.id.rating_message)));
		((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(2);
		inDialog(R.id.cancel_bt).performClick();
		// Cancelling stores nothing, so the answer id stays null.
		assertNull(SpecificAppInstance.getInstance().getContentNavigator().getHistoryContent("p1", "b1", "rt1").getAnswer_id());
		((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
		// The dialog shows the chosen rating after the app's text.
		assertEquals(string(R.string.rating_simple_text_dialog) + " 4", text(inDialog(R.id.message)));
		inDialog(R.id.accept_bt).performClick();
		assertTrue(screen.isFinishing());
		waitUntil("the rating", () -> backend.ratingAnswers().size() == 1);
		// The rating is sent as a float string, so 4 becomes "4.0", under answer id "n".
		assertTrue(backend.ratingAnswers().get(0).contains("\"contentId\":\"rt1\",\"groupId\":null,\"answers\":[{\"id\":\"n\",\"value\":\"4.0\"}]"));

		// Reopened, the bar shows the stored 4 and is an indicator, so touching it only shows the
		// disabled toast.
		RatingBar locked = (RatingBar) open("p1", "rt1", false).get().findViewById(R.id.rating_bar);
		assertEquals(4f, locked.getRating(), 0f);
		assertTrue(locked.isIndicator());
		locked.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(string(R.string.disable_content_rating_message), ShadowToast.getTextOfLatestToast());

		// Several answers: a row each and the send button.
		Activity multi = open("p1", "rm", false).get();
		ViewGroup rows = (ViewGroup) multi.findViewById(R.id.ratings_list);
		// There are two answer rows; the send button is child 1 of their parent.
		assertEquals(2, rows.getChildCount());
		assertEquals("Luces", text(rows.getChildAt(1).findViewById(R.id.rating_message)));
		((RatingBar) rows.getChildAt(0).findViewById(R.id.rating_bar)).setRating(5);
		((RatingBar) rows.getChildAt(1).findViewById(R.id.rating_bar)).setRating(2);
		((ViewGroup) rows.getParent()).getChildAt(1).performClick();
		// Cancelling only closes the dialog, and nothing is sent until accept.
		inDialog(R.id.cancel_bt).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((ViewGroup) rows.getParent()).getChildAt(1).performClick();
		inDialog(R.id.accept_bt).performClick();
		waitUntil("the ratings", () -> backend.ratingAnswers().size() == 2);
		assertTrue(backend.ratingAnswers().get(1).contains("\"contentId\":\"rm\",\"groupId\":null,\"answers\":[{\"id\":\"x1\",\"value\":\"5.0\"},{\"id\":\"x2\",\"value\":\"2.0\"}]"));

		// A row recycled for the other answer shows and stores that answer's rating.
		RatingAnswersAdapter adapter = new RatingAnswersAdapter(multi, Arrays.asList(new RatingAnswerADTO(), new RatingAnswerADTO()));
		// Row 1 is built by reusing row 0's view, so the bar must show ratings[1], which is 2, not
		// row 0's 5.
		RatingBar bar = (RatingBar) adapter.getView(1, adapter.getView(0, null, rows), rows).findViewById(R.id.rating_bar);
		assertEquals(2f, bar.getRating(), 0f);
		bar.setRating(3);
		// The change goes to position 1 only, and position 0 keeps its 5.0.
		assertEquals("[5.0, 3.0]", Arrays.toString(RatingContentActivity.ratings));
	}
}
