package com.pritetor.spartanj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.pritetor.sparta_mobile";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = Boolean.parseBoolean( "false" );

    public static final int VERSION_CODE = 30;

    public static final String VERSION_NAME = "2.0.1";

}
