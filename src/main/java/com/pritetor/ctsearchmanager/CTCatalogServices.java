package com.pritetor.ctsearchmanager;

import android.content.Context;

// SKELETON: signatures only, to be filled in.
public class CTCatalogServices {

    public interface CTCatalogServicesItemDetailsListener {
        void didFailWithError(String errorMsg, int statusCode);

        void didReceiveItemDetails(String displayHTML);
    }

    public CTCatalogServicesItemDetailsListener catalogServicesItemDetailsListener;

    public CTCatalogServices(Context context) {
    }

    public void setAPIVersion(String version, String libraryCode) {
    }

    public void retrieveItemDetails(String recordId) {
    }
}
