package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.pritetor.cteventsmanager.CTEvent;
import com.pritetor.spartanj.R;

import java.util.List;

/**
 * Rows for CTEvent items. The layout in resource must have a LinearLayout root, because recycled
 * rows are cast back to it.
 */
public class CTEventsAdapter extends ArrayAdapter<CTEvent> {

	int resource;
	String response;
	Context context;
	
	public CTEventsAdapter(Context context, int resource, List<CTEvent> items) {
		//Initialize adapter
		super(context, resource, items);
		//Set required variables
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare a CTEvent object based on position of item in list
		CTEvent eventItem = getItem(position);
		
		//Declare LinearLayout to return when we customize it later
		LinearLayout eventRow;
		
		//Determine if convertView was initialized
		//If not, initialize one
		if (convertView == null) {
			//Create a linear layout
			eventRow = new LinearLayout(getContext());
			//Inflate xml into the linear layout
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, eventRow, true);
		} else {
			//If one was already created, just use it
			eventRow = (LinearLayout)convertView;
		}
		
	    //Set the values of views in the linear layout before returning it
		//first, reference our resource
	    TextView lbl_title   	= (TextView)eventRow.findViewById(R.id.eventTitle);
	    TextView lbl_date  		= (TextView)eventRow.findViewById(R.id.eventDate);
	    TextView lbl_time   	= (TextView)eventRow.findViewById(R.id.eventTime);
	    TextView lbl_locationType  = (TextView)eventRow.findViewById(R.id.eventLocationType);
	    TextView lbl_location  	= (TextView)eventRow.findViewById(R.id.eventRoom);
	    // The title line reads "<title> at <time>", e.g. "Story Time at 10:00", and the time is
	    // also shown in its own field.
	    lbl_title.setText(String.format("%s at %s",eventItem.title, eventItem.time));
	    lbl_date.setText(eventItem.date);
	    lbl_time.setText(eventItem.time);
	    lbl_locationType.setText(eventItem.library);
	    lbl_location.setText(eventItem.location);
	    

	    //--------------------------------------//
	    // Image handling
	    //--------------------------------------//
	    
	    //Define image view
	    FetchableImageView imageView = (FetchableImageView)eventRow.findViewById(R.id.eventImage);
	    eventItem.imageURL = eventItem.imageURL.replace("http://", "https://");
	    Log.d("Image URL", eventItem.imageURL);
	    
	    return eventRow;
	}// end getView
	
}
