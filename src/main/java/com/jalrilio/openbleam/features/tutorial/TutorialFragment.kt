/*
 * Runs a four-page tutorial: a ViewPager shows page layouts, while the fragment's own footer holds
 * the dot indicators, title, message and skip/next buttons and is rewritten on each page change.
 * Skip, next on the last page and back on the first page all reach the presenter, which calls back
 * into isFirstPage, goToPreviousPage or finish. The action bar is hidden between onStart and
 * onStop. The footer helpers use requireView, so they only work between onViewCreated and the
 * view's destruction.
 */
package com.jalrilio.openbleam.features.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.jalrilio.openbleam.features.core.BaseFragment

/**
 * This fragment presents the tutorial pages.
 */
class TutorialFragment : BaseFragment<TutorialContract.Presenter>(), TutorialContract.View {

    /*
     * Properties
     */

    private var viewPager: ViewPager? = null

    /*
     * Init
     */

    init {
        // The presenter's own init already passes itself to this fragment's setPresenter; this
        // call sets the same object again.
        setPresenter(TutorialPresenter(this))
    }

    /**
     * attachToRoot is false because the fragment system attaches the returned view to the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.tutorial_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skip goes through the presenter, which ends by calling this fragment's finish.
        view.findViewById<Button?>(R.id.button_tutorial_footer_skip)
            ?.setOnClickListener { mPresenter?.finishTutorial() }

        // Next moves forward one page, or ends the tutorial when already on the last page.
        view.findViewById<Button?>(R.id.button_tutorial_footer_next)
            ?.setOnClickListener { goToNextPage() }

        viewPager = view.findViewById(R.id.viewpager)
        // With four pages and a limit of four, every page is within reach of any other, so all
        // page fragments stay created while swiping.
        viewPager?.offscreenPageLimit = NB_FRAGMENT
        // Pages are nested in this fragment, so they use the child fragment manager; mPresenter is
        // only handed on to the last page.
        viewPager?.adapter = TutorialPagerAdapter(childFragmentManager, mPresenter)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // All four dots are reset first, then only the selected one is filled. For example,
            // position 2 fills indicator3, shows the page 3 texts and keeps skip and next visible.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<View?>(R.id.view_indicator1)
                    ?.setBackgroundResource(R.drawable.circle_transparent)
                requireView().findViewById<View?>(R.id.view_indicator2)
                    ?.setBackgroundResource(R.drawable.circle_transparent)
                requireView().findViewById<View?>(R.id.view_indicator3)
                    ?.setBackgroundResource(R.drawable.circle_transparent)
                requireView().findViewById<View?>(R.id.view_indicator4)
                    ?.setBackgroundResource(R.drawable.circle_transparent)

                when (position) {
                    // The first page reuses setFirstPage, which also runs for the initial state in
                    // onViewCreated.
                    FIRST_PAGE -> {
                        setFirstPage()
                    }
                    SECOND_PAGE -> {
                        requireView().findViewById<View?>(R.id.view_indicator2)
                            ?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_title)
                            ?.setText(R.string.tutorial_page2_title)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_message)!!
                            .setText(R.string.tutorial_page2_summary)
                        showSkipAndNextButtons()
                    }
                    THIRD_PAGE -> {
                        requireView().findViewById<View?>(R.id.view_indicator3)
                            ?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_title)
                            ?.setText(R.string.tutorial_page3_title)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_message)!!
                            .setText(R.string.tutorial_page3_summary)
                        showSkipAndNextButtons()
                    }
                    FOURTH_PAGE -> {
                        requireView().findViewById<View?>(R.id.view_indicator4)
                            ?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_title)
                            ?.setText(R.string.tutorial_page4_title)
                        requireView().findViewById<TextView?>(R.id.textView_tutorial_message)!!
                            .setText(R.string.tutorial_page4_summary)
                        // The last page swaps skip and next for a single start button, which still
                        // calls goToNextPage and so finishes.
                        showStartButton()
                    }
                }
            }
        })

        // The footer is filled in here because the page listener does not fire for the page shown
        // when the adapter is first set.
        setFirstPage()
    }

    /**
     * The callback is tied to this fragment's lifecycle, so it only intercepts back while the
     * fragment is started and is removed when it is destroyed; being enabled, it consumes every
     * back press instead of letting the activity handle it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Handle activity backPressed
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    mPresenter?.handleBackPressedBehavior()
                }
            })
    }

    /**
     * The cast throws if the host is not an AppCompatActivity; the bar is shown again in onStop.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as AppCompatActivity).supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as AppCompatActivity).supportActionBar?.show()
    }

    /*
     * View implementation
     */

