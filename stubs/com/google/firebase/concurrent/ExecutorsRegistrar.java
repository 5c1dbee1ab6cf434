// Stand-in for com.google.firebase.concurrent.ExecutorsRegistrar (not served): only the members this app calls.
package com.google.firebase.concurrent;

import app.runtime.FunctionAdapter;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Lazy;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorsRegistrar implements ComponentRegistrar {
    // blocking work (disk, network)
    public static final Lazy<ScheduledExecutorService> BLOCKING_EXECUTOR = new Lazy<>(
            () -> Executors.newScheduledThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "firebase-blocking");
                thread.setDaemon(true);
                return thread;
            }));

    /** The blocking executor (kind 0) and the main-thread executor (kind 1). */
    @Override
    public List<ComponentFactory<?>> getComponents() {
        return Arrays.asList(new FunctionAdapter(0), new FunctionAdapter(1));
    }
}
