/*
 * Shows a photo list in which each position has a low-resolution and a high-resolution URL.
 * setData must supply the lists before any item can appear; it stops loading in built views, drops
 * them and refreshes. getView builds an item once per position, records both URLs in a ViewCache
 * tag and starts a cached load of the low image, passing the high URL as well. selectOnItem and
 * stopAllDownloads walk the same stored views through their tags, so they reach only positions
 * getView has already built.
 */
package com.test.conf.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.test.conf.R;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.ScreenResolutionTool;
import com.test.conf.view.WebImageProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds one view per position and keeps it in mViews until setData gives new photos. Views are never
 * recycled through convertView.
 */
public class ImagesShowAdapter extends BaseAdapter{
	/**
	 * Parallel lists indexed by position; the count comes from the low list alone, so a shorter
	 * high list yields null high URLs for the extra positions.
	 */
	ArrayList<String> mPhotosLow;
	ArrayList<String> mPhotosHigh;
	HashMap<String, Bitmap> mCachedBitmaps;
	private Context mContext;
	/**
	 * Keyed by position. getView returns the stored view, so each position is inflated and starts
	 * loading only once per data set.
	 */
	HashMap<Integer, View> mViews = new HashMap<Integer, View>();
	/**
	 * Set as each built view's tag, so the stored views can later be told to load or stop by their
	 * URLs.
	 */
	private static final class ViewCache{
		WebImageProgressView webImageProgressView;
		String photoLow;
		String photoHigh;
	}
	public ImagesShowAdapter(Context context) {
		mContext = context;
	}
	 
	/**
	 * The selected position switches to its high-resolution URL while every other built view stops
	 * loading; a position getView never built is not touched.
	 */
	public void selectOnItem(int position){
		 LogTool.d("GalleryAdapter:selectOnItem:" + position);
		 if(mViews != null){
			 Set<Map.Entry<Integer, View>> set = mViews.entrySet();  
		     Iterator<Map.Entry<Integer, View>> it = set.iterator(); 
		     while (it.hasNext()) {
		    	 Map.Entry<Integer, View> entry = it.next();  
		    	 int pos = entry.getKey();
		    	 Object tag = entry.getValue().getTag();
		    	 if(tag != null && tag instanceof ViewCache){ 
		    		 ViewCache viewCache = (ViewCache)tag;
		    		 if(pos == position){
		    			 viewCache.webImageProgressView.setNewImageSrc(viewCache.photoHigh, -1);
		    		 }else{
		    			 viewCache.webImageProgressView.stopLoadWebImage();
		    		 }
		    	 }
		     }
		 }
	}

	public void stopAllDownloads(){
		 if(mViews != null){
			 Set<Map.Entry<Integer, View>> set = mViews.entrySet();  
		     Iterator<Map.Entry<Integer, View>> it = set.iterator(); 
		     while (it.hasNext()) {
		    	 Map.Entry<Integer, View> entry = it.next();  
		    	 Object tag = entry.getValue().getTag();
		    	 if(tag != null && tag instanceof ViewCache){ 
		    		 ViewCache viewCache = (ViewCache)tag;
		    		 viewCache.webImageProgressView.stopLoadWebImage();
		    	 }
		     }
		 }
	}
	public void setData(ArrayList<String> photosLow,ArrayList<String> photosHigh){
		mPhotosLow = photosLow;
		mPhotosHigh = photosHigh;
		// Views built for the old photos would keep showing them.
		stopAllDownloads();
		mViews.clear();
		// getCount here already reads the new low list, so the capacity matches the new data.
		mCachedBitmaps = new HashMap<String, Bitmap>(getCount());
		
	    notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mPhotosLow == null ? 0 : mPhotosLow.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotosLow == null ? null : mPhotosLow.get(position);
	}

	/**
	 * Bounds-checked, unlike getItem: out-of-range positions or a missing list give null instead
	 * of an exception.
	 */
	String getPhotoLow(int position) {
		return (mPhotosLow != null && position >= 0 && position < mPhotosLow.size()) ? mPhotosLow.get(position) : null;
	}
	
	 
	
	String getPhotoHigh(int position) {
		return (mPhotosHigh != null && position >= 0 && position < mPhotosHigh.size()) ? mPhotosHigh.get(position) : null;
	}
	
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogTool.d("GalleryAdapter:getView:" + position + "/" + getCount());
		 View view = mViews.get(position);
		
		 if(view == null){
			 view  = LayoutInflater.from(mContext).inflate(R.layout.images_show_item, null);
			 ViewCache viewCache = new ViewCache();
		     viewCache.webImageProgressView = (WebImageProgressView)view.findViewById(R.id.webImageProgressView);
		     viewCache.webImageProgressView.getWebImageView().setImageMaxSizeLimit(ScreenResolutionTool.SCREEN_WIDTH,  ScreenResolutionTool.SCREEN_HEIGHT);
		     viewCache.webImageProgressView.getWebImageView().setAutoStopWhenDetached(false);
		     view.setTag(viewCache);
		     // Stored before loading starts, so selectOnItem and stopAllDownloads can reach this
		     // view from now on.
		     mViews.put(position, view);
		     viewCache.webImageProgressView.getWebImageView().mTestID = position;
		     viewCache.photoLow = getPhotoLow(position);
		     viewCache.photoHigh = getPhotoHigh(position);
		     
		     // A null low URL leaves the item without any load started.
		     if(viewCache.photoLow != null){
		    	 viewCache.webImageProgressView.getWebImageView().checkAndLoadCacheImage(viewCache.photoLow, viewCache.photoHigh, R.drawable.avatar);
		     }
		 } 
	     return view;
	}

}
