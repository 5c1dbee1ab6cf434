/*
 * Exercises FunctionAdapter, whose constructor number picks which function it performs, together
 * with the Firebase component container and MainThreadExecutor. One test feeds the executors and
 * sessions registrars through the adapter acting as a registrar processor, then resolves
 * FirebaseSessions from a container. The others give numbered adapters cursors from the cursor
 * helper, a failure cause or the application, and check what each variant returns. Main-thread
 * work is observed by driving Robolectric's paused main looper by hand.
 */
package com.pelmera.etsvoca2022.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Looper;
import android.util.Base64;

import app.runtime.FunctionAdapter;
import app.runtime.MainThreadExecutor;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.sessions.FirebaseSessions;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MatrixCursor cursor(int columns, Object[]... rows) {
        // Columns are named a to d and cut to the count asked for; each row must supply exactly
        // that many values or addRow throws.
        MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(new String[]{"a", "b", "c", "d"}, columns));
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Test
    public void registrarsBuildExecutorsAndTheSessionsComponent() throws Exception {
        ComponentRegistrarProcessor processor = new FunctionAdapter(0);
        // The first two factories from the executors registrar are registered as the scheduled
        // executor and the plain executor, in that order.
        List<ComponentFactory<?>> executors = processor.processRegistrar(new ExecutorsRegistrar());
        ComponentContainer container = new ComponentContainer();
        container.register(ScheduledExecutorService.class, executors.get(0));
        container.register(Executor.class, executors.get(1));
        // The application is registered as Context, which the sessions factory needs to build its
        // component.
        container.register(Context.class, c -> app);
        container.register(FirebaseSessions.class, processor.processRegistrar(new FirebaseSessionsRegistrar()).get(0));

        FirebaseSessions sessions = container.get(FirebaseSessions.class);
        assertSame(app, sessions.context);
        // The submitted task runs on a thread named firebase-blocking, which shows the component
        // received the blocking executor.
        assertEquals("firebase-blocking", sessions.executor.submit(() -> Thread.currentThread().getName()).get());
        // The plain Executor from the registrar resolves to the main-thread executor.
        assertSame(MainThreadExecutor.INSTANCE, container.get(Executor.class));
    }

    @Test
    public void cursorFunctionsReadTheirRows() {
        MatrixCursor longs = cursor(1, new Object[]{7L}, new Object[]{9L});
        // Variant 0 reads the first row's long: 7 from the rows 7 and 9, and 0 from an empty
        // cursor.
        assertEquals(7L, new FunctionAdapter(0).apply(longs));
        assertEquals(0L, new FunctionAdapter(0).apply(cursor(1)));
        // Variant 2 reports whether the cursor has any row.
        assertEquals(true, new FunctionAdapter(2).apply(longs));
        assertEquals(false, new FunctionAdapter(2).apply(cursor(1)));
        // Variant 3 joins every row's blob in order: {1,2} then {3} gives {1,2,3}.
        byte[] joined = (byte[]) new FunctionAdapter(3).apply(cursor(1, new Object[]{new byte[]{1, 2}}, new Object[]{new byte[]{3}}));
        assertArrayEquals(new byte[]{1, 2, 3}, joined);

        // Variant 4 reads a backend name, a priority and Base64 extras from columns b to d;
        // priority 2 maps to HIGHEST, and a null extras column stays null.
        List<TransportContext> destinations = (List<TransportContext>) new FunctionAdapter(4).apply(cursor(4,
                new Object[]{1, "cct", 2, Base64.encodeToString(new byte[]{5, 6}, 0)}, new Object[]{2, "log", 0, null}));
        assertEquals("cct", destinations.get(0).getBackendName());
        assertSame(Priority.HIGHEST, destinations.get(0).getPriority());
        assertArrayEquals(new byte[]{5, 6}, destinations.get(0).getExtras());
        assertEquals("log", destinations.get(1).getBackendName());
        assertNull(destinations.get(1).getExtras());

        IOException cause = new IOException("busy");
        // Variant 1 wraps its argument as the cause of a SynchronizationException and throws it.
        assertSame(cause, assertThrows(SynchronizationException.class, () -> new FunctionAdapter(1).apply(cause)).getCause());
    }

    @Test
    public void extractorsReportTheInstallerAndMinSdk() {
        // Variant 0 also extracts the installer package name, which is an empty string while none
        // is set.
        assertEquals("", new FunctionAdapter(0).extract(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", new FunctionAdapter(0).extract(app));
        // Variant 5 reports the minimum SDK as text.
        assertEquals("24", new FunctionAdapter(5).extract(app));
    }

    @Test
    public void mainThreadExecutorPostsToTheMainLooper() throws InterruptedException {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // execute is called from another thread, so the task has to wait in the main looper's
        // queue.
        Thread caller = new Thread(() -> MainThreadExecutor.INSTANCE.execute(() -> ranOn.set(Thread.currentThread())));
        caller.start();
        caller.join();
        // Nothing has run yet because the looper is paused until idled.
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
