package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.R;

import java.util.List;

/**
 * Rows for search results with a cover image. The layout in resource must have a LinearLayout
 * root, because recycled rows are cast back to it.
 */
public class CTSearchResultsAdapter extends ArrayAdapter<CTSearchResult> {
	
	int resource;
	String response;
	Context context;
	
	public CTSearchResultsAdapter(Context context, int resource, List<CTSearchResult> objects) {
		//Initialize adapter with all provided parameters
		super(context, resource, objects);
		//Set required variables
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare a CTSearchResult object based on position of item in the adapter
		CTSearchResult searchResult = getItem(position);
		
		//Declare LinearLayout to return when we customize it later
		LinearLayout searchResultItem;
		
		//Determine if convertView was initialized
		//If not, initialize one 
		if (convertView == null) {
			//Create a new linear layout
			searchResultItem = new LinearLayout(getContext());
			//Inflate our xml resource into our searchResultItem
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, searchResultItem, true);
		} else {
			//If one was already created, just use it
			searchResultItem = (LinearLayout)convertView;
		}
		
	    //Set the values of views in the linear layout before returning it
		//Reference our resource
	    TextView lbl_title   	= (TextView)searchResultItem.findViewById(R.id.lblTitle);
	    TextView lbl_material  	= (TextView)searchResultItem.findViewById(R.id.lblMaterial);
	    TextView lbl_author    	= (TextView)searchResultItem.findViewById(R.id.lblAuthor);
	    TextView lbl_publisher  = (TextView)searchResultItem.findViewById(R.id.lblPublisher);
	    //Set values for our text views	    
	    lbl_title.setText(searchResult.title);
	    lbl_material.setText(searchResult.material);
	    lbl_author.setText(searchResult.author);
	    lbl_publisher.setText(searchResult.publisher);
	    
	    FetchableImageView image = (FetchableImageView) searchResultItem.findViewById(R.id.coverImage);
	    // isValidUrl returns false for null or empty strings, so results without a cover URL go
	    // straight to the default cover.
	    if(URLUtil.isValidUrl(searchResult.coverImage)) {
	    	try {
	    		// A new listener is set on every call because the image view is recycled. image is
	    		// captured here, so it must stay effectively final.
	    		image.setListener(new FetchableImageView.FetchableImageViewListener() {
	    			@Override
	    			public void onImageFetched(Bitmap img, String id){
	    				//Treat tiny placeholder images as missing covers
	    				if(img.getWidth() < 5) {
	    					// For example, a 1x1 image is replaced by the default cover, while
	    					// anything 5 pixels wide or more is kept.
	    					image.setImageResource(R.drawable.defaultcover);
	    				}
	    			}

	    			@Override
	    			public void onImageFailure(String id) {
	    				image.setImageResource(R.drawable.defaultcover);
	    			}
	    		});
	    		image.setImage(searchResult.coverImage, R.drawable.defaultcover);
	    	}
	    	catch(Exception e) {
	    		// Any exception while starting the fetch leaves the default cover showing instead
	    		// of an empty or stale image.
	    		image.setImageResource(R.drawable.defaultcover);
	    	}
	    }
	    else {
	    	image.setImageResource(R.drawable.defaultcover);
	    }
	    
	    return searchResultItem;
	}// end getView
	
}