    private fun setFirstPage() = with(requireView()) {
        // The other dots are not cleared here; when reached from onPageSelected they were just
        // reset. The message view is required, and the !! throws if the layout lacks it.
        findViewById<View?>(R.id.view_indicator1)
            ?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
        findViewById<TextView?>(R.id.textView_tutorial_title)
            ?.setText(R.string.tutorial_page1_title)
        findViewById<TextView?>(R.id.textView_tutorial_message)!!
            .setText(R.string.tutorial_page1_summary)
        showSkipAndNextButtons()
    }

    /**
     * Sets the same four properties as showStartButton in reverse, so going back from the last
     * page restores the skip and next footer.
     */
    private fun showSkipAndNextButtons() = with(requireView()) {
        findViewById<Button?>(R.id.button_tutorial_footer_skip)?.visibility = View.VISIBLE
        findViewById<Button?>(R.id.button_tutorial_footer_next)
            ?.setText(R.string.tutorial_next_button)
        findViewById<Button?>(R.id.button_tutorial_footer_next)
            ?.setBackgroundResource(R.drawable.shape_button_border_white_small)
        findViewById<ImageView?>(R.id.imageView_button_next)?.visibility = View.VISIBLE
    }

    private fun showStartButton() = with(requireView()) {
        findViewById<Button?>(R.id.button_tutorial_footer_skip)?.visibility = View.GONE
        findViewById<Button?>(R.id.button_tutorial_footer_next)
            ?.setText(R.string.tutorial_start_button)
        findViewById<Button?>(R.id.button_tutorial_footer_next)
            ?.setBackgroundResource(R.drawable.shape_button_border_white_big)
        findViewById<ImageView?>(R.id.imageView_button_next)?.visibility = View.GONE
    }

    /**
     * Same path as the dispatcher callback registered in onAttach.
     */
    override fun onBackPressed() {
        mPresenter?.handleBackPressedBehavior()
    }

    /**
     * Without a pager, null == 0 is false, so the presenter then calls goToPreviousPage, which
     * does nothing.
     */
    override fun isFirstPage(): Boolean = (viewPager?.currentItem == 0)

    override fun goToPreviousPage() {
        val viewPagerItem = viewPager?.currentItem
        // Does nothing on the first page or when there is no pager.
        if (viewPagerItem != null && viewPagerItem > 0) {
            viewPager!!.currentItem = viewPagerItem - 1
        }
    }

    override fun goToNextPage() {
        val viewPagerItem = viewPager?.currentItem
        if (viewPagerItem != null) {
            // With NB_FRAGMENT = 4, current item 2 moves to 3, while item 3 calls finishTutorial.
            if (viewPagerItem < NB_FRAGMENT - 1) {
                viewPager!!.currentItem = viewPagerItem + 1
            } else {
                mPresenter?.finishTutorial()
            }
        }
    }

    /**
     * Inside TutorialActivity the activity closes; any other host is taken to be a navigation host
     * and goes up, and findNavController throws if there is none.
     */
    override fun finish() {
        when (requireActivity()) {
            is TutorialActivity -> requireActivity().finish()
            else -> findNavController().navigateUp()
        }
    }

    /*
     * Inner class
     */

    inner class TutorialPagerAdapter(
        fm: FragmentManager,
        presenter: TutorialContract.Presenter?
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * All four page fragments are built when the adapter is created, and getItem returns these
         * same instances.
         */
        private val mFirstPage: TutorialPageFragment =
            TutorialPageFragment.newInstance(R.layout.tutorial_page1_frag)

        private val mSecondPage: TutorialPageFragment =
            TutorialPageFragment.newInstance(R.layout.tutorial_page2_frag)

        private val mThirdPage: TutorialPageFragment =
            TutorialPageFragment.newInstance(R.layout.tutorial_page3_frag)

        private val mFourthPage: TutorialPageFragment =
            TutorialPageFragment.newInstance(R.layout.tutorial_page4_frag)

        /**
         * Only the fourth page receives the presenter; the other pages have none set here.
         */
        init {
            presenter?.let { mFourthPage.setPresenter(presenter) }
        }

        /**
         * A position outside 0..3 leaves fragment null and the !! throws; getCount keeps positions
         * within that range.
         */
        override fun getItem(position: Int): Fragment {
            var fragment: TutorialPageFragment? = null

            when (position) {
                FIRST_PAGE -> fragment = mFirstPage
                SECOND_PAGE -> fragment = mSecondPage
                THIRD_PAGE -> fragment = mThirdPage
                FOURTH_PAGE -> fragment = mFourthPage
            }

            return fragment!!
        }

        override fun getCount(): Int = NB_FRAGMENT
    }

    /*
     * Companion object
     */

    companion object {
        /**
         * These match the ViewPager item indices; NB_FRAGMENT must equal the number of cases
         * handled in getItem and onPageSelected.
         */
        const val FIRST_PAGE = 0
        const val SECOND_PAGE = 1
        const val THIRD_PAGE = 2
        const val FOURTH_PAGE = 3
        const val NB_FRAGMENT = 4

        @JvmStatic
        fun newInstance(): TutorialFragment = TutorialFragment()
    }
}
