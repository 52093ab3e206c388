package com.pritetor.spartanj.ctactivities;

// SKELETON: to be filled in.
public class CTAccountSetupActivity extends CTBaseActivity {
}
