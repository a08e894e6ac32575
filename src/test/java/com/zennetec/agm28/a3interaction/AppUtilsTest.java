/*
 * Checks AppUtils rules with no backend: the update status the version check derives from
 * AppState.versionControl, Version ordering, the range of randomInt, and which broadcasts count as
 * on air. status() writes the static AppState.versionControl, so the @After method clears it for
 * the tests that follow in this JVM.
 */
package com.zennetec.agm28.a3interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.android.BroadcastADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.zennetec.agm28.a3interaction.models.Version;
import com.zennetec.agm28.a3interaction.models.VersionControl;
import com.zennetec.agm28.a3interaction.models.VersionControl.AppUpdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The rules of the home screen and the version check. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@After
	public void resetVersionState() {
		AppState.versionControl = null;
	}

	/** The update status of the installed version (manifest versionName 1.0.0) against min/actual/blocked. */
	private static AppUpdate status(String min, String actual, String... blocked) {
		VersionControl versions = new VersionControl();
		versions.setMin(min);
		versions.setActual(actual);
		versions.setBlocked(Arrays.asList(blocked));
		// getUpdateStatus reads the document from AppState, not from an argument, so it is
		// installed first.
		AppState.versionControl = versions;
		return AppUtils.getUpdateStatus(RuntimeEnvironment.getApplication());
	}

	@Test
	public void updateStatusOfTheInstalledVersion() {
		AppState.versionControl = null;
		assertEquals(AppUpdate.NONE, AppUtils.getUpdateStatus(RuntimeEnvironment.getApplication()));
		// At or past actual: nothing, even when listed as blocked.
		assertEquals(AppUpdate.NONE, status("1.0", "1.0"));
		assertEquals(AppUpdate.NONE, status("0.9", "0.9.9", "1.0.0"));
		// Between min (inclusive) and actual: optional, unless blocked.
		assertEquals(AppUpdate.OPTIONAL, status("1.0.0", "1.0.1"));
		assertEquals(AppUpdate.MANDATORY, status("1.0.0", "1.0.1", "1.0.0"));
		// Below min: mandatory.
		assertEquals(AppUpdate.MANDATORY, status("1.0.1", "2"));
		// A document that cannot be read as versions falls back to nothing.
		assertEquals(AppUpdate.NONE, status("1.0.0", "1.1-beta"));
	}

	@Test
	public void versionsCompareByNumericPartsWithMissingPartsAsZero() {
		assertEquals(0, new Version("1.2").compareTo(new Version("1.2.0")));
		assertEquals(new Version("1.2.0"), new Version("1.2"));
		// Parts compare as numbers, 10 above 9, where a string comparison would rank 1.10 below
		// 1.9.
		assertEquals(1, new Version("1.10").compareTo(new Version("1.9")));
		assertEquals(1, new Version("1.2.1").compareTo(new Version("1.2")));
		assertEquals(-1, new Version("1.2").compareTo(new Version("1.2.0.1")));
		assertEquals(1, new Version("2").compareTo(new Version("1.99.99")));
		// Any version ranks above null.
		assertEquals(1, new Version("0.1").compareTo(null));
	}

	@Test
	public void randomIntCoversMinToMax() {
		Set<Integer> drawn = new TreeSet<>();
		// Missing one of five values in 500 draws has a chance of about 5·0.8^500, below 1e-47, so
		// a gap means the range is wrong.
		for (int i = 0; i < 500; i++) {
			drawn.add(AppUtils.randomInt(1, 5));
		}
		// The TreeSet sorts, so this string shows both ends are included and nothing outside 1 to
		// 5 came up.
		assertEquals("[1, 2, 3, 4, 5]", drawn.toString());
	}

	private static BroadcastProgram program(String id, Long start, Long end) {
		ProgramADTO program = new ProgramADTO();
		program.setId(id);
		BroadcastADTO broadcast = new BroadcastADTO();
		broadcast.setStartDate(start);
		broadcast.setEndDate(end);
		return new BroadcastProgram(broadcast, program);
	}

	private static String ids(List<BroadcastProgram> programs) {
		StringBuilder ids = new StringBuilder();
		for (BroadcastProgram program : programs) {
			ids.append(program.getProgram().getId());
		}
		return ids.toString();
	}

	@Test
	public void onAirMeansStrictlyBetweenStartAndEnd() {
		long now = System.currentTimeMillis();
		BroadcastProgram onAir = program("a", now - 60000, now + 60000);
		// Both bounds are exclusive: the exact start and end times are off air, as is a broadcast
		// with no start date or no broadcast at all.
		assertTrue(AppUtils.isWithinDateRange(onAir, now));
		assertFalse(AppUtils.isWithinDateRange(onAir, now - 60000));
		assertFalse(AppUtils.isWithinDateRange(onAir, now + 60000));
		assertFalse(AppUtils.isWithinDateRange(program("x", null, now + 60000), now));
		assertFalse(AppUtils.isWithinDateRange(new BroadcastProgram(null, new ProgramADTO()), now));

		// Split in order; missing dates, ended and upcoming ones are all outside.
		List<BroadcastProgram> all = Arrays.asList(program("e", now - 7200000, now - 3600000), onAir,
				program("m", null, null), program("u", now + 3600000, now + 7200000), program("b", now - 1000, now + 3600000));
		// The on-air ones keep input order, a then b; the rest (e ended, m undated, u upcoming)
		// also keep theirs.
		assertEquals("ab", ids(AppUtils.filterByDate(all, true)));
		assertEquals("emu", ids(AppUtils.filterByDate(all, false)));
		// A null list gives an empty list, not null.
		assertEquals(Collections.emptyList(), AppUtils.filterByDate(null, true));
	}
}
