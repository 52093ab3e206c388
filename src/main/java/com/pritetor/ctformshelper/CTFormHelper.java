package com.pritetor.ctformshelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts forms to the library's web services. The outcome comes back to formsListener on the main
 * thread.
 */
public class CTFormHelper {

    public interface CTFormHelperListener {
        void onFormDidSubmit(boolean didSucceed, int statusCode);
    }

    public CTFormHelperListener formsListener;

    private Context context;

    public CTFormHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Posts postDictionary (nested maps included) as a JSON body. Only status 200 counts as
     * success; a failure without a response reports status 0.
     */
    public void submitFormAsJSON(String url, Map<String, ?> postDictionary) {
        JsonRequest<Integer> request = new JsonRequest<Integer>(Request.Method.POST, url, new JSONObject(postDictionary).toString(),
                statusCode -> formsListener.onFormDidSubmit(statusCode == 200, statusCode),
                error -> formsListener.onFormDidSubmit(false, error.networkResponse == null ? 0 : error.networkResponse.statusCode)) {
            @Override
            protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.statusCode, null);
            }
        };
        Volley.newRequestQueue(context).add(request);
    }
}
