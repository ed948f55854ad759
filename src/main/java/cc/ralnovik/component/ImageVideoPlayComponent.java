/*
 * Plays a sequence of images and mp4 videos, either in a ViewFlipper advanced by a one-second
 * timer or in a self-switching RalnovikViewPager. The pager is used only when all items are
 * images, there are at least two, none is rotated, the transition is "slide_from_right" and
 * RalnovikUtils.isScreenSupportTouch reports true. initView must run first to create both
 * containers. setResourceID then builds one ImageVideoItem per resource and attaches exactly one
 * container, and play starts cycling. pause and resume only set mStatus, which the timer tick
 * reads; stop and cleanResources cancel the timer. Items whose data is missing or incomplete are
 * kept so reload can fill them in later.
 */
package cc.ralnovik.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.MediaUtil;
import cc.ralnovik.data.ResourceData;

import com.ralnovik.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageVideoPlayComponent extends BaseComponent {

	private ViewFlipper mViewFlipper;
	private RalnovikViewPager mViewPager;
	private Timer mPlayTimer;
	private Activity mActivity;
	/**
	 * Index of the flipper child on screen; it wraps modulo the child count.
	 */
	private int mIndex;
	private ImageVideoItem mCurrentItem;
	/**
	 * Milliseconds counted since the last flip, compared with mViewAnimationSpeed; -1 means the
	 * transition wait is over and counting has stopped.
	 */
	private int mAnimationTime = 0;
	/**
	 * Milliseconds the current item has been shown; -1 while the transition wait runs. A flip
	 * happens once it reaches mInterval * 1000.
	 */
	private int mFlipperDuration = 0;
	/**
	 * Seconds each item stays on screen.
	 */
	private int mInterval = 5;
	private List<File> mFileList;
	private int[] mResourceIDArray;

	/**
	 * Items shown with the broken icon because their resource was missing or incomplete; reload
	 * drains this list.
	 */
	private List<ImageVideoItem> mIncompleteImageList;

	/**
	 * PAUSE and RESUME are handled by the timer tick, which turns RESUME back into PLAY after one
	 * tick.
	 */
	enum Status {
		PAUSE, PLAY, STOP, RESUME
	};

	private Status mStatus = Status.STOP;

	private boolean mSwitchToViewPager = false;
	private String mTransition = "slide_from_right";
	/**
	 * Milliseconds to wait after a flip before a video starts and the display time starts
	 * counting.
	 */
	private int mViewAnimationSpeed = 0;
	private BaseComponentAdapter mBaseAdapter;
	private int mWidth = 0; // component width
	private int mHeight = 0; // component height

	public ImageVideoPlayComponent(Context context) {
		super(context);
		this.mContext = context;
	}

	public ImageVideoPlayComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ImageVideoPlayComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Set Local File path
	 */
	public void setLocalFilePath(String path, Context context) {
		// Needs initView first, because items go straight into mViewFlipper. The ".mp4" suffix
		// test is case-sensitive; any other file is treated as an image.
		mFileList = FileManager.getFiles(new File(path));

		for (int i = 0; i < mFileList.size(); i++) {
			ImageVideoItem mItem = new ImageVideoItem(context);
			if (mFileList.get(i).getName().endsWith(".mp4"))
				mItem.setVideo(mFileList.get(i).getAbsolutePath());
			else
				mItem.setImage(mFileList.get(i).getAbsolutePath());
			mViewFlipper.addView(mItem);
		}
	}

	public void setNetworkFilePath(int[] resourceIDs, int[] degreeArray, Context context) {
		mIncompleteImageList = new ArrayList<ImageVideoItem>();
		// the view pager is only used when no resource is a video
		boolean isImageOnly = true;
		ArrayList<ResourceData> mResourceDatas = new ArrayList<ResourceData>();
		Log.d("LockDebug", "setNetworkFilePath");
		for (int i = 0; i < resourceIDs.length; i++) {
			int waitCount = 0;
			// Waits up to 50 times 10 ms while the cache is syncing, then reads the resource
			// anyway.
			while (RalnovikUtils.isSyncCache() && waitCount < 50) {
				waitCount++;
				Log.d("LockDebug", "getResource Lock");
				RalnovikUtils.sleep(10);
			}
			ResourceData mImageVideoResourceData = DataManager.sDataCurrent.mResources.get(resourceIDs[i]);
			mResourceDatas.add(mImageVideoResourceData);
			ImageVideoItem mItem = new ImageVideoItem(context);
			mItem.setResourceID(resourceIDs[i]);
			// A rotation is applied only when degreeArray has an entry at this index.
			if (degreeArray != null && degreeArray.length > i) {
				mItem.setDegree(degreeArray[i]);
			}
			// In LOCAL mode a null resource leaves the item blank and it is not queued for reload.
			if (RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.LOCAL) {
				if (mImageVideoResourceData != null) {
					// Any content type containing "image" is shown as an image, but only exactly
					// "video/mp4" counts as a video. Any other type leaves the item empty.
					if (mImageVideoResourceData.getContentType().contains("image")) {
						mItem.setImage(MediaUtil.getImagePathById(resourceIDs[i], "original"));
					} else if (mImageVideoResourceData.getContentType().equals("video/mp4")) {
						mItem.setVideo(MediaUtil.getVideoPathById(resourceIDs[i]));
						isImageOnly = false;
					}
				}
			} else {
				// A missing or incomplete resource shows the broken icon and is queued so reload
				// can replace it.
				if (mImageVideoResourceData == null) {
					if (!mIncompleteImageList.contains(mItem))
						mIncompleteImageList.add(mItem);
					mItem.setBrockenIcon();
				} else if (mImageVideoResourceData.isCompleted()) {
					if (mIncompleteImageList.contains(mItem))
						mIncompleteImageList.remove(mItem);

					Log.d("LockDebug", "getContentType : " + mImageVideoResourceData.getContentType());

					if (mImageVideoResourceData.getContentType().contains("image")) {
						Log.d("LockDebug", "setImage");
						mItem.setImage(MediaUtil.getImagePathById(resourceIDs[i], "original"));
					} else if (mImageVideoResourceData.getContentType().equals("video/mp4")) {
						mItem.setVideo(MediaUtil.getVideoPathById(resourceIDs[i]));
						isImageOnly = false;
					}
				} else {
					if (!mIncompleteImageList.contains(mItem))
						mIncompleteImageList.add(mItem);
					mItem.setBrockenIcon();
				}
			}
			// Every item is added to the flipper even when the pager ends up being used.
			mViewFlipper.addView(mItem);
		}
		boolean isRotate = false;
		if (degreeArray != null) {
			for (int i = 0; i < degreeArray.length; i++) {
				if (degreeArray[i] != 0) {
					isRotate = true;
					break;
				}
			}
		}
		// For example, three unrotated images with the default transition on a touch screen use
		// the pager, while one video among them keeps the flipper. isSupportScroll also clears
		// mSwitchToViewPager for other transitions.
		if (mViewPager != null && isImageOnly && mResourceDatas.size() > 1 && !isRotate && isSupportScroll()
				&& RalnovikUtils.isScreenSupportTouch(context)) {
			mSwitchToViewPager = true;
			mBaseAdapter = new BaseComponentAdapter(mResourceDatas, degreeArray, mWidth, mHeight);
			mViewPager.setAdapter(mBaseAdapter);
			mViewPager.setCurrentItem(1, false);
			mViewPager.pageSwitcher(RalnovikViewPager.VIEWPAGER_SWITCH_PERIOD_SECOND);
		}
	}

	/**
	 * Releases queued items and every child of both containers, then cancels the timer. Clearing
	 * mActivity makes any tick that is already running skip posting its work.
	 */
	@Override
	public void cleanResources() {
		if (mIncompleteImageList != null) {
			for (ImageVideoItem tmp : mIncompleteImageList) {
				tmp.cleanResource();
			}
		}
		if (mViewFlipper != null) {
			for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
				if (mViewFlipper.getChildAt(i) instanceof ImageVideoItem) {
					((ImageVideoItem) mViewFlipper.getChildAt(i)).cleanResource();
				}
			}
			mViewFlipper.destroyDrawingCache();
			mViewFlipper.clearAnimation();
			mViewFlipper.removeAllViews();
		}
		if (mViewPager != null) {
			for (int i = 0; i < mViewPager.getChildCount(); i++) {
				if (mViewPager.getChildAt(i) instanceof ImageVideoItem) {
					((ImageVideoItem) mViewPager.getChildAt(i)).cleanResource();
				}
			}
			mViewPager.destroyDrawingCache();
			mViewPager.clearAnimation();
			mViewPager.removeAllViews();
		}
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		if (mActivity != null) {
			mActivity = null;
		}
	}

	/**
	 * Unknown names and calls made before initView are ignored. This call must come before
	 * setResourceID, since that method chooses the container from mTransition and
	 * mSwitchToViewPager. "none" keeps the flag, but isSupportScroll later clears it.
	 */
	public void setTransition(String transitionName) {
		if (!TextUtils.isEmpty(transitionName) && mViewFlipper != null) {
			if (transitionName.equals("fade")) {
				mViewFlipper.setInAnimation(mContext, R.anim.fade_in);
				mViewFlipper.setOutAnimation(mContext, R.anim.fade_out);
				mViewAnimationSpeed = RalnovikUtils.getFadeinOutSpeed();
				mTransition = transitionName;
				mSwitchToViewPager = false;
			} else if (transitionName.equals("slide_from_bottom")) {
				mViewFlipper.setInAnimation(mContext, R.anim.bottom_in);
				mViewFlipper.setOutAnimation(mContext, R.anim.up_out);
				mViewAnimationSpeed = RalnovikUtils.getViewFlipperSpeed();
				mTransition = transitionName;
				mSwitchToViewPager = false;
			} else if (transitionName.equals("slide_from_right")) {
				mViewFlipper.setInAnimation(mContext, R.anim.right_in);
				mViewFlipper.setOutAnimation(mContext, R.anim.left_out);
				mViewAnimationSpeed = RalnovikUtils.getViewFlipperSpeed();
				mTransition = transitionName;
			} else if (transitionName.equals("none")) {
				mViewFlipper.setInAnimation(mContext, R.anim.none);
				mViewFlipper.setOutAnimation(mContext, R.anim.none);
				mViewAnimationSpeed = 0;
				mTransition = transitionName;
			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		// Casts every flipper child to ImageVideoItem. The size is also stored for the adapter
		// that setNetworkFilePath creates later.
		if (mViewFlipper != null && mViewFlipper.getChildCount() > 0) {
			for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
				((ImageVideoItem) mViewFlipper.getChildAt(i)).setBlockSize(width, height);
			}
		}
		mWidth = width;
		mHeight = height;
		if (mBaseAdapter != null) {
			mBaseAdapter.setBlockSize(mWidth, mHeight);
		}
	}

	public Bitmap getImage(String path) {
		BitmapFactory.Options mOption = new BitmapFactory.Options();
		mOption.inPreferredConfig = RalnovikUtils.BITMAP_TYPE;
		Bitmap mBitmap = null;
		try {
			// Decodes at a sample size of 3, so each dimension is a third and the pixel count a
			// ninth. Returns null when an OutOfMemoryError is caught after asking for garbage
			// collection.
			mBitmap = BitmapFactory.decodeFile(path, getBitmapOptions(3));
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
		}
		return mBitmap;
	}

	private BitmapFactory.Options getBitmapOptions(int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * Both containers fill the parent. The default right-in and left-out animations match the
	 * initial mTransition.
	 */
	@Override
	public void initView(Context context) {
		mViewFlipper = new ViewFlipper(context);
		mViewFlipper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mViewFlipper.setInAnimation(context, R.anim.right_in);
		mViewFlipper.setOutAnimation(context, R.anim.left_out);
		mViewPager = new RalnovikViewPager(context);
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public String play(final Activity activity) {
		mStatus = Status.PLAY;
		// Rechecks the transition so a flag set under another transition is dropped before
		// choosing the container.
		isSupportScroll();
		if (mSwitchToViewPager && mViewPager != null) {
			mViewPager.pageSwitcher(mInterval);
			mViewPager.startAutoSwitch();
		} else {
			mIndex = 0;
			if (mViewFlipper.getChildCount() > 0) {
				// A lone video loops by itself and no timer is started.
				if (mViewFlipper.getChildCount() == 1 && ((ImageVideoItem) mViewFlipper.getChildAt(0)).isVideo()) {
					((ImageVideoItem) mViewFlipper.getChildAt(0)).playVideoLoop();
				} else {
					mCurrentItem = (ImageVideoItem) mViewFlipper.getChildAt(mIndex);

					// With five or fewer children every image is decoded up front. With more, only
					// indices 0 to 2 are decoded, and showImagesIfNeeds then keeps a sliding
					// window.
					if (mViewFlipper.getChildCount() <= 5) {
						for (int i = 0; i < mViewFlipper.getChildCount(); i++) {
							if (!((ImageVideoItem) mViewFlipper.getChildAt(i)).isVideo()) {
								((ImageVideoItem) mViewFlipper.getChildAt(i)).showImage();
							}
						}
					} else {
						if (!mCurrentItem.isVideo()) {
							mCurrentItem.showImage();
						}
						if (!((ImageVideoItem) mViewFlipper.getChildAt(mIndex + 1)).isVideo()) {
							((ImageVideoItem) mViewFlipper.getChildAt(mIndex + 1)).showImage();
						}
						if (!((ImageVideoItem) mViewFlipper.getChildAt(mIndex + 2)).isVideo()) {
							((ImageVideoItem) mViewFlipper.getChildAt(mIndex + 2)).showImage();
						}
					}
					if (mCurrentItem.isVideo() && !mCurrentItem.isPlaying()) {
						mCurrentItem.playVideo(activity);
					}

					if (mPlayTimer != null) {
						mPlayTimer.cancel();
					}
					// Ticks every 1000 ms, with the first tick right away. The work runs on the UI
					// thread because it touches views.
					mPlayTimer = new Timer();
					mActivity = activity;
					mPlayTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							if (mActivity != null && !mActivity.isFinishing())
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// While paused, each tick pauses a playing video and
										// nothing else advances.
										if (mStatus == Status.PAUSE) {
											if (mViewFlipper.getChildCount() > 0) {
												mCurrentItem = (ImageVideoItem) mViewFlipper.getChildAt(mIndex);
												if (mCurrentItem.isVideo() && mCurrentItem.isPlaying()) {
													mCurrentItem.pause();
												}
											}
										} else if (mStatus == Status.RESUME) {
											if (mViewFlipper.getChildCount() > 0) {
												mCurrentItem = (ImageVideoItem) mViewFlipper.getChildAt(mIndex);
												if (mCurrentItem.isVideo()) {
													mCurrentItem.resume();
												}
											}
											mStatus = Status.PLAY;
										} else {
											try {
												if (mViewFlipper.getChildCount() > 0) {
													mCurrentItem = (ImageVideoItem) mViewFlipper.getChildAt(mIndex);
													showImagesIfNeeds();
													// A video that is still playing blocks the flip,
													// while mFlipperDuration keeps growing, so the video
													// is held until it stops.
													if (mCurrentItem == null || !mCurrentItem.isPlaying()) {
														// With an interval of 5 and no transition wait, the
														// first tick sets duration 0 and adds 1000. Ticks
														// two to five raise it to 5000, and tick six flips,
														// so each image shows for about five seconds.
														if (mViewFlipper.getChildCount() > 1
																&& mFlipperDuration >= mInterval * 1000) {
															mViewFlipper.showNext();
															mIndex++;
															mIndex = mIndex % mViewFlipper.getChildCount();
															mCurrentItem = (ImageVideoItem) mViewFlipper.getChildAt(mIndex);
															mAnimationTime = 0;
															mFlipperDuration = -1;
															if (mCurrentItem.isVideo()) {
																mCurrentItem.setFirstFramePreview();
															}
														}
														// If mViewAnimationSpeed were 1000, a tick right
														// after a flip only raises mAnimationTime to 1000.
														// The next tick starts the video and resets the
														// duration, so the transition adds one tick.
														if (mAnimationTime >= mViewAnimationSpeed) {
															if (mCurrentItem.isVideo() && !mCurrentItem.isPlaying()) {
																mCurrentItem.playVideo(mActivity);
															}
															mFlipperDuration = 0;
															mAnimationTime = -1;
														}
														if (mAnimationTime > -1) {
															mAnimationTime += 1000;
														}
													}
													if (mFlipperDuration > -1) {
														if (mCurrentItem.isVideo()) {
															// At one second in, the video item prepares its
															// last-frame preview, which it shows once the
															// remaining playback time is 1000 ms or less.
															if (mFlipperDuration == 1000)
																mCurrentItem.setLastFramePreview();
															else if (mCurrentItem.getVideoDuration() > 0
																	&& mCurrentItem.getVideoDuration()
																			- mCurrentItem.getVideoCurrentPosition() <= 1000) {
																mCurrentItem.showLastFramePreview();
															}
														}
														mFlipperDuration += 1000;
													}
												}
											} catch (OutOfMemoryError e) {
												System.gc();
												System.runFinalization();
											}
										}
									}
								});
						}
					}, 0, 1000);
				}
			}
		}
		return null;
	}

	private void showImagesIfNeeds() {
		// With 8 children and mIndex 5, child 7 is decoded and child 3 released. At mIndex 7 the
		// right index wraps to 1 and the left index is 5.
		if (mViewFlipper != null && mViewFlipper.getChildCount() > 5) {
			int mTotalCount = mViewFlipper.getChildCount();
			// out of range while mIndex <= 1, so no child is cleaned then
			int left = mTotalCount;
			int right = (mIndex + 2) % mTotalCount;
			if (mIndex > 1) {
				left = (mIndex - 2) % mTotalCount;
			}

			if (mViewFlipper.getChildAt(right) != null
					&& !((ImageVideoItem) mViewFlipper.getChildAt(right)).isVideo()) {
				((ImageVideoItem) mViewFlipper.getChildAt(right)).showImage();
			}
			if (mViewFlipper.getChildAt(left) != null
					&& !((ImageVideoItem) mViewFlipper.getChildAt(left)).isVideo()) {
				((ImageVideoItem) mViewFlipper.getChildAt(left)).cleanResource();
			}
		}
	}

	@Override
	public String stop(Activity activity) {
		if (mViewPager != null)
			mViewPager.stopAutoSwitch();
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		return null;
	}

	@Override
	public String getComponentName() {
		return null;
	}

	/**
	 * The flipper reads this value on every tick, while the pager only receives it in play.
	 */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	public int getInterval() {
		return mInterval;
	}

	@Override
	public void setResourceID(int[] resourceIDArray, int[] degreeArray) {
		mResourceIDArray = resourceIDArray;
		setNetworkFilePath(mResourceIDArray, degreeArray, mContext);
		isSupportScroll();
		if (!mSwitchToViewPager) {
			addView(mViewFlipper);
		} else {
			addView(mViewPager);
		}
	}

	@Override
	public void reload() {
		if (mIncompleteImageList != null) {
			// Walks backwards because entries are removed while iterating. It reads sDataCache,
			// while setNetworkFilePath reads sDataCurrent.
			for (int i = mIncompleteImageList.size() - 1; i >= 0; i--) {
				ImageVideoItem tmp = mIncompleteImageList.get(i);
				ResourceData mImageData = DataManager.sDataCache.mResources.get(tmp.getResourceID());
				// A completed resource of any other content type leaves the queue without media.
				if (mImageData != null && mImageData.isCompleted()) {
					if (mIncompleteImageList.contains(tmp))
						mIncompleteImageList.remove(tmp);

					if (mImageData.getContentType().contains("image")) {
						tmp.setImage(MediaUtil.getImagePathById(tmp.getResourceID(), "original"));
					} else if (mImageData.getContentType().equals("video/mp4")) {
						tmp.setVideo(MediaUtil.getVideoPathById(tmp.getResourceID()));
					}
					tmp.postInvalidate();
				}
			}
		}
	}

	public void onStop() {
		if (mViewPager != null) {
			mViewPager.stopAutoSwitch();
		}
	}

	/**
	 * Besides answering the question, this clears mSwitchToViewPager for any transition other than
	 * "slide_from_right".
	 */
	private boolean isSupportScroll() {
		if (!mTransition.equals("slide_from_right")) {
			mSwitchToViewPager = false;
			return false;
		}
		return true;
	}

	public boolean isSupportTouch() {
		return mSwitchToViewPager;
	}

	@Override
	public void pause() {
		// The flipper reacts on its next tick, up to a second later; the pager stops at once.
		mStatus = Status.PAUSE;
		if (mSwitchToViewPager && mViewPager != null) {
			mViewPager.stopAutoSwitch();
		}
	}

	@Override
	public void resume() {
		// RESUME resumes the current video once on the next tick and then becomes PLAY.
		mStatus = Status.RESUME;
		if (mSwitchToViewPager && mViewPager != null) {
			mViewPager.startAutoSwitch();
		}
	}
}
