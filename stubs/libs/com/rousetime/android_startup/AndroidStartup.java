// Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
// here serves. Written from the app's startup tasks: only the members they override or call.
package com.rousetime.android_startup;

import android.content.Context;

/** One startup task: create() runs on the main thread or a worker, as the task says. */
public abstract class AndroidStartup<T> {

    public abstract T create(Context context);

    /** True when create() must run on the main thread. */
    public abstract boolean callCreateOnMainThread();

    /** True when the starting thread waits for create() to finish. */
    public abstract boolean waitOnMainThread();

    /** The start-up period the task belongs to (the application runs each period at its point). */
    public int executePeriod() {
        return 0;
    }
}
