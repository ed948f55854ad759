/*
 * Shows one media block, either an image or a video, as stacked children of a RelativeLayout: a
 * VideoView, an image view that shows the picture or a video preview frame, a spinning placeholder
 * icon and a broken-file icon. Callers set the sources, block size, resource id and degree first,
 * then call showImage, the preview methods or the play methods. The play methods build the
 * VideoView lazily from mVideoSrc and keep the MediaPlayer handed to onPrepared in mMediaPlayer,
 * which pause, resume and isPaused then use. Preview frames are captured and decoded in
 * AsyncTasks, and the UI-thread half places the result into the shared image view. cleanResource
 * recycles every bitmap and drops all child views, and a later play call rebuilds the video view
 * from the stored source.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cc.ralnovik.R;
import cc.ralnovik.data.MediaUtil;

import org.apache.http.util.TextUtils;

public class VCLImageVideoItem extends RelativeLayout {
    private static final int DEFAULT_BG_COLOR = 0xFF000000;
    private Context mContext;
    /**
     * Only set inside onPrepared callbacks, so it stays null until a video has been prepared, and
     * it is nulled again when the video view is torn down.
     */
    private MediaPlayer mMediaPlayer;
    private VideoCallback mCallback;
    private Bitmap mImageBitmap;
    /**
     * Decoded preview bitmaps for the first-frame and last-frame displays, each owned by this item
     * and recycled before it is replaced or on cleanup.
     */
    private Bitmap mFirstPreview;
    private Bitmap mLastPreview;
    private VideoView mVideoView = null;
    private RalnovikImageView mImageView = null;


    private RalnovikImageView mRotateIcon = null;
    private RalnovikImageView mBrokenIcon = null;
    /**
     * Kept after the VideoView is dropped so that resetVideo can rebuild it; an empty value means
     * no video was ever set.
     */
    private String mVideoSrc = "";
    private boolean isVideo = false;
    /**
     * Key passed to MediaUtil for capturing and locating the preview file; it stays -1 until
     * setResourceID is called.
     */
    private int mResourceID = -1;
    /**
     * Passed to MediaUtil.getImage along with the block size whenever the still image is decoded.
     */
    private int mDegree = 0;
    /**
     * Playback offset in milliseconds saved by pause and applied with seekTo in the next playVideo
     * prepare; zero means start from the beginning.
     */
    private int mVideoPosition = 0;

    private String mImageSrc = "";
    /**
     * Block size from setBlockSize, passed to every image and preview decode, so it must be set
     * before showImage or the preview tasks run.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    public VCLImageVideoItem(Context context) {
        super(context);
        mContext = context;
    }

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
     * Clears any broken-file overlay, then builds the full-size centred VideoView without a media
     * controller. The source is only recorded when no VideoView exists yet, so calling again with
     * a different src while one is attached keeps the old video.
     */
    public void setVideo(String src) {
        if (mBrokenIcon != null) {
            removeView(mBrokenIcon);
            mBrokenIcon = null;
            setBackgroundColor(Color.TRANSPARENT);
        }
        if (mVideoView == null) {
            mVideoView = new VideoView(mContext);
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setVideoURI(Uri.parse(src));
            mVideoSrc = src;
            isVideo = true;
            mVideoView.setMediaController(null);
            mVideoView.setOnErrorListener(mOnErrorListener);
            addView(mVideoView);
        }
    }

    /**
     * With no stored source nothing is built, so playVideo and playVideoLoop then leave mVideoView
     * null and do nothing further.
     */
    private void resetVideo() {
        if (mVideoSrc.length() > 0) {
            setVideo(mVideoSrc);
        }
    }

    /**
     * Recycles whatever bitmap the image view currently displays, which can be the still image, a
     * preview or a resource drawable; any exception is only logged so cleanup can continue.
     */
    private void cleanImageViewBitmap() {
        if (mImageView != null) {
            try {
                Drawable drawable = mImageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap b = bitmapDrawable.getBitmap();
                    b.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases everything this item owns in order: hide the spinner, empty and drop the image
     * view, recycle the three cached bitmaps, release the player, then detach all children. The
     * image view is emptied with a null bitmap after recycling so it never draws a recycled
     * bitmap.
     */
    public void cleanResource() {
        disableRotateIcon();
        if (mImageView != null) {
            cleanImageViewBitmap();
            mImageView.setImageBitmap(null);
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
        // The VideoView itself is not stopped here; dropping the reference lets a later playVideo
        // or playVideoLoop rebuild it through resetVideo.
        mVideoView = null;
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * A null or empty src keeps the previously stored image path instead of clearing it.
     */
    public void setImage(String src) {
        if (!TextUtils.isEmpty(src)) {
            mImageSrc = src;
        }
    }

    /**
     * Removes the broken-file overlay, creates the image view on first use and then shows the
     * still image.
     */
    public void showImage() {
        if (mBrokenIcon != null) {
            removeView(mBrokenIcon);
            mBrokenIcon = null;
            setBackgroundColor(Color.TRANSPARENT);
        }
        if (mImageView == null) {
            mImageView = new RalnovikImageView(mContext);
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setLayoutParams(layoutParams);

            addView(mImageView);
        }
        // The image is decoded synchronously on the calling thread and only once; later calls
        // reuse mImageBitmap until cleanResource recycles and clears it.
        if (mImageBitmap == null) {
            mImageBitmap = MediaUtil.getImage(mContext, mImageSrc, mDegree, mWidth, mHeight);
        }
        // Guards against a failed decode (null) or a bitmap already recycled by cleanup, either of
        // which would otherwise be handed to the view.
        if (mImageView != null && mImageBitmap != null && !mImageBitmap.isRecycled()) {
            mImageView.setImageBitmap(mImageBitmap);
            invalidate();
        }
    }

    // Consumes playback errors so the system error dialog is not shown
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A failed video shows the broken-file overlay and still reports playEnd, so a caller
            // waiting for the end of playback is not left hanging.
            setBrockenIcon();
            if (mCallback != null) {
                mCallback.playEnd();
            }
            return true;
        }

    };

    /**
     * Plays the video endlessly: onPrepared starts playback, and each completion resets the player
     * and reloads the same URI so that it prepares and plays again.
     */
    public void playVideoLoop() {
        if (mVideoView == null) {
            resetVideo();
        }
        if (mVideoView != null) {
            mVideoView.requestFocus();
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer = mp;
                    mVideoView.requestFocus();
                    mMediaPlayer.start();
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The display is detached before reset and attached to the VideoView surface
                    // again afterwards, so the reset player draws into the same surface.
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
    }

    /**
     * Always starts from a fresh VideoView: an existing one is removed first, then resetVideo
     * rebuilds it from mVideoSrc. Playback begins on prepare, resuming at mVideoPosition when
     * pause saved one, and on completion the view is removed again after playEnd is reported.
     */
    public void playVideo(final Activity activity) {
        disableRotateIcon();
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
            mMediaPlayer = null;
        }
        if (mVideoView == null) {
            resetVideo();
        }
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Listener work runs through runOnUiThread because it touches views and layout
                    // order.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.requestFocus();
                            mVideoView.bringToFront();
                            invalidate();
                            mMediaPlayer = mp;
                            // On the first info event while the image view is visible, the preview
                            // or image overlay is hidden along with the spinner and the event is
                            // reported as handled; later events return false.
                            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    if (mImageView != null && mImageView.getVisibility() == View.VISIBLE) {
                                        mImageView.setVisibility(View.GONE);
                                        disableRotateIcon();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            // For example, pausing at 4500 ms stores 4500, and the next playVideo
                            // seeks there before starting; with the value 0 playback starts at the
                            // start.
                            if (mVideoPosition > 0) {
                                mMediaPlayer.seekTo(mVideoPosition);
                            }
                            mVideoView.requestFocus();
                            mVideoView.start();
                        }
                    });
                }
            });
            // Dropping the view and the player here means isPlaying and isPaused report false
            // afterwards, and the next playVideo builds a new VideoView.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mCallback != null) {
                        mCallback.playEnd();
                    }
                    removeView(mVideoView);
                    mVideoView = null;
                    mMediaPlayer = null;
                    System.gc();
                }
            });
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Shows a spinning placeholder over the image view, creating the icon on first use and
     * swapping the image view's content for the placeholder background.
     */
    private void enableRotateIcon() {
        if (mRotateIcon == null) {
            mRotateIcon = new RalnovikImageView(mContext);
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRotateIcon.setLayoutParams(layoutParams);
            mRotateIcon.setImageResource(R.drawable.rotate_logo);
            addView(mRotateIcon);
        }
        if (mImageView != null) {
            mImageView.setImageResource(R.drawable.rotate_logo_bg);
        }
        if (mRotateIcon != null) {
            // Any running animation is cancelled and cleared first, so repeated calls never stack
            // two rotations on the icon.
            if (mRotateIcon.getAnimation() != null) {
                mRotateIcon.getAnimation().cancel();
            }
            mRotateIcon.clearAnimation();
            mRotateIcon.setVisibility(View.VISIBLE);
            // One full turn about the icon's own centre every 1000 ms, repeated without end,
            // easing in and out on each turn.
            Animation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(1000);
            rotate.setInterpolator(new AccelerateDecelerateInterpolator());
            mRotateIcon.setAnimation(rotate);
            rotate.startNow();
            mRotateIcon.bringToFront();
            invalidate();
        }
    }

    /**
     * Only hides the icon; it stays attached so that enableRotateIcon can show it again without
     * creating a new one.
     */
    private void disableRotateIcon() {
        if (mRotateIcon != null) {
            mRotateIcon.setVisibility(View.GONE);
            invalidate();
        }
    }

    /**
     * The old first frame is recycled and cleared so the background task decodes it anew; without
     * a VideoView no task is started.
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
     * Same flow as setFirstFramePreview, but the result is loaded into the image view and left
     * invisible until showLastFramePreview.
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
     * Raises the image view over the video; when no last frame was decoded the spinner is shown in
     * its place.
     */
    public void showLastFramePreview() {
        if (mImageView != null) {
            mImageView.bringToFront();
            mImageView.setVisibility(View.VISIBLE);
            invalidate();
            if (mLastPreview == null) {
                enableRotateIcon();
            }
        }
    }

    /**
     * Returns -1 when no video view exists, so callers can tell "no video" apart from a real
     * duration.
     */
    public int getVideoDuration() {
        return mVideoView == null ? -1 : mVideoView.getDuration();
    }

    public boolean isPlaying() {
        return mVideoView != null ? mVideoView.isPlaying() : false;
    }

    /**
     * True only when a prepared player exists and is not playing; before prepare or after
     * completion it returns false, not true.
     */
    public boolean isPaused() {
        return mVideoView != null && mMediaPlayer != null ? !mMediaPlayer.isPlaying() : false;
    }

    public void setVideoPlayCallback(VideoCallback callback) {
        mCallback = callback;
    }

    /**
     * Adds the centred broken-file icon once and darkens the block with a translucent black
     * background; setVideo and showImage remove it and restore a transparent background.
     */
    public void setBrockenIcon() {
        if (mBrokenIcon == null) {
            mBrokenIcon = new RalnovikImageView(mContext);
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mBrokenIcon.setLayoutParams(layoutParams);
            mBrokenIcon.setImageResource(R.drawable.file_broken);
            addView(mBrokenIcon);
            setBackgroundColor(0x55000000);
        }
    }

    /**
     * Decodes the last-frame preview off the UI thread, then attaches it to the image view on the
     * UI thread and leaves the view invisible.
     */
    class AsyncSetLastFrame extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            // Without a context no view can be created, so the decoded bitmap is recycled and the
            // task ends.
            if (mContext == null) {
                if (mLastPreview != null) {
                    mLastPreview.recycle();
                    mLastPreview = null;
                }
                return;
            }
            // Reuses the existing image view, creating one only if none exists.
            if (mImageView == null) {
                mImageView = new RalnovikImageView(mContext);
                android.widget.RelativeLayout.LayoutParams layoutParams
                        = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImageView.setLayoutParams(layoutParams);
                addView(mImageView);
            }

            // When the background decode did not produce a usable bitmap, capture and decode are
            // retried here on the UI thread; a failure there leaves a black background and a null
            // preview.
            if (mLastPreview != null && !mLastPreview.isRecycled()) {
                try {
                    mImageView.setImageBitmap(mLastPreview);
                    mImageView.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    mLastPreview = null;
                    mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
                    e.printStackTrace();
                }
            } else {
                mLastPreview = null;
                try {
                    MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
                    mLastPreview =
                            MediaUtil.getImage(
                                    MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
                    mImageView.setImageBitmap(mLastPreview);
                    mImageView.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    mLastPreview = null;
                    mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
                    e.printStackTrace();
                }
            }
            // Kept invisible until showLastFramePreview raises it, so the video stays visible
            // meanwhile.
            mImageView.setVisibility(View.INVISIBLE);
            invalidate();
        }

        /**
         * Captures and decodes only while no preview is cached; any exception is logged and leaves
         * mLastPreview null so onPostExecute retries.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (mLastPreview == null) {
                    MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
                    mLastPreview =
                            MediaUtil.getImage(
                                    MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Decodes the first-frame preview off the UI thread, then shows it in a newly created image
     * view brought over the video.
     */
    class AsyncSetFirstFrame extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mContext == null) {
                if (mFirstPreview != null) {
                    mFirstPreview.recycle();
                    mFirstPreview = null;
                }
                return;
            }
            // The image view is always removed and rebuilt, so the preview gets a fresh view added
            // on top of the other children.
            if (mImageView != null) {
                removeView(mImageView);
                mImageView = null;
            }
            if (mImageView == null) {
                mImageView = new RalnovikImageView(mContext);
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImageView.setLayoutParams(layoutParams);
                addView(mImageView);
            }
            // On any failure, including the UI-thread retry in the else branch, the view shows a
            // black background with the spinning placeholder instead of a frame.
            if (mFirstPreview != null && !mFirstPreview.isRecycled()) {
                try {
                    mImageView.setBackgroundColor(Color.TRANSPARENT);
                    mImageView.setImageBitmap(mFirstPreview);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.bringToFront();
                    invalidate();
                } catch (Exception e) {
                    mFirstPreview = null;
                    mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.bringToFront();
                    enableRotateIcon();

                    e.printStackTrace();
                }
            } else {
                try {
                    mFirstPreview = null;
                    MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
                    mFirstPreview =
                            MediaUtil.getImage(
                                    MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
                    mImageView.setBackgroundColor(Color.TRANSPARENT);
                    mImageView.setImageBitmap(mFirstPreview);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.bringToFront();
                } catch (Exception e) {
                    mFirstPreview = null;
                    mImageView.setBackgroundColor(DEFAULT_BG_COLOR);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.bringToFront();
                    enableRotateIcon();
                    e.printStackTrace();
                }
            }
            invalidate();
        }

        /**
         * Same rule as the last-frame task: decode only when nothing is cached, and log errors so
         * onPostExecute can retry.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (mFirstPreview == null) {
                    MediaUtil.captureVideoPreview(mVideoSrc, mResourceID);
                    mFirstPreview =
                            MediaUtil.getImage(
                                    MediaUtil.getVideoPreviewPathById(mResourceID), mWidth, mHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class AsyncGetBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            if (mImageView != null && mImageBitmap != null && !mImageBitmap.isRecycled()) {
                mImageView.setImageBitmap(mImageBitmap);
                invalidate();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mImageBitmap == null) {
                mImageBitmap = MediaUtil.getImage(mContext, mImageSrc, mDegree, mWidth, mHeight);
            }
            return null;
        }
    }

    public void setResourceID(int id) {
        mResourceID = id;
    }

    public int getResourceID() {
        return mResourceID;
    }

    public void setDegree(int degree) {
        mDegree = degree;
    }

    public int getDegree() {
        return mDegree;
    }

    /**
     * The position is saved only while playing, so a second pause does not overwrite the first
     * saved offset.
     */
    public void pause() {
        if (mVideoView != null && isPlaying()) {
            mVideoPosition = mVideoView.getCurrentPosition();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Makes the video view visible again and restarts a prepared player; start can throw
     * IllegalStateException if the player is not in a startable state, which is only logged.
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
                e.printStackTrace();
            }
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            // Covers the player being prepared again later, so playback then starts on its own.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoView.requestFocus();
                    mMediaPlayer.start();
                }
            });
            // The saved offset is cleared only when a player exists, because resume continues that
            // player where it paused and needs no seek; without a player the offset is kept for
            // the next playVideo.
            mVideoPosition = 0;
        }
    }
}
