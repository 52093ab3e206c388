package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker (the map renderer needs the Google Play services app, absent
 * here): a pin on the map, which this app only keeps in a list.
 */
public class Marker {
}
