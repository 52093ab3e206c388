/*
 * Holds one library's details from a JSON object: name, code and website as strings, and the
 * contact, card, social, custom-website and branch sections kept as unparsed JSON objects.
 */
package com.pritetor.spartanj.ctobjects;

import org.json.JSONException;
import org.json.JSONObject;

public class CTLibrary {
    public String name;
    public String code;
    public String website;
    public String smsNumber;
    public String smsTextCode;
    public boolean requiresPassword;
    public JSONObject emails;
    public JSONObject phones;
    public JSONObject addresses;
    public JSONObject libraryCardSettings;
    public JSONObject socialMedia;
    public JSONObject customWebsites;
    public JSONObject branches;

    public CTLibrary(JSONObject library) throws JSONException {
        this.name = library.optString("name");
        this.code = library.optString("code");
        this.website = library.optString("website");
        // The SMS fields always start empty and requiresPassword true, whatever the JSON holds,
        // since nothing here reads them from the input.
        this.smsNumber = "";
        this.smsTextCode = "";
        this.requiresPassword = true;

        // optJSONObject returns null for an absent or non-object key, so any of these fields may
        // be null.
        this.phones = library.optJSONObject("phones");
        this.addresses = library.optJSONObject("addresses");
        this.emails = library.optJSONObject("emails");
        this.libraryCardSettings = library.optJSONObject("libraryCardSettings");
        this.customWebsites = library.optJSONObject("customWebsites");
        this.socialMedia = library.optJSONObject("socialMedia");
        this.branches = library.optJSONObject("branches");
    }

    /**
     * Returns true only after smsNumber is set to a non-empty string, so it is false straight
     * after construction.
     */
    public boolean SMSEnabled() {
        return (smsNumber.length() > 0);
    }
}
