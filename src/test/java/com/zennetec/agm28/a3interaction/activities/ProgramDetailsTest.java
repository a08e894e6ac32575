/*
 * Opens a program's details the way the programs list does, taking the program from ListCache's
 * settings, against stubs/backend seeded with programs, sponsored sections, broadcasts and
 * contents timed in minutes from now. Contents are marked seen in HistoryHandler before opening,
 * so the unseen-count badge and the "new" markers reflect the backend's contents measured against
 * that history. Most results load asynchronously and are awaited with waitUntil, while the info
 * drawer needs the main looper's clock advanced. ListCache settings are cleared before each test,
 * and the backend each test starts is stopped after it.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.MessageADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.HistoryHandler;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.services.ServiceAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/**
 * A program's details: header, follow state from the backend, description or sponsored
 * sections, contents with "new" badges, unseen count, rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailsTest {

	/**
	 * p1 is a regular program on air with an advertisingAndroid page id. p4 is sponsored, with its
	 * own colour, icon, section menu and web page, and has two sections, the second without a URL.
	 * m1 and m2 belong to b1 and were published 15 and 10 minutes ago.
	 */
	private static final String DATA = ("{'programs': [{'id': 'p1', 'name': 'Noche de Preguntas', 'description': 'Concurso en directo.',"
			+ " 'broadcast': 'Lunes 22:00', 'siteId': 1, 'imageUrl': '{base}/p1_', 'advertisingAndroid': '276196'},"
			+ " {'id': 'p4', 'name': 'Ruta Sonora', 'broadcast': 'Viernes', 'siteId': 3, 'imageUrl': '{base}/p4_', 'iconUrl': '{base}/icon',"
			+ " 'menuUrl': '{base}/sections/p4', 'programPhoneWV': '{base}/web/p4', 'bgColor': '#1E6FB8', 'sponsored': true}],"
			+ " 'sections': {'p4': [{'title': 'Conciertos', 'urlSmartphone': '{base}/web/conciertos'}, {'title': 'Entradas'}]},"
			+ " 'broadcasts': [{'id': 'b1', 'programId': 'p1', 'startOffsetMinutes': -20, 'endOffsetMinutes': 70}],"
			+ " 'contents': [{'id': 'm1', 'broadcastId': 'b1', 'contentType': 5, 'title': 'Uno', 'offsetMinutes': -15},"
			+ " {'id': 'm2', 'broadcastId': 'b1', 'contentType': 5, 'title': 'Dos', 'offsetMinutes': -10}]}").replace('\'', '"');

	private Backend backend;

	@Before
	public void clearSettings() {
		ListCache.clearSettings();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Opens the details of the program as the programs list hands it over. */
	private static ProgramDetailsFragmentActivity open(String programId) {
		// If no cached program has this id, the intent carries no EXTRA_PROGRAM.
		Intent intent = new Intent(SpecificAppInstance.getInstance(), ProgramDetailsFragmentActivity.class);
		for (UserProgramADTO program : ListCache.getSettings(SpecificAppInstance.getInstance())) {
			if (program.getId().equals(programId)) {
				intent.putExtra("EXTRA_PROGRAM", program);
			}
		}
		return Robolectric.buildActivity(ProgramDetailsFragmentActivity.class, intent).setup().get();
	}

	/**
	 * Puts an item with these ids into the history, which is what makes it count as seen.
	 */
	private static void seen(String programId, String broadcastId, String id) {
		MessageADTO content = new MessageADTO();
		content.setProgramId(programId);
		content.setBroadcastId(broadcastId);
		content.setId(id);
		HistoryHandler.saveToHistory(content);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void detailsShowHeaderFollowStateDescriptionAndContents() throws Exception {
		backend = AppTestSupport.startBackend(DATA);
		// m1 is seen and m2 is not, so the badge should count 1.
		seen("p1", "b1", "m1");
		UserPrefsADTO unfollowed = new UserPrefsADTO();
		unfollowed.setId("p1");
		unfollowed.setSubscribed(false);
		// The program is set to unfollowed through the pull API before opening, so the toggle
		// should start unselected.
		SpecificAppInstance.getInstance().getPullApi().setProgramPreferences(unfollowed);
		ProgramDetailsFragmentActivity activity = open("p1");
		// A history answer without a list, before any list came, leaves the contents to come
		activity.sendBroadcast(new Intent(ServiceAction.GET_HISTORY_ACTION.getIntentAction()));
		// idle delivers the broadcast on the main looper before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		View toggle = activity.findViewById(R.id.togglebutton);
		TextView badge = (TextView) activity.findViewById(R.id.history_count);
		waitUntil("follow state, unseen count, no ad", () -> toggle.getVisibility() == View.VISIBLE
				&& badge.getVisibility() == View.VISIBLE && activity.findViewById(R.id.ads).getVisibility() == View.GONE);
		assertEquals("NOCHE DE PREGUNTAS", text(activity.findViewById(R.id.mytext)));
		assertEquals("LUNES 22:00", text(activity.findViewById(R.id.text)));
		// p1 is on siteId 1, whose line colour and ic_antena3 logo are expected here.
		assertEquals(0xFFFF8F1F, ((ColorDrawable) activity.findViewById(R.id.horizontal_line).getBackground()).getColor());
		assertEquals(R.drawable.ic_antena3, shadowOf(activity.findViewById(R.id.logo).getBackground()).getCreatedFromResId());
		assertFalse(toggle.isSelected());
		assertEquals("1", text(badge));

		toggle.performClick();
		waitUntil("the follow change saved", () -> "Preferencia guardada.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(toggle.isSelected());
		// The toggle's change is the second preference PUT the backend recorded, sent with
		// subscribed set to true.
		assertEquals("{\"id\":\"p1\",\"subscribed\":true,\"broadcastSubscribed\":false}", backend.preferencePuts().get(1));

		activity.findViewById(R.id.info).performClick();
		// One second of looper time lets the drawer's opening animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.slidingDrawer.isOpened());
		waitUntil("the description", () -> activity.findViewById(R.id.detailsText) != null
				&& "Concurso en directo.".equals(text(activity.findViewById(R.id.detailsText))));

		activity.findViewById(R.id.contents).performClick();
		ListView contents = (ListView) activity.findViewById(R.id.history_list);
		// Row 0: the refresh header; then newest first.
		waitUntil("the contents", () -> contents.getChildCount() == 3);
		assertEquals("Dos", text(contents.getChildAt(1).findViewById(R.id.program_name)));
		// m2 ("Dos"), unseen, shows the new marker, while m1, already in the history, does not.
		assertEquals(View.VISIBLE, contents.getChildAt(1).findViewById(R.id.ic_new_content).getVisibility());
		assertEquals(View.GONE, contents.getChildAt(2).findViewById(R.id.ic_new_content).getVisibility());

		// Publishes a third content for p1 on the backend; the list only shows it after a pull to
		// refresh.
		backend.publish("p1", "{\"contentType\": 5, \"title\": \"Tres\"}", false);
		long now = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 400 and an up make a downward drag from the top of the list,
		// which triggers the refresh.
		contents.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		contents.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		contents.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		waitUntil("the refreshed contents", () -> contents.getChildCount() == 4);
		// The new content becomes the newest row, directly under the header.
		assertEquals("Tres", text(contents.getChildAt(1).findViewById(R.id.program_name)));
	}

	@Test
	public void sponsoredProgramShowsItsColoursWebAndSections() throws Exception {
		backend = AppTestSupport.startBackend(DATA);
		ProgramDetailsFragmentActivity activity = open("p4");
		String base = "http://127.0.0.1:" + backend.port();
		// Sponsored p4's line uses its bgColor #1E6FB8 with full alpha.
		assertEquals(0xFF1E6FB8, ((ColorDrawable) activity.findViewById(R.id.horizontal_line).getBackground()).getColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sponsored_image).getVisibility());
		// The web view loads programPhoneWV with {base} resolved to the backend's address.
		assertEquals(base + "/web/p4", shadowOf((WebView) activity.findViewById(R.id.content_web)).getLastLoadedUrl());

		activity.findViewById(R.id.info).performClick();
		ListView sections = (ListView) activity.findViewById(R.id.program_sections);
		waitUntil("the sections", () -> sections.getChildCount() == 2);
		assertEquals("CONCIERTOS", text(sections.getChildAt(0).findViewById(R.id.row_section)));
		// Clicking the first section starts SponsoredSectionActivity with that section's
		// urlSmartphone.
		sections.performItemClick(sections.getChildAt(0), 0, 0);
		Intent section = shadowOf(activity).getNextStartedActivity();
		assertEquals(SponsoredSectionActivity.class.getName() + " " + base + "/web/conciertos",
				section.getComponent().getClassName() + " " + section.getStringExtra("EXTRA_SECTION_URL"));

		// A section without an address opens nothing but the connection-error dialog.
		sections.performItemClick(sections.getChildAt(1), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_connection_message), text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
	}

	/**
	 * Three programs on air with their own broadcast texts and five contents seen each; the first
	 * two have one more, unseen. The third distinct broadcast seen brings the rate prompt.
	 */
	@Test
	public void unseenBadgeAndRatePromptAfterThreeBroadcasts() throws Exception {
		// Each fragment is built with a leading comma, which substring(1) strips when the JSON is
		// assembled.
		String programs = "", broadcasts = "", contents = "";
		for (int p = 1; p <= 3; p++) {
			programs += ",{'id': 'p" + p + "', 'name': 'P', 'broadcast': 'Dia " + p + "'}";
			broadcasts += ",{'id': 'b" + p + "', 'programId': 'p" + p + "', 'startOffsetMinutes': -20, 'endOffsetMinutes': 70}";
			// p1 and p2 get contents numbered 0 to 5 and p3 only 1 to 5; those numbered above 0
			// are marked seen, so p1 and p2 each keep one unseen and p3 has none.
			for (int c = (p < 3 ? 0 : 1); c <= 5; c++) {
				contents += ",{'id': 'm" + p + c + "', 'broadcastId': 'b" + p + "', 'contentType': 5}";
				if (c > 0) {
					seen("p" + p, "b" + p, "m" + p + c);
				}
			}
		}
		backend = AppTestSupport.startBackend(("{'programs': [" + programs.substring(1) + "], 'broadcasts': [" + broadcasts.substring(1)
				+ "], 'contents': [" + contents.substring(1) + "]}").replace('\'', '"'));

		for (int p = 1; p <= 2; p++) {
			ProgramDetailsFragmentActivity activity = open("p" + p);
			TextView badge = (TextView) activity.findViewById(R.id.history_count);
			waitUntil("the unseen count", () -> badge.getVisibility() == View.VISIBLE);
			assertEquals("1", text(badge));
			// After only the first two programs' broadcasts there is no rate prompt yet.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		ProgramDetailsFragmentActivity activity = open("p3");
		waitUntil("the rate prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// p3 has nothing unseen, so its badge stays hidden while the prompt appears.
		assertEquals(View.GONE, activity.findViewById(R.id.history_count).getVisibility());
		assertEquals("Vota A3 Interaction", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
