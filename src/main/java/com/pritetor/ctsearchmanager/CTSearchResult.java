/*
 * Holds one search result's fields; each text field starts as an empty string rather than null,
 * and isDigital starts false.
 */
package com.pritetor.ctsearchmanager;

public class CTSearchResult {
    public String recordId = "";
    public String title = "";
    public String material = "";
    public String author = "";
    public String publisher = "";
    public String coverImage = "";
    public boolean isDigital;
    public String link = "";
}
