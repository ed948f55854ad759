// Stand-in for the iFlytek speech engine (com.iflytek.cloud.InitListener).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
