// Stand-in for com.google.firebase.sessions.FirebaseSessions (not served): the app context and the executor its work runs on.
package com.google.firebase.sessions;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class FirebaseSessions {
    public final Context context;
    public final ScheduledExecutorService executor;

    FirebaseSessions(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
