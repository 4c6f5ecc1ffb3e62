/*
 * Reports when the whole app moves between foreground and background by watching activity resumes
 * and pauses. A resume marks the app as foreground at once, cancels any pending check and notifies
 * listeners only when the app was in the background before. A pause posts a check to the main
 * looper that runs after CHECK_DELAY and declares the app backgrounded only if no resume has
 * cleared `paused` in the meantime. `foreground`, `paused` and `check` are shared by these
 * callbacks and the posted check, all of which run on the main thread. Callers subscribe with
 * addListener and keep the returned Binding to unsubscribe.
 */
package com.melbevan.hidee.Passcode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground or goes to the background. The app is in
 * the background once an activity has paused and no other has resumed within CHECK_DELAY, so
 * moving between the app's own screens is no background.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = Foreground.class.getName();
    private static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    private static Foreground instance;

    private final Application application;
    /**
     * A copy-on-write list lets a listener unbind itself while a notification loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = false;
    /**
     * Starts as true and `foreground` as false, so the very first resume counts as coming to the
     * foreground.
     */
    private boolean paused = true;
    private Runnable check;

    private Foreground(Application application) {
        this.application = application;
    }

    /**
     * One instance per app, registered for its activity lifecycle callbacks on the first call.
     */
    public static Foreground get(Application application) {
        // Passing a different Application builds and registers a fresh instance; the earlier
        // instance stays registered with its own application.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Binding addListener(final Listener listener) {
        listeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before `foreground` is set, so only the first resume after a background period
        // notifies. Moving from screen A to B: A pauses and posts a check, B resumes within 500
        // ms, the check is removed and no event fires.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // The Runnable is kept in `check` so that a later resume or pause can cancel it. Example:
        // a pause at 0 ms with no resume lets the check run at 500 ms, see foreground and paused
        // both true, and report background once.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Guards against a resume having run since the pause; `foreground` also stops a
                // repeat background event.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
