/*
 * Builds a JSON request by filling a template: data macros come from this object's params, seeded
 * with the platform name, and dev macros come from the shared device params.
 */
package com.jallatix.manager.config;

import com.jallatix.manager.MacroUtil;
import com.jallatix.manager.device.DeviceParams;

public final class KeyRequest extends MacroUtil {

	public static String platformName = "mobi";
	
	public static String requestTemplate =
		"{"
		+"\"c\":\"{#data.c#}\","
		+"\"key\":\"{#dev.pid#}\""
		+"}";

	@Override
	protected final void initParams() {
		super.initParams();
		// Supplies the value for the template's {#data.c#} macro.
		putParam("c", platformName);
	}

	public final String buildRequest() {
		String request = requestTemplate;
		request = replaceMacros(request, "data", getParams(), false);
		request = replaceMacros(request, "dev", DeviceParams.getInstance().getParams(), false);
		return request;
	}
}
