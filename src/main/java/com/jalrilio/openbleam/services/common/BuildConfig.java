package com.jalrilio.openbleam.services.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
 public static final boolean DEBUG = Boolean.parseBoolean("false");
 public static final String REDIRECT_URI_SCHEME = "fusion";
 public static final String IDENTITY_AUTHORIZER_REDIRECT_URI_PATH = "oauth2redirect";
 public static final String LIBRARY_PACKAGE_NAME = "com.jalrilio.openbleam.services.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final String SERVER_ENDPOINT_PROD = "https://%s.live.platform.example";
  public static final String SERVER_ENDPOINT_VAL = "https://%s.preprod.platform.example";
  public static final String SERVER_ENDPOINT_INT = "https://%s.platform.example";
  public static final String KEYCLOAK_ENDPOINT_PROD = "https://live.platform.example/";
  public static final String KEYCLOAK_ENDPOINT_VAL = "https://preprod.platform.example/";
  public static final String KEYCLOAK_ENDPOINT_INT = "https://platform.example/";
  public static final String DEFAULT_SERVER_ENDPOINT = "https://%s.platform.example";
  public static final String DEFAULT_TENANT = "jalrilio";
}
