package com.jalrilio.openbleam.features.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalrilio.openbleam.features.core.BaseFragment

/**
 * This fragment presents one page of the tutorial.
 */
class TutorialPageFragment : BaseFragment<TutorialContract.Presenter>(), TutorialContract.ViewPage {

    /**
     * Held in the fragment arguments, so it survives the fragment being re-created.
     */
    private val mResourceLayout: Int
        get() = requireArguments().getInt("resourceLayout")

    /*
     * Init
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(mResourceLayout, container, false)

    override fun setPresenter(presenter: TutorialContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Pages do not navigate; this does nothing.
     */
    override fun navigate(resId: Int) { }

    /*
     * Companion object
     */

    companion object {
        @JvmStatic
        fun newInstance(resourceLayout: Int): TutorialPageFragment =
            TutorialPageFragment().apply {
                arguments = Bundle().apply { putInt("resourceLayout", resourceLayout) }
            }
    }
}
