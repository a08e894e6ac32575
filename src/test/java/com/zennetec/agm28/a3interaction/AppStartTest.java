/*
 * Starts the app from its manifest with Robolectric against a backend fed
 * stubs/backend/sample.json. It lets the splash screen start the home screen and checks that the
 * home screen lists programs on air. Native graphics mode lets savePicture draw the screen into a
 * real bitmap.
 */
package com.zennetec.agm28.a3interaction;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetec.agm28.a3interaction.activities.AppSplashScreenActivity;
import com.zennetec.agm28.a3interaction.activities.HomeFragmentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start: the README's start command. The app runs from its manifest against stubs/backend on
 * the sample data, the splash gives way to the home screen, which shows the programs on air.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The path is relative to the working directory the tests run in, and the file is read as
		// UTF-8.
		backend = AppTestSupport.startBackend(new String(Files.readAllBytes(Paths.get("stubs/backend/sample.json")), "UTF-8"));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void splashOpensHomeWithProgramsOnAir() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's application class must be the one running, since AppTestSupport reads the
		// backend port from its settings.
		assertTrue(app instanceof SpecificAppInstance);

		Robolectric.buildActivity(AppSplashScreenActivity.class).setup();
		waitUntil("the splash to open the home screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		// Taking the intent removes it from the recorded list, and the home screen is then built
		// from it so it gets the same extras.
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());

		HomeFragmentActivity activity = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get();
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.now_programs_list);
		// The list fills only after the backend answers, so waitUntil keeps the looper and started
		// services running until a row appears.
		waitUntil("programs on air", () -> list.getChildCount() > 0);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.programName)).getText().toString());
		}
		System.out.println("Home screen, programs on air: " + names);
		assertTrue(names.size() >= 2);
		savePicture(activity.getWindow().getDecorView());
	}

	/** Saves the screen as target/home.png where native graphics draws; elsewhere says so. */
	private static void savePicture(View root) {
		// Drawing can fail under other graphics modes, so the picture never decides the test.
		try {
			// Forces a fixed 480×800 measure and layout before drawing, so the view fills the
			// bitmap of the same size.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Home screen saved as target/home.png");
		} catch (Throwable e) {
			// Any failure, including a missing target directory, is only printed.
			System.out.println("No picture of the home screen: " + e);
		}
	}
}
