package com.sohu.kuaizhan.wrapper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sohu.kuaizhan.z8230993899";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "z8230993899";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from build type: release
  //测试API
  public static final boolean API_TEST = false;
  //定义是否有引导页
  public static final boolean hasGuide = true;
}
