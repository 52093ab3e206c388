package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetor.spartanj.R;

import java.util.List;

/**
 * Rows of notification names. A row's checkmark shows only when customPreferences holds that exact
 * name.
 */
public class CTEventNotificationsAdapter extends ArrayAdapter<String> {
	
	int resource;
	String response;
	Context context;
	List<String> customPreferences;
	List<String> staticPreferences;
	
	public CTEventNotificationsAdapter(Context context, int resource, List<String> objects, List<String> passedPreferences) {
		//Initialize adapter
		super(context, resource, objects);
		//Set required variables
		customPreferences = passedPreferences;
		// Both lists come from the same objects argument, so staticPreferences.get(position) lines
		// up with getItem(position).
		staticPreferences = objects;
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare a String object based on position of item in list
		String notificationItem = getItem(position);
		
		//Declare LinearLayout to return when we customize it later
		LinearLayout notification;
		
		//Determine if convertView was initialized
		//If not, initialize one
		if (convertView == null) {
			//Create a linear layout
			notification = new LinearLayout(getContext());
			//Inflate xml into the linear layout
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, notification, true);
		} else {
			//If one was already created, just use it
			notification = (LinearLayout)convertView;
		}
		
	    //Set the values of views in the linear layout before returning it
		//Reference our resource
	    TextView lbl_notTitle   		= (TextView)notification.findViewById(R.id.lblNotificationTitle);
	    ImageView checkMark 			= (ImageView)notification.findViewById(R.id.checkMark);
	    
	    //Test for preferences
	    Log.e("PassedPreferences", customPreferences.toString());
	    String keyCompare = staticPreferences.get(position);
	    
	    // contains uses equals, so matching is case-sensitive. Both branches set visibility
	    // because a recycled row may still show the previous row's checkmark. INVISIBLE keeps the
	    // icon's space in the layout.
	    boolean containsCheck = customPreferences.contains(keyCompare);
	    //Make checkmark invisible or not based on what the customPreferences list contains
	    if(containsCheck)
	    	checkMark.setVisibility(View.VISIBLE);
	    else
	    	checkMark.setVisibility(View.INVISIBLE);
	    
	    lbl_notTitle.setText(notificationItem);

	    
	    return notification;
	}// end getView
	
}
