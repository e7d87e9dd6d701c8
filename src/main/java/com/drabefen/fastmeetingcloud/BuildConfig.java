package com.drabefen.fastmeetingcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hduoo.hduoocloudclassroom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fastmeeting";
  public static final int VERSION_CODE = 50001004;
  public static final String VERSION_NAME = "5.0.1.4";
  public static final String BASE_ADDRES = "http://ecp.example";
  public static final String BASE_PORT = "80";
  public static final String DESIGN_PROTOCOL = "file:///android_asset/privacy-policy.html";
  public static final boolean HAS_PRIVACY_PROTOCOL = true;
  public static final boolean IS_DESIGN_PRIVACY_PROTOCOL = false;
  public static final boolean NEUTRAL = true;
  public static final String APP_ID = "YOUR_APP_ID";
}
