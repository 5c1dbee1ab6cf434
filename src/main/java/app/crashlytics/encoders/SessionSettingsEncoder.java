/*
 * Writes a SessionSettings as three named fields: performance, crashlytics and
 * sessionSamplingRate. The descriptor strings are the output keys, so the samplingRate field
 * appears as sessionSamplingRate. Nested values are passed to the context, which picks the encoder
 * for their types.
 */
package app.crashlytics.encoders;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class SessionSettingsEncoder implements ObjectEncoder<SessionSettings> {
  /**
   * One instance is enough, because encode keeps no state between calls.
   */
  public static final SessionSettingsEncoder instance = new SessionSettingsEncoder();
  public static final FieldDescriptor performanceKey = FieldDescriptor.of("performance");
  public static final FieldDescriptor crashlyticsKey = FieldDescriptor.of("crashlytics");
  public static final FieldDescriptor samplingRateKey = FieldDescriptor.of("sessionSamplingRate");

  @Override
  public void encode(SessionSettings sessionSettings, ObjectEncoderContext encoder) throws IOException {
    encoder.add(performanceKey, sessionSettings.performance);
    encoder.add(crashlyticsKey, sessionSettings.crashlytics);
    encoder.add(samplingRateKey, sessionSettings.samplingRate);
  }
}
