/*
 * Builds each branch row for the list: name, address, phone, a week of opening hours, today's
 * hours and a picture looked up by name. Rows are reused when the list passes a convertView;
 * otherwise a new LinearLayout is made and the row layout is inflated into it. Each clickable view
 * in the row gets the row position as its tag, which the activity's button handlers use to index
 * back into the branch list.
 */
package com.pritetor.spartanj;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetor.spartanj.ctobjects.CTLibraryBranch;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BranchAdapter extends ArrayAdapter<CTLibraryBranch> {

    /**
     * Layout id from the caller, inflated into each newly made row holder.
     */
    int resource;
    /**
     * Used to turn drawable names from the configuration into resource ids.
     */
    Context appContext;
    String response;

    public BranchAdapter(Context context, int resource, List<CTLibraryBranch> objects) {
        super(context, resource, objects);

        this.appContext = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layoutHolder;

        CTLibraryBranch branch = getItem( position );

        // The cast in the else branch holds because every row this method returns is the
        // LinearLayout made here.
        if ( convertView == null ) {
            layoutHolder = new LinearLayout( getContext() );
            LayoutInflater inflater;
            inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // With attachToRoot true, the inflated row becomes a child of the holder, and the
            // holder is what the list shows.
            inflater.inflate(resource, layoutHolder, true);
        } else {
            layoutHolder = (LinearLayout) convertView;
        }


        TextView txtLibraryName = layoutHolder.findViewById( R.id.txtLibraryName );
        TextView txtLibraryAddress = layoutHolder.findViewById( R.id.txtLibraryAddress);
        TextView txtLibraryPhone = layoutHolder.findViewById( R.id.txtLibraryPhone );
        TextView txtHoursToday = layoutHolder.findViewById( R.id.txtHoursToday );
        TextView txtHours = layoutHolder.findViewById( R.id.txtHours );
        Button directions = layoutHolder.findViewById( R.id.directionsButton );
        Button callButton = layoutHolder.findViewById( R.id.callButton );

        txtLibraryName.setText(branch.name);
        txtLibraryAddress.setText(branch.address);
        txtLibraryPhone.setText(branch.phone);
        // Tags are reset on every bind, so a recycled row points at its new position rather than
        // the one it was first made for.
        txtLibraryAddress.setTag( position );
        txtLibraryPhone.setTag( position );
        directions.setTag( position);
        callButton.setTag( position );
        layoutHolder.findViewById( R.id.websiteButton ).setTag( position );


        // All seven days from Monday, one per line, for the expanded details.
        String hours = "Monday: " + branch.monday + "\n" +
                "Tuesday: " + branch.tuesday + "\n" +
                "Wednesday: " + branch.wednesday + "\n" +
                "Thursday: " + branch.thursday + "\n" +
                "Friday: " + branch.friday + "\n" +
                "Saturday: " + branch.saturday + "\n" +
                "Sunday: " + branch.sunday;

        Calendar calendar = Calendar.getInstance();
        // Get the full name of today; day names are compared in English, whatever the device
        // language
        String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH ).toLowerCase();

        String todayHours = "";
        // For example, on a Wednesday getDisplayName gives Wednesday, lower-cased to wednesday,
        // which picks branch.wednesday; each English day name matches one case.
        switch (dayOfWeek) {
            case "sunday":
                todayHours = branch.sunday;
                break;
            case "monday":
                todayHours = branch.monday;
                break;
            case "tuesday":
                todayHours = branch.tuesday;
                break;
            case "wednesday":
                todayHours = branch.wednesday;
                break;
            case "thursday":
                todayHours = branch.thursday;
                break;
            case "friday":
                todayHours = branch.friday;
                break;
            case "saturday":
                todayHours = branch.saturday;
                break;
        }

        txtHoursToday.setText("Hours Today: " + todayHours);
        txtHours.setText(hours);


        try {
            Log.d( "Branches", branch.image );
            ImageView imgLibrary = layoutHolder.findViewById( R.id.imgLibrary );

            // Look up the drawable by its name from the configuration
            imgLibrary.setImageResource( appContext.getResources().getIdentifier( branch.image, "drawable", appContext.getPackageName() ) );
        }
        catch ( Exception ex ) {
            // getIdentifier gives 0 for an unknown name; any exception here is only logged, and
            // the row is still returned.
            Log.e( "Branches", ex.toString() );
        }


        return layoutHolder;

    }
}
