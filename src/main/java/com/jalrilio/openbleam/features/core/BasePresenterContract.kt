package com.jalrilio.openbleam.features.core

import android.content.Context

/**
 * Lifecycle every presenter follows: start before use, onDestroy when released.
 */
interface BasePresenterContract {

    /**
     * Make initialisation presenter process.
     *
     * @param context Component context.
     */
    fun start(context: Context)

    /**
     * Notify released presenter.
     */
    fun onDestroy()
}
