// Stand-in for the android-startup library's manager, which no registry here serves: runs the
// added tasks in order, main-thread ones at once and the others on worker threads.
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Process;

import com.rousetime.android_startup.annotation.ThreadPriority;

import java.util.ArrayList;
import java.util.List;

public final class StartupManager {

    private final Context context;
    private final List<AndroidStartup<?>> startups;
    private final List<Thread> awaited = new ArrayList<>();

    private StartupManager(Context context, List<AndroidStartup<?>> startups) {
        this.context = context;
        this.startups = startups;
    }

    public StartupManager start() {
        for (AndroidStartup<?> startup : startups) {
            if (startup.callCreateOnMainThread()) {
                startup.create(context);
                continue;
            }
            ThreadPriority priority = startup.getClass().getAnnotation(ThreadPriority.class);
            Thread worker = new Thread(() -> {
                if (priority != null) Process.setThreadPriority(priority.priority());
                startup.create(context);
            }, startup.getClass().getSimpleName());
            worker.start();
            if (startup.waitOnMainThread()) awaited.add(worker);
        }
        return this;
    }

    /** Waits for the worker tasks whose waitOnMainThread() is true. */
    public void await() {
        for (Thread worker : awaited) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public static final class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        /** The context is handed to each task's create() unchanged. */
        public StartupManager build(Context context) {
            return new StartupManager(context, new ArrayList<>(startups));
        }
    }
}
