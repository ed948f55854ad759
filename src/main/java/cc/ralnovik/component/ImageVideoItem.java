/*
 * A RelativeLayout tile that shows either a still image or a video, creating its child views only
 * when needed: a full-size image view, a VideoView, a spinning placeholder icon and a broken-file
 * icon. Images and video preview frames are decoded through MediaUtil at the block size set by
 * setBlockSize, and images are also rotated by mDegree. Preview frames are captured on AsyncTasks
 * and placed into the image view on the UI thread. Playback runs through VideoView listeners that
 * store the prepared MediaPlayer in mMediaPlayer, which pause, resume and isPaused then use. A
 * shared error listener swaps in the broken icon and calls playEnd, and cleanResource recycles the
 * held bitmaps, releases the player and removes every child.
 */
package cc.ralnovik.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;
import cc.ralnovik.data.MediaUtil;

public class ImageVideoItem extends RelativeLayout {
	public final String TAG = getClass().getSimpleName();

	private Context mContext;
	private VideoCallback mCallback;

	/**
	 * Opaque black, applied to the image view when a preview frame cannot be shown.
	 */
	private static final int DEFAULT_BG_COLOR = 0xFF000000;

	private VideoView mVideoView = null;
	/**
	 * Each of these is created on first use and added as a child; null means it is not currently
	 * in the layout.
	 */
	private RalnovikImageView mImageView = null, mRotateIcon = null, mBrokenIcon = null;

	/**
	 * Remembered source; while it is empty, resetVideo does nothing, so playVideo and
	 * playVideoLoop return without building a view.
	 */
	private String mVideoSrc = "";
	/**
	 * Only assigned inside onPrepared callbacks, so it stays null until a video has been prepared;
	 * it is also cleared whenever playVideo drops its VideoView.
	 */
	private MediaPlayer mMediaPlayer;

	private boolean isVideo = false;
	/**
	 * Key passed to MediaUtil for capturing and locating the video preview file; -1 until
	 * setResourceID is called.
	 */
	private int mResourceID = -1;
	private int mDegree = 0;
	/**
	 * Playback offset in milliseconds saved by pause and applied by playVideo's prepared handler
	 * when it is above zero.
	 */
	private int mVideoPosition = 0;
	private String mImageSrc = "";

	/**
	 * Target decode size for images and previews; both stay 0 until setBlockSize is called, so
	 * call it before loading anything.
	 */
	private int mWidth = 0, mHeight = 0;

	private Bitmap mImageBitmap;
	private Bitmap mFirstPreview, mLastPreview;

	public void setBlockSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getBlockWidth() {
		return mWidth;
	}

	public int getBlockHeight() {
		return mHeight;
	}

	public boolean isVideo() {
		return isVideo;
	}

	/**
	 * Only the first call with no existing VideoView takes effect; while a view exists, the new
	 * src is ignored and mVideoSrc is left unchanged.
	 */
	public void setVideo(String src) {
		if (mBrokenIcon != null) {
			removeView(mBrokenIcon);
			mBrokenIcon = null;
			setBackgroundColor(Color.TRANSPARENT);
		}

		if (mVideoView == null) {
			mVideoView = new VideoView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoView.setLayoutParams(params);
			mVideoView.requestLayout();
			mVideoView.setVideoURI(Uri.parse(src));
			mVideoSrc = src;
			isVideo = true;
			mVideoView.setMediaController(null);
			mVideoView.setOnErrorListener(mOnErrorListener);
			addView(mVideoView);
		}
	}

	/**
	 * Rebuilds the VideoView from the remembered source; because setVideo ignores calls while a
	 * view exists, callers null mVideoView before calling this.
	 */
	private void resetVideo() {
		if (mVideoSrc.length() > 0)
			setVideo(mVideoSrc);
	}

	/**
	 * Recycles the bitmap behind the image view's current drawable; any failure is logged rather
	 * than thrown so cleanup can continue.
	 */
	private void cleanImageViewBitmap() {
		if (mImageView == null)
			return;
		try {
			Drawable drawable = mImageView.getDrawable();
			if (drawable instanceof BitmapDrawable)
				((BitmapDrawable) drawable).getBitmap().recycle();
		} catch (Exception e) {
			AppTracker.logException(mContext, TAG, e);
			e.printStackTrace();
		}
	}

