/*
 * Adds a download string, via getter and setter, to ChangeLogData's fields.
 */
package cc.ralnovik.data;

public class HotfixData extends ChangeLogData {
	private String mDownload = "";

	public String getDownload() {
		return mDownload;
	}

	public void setDownload(final String data) {
		this.mDownload = data;
	}
}
