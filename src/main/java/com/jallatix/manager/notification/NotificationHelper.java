package com.jallatix.manager.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.jallatix.base.context.AppContext;

import java.util.HashMap;

/**
 * A helper to manage notifications. It is a singleton.
 */
public final class NotificationHelper {

	private static NotificationHelper instance;
	private static final Object LOCK = new Object();

	private HashMap<Long, NotificationItem> notifications;
	private NotificationManager notificationManager;

	private NotificationHelper() {
		this.notifications = new HashMap<Long, NotificationItem>();
		this.notificationManager = AppContext.getNotificationManager();
	}

	/**
	 * Return instance of NotificationHelper, synchronized.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new NotificationHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * Initialize and show a new notification in status bar. If a notification
	 * with the same identifier already exists, this method will do nothing
	 */
	public final void show(long id, String title, String content) {
		NotificationItem item;

		item = this.notifications.get(id);
		if ((item != null) && (item.getNotification() != null))
			return;

		item = new NotificationItem(id, title, content);
		item.getNotification().flags = Notification.FLAG_NO_CLEAR;
		this.notifications.put(id, item);
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}

	/**
	 * Update the progress of a showing notification.
	 */
	public final void updateProgress(long id, int progress, String completed) {
		NotificationItem item;

		item = this.notifications.get(id);
		if (item == null)
			return;

		item.setProgress(progress, completed);
		item.getNotification().flags = Notification.FLAG_NO_CLEAR;
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}

	/**
	 * Update title of showing notification, while previous title will be
	 * replaced.
	 */
	public final void updateTitle(long id, String title) {
		NotificationItem item;

		item = this.notifications.get(id);
		if (item == null)
			return;

		item.setTitle(title);
		item.getNotification().flags = Notification.FLAG_NO_CLEAR;
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}

	/**
	 * Update content of showing notification, while previous content will be
	 * replaced.
	 */
	public final void updateContent(long id, String content) {
		NotificationItem item;

		item = this.notifications.get(id);
		if (item == null)
			return;

		item.setContent(content);
		item.getNotification().flags = Notification.FLAG_NO_CLEAR;
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}

	/**
	 * Update sub text of showing notification, while previous sub text will be
	 * replaced.
	 */
	public final void updateSubtext(long id, String subtext) {
		NotificationItem item;

		item = this.notifications.get(id);
		if (item == null)
			return;

		item.setSubtext(subtext);
		item.getNotification().flags = Notification.FLAG_NO_CLEAR;
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}

	/**
	 * Cancel the notification if it is still showing, this will remove it from
	 * data structure as it no longer needs to be updated.
	 */
	public final void cancel(long id) {
		this.notifications.remove(Long.valueOf(id));
		this.notificationManager.cancel(Long.valueOf(id).intValue());
	}

	/**
	 * Show an error on an existing notification and let it be cleared by the
	 * user. Does nothing if no notification with this identifier exists.
	 */
	public final void showError(long id, String errorMessage) {
		NotificationItem item;

		item = this.notifications.get(id);
		if (item == null)
			return;

		item.setError(errorMessage);
		item.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
		this.notificationManager.notify(Long.valueOf(id).intValue(), item.getNotification());
	}
}
