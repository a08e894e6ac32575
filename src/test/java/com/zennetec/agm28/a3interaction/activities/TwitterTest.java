/*
 * Exercises the twitter screens under Robolectric against a test backend whose data holds three
 * programs, a signed-in twitter user and three tweets with set ages. The flow starts at the
 * program details' button and goes to TwitterFragmentActivity, whose pager shows one
 * TwitterTimelineFragment per hashtag. From there it reaches TwitterComposeActivity, whose post
 * lands in backend.tweets(). timelineIntent builds the screen's intent from the program list the
 * app itself reads, and openTimelineFromDetails obtains it the way a user would. rows waits for a
 * tab's list and flattens each row into one string for comparison.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The details' twitter button opens a timeline tab per program hashtag, listing the
 * tweets stubs/backend finds for it; compose posts a tweet that then lists in its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * p2's hashtag field mixes spaces and empty pieces between commas to test splitting, and p3
	 * has no hashtag at all. minutesAgo sets each tweet's age, which the rows show in whole hours.
	 */
	private static final String DATA = "{\"programs\": ["
			+ "{\"id\": \"p1\", \"name\": \"Noche de Preguntas\", \"broadcast\": \"Lunes 22:00\", \"siteId\": 1,"
			+ " \"hashtag\": \"NochePreguntas,Concurso\", \"imageUrl\": \"{base}/img/p1_\", \"sponsored\": false},"
			+ "{\"id\": \"p2\", \"name\": \"Club del Deporte\", \"broadcast\": \"Domingos 21:00\", \"siteId\": 6,"
			+ " \"hashtag\": \" ClubDeporte , Jornada,,,Gol\", \"imageUrl\": \"{base}/img/p2_\", \"sponsored\": false},"
			+ "{\"id\": \"p3\", \"name\": \"Cine\", \"broadcast\": \"Sabados 22:30\", \"siteId\": 1,"
			+ " \"imageUrl\": \"{base}/img/p3_\", \"sponsored\": false}],"
			+ " \"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -20, \"endOffsetMinutes\": 70}],"
			+ " \"twitterUser\": {\"name\": \"Espectador\", \"screenName\": \"espectador\"},"
			+ " \"tweets\": ["
			+ "{\"text\": \"Empieza #NochePreguntas\", \"name\": \"Pablo\", \"screenName\": \"pablo_r\", \"minutesAgo\": 150},"
			+ "{\"text\": \"Vaya pregunta en #Concurso\", \"name\": \"Marta\", \"screenName\": \"marta_g\", \"minutesAgo\": 300},"
			+ "{\"text\": \"Golazo #Gol\", \"name\": \"Ana\", \"screenName\": \"ana_b\", \"minutesAgo\": 90}]}";

	private Backend backend;
	/**
	 * The Robolectric application, whose shadow records the activities started from any screen.
	 */
	private Application app;

	@Before
	public void startBackend() {
		backend = AppTestSupport.startBackend(DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void twitterButtonListsTimelinesAndPostsATweet() throws Exception {
		Intent timeline = openTimelineFromDetails("p1");
		TwitterFragmentActivity activity = Robolectric.buildActivity(TwitterFragmentActivity.class, timeline).setup().get();
		// p1's "NochePreguntas,Concurso" splits into two tabs, and each title gets a "#" prefix.
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals("#NochePreguntas", activity.pagerAdapter.getPageTitle(0));
		assertEquals("#Concurso", activity.pagerAdapter.getPageTitle(1));
		List<String> rows = rows(activity, 0, 1);
		// Pablo's tweet is 150 minutes old and shows as "2 hr. ago", so hours are rounded down;
		// Marta's 300 minutes give 5.
		assertEquals("[Pablo | @pablo_r | Empieza #NochePreguntas | 2 hr. ago]", rows.toString());
		assertEquals("[Marta | @marta_g | Vaya pregunta en #Concurso | 5 hr. ago]", rows(activity, 1, 1).toString());

		// Compose is reached from the timeline's menu, and the started intent is then built into a
		// real composer.
		shadowOf(activity).clickMenuItem(R.id.menu_compose);
		Intent compose = shadowOf(app).getNextStartedActivity();
		assertEquals(TwitterComposeActivity.class.getName(), compose.getComponent().getClassName());
		TwitterComposeActivity composer = Robolectric.buildActivity(TwitterComposeActivity.class, compose).setup().get();
		// The sender is the screenName of the data's twitterUser.
		assertEquals("De: espectador", ((TextView) composer.findViewById(R.id.user)).getText().toString());
		EditText text = (EditText) composer.findViewById(R.id.editText);
		// The text starts with the first tab's hashtag and a space, 16 characters, so the counter
		// shows 140 − 16 = 124.
		assertEquals("#NochePreguntas ", text.getText().toString());
		assertEquals("124", ((TextView) composer.findViewById(R.id.textCount)).getText().toString());
		text.append("¡Qué nivel!");
		// "¡Qué nivel!" adds 11 characters: 124 − 11 = 113.
		assertEquals("113", ((TextView) composer.findViewById(R.id.textCount)).getText().toString());
		composer.findViewById(R.id.buttonUpdate).performClick();
		// Posting closes the composer at once, and the tweet reaches the network afterwards, so
		// the test waits for it.
		assertTrue(composer.isFinishing());
		waitUntil("the tweet to reach the network", () -> backend.tweets().size() == 1);
		assertEquals("#NochePreguntas ¡Qué nivel!", backend.tweets().get(0));

		// The tab's timeline, loaded again, lists it first.
		activity = Robolectric.buildActivity(TwitterFragmentActivity.class, timeline).setup().get();
		// Two rows are expected now. The posted tweet's time is left out of the match because it
		// depends on when it was sent.
		rows = rows(activity, 0, 2);
		assertTrue(rows.toString(), rows.get(0).startsWith("Espectador | @espectador | #NochePreguntas ¡Qué nivel! | "));
	}

	@Test
	public void hashtagsSplitAtCommasWithoutSpacesAndEmptyTimelinesSayRateLimit() throws Exception {
		String rateLimit = app.getString(R.string.twitter_ratelimit_message);
		// " ClubDeporte , Jornada,,,Gol": no tweets for the first two tabs, one for the third.
		TwitterFragmentActivity activity = Robolectric.buildActivity(TwitterFragmentActivity.class, timelineIntent("p2")).setup().get();
		// " ClubDeporte , Jornada,,,Gol" yields three tabs: the spaces around each name are
		// dropped, and the empty pieces between the commas make no tab.
		assertEquals(3, activity.pagerAdapter.getCount());
		assertEquals("#ClubDeporte", activity.pagerAdapter.getPageTitle(0));
		assertEquals("#Jornada", activity.pagerAdapter.getPageTitle(1));
		assertEquals("#Gol", activity.pagerAdapter.getPageTitle(2));
		// An empty timeline shows the rate-limit toast; here the first two tabs are empty.
		waitUntil("the rate-limit message", () -> rateLimit.equals(ShadowToast.getTextOfLatestToast()));
		activity.viewPager.setCurrentItem(2);
		// Ana's 90 minutes show as 1 hour.
		assertEquals("[Ana | @ana_b | Golazo #Gol | 1 hr. ago]", rows(activity, 2, 1).toString());

		// No hashtag: one tab with the app's own, which finds nothing here.
		ShadowToast.reset();
		// Toasts were reset just before, so the wait below can only be met by this screen's own
		// rate-limit toast.
		activity = Robolectric.buildActivity(TwitterFragmentActivity.class, timelineIntent("p3")).setup().get();
		assertEquals(1, activity.pagerAdapter.getCount());
		assertEquals("#" + app.getString(R.string.share_twitter), activity.pagerAdapter.getPageTitle(0));
		waitUntil("the rate-limit message", () -> rateLimit.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void composeCounterGoesNegativePast140() {
		// The composer is opened directly with USER and HASHTAG extras, without going through the
		// timeline.
		Intent intent = new Intent(app, TwitterComposeActivity.class).putExtra("USER", "espectador").putExtra("HASHTAG", "#Gol");
		TwitterComposeActivity composer = Robolectric.buildActivity(TwitterComposeActivity.class, intent).setup().get();
		EditText text = (EditText) composer.findViewById(R.id.editText);
		TextView count = (TextView) composer.findViewById(R.id.textCount);
		text.append(repeat('a', 135));
		// The text starts as "#Gol ", 5 characters, so 135 remain, and 135 more letters bring the
		// count to exactly 0.
		assertEquals("0", count.getText().toString());
		text.append(repeat('b', 10));
		// The count is not clamped: 10 letters past the limit show as -10.
		assertEquals("-10", count.getText().toString());
	}

	private static String repeat(char c, int times) {
		// A new char array is all '\0', so replacing that character gives the letter repeated that
		// many times; zero times gives "".
		return new String(new char[times]).replace('\0', c);
	}

	/** The timeline screen's intent for a program as the app reads it from stubs/backend. */
	private Intent timelineIntent(String programId) throws Exception {
		// Looks the program up in the list the app reads from the backend, so an unknown id fails
		// the test with an AssertionError rather than a null extra.
		for (ProgramADTO program : SpecificAppInstance.getInstance().getPullApi().getPrograms()) {
			if (program.getId().equals(programId)) {
				return new Intent(app, TwitterFragmentActivity.class).putExtra("EXTRA_PROGRAM", program);
			}
		}
		throw new AssertionError("no program " + programId);
	}

	/** Taps the details' twitter button of the program and returns the timeline intent it starts. */
	private Intent openTimelineFromDetails(String programId) throws Exception {
		Intent details = new Intent(app, ProgramDetailsFragmentActivity.class)
				.putExtra("EXTRA_PROGRAM", timelineIntent(programId).getSerializableExtra("EXTRA_PROGRAM"));
		ProgramDetailsFragmentActivity activity = Robolectric.buildActivity(ProgramDetailsFragmentActivity.class, details).setup().get();
		// Clearing the earlier started activities makes the next one read below the one started by
		// the twitter button.
		shadowOf(app).clearNextStartedActivities();
		activity.findViewById(R.id.bt_twitter).performClick();
		Intent timeline = shadowOf(app).getNextStartedActivity();
		assertEquals(TwitterFragmentActivity.class.getName(), timeline.getComponent().getClassName());
		assertEquals(programId, ((ProgramADTO) timeline.getSerializableExtra("EXTRA_PROGRAM")).getId());
		return timeline;
	}

	/** Waits for the tab at the position to list the count of tweets: "name | @user | text | time". */
	private static List<String> rows(TwitterFragmentActivity activity, int position, int count) throws Exception {
		// The page's fragment, as the pager holds it.
		TwitterTimelineFragment tab = (TwitterTimelineFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position);
		// The list exists only once the fragment's view is created, so the test waits for both its
		// presence and the expected tweet count.
		waitUntil("the " + activity.pagerAdapter.getPageTitle(position) + " timeline",
				() -> tab.timelineList != null && tab.timelineList.getCount() == count);
		ListView list = tab.timelineList;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh by the adapter with no view to reuse, so rows that are off
			// screen are read as well.
			View row = list.getAdapter().getView(i, null, list);
			// The user field's own text starts with a space: "Pablo | @pablo_r" comes from
			// "Pablo", " |" and " @pablo_r".
			rows.add(text(row, R.id.name) + " |" + text(row, R.id.user) + " | " + text(row, R.id.text) + " | " + text(row, R.id.time));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
