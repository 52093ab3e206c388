package com.pritetor.spartanj.ctactivities;

import android.view.View;

// SKELETON: to be filled in.
public class CTSearchMenuActivity extends CTBaseActivity {

    public void onStartSearch(View v) {
    }
}
