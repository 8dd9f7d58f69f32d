package expo.modules.gotennasdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APP_ID = "APP_ID_PLACEHOLDER";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.gotennasdk";
  public static final String SDK_TOKEN = "SDK_TOKEN_PLACEHOLDER";
}
