/*
 * Drives the programs list screen under Robolectric against a test backend seeded with three
 * programs, checking rendered rows, follow toggles and the details launch. Each test first stores
 * follow settings through the app's pull API. It then builds the activity with openList, which
 * waits for all three rows before any assertion reads them. Saves are observed as entries appended
 * to backend.preferencePuts(), so a test records that list's size before tapping and reads only
 * what follows. The backend is restarted and the cached settings are cleared before every test, so
 * one test's settings never reach the next.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.ListCache;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The device's programs with their follow state; toggling follow saves all settings to the
 * backend about a second after the last toggle, or on leaving the screen; a row opens details.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramsListTest {

	/**
	 * Single quotes keep the JSON readable and are swapped for double quotes once. p2 has no
	 * broadcast, and only p3 has a bgColor; the first test's assertions on the broadcast label and
	 * on the line colours rely on this.
	 */
	private static final String DATA = ("{'programs': [{'id': 'p1', 'name': 'Noche de Preguntas', 'broadcast': 'Lunes 22:00', 'siteId': 1},"
			+ " {'id': 'p2', 'name': 'Club del Deporte', 'siteId': 6},"
			+ " {'id': 'p3', 'name': 'Ruta Sonora', 'broadcast': 'Viernes', 'siteId': 3, 'bgColor': '#1E6FB8', 'sponsored': true}]}").replace('\'', '"');

	private Backend backend;

	@Before
	public void start() {
		backend = AppTestSupport.startBackend(DATA);
		// Clearing the cached settings makes the screen read the preferences this test stores, not
		// those an earlier test left behind.
		ListCache.clearSettings();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Stores one program's follow flag and joined-broadcast flag through the pull API before the
	 * screen is built, so the list opens with them.
	 */
	private static void setPreferences(String programId, boolean subscribed, boolean broadcastSubscribed) throws Exception {
		UserPrefsADTO prefs = new UserPrefsADTO();
		prefs.setId(programId);
		prefs.setSubscribed(subscribed);
		prefs.setBroadcastSubscribed(broadcastSubscribed);
		SpecificAppInstance.getInstance().getPullApi().setProgramPreferences(prefs);
	}

	private static ListView openList(ActivityController<ProgramsListFragmentActivity> controller) throws Exception {
		ListView list = (ListView) controller.setup().get().findViewById(R.id.programs_list);
		// setup runs create, start and resume, but the rows arrive asynchronously, so this waits
		// for exactly three children, one per program in DATA.
		waitUntil("the programs", () -> list.getChildCount() == 3);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsFollowStateSavesTogglesAndOpensDetails() throws Exception {
		setPreferences("p2", false, false);
		ActivityController<ProgramsListFragmentActivity> controller = Robolectric.buildActivity(ProgramsListFragmentActivity.class);
		ListView list = openList(controller);
		assertEquals("Noche de Preguntas", text(list.getChildAt(0), R.id.program_name));
		// The broadcast text is shown upper-cased, and p2, which has none, shows the placeholder
		// label instead.
		assertEquals("LUNES 22:00", text(list.getChildAt(0), R.id.program_broadcast));
		assertEquals("VACIO", text(list.getChildAt(1), R.id.program_broadcast));
		assertEquals(0xFFFF8F1F, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.vertical_line).getBackground()).getColor());
		// p3's line takes the bgColor from its data, #1E6FB8, with full alpha.
		assertEquals(0xFF1E6FB8, ((ColorDrawable) list.getChildAt(2).findViewById(R.id.vertical_line).getBackground()).getColor());
		// p1 had no stored preference yet shows as followed, while p2 was stored as unfollowed.
		assertTrue(list.getChildAt(0).findViewById(R.id.follow).isSelected());
		assertFalse(list.getChildAt(1).findViewById(R.id.follow).isSelected());

		// Follow p2, unfollow p1: one save of all settings about a second after the last tap; the
		// toast's text is set on the main thread, which owns its view.
		List<Boolean> onMain = new ArrayList<>();
		// The replacement toast records, every time its text is set, whether that happens on the
		// main looper. The later "[true]" therefore proves exactly one setText call, made on the
		// main thread.
		controller.get().toast = new Toast(controller.get()) {
			@Override
			public void setText(CharSequence text) {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
				super.setText(text);
			}
		};
		list.getChildAt(1).findViewById(R.id.follow).performClick();
		list.getChildAt(0).findViewById(R.id.follow).performClick();
		// The size is read after the taps but before the delayed save, so get(puts) below is the
		// first save caused by these two taps.
		int puts = backend.preferencePuts().size();
		waitUntil("the settings saved", () -> "Preferencias guardadas.".equals(ShadowToast.getTextOfLatestToast()));
		// Both taps end in a single body that holds every program: p1 now unfollowed, p2 followed,
		// and p3, never stored, followed.
		assertEquals("[{\"id\":\"p1\",\"subscribed\":false,\"broadcastSubscribed\":false},{\"id\":\"p2\",\"subscribed\":true,\"broadcastSubscribed\":false},"
				+ "{\"id\":\"p3\",\"subscribed\":true,\"broadcastSubscribed\":false}]", backend.preferencePuts().get(puts));
		// The stored settings, and not only the row's view, reflect p1's unfollow.
		assertFalse(SpecificAppInstance.getInstance().getPullApi().getUserPrograms().get(0).isSubscribed());
		assertEquals("[true]", onMain.toString());

		// Position 2 is p3, so the started details intent must carry p3 serialised under
		// EXTRA_PROGRAM.
		list.performItemClick(list.getChildAt(2), 2, 2);
		UserProgramADTO program = (UserProgramADTO) shadowOf(controller.get()).getNextStartedActivity().getSerializableExtra("EXTRA_PROGRAM");
		assertEquals("p3", program.getId());
	}

	/** Unfollowing also leaves the joined broadcast; a toggle still pending is saved on leaving. */
	@Test
	public void leavingSavesPendingToggleAndUnfollowLeavesBroadcast() throws Exception {
		setPreferences("p1", true, true);
		// p2 is unfollowed but has its broadcast joined, so following it again shows whether the
		// joined flag survives.
		setPreferences("p2", false, true);
		ActivityController<ProgramsListFragmentActivity> controller = Robolectric.buildActivity(ProgramsListFragmentActivity.class);
		ListView list = openList(controller);
		int puts = backend.preferencePuts().size();
		list.getChildAt(0).findViewById(R.id.follow).performClick();
		list.getChildAt(1).findViewById(R.id.follow).performClick();
		// Pausing inside the one-second delay must drop the pending timer and save straight away;
		// the null timer and the later put confirm both.
		controller.pause();
		assertNull(ProgramsListFragmentActivity.timer);
		waitUntil("the settings saved on leaving", () -> backend.preferencePuts().size() > puts);
		List<UserProgramADTO> stored = SpecificAppInstance.getInstance().getPullApi().getUserPrograms();
		assertFalse(stored.get(0).isSubscribed());
		// Unfollowing p1 also cleared its joined broadcast.
		assertFalse(stored.get(0).isBroadcastSubscribed());
		// Following again keeps the joined state as it was.
		assertTrue(stored.get(1).isSubscribed());
		assertTrue(stored.get(1).isBroadcastSubscribed());
	}
}
