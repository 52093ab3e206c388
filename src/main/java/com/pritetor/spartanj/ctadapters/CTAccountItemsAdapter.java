package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTBillItem;
import com.pritetor.ctaccountsmanager.CTCheckoutItem;
import com.pritetor.ctaccountsmanager.CTHoldItem;
import com.pritetor.spartanj.R;

import java.util.List;

/**
 * Rows for a mixed list: CTHoldItem and CTCheckoutItem get their own layouts, and every other item
 * is cast to CTBillItem, so any other type throws ClassCastException.
 */
public class CTAccountItemsAdapter extends ArrayAdapter<Object> {
	
	int resource;
	String response;
	Context context;
	
	public CTAccountItemsAdapter(Context context, int resource, List<Object> items) {
		//Initialize adapter
		super(context, resource, items);
		//Set required variables
		this.resource = resource;
	}
	
	/**
	 * A fresh row is built on every call and convertView is never returned, because a recycled row
	 * may hold another item type's layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare an account item object (hold, checkout or bill) based on position of item in list
		Object item = getItem(position);
		
		//Declare LinearLayout class to return as View after customization
		LinearLayout cellItem;
		
		//Determine if convertView was initialized
		//If not, initialize one
		if (convertView == null) {
			//Create a linear layout
			cellItem = new LinearLayout(getContext());
			//Inflate xml into the linear layout, based on type of CTAccountItem
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			// Test order matters: hold, then checkout, then bills as the fallback. The binding
			// code below repeats the same order.
			if(item instanceof CTHoldItem) {
				li.inflate(R.layout.cell_hold, cellItem, true);
			}
			else
				if(item instanceof CTCheckoutItem) {
					//Switch to cell_checkout layout
					li.inflate(R.layout.cell_checkout, cellItem, true);
				}
				else {
					//Switch to cell_bills layout
					li.inflate(R.layout.cell_bills, cellItem, true);
				}
		} else {
			//Item types use different layouts, so always create a fresh linear layout
    		cellItem = new LinearLayout(getContext());
    		//Inflate xml into linear layout
    		String inflater = Context.LAYOUT_INFLATER_SERVICE;
    		LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			if(item instanceof CTHoldItem) {
				li.inflate(R.layout.cell_hold, cellItem, true);
			}
			else
				if(item instanceof CTCheckoutItem) {
					li.inflate(R.layout.cell_checkout, cellItem, true);
				}
				else {
					li.inflate(R.layout.cell_bills, cellItem, true);
				}
		}
		
	    //Set the values of views in the linear layout before returning it
		//Reference our resource
	    TextView lbl_title   	= (TextView)cellItem.findViewById(R.id.lblTitle);
	    TextView lbl_status  	= (TextView)cellItem.findViewById(R.id.lblStatus);
	    LinearLayout mainLayout = (LinearLayout)cellItem.findViewById(R.id.mainLayout);
	    
	    //Modify views and values in linear layout as needed
	    if(item instanceof CTHoldItem) {
	    	CTHoldItem holdItem = (CTHoldItem)item;
	    	// Titles over 150 characters keep the first 150 plus "...", so a 200-character title
	    	// shows 153 characters.
	    	lbl_title.setText((holdItem.title.length() > 150 ? holdItem.title.substring(0, 150) + "..." : holdItem.title));
	    	lbl_status.setText(holdItem.status + " - Pickup: " + holdItem.pickupLocation);
	    	//Apply color background
	    	if(holdItem.isReady)
	    		mainLayout.setBackgroundColor(Color.parseColor("#c6ffa1"));
	    	// Checked after isReady, so a hold that is both ready and frozen gets the frozen
	    	// color.
	    	if(holdItem.isFrozen)
	    		mainLayout.setBackgroundColor(Color.parseColor("#cfdeff"));
	    }
	    else
	    	if(item instanceof CTCheckoutItem) {
	    		CTCheckoutItem checkoutItem = (CTCheckoutItem)item;
	    		lbl_title.setText((checkoutItem.title.length() > 150 ? checkoutItem.title.substring(0, 150) + "..." : checkoutItem.title));
	    		lbl_status.setText(checkoutItem.status);
	    		if(checkoutItem.isOverdue)
	    			mainLayout.setBackgroundColor(Color.parseColor("#FFB2B2"));
	    		
	    		// A non-empty checkout date replaces the status text set above; an empty date
	    		// leaves the status showing.
	    		if(checkoutItem.checkoutDate.length() > 0)
	    			lbl_status.setText("Checked Out: " + checkoutItem.checkoutDate);
	    	}
	    	else {
	    		CTBillItem billItem = (CTBillItem)item;
	    		lbl_title.setText((billItem.description));
	    		lbl_status.setText(billItem.amount);
	    	}
	    
	    
	    return cellItem;
	}// end getView
}
