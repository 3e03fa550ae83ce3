/*
 * Supplies one bitmap per gallery position and reports Integer.MAX_VALUE items, so positions wrap
 * by modulo and the gallery scrolls as an endless loop. Each item is inflated from a layout, and
 * its ImageView is kept in a tag holder so recycled views only swap the bitmap. The most recently
 * inflated LinearLayout and the parent are stored in public fields, which BCIndexGallery reads to
 * measure swipe progress. The constructor needs DRemberValue.BoxContext to have a window manager.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;

public class BCGameDetail extends BaseAdapter {
	private Context mcontext;
	private Bitmap[] data;
	private DisplayMetrics displayMetrics;
	public   LinearLayout linearLayout;
	public ViewGroup vg;
	private LayoutInflater layoutInflater;
	public BCGameDetail(Context pcontext, Bitmap[] adata) {
        this.mcontext = pcontext;        
        data =  adata;        
        layoutInflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        displayMetrics =  new DisplayMetrics();
        DRemberValue.BoxContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);       
    }
    public int getCount() {        
        // A huge count lets the user scroll indefinitely in both directions; getView and getItem
        // map every position back onto the array with modulo.
        return Integer.MAX_VALUE;
    }  
    public Object getItem(int position) {
        // Wraps the position onto the array the way getView does.
        return data[position % data.length];
    }
    public long getItemId(int position) {
        return position;
    }
	public View getView(int position, View convertView,
			ViewGroup parent) {						
		View retView;		
		if(data.length>0){			
			// For example, with 3 bitmaps, position 7 shows data[1].
			int mPosition = position % data.length;	
			vg=parent;
	        if (convertView == null) {
	        	// linearLayout changes only when a fresh view is inflated, so it points at the
	        	// newest inflated item, not necessarily the one at this position.
	        	linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.box_control_detailimage, null);
	        	Gallery.LayoutParams glp = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				linearLayout.setLayoutParams(glp);
	            ImageView image = (ImageView)linearLayout.findViewById(R.id.b_c_detailimage);
	            image.setImageBitmap(data[mPosition]);
	            convertView = linearLayout;
	            CacheItem ci = new CacheItem();
	            ci.setImage(image);
	            convertView.setTag(ci);
	            
	        } else {
	            // The recycle path relies on every convertView carrying the CacheItem tag set in
	            // the branch above.
	            CacheItem ci = (CacheItem) convertView.getTag();
	            //更换图片
	            ci.image.setImageBitmap(data[mPosition]);
	        }
			retView = convertView;
		}else{
			// With an empty array, a bare layout is returned and the modulo step is never reached.
			retView = (LinearLayout)layoutInflater.inflate(R.layout.box_control_detailimage, null);
		}
		return retView;
	}

    /**
     * Holds the item's ImageView so a recycled view can be refilled without another findViewById.
     */
    private class CacheItem {
        private ImageView image;

        public void setImage(ImageView image) {
            this.image = image;
        }
    }
	
}
