/*
 * Keeps values in memory with an absolute deadline per key. The values and deadlines sit in two
 * maps that share keys and are only touched under the instance lock. A read that finds a passed
 * deadline returns null and hands removal to a background thread, which checks the deadline again
 * before erasing.
 */
package com.dorroria.content;

import com.zennetec.agm28.a3interaction.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExpiringCache {
	private final ExecutorService executor;
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, Long> expirations = new HashMap<String, Long>();
	private final long expireTime;

	public ExpiringCache() {
		this(30000);// 30 SECONDS
	}

	public ExpiringCache(long expireTime) {
		this.expireTime = expireTime;
		// Idle threads end after a minute, so a dropped cache leaves none behind
		this.executor = Executors.newCachedThreadPool();
	}

	private Runnable eraseTask(final String key) {
		return new Runnable() {

			@Override
			public void run() {
				// A value put again since the lookup has a new deadline and stays
				synchronized (ExpiringCache.this) {
					Long expiration = expirations.get(key);
					// A key that was already removed has no deadline and is left alone.
					if (expiration != null && System.currentTimeMillis() >= expiration) {
						remove(key);
					}
				}
			}
		};
	}

	public synchronized <T> T get(String key, Class<T> classz, Long expireNewTime) {
		AppLog.logInfo("CacheHandler", "Getting element with id: " + key + " With newExpireTime: " + expireNewTime);
		// A non-null expireNewTime moves the deadline to now plus that span before the check. This
		// happens even for a key with no value, whose read then still returns null.
		if (expireNewTime != null) {
			expirations.put(key, System.currentTimeMillis() + expireNewTime);
		}
		Long expiration = expirations.get(key);
		if (expiration == null) {
			return null;
		} else if (System.currentTimeMillis() >= expiration) {
			executor.execute(eraseTask(key));
			return null;
		} else {
			return classz.cast(values.get(key));
		}
	}

	public synchronized void remove(String key) {
		AppLog.logInfo("CacheHandler", "Erasing element with id: " + key);
		values.remove(key);
		expirations.remove(key);
	}

	public <T> void put(String key, T element) {
		putWithExpiry(key, element, this.expireTime);
	}

	/**
	 * A null expiryTime gives the cache's own lifetime, as put does.
	 */
	public synchronized <T> void putWithExpiry(String key, T element, Long expiryTime) {
		AppLog.logInfo("CacheHandler", "Adding element with id: " + key + " With expireTime: " + expiryTime);
		values.put(key, element);
		expirations.put(key, System.currentTimeMillis() + (expiryTime != null ? expiryTime : this.expireTime));
	}
}
