/*
 * Names of cache slots; their string forms serve as cache map keys.
 */
package com.dorroria.content;

enum CacheKey {
	HISTORY_BY_PROGRAM_ID_KEY, BROADCAST_PROGRAMS_KEY,
	PROGRAMS_PREFERENCES_KEY,
	PROGRAMS_KEY,
	PREFERENCES_KEY;
}
