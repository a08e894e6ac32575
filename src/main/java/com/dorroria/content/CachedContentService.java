/*
 * Wraps the inherited API calls in an in-memory expiring cache, with one slot per list kind and
 * one per program history. Each getter reads its slot first and, on a miss, calls the parent
 * method and stores the result. The caller's expireNewTime goes to the cache read. There a
 * non-null value resets the slot's deadline before the expiry check, so repeated reads within that
 * span keep the slot alive.
 */
package com.dorroria.content;

import com.dorroria.exception.api.ApiTvInteractivaException;
import com.dorroria.model.broadcast.BroadcastProgram;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ProgramADTO;
import com.norrarex.trespuntocero.core.model.android.UserProgramADTO;

import java.util.List;

public class CachedContentService extends TvInteractivaApi {

	/**
	 * Created once per service, with defaultExpireTime as the lifetime that put uses.
	 */
	private ExpiringCache cache;

	public CachedContentService(String baseUrl, String deviceId,
			String userAgent, long defaultExpireTime) throws ApiTvInteractivaException {
		super(baseUrl, deviceId, userAgent);
		this.cache = new ExpiringCache(defaultExpireTime);
	}

	@SuppressWarnings("unchecked")
	public List<BroadcastProgram> getBroadcastPrograms(Long expireNewTime)
			throws ApiTvInteractivaException {
		List<BroadcastProgram> result = this.cache.get(CacheKey.BROADCAST_PROGRAMS_KEY
				.toString(), List.class, expireNewTime);
		// A cached null looks the same as a miss, so a null from the parent is fetched again on
		// every call.
		if (result == null) {
			result = super.getBroadcastsWithPrograms();
			this.cache.putWithExpiry(CacheKey.BROADCAST_PROGRAMS_KEY.toString(), result,
					expireNewTime);
		}
		return result;

	}

	@SuppressWarnings("unchecked")
	public List<BaseContentADTO> getHistoryByProgramId(String programId,
			Long expireNewTime) throws ApiTvInteractivaException {
		// The key is the enum name followed by the id, e.g. program 42 gives
		// HISTORY_BY_PROGRAM_ID_KEY42, so each program has its own slot.
		String key = CacheKey.HISTORY_BY_PROGRAM_ID_KEY + programId;
		List<BaseContentADTO> result = this.cache
				.get(key, List.class, expireNewTime);
		if (result == null) {
			result = super.getHistory(programId);
			// Stored with the cache's default lifetime, which replaces any deadline the read above
			// set from expireNewTime.
			this.cache.put(key, result);
		}
		return result;

	}

	@SuppressWarnings("unchecked")
	public List<UserProgramADTO> getUserPrograms(Long expireNewTime)
			throws ApiTvInteractivaException {
		List<UserProgramADTO> result = this.cache
				.get(CacheKey.PROGRAMS_PREFERENCES_KEY.toString(), List.class,
						expireNewTime);
		if (result == null) {
			result = super.getUserPrograms();
			this.cache.putWithExpiry(CacheKey.PROGRAMS_PREFERENCES_KEY.toString(),
					result, expireNewTime);
		}
		return result;

	}

	@SuppressWarnings("unchecked")
	public List<ProgramADTO> getPrograms(Long expireNewTime)
			throws ApiTvInteractivaException {
		List<ProgramADTO> result = this.cache.get(CacheKey.PROGRAMS_KEY.toString(),
				List.class, expireNewTime);
		if (result == null) {
			result = super.getPrograms();
			this.cache.putWithExpiry(CacheKey.PROGRAMS_KEY.toString(), result,
					expireNewTime);
		}
		return result;

	}
}
