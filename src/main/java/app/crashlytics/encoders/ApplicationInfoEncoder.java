package app.crashlytics.encoders;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes an ApplicationInfo as four named fields. The strings in the descriptors are the keys in
 * the encoded output, so renaming one changes the output, not just the code.
 */
public final class ApplicationInfoEncoder implements ObjectEncoder<ApplicationInfo> {
  public static final ApplicationInfoEncoder instance = new ApplicationInfoEncoder();
  public static final FieldDescriptor packageNameKey = FieldDescriptor.of("packageName");
  public static final FieldDescriptor versionNameKey = FieldDescriptor.of("versionName");
  public static final FieldDescriptor buildVersionKey = FieldDescriptor.of("appBuildVersion");
  public static final FieldDescriptor manufacturerKey = FieldDescriptor.of("deviceManufacturer");

  @Override
  public void encode(ApplicationInfo applicationInfo, ObjectEncoderContext encoder) throws IOException {
    encoder.add(packageNameKey, applicationInfo.packageName);
    encoder.add(versionNameKey, applicationInfo.versionName);
    encoder.add(buildVersionKey, applicationInfo.buildVersion);
    encoder.add(manufacturerKey, applicationInfo.manufacturer);
  }
}
