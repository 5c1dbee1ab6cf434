// Stand-in for com.google.firebase.concurrent.ExecutorsRegistrar (not served): only the members this app calls.
package com.google.firebase.concurrent;

import app.runtime.FunctionAdapter;

import com.google.firebase.components.ComponentRegistrar;

import components.InstanceFactory;
import components.LazyValue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class ExecutorsRegistrar implements ComponentRegistrar {
    // background work: one thread per core
    public static final LazyValue<ScheduledExecutorService> a = new LazyValue<>(
            () -> Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(), threads("bg")));
    // blocking work (disk, network)
    public static final LazyValue<ScheduledExecutorService> c = new LazyValue<>(
            () -> Executors.newScheduledThreadPool(4, threads("blocking")));

    private static ThreadFactory threads(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, "firebase-" + name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /** The blocking executor (kind 0) and the main-thread executor (kind 1). */
    @Override
    public List<InstanceFactory> getComponents() {
        return Arrays.asList(new FunctionAdapter(0), new FunctionAdapter(1));
    }
}
