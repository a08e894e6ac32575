/*
 * Exercises ApiService by starting it with intents that carry a ServiceAction under EXTRA_ACTION,
 * then checks toasts, broadcasts and what the backend received. One test checks that a saved
 * preference and a sent quiz answer each show their own toast. Another checks that actions missing
 * their extras send nothing yet still broadcast. A third runs ApiServiceWorker threads directly,
 * counting the failures they log while the backend is down and restarting the backend partway
 * through the retries.
 */
package com.zennetec.agm28.a3interaction.services;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norrarex.trespuntocero.core.model.android.AnswerADTO;
import com.norrarex.trespuntocero.core.model.android.AnswerValueADTO;
import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/**
 * Service messages: ApiService's toasts through ToastBroadcast; and the rules ApiService and its
 * worker keep (five attempts, actions without their data).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

	/**
	 * One program p1 whose broadcast b1 is on air, with one quiz q1 whose only answer, id 1, is
	 * correct.
	 */
	private static final String DATA = "{\"programs\": [{\"id\": \"p1\", \"name\": \"Noche de Preguntas\", \"siteId\": 1}],"
			+ "\"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -10, \"endOffsetMinutes\": 60}],"
			+ "\"contents\": [{\"id\": \"q1\", \"broadcastId\": \"b1\", \"contentType\": 4, \"title\": \"Pregunta\", \"offsetMinutes\": -5,"
			+ " \"question\": \"¿Cuántos lados tiene un hexágono?\", \"answers\": [{\"id\": 1, \"content\": \"Seis\", \"correct\": true}]}]}";

	private Backend backend;
	private Application app;

	@Before
	public void setUp() {
		backend = AppTestSupport.startBackend(DATA);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void savedSettingAndSentAnswerShowToasts() throws Exception {
		UserPrefsADTO prefs = new UserPrefsADTO();
		prefs.setId("p1");
		// A UserPrefsADTO with only its id set is enough for the preference PUT to reach the
		// backend.
		app.startService(action(ServiceAction.PUT_USER_SINGLE_CONFIG_ACTION).putExtra("EXTRA_DATA", prefs));
		// The toast count is cumulative within the test, so the second step waits for two.
		waitUntil("the saved toast", () -> ShadowToast.shownToastCount() == 1);
		assertEquals(app.getString(R.string.setting_saved), ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.preferencePuts().size());

		// The answer value ("q1", "1") picks answer id 1 of q1.
		AnswerADTO answer = new AnswerADTO(SpecificAppInstance.getInstance().getDeviceUuid(), "q1", null,
				new ArrayList<AnswerValueADTO>(Arrays.asList(new AnswerValueADTO("q1", "1"))));
		app.startService(action(ServiceAction.PUT_QUIZ_DATA_ACTION).putExtra("EXTRA_DATA", answer).putExtra("EXTRA_BROADCAST_ID", "b1"));
		waitUntil("the sent toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals(app.getString(R.string.quiz_multi_sent), ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.quizAnswers().size());
	}

	@Test
	public void actionsWithoutTheirDataSendNothingButStillBroadcast() throws Exception {
		// An answer with an empty list of values.
		AnswerADTO answer = new AnswerADTO("d", "q1", null, new ArrayList<AnswerValueADTO>());
		// No EXTRA_DATA here; the quiz action below lacks EXTRA_BROADCAST_ID and the rating action
		// lacks EXTRA_DATA, each missing an extra the first test supplies.
		app.startService(action(ServiceAction.PUT_USER_SINGLE_CONFIG_ACTION));
		app.startService(action(ServiceAction.PUT_QUIZ_DATA_ACTION).putExtra("EXTRA_DATA", answer));
		app.startService(action(ServiceAction.PUT_RATING_DATA_ACTION).putExtra("EXTRA_BROADCAST_ID", "b1"));
		waitUntil("the three actions' broadcasts", () -> broadcasts(ServiceAction.PUT_USER_SINGLE_CONFIG_ACTION) == 1
				&& broadcasts(ServiceAction.PUT_QUIZ_DATA_ACTION) == 1 && broadcasts(ServiceAction.PUT_RATING_DATA_ACTION) == 1);
		shadowOf(Looper.getMainLooper()).idle(); // a toast would have been sent before its action's broadcast
		assertTrue(backend.preferencePuts().isEmpty());
		assertTrue(backend.quizAnswers().isEmpty());
		assertTrue(backend.ratingAnswers().isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void workerTriesAFailedActionFiveTimes() throws Exception {
		// Built and created only so the workers below can be constructed with it; the test starts
		// those workers itself as threads.
		ApiService service = Robolectric.buildIntentService(ApiService.class).create().get();

		// The server is away: five attempts, then the action is dropped without its broadcast.
		backend.stop();
		ApiServiceWorker worker = worker(service, ServiceAction.GET_PROGRAMS_ACTION);
		// Each pass waits for the n-th logged failure before interrupting, so an interrupt never
		// arrives before the attempt it should follow.
		for (int attempt = 1; attempt <= 5; attempt++) {
			waitForFailures(attempt);
			worker.interrupt(); // cuts the 5 s pause short; the worker goes on as after it
		}
		// A bounded join: after its fifth failure the worker is expected to end by itself.
		worker.join(10000);
		assertFalse(worker.isAlive());
		assertEquals(5L, failures());
		// No GET_PROGRAMS broadcast: a dropped action is not announced.
		assertEquals(0L, broadcasts(ServiceAction.GET_PROGRAMS_ACTION));

		// Back after the first failure: the second attempt succeeds and broadcasts the programs.
		ShadowLog.clear();
		worker = worker(service, ServiceAction.GET_PROGRAMS_ACTION);
		waitForFailures(1);
		// Restarted before the interrupt so the attempt after the cut pause finds the server up;
		// the field is reassigned so tearDown stops this backend.
		backend = AppTestSupport.startBackend(DATA);
		worker.interrupt();
		worker.join(10000);
		// Only the first attempt failed.
		assertEquals(1L, failures());
		assertEquals(1L, broadcasts(ServiceAction.GET_PROGRAMS_ACTION));
	}

	private Intent action(ServiceAction action) {
		return new Intent(app, ApiService.class).putExtra("EXTRA_ACTION", action);
	}

	private static ApiServiceWorker worker(ApiService service, ServiceAction action) {
		// The worker gets the service and the intent separately and runs as its own thread.
		ApiServiceWorker worker = new ApiServiceWorker(service);
		worker.setIntent(new Intent().putExtra("EXTRA_ACTION", action));
		worker.start();
		return worker;
	}

	private long broadcasts(ServiceAction action) {
		// Counts every broadcast so far whose action is this ServiceAction's intent action; the
		// list is never cleared, so counts are cumulative within a test.
		return shadowOf(app).getBroadcastIntents().stream().filter(intent -> action.getIntentAction().equals(intent.getAction())).count();
	}

	/** The worker's failed attempts, as it logs them. */
	private static long failures() {
		return ShadowLog.getLogsForTag("API_SERVICE").stream().filter(item -> item.msg.startsWith("Se ha producido un error")).count();
	}

	private static void waitForFailures(int count) throws Exception {
		// Uses >= rather than == so an attempt logged just before the check still satisfies it.
		waitUntil("failed attempt " + count, () -> failures() >= count);
	}
}
