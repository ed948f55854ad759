/*
 * Loads image files into bitmaps held under a pixel budget, with optional rotation, and writes
 * bitmaps back to files as WebP or JPEG. It also builds file paths for images, videos and video
 * previews by id, picking the folder from the current mode, and manages one screenshot file under
 * the data path. Both shorter getImage overloads call the five-argument one, which opens the file
 * twice: first to read only its bounds, then to decode. captureVideoPreview makes a thumbnail only
 * when no preview file exists yet and writes it through saveView.
 */
package cc.ralnovik.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.OnlineModeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil
{
  public static final String TAG = "MediaUtil";

  public final static String WEBP = ".webp";
  public final static String MP4 = ".mp4";
  public final static String JPEG = ".jpeg";
  public final static String SCREENSHOT_FILE = "screenshot" + JPEG;
  public static final String PREVIEW = "_preview";
  public final static String RESOURCE_ORIGINAL = "original";
  public final static String RESOURCE_THUMB = "thumb";
  public final static String RESOURCE_MEDIUM = "medium";

  /**
   * Options that decode at 1/scale of each side through inSampleSize, e.g. scale 2 turns 4000x3000
   * into 2000x1500.
   */
  private static BitmapFactory.Options getBitmapOptions(int scale)
  {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      opts.inSampleSize = scale;

      return opts;
  }

  public static Bitmap getImage(String path)
  {
      // Zero for both limits makes the full overload use the screen area as its pixel budget.
      return getImage(path, 0, 0);
  }
  
  public static Bitmap getImage(String path, int maxLength, int maxScreenshotMP)
  {
	  // Passes no context and no rotation.
	  return getImage(null, path, 0, maxLength, maxScreenshotMP);
  }
  
  public static Bitmap getImage(Context context, String path, int degree, int maxLength, int maxScreenshotMP)
  {
      File f = new File(path);
      Bitmap scaledBitmap = null;
      Bitmap bitmap = null;
      FileInputStream is = null;

      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = RalnovikUtils.BITMAP_TYPE;
     
      try 
      {
    	// maximum pixel count of the output image
    	int orgMaxLength = 0;
    	// The budget is a pixel count, e.g. 1920x1080 gives 2,073,600 pixels.
    	if(maxLength == 0 && maxScreenshotMP == 0)
    		orgMaxLength =  LayoutData.mScreenWidth * LayoutData.mScreenHeight;
    	else
    		orgMaxLength =  maxLength * maxScreenshotMP;
          
        is = new FileInputStream(f);

        //First decode with inJustDecodeBounds=true to check dimensions
        int sampleSize = 1;          
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; the stream
        // it reads is spent, so it is closed and reopened below.
        opts = getBitmapOptions(sampleSize);
        opts.inJustDecodeBounds = true;    	  
        BitmapFactory.decodeStream(new FlushedInputStream(is), null, opts);
        is.close();
          
        //control the output image length
  		for(sampleSize = 1;;) 
  		{   	  		        
			// Raises sampleSize until the sampled area fits the budget, up to 11. Example:
			// 4000x3000 is 12,000,000 pixels against 2,073,600: 1 gives 12M, 2 gives 3M, 3 gives
			// 1.33M, so the loop stops at 3.
			if(opts.outWidth * opts.outHeight * (1 / Math.pow(sampleSize, 2)) > orgMaxLength) 
			{
				++sampleSize;
				if(sampleSize <= 10)
				{
					continue;
				}		
			}
			  
			is = new FileInputStream(f); 
			break;
		}
		  
		if(sampleSize > 1)
		{
	        // Stepping back one size keeps the decoded image at or above the budget, so the
	        // scaling below only shrinks; in the example above it decodes at 2, giving 2000x1500.
	        sampleSize--;
	        opts = getBitmapOptions(sampleSize);
	        bitmap = BitmapFactory.decodeStream(new FlushedInputStream(
	                  is), null, opts);
	        if(bitmap == null)
	        {         
	          Log.d(TAG,"BitmapFactory.decodeStream return null");
	          return null;
	        }
	        
	        // sQrt is the height whose width at the same aspect ratio gives an area equal to the
	        // budget: for 4:3 and 2,073,600 it is about 1247, and the width becomes 1662.
	        double sQrt = Math.sqrt(orgMaxLength / ((double)bitmap.getWidth() / bitmap.getHeight()));	        
	        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(sQrt / bitmap.getHeight() * bitmap.getWidth()),
	      		  (int)sQrt, true);
	        // The intermediate decode is freed once the scaled copy exists, and the scaled copy
	        // takes its place as the result.
	        bitmap.recycle();	        
	        System.gc();
	        bitmap = scaledBitmap;
		}
		else // no downsampling needed, decode at full size
		{
	        // Reached when the first bounds check already fits, so the image is decoded at full
	        // size with no scaling.
	        opts = getBitmapOptions(1);
	        bitmap = BitmapFactory.decodeStream(is, null, opts);
		}
          
		if(degree != 0)
		{
			Matrix m = new Matrix();
			m.postRotate(degree);
			// Rotates about the origin; createBitmap sizes the result to the rotated bounds, so 90
			// degrees swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
      }
      catch ( OutOfMemoryError e ){    	    		  
		  // The result is whatever bitmap was last assigned: null if decoding failed, or the
		  // unrotated image if rotation ran out of memory.
		  e.printStackTrace();
		  System.gc();
		  System.runFinalization();
      }catch ( FileNotFoundException e )
      {    	  
    	  AppTracker.logException(context, TAG, e);
    	  // A missing file also resets the playing state through
    	  // OnlineModeActivity.resetIsPlaying(false).
    	  OnlineModeActivity.resetIsPlaying(false);
    	  e.printStackTrace();
      }catch ( Exception e ) {
    	  AppTracker.logException(context, TAG, e);
    	  e.printStackTrace();
      } finally
      {
          // Closes the second stream, opened in the loop above.
          if(is != null)
          {
              try
              {
                  is.close();
              }
              catch ( IOException e )
              {
                  e.printStackTrace();
              }
          }
      }

      return bitmap;
  }

  public static String saveView(Bitmap src, String folder, String fileName)
  {
  String retPicPath = "" ;

  try {
	if(src != null){
		// folder is joined to fileName with no separator added, so it must already end with one; a
		// null src writes nothing.
		FileOutputStream out = new FileOutputStream(folder + fileName);
		src.compress(Bitmap.CompressFormat.WEBP, 95, out);
		out.close();
	}
  }
  catch(IOException e){
	  e.printStackTrace();

  }
  return retPicPath;
  }

  // the path is from RalnovikUtils.getDataPath()
  public static String saveScreenshot(Bitmap src)
  {
      String retPicPath = "";

      try
      {
          Bitmap scaledBitmap = null;

          if (src != null){
              // Scale 3 shrinks each side to a third, e.g. 1080x1920 becomes 360x640.
              scaledBitmap = getResizedBitmap(src, 3);
              FileOutputStream out = new FileOutputStream(RalnovikUtils.getDataPath() + SCREENSHOT_FILE);
              scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
              out.close();
              // The path is returned only if the file exists after writing; a null src or an
              // IOException leaves the result empty.
              if(new File(RalnovikUtils.getDataPath() + SCREENSHOT_FILE).exists())
                  retPicPath = RalnovikUtils.getDataPath() + SCREENSHOT_FILE;
          }
      }
      catch ( IOException e )
      {
          e.printStackTrace();
      }
      return retPicPath;
  }

  /**
   * Integer division by scale; a scale of zero or less keeps the original size.
   */
  private static Bitmap getResizedBitmap(Bitmap src, int scale)
  {
      int w = src.getWidth();
      int h = src.getHeight();
      if (scale > 0){
          w = w/scale;
          h = h/scale;
      }
          
      return Bitmap.createScaledBitmap(src, w, h, true);
  }

  public static String getScreenshot()
  {
      // Builds the path only; the file may not exist.
      return RalnovikUtils.getDataPath() + SCREENSHOT_FILE;
  }

  public static void deleteScreenshot()
  {
	try {
		File file = new File(RalnovikUtils.getDataPath() + SCREENSHOT_FILE);
		if(file.exists())
			file.delete();
	} catch (Exception e) {
		e.printStackTrace();
	}   
  }

  public static String getImagePathById(int id, String resourceType){
      if(RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.NET )
      {
          // In NET mode, id 42 with "thumb" gives "42_thumb.webp" under the data path; otherwise
          // resourceType is ignored and the name ends in ".JPG".
          return RalnovikUtils.getDataPath() + id +"_" + resourceType + WEBP;
      }
      else
          return RalnovikUtils.getLocalDataPath() + id + ".JPG" ;
  }
  
  public static String getVideoPathById(int id){
      if(RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.NET )
          return RalnovikUtils.getDataPath() + id + MP4;
      else
          return RalnovikUtils.getLocalDataPath() + id + MP4;
  }

  public static String getVideoPreviewPathById(int id){
          // Always under the data path whatever the mode, and the same name that
          // captureVideoPreview writes.
          return RalnovikUtils.getDataPath() + String.valueOf(id) + PREVIEW + WEBP;
  }
  
  /**
   * Synchronized so that two callers cannot both build and write the same preview. Returns false
   * only when thumbnail extraction throws; an existing file or a null thumbnail still gives true.
   */
  public static synchronized boolean captureVideoPreview(String resourceVideoName, int resourceID){
      String saveFilePath = null;
      boolean bCapture = true;
      
      saveFilePath = RalnovikUtils.getDataPath() + String.valueOf(resourceID) + PREVIEW + WEBP;
      if(!new File(saveFilePath).exists())
      {
    	  Bitmap bmp = null;
    	  try {
    		  bmp = ThumbnailUtils.createVideoThumbnail(resourceVideoName,Thumbnails.MINI_KIND);
    	  } catch (Exception e) {
			  	e.printStackTrace();
			  	return false;
		  }		  
          if(bmp != null)
          {
              saveView(bmp, RalnovikUtils.getDataPath(), String.valueOf(resourceID) + PREVIEW + WEBP);
              bmp.recycle();
          }
      }
      
      return bCapture;
  }


  public static void deleteResource(String fullPath){
      File file = new File(fullPath);
      // The result of delete is ignored, so a missing file goes unreported.
      file.delete();
  }

  public static Bitmap getResizedBitmap(Bitmap input, int width, int height)
  {
	  int currWidth = input.getWidth();
	  int currHeight = input.getHeight();
	  float scaleWidth = (float)width / currWidth;
	  float scaleHeight =(float)height / currHeight;
	  float scale = 0;
	  
	  // Find the short edge, and use it as the scale factor
	  if (scaleWidth < scaleHeight) 
		  scale = scaleWidth;
	  else
		  scale = scaleHeight;
	  
	  Matrix matrix = new Matrix();
	  matrix.postScale(scale, scale);
      
	  Bitmap retBMP = null;
	  // A recycled input gives null instead of a bitmap.
	  if(!input.isRecycled())
		  retBMP = Bitmap.createBitmap(input, 0, 0, currWidth, currHeight, matrix, false);
		  
	  return retBMP;
  }
  
  public static Bitmap getRoundedCornerImage(Bitmap src){
	  Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(output);	 
	  
	  final int color = 0xff424242;
	  final Paint paint = new Paint();
	  final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
	  final RectF rectF = new RectF(rect);
	  final float roundPx = 6;

	  paint.setAntiAlias(true);	 
	  canvas.drawARGB(0, 0, 0, 0);	 
	  paint.setColor(color);	 
	  // The opaque rounded rectangle with a 6 px radius is a mask; only its alpha matters, not its
	  // grey color.
	  canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	  // SRC_IN keeps source pixels only where the mask is drawn, so the corners stay transparent
	  // in the ARGB_8888 output.
	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));	 
	  canvas.drawBitmap(src, rect, rect, paint);

	  return output;
	}
}
