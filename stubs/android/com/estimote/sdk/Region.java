package com.estimote.sdk;

/**
 * Stand-in for the Estimote SDK's Region (the SDK is not served here): the beacons to watch, by
 * proximity UUID and, where not null, major and minor numbers.
 */
public class Region {
    final String identifier;
    final String proximityUUID;
    final Integer major;
    final Integer minor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }
}
