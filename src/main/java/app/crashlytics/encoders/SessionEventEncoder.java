/*
 * Writes a SessionEvent as three named fields: eventType, sessionData and applicationInfo. The
 * string in each descriptor becomes the key in the encoded output, so renaming one changes the
 * output. The nested values are passed straight to the context, which encodes them with the
 * encoder it holds for their types.
 */
package app.crashlytics.encoders;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class SessionEventEncoder implements ObjectEncoder<SessionEvent> {
  /**
   * One shared instance serves every call, because encode reads only its arguments and the static
   * descriptors.
   */
  public static final SessionEventEncoder instance = new SessionEventEncoder();
  public static final FieldDescriptor eventTypeKey = FieldDescriptor.of("eventType");
  public static final FieldDescriptor sessionDataKey = FieldDescriptor.of("sessionData");
  public static final FieldDescriptor applicationInfoKey = FieldDescriptor.of("applicationInfo");

  @Override
  public void encode(SessionEvent sessionEvent, ObjectEncoderContext encoder) throws IOException {
    encoder.add(eventTypeKey, sessionEvent.eventType);
    encoder.add(sessionDataKey, sessionEvent.sessionData);
    encoder.add(applicationInfoKey, sessionEvent.applicationInfo);
  }
}
