/*
 * Exercises the home screen against stubs/backend, seeded per test with programs and broadcasts
 * whose offsets are minutes relative to now: a negative start with a positive end means on air,
 * and a positive start means upcoming. startHome creates the activity, checks the interstitial's
 * pending loader, brings the activity to the visible state, and waits for the on-air list to fill.
 * By then the interstitial has been answered with no ad. Drawer animations run on the main looper,
 * so animate() advances Robolectric's clock after each tap. AppState's static version fields are
 * reset before and after every test so one test's version check does not carry into the next.
 */
package com.zennetec.agm28.a3interaction.activities;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.smartadserver.android.library.SASInterstitialView;
import com.zennetec.agm28.a3interaction.AppState;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.SlidingDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The home screen and the help screen, on data the test gives stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentActivityTest {

	/**
	 * Two programs: h1 on siteId 6, and h2, sponsored with its own bgColor, which replaces the
	 * channel colour on its line.
	 */
	private static final String ON_AIR = "{\"id\": \"h1\", \"name\": \"Tarde de Prueba\", \"siteId\": 6},"
			+ "{\"id\": \"h2\", \"name\": \"Patrocinio de Prueba\", \"siteId\": 3, \"sponsored\": true, \"bgColor\": \"#123456\"}";
	/**
	 * h1's and h2's broadcasts began 30 and 10 minutes ago and end 30 and 50 minutes from now, so
	 * both are on air.
	 */
	private static final String ON_AIR_BROADCASTS = "{\"id\": \"e1\", \"programId\": \"h1\", \"startOffsetMinutes\": -30, \"endOffsetMinutes\": 30},"
			+ "{\"id\": \"e2\", \"programId\": \"h2\", \"startOffsetMinutes\": -10, \"endOffsetMinutes\": 50}";

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetVersionState() {
		// These are static fields, so they outlive a test within the same run; both are cleared
		// here and again in stopBackend.
		AppState.versionControl = null;
		AppState.versionChecked = false;
	}

	@After
	public void stopBackend() {
		// The backend is null if a test failed before startHome assigned it.
		if (backend != null) {
			backend.stop();
		}
		resetVersionState();
	}

	/** Starts stubs/backend with these programs and broadcasts, and the home screen on it. */
	private HomeFragmentActivity startHome(String programs, String broadcasts) throws Exception {
		// Programs and broadcasts are spliced into the arrays of a single JSON document, so
		// callers pass comma-separated objects without brackets.
		backend = AppTestSupport.startBackend("{\"programs\": [" + programs + "], \"broadcasts\": [" + broadcasts + "]}");
		ActivityController<HomeFragmentActivity> controller = Robolectric.buildActivity(HomeFragmentActivity.class).create();
		// The interstitial's request is pending (its loader shows) until the ad stand-in answers.
		Field field = HomeFragmentActivity.class.getDeclaredField("interstitialView");
		field.setAccessible(true);
		SASInterstitialView interstitial = (SASInterstitialView) field.get(controller.get());
		// One child right after create is the loader of the still-pending request.
		assertEquals(1, interstitial.getChildCount());
		HomeFragmentActivity home = controller.start().resume().visible().get();
		ViewGroup featured = (ViewGroup) home.findViewById(R.id.now_programs_list);
		// The on-air list fills asynchronously from the backend, so the test polls until rows
		// exist.
		waitUntil("programs on air", () -> featured.getChildCount() > 0);
		// Answered with no ad: nothing over the screen, which carries on.
		assertEquals(0, interstitial.getChildCount());
		assertFalse(home.isFinishing());
		return home;
	}

	/** Runs the drawer's animation steps (DrawerHandler delays) on Robolectric's clock. */
	private static void animate() {
		// Advances the main looper's clock by one second, running every delayed message due within
		// it; tests call this after each tap that may animate the drawer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void homeShowsProgramsOnAirAndUpcomingOnesInTheDrawer() throws Exception {
		// h3, h4 and h5 start in 60, 180 and 300 minutes, so all three are upcoming, yet only two
		// rows are expected in the drawer: h3 and h4, the earliest two.
		HomeFragmentActivity home = startHome(ON_AIR
				+ ",{\"id\": \"h3\", \"name\": \"Estreno de Prueba\", \"broadcast\": \"S\u00e1bados 22:00\", \"siteId\": 1}"
				+ ",{\"id\": \"h4\", \"name\": \"Madrugada de Prueba\", \"broadcast\": \"Diario 02:00\", \"siteId\": 0}"
				+ ",{\"id\": \"h5\", \"name\": \"Tercero en Espera\", \"broadcast\": \"Lunes 09:00\", \"siteId\": 2}",
				ON_AIR_BROADCASTS
				+ ",{\"id\": \"e3\", \"programId\": \"h3\", \"startOffsetMinutes\": 60, \"endOffsetMinutes\": 120}"
				+ ",{\"id\": \"e4\", \"programId\": \"h4\", \"startOffsetMinutes\": 180, \"endOffsetMinutes\": 240}"
				+ ",{\"id\": \"e5\", \"programId\": \"h5\", \"startOffsetMinutes\": 300, \"endOffsetMinutes\": 360}");

		// On air now, from the test's own data: name, line colour (channel or sponsor), channel logo.
		ViewGroup featured = (ViewGroup) home.findViewById(R.id.now_programs_list);
		assertEquals(2, featured.getChildCount());
		assertEquals("Tarde de Prueba", ((TextView) featured.getChildAt(0).findViewById(R.id.programName)).getText().toString());
		assertEquals("Patrocinio de Prueba", ((TextView) featured.getChildAt(1).findViewById(R.id.programName)).getText().toString());
		// With programs on air, the layout shown when there are no broadcasts stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.fake_broadcasts_layout).getVisibility());
		// h1's line has the colour expected for siteId 6; h2, being sponsored, has its bgColor
		// #123456 instead.
		assertEquals(Color.rgb(95, 188, 13), lineColor(featured.getChildAt(0), R.id.horizontal_line));
		assertEquals(Color.parseColor("#123456"), lineColor(featured.getChildAt(1), R.id.horizontal_line));
		// The logo background of h1's row is created from the ic_sexta drawable, the one expected
		// for siteId 6.
		assertEquals(R.drawable.ic_sexta, shadowOf(featured.getChildAt(0).findViewById(R.id.logo).getBackground()).getCreatedFromResId());

		// The drawer opens on a tap, with two rows of the upcoming programs.
		SlidingDrawer drawer = (SlidingDrawer) home.findViewById(R.id.sliding_drawer);
		assertEquals(View.GONE, drawer.getContent().getVisibility());
		// Tapping next_broadcasts opens the drawer and marks its handle, myHandler, as selected.
		home.findViewById(R.id.next_broadcasts).performClick();
		animate();
		assertTrue(drawer.isOpened());
		assertTrue(home.findViewById(R.id.myHandler).isSelected());
		ListView next = (ListView) home.findViewById(R.id.next_programs_list);
		assertEquals(2, next.getAdapter().getCount());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			View row = next.getAdapter().getView(i, null, next);
			rows.add(((TextView) row.findViewById(R.id.program_name)).getText() + " / " + ((TextView) row.findViewById(R.id.program_broadcast)).getText());
		}
		// Broadcast texts are shown upper-cased, accents included: "Sábados 22:00" becomes
		// "SÁBADOS 22:00".
		assertEquals(Arrays.asList("Estreno de Prueba / S\u00c1BADOS 22:00", "Madrugada de Prueba / DIARIO 02:00"), rows);

		// The same tap closes it; back closes an open drawer instead of leaving.
		home.findViewById(R.id.myHandler).performClick();
		animate();
		assertFalse(drawer.isOpened());
		// The drawer is opened again so that back has an open drawer to close.
		home.findViewById(R.id.myHandler).performClick();
		animate();
		// Back closes the open drawer and does not finish the activity.
		home.onBackPressed();
		animate();
		assertFalse(drawer.isOpened());
		assertFalse(home.isFinishing());

		// A program on air opens its details; the menu opens the programs list.
		featured.getChildAt(1).performClick();
		// Tapping the second on-air row starts details with that program, h2, passed as a
		// serializable extra.
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(ProgramDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("h2", ((ProgramADTO) details.getSerializableExtra("EXTRA_PROGRAM")).getId());
		shadowOf(home).clickMenuItem(R.id.programs);
		assertEquals(ProgramsListFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNothingUpcomingATapToastsAndTheDrawerStaysShut() throws Exception {
		HomeFragmentActivity home = startHome(ON_AIR, ON_AIR_BROADCASTS);
		SlidingDrawer drawer = (SlidingDrawer) home.findViewById(R.id.sliding_drawer);

		home.findViewById(R.id.next_broadcasts).performClick();
		animate();

		// With only on-air programs there is nothing upcoming, so the tap shows this toast and the
		// drawer's content stays hidden.
		assertEquals("No hay pr\u00f3ximas emisiones, prueba m\u00e1s tarde.", ShadowToast.getTextOfLatestToast());
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, drawer.getContent().getVisibility());
		// With the drawer shut, back leaves the screen.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aboutOpensHelpWithItsText() throws Exception {
		HomeFragmentActivity home = startHome(ON_AIR, ON_AIR_BROADCASTS);

		shadowOf(home).clickMenuItem(R.id.about);
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(HelpFragmentActivity.class.getName(), help.getComponent().getClassName());

		// The started help intent is run so its text view can be checked against
		// help_how_it_works.
		HelpFragmentActivity screen = Robolectric.buildActivity(HelpFragmentActivity.class, help).setup().get();
		TextView text = (TextView) screen.findViewById(R.id.help_text);
		assertEquals(screen.getString(R.string.help_how_it_works), text.getText().toString());
	}

	/**
	 * Reads the colour of the child's background, which must be a ColorDrawable or the cast throws
	 * ClassCastException.
	 */
	private static int lineColor(View item, int id) {
		return ((ColorDrawable) item.findViewById(id).getBackground()).getColor();
	}
}
