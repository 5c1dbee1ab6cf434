// Stand-in for com.google.firebase.sessions.FirebaseSessionsRegistrar (not served): only the members this app calls.
package com.google.firebase.sessions;

import android.content.Context;

import app.runtime.FunctionAdapter;

import com.google.firebase.components.ComponentRegistrar;

import components.DependencyContainer;
import components.InstanceFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class FirebaseSessionsRegistrar implements ComponentRegistrar {
    /** The sessions component: the app context and the executor its work runs on. */
    public static final class Sessions {
        public final Context context;
        public final ScheduledExecutorService executor;

        Sessions(Context context, ScheduledExecutorService executor) {
            this.context = context;
            this.executor = executor;
        }
    }

    /** Builds the sessions component from what the container holds. */
    public static Sessions a(DependencyContainer container) {
        return new Sessions(container.get(Context.class), container.get(ScheduledExecutorService.class));
    }

    @Override
    public List<InstanceFactory> getComponents() {
        return Collections.singletonList(new FunctionAdapter(2));
    }
}