	/**
	 * The order matters: the spinner is hidden first, the image view's bitmap is recycled before
	 * the view is detached, then the owned bitmaps and the player are freed. mVideoSrc and
	 * mImageSrc are kept, so showImage or playVideo can rebuild the views later.
	 */
	public void cleanResource() {
		disableRotateIcon();
		if (mImageView != null) {
			cleanImageViewBitmap();
			try {
				mImageView.setImageBitmap(null);
			} catch (Exception e) {
				AppTracker.logException(mContext, TAG, e);
			}
			mImageView.destroyDrawingCache();
			mImageView = null;
		}

		if (mImageBitmap != null) {
			mImageBitmap.recycle();
			mImageBitmap = null;
		}

		if (mFirstPreview != null) {
			mFirstPreview.recycle();
			mFirstPreview = null;
		}
		if (mLastPreview != null) {
			mLastPreview.recycle();
			mLastPreview = null;
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// Nulled before removeAllViews so that a later resetVideo creates a fresh VideoView
		// instead of reusing the detached one.
		mVideoView = null;
		try {
			removeAllViews();
		} catch (Exception e) {
			AppTracker.logException(mContext, TAG, e);
			e.printStackTrace();
		}
		System.gc();
	}

	public ImageVideoItem(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Null or empty paths are ignored and the previous path is kept; if a bitmap is already held,
	 * lazyShowImage keeps showing it, because it decodes only while mImageBitmap is null.
	 */
	public void setImage(String imageUrl) {
		if(!TextUtils.isEmpty(imageUrl)) {
			mImageSrc = imageUrl;
		}
	}

	public void showImage() {
		lazyShowImage();
	}

	/**
	 * Runs entirely on the caller's thread, including the decode and the short sleeps. Example: if
	 * the first getImage returns null and the second succeeds, the image is decoded twice with 20
	 * ms of sleep in total, and then it is set on the view.
	 */
	public void lazyShowImage(){
		if (mBrokenIcon != null) {
			removeView(mBrokenIcon);
			mBrokenIcon = null;
			setBackgroundColor(Color.TRANSPARENT);
		}

		if (mImageView == null) {
			mImageView = new RalnovikImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImageView.setLayoutParams(params);
			addView(mImageView);

		}

		// Caps setImageBitmap attempts at two; setting it to 0 ends the loop once the view reports
		// a drawable.
		int set_image_ct = 2;
		int cacheRetryCount = 2;

		// Decoding may fail transiently, so retry a couple of times
		while (cacheRetryCount > 0 && mImageBitmap == null) {
			mImageBitmap = MediaUtil.getImage(mContext, mImageSrc, mDegree, mWidth, mHeight);
			Log.d(TAG, "retry:" + cacheRetryCount + ", path:" + mImageSrc);
			cacheRetryCount--;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Log.d(TAG, e.getMessage());
				AppTracker.logException(mContext, TAG, e);
			}
		}

		// The loop only runs while the view has no drawable, so an image view that already shows
		// something is left alone.
		if (mImageView != null && mImageBitmap != null && !mImageBitmap.isRecycled())
			while (set_image_ct > 0 && mImageView.getDrawable() == null)
				try {
					mImageView.setImageBitmap(mImageBitmap);
					mImageView.invalidate();
					invalidate();
					if(mImageView.getDrawable() != null)
						set_image_ct = 0;
					else {
						set_image_ct--;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Log.d(TAG, e.getMessage());
							AppTracker.logException(mContext, TAG, e);
						}
					}
				} catch (Exception e) {
					set_image_ct--;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						AppTracker.logException(mContext, TAG, e1);
					}
					Log.d(TAG, e.getMessage());
					AppTracker.logException(mContext, TAG, e);
				}
	}

	/**
	 * Creates the spinner once, then shrinks the image view to wrap its content with the spinner
	 * background, so that the spinner sits centred on a small backdrop instead of a full-size
	 * image.
	 */
	private void enableRotateIcon() {
		if (mRotateIcon == null) {
			mRotateIcon = new RalnovikImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRotateIcon.setLayoutParams(params);
			mRotateIcon.setImageResource(R.drawable.rotate_logo);
			addView(mRotateIcon);
		}

		if (mImageView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImageView.setLayoutParams(params);
			mImageView.setImageResource(R.drawable.rotate_logo_bg);
		}

		if (mRotateIcon != null) {
			// Any earlier animation is cancelled and cleared so repeated calls restart a single
			// rotation instead of stacking them.
			if (mRotateIcon.getAnimation() != null)
				mRotateIcon.getAnimation().cancel();
			mRotateIcon.clearAnimation();
			mRotateIcon.setVisibility(View.VISIBLE);
			// Spins about the icon's own centre, one full turn per 1000 ms, forever.
			Animation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setDuration(1000);
			rotation.setInterpolator(new AccelerateDecelerateInterpolator());

			mRotateIcon.setAnimation(rotation);
			rotation.startNow();
			mRotateIcon.bringToFront();
			invalidate();
		}

	}

	/**
	 * Hides the spinner without removing it and gives the image view full-size params again,
	 * undoing enableRotateIcon's layout; the image view keeps whatever drawable it had.
	 */
	private void disableRotateIcon() {
		if (mRotateIcon != null) {
			mRotateIcon.setVisibility(GONE);
			invalidate();
		}
		if (mImageView != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImageView.setLayoutParams(params);
		}
	}

	/**
	 * Drops the old first-frame bitmap so the task decodes a new one; nothing happens unless a
	 * VideoView exists.
	 */
	public void setFirstFramePreview() {
		disableRotateIcon();
		if (mFirstPreview != null) {
			mFirstPreview.recycle();
			mFirstPreview = null;
		}

		if (mVideoView != null) {
			new AsyncSetFirstFrame().execute();
		}
	}

	/**
	 * Same as the first-frame path, but the result is prepared hidden for showLastFramePreview.
	 */
	public void setLastFramePreview() {
		disableRotateIcon();
		if (mLastPreview != null) {
			mLastPreview.recycle();
			mLastPreview = null;
		}

		if (mVideoView != null) {
			new AsyncSetLastFrame().execute();
		}

	}

	/**
	 * Raises the image view that AsyncSetLastFrame left invisible; if the last frame has not been
	 * decoded yet, the spinner is shown in its place.
	 */
	public void showLastFramePreview() {

		if (mImageView != null) {
			mImageView.bringToFront();
			mImageView.setVisibility(VISIBLE);
			invalidate();
			if (mLastPreview == null)
				enableRotateIcon();
		}
	}

	/**
	 * Returns -1 when no VideoView exists, which callers can tell apart from a real duration.
	 */
	public int getVideoDuration() {
		if (mVideoView == null)
			return -1;
		return mVideoView.getDuration();
	}
	public int getVideoCurrentPosition() {
		if (mVideoView == null)
			return -1;
		return mVideoView.getCurrentPosition();
	}
	public boolean isPlaying(){
		if (mVideoView!=null)
			return mVideoView.isPlaying();
		return false;
	}
	/**
	 * Returns false before a player has been prepared or after playVideo's completion has cleared
	 * it, not just while playing.
	 */
	public boolean isPaused() {
		if (mVideoView != null && mMediaPlayer != null)
			return !mMediaPlayer.isPlaying();
		return false;
	}
	public void setVideoPlayCallback(VideoCallback videoCallback) {
		mCallback = videoCallback;
	}

	/**
	 * Adds the icon only once and dims the whole tile with translucent black; setVideo and
	 * lazyShowImage remove it and restore transparency.
	 */
	public void setBrockenIcon() {
		if (mBrokenIcon == null) {
			mBrokenIcon = new RalnovikImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mBrokenIcon.setLayoutParams(params);
			mBrokenIcon.setImageResource(R.drawable.file_broken);
			addView(mBrokenIcon);
			setBackgroundColor(0x55000000);
		}
	}

	public void setResourceID(int resourceID) {
		mResourceID = resourceID;
	}
	public int getResourceID(){
		return mResourceID;
	}
	public void setDegree(int degree){
		mDegree = degree;
	}
	public int getDegree(){
		return mDegree;
	}

	/**
	 * The position is saved only while playing, so a second pause in a row keeps the earlier saved
	 * position.
	 */
	public void pause() {
		if (mVideoView != null && isPlaying())
			mVideoPosition = mVideoView.getCurrentPosition();
		if (mMediaPlayer != null)
			mMediaPlayer.pause();
	}
	/**
	 * An existing player is started directly and its own position is kept, so the saved offset is
	 * cleared. With no player yet, mVideoPosition stays for playVideo to seek to.
	 */
	public void resume() {
		if (mVideoView != null) {
			mVideoView.invalidate();
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setOnErrorListener(mOnErrorListener);
		}
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				AppTracker.logException(mContext, TAG, e);
				e.printStackTrace();
			} catch (Exception e) {
				AppTracker.logException(mContext, TAG, e);
			}
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mVideoView.requestFocus();
					mMediaPlayer.start();
				}
			});
			mVideoPosition = 0;
		}
	}

	/**
	 * Captures the preview file on a background thread and decodes it at block size. onPostExecute
	 * then replaces the image view with a fresh one and shows the frame above the video.
	 */
	class AsyncSetFirstFrame extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (mFirstPreview == null) {
					MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
					mFirstPreview = MediaUtil.getImage(MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
				}
			} catch (Exception e) {
				AppTracker.logException(mContext, TAG, e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no context the bitmap cannot be shown, so it is recycled instead.
			if (mContext == null) {
				if (mFirstPreview != null) {
					mFirstPreview.recycle();
					mFirstPreview = null;
				}
				return;
			}
			// The old view is removed so the frame goes into a new full-size view, discarding any
			// wrap-content params and the spinner background left by enableRotateIcon.
			if (mImageView != null) {
				removeView(mImageView);
				mImageView = null;
			}
			if (mImageView == null) {
				mImageView = new RalnovikImageView(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mImageView.setLayoutParams(params);
				addView(mImageView);
			}

			// When the background decode produced nothing usable, capture and decode are tried
			// once more on the UI thread. Any exception falls back to a black background with the
			// spinner running.
			if (mFirstPreview != null && !mFirstPreview.isRecycled())
				try {
					mImageView.setBackgroundColor(Color.TRANSPARENT);
					mImageView.setImageBitmap(mFirstPreview);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.bringToFront();
					invalidate();
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
					mFirstPreview = null;
					mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.bringToFront();
					enableRotateIcon();
					e.printStackTrace();
				}
			else
				try {
					mFirstPreview = null;
					MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
					mFirstPreview = MediaUtil.getImage(MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
					mImageView.setBackgroundColor(Color.TRANSPARENT);
					mImageView.setImageBitmap(mFirstPreview);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.bringToFront();
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
					mFirstPreview = null;
					mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.bringToFront();
					enableRotateIcon();
					e.printStackTrace();
				}
			invalidate();
		}
	}

	/**
	 * Unlike the first-frame task, this one reuses an existing image view. It always leaves the
	 * view INVISIBLE so showLastFramePreview can reveal it later.
	 */
	class AsyncSetLastFrame extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (mLastPreview == null) {
					MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
					mLastPreview = MediaUtil.getImage(MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
				}
			} catch (Exception e) {
				AppTracker.logException(mContext, TAG, e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mContext == null) {
				if (mLastPreview != null) {
					mLastPreview.recycle();
					mLastPreview = null;
				}
				return;
			}
			if (mImageView == null) {
				mImageView = new RalnovikImageView(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mImageView.setLayoutParams(params);
				addView(mImageView);
			}
			if (mLastPreview != null && !mLastPreview.isRecycled())
				try {
					mImageView.setImageBitmap(mLastPreview);
					mImageView.setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
					mLastPreview = null;
					mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
					e.printStackTrace();
				}
			else {
				// Retries the capture and decode on the UI thread; on failure the view gets the
				// black background but no spinner.
				mLastPreview = null;
				try {
					MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
					mLastPreview = MediaUtil.getImage(MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
					mImageView.setImageBitmap(mLastPreview);
					mImageView.setBackgroundColor(Color.TRANSPARENT);
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
					mLastPreview = null;
					mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
					e.printStackTrace();
				}
			}
			// Hidden even when the frame was set successfully, so it stays out of sight until
			// showLastFramePreview is called.
			mImageView.setVisibility(View.INVISIBLE);
			invalidate();
		}
	}

	/**
	 * Rebuilds the view if it was dropped and returns if there is no source. Prepared playback
	 * stores the player and sets it looping.
	 */
	public void playVideoLoop() {
		if (mVideoView == null) {
			resetVideo();
		}
		if (mVideoView == null)
			return;
		mVideoView.requestFocus();
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					mMediaPlayer = mp;
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
					mVideoView.start();
					mVideoView.requestFocus();
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				System.gc();
				mp.setDisplay(null);
				mp.reset();
				mp.setDisplay(mVideoView.getHolder());
				mVideoView.setVideoURI(Uri.parse(mVideoSrc));
				mVideoView.requestFocus();
				mVideoView.start();
			}
		});
	}

	/**
	 * Always discards the current VideoView and builds a new one from mVideoSrc, so each call goes
	 * through a fresh prepare. If no source has been set, nothing plays.
	 */
	public void playVideo(final Activity activity) {
		disableRotateIcon();
		if (mVideoView != null) {
			removeView(mVideoView);
			mVideoView = null;
			// The player belonged to the discarded view, so it is cleared with it.
			mMediaPlayer = null;
		}
		if (mVideoView == null) {
			resetVideo();
		}
		if (mVideoView == null)
			return;
		mVideoView.setOnErrorListener(mOnErrorListener);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				// The prepared handler is moved onto the activity's UI thread because it changes
				// views: it hides any visible preview and spinner before starting playback.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						mVideoView.requestFocus();
						mVideoView.bringToFront();
						mMediaPlayer = mp;
						if (mImageView != null && mImageView.getVisibility() == View.VISIBLE) {
							mImageView.setVisibility(View.GONE);
							disableRotateIcon();
						}
						invalidate();
						mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								return false;
							}
						});
						// Example: pause at 12000 ms stores 12000; the next playVideo seeks there
						// before starting. A resume with a live player resets it to 0, so playback
						// would start from the beginning.
						if (mVideoPosition > 0) {
							mMediaPlayer.seekTo(mVideoPosition);
						}
						mMediaPlayer.start();
						mVideoView.start();
						mVideoView.requestFocus();
					}
				});
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCallback != null)
					mCallback.playEnd();
				removeView(mVideoView);
				mVideoView = null;
				mMediaPlayer = null;
				System.gc();
			}
		});
		setDrawingCacheEnabled(false);
	}

	/**
	 * Shared by every VideoView and player here. Returning true marks the error as handled, so
	 * MediaPlayer does not go on to call the completion listener and VideoView shows no error
	 * dialog of its own.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			AppTracker.logDebug(mContext, TAG, "Video onError, what:" + what + ", extra:" + extra);
			setBrockenIcon();
			if (mCallback != null)
				mCallback.playEnd();
			return true;
		}
	};

	/**
	 * Background version of the image decode: it decodes only if no bitmap is held, and sets it
	 * only when an image view already exists, without creating one.
	 */
	class AsyncGetBitmap extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (mImageBitmap == null)
			{
				mImageBitmap = MediaUtil.getImage(mContext, mImageSrc, mDegree, mWidth, mHeight);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mImageView != null && mImageBitmap != null && !mImageBitmap.isRecycled())
			{
				try {
					mImageView.setImageBitmap(mImageBitmap);
					invalidate();
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
				}
			}
		}
	}

	/**
	 * Polls every 10 ms on a background thread until both RalnovikUtils flags are clear, then runs
	 * lazyShowImage on the UI thread, where the decode itself then happens.
	 */
	class AsyncShowImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Wait until cache sync and image setting are finished
			while (RalnovikUtils.isSyncCache() || RalnovikUtils.isSetImage()) {
				Log.d(TAG, "showImage wait");
				RalnovikUtils.sleep(10);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			lazyShowImage();
		}
	}

}
