/*
 * Immutable settings record. The constructor stores both flags and the rate as given with no range
 * check, so the caller must keep samplingRate between 0 and 1.
 */
package app.crashlytics.encoders;

/**
 * Which collections are on, and the share of sessions that are sampled (0 to 1).
 */
public final class SessionSettings {
  public final boolean performance;
  public final boolean crashlytics;
  public final double samplingRate;

  public SessionSettings(boolean performance, boolean crashlytics, double samplingRate) {
    this.performance = performance;
    this.crashlytics = crashlytics;
    this.samplingRate = samplingRate;
  }
}
