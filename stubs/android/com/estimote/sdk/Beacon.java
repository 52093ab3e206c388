package com.estimote.sdk;

/**
 * Stand-in for the Estimote SDK's Beacon (the SDK is not served here): one sensed Bluetooth
 * beacon, known by its major and minor numbers.
 */
public class Beacon {
    private final int major;
    private final int minor;

    public Beacon(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
