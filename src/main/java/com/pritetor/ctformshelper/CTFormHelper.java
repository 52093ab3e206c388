package com.pritetor.ctformshelper;

import android.content.Context;

import java.util.Map;

// SKELETON: signatures only, to be filled in.
public class CTFormHelper {

    public interface CTFormHelperListener {
        void onFormDidSubmit(boolean didSucceed, int statusCode);
    }

    public CTFormHelperListener formsListener;

    public CTFormHelper(Context context) {
    }

    public void submitFormAsJSON(String url, Map<String, ?> postDictionary) {
    }
}
