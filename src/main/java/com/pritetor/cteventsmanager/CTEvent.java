/*
 * One event as Gson reads it from the events service. Because the string fields start out empty,
 * keys that the answer does not contain stay empty instead of null.
 */
package com.pritetor.cteventsmanager;

public class CTEvent {
    public String title = "";
    public String date = "";
    public String time = "";
    public String location = "";
    public String library = "";
    public String type = "";
    public String agegroup = "";
    public String summary = "";
    public String imageURL = "";
    public String link = "";
    public boolean allowsSignup;
    public boolean allowsICal;
    public String iCalStart = "";
    public String iCalEnd = "";
}
