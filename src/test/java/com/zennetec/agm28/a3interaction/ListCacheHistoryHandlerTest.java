/*
 * Two tests. One steers ListCache with a backend that is empty, stopped, filled and stopped again,
 * to show which results are fetched again and which are kept. The other records contents with
 * HistoryHandler and counts them per broadcast. resetAppState runs first because ListCache holds
 * its lists in static fields.
 */
package com.zennetec.agm28.a3interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.MessageADTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;

/**
 * The app-wide lists (an empty or failed fetch is asked again, a filled list is kept) and the
 * seen-contents store on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class ListCacheHistoryHandlerTest {

	@Test
	public void emptyOrFailedFetchesAreRetriedAndFilledListsKept() throws Exception {
		AppTestSupport.resetAppState();
		Application app = RuntimeEnvironment.getApplication();

		// Empty data gives empty lists. After the backend stops, settings come back null and shows
		// empty, so neither empty result was kept.
		Backend backend = AppTestSupport.startBackend("{}");
		assertTrue(ListCache.getSettings(app).isEmpty());
		assertFalse(ListCache.hasSettings());
		assertTrue(ListCache.getShows(app).isEmpty());
		backend.stop();
		assertNull(ListCache.getSettings(app));
		assertTrue(ListCache.getShows(app).isEmpty());

		// Two programs and one broadcast of p1 that started 20 minutes ago and ends in 70.
		backend = AppTestSupport.startBackend("{\"programs\": [{\"id\": \"p1\", \"name\": \"Uno\"}, {\"id\": \"p2\", \"name\": \"Dos\"}],"
				+ " \"broadcasts\": [{\"id\": \"b1\", \"programId\": \"p1\", \"startOffsetMinutes\": -20, \"endOffsetMinutes\": 70}]}");
		assertEquals(2, ListCache.getSettings(app).size());
		assertTrue(ListCache.hasSettings());
		assertEquals("p1", ListCache.getShows(app).get(0).getProgram().getId());
		// With the backend stopped again the same sizes come back, so the filled lists are served
		// from the cache.
		backend.stop();
		assertEquals(2, ListCache.getSettings(app).size());
		assertEquals(1, ListCache.getShows(app).size());
	}

	private static BaseContentADTO content(String programId, String broadcastId, String id) {
		// Only the program, broadcast and content ids are set, the values the checks vary.
		MessageADTO content = new MessageADTO();
		content.setProgramId(programId);
		content.setBroadcastId(broadcastId);
		content.setId(id);
		return content;
	}

	@Test
	public void contentsAreNewUntilSavedOnceAndCountedPerBroadcast() {
		BaseContentADTO first = content("p1", "b1", "m1");
		assertTrue(HistoryHandler.isNew(first));
		assertEquals(0, HistoryHandler.countViewed("p1", "b1"));

		HistoryHandler.saveToHistory(first);
		// Saving m1 twice still counts once, and m1 under b2 is counted apart from m1 under b1: b1
		// has m1 and m2, two, and b2 has one.
		HistoryHandler.saveToHistory(first);
		HistoryHandler.saveToHistory(content("p1", "b1", "m2"));
		HistoryHandler.saveToHistory(content("p1", "b2", "m1"));
		assertFalse(HistoryHandler.isNew(first));
		assertTrue(HistoryHandler.isNew(content("p1", "b1", "m3")));
		assertEquals(2, HistoryHandler.countViewed("p1", "b1"));
		assertEquals(1, HistoryHandler.countViewed("p1", "b2"));
	}
}
