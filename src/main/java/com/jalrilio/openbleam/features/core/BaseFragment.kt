/*
 * Base fragment that stores its presenter, routes navigation through the Navigation component and
 * disposes its RxJava subscriptions when destroyed.
 */
package com.jalrilio.openbleam.features.core

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment<P> : Fragment(), BaseView<P> {

    protected var mPresenter: P? = null
    protected var mDisposable: CompositeDisposable = CompositeDisposable()

    override fun setPresenter(presenter: P) {
        mPresenter = presenter
    }

    override fun navigate(resId: Int) {
        findNavController().navigate(resId)
    }

    override fun onDestroy() {
        mDisposable.dispose()
        super.onDestroy()
    }

    fun setCommonLoadingIndicator(active: Boolean) {
        // Both views are looked up by id and may be absent, and the submit button is disabled
        // while loading; requireView throws if this is called before the view exists or after it
        // is destroyed.
        requireView().findViewById<Button?>(R.id.button_submit)?.isEnabled = !active
        if (active) {
            requireView().findViewById<ProgressBar?>(R.id.progressbar_form)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar?>(R.id.progressbar_form)?.visibility = View.INVISIBLE
        }
    }
}
