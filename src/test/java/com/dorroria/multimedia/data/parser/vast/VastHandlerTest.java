/*
 * Checks how VastHandler picks an ad's media file and follows wrapper chains, against a backend
 * serving the ads in ADS as VAST. The media test goes through PrerollUrlTask, which starts the
 * preroll screen with the chosen URL as an extra, and camera and network conditions change between
 * runs. The wrapper test calls loadVasts and getMediaFileUrl directly and watches the error pixels
 * the backend records. The last test parses a non-linear ad from XML with no backend involved.
 */
package com.dorroria.multimedia.data.parser.vast;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorroria.multimedia.data.parser.model.Vast;
import com.dorroria.multimedia.data.parser.model.enumerator.ModelEnum;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.PrerollUrlTask;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The ad's media file and the wrapper chain VastHandler follows, against the ad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VastHandlerTest {

	/**
	 * Written with single quotes and turned into JSON by the final replace. The choice ad mixes an
	 * rtsp URL, flv and webm types and a spread of bitrates, so the picks below pass over the rtsp
	 * 2000 and webm 1500 for the mp4 900, and over the flv 50 for the 3gp 200. w1 to w6 form a
	 * wrapper chain ending at ad1, and w6 names pb as its passback.
	 */
	private static final String ADS = ("{'ads': ["
			+ "{'id': 'choice', 'pageId': 'choice', 'title': 'Anuncio', 'mediaFiles': ["
			+ "  {'url': 'http://media.example/a_500.mp4', 'type': 'video/mp4', 'bitrate': 500},"
			+ "  {'url': 'rtsp://media.example/a_2000.mp4', 'type': 'video/mp4', 'bitrate': 2000},"
			+ "  {'url': 'http://media.example/a_900.mp4', 'type': 'video/mp4', 'bitrate': 900},"
			+ "  {'url': 'http://media.example/a_50.flv', 'type': 'video/x-flv', 'bitrate': 50},"
			+ "  {'url': 'http://media.example/a_1500.webm', 'type': 'video/webm', 'bitrate': 1500},"
			+ "  {'url': 'http://media.example/a_200.3gp', 'type': 'video/3gp', 'bitrate': 200}]},"
			+ "{'id': 'w1', 'wrapperOf': 'w2'}, {'id': 'w2', 'wrapperOf': 'w3'}, {'id': 'w3', 'wrapperOf': 'w4'},"
			+ "{'id': 'w4', 'wrapperOf': 'w5'}, {'id': 'w5', 'wrapperOf': 'w6'}, {'id': 'w6', 'wrapperOf': 'ad1', 'passback': 'pb'},"
			+ "{'id': 'ad1', 'title': 'Anuncio', 'mediaFiles': [{'url': 'http://media.example/ad1.mp4', 'bitrate': 300}]},"
			+ "{'id': 'pb', 'title': 'Respaldo', 'mediaFiles': [{'url': 'http://media.example/pb.mp4', 'bitrate': 300}]}]}").replace('\'', '"');

	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend = AppTestSupport.startBackend(ADS);
		SpecificAppInstance.setPendingIntent(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void mediaFileOfValidExtensionAndProtocolByBitrateHigherOnlyOnWifiWithHdCamera() throws Exception {
		// Registers a back-facing camera with id 0, the id camera() gives its profile.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		List<String> urls = new ArrayList<String>();

		// Expected picks: WiFi with a 720-line camera takes the highest valid bitrate, 900.
		// Mobile, or a 480-line camera even on WiFi, takes the lowest valid one, 200.
		camera(720);
		network(ConnectivityManager.TYPE_WIFI);
		urls.add(prerollUrl());
		network(ConnectivityManager.TYPE_MOBILE);
		urls.add(prerollUrl());
		camera(480);
		network(ConnectivityManager.TYPE_WIFI);
		urls.add(prerollUrl());
		assertEquals(Arrays.asList("http://media.example/a_900.mp4", "http://media.example/a_200.3gp", "http://media.example/a_200.3gp"), urls);
	}

	@Test
	public void wrappersFollowedFiveDeepThenErrorsAndPassback() throws Exception {
		String vast = "http://127.0.0.1:" + backend.port() + "/vast/";
		// From w2 the chain w2 to w6 plus ad1 is six documents, all loaded, and the media comes
		// from the inline ad1.
		VastHandler fiveDeep = new VastHandler(vast + "w2", app);
		List<Vast> chain = fiveDeep.loadVasts();
		assertEquals(6, chain.size());
		assertEquals("http://media.example/ad1.mp4", fiveDeep.getMediaFileUrl(chain, false, true));

		// From w1 the sixth wrapper is not followed: its chain has no media, so its error pixels go
		// out and the passback ad is the one left
		VastHandler sixDeep = new VastHandler(vast + "w1", app);
		List<Vast> passback = sixDeep.loadVasts();
		assertEquals(1, passback.size());
		assertEquals("http://media.example/pb.mp4", sixDeep.getMediaFileUrl(passback, false, true));
		// One error pixel per wrapper of the abandoned chain, in chain order.
		List<String> errors = Arrays.asList("/pixel/w1/error", "/pixel/w2/error", "/pixel/w3/error", "/pixel/w4/error", "/pixel/w5/error", "/pixel/w6/error");
		// The hits may come in after loadVasts returns, so the test waits for all six before
		// comparing their order.
		waitUntil("the error pixels", () -> backend.pixelHits().size() >= errors.size());
		assertEquals(errors, backend.pixelHits());
	}

	@Test
	public void nonLinearAdTakesItsJpegImage() throws Exception {
		String xml = "<VAST version=\"2.0\"><Ad id=\"n1\"><InLine><Creatives><Creative><NonLinearAds><NonLinear>"
				+ "<StaticResource creativeType=\"image/jpeg\">http://media.example/n1.jpg</StaticResource>"
				+ "</NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>";
		Vast vast = (Vast) new VastXStream(ModelEnum.MODELS_VAST).fromXML(xml);
		// No URL is needed here because only getMediaFileUrl runs, on the parsed document, and it
		// takes the image/jpeg StaticResource of the NonLinear.
		assertEquals("http://media.example/n1.jpg", new VastHandler(null, app).getMediaFileUrl(Arrays.asList(vast), false, true));
	}

	/** The media URL PrerollUrlTask hands to the preroll screen for the choice ad. */
	private String prerollUrl() throws Exception {
		// getNextStartedActivity below consumes the started intent, so each call waits for a new
		// preroll screen rather than rereading the last one.
		new PrerollUrlTask().execute("choice");
		waitUntil("the preroll", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_VAST_PREROLL_URL");
	}

	private static void camera(int height) {
		// A QUALITY_HIGH profile for camera 0 whose frame is height lines by height·16/9 columns:
		// 720 gives 1280×720, and 480 gives 853×480 after integer division.
		CamcorderProfile profile = ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, height * 16 / 9, height, 3, 96000, 2, 48000);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, profile);
	}

	private void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one, as seen by the next pick.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
