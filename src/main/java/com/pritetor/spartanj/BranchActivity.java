/*
 * Shows library branches as an expandable list next to a map view, and turns taps on a branch's
 * buttons into directions, a phone call or its website. onCreate inflates the branch map layout
 * into the shared stub before the base class's onCreate runs, binds the adapter to the branches
 * list, and then fills that list from the locations.json configuration array. The adapter writes
 * each row's position into its buttons' tags, and the button handlers read that tag back to index
 * into the same list. Each lifecycle callback is passed on to the MapView, whose saved state
 * travels in its own nested bundle.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;
import com.pritetor.spartanj.ctobjects.CTLibraryBranch;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchActivity extends CTBaseActivity {

    protected ListView lstBranches;

    /**
     * Wraps the same list object as branches, so entries added to branches reach the list view
     * once notifyDataSetChanged is called.
     */
    protected BranchAdapter arrayAdapter;
    protected List<Marker> listOfMarkers;
    protected int lastSelectedRow = 0;
    protected MapView mMapView;

    /**
     * Key of the nested bundle that holds the MapView's own state inside the activity's state
     * bundle.
     */
    protected static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * Indexed by the position tags the adapter sets on each row's views, so its order must match
     * the adapter's.
     */
    protected ArrayList<CTLibraryBranch> branches = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This order puts the inflated branch layout and screenName in place before the base
        // class's onCreate runs.
        setContentView( R.layout.activity_main );

        // Inflate the branch map layout into the stub
        stub = (ViewStub) findViewById( R.id.includeLayout );
        stub.setLayoutResource(R.layout.layout_branchmap );
        stub.inflate();

        screenName = "Find a Library";
        super.onCreate(savedInstanceState);

        lstBranches = findViewById(R.id.listView);

        branches = new ArrayList<CTLibraryBranch>();
        arrayAdapter = new BranchAdapter(this, R.layout.cell_library, branches);
        lstBranches.setAdapter(arrayAdapter);

        lstBranches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                RelativeLayout layout = v.findViewById( R.id.layoutBranchData );
                ImageView img = v.findViewById( R.id.imgArrow);
                // The expanded state is held only by the row view's visibility, not by any field
                // of the activity.
                if ( layout.getVisibility() == View.GONE) {
                    layout.setVisibility( View.VISIBLE );
                } else  {
                    layout.setVisibility( View.GONE );
                }

                // Keep the last branch's expanded details in view
                if (branches.size() == position + 1) {
                    // Positions start at zero, so with 5 branches a tap at position 4 is the last
                    // row; transcript mode keeps the list scrolled to the bottom as the row grows,
                    // and the selection moves to index 4.
                    lstBranches.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    lstBranches.setSelection(arrayAdapter.getCount() - 1);
                }

            }
        });
        // Runs after the adapter is attached, so parsed branches show once loadBranchData notifies
        // it.
        loadBranchData();

        // Stays null on a first launch; otherwise it holds the map state stored by
        // onSaveInstanceState under MAPVIEW_BUNDLE_KEY.
        Bundle mapViewBundle = null;
        if ( savedInstanceState != null ) {
            mapViewBundle = savedInstanceState.getBundle( MAPVIEW_BUNDLE_KEY );
        }

        mMapView = findViewById( R.id.mapView );
        mMapView.onCreate( mapViewBundle );

    }


    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Reuses a nested bundle already in outState or creates and attaches one, so the map
        // always writes into a bundle that outState holds.
        Bundle mapViewBundle = outState.getBundle( MAPVIEW_BUNDLE_KEY );
        if ( mapViewBundle == null ) {
            mapViewBundle = new Bundle();
            outState.putBundle( MAPVIEW_BUNDLE_KEY, mapViewBundle );
        }

        mMapView.onSaveInstanceState( mapViewBundle );

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onPause() {
        // Teardown runs in the reverse order of start and resume: the map is paused or destroyed
        // before the activity's own callback.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    /**
     * Every entry must have all twelve keys. A missing key throws JSONException, which stops
     * parsing at that entry; entries added before it stay in branches.
     */
    private void loadBranchData() {
        try {
            // Each element of the array is one branch object read through the base class's
            // configurationManager.
            JSONArray arrBranches = configurationManager.JSONConfigurationFileAsArray("locations.json");

            for (int i =0; i < arrBranches.length(); i++) {
                CTLibraryBranch branch = new CTLibraryBranch();
                JSONObject jsonObject = arrBranches.getJSONObject(i);

                branch.name = jsonObject.getString("Name");
                branch.address = jsonObject.getString( "Address");
                branch.phone = jsonObject.getString( "Phone");
                branch.image = jsonObject.getString( "Image");
                branch.monday = jsonObject.getString("Monday");
                branch.tuesday = jsonObject.getString("Tuesday");
                branch.wednesday = jsonObject.getString("Wednesday");
                branch.thursday = jsonObject.getString("Thursday");
                branch.friday = jsonObject.getString("Friday");
                branch.saturday = jsonObject.getString("Saturday");
                branch.sunday = jsonObject.getString("Sunday");
                branch.website = jsonObject.getString("Website");
                branch.cleanValuesForWeekdays();

                branches.add(branch);
            }
            // Reattaching the same adapter and notifying it redraws the list with every branch
            // parsed.
            lstBranches.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // On failure the setAdapter and notifyDataSetChanged calls above are skipped, and the
            // stack trace is the only report.
            e.printStackTrace();
        }
    }

    public void onBranchDirections( View v ) {
        Bundle params = new Bundle();
        params.putString("button_name", "Branch Directions");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        // The tag is the row position set by BranchAdapter, so the Integer cast holds for views
        // from its rows.
        CTLibraryBranch branch = branches.get( (Integer)v.getTag() );
        // Spaces become plus signs in the destination, e.g. "12 Main St" becomes daddr=12+Main+St;
        // other reserved characters but commas are percent-encoded.
        Intent directions = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?saddr&daddr=" + Uri.encode( branch.address, " ," ).replace( " ", "+" ) + "&directionsmode=driving"));
        startActivity( directions );
    }

    public void onBranchPhone( View v ) {
        Bundle params = new Bundle();
        params.putString("button_name", "Call Branch");
        mFirebaseAnalytics.logEvent("user_interaction", params);


        CTLibraryBranch branch = branches.get( (Integer)v.getTag() );
        Intent callIntent = new Intent( Intent.ACTION_VIEW );
        // Only hyphens are removed, e.g. 555-123-4567 becomes tel:5551234567, and the intent hands
        // the number to whichever app handles tel: URIs.
        callIntent.setData( Uri.parse( "tel:" + branch.phone.replace("-", "") ) );
        startActivity( callIntent );
    }



    public void onBranchWebsite( View v ) {
        CTLibraryBranch branch = branches.get( (Integer)v.getTag() );
        // Opens the branch's website in the base class's custom tab; unlike the other two
        // handlers, this one logs no analytics event.
        customTabsIntent.launchUrl( this, Uri.parse( branch.website ) );

    }


}
