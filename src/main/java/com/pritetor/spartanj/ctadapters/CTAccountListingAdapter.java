package com.pritetor.spartanj.ctadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.ctutilities.CTConfigurationManager;
import com.pritetor.spartanj.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows for saved patron accounts. The layout in resource must have a LinearLayout root, because
 * recycled rows are cast back to LinearLayout.
 */
public class CTAccountListingAdapter extends ArrayAdapter<CTPatronAccount> {
	
	int resource;
	String response;
	Context mContext;
	
	public CTAccountListingAdapter(Context context, int resource, List<CTPatronAccount> patronAccounts) {
		//Initialize adapter
		super(context, resource, patronAccounts);
		//Set required variables
		this.resource = resource;
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Declare a CTPatronAccount object based on position of item in list
		CTPatronAccount accountItem = getItem(position);
		
		//Declare LinearLayout to return when we customize it later
		LinearLayout accountListingItem;
		
		//Determine if convertView was initialized
		//If not, initialize one
		if (convertView == null) {
			//Create a new linear layout
			accountListingItem = new LinearLayout(getContext());
			//Use the adapter's context to get a LayoutInflater
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
			//Inflate our xml resource into our accountListingItem
			li.inflate(resource, accountListingItem, true);
		} else {
			//If one was already created, just use it
			accountListingItem = (LinearLayout)convertView;
		}
		
	    //Set the values of views in the linear layout before returning it
		//first, reference our resource
	    TextView patronName   			= (TextView)accountListingItem.findViewById(R.id.patronName);
	    TextView patronExpiration  		= (TextView)accountListingItem.findViewById(R.id.patronExpiration);
	    TextView patronBarcode    		= (TextView)accountListingItem.findViewById(R.id.patronBarcode);
	    TextView patronHomeLibrary    	= (TextView)accountListingItem.findViewById(R.id.patronHomeLibrary);
	    // Tagged below with the row position, which is reset on every call because rows are
	    // recycled.
	    LinearLayout btnRemove 			= (LinearLayout)accountListingItem.findViewById(R.id.btnRemove);
	    
	    
	    //Set values for our text views
	    patronName.setText(accountItem.name);
	    patronExpiration.setText("Expires: " + accountItem.expirationDate);
	    patronBarcode.setText("Barcode: " + accountItem.barcode);
	    
	    //Update patronHomeLibrary BEGIN
	    CTConfigurationManager config = new CTConfigurationManager(mContext);
	    // Stays empty when no pickup location matches, so the row then reads "Home Library: " with
	    // nothing after it.
	    String pickUpLocation = "";
	    try {
	    	JSONObject libraryJSON = config.JSONConfigurationFileAsObject("library.json");
	    	JSONObject pickupLocations = libraryJSON.getJSONObject("pickupLocations");
        	
        	// Each value is compared with homeLibrary ignoring case, and the matching key is
        	// shown. If several match, the last one iterated wins.
        	Iterator<?> keys = pickupLocations.keys();
        	
        	while (keys.hasNext()) {
        		String s = (String) keys.next();
        		String item = pickupLocations.getString(s);
        		if(item.equalsIgnoreCase(accountItem.homeLibrary)) {
        			pickUpLocation = s;
        		}
        	}
        	
    	}
	    catch(JSONException e) {
	    	// Any JSONException, such as a missing pickupLocations object, falls back to showing
	    	// the raw homeLibrary value.
	    	pickUpLocation = accountItem.homeLibrary;
	    }
	    patronHomeLibrary.setText("Home Library: " + pickUpLocation);	    
	    //Update patronHomeLibrary END
	    
	    btnRemove.setTag(position);
	    
	    return accountListingItem;
	}// end getView
}
