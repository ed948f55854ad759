/*
 * Turns ViewPager into a looping, self-advancing carousel whose taps open the current target. init
 * uses reflection to replace ViewPager's private scroller with a RalnovikScroller, so automatic
 * page changes can run slower than touch-driven ones. A Handler reposts a Runnable every
 * mAutoChangePagePeriod to advance one page; touches cancel it and lifting the finger restarts it.
 * When scrolling settles on an edge position, the listener jumps without animation to the matching
 * inner page. Single or double taps start an Activity described by DataManager.sDataCurrent.
 */
package cc.ralnovik.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.WebViewActivity;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.WidgetData;

import java.lang.reflect.Field;

public class RalnovikViewPager extends ViewPager {
	public final String TAG = this.getClass().getSimpleName();

	public static final int FAKE_VIEW_NUM = 2;
	/**
	 * Auto-switch animations take five times the requested duration, e.g. 200 ms becomes 1000 ms;
	 * touch-driven ones keep the duration unchanged.
	 */
	private static final double AUTO_SCROLL_FACTOR = 5.0;
	private static final double TOUCH_SCROLL_FACTOR = 1.0;
	public static final int VIEWPAGER_SWITCH_PERIOD_SECOND = 5;

	private Handler mAutoChangePageHandler;
	private Runnable mAutoChangePageRunnable;
	private Context mContext;
	private RalnovikScroller mScroller;
	private GestureDetector mGestureDetector;
	private int mAutoChangePagePeriod = 0;

	public RalnovikViewPager(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		try {
			// 通过反射更换Scroller滚动速度
			Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolatorField.setAccessible(true);

			// The replacement uses ViewPager's own static interpolator, so only the duration
			// changes, not the easing curve. If either field is missing, the exception is logged
			// and ViewPager keeps its default scroller.
			mScroller = new RalnovikScroller(getContext(), (Interpolator) sInterpolatorField.get(null));
			mScrollerField.set(this, mScroller);
		} catch (NoSuchFieldException e) {
			AppTracker.logException(mContext, TAG, e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			AppTracker.logException(mContext, TAG, e);
			e.printStackTrace();
		}
		setOnPageChangeListener(new RalnovikOnPageChangeListener());
		// 设置不显示overscroll效果
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		mGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
	}

	public void setAdapter(BaseComponentAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any touch other than lifting or cancelling removes the pending auto-switch; ACTION_UP or
		// ACTION_CANCEL posts it again, so the next automatic change comes one full period after
		// the finger leaves.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startAutoSwitch();
		} else {
			stopAutoSwitch();
		}

		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Restores normal scroll speed as soon as touch handling starts, undoing the slow factor
		// left by an automatic switch.
		mScroller.setScrollDurationFactor(TOUCH_SCROLL_FACTOR);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * OnPageChangeListener监听
	 */
	class RalnovikOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Acts only once scrolling has fully stopped, and treats positions 0 and count-1 as
			// the loop edges. With count 5, settling on 4 jumps to 1 and settling on 0 jumps to 3,
			// without animation.
			if (state != ViewPager.SCROLL_STATE_IDLE) {
				return;
			}
			int count = getAdapter().getCount();
			int currentItem = getCurrentItem();
			if (currentItem == count - 1) {
				setCurrentItem(1, false);
			} else if (currentItem == 0) {
				setCurrentItem(count - 2, false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			RalnovikUtils.finishAnimate();
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * 自定义Scroller类，用于主动控制滚动速度
	 */
	class RalnovikScroller extends Scroller {
		private double mScrollFactor = 1;

		public RalnovikScroller(Context context, Interpolator interpole) {
			super(context, interpole);
		}

		/**
		 * Set the factor by which the duration will change
		 */
		public void setScrollDurationFactor(double scrollFactor) {
			mScrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		private void onItemClick() {
			Context ctx = getContext();
			Intent intent = null;

			// An APP target starts the Activity named by the package name plus "." plus
			// mActivityName, or else the package's launch Intent. A WEB target opens
			// WebViewActivity with the url and about_us set to false. Any other type leaves intent
			// null, and nothing starts.
			if (DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.APP) {
				// 尝试从App设置中获取需要跳转的Activity名称
				if (!TextUtils.isEmpty(DataManager.sDataCurrent.mActivityName)) {
					intent = new Intent();
					ComponentName componentName = new ComponentName(DataManager.sDataCurrent.mPackageName,
							DataManager.sDataCurrent.mPackageName + "." + DataManager.sDataCurrent.mActivityName);
					intent.setComponent(componentName);
				} else {
					PackageManager packageManager = ctx.getPackageManager();
					intent = packageManager.getLaunchIntentForPackage(DataManager.sDataCurrent.mPackageName);
				}
			} else if (DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.WEB) {
				intent = new Intent();
				intent.setClass(ctx, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", DataManager.sDataCurrent.mUrl);
				bundle.putBoolean("about_us", false);
				intent.putExtras(bundle);
			}

			if (null != intent) {
				try {
					ctx.startActivity(intent);
				} catch (Exception e) {
					AppTracker.logException(mContext, TAG, e);
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onItemClick();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onItemClick();
			return super.onSingleTapConfirmed(e);
		}
	}

	public void pageSwitcher(int seconds) {
		// Converts seconds to milliseconds, e.g. 5 becomes 5000; zero or a negative value leaves
		// auto-switching off because startAutoSwitch posts nothing.
		mAutoChangePagePeriod = seconds * 1000;
		startAutoSwitch();
	}

	public void startAutoSwitch() {
		if (mAutoChangePagePeriod > 0) {
			// Removing any pending post first keeps at most one queued switch, however often this
			// is called.
			stopAutoSwitch();

			if (null == mAutoChangePageRunnable) {
				mAutoChangePageRunnable = new Runnable() {

					@Override
					public void run() {
						// When animation is not allowed, the Runnable returns without reposting,
						// so switching stays stopped until startAutoSwitch runs again.
						if (!RalnovikUtils.canAnimated())
							return;

						try {
							int currentItem = getCurrentItem();
							PagerAdapter adapter = getAdapter();
							int count = 0;
							if (null != adapter) {
								count = adapter.getCount();
							} else {
								return;
							}
							// With count 5, position 3 becomes 4, which the page-change listener
							// turns into 1 once scrolling settles.
							currentItem = (currentItem + 1) % count;
							mScroller.setScrollDurationFactor(AUTO_SCROLL_FACTOR);
							setCurrentItem(currentItem, true);
							// The next step is scheduled only while the pager is visible; a hidden
							// pager stops cycling until startAutoSwitch is called again.
							if (getVisibility() == View.VISIBLE) {
								mAutoChangePageHandler
										.postDelayed(mAutoChangePageRunnable, mAutoChangePagePeriod);
							}
						} catch (Exception e) {
							AppTracker.logException(mContext, TAG, e);
							e.printStackTrace();
						}
					}
				};
			}
			if (null == mAutoChangePageHandler) {
				mAutoChangePageHandler = new Handler();
			}
			mAutoChangePageHandler.postDelayed(mAutoChangePageRunnable, mAutoChangePagePeriod);
		}
	}

	public void stopAutoSwitch() {
		if (mAutoChangePageHandler != null && mAutoChangePageRunnable != null) {
			mAutoChangePageHandler.removeCallbacks(mAutoChangePageRunnable);
		}
	}

	public int getCurrentPage() {
		return getCurrentItem();

	}

	public void setCurrentPage(int page) {
		setCurrentItem(page);
	}
}
