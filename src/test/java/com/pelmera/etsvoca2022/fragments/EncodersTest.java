/*
 * Checks that each session encoder writes its object's fields under the expected names and in the
 * expected order. encode builds a dynamic proxy of ObjectEncoderContext that accepts only add
 * calls and records each field name and value in a LinkedHashMap. When a value is itself one of
 * the three encodable types, encode recurses on it. A whole SessionEvent thus becomes nested maps,
 * and their toString is compared with one string.
 */
package com.pelmera.etsvoca2022.fragments;

import static org.junit.Assert.assertEquals;

import app.crashlytics.encoders.ApplicationInfo;
import app.crashlytics.encoders.ApplicationInfoEncoder;
import app.crashlytics.encoders.SessionEvent;
import app.crashlytics.encoders.SessionEventEncoder;
import app.crashlytics.encoders.SessionSettings;
import app.crashlytics.encoders.SessionSettingsEncoder;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodersTest {
    /**
     * Keys are exact runtime classes, since lookups use getClass, so a subclass of one of these
     * would find no encoder.
     */
    private static final Map<Class<?>, ObjectEncoder> ENCODERS = Map.of(
            SessionEvent.class, SessionEventEncoder.instance,
            SessionSettings.class, SessionSettingsEncoder.instance,
            ApplicationInfo.class, ApplicationInfoEncoder.instance);

    /** What the encoder of value's type adds to a recording context; encodable values are nested. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> encode(Object value) throws IOException {
        Map<String, Object> fields = new LinkedHashMap<>();
        ObjectEncoderContext context = (ObjectEncoderContext) Proxy.newProxyInstance(ObjectEncoderContext.class.getClassLoader(),
                new Class<?>[]{ObjectEncoderContext.class}, (proxy, method, args) -> {
                    // Any context method other than add fails the test.
                    assertEquals("add", method.getName());
                    Object field = args[1];
                    // Encodable values get their own context and map; other values are stored as
                    // given, so 0.25 prints as the double.
                    fields.put(((FieldDescriptor) args[0]).getName(), ENCODERS.containsKey(field.getClass()) ? encode(field) : field);
                    // add returns the context so chained add calls keep working.
                    return proxy;
                });
        // A value of an unlisted class finds no encoder, and the call on null throws
        // NullPointerException.
        ENCODERS.get(value.getClass()).encode(value, context);
        return fields;
    }

    @Test
    public void eachEncoderWritesItsNamedFields() throws IOException {
        SessionEvent event = new SessionEvent(1, new SessionSettings(true, false, 0.25),
                new ApplicationInfo("com.pelmera.etsvoca2022", "1.2", "12", "maker"));
        // The order in the string follows the order of the add calls, which LinkedHashMap keeps.
        assertEquals("{eventType=1, sessionData={performance=true, crashlytics=false, sessionSamplingRate=0.25}, "
                + "applicationInfo={packageName=com.pelmera.etsvoca2022, versionName=1.2, appBuildVersion=12, deviceManufacturer=maker}}",
                encode(event).toString());
    }
}
