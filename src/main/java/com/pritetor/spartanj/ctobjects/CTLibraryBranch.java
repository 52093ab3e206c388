/*
 * Holds one library branch's contact, transit and opening-hours details as public strings that
 * start empty, plus a selection flag, with per-day hours that can be filled with "Closed".
 */
package com.pritetor.spartanj.ctobjects;

public class CTLibraryBranch {
    public String name = "";
    public String phone = "";
    public String address = "";
    public String bus = "";
    public String subway = "";
    public String position = "";
    public String monday = "";
    public String tuesday = "";
    public String wednesday = "";
    public String thursday = "";
    public String friday = "";
    public String saturday = "";
    public String sunday = "";
    public String hours = "";
    public String access = "";
    public String website = "";
    public String image = "";

    /**
     * path and city have no initializer, so they stay null until set.
     */
    public String path;
    public String city;

    public boolean isSelected = false;

    // Replaces empty weekday hours with "Closed".
    public void cleanValuesForWeekdays(){
        // Only exactly empty values are replaced; a whitespace-only day stays as is, and a day set
        // to null would throw NullPointerException.
        if ( monday.length() == 0) { monday = "Closed"; }
        if ( tuesday.length() == 0) { tuesday = "Closed"; }
        if ( wednesday.length() == 0) { wednesday = "Closed"; }
        if ( thursday.length() == 0) { thursday = "Closed"; }
        if ( friday.length() == 0) { friday = "Closed"; }
        if ( saturday.length() == 0) { saturday = "Closed"; }
        if ( sunday.length() == 0) { sunday = "Closed"; }
    }
}
