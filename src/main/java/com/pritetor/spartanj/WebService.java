package com.pritetor.spartanj;

// SKELETON: signatures only, to be filled in.
public class WebService {

    public String makeServiceCall(String url, int method) throws Exception {
        return null;
    }

    public int getResponseCode() {
        return 0;
    }
}
