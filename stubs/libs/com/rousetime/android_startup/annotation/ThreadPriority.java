// Stand-in for the android-startup library's annotation, which no registry here serves.
package com.rousetime.android_startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** android.os.Process thread priority for a task that runs off the main thread. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ThreadPriority {
    int priority() default 0;
}
