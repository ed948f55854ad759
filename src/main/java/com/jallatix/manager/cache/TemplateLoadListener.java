/*
 * Records one download's outcome for its key in the cache's load-state map (-1 failed, 0
 * complete), then has the cache report the result.
 */
package com.jallatix.manager.cache;

import com.jallatix.base.download.DownloadManager2;

final class TemplateLoadListener implements DownloadManager2.DownloadListener {
	final TemplateCache cache;
	final String key;
	
	TemplateLoadListener(TemplateCache cache, String key) {
		this.cache = cache;
		this.key = key;
	}

	@Override
	public void onError(String error, String url) {
		cache.loadStates.put(key, -1);
		cache.errorCode = 5002;
		cache.notifyLoadResult(key, error, url);
	}

	@Override
	public void onComplete() {
		cache.loadStates.put(key, 0);
		// Success reports empty error and url strings.
		cache.notifyLoadResult(key, "", "");
	}

}
