/*
 * Delivers one JSON event to TemplateCache.notifyChanged when run, so callers can post it to
 * another thread.
 */
package com.jallatix.manager.cache;

import org.json.JSONObject;

final class NotifyRunnable implements Runnable {
	final TemplateCache cache;
	final JSONObject data;

	NotifyRunnable(TemplateCache cache, JSONObject data) {
		this.cache = cache;
		this.data = data;
	}

	@Override
	public void run() {
		cache.notifyChanged(data);
	}
}
