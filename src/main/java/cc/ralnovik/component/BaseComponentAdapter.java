/*
 * Supplies pages to a PagerAdapter host, one ImageVideoItem per resource plus two wrap-around
 * pages. Position 0 mirrors the last resource and the final position mirrors the first.
 * getResourceData and instantiateItem both apply this mapping, one to pick the resource and the
 * other to pick its rotation from the degree array. Each new item gets the block size and
 * rotation, then an image or video path chosen by content type and, outside local mode, by whether
 * the resource is completed. Destroyed pages are removed from their container and asked to release
 * their resources.
 */
package cc.ralnovik.component;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.data.MediaUtil;
import cc.ralnovik.data.ResourceData;

import java.util.ArrayList;

public class BaseComponentAdapter extends PagerAdapter {
    private ArrayList<ResourceData> mResourceArray = new ArrayList<ResourceData>();
    /**
     * These are the two mirror pages added around the real resources.
     */
    private static final int FAKE_VIEW_NUM = 2;
    private int mWidth = 0;
    private int mHeight= 0;
    private int[] mDegrees = new int[0];

    public BaseComponentAdapter(ArrayList<ResourceData> objects) {
        super();
        mResourceArray = objects;
        mDegrees = new int[0];
    }

    public BaseComponentAdapter(ArrayList<ResourceData> objects, int[] degrees, int width, int height) {
        super();
        mResourceArray = objects;
        // Degrees are indexed by resource index, not by page position.
        mDegrees = degrees;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Only items created after this call get the new size.
     */
    public void setBlockSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getCount() {
        // For example, 3 resources give 5 pages, and an empty list still gives 2 pages.
        return mResourceArray.size() + FAKE_VIEW_NUM;
    }

    //回收
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 回收View
        ImageVideoItem view = (ImageVideoItem) object;
        container.removeView(view);
        // The object passed in is the item returned by instantiateItem, which is why the cast
        // holds.
        view.cleanResource();
    }

    //显示
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ResourceData resourceData = getResourceData(position);
        int degree = 0;
        // the first and last pages are fakes that mirror the last and first resource
        int index = position == 0 ? mResourceArray.size() - 1 : position == getCount() - 1 ? 0 : position - 1;
        // For example, with 3 resources, position 4 gives index 0 and position 2 gives index 1.
        // With an empty list, position 0 gives -1, and the guard keeps the degree at 0.
        if (mDegrees.length > 0 && mDegrees.length > index && index >= 0) {
            degree = mDegrees[index];
        }
        ImageVideoItem imageVideoItem = createImageVideoItem(container.getContext(), resourceData, degree);
        // The new item is inserted as the first child of the container.
        container.addView(imageVideoItem,0);
        return imageVideoItem;
    }

    private ImageVideoItem createImageVideoItem(Context context, ResourceData resourceData, int degree) {
        ImageVideoItem imageVideoItem = new ImageVideoItem(context);
        imageVideoItem.setBlockSize(mWidth, mHeight);
        imageVideoItem.setDegree(degree);
        // In local mode, a null resource leaves a blank item and completion is not checked. Other
        // modes show the broken icon instead.
        if (RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.LOCAL) {
            if (resourceData != null) {
                // Any content type containing "image" counts as an image, while video must equal
                // "video/mp4" exactly. Other types get no media.
                if (resourceData.getContentType().contains("image")) {
                    imageVideoItem.setImage(MediaUtil.getImagePathById(resourceData.getReourceID(), "original"));
                    imageVideoItem.showImage();
                } else if (resourceData.getContentType().equals("video/mp4")) {
                    imageVideoItem.setVideo(MediaUtil.getVideoPathById(resourceData.getReourceID()));
                }
            }
        } else {
            if (resourceData == null || !resourceData.isCompleted()) {
                imageVideoItem.setBrockenIcon();
            } else {
                if (resourceData.getContentType().contains("image")) {
                    imageVideoItem.setImage(MediaUtil.getImagePathById(resourceData.getReourceID(), "original"));
                    imageVideoItem.showImage();
                } else if (resourceData.getContentType().equals("video/mp4")) {
                    imageVideoItem.setVideo(MediaUtil.getVideoPathById(resourceData.getReourceID()));
                }
            }
        }
        return imageVideoItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Expects params[0] to be an ImageVideoItem and params[1] an Integer resource id, and does
     * nothing if either is null or of another type.
     */
    class AsyncSetImage extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            if (params[0] != null && params[1] != null) {
                if (params[0] instanceof ImageVideoItem && params[1] instanceof Integer) {
                    ImageVideoItem item = (ImageVideoItem) params[0];
                    int id = (Integer) params[1];
                    item.setImage(MediaUtil.getImagePathById(id, "original"));
                }
            }
            return null;
        }

    }

    private ResourceData getResourceData(int position) {
        int max = getCount() - 1;
        ResourceData resourceData = null;
        // Returns null for an empty list or an out-of-range position. For example, with 3
        // resources, position 0 maps to index 2, position 4 maps to index 0, and position 2 maps
        // to index 1.
        if(mResourceArray != null && position >= 0 && position <= max && mResourceArray.size() > 0){
            if (position == 0) {
                resourceData = mResourceArray.get(mResourceArray.size() - 1);
            } else if (position == max) {
                resourceData = mResourceArray.get(0);
            } else {
                resourceData = mResourceArray.get(position - 1);
            }
        }
        return resourceData;
    }
}
