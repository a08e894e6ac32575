/*
 * Checks that content JSON served by the backend becomes one content class per contentType, read
 * both from the live pull data through ContentParser and from program p1's history through
 * getHistory. It also checks that answers reach the backend only when their Authorization hash
 * matches. Each test starts a Backend holding one program, one broadcast on air and the eight
 * contents, and stops it afterwards. The app's pull API finds that backend through the port
 * AppTestSupport takes from the settings.
 */
package com.dorroria.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.exception.api.ApiTvInteractivaWrapperException;
import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.AnswerValueADTO;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.QuizADTO;
import com.norrarex.trespuntocero.core.model.android.ResultADTO;
import com.norrarex.trespuntocero.core.model.android.VideoADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * The rules the contents rest on: each contentType read as its own class (live contents through
 * ContentParser, by position; a program's history through TvInteractivaApi.getHistory), and the
 * Authorization hash of the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

	/**
	 * One content per contentType 1 to 8, in type order, which is the order both readings must
	 * keep. Only the video, quiz and result carry the extra fields read back later, and the
	 * broadcast id is added in startBackend.
	 */
	private static final String CONTENTS = "{\"id\":\"i1\",\"contentType\":1,\"offsetMinutes\":-1},"
			+ "{\"id\":\"v1\",\"contentType\":2,\"offsetMinutes\":-2,\"videoUrl\":\"v.mp4\"},"
			+ "{\"id\":\"a1\",\"contentType\":3,\"offsetMinutes\":-3},"
			+ "{\"id\":\"q1\",\"contentType\":4,\"offsetMinutes\":-4,\"groupId\":\"G\",\"answers\":[{\"id\":3}]},"
			+ "{\"id\":\"m1\",\"contentType\":5,\"offsetMinutes\":-5},"
			+ "{\"id\":\"w1\",\"contentType\":6,\"offsetMinutes\":-6},"
			+ "{\"id\":\"rt1\",\"contentType\":7,\"offsetMinutes\":-7},"
			+ "{\"id\":\"r1\",\"contentType\":8,\"offsetMinutes\":-8,\"resultType\":\"2\"}";

	private Backend backend;

	@Before
	public void startBackend() {
		// The replace puts "broadcastId":"b1" before every contentType key, so all eight contents
		// hang on broadcast b1, which started 30 minutes ago and ends in 60.
		backend = AppTestSupport.startBackend("{\"programs\":[{\"id\":\"p1\",\"name\":\"Uno\",\"siteId\":1}],"
				+ "\"broadcasts\":[{\"id\":\"b1\",\"programId\":\"p1\",\"startOffsetMinutes\":-30,\"endOffsetMinutes\":60}],"
				+ "\"contents\":[" + CONTENTS.replace("\"contentType\"", "\"broadcastId\":\"b1\",\"contentType\"") + "]}");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	private static List<String> describe(List<BaseContentADTO> contents) {
		List<String> described = new ArrayList<String>();
		for (BaseContentADTO content : contents) {
			// Each content becomes one string such as "q1 QuizADTO 4", so a single list comparison
			// checks id, concrete class and type together.
			described.add(content.getId() + " " + content.getClass().getSimpleName() + " " + content.getContentType());
		}
		return described;
	}

	@Test
	public void eachContentTypeIsReadAsItsClass() throws Exception {
		List<String> expected = Arrays.asList("i1 ImageADTO 1", "v1 VideoADTO 2", "a1 AudioADTO 3", "q1 QuizADTO 4",
				"m1 MessageADTO 5", "w1 WebViewADTO 6", "rt1 RatingADTO 7", "r1 ResultADTO 8");
		CachedContentService api = SpecificAppInstance.getInstance().getPullApi();
		List<BaseContentADTO> live = new ContentParser().parseContents(api.getPullingData());
		List<BaseContentADTO> history = api.getHistory("p1");
		assertEquals(expected, describe(live));
		assertEquals(expected, describe(history));
		// The casts fail with ClassCastException if a position holds the wrong class, and the
		// getters show the type-specific fields survived each reading.
		for (List<BaseContentADTO> contents : Arrays.asList(live, history)) {
			assertEquals("v.mp4", ((VideoADTO) contents.get(1)).getVideoUrl());
			assertEquals(3, ((QuizADTO) contents.get(3)).getAnswers().get(0).getId());
			assertEquals("2", ((ResultADTO) contents.get(7)).getResultType());
		}
	}

	@Test
	public void parserRejectsAListWithAnUnknownType() throws Exception {
		// 0 and 9 lie just outside the known types 1 to 8; the valid message placed first shows
		// that one unknown entry fails the whole parse instead of being skipped.
		for (int unknown : new int[] { 0, 9 }) {
			try {
				new ContentParser().parseContents("[{\"id\":\"m1\",\"contentType\":5,\"message\":\"Hola\"},{\"id\":\"x\",\"contentType\":" + unknown + "}]");
				fail("type " + unknown + " parsed");
			} catch (ApiTvInteractivaWrapperException expected) {
				// the whole list is refused
			}
		}
	}

	@Test
	public void answersAreSignedWithTheContentIdElseTheGroupId() throws Exception {
		CachedContentService api = SpecificAppInstance.getInstance().getPullApi();
		List<AnswerValueADTO> values = Arrays.asList(new AnswerValueADTO("q1", "3"));
		// With both ids the content id signs; the stand-in checks "q1##b1" (its hash has bytes below 0x10).
		api.sendAnswers(new AnswerADTO("d1", "q1", "G", values), "b1");
		// A rating answer with no content id still goes through, signed with the group id G.
		api.sendRatingAnswers(new AnswerADTO("d1", null, "G", values), "b1");
		// Signed with another broadcast: refused, and the caller is told.
		try {
			api.sendAnswers(new AnswerADTO("d1", "q1", null, values), "b9");
			fail("refused answers reported as sent");
		} catch (ApiTvInteractivaException expected) {
			// ApiService keeps its "sent" toast for answers the server took
		}
		// Only the two accepted answers are stored, one per kind, each keeping the ids it was sent
		// with.
		assertEquals(1, backend.quizAnswers().size());
		assertTrue(backend.quizAnswers().get(0).contains("\"contentId\":\"q1\",\"groupId\":\"G\""));
		assertEquals(1, backend.ratingAnswers().size());
		assertTrue(backend.ratingAnswers().get(0).contains("\"contentId\":null,\"groupId\":\"G\""));
	}
}
