/*
 * Immutable pairing of an int event type code with a SessionSettings and an ApplicationInfo. The
 * constructor stores all three references as given, with no null or range checks.
 */
package app.crashlytics.encoders;

/**
 * One session event: its type code, the session's settings and the app it came from.
 */
public final class SessionEvent {
  public final int eventType;
  public final SessionSettings sessionData;
  public final ApplicationInfo applicationInfo;

  public SessionEvent(int eventType, SessionSettings sessionData, ApplicationInfo applicationInfo) {
    this.eventType = eventType;
    this.sessionData = sessionData;
    this.applicationInfo = applicationInfo;
  }
}
