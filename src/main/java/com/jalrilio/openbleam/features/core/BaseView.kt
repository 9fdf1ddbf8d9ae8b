/*
 * Contract through which a screen receives its presenter and navigates.
 */
package com.jalrilio.openbleam.features.core

interface BaseView<in T> {

    fun setPresenter(presenter: T)

    fun navigate(resId: Int)
}
