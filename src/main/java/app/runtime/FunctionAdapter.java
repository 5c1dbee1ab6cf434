/*
 * Bundles several small callbacks for Firebase component registration and the datatransport SQLite
 * event store into one class, and the integer kind picks the behavior inside each interface
 * method. create returns one of two shared executors or builds the sessions component, apply turns
 * a cursor or throwable into a value, and extract reads a string from the app's package data.
 * processRegistrar passes components through and handle does nothing. Each method reads its own
 * kind values, so the number given at construction must suit the interface the instance is handed
 * to.
 */
package app.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Base64;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrarProcessor;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import com.google.android.datatransport.runtime.util.PriorityMapping;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;
import java.util.List;

public final class FunctionAdapter implements ComponentFactory, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor<Context>, ComponentRegistrarProcessor, Deferred.DeferredHandler {
    /**
     * Fixed at construction; each switch below reads it differently, so the same value can mean
     * different work in create, apply and extract.
     */
    public final int kind;

    public FunctionAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create(ComponentContainer container) {
        // Kinds 0 and 1 ignore the container and return shared executors; any other value builds
        // the sessions component from it.
        switch (kind) {
            case 0:
                return ExecutorsRegistrar.BLOCKING_EXECUTOR.get();
            case 1: {
                return MainThreadExecutor.INSTANCE;
            }
            default:
                return FirebaseSessionsRegistrar.createSessions(container);
        }
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 0: {
                Cursor cursor = (Cursor) o;
                // Reads column 0 of the first row only; an empty result gives 0L instead of
                // throwing.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 1: {
                Throwable cause = (Throwable) o;
                // Always throws, keeping the incoming throwable as the cause.
                throw new SynchronizationException("Timed out while trying to acquire the lock.", cause);
            }
            case 2: {
                // True when the query returned at least one row; no row is read.
                return ((Cursor) o).getCount() > 0;
            }
            case 3: {
                Cursor cursor = (Cursor) o;
                ArrayList<byte[]> list = new ArrayList<>();
                // The first pass keeps a running total so the result is allocated once at its
                // final size.
                int length = 0;
                while (cursor.moveToNext()) {
                    byte[] item = cursor.getBlob(0);
                    list.add(item);
                    length += item.length;
                }
                byte[] result = new byte[length];
                int offset = 0;
                // Copies blobs in cursor order, each after the previous one; for blobs of 3 and 5
                // bytes the result has 8 bytes and the second starts at offset 3.
                for (int i = 0; i < list.size(); i++) {
                    byte[] item = list.get(i);
                    System.arraycopy(item, 0, result, offset, item.length);
                    offset += item.length;
                }
                return result;
            }
            default: {
                Cursor cursor = (Cursor) o;
                // Each row becomes one TransportContext: column 1 is the backend name, column 2 an
                // int mapped through PriorityMapping, column 3 Base64 extras; column 0 is not
                // read.
                ArrayList<Object> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TransportContext.Builder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // Base64 with default flags. A null column leaves the extras null rather than
                    // an empty array.
                    builder.setExtras(
                            string == null ? null : Base64.decode(string, 0));
                    arrayList.add(builder.build());
                }
                return arrayList;
            }
        }
    }

    @Override
    public void handle(Provider provider) {
        // no-op
    }

    @Override
    public String extract(Context context) {
        // Kind 5 reports the minimum SDK; every other kind reports the installer package.
        switch (kind) {
            case 5: {
                ApplicationInfo info = context.getApplicationInfo();
                // A missing ApplicationInfo yields an empty string, not null.
                return info != null ? String.valueOf(info.minSdkVersion) : "";
            }
            default: {
                PackageManager pm = context.getPackageManager();
                String name = pm.getInstallerPackageName(context.getPackageName());
                // When the package manager reports no installer the result is an empty string;
                // otherwise the name goes through safeValue first.
                return name != null ? FirebaseCommonRegistrar.safeValue(name) : "";
            }
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        // Returns the registrar's components unchanged, with no filtering.
        return registrar.getComponents();
    }
}
