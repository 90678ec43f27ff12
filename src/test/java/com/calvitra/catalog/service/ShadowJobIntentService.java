package com.calvitra.catalog.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test shadow: Robolectric's job scheduler keeps enqueued work without running it. Here the work
 * runs as the system would run it: the service is created on the main thread and handles the
 * intent on a worker thread.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentService {
    private static final AtomicInteger running = new AtomicInteger();

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        running.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> {
            Service service;
            try {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), work)
                        .create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            new Thread(() -> {
                try {
                    ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    /** Whether all enqueued work has been handled. */
    public static boolean idle() {
        return running.get() == 0;
    }
}
