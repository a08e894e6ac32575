/*
 * Checks AppUtils.formatDuration's countdown text through one shared builder and formatter, so
 * each result also shows the builder was emptied first.
 */
package com.zennetec.agm28.a3interaction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Formatter;
import java.util.Locale;

/**
 * AppUtils.formatDuration, the countdown text of the preroll: hours only when there are some, and
 * the shared builder emptied before each use.
 */
public class FormatDurationTest {

	@Test
	public void formatsMinutesAndHoursReusingTheBuilder() {
		StringBuilder builder = new StringBuilder();
		Formatter formatter = new Formatter(builder, Locale.US);
		// Milliseconds are truncated to whole seconds: 3725999 is 3725 s, or 1 h 2 min 5 s; 999
		// gives 00:00; 90000000 is 25 hours, not wrapped.
		assertEquals("1:02:05", AppUtils.formatDuration(3725999, builder, formatter));
		assertEquals("01:05", AppUtils.formatDuration(65000, builder, formatter));
		assertEquals("00:00", AppUtils.formatDuration(999, builder, formatter));
		assertEquals("25:00:00", AppUtils.formatDuration(90000000, builder, formatter));
	}
}
