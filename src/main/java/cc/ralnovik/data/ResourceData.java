/*
 * Holds one resource's id, three URL variants (original, thumb, medium), content type, file size
 * and a completion flag. The constructor fills every field through init. Afterwards only the URLs,
 * the type and the flag can change, so the id and size stay as they were first given.
 */
package cc.ralnovik.data;

public class ResourceData 
{
	private static final String  TYPE_VIDEO = "video/mp4";
	private static final String  TYPE_IMAGE = "image";
	private static final String  EMPTY_STRING = "";
	private int  mId;
	private String mOriginal;
	private String mThumb;
	private String mMedium;
	private String mType;
	private int mFileSize;
	private boolean mIsCompleted;
	
	public ResourceData(int resourceID, String originalURL, String thumbURL,
						String mediumURL, String contentType, int fileSize){		
		init(resourceID, originalURL, thumbURL, mediumURL, contentType, fileSize);
	}
	
	private void init(
			int resourceID, String originalURL,String thumbURL,
			String mediumURL,String contentType,int fileSize)
	{		
		mId = resourceID;
		mOriginal = originalURL;
		mThumb = thumbURL;
		mMedium = mediumURL;
		mType = contentType;
		mFileSize = fileSize;		
		// Each new instance starts as not completed, and only setComplete changes that afterwards.
		mIsCompleted = false;		
	}
	
	public void setOriginal(String originalURL){
		mOriginal = originalURL;
	}
	
	public void setThumb(String thumbURL){
		mThumb = thumbURL;
	}
	
	public void setMedium(String mediumURL){
		mMedium = mediumURL;
	}
	
	public void setType(String contentType){
		mType = contentType;
	}
	
	/**
	 * Returns the id given at construction; there is no setter, so it never changes.
	 */
	public int getReourceID() {
		return mId;
	}

	public String getOriginal() {
		return mOriginal;
	}

	public String getThumb() {
		return mThumb;
	}

	public String getMedium() {
		return mMedium;
	}
	
	public String getContentType() {
		return mType;
	}

	public int getFileSize() {
		return mFileSize;
	}
	
	/**
	 * Callers mark the resource done or not done here; the value is read back through isCompleted.
	 */
	public void setComplete(boolean isCompleted){
		mIsCompleted = isCompleted;
	}
	
	public boolean isCompleted(){
		return mIsCompleted;
	}
}
