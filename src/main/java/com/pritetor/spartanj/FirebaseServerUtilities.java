/*
 * Registers the device with a remote web service by form-posting its messaging token and device
 * details. sendRegistrationToServer starts registerTask, whose doInBackground builds the parameter
 * map off the main thread and calls post, so the caller returns at once and learns nothing of the
 * outcome. post turns the map into an application/x-www-form-urlencoded body, sends it, and treats
 * any status other than 200 as failure; failures are logged or swallowed rather than passed back.
 */
package com.pritetor.spartanj;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseServerUtilities {

    /**
     * Register this account/device pair within the server.
     */
    public static void sendRegistrationToServer(final Context context, String barcode, String code) {

        // execute runs doInBackground on a background thread, with the two arguments becoming
        // strings[0] and strings[1].
        new registerTask(context).execute(barcode, code);

    }

    private static class registerTask extends AsyncTask<String, Void, Void> {

        private Context mContext;

        public registerTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String barcode = strings[0];
                String code = strings[1];

                Map<String, String> params = new HashMap<String, String>();
                // Falls back to "0" when no token has been stored yet, so the post still goes out.
                params.put("token", PreferenceManager.getDefaultSharedPreferences(mContext).getString("Token", "0"));
                params.put("name", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("barcode", "");
                params.put("code", "spartanj");
                params.put("homelibrary", "spartanj");
                params.put("version", Build.VERSION.RELEASE);
                // The model name is URL-encoded before it joins the form body, e.g. a space
                // becomes +.
                params.put("os", URLEncoder.encode(Build.MODEL, "utf-8"));

                String serverUrl = "https://webservices.capiramobile.com/v1/register/";

                // An IOException from post, or the IllegalArgumentException from a bad URL, lands
                // in the catch below and ends the task quietly.
                post(serverUrl, params);

            } catch (Exception exception) {

            }

            return null;
        }

        protected void onPostExecute() {

        }
    }

    private static void post(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // Rethrows the checked exception as an unchecked one, so callers need not declare it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Entries are joined as key=value with & between them and none after the last, e.g.
            // version=13 and barcode= give "version=13&barcode=", in HashMap order, which is not
            // fixed.
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("FirebaseServerUtilities", "Posting to " + url);
        // getBytes uses the platform default charset, UTF-8 on Android, and the resulting byte
        // count is what the streaming mode below declares.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.e("URL", "> " + url);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Declaring the exact length lets the body stream without being buffered; it must be
            // set before the connection opens, and writing a different number of bytes fails.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            Log.d("Response from Server:", conn.getResponseMessage());
            // handle the response
            int status = conn.getResponseCode();
            // The throw happens inside the try, so the catch below logs it and post returns
            // normally.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        }catch(Exception exception){
            Log.d("Error", exception.toString());

        }
        finally {
            // Disconnecting in finally releases the connection on success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
