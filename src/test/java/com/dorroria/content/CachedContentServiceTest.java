/*
 * Checks ExpiringCache's deadlines directly, then CachedContentService's caching against a local
 * test backend loaded with one program, broadcast and content. In the cache checks a null lifetime
 * keeps an entry's deadline, and a number restarts it from now. The service checks show that
 * answers keep coming from cache until their lifetime ends, even after the backend changed.
 * waitUntil polls until a refetch shows the change.
 */
package com.dorroria.content;

import static com.zennetec.agm28.a3interaction.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrarex.trespuntocero.core.model.android.UserPrefsADTO;
import com.zennetec.agm28.a3interaction.AppTestSupport;
import com.zennetec.agm28.a3interaction.app.SpecificAppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The answers cache: each entry has a deadline, which a lookup with a new lifetime moves; the
 * service client keeps the backend's answers until their deadline and asks again after it.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedContentServiceTest {

	@Test
	public void expiringCacheKeepsEntriesUntilTheirDeadline() throws Exception {
		// A 60000 ms default, long enough that nothing expires by itself during these checks.
		ExpiringCache cache = new ExpiringCache(60000);
		cache.put("kept", "a");
		assertEquals("a", cache.get("kept", String.class, null));
		// A new lifetime given to a lookup counts from now: 0 ends the entry at once.
		assertNull(cache.get("kept", String.class, 0L));

		cache.putWithExpiry("late", "b", 0L);
		assertNull(cache.get("late", String.class, null));
		cache.putWithExpiry("renewed", "c", 0L);
		// A lookup with a new lifetime returns an entry already past its deadline when nothing has
		// erased it yet.
		assertEquals("c", cache.get("renewed", String.class, 60000L));
		assertNull(cache.get("never stored", String.class, 60000L));
		// The erase that an expired lookup queues leaves a value put again since
		cache.putWithExpiry("again", "e", 0L);
		assertNull(cache.get("again", String.class, null));
		cache.put("again", "f");
		// The pause gives the queued erase time to run, so the check below shows it spared the new
		// value.
		Thread.sleep(200);
		assertEquals("f", cache.get("again", String.class, null));

		// put takes the cache's own lifetime.
		ExpiringCache shortLived = new ExpiringCache(1000);
		shortLived.put("k", "d");
		assertEquals("d", shortLived.get("k", String.class, null));
		// Polls instead of sleeping a fixed 1000 ms, so the check holds however late expiry is
		// noticed.
		waitUntil("the entry's lifetime to end", () -> shortLived.get("k", String.class, null) == null);
	}

	@Test
	public void serviceAnswersAreCachedUntilExpiryAndFetchedAgainAfter() throws Exception {
		// Single quotes keep the JSON readable in Java source; replace turns them into double
		// quotes.
		Backend backend = AppTestSupport.startBackend(("{'programs': [{'id': 'p1', 'name': 'Uno'}], 'broadcasts': [{'id': 'b1', 'programId': 'p1',"
				+ " 'startOffsetMinutes': -20, 'endOffsetMinutes': 70}], 'contents': [{'id': 'm1', 'broadcastId': 'b1', 'contentType': 5}]}").replace('\'', '"'));
		try {
			// A 1000 ms default lifetime keeps the refetch wait below short; no user agent is
			// passed.
			CachedContentService api = new CachedContentService(SpecificAppInstance.getSetting("url.base"), "device-1", null, 1000);
			// A miss without a new lifetime takes the client's default one
			assertEquals("p1", api.getBroadcastPrograms(null).get(0).getProgram().getId());
			assertEquals("p1", api.getPrograms(null).get(0).getId());
			// Cached for 60 s, so a later lookup that keeps the deadline does not see the
			// preference change.
			assertTrue(api.getUserPrograms(60000L).get(0).isSubscribed());
			UserPrefsADTO unfollowed = new UserPrefsADTO();
			unfollowed.setId("p1");
			unfollowed.setSubscribed(false);
			api.setProgramPreferences(unfollowed);
			assertTrue(api.getUserPrograms(null).get(0).isSubscribed());
			// A lifetime of 0 ends the cached list at once, so this call reaches the backend and
			// sees the unsubscription.
			assertFalse(api.getUserPrograms(0L).get(0).isSubscribed());

			// The history is kept for the client's default lifetime.
			assertEquals(1, api.getHistoryByProgramId("p1", null).size());
			backend.publish("p1", "{\"contentType\": 5, \"title\": \"Dos\"}", false);
			// Still 1 although the backend now has a second content, because the cached answer is
			// returned.
			assertEquals(1, api.getHistoryByProgramId("p1", null).size());
			waitUntil("the history fetched again", () -> historySize(api) == 2);
		} finally {
			backend.stop();
		}
	}

	private static int historySize(CachedContentService api) {
		try {
			// Wraps the checked exception so the lambda given to waitUntil can call this.
			return api.getHistoryByProgramId("p1", null).size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
