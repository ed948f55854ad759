/*
 * Arranges up to thirteen child components in block containers sized from DataManager's cached
 * layout data, forwards lifecycle calls to them, and runs a scrolling marquee along one screen
 * edge. init reads the layout id and calls refreshBlocks, which inflates the layout into this view
 * and sizes each block. syncLayout repeats that only when the cached layout id has changed.
 * addView then places one child per block, and setMarqueeText starts the marquee;
 * MarqueeAnimatorListener keeps it going by swapping in the next entry each time a scroll
 * finishes. init must run before addView, setMarqueeText or syncLayout, because they use mBlocks,
 * mBaseLayout and mMarqueeLayout.
 */
package cc.ralnovik.component;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import cc.ralnovik.AppTracker;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.LayoutData;

import java.util.ArrayList;

public class ComponentWrapper_Type01 extends BaseComponentWrapper
{
    public final String TAG = this.getClass().getSimpleName();

    private RelativeLayout   mBaseLayout;
    private RelativeLayout   mMarqueeLayout;
    /**
     * One container per block, indexed like the rows of sLayoutSizeArray; filled by refreshBlocks.
     */
    private RelativeLayout[] mBlocks;
	/**
	 * Stays null until addView runs; play reads it without a null check, unlike onStop, pause and
	 * resume.
	 */
	private ArrayList<BaseComponent> mComponents = null;
    /**
     * Marquee views built by setMarqueeText, one per data entry; only the first is shown from this
     * list, and later ones come from getMarqueeText.
     */
    private ArrayList<MarqueeText> mMarquees = new ArrayList<MarqueeText>();
    /**
     * Zero means not yet measured; setMarqueeText reads the display width once and reuses it
     * afterwards.
     */
    private int mScreenWidth = 0;
    /**
     * Position in DataManager.sDataCurrent.mMarquees of the marquee now scrolling.
     */
    private int mMarqueeIntex = 0;
    
    private int mLayoutID;
    private String mMarqueeTextColor = "";
    /**
     * Holds -1 until a non-empty background colour string has been parsed.
     */
    private int mMarqueeTextBG = -1;
    private int mMarqueeTextSize = 0;
    /**
     * Multiplies mMarqueeInterval to get the animator start delay in milliseconds, so an interval
     * of 3 gives a 3000 ms pause.
     */
    private static int SECOUND = 1000;

	public ComponentWrapper_Type01(Context context) {
		super(context);
	}
	
