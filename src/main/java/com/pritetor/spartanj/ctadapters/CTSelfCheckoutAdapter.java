package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetor.spartanj.R;

import java.util.List;

/**
 * One row per checkout attempt. Each Bundle carries "success", plus "title" and "dueDate" on
 * success or "barcode" on failure. Bundle.getBoolean returns false for a missing key, so a bundle
 * without "success" shows as a failure.
 */
public class CTSelfCheckoutAdapter extends ArrayAdapter<Bundle> {
	
	int resource;
	String response;
	Context context;
	
	public CTSelfCheckoutAdapter(Context context, int resource, List<Bundle> selfCheckoutRows) {
		//Initialize adapter
		super(context, resource, selfCheckoutRows);
		//Set required variables
		this.resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare a Bundle object based on position of item in list
		Bundle itemDetails = getItem(position);
		
		//Declare LinearLayout to return when we customize it later
		LinearLayout selfCheckoutItem;
		
		//Determine if convertView was initialized
		//If not, initialize one
		if (convertView == null) {
			//Create a linear layout
			selfCheckoutItem = new LinearLayout(getContext());
			//Inflate xml into the linear layout
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, selfCheckoutItem, true);
		} else {
			//If one was already created, just use it
			selfCheckoutItem = (LinearLayout)convertView;
		}
		
	    //Set the values of views in the linear layout before returning it
		//first, reference our resource
	    TextView lbl_checkoutTitle   		= (TextView)selfCheckoutItem.findViewById(R.id.checkoutTitle);
	    TextView lbl_checkoutDueDate   		= (TextView)selfCheckoutItem.findViewById(R.id.checkoutDueDate);
	    LinearLayout selfCheckoutRow 		= (LinearLayout)selfCheckoutItem.findViewById(R.id.selfCheckLayout);
	    
	    //Give feedback based on result of self checkout
	    if(itemDetails.getBoolean("success")) {
	    	//Set values for our text views
	    	lbl_checkoutTitle.setText(itemDetails.getString("title"));
	    	lbl_checkoutDueDate.setText(itemDetails.getString("dueDate"));
	    	// White is set explicitly because a recycled row may still carry the red background of
	    	// a failed attempt.
	    	selfCheckoutRow.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    }
	    else {
	    	//Set values for our text views
	    	selfCheckoutRow.setBackgroundColor(Color.parseColor("#FFB2B2"));
	    	// On failure the title field shows a fixed message and the due date field shows the
	    	// barcode, so the attempted item can still be identified.
	    	lbl_checkoutTitle.setText("Unable to Checkout");
	    	lbl_checkoutDueDate.setText(itemDetails.getString("barcode"));
	    }
	    
	    return selfCheckoutItem;
	}// end getView
}
