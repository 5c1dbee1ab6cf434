/*
 * Immutable holder for four app identity strings: package name, version name, build version and
 * manufacturer. The constructor copies each unchanged and does not check any for null.
 */
package app.crashlytics.encoders;

/**
 * The app's identity as ApplicationInfoEncoder writes it.
 */
public final class ApplicationInfo {
  public final String packageName;
  public final String versionName;
  public final String buildVersion;
  public final String manufacturer;

  public ApplicationInfo(String packageName, String versionName, String buildVersion, String manufacturer) {
    this.packageName = packageName;
    this.versionName = versionName;
    this.buildVersion = buildVersion;
    this.manufacturer = manufacturer;
  }
}