	public ComponentWrapper_Type01(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ComponentWrapper_Type01(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Taking the smaller of the block count and the child-list size keeps the loop inside both;
	 * with 4 blocks and 6 children, only children 0 to 3 are placed.
	 */
	public void addView(ArrayList<BaseComponent> components){
		super.addView(components);

		final int length = Math.min(mBlocks.length, mChildLists.size());

		mComponents = components;
		
		for(int i = 0; i < length; i++){

			// A null child leaves that block as it is.
			if(mChildLists.get(i) != null){
				// Clearing first keeps at most one child per block, which refreshBlocks relies on
				// when it resizes getChildAt(0).
				if(mBlocks[i].getChildCount() > 0){
					mBlocks[i].removeAllViews();
				}

		        // Row i of the cached size table gives width then height; the child gets the same
		        // size as its block.
		        final int width = DataManager.sDataCache.sLayoutSizeArray[i][0];
		        final int height = DataManager.sDataCache.sLayoutSizeArray[i][1];
		        mChildLists.get(i).setSize(width, height);
		        mBlocks[i].addView(mChildLists.get(i));
			}
		}
	}
	
	@Override
	public String getComponentName() {
        return null;
	}
	
	/**
	 * An exception in the layout lookup or in refreshBlocks is logged and printed rather than
	 * thrown, so the wrapper can end up with only some blocks set up.
	 */
	@Override
	public void init(Context context) {
		mContext = context;

		try{
	        mLayoutID = DataManager.sDataCache.getLayoutId();
	        refreshBlocks();
	        
		}catch(Exception e){
			AppTracker.logException(mContext, TAG, e);
	    	e.printStackTrace();
		}
        
        // The marquee container is looked up here and is replaced only by syncLayout.
        mMarqueeLayout = (RelativeLayout)mBaseLayout.findViewById(R.id.marquee_wrapper);
	}

	/**
	 * Inflates the layout into this wrapper, then looks up each block and gives it the size stored
	 * in the matching row of sLayoutSizeArray. A block that already holds a child also resizes
	 * that child, so a size change reaches the content. Only indexes 0 to 12 are looked up, so
	 * entries past index 12 are never assigned, and sLayoutSizeArray needs at least as many rows
	 * as there are blocks.
	 */
	private void refreshBlocks(){

		/* Initial all areas */
        mBaseLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(mLayoutID, this);
        
        // Array length comes from mBlockSize, and the checks below only fill indexes that fit
        // inside it.
        mBlocks = new RelativeLayout[DataManager.sDataCache.mBlockSize];
        mBlocks[0] = (RelativeLayout)mBaseLayout.findViewById(R.id.block0);
        int layoutSizes[][] = DataManager.sDataCache.sLayoutSizeArray;

        // Without a size table, only block0 is looked up and the other entries stay null.
        if (layoutSizes == null){
        	return;
		}
        
        LayoutParams params = (LayoutParams)mBlocks[0].getLayoutParams();
        params.width = layoutSizes[0][0];
        params.height = layoutSizes[0][1];
        mBlocks[0].setLayoutParams(params);
        if(mBlocks[0].getChildCount() > 0){
	        ((BaseComponent)mBlocks[0].getChildAt(0)).setSize(params.width, params.height);
        }
        
        // Each step below runs only when the array is long enough, so a layout with 3 blocks stops
        // after block2.
        if(mBlocks.length > 1){
	        mBlocks[1] = (RelativeLayout)mBaseLayout.findViewById(R.id.block1);
	        params = (LayoutParams)mBlocks[1].getLayoutParams();
	        params.width = layoutSizes[1][0];
	        params.height = layoutSizes[1][1];
	        mBlocks[1].setLayoutParams(params);
	        if(mBlocks[1].getChildCount() > 0){
		        ((BaseComponent)mBlocks[1].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 2) {
	        mBlocks[2] = (RelativeLayout)mBaseLayout.findViewById(R.id.block2);
	        params = (LayoutParams)mBlocks[2].getLayoutParams();
	        params.width = layoutSizes[2][0];
	        params.height = layoutSizes[2][1];
	        mBlocks[2].setLayoutParams(params);
	        if(mBlocks[2].getChildCount() > 0){
		        ((BaseComponent)mBlocks[2].getChildAt(0)).setSize(params.width, params.height);
	        }
        }
        
        if(mBlocks.length > 3) {
	        mBlocks[3] = (RelativeLayout)mBaseLayout.findViewById(R.id.block3);
	        params = (LayoutParams)mBlocks[3].getLayoutParams();
	        params.width = layoutSizes[3][0];
	        params.height = layoutSizes[3][1];
	        mBlocks[3].setLayoutParams(params);
	        if(mBlocks[3].getChildCount() > 0){
		        ((BaseComponent)mBlocks[3].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 4) {
	        mBlocks[4] = (RelativeLayout)mBaseLayout.findViewById(R.id.block4);
	        params = (LayoutParams)mBlocks[4].getLayoutParams();
	        params.width = layoutSizes[4][0];
	        params.height = layoutSizes[4][1];
	        mBlocks[4].setLayoutParams(params);
	        if(mBlocks[4].getChildCount() > 0){
		        ((BaseComponent)mBlocks[4].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 5) {
	        mBlocks[5] = (RelativeLayout)mBaseLayout.findViewById(R.id.block5);
	        params = (LayoutParams)mBlocks[5].getLayoutParams();
	        params.width = layoutSizes[5][0];
	        params.height = layoutSizes[5][1];
	        mBlocks[5].setLayoutParams(params);
	        if(mBlocks[5].getChildCount() > 0){
		        ((BaseComponent)mBlocks[5].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 6) {
	        mBlocks[6] = (RelativeLayout)mBaseLayout.findViewById(R.id.block6);
	        params = (LayoutParams)mBlocks[6].getLayoutParams();
	        params.width = layoutSizes[6][0];
	        params.height = layoutSizes[6][1];
	        mBlocks[6].setLayoutParams(params);
	        if(mBlocks[6].getChildCount() > 0){
		        ((BaseComponent)mBlocks[6].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 7) {
	        mBlocks[7] = (RelativeLayout)mBaseLayout.findViewById(R.id.block7);
	        params = (LayoutParams)mBlocks[7].getLayoutParams();
	        params.width = layoutSizes[7][0];
	        params.height = layoutSizes[7][1];
	        mBlocks[7].setLayoutParams(params);
	        if(mBlocks[7].getChildCount() > 0){
		        ((BaseComponent)mBlocks[7].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 8) {
	        mBlocks[8] = (RelativeLayout)mBaseLayout.findViewById(R.id.block8);
	        params = (LayoutParams)mBlocks[8].getLayoutParams();
	        params.width = layoutSizes[8][0];
	        params.height = layoutSizes[8][1];
	        mBlocks[8].setLayoutParams(params);
	        if(mBlocks[8].getChildCount() > 0){
		        ((BaseComponent)mBlocks[8].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 9) {
	        mBlocks[9] = (RelativeLayout)mBaseLayout.findViewById(R.id.block9);
	        params = (LayoutParams)mBlocks[9].getLayoutParams();
	        params.width = layoutSizes[9][0];
	        params.height = layoutSizes[9][1];
	        mBlocks[9].setLayoutParams(params);
	        if(mBlocks[9].getChildCount() > 0){
		        ((BaseComponent)mBlocks[9].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 10) {
	        mBlocks[10] = (RelativeLayout)mBaseLayout.findViewById(R.id.block10);
	        params = (LayoutParams)mBlocks[10].getLayoutParams();
	        params.width = layoutSizes[10][0];
	        params.height = layoutSizes[10][1];
	        mBlocks[10].setLayoutParams(params);
	        if(mBlocks[10].getChildCount() > 0){
		        ((BaseComponent)mBlocks[10].getChildAt(0)).setSize(params.width, params.height);
	        }
        }

        if(mBlocks.length > 11) {
	        mBlocks[11] = (RelativeLayout)mBaseLayout.findViewById(R.id.block11);
	        params = (LayoutParams)mBlocks[11].getLayoutParams();
	        params.width = layoutSizes[11][0];
	        params.height = layoutSizes[11][1];
	        mBlocks[11].setLayoutParams(params);
	        if(mBlocks[11].getChildCount() > 0){
		        ((BaseComponent)mBlocks[11].getChildAt(0)).setSize(params.width, params.height);
	        }
        }
        
        if(mBlocks.length > 12) {
	        mBlocks[12] = (RelativeLayout)mBaseLayout.findViewById(R.id.block12);
	        params = (LayoutParams)mBlocks[12].getLayoutParams();
	        params.width = layoutSizes[12][0];
	        params.height = layoutSizes[12][1];
	        if(mBlocks[12].getChildCount() > 0){
		        ((BaseComponent)mBlocks[12].getChildAt(0)).setSize(params.width, params.height);
	        }
        }
	}
	
    /**
     * Rebuilds only when the cached layout id differs from the one last inflated. removeAllViews
     * is needed because inflating attaches the new layout to this view on top of any old one, and
     * the marquee container must be looked up again because the old one has been removed.
     */
    public void syncLayout() {
        
        if (mLayoutID != DataManager.sDataCache.getLayoutId()) {
            mLayoutID = DataManager.sDataCache.getLayoutId();
            removeAllViews();
            refreshBlocks();
            mMarqueeLayout = (RelativeLayout)mBaseLayout.findViewById(R.id.marquee_wrapper);
        }
    }

    @Override
    public void play(Activity activity) {
		// Requires addView to have run first, since mComponents starts as null.
		for(int i = 0; i < mComponents.size(); i++){
			if(mComponents.get(i) != null){
				mComponents.get(i).play(activity);
			}
		}
    }

    /**
     * Stops any running marquee, rebuilds one MarqueeText per data entry with the current colour,
     * size and background, positions the strip, and animates the first entry. Each new view starts
     * just past the right edge at the display width. Later entries are created fresh by
     * getMarqueeText when each scroll ends.
     */
    public void setMarqueeText(Activity activity){
        
        if(mScreenWidth == 0){
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mScreenWidth = size.x;
        }

        if(mMarquees.size() > 0){
            for(MarqueeText marquee : mMarquees){
                marquee.clearAnimation();
            }
        }
        // Cancels the scroll of the view now showing, whose listener would otherwise go on to
        // start the next marquee.
        if(mMarqueeLayout.getChildCount() > 0){
            mMarqueeLayout.getChildAt(0).animate().cancel();
        }

        mMarqueeLayout.removeAllViews();
        mMarquees.clear();
        mMarquees = new ArrayList<MarqueeText>();
        mMarqueeIntex = 0;
        
        int size = DataManager.sDataCurrent.mMarquees.size();
        mMarqueeTextColor = DataManager.sDataCurrent.mMarqueeColor;
        mMarqueeTextSize = DataManager.sDataCurrent.mMarqueeTextSize;
        if(!TextUtils.isEmpty(DataManager.sDataCurrent.mMarqueeBgColor)){
            mMarqueeTextBG = RalnovikUtils.parseColorString2Int(DataManager.sDataCurrent.mMarqueeBgColor);
            mMarqueeLayout.setBackgroundColor(mMarqueeTextBG);
        }
        
        // Moves the strip to the edge named in the data before the new views are added.
        rotateMarquee(DataManager.sDataCurrent.mMarqueePosition);

        // Will ignore stock and event info
        for(int i = 0; i < size; i++){
            MarqueeText marquee = new MarqueeText(mContext, mMarqueeTextSize);
            marquee.setMarqueeTextColor(mMarqueeTextColor);

            // Text and RSS entries both show their mValue directly; any other type leaves its view
            // without text.
            if(DataManager.sDataCurrent.mMarquees.get(i).mType.equals("text")){
                marquee.setText(DataManager.sDataCurrent.mMarquees.get(i).mValue);
            } else if(DataManager.sDataCurrent.mMarquees.get(i).mType.equals("rss")){
                marquee.setText(DataManager.sDataCurrent.mMarquees.get(i).mValue);
            }
            
            marquee.setX(mScreenWidth);
            mMarquees.add(marquee);
        }
       

        // show first marquee
        if(mMarqueeIntex < mMarquees.size()){

            // Duration is ten milliseconds per pixel of the larger of text width and screen width,
            // with a floor of 5000 ms. With a 1920 px screen, 300 px of text takes 19200 ms and
            // 2500 px takes 25000 ms; with a 400 px screen, 300 px gives 4000, which is raised to
            // 5000.
            float width = mMarquees.get(mMarqueeIntex).getShowWitdh();
            int time = 5000;
            if(width <= LayoutData.mScreenWidth){
                time = LayoutData.mScreenWidth*10;
            } else {
                time = ((int)width)*10;
            }

            if(time < 5000){
                time = 5000;
            }

            mMarqueeLayout.addView(mMarquees.get(mMarqueeIntex));
            // The hardware layer is held only while the view scrolls; the end listener sets it
            // back to none.
            mMarquees.get(mMarqueeIntex).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Ending at minus the width minus 10 moves the text fully past the left edge before
            // the listener fires.
            mMarquees.get(mMarqueeIntex).animate().setStartDelay(DataManager.sDataCurrent.mMarqueeInterval * SECOUND).setInterpolator(new LinearInterpolator()).setDuration(time).x(-width-10).setListener(new MarqueeAnimatorListener());
        }
    }

    /**
     * Builds the view for one entry, re-reading colour, size, background and position from
     * sDataCurrent, so style changes take effect at the next cycle. If index is not within the
     * data list, the view is returned with no text.
     */
    private MarqueeText getMarqueeText(int index){
        mMarqueeTextColor = DataManager.sDataCurrent.mMarqueeColor;
        mMarqueeTextSize = DataManager.sDataCurrent.mMarqueeTextSize;
        if(!TextUtils.isEmpty(DataManager.sDataCurrent.mMarqueeBgColor)){
            mMarqueeTextBG = RalnovikUtils.parseColorString2Int(DataManager.sDataCurrent.mMarqueeBgColor);
            mMarqueeLayout.setBackgroundColor(mMarqueeTextBG);
        }
        
        rotateMarquee(DataManager.sDataCurrent.mMarqueePosition);

        // Will ignore stock and event info
        MarqueeText marquee = new MarqueeText(mContext, mMarqueeTextSize);
        marquee.setMarqueeTextColor(mMarqueeTextColor);

        if(DataManager.sDataCurrent.mMarquees.size() > index){
            marquee.setText(DataManager.sDataCurrent.mMarquees.get(index).mValue);
        }
        
        marquee.setX(mScreenWidth);
        return marquee;
    }

    /**
     * Chains the marquee: when one scroll ends, it removes the finished view and starts the next
     * entry with a fresh listener of this type.
     */
    class MarqueeAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            // Detaches every listener from the cancelled animator.
            animation.removeAllListeners();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try{
                // The old animator is stripped of listeners and cancelled before a new one is
                // started.
                animation.removeAllListeners();
                animation.cancel();
    
                mMarqueeLayout.getChildAt(0).setLayerType(View.LAYER_TYPE_NONE, null);
                mMarqueeLayout.getChildAt(0).animate().cancel();
                mMarqueeLayout.removeAllViews();

                // prepare next marquee
                mMarqueeIntex++;

                if(DataManager.sDataCurrent.mMarquees.size() > 0){
                    mMarqueeIntex %= DataManager.sDataCurrent.mMarquees.size();
                }
                

                MarqueeText marquee = getMarqueeText(mMarqueeIntex);
                marquee.requestLayout();
                float width = marquee.getShowWitdh();
                int time = 5000;
                if(width <= LayoutData.mScreenWidth){
                    time = LayoutData.mScreenWidth*10;
                } else {
                    time = ((int)width)*10;
                }

                if(time < 5000){
                    time = 5000;
                }

                mMarqueeLayout.addView(marquee);
                
                // This overrides the start position getMarqueeText set, placing the view 5 px
                // inside the right edge.
                marquee.setX(mScreenWidth - 5);
                marquee.clearAnimation();
                marquee.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                marquee.animate().setStartDelay(DataManager.sDataCurrent.mMarqueeInterval * SECOUND).setInterpolator(new LinearInterpolator()).setDuration(time).x(-width-10).setListener(new MarqueeAnimatorListener());
            }catch(Exception e){
                AppTracker.logException(mContext, TAG, e);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    /**
     * Clears the value of the entry at the given index when it is of type rss, then copies that
     * entry's value into the matching built view, if the list of views is that long.
     */
    private class  AsyncParseRSS extends AsyncTask<Integer, Void, Integer>{

        @Override
        protected Integer doInBackground(Integer... params) {

            synchronized (this) {
                if(DataManager.sDataCurrent.mMarquees.get(params[0]).mType.equals("rss")){
                    DataManager.sDataCurrent.mMarquees.get(params[0]).mValue = "";
                }
            }
            
            return params[0];
        }

        @Override  
        protected void onPostExecute(Integer index) {  
            if(index < mMarquees.size()){
                mMarquees.get(index).setText(DataManager.sDataCurrent.mMarquees.get(index).mValue);
            }
        }
    }

    @SuppressLint("NewApi")
    private void rotateMarquee(String position){
        if(mMarqueeLayout == null){
            return;
        }
        
        LayoutParams params = (LayoutParams)mMarqueeLayout.getLayoutParams();

        // The strip is made screen-wide and turned 90 degrees; the left margin of minus half the
        // screen width moves its centre to the left edge, shifted in by the text size, and the top
        // margin puts it near mid-height.
        if (position.equals("left")) {
            /*
             * Rotate here
             */
            LayoutParams layoutParams = new LayoutParams(LayoutData.mScreenWidth, params.height);
            layoutParams.setMargins(-LayoutData.mScreenWidth/2 + mMarqueeTextSize, LayoutData.mScreenHeight/2 - mMarqueeTextSize, 0, 0);
            mMarqueeLayout.setLayoutParams(layoutParams);
            mMarqueeLayout.setRotation(90);

        } else if (position.equals("top")) {

            // The current size is kept; the strip is aligned to the top and turned 180 degrees.
            LayoutParams layoutParams = new LayoutParams(params.width, params.height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mMarqueeLayout.setLayoutParams(layoutParams);
            mMarqueeLayout.setRotation(180);

        } else if (position.equals("right")) {
            /*
             * Rotate here
             */
            LayoutParams layoutParams = new LayoutParams(LayoutData.mScreenWidth, params.height);
            // Turned minus 90 degrees, vertically centred, then moved right by half the screen
            // width minus the text size so it lies along the right edge.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mMarqueeLayout.setLayoutParams(layoutParams);
            mMarqueeLayout.setRotation(-90);

            mMarqueeLayout.setX(LayoutData.mScreenWidth/2 - mMarqueeTextSize);
            mMarqueeLayout.invalidate();
        }
    }

    @Override
    public void onStop(Activity activity) {
        // Each of onStop, pause and resume checks for null, so it is safe to call them before
        // addView.
        if(mComponents != null){
            for(int i = 0; i < mComponents.size(); i++){
                if(mComponents.get(i) != null){
                    mComponents.get(i).stop(activity);
                }
            }
        }
    }

    @Override
    public void setBGColor(int mColor) {
    }

    @Override
    public void pause() {
        if(mComponents != null){
            for(int i = 0; i < mComponents.size(); i++){
                 if(mComponents.get(i) != null){
                     mComponents.get(i).pause();
                 }
            }
        }
    }

    @Override
    public void resume() {
        if(mComponents != null){
            for(int i = 0; i < mComponents.size(); i++){
                if(mComponents.get(i) != null){
                    mComponents.get(i).resume();
                }
            }
        }
    }
}
