/*
 * Wraps ViewPager so that touch paging can be switched off. When swipeEnabled is false, both touch
 * handlers return false: the pager neither intercepts nor handles gestures, and children still get
 * their events.
 */
package com.jalrilio.openbleam.features.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Set to true at construction; if it is set to null, the next touch event throws at the !!
     * checks.
     */
    var swipeEnabled: Boolean? = null

    init {
        this.swipeEnabled = true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.swipeEnabled!!) {
            super.onTouchEvent(ev)
        } else false

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.swipeEnabled!!) {
            super.onInterceptTouchEvent(ev)
        } else false

    }
}
