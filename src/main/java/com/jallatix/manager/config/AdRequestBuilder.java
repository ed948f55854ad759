/*
 * Builds the JSON body of an ad request from a fixed template of {#group.name#} macros, then
 * AES-encrypts it and wraps it in a small JSON envelope. The "data" macros are filled from this
 * builder's own params and the "dev" macros from the DeviceParams singleton, both through
 * replaceMacros. Callers set slot values such as w and h with putParam before calling
 * buildEncryptedRequest.
 */
package com.jallatix.manager.config;

import android.text.TextUtils;

import com.jallatix.base.checksum.AesCipher;
import com.jallatix.base.context.AppContext;
import com.jallatix.manager.MacroUtil;
import com.jallatix.manager.device.DeviceParams;

public final class AdRequestBuilder extends MacroUtil {

	@Override
	protected final void initParams() {
		super.initParams();
	}
	
	public static String requestTemplateHead =
		"{"
		+"\"so\":{#data.so#},"
		+"\"astype\":{#dev.astype#},"
		+"\"dist\":{#data.dist#},"
		+"\"dpiw\":{#dev.sw#},"
		+"\"dpih\":{#dev.sh#},"
		+"\"admc\":{#data.admc#},"
		+"\"aid\":{#dev.aid#},"
		+"\"sltkn\":\"{#data.sltken#}\","
		+"\"cot\":{#data.cot#},"
		+"\"at\":{#data.actionType#},"
		+"\"fmt\":\"{#data.fmt#}\","
		+"\"density\":{#dev.density#},"
		+"\"ijb\":{#dev.ijb#},"
		+"\"osv\":\"{#dev.osv#}\","
		+"\"devt\":\"{#dev.devt#}\","
		+"\"opers\":\"{#dev.opers#}\","
		+"\"loc\":\"{#dev.loc#}\","
		+"\"uid\":\"{#dev.d_uid#}\","
		+"\"uidt\":{#dev.uidt#},"
		+"\"mid\":\"{#dev.d_mid#}\","
		+"\"midt\":{#dev.midt#},"
		+"\"pf\":{#dev.pf#},"
		+"\"sdkv\":\"{#dev.sdkv#}\","
		+"\"appn\":\"{#dev.appn#}\","
		+"\"appkey\":\"{#dev.appkey#}\","
		+"\"language\":\"{#dev.language#}\","
		+"\"cn\":\"{#dev.cn#}\","
		+"\"oid\":{#dev.oid#},"
		+"\"clientt\":{#dev.clientt#},"
		+"\"pid\":\"{#dev.pid#}\","
		+"\"dfmt\":\"json\","
		+"\"kw\":\"\","			// no kw
		+"\"cache\":{#data.cache#},"
		+"\"hor\":\"{#dev.hor#}\","
		+"\"nws\":{#dev.nws#},"
		+"\"ssid\":\"{#dev.d_ssid#}\","
		+"\"bssid\":\"{#dev.d_bssid#}\","
		+"\"cellid\":\"{#dev.cid#}\","
		+"\"is_enterprise\":{#data.is_enterprise#},"
		+"\"tag\":{#data.tag#},"
		+"\"nst\":\"{#data.nst#}\","
		+"\"js_ver\":\"2.0.0\"";

		public static String TEMPLATE_END = "}";
		
		public static String widthPart =
		",\"w\":{#data.w#}";
		public static String heightPart =
		",\"h\":{#data.h#}";
		
		public final String buildEncryptedRequest(String appendParams) {
			String request = "";
			String encryptRequest = "";
			
			// This runs on every build, so it overrides any earlier is_enterprise value: 0 when
			// SlotIntervals.isSwitchOn is true, 1 otherwise.
			putParam("is_enterprise", SlotIntervals.isSwitchOn(AppContext.getContext())?0:1);
			request = requestTemplateHead;
			// The width part is added unless only h is set, so with neither key set the w macro
			// still appears in the template.
			if (getParams().containsKey("h") && getParams().containsKey("w")) {
				request += heightPart+widthPart;
			} else if (getParams().containsKey("h")) {
				request += heightPart;
			} else {
				request += widthPart;
			}
			
			// appendParams is inserted as raw text before the closing brace, so it must begin with
			// a comma and hold valid JSON members, for example ",\"x\":1".
			if (!TextUtils.isEmpty(appendParams)) {
				request += appendParams;
			}
			
			request += TEMPLATE_END;
			
			// Slot macros are filled before device macros, so each group uses only its own source
			// map.
			request = replaceMacros(request, "data", getParams(), false);
			request = replaceMacros(request, "dev", DeviceParams.getInstance().getParams(), false);
			
			// Any encryption failure yields an empty string instead of an exception, so callers
			// must check for "".
			try {
				encryptRequest = AesCipher.encrypt(DeviceParams.getKey(0), request);
				encryptRequest = "{\"pv\":18,\"enc_index\":1,\"data\":\"" + encryptRequest + "\"}";
			} catch (Exception e) {
				e.printStackTrace();
				encryptRequest = "";
			}
			return encryptRequest;
		}
 
}
