package cc.ralnovik.data;

public class ChangeLogData {
	private String mVersion = "";
	private String mDescription = "";

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(final String version) {
		this.mVersion = version;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(final String description) {
		this.mDescription = description;
	}
}
