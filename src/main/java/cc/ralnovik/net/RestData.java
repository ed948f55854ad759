/*
 * Carries one REST response as a status code and body text; the code starts at -1 and the body as
 * empty until set.
 */
package cc.ralnovik.net;

public class RestData {

	private int mStatusCode;
	private String mContent;
	
	public RestData() {
		mContent = "";
		mStatusCode = -1;
	}

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public void setContent(String content) {
		mContent = content;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}

	public String getContent() {
		return mContent;
	}
	
}
