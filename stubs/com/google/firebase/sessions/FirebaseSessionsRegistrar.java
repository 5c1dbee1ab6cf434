// Stand-in for com.google.firebase.sessions.FirebaseSessionsRegistrar (not served): only the members this app calls.
package com.google.firebase.sessions;

import android.content.Context;

import app.runtime.FunctionAdapter;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class FirebaseSessionsRegistrar implements ComponentRegistrar {
    /** Builds the sessions component from what the container holds. */
    public static FirebaseSessions createSessions(ComponentContainer container) {
        return new FirebaseSessions(container.get(Context.class), container.get(ScheduledExecutorService.class));
    }

    @Override
    public List<ComponentFactory<?>> getComponents() {
        return Collections.singletonList(new FunctionAdapter(2));
    }
}
