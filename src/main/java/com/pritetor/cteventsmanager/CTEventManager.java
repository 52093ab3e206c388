package com.pritetor.cteventsmanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// SKELETON: signatures only, to be filled in.
public class CTEventManager {

    public interface CTEventsListener {
        void didFailWithError(String errorMsg, int statusCode);

        void didReceiveEvents(List<CTEvent> events);
    }

    public CTEventsListener eventsListener;
    private final List<CTEvent> cachedEvents = new ArrayList<>();

    public CTEventManager(Context context) {
    }

    public void setAPIVersion(String version, String libraryCode) {
    }

    public List<CTEvent> getCachedEvents() {
        return cachedEvents;
    }

    public void executeWithQuery(String query) {
    }
}
