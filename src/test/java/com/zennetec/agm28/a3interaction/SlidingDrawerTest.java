/*
 * Builds a SlidingDrawer in code from an attribute set that names its handle and content children,
 * lays it out in a 480×800 frame, and checks both ways its state can change. A handle tap toggles
 * the opened flag and the content's visibility at once. animateOpen and animateClose post their
 * steps on the main looper, so the test advances Robolectric's clock to see the handle mid-way and
 * then the final state. layout() must run again after each change, because child positions only
 * update on measure and layout.
 */
package com.zennetec.agm28.a3interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The drawer's open/closed state, at once (handle taps) and animated, as the home screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingDrawerTest {

	@Test
	public void drawerOpensAndClosesAtOnceOrByAnimationAndIgnoresTapsMeanwhile() {
		Context context = RuntimeEnvironment.getApplication();
		// The handle and content attributes point at children by id, so the children added below
		// must carry exactly these ids before onFinishInflate looks them up.
		SlidingDrawer drawer = new SlidingDrawer(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.handle, "@id/next_broadcasts_handle").addAttribute(R.attr.content, "@id/content").build());
		View handle = new View(context);
		handle.setId(R.id.next_broadcasts_handle);
		drawer.addView(handle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
		View content = new FrameLayout(context);
		content.setId(R.id.content);
		drawer.addView(content);
		// The drawer was built in code rather than inflated, so onFinishInflate and then
		// initDrawer are called by hand, after both children were added.
		drawer.onFinishInflate();
		drawer.initDrawer();
		layout(drawer);
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, content.getVisibility());
		// Closed, the 48-pixel handle sits at the bottom of the 800-pixel frame: its top is 800 -
		// 48 = 752.
		assertEquals(800 - 48, handle.getTop());

		// A handle without a listener of its own toggles the drawer at once.
		handle.performClick();
		assertTrue(drawer.isOpened());
		assertEquals(View.VISIBLE, content.getVisibility());
		layout(drawer);
		// Open, the content starts just below the handle, which is at the top, and fills the rest:
		// top 48, height 752.
		assertEquals(48, content.getTop());
		assertEquals(800 - 48, content.getHeight());
		handle.performClick();
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, content.getVisibility());

		// Animated: the content shows at once, the state changes at the end, taps are ignored meanwhile.
		layout(drawer);
		drawer.animateOpen();
		assertEquals(View.VISIBLE, content.getVisibility());
		// While the animation runs, this tap is ignored and the drawer stays closed.
		handle.performClick();
		assertFalse(drawer.isOpened());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(drawer.isOpened());
		// After 50 ms of virtual time the handle is between its closed top of 752 and its open top
		// of 0, so it moves in steps rather than jumping.
		assertTrue(handle.getTop() < 800 - 48 && handle.getTop() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened());
		layout(drawer);
		assertEquals(0, handle.getTop());

		drawer.animateClose();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
		assertEquals(View.GONE, content.getVisibility());
		// Once the closing animation has finished, taps work again, and a single tap opens the
		// drawer at once.
		handle.performClick();
		assertTrue(drawer.isOpened());
	}

	/**
	 * Measures exactly 480×800 and places the view at the origin, so every top and height asserted
	 * in the test follows from these two sizes.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}
}
