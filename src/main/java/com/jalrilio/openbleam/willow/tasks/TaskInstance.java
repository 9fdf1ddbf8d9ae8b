/*
 * Represents a running task, holding the engine, Android context and typed configuration it was
 * built with. resume and pause log lifecycle calls under the "willow" tag. getTitle renders the
 * configured title through the engine as HTML. Subclasses supply the Android view.
 */
package com.jalrilio.openbleam.willow.tasks;

import android.content.Context;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.jalrilio.openbleam.willow.WillowEngine;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class TaskInstance<C extends TaskConfiguration> {
    public static final String KEY_ERROR_CODE = "error_code";

    protected final WillowEngine engine;
    protected final Context androidContext;
    protected final C configuration;

    public TaskInstance(
            final WillowEngine engine,
            final Context androidContext,
            final C configuration
    ) {
        this.engine = engine;
        this.androidContext = androidContext;
        this.configuration = configuration;
    }

    @CallSuper
    public void resume() {
        // @CallSuper requires overrides to call this, which keeps the log line for every subclass.
        Log.i("willow", getClass().getName() + " - resume()");
    }

    @CallSuper
    public void pause() {
        Log.i("willow", getClass().getName() + " - pause()");
    }

    abstract public View getAndroidView();

    @Nullable
    public Spanned getTitle() {
        // With no title configured, null is returned without calling the engine.
        if (configuration.getTitle() == null) {
            return null;
        }
        return engine.evaluateAsHtml(configuration.getTitle());
    }

    public boolean back() {
        return false;
    }

}
