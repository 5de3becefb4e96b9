/*
 * Gallery adapter for the guide pages: count and items come straight from the activity's pageData
 * list, and each page view is inflated once per position from one of five layouts, then cached in
 * itemCache and reused. Each page shows the resource id stored under "image" in its pageData map
 * as the background of item_image; page 3 also wires its btn_know button to a listener that clears
 * this cache and finishes the activity.
 */
package com.tencent.qqpinyin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

import java.util.HashMap;
import java.util.Map;

final class GuideFutureAdapter extends BaseAdapter {
    final GuideFutureActivity activity;
    
    private Context context;
	private LayoutInflater inflater;
	/**
	 * Maps an autoboxed position to its inflated page view; GuideFutureClearClickListener clears
	 * it and sets it to null.
	 */
	Map itemCache;
	
	public GuideFutureAdapter(GuideFutureActivity activity, Context context){
        this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater)(this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		itemCache = new HashMap();
	}

	public int getCount() {
		return this.activity.pageData.size();
	}

	public Object getItem(int position) {
		return this.activity.pageData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored; reuse comes only from the per-position cache, so each page is
	    // inflated at most once while the cache lives.
	    View view = (View) itemCache.get(position);
	    
		if(view==null){
		switch(position){
		case 0:
			view = inflater.inflate(R.layout.guide_future_item_0, null);
			// Each pageData entry must be a Map whose "image" value is an Integer resource id, or
			// these casts throw.
			int image_num	= ((Integer)((Map)this.activity.pageData.get(position)).get("image")).intValue();
		    TextView image	= (TextView)view.findViewById(R.id.item_image);
		    image.setBackgroundResource(image_num);
			break;
		case 1:
			view = inflater.inflate(R.layout.guide_future_item_1, null);
			int image_num1	= ((Integer)((Map)this.activity.pageData.get(position)).get("image")).intValue();
		    TextView image1	= (TextView)view.findViewById(R.id.item_image);
		    image1.setBackgroundResource(image_num1);
			break;
		case 2:
			view = inflater.inflate(R.layout.guide_future_item_2, null);
			int image_num2	= ((Integer)((Map)this.activity.pageData.get(position)).get("image")).intValue();
		    TextView image2	= (TextView)view.findViewById(R.id.item_image);
		    image2.setBackgroundResource(image_num2);
			break;
		case 3:
			view = inflater.inflate(R.layout.guide_future_item_3, null);
			int image_num3	= ((Integer)((Map)this.activity.pageData.get(position)).get("image")).intValue();
		    TextView image3	= (TextView)view.findViewById(R.id.item_image);
		    Button knowButton = (Button)view.findViewById(R.id.btn_know);
		    knowButton.setOnClickListener(new GuideFutureClearClickListener(this));
		    image3.setBackgroundResource(image_num3);
			break;
		case 4:
			view = inflater.inflate(R.layout.guide_future_item_4, null);
			int image_num4	= ((Integer)((Map)this.activity.pageData.get(position)).get("image")).intValue();
		    TextView image4	= (TextView)view.findViewById(R.id.item_image);
		    image4.setBackgroundResource(image_num4);
			break;
		}
		// Positions outside 0 to 4 leave view null, so nothing is cached and null is returned.
		if(view!=null){
		    view.setLayoutParams(new Gallery.LayoutParams(
		            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		    itemCache.put(position, view);
		}
		}
		return view;
	}
}
