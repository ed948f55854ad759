/*
 * Groups a plugin's version, main entry name and array of WebPluginFile entries. The array
 * reference is stored and returned as passed.
 */
package cc.ralnovik.data;

public class WebPluginJson {

	private long mVersion = 0;
	private String mMain = "";
	private WebPluginFile[] mFiles;
	
	public WebPluginJson(long version, String main, WebPluginFile[] files) {
		mVersion = version;
		mMain = main;
		mFiles = files;
	}
	
	public WebPluginFile[] getFiles() {
		return mFiles;
	}
	
	public long getVersion() {
		return mVersion;
	}
	
	public String getMain() {
		return mMain;
	}
}
