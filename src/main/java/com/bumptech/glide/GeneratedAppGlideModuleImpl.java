/*
 * Hands all of Glide's app-level set-up to one AppGlideModule built in the constructor. Options,
 * component registration and the manifest-parsing flag are each passed straight through to it. The
 * excluded-module set is always empty.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalrilio.openbleam.features.image.AppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's @GlideModule: Glide finds this
 * class by name and hands its set-up to {@link AppGlideModule}.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final AppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new AppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module class from Glide's set-up.
        return Collections.emptySet();
    }
}
