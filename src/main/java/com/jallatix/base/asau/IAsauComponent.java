/*
 * Declares two calls: invoking a named method on a given object, and invoking a super method
 * chosen by an integer flag.
 */
package com.jallatix.base.asau;

import android.content.IntentSender;

public interface IAsauComponent {

	public Object invokeContentMethod(Object content, String methodName, Class<?>[] parameterTypes,
			Object... parameterValues);

	public Object invokeSuperMethod(int flag, Object... parameters) throws IntentSender.SendIntentException;
}
