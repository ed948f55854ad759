/*
 * Describes one downloadable plugin file by URL, relative path, expected byte size and version.
 * Whether it exists locally is checked through FileManager, using the path and size together.
 */
package cc.ralnovik.data;

import android.text.TextUtils;

import com.ralnovik.FileManager;

import java.io.File;

public class WebPluginFile {

	private String mPath = "";
	private long mFileSize = 0;
	private long mVersion = 0;
	private String mUrl = "";
	
	public WebPluginFile(String url, String path, long size, long version) {
		mUrl = url;
		mPath = path;
		mFileSize = size;
		mVersion = version;		
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public long getmFileSize() {
		return mFileSize;
	}
	
	public long getVersion() {
		return mVersion;
	}
	
	public boolean isFileExist() {
		return FileManager.checkPluginFileExist(mPath, mFileSize);
	}
	
	public boolean isRootFile() {
		
		if (TextUtils.isEmpty(mPath)) {
			return false;			
		} else  {
					// The path counts as root when no separator appears after its first character.
					// With "/" as the separator, "index.html" gives -1 (root), "/a" gives 0 (root)
					// and "js/app.js" gives 2 (not root).
					return mPath.indexOf(File.separator) > 0 ? false : true;
		}
	}
}
