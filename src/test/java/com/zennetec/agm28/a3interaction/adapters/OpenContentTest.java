/*
 * Drives a program's details screen against a local backend serving DATA, taps the first eight
 * content rows and checks which screen each tap starts. For each started intent it builds that
 * activity and checks three things: the URL a web view loaded, that the navigator's history
 * recorded the content as seen, and the header styling the content screens share. When the screen
 * is a quiz it taps an answer and waits until the backend has received it. The backend is started
 * before each test and stopped after it, so its lists of received answers start empty.
 */
package com.zennetec.agm28.a3interaction.adapters;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.R;
import com.zennetec.agm28.a3interaction.activities.ProgramDetailsFragmentActivity;
import com.zennetec.agm28.a3interaction.activities.WebViewActivity;
import com.zennetec.agm28.a3interaction.activities.content.QuizContentActivity;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;
import com.zennetec.agm28.a3interaction.models.HistoryContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import backend.Backend;

/**
 * A tap on each row of a program's contents list opens the screen of its type through
 * LoadContentTask and SpecificAppInstance.launchContent; the newest row, a quiz on air, is answered
 * and the answer reaches stubs/backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenContentTest {

	/** Program p1 (channel 1) with one content of each type, newest first, then more; sponsored p2. */
	public static final String DATA = "{'programs':[{'id':'p1','name':'Noche de Prueba','siteId':1,'broadcast':'x'},"
			+ "{'id':'p2','name':'Dos','siteId':3,'broadcast':'x','sponsored':true,'bgColor':'#1E6FB8'}],"
			+ "'broadcasts':[{'id':'b1','programId':'p1','startOffsetMinutes':-30,'endOffsetMinutes':60},"
			+ "{'id':'b2','programId':'p2','startOffsetMinutes':-30,'endOffsetMinutes':60}],'contents':["
			+ "{'id':'q1','broadcastId':'b1','contentType':4,'offsetMinutes':-1,'title':'Sola','correctMessage':'Bien','incorrectMessage':'Mal',"
			+ "'answers':[{'id':7,'content':'Lugo','correct':false},{'id':8,'content':'Madrid','correct':true}]},"
			+ "{'id':'i1','broadcastId':'b1','contentType':1,'offsetMinutes':-2,'title':'Imagen','imageUrl':'{base}/img/i1_'},"
			+ "{'id':'v1','broadcastId':'b1','contentType':2,'offsetMinutes':-3,'title':'Vídeo','videoUrl':'{base}/media/v1.mp4'},"
			+ "{'id':'a1','broadcastId':'b1','contentType':3,'offsetMinutes':-4,'title':'Audio','audioUrl':'{base}/media/a1.mp3'},"
			+ "{'id':'m1','broadcastId':'b1','contentType':5,'offsetMinutes':-5,'title':'Mensaje','message':'Hola'},"
			+ "{'id':'w1','broadcastId':'b1','contentType':6,'offsetMinutes':-6,'title':'Web','webUrl':'{base}/web/w1'},"
			+ "{'id':'rt1','broadcastId':'b1','contentType':7,'offsetMinutes':-7,'title':'Valora','question':'¿Nota?','answers':[{'id':'n','content':'Nota'}]},"
			+ "{'id':'r1','broadcastId':'b1','contentType':8,'offsetMinutes':-8,'title':'Resultado','resultType':'1','webUrl':'{base}/web/r1'},"
			+ "{'id':'g1','broadcastId':'b1','contentType':4,'offsetMinutes':-9,'groupId':'G','correctMessage':'Bien','answers':[{'id':11,'correct':true},{'id':12}]},"
			+ "{'id':'g2','broadcastId':'b1','contentType':4,'offsetMinutes':-10,'groupId':'G','lastContent':true,'answers':[{'id':21},{'id':22,'correct':true}]},"
			+ "{'id':'gr','broadcastId':'b1','contentType':8,'offsetMinutes':-11,'groupId':'G','resultType':'2'},"
			+ "{'id':'rm','broadcastId':'b1','contentType':7,'offsetMinutes':-12,'answers':[{'id':'x1','content':'Música'},{'id':'x2','content':'Luces'}]},"
			+ "{'id':'m2','broadcastId':'b2','contentType':5,'title':'Patrocinado','message':'Entradas','imageUrl':'{base}/img/m2_','sponsored':true,'iconUrl':'{base}/img/icon.png'}"
			+ "],'images':{'i1_26.jpg':'{image}','i1_46.jpg':'{image}','m2_31.jpg':'{image}','icon.png':'{image}'}}";

	/**
	 * Started in start and stopped in stopBackend; the test reads its port and the quiz answers it
	 * received.
	 */
	private Backend backend;

	/** Starts the stand-in on DATA, its images being the given base64 bytes. */
	public static Backend startBackend(String image) throws Exception {
		AppTestSupport.resetAppState();
		// DATA is written with single quotes for readability. The image placeholders are replaced
		// first, then every single quote becomes a double quote, so any single quote inside the
		// image text would be turned into a double quote too.
		return AppTestSupport.startBackend(DATA.replace("{image}", image).replace('\'', '"'));
	}

	@Before
	public void start() throws Exception {
		backend = startBackend("");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void eachRowOpensTheScreenOfItsType() throws Exception {
		// Pairs of content id and screen simple name, separated by spaces and padded with a
		// leading and trailing space, so the contains check below matches only a whole "id Class"
		// pair.
		String screens = " q1 QuizContentActivity i1 ImageContentActivity v1 VideoContentActivity a1 AudioContentActivity m1 MessageContentActivity"
				+ " w1 WebViewActivity rt1 RatingContentActivity r1 ResultContentActivity ";
		Set<String> opened = new HashSet<String>();
		int pages = 0;
		Application app = RuntimeEnvironment.getApplication();
		Intent details = new Intent(app, ProgramDetailsFragmentActivity.class)
				.putExtra("EXTRA_PROGRAM", SpecificAppInstance.getInstance().getPullApi().getPrograms().get(0));
		ListView list = (ListView) Robolectric.buildActivity(ProgramDetailsFragmentActivity.class, details).setup().get().findViewById(R.id.history_list);
		// DATA gives broadcast b1 twelve contents, so the 13 items waited for are one more than
		// b1's contents.
		waitUntil("the contents list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 13);

		// Row 0 is never clicked; rows 1 to 8 must open the eight pairs listed in screens, which
		// opened.size() confirms at the end.
		for (int row = 1; row <= 8; row++) {
			// The resume's reload of the list may arrive late and set a new adapter: lay the rows out again
			shadowOf(list).populateItems();
			list.getChildAt(row).performClick();
			// Polls rather than checking once, because the screen is started only after the
			// content has loaded.
			waitUntil("a content screen", () -> shadowOf(app).peekNextStartedActivity() != null);
			// getNextStartedActivity consumes the intent, so the next iteration's wait sees only
			// the next row's launch.
			Intent intent = shadowOf(app).getNextStartedActivity();
			BaseContentADTO content = (BaseContentADTO) intent.getSerializableExtra("EXTRA_CONTENT");
			// Strips the class name through its last dot, e.g.
			// "...activities.content.QuizContentActivity" becomes "QuizContentActivity", then
			// looks for " q1 QuizContentActivity " in screens.
			assertTrue(screens.contains(" " + content.getId() + " " + intent.getComponent().getClassName().replaceAll(".*\\.", "") + " "));
			opened.add(content.getId());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			WebView web = (WebView) screen.findViewById(R.id.content_web);
			if (web != null) {
				assertEquals("http://127.0.0.1:" + backend.port() + "/web/" + content.getId(), shadowOf(web).getLastLoadedUrl());
				pages++;
			}
			// Opening a screen must leave a history entry under p1 and b1 whose type equals the
			// content's type.
			HistoryContent seen = SpecificAppInstance.getInstance().getContentNavigator().getHistoryContent("p1", "b1", content.getId());
			assertNotNull("seen " + content.getId(), seen);
			assertEquals(content.getContentType(), seen.getType());
			// The header checks below are not applied to WebViewActivity.
			if (screen instanceof WebViewActivity) {
				continue;
			}
			TextView title = (TextView) screen.findViewById(R.id.content_title);
			assertEquals(content.getTitle(), title.getText().toString());
			assertEquals("fonts/gothamBold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
			// The program name is shown upper-cased: "Noche de Prueba" in DATA becomes "NOCHE DE
			// PRUEBA".
			assertEquals("NOCHE DE PRUEBA", ((TextView) screen.findViewById(R.id.content_program)).getText().toString());
			assertEquals(Color.rgb(255, 143, 31), ((ColorDrawable) screen.findViewById(R.id.horizontal_line).getBackground()).getColor());

			if (screen instanceof QuizContentActivity) {
				// The newest row, a quiz of the broadcast on air, can be answered.
				((ViewGroup) screen.findViewById(R.id.content_questions_table)).getChildAt(2).performClick();
				assertEquals("Bien", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
				waitUntil("the answer at the stand-in", () -> backend.quizAnswers().size() == 1);
				// The sent JSON has q1 as contentId, a null groupId and one answer whose id is the
				// content id and whose value is the chosen answer id as a string.
				assertTrue(backend.quizAnswers().get(0).contains("\"contentId\":\"q1\",\"groupId\":null,\"answers\":[{\"id\":\"q1\",\"value\":\"8\"}]"));
			}
		}
		// Each of the eight clicks opened a different content.
		assertEquals(8, opened.size());
		// Only w1 and r1 open a screen with content_web.
		assertEquals("web content and web result", 2, pages);
	}
}
