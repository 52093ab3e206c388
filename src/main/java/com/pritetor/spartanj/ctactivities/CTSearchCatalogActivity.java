package com.pritetor.spartanj.ctactivities;

// SKELETON: to be filled in.
public class CTSearchCatalogActivity extends CTBaseActivity {
}
