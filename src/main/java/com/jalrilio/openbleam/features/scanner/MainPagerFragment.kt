/*
 * Hosts a ViewPager with a past page, the scanner page and an optional future page that a subclass
 * provides through futureFragment. RxBus subscriptions are made in the constructor, before any
 * view exists, and are released in onDestroy. onViewCreated builds the adapter, which sets the
 * page indices, and then wires indicator dots that follow the selected page. Scanner detection is
 * enabled only while the present page is selected. replaceFutureFragment and removeFragment depend
 * on adapter and viewPager, so they must only be called after onViewCreated.
 */
package com.jalrilio.openbleam.features.scanner

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.core.AuthenticationFeatureConfiguration
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenFragment
import com.jalrilio.openbleam.features.ui.past_screen.PastScreenPresenter
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.features.view.CustomViewPager
import com.jalrilio.openbleam.features.view.DisabledViewPager
import com.jalrilio.openbleam.features.view.EnabledViewPager
import com.jalrilio.openbleam.services.common.OpenBleamServices
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import java.util.LinkedList

abstract class MainPagerFragment : Fragment() {
    /**
     * Assigned only in onViewCreated; calling replaceFutureFragment or removeFragment earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ScreenSlidePagerAdapter

    protected var viewPager : CustomViewPager? = null
    protected var mDisposable: CompositeDisposable = CompositeDisposable()
    private val splashDisposable: SerialDisposable = SerialDisposable()

    /**
     * All three indices stay -1 until the adapter's init sets them to 0, 1 and 2.
     */
    private var pastPageIndex = -1
    protected var presentPageIndex = -1
    internal var futurePageIndex = -1
    private val confAuth: AuthenticationFeatureConfiguration?

    init {

        // Read once per instance, at construction time.
        confAuth = getFeaturesConfiguration()?.authentication
        // These handlers reach the view through null-safe calls, so an event that arrives before
        // the view exists or after it is gone changes nothing on screen.
        mDisposable.addAll(
            RxBus.listen(EnabledViewPager::class.java).subscribe {
                viewPager?.swipeEnabled = true
                view?.findViewById<LinearLayout>(R.id.indicators)?.visibility = View.VISIBLE
            },
            RxBus.listen(DisabledViewPager::class.java).subscribe {
                viewPager?.swipeEnabled = false
                view?.findViewById<LinearLayout>(R.id.indicators)?.visibility = View.INVISIBLE
            },
            RxBus.listen(OnBackPressedFromSideScreenEvent::class.java).subscribe {
                // Back from the present page closes the activity; back from any other page returns
                // to the present page.
                if (viewPager?.getCurrentItem() == presentPageIndex) {
                    activity?.finish()
                } else {
                    viewPager?.setCurrentItem(presentPageIndex)
                }
            }
        )
    }

    private fun openAuthScreen(context: Context) {
        LOG.i()


        val intent = Intent(context, AuthenticationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_frag, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view?.findViewById<CustomViewPager>(R.id.viewPager_main)
        // The adapter's init sets presentPageIndex to 1, so this line must run before
        // setCurrentItem; otherwise the pager would be asked for page -1.
        adapter = ScreenSlidePagerAdapter(childFragmentManager)
        viewPager?.adapter = adapter
        viewPager?.setCurrentItem(presentPageIndex)

        // The limit equals the page count (2 or 3), so every page stays attached while others are
        // shown.
        viewPager?.offscreenPageLimit = adapter.count

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var mCurrentPosition: Int = 0
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mCurrentPosition = position
            }

            // All three dots are cleared first and then only the selected page's dot is filled.
            // This keeps exactly one dot highlighted.
            override fun onPageSelected(position: Int) {
                view?.findViewById<View>(R.id.indicator_past)?.setBackgroundResource(R.drawable.circle_transparent)
                view?.findViewById<View>(R.id.indicator_present)?.setBackgroundResource(R.drawable.circle_transparent)
                view?.findViewById<View>(R.id.indicator_future)?.setBackgroundResource(R.drawable.circle_transparent)
                if (position == pastPageIndex) {
                    view?.findViewById<View>(R.id.indicator_past)?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                    JalrilioScanner.getInstance().disableDetection()
                } else if (position == presentPageIndex) {
                    view?.findViewById<View>(R.id.indicator_present)?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                    JalrilioScanner.getInstance().enableDetection()
                } else {
                    // When there is no future fragment, the adapter holds only two pages, so
                    // position 2 is never selected.
                    if (position == futurePageIndex) {
                        view?.findViewById<View>(R.id.indicator_future)?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)
                        JalrilioScanner.getInstance().disableDetection()
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        (view?.findViewById<View>(R.id.indicator_present))?.setBackgroundResource(R.drawable.ic_bleam_indicator_white_10dp)

        // The abstract getter is called again here, not cached, so the subclass must return the
        // same answer it gave during adapter init.
        if (futureFragment == null) {
            (view?.findViewById<View>(R.id.indicator_future))?.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()

        // Defaults to false when the configuration or its authentication section is missing. The
        // alert then reappears on every onStart while the user is not authenticated.
        val importFiles = confAuth?.displayAuthPopUp ?: false
        if (importFiles && !OpenBleamServices.isUserAuthenticated()){
            DialogUtils.showAlert(context, R.string.alms_sign_in_pop_up_validate_text, R.string.alms_sign_in_pop_up_text, R.string.alms_sign_in_pop_up_validate_text,
                DialogInterface.OnClickListener { _, _ ->
                    openAuthScreen(requireContext())
                })
        }
    }

    /**
     * With this behaviour, only the currently shown page's fragment reaches the resumed state.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragments = LinkedList<Fragment>()

        init {
            // SerialDisposable.set disposes the previous subscription, so a second adapter from a
            // recreated view replaces the splash listener instead of adding another.
            splashDisposable.set(
                RxBus.listen(ShowSplashEvent::class.java).subscribe {
                    // Events may arrive on any thread; a detached fragment does nothing.
                    activity?.runOnUiThread {
                        viewPager?.setCurrentItem(presentPageIndex)
                    }
                }
            )

            //-- add Fragment for 'past screen'
            val pastFragment = PastScreenFragment()
            fragments.add(pastFragment)
            PastScreenPresenter(pastFragment)
            pastPageIndex = 0

            //-- add Fragment for main screen
            val mainFragment = MainScannerFragment.newInstance()
            fragments.add(mainFragment)
            MainScannerPresenter(mainFragment, object : MainScannerContract.PresenterListener {
                override fun goToPastPage() {
                    // The 0 here matches pastPageIndex.
                    viewPager?.setCurrentItem(0)
                }

                override fun goToFuturePage() {
                    viewPager?.setCurrentItem(futurePageIndex)
                }
            })
            presentPageIndex = 1
            val fragment = futureFragment
            // The index is set to 2 even when no future fragment is added.
            futurePageIndex = 2
            fragment?.let { fragments.add(it) }
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Position is 1-based; callers pass futurePageIndex + 1 = 3, which targets list index 2.
         * With 3 pages, 3 >= 3 removes index 2 and inserts the new fragment there. With 2 pages
         * the check fails and the fragment is appended at index 2. Any exception is logged and
         * swallowed.
         */
        fun replaceFragment(position: Int, fragment: Fragment) {
            try {
                if (fragments.size >= position) {
                    fragments.removeAt(position - 1)
                }
                fragments.add(position - 1, fragment)
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                LOG.e(e)
            }
        }

        /**
         * With only two pages, 2 >= 3 is false and nothing happens. With three pages, the entry at
         * index 2 is dropped and the view is detached. Any exception is logged and swallowed.
         */
        fun removeFragment(viewPager: CustomViewPager, position: Int, fragment: Fragment) {
            if (fragments.size >= position) {
                try {
                    fragments.removeAt(position - 1)
                    // After the removal the count is 2, so index 2 passes the position >= count
                    // check in destroyItem and the fragment is removed from its manager.
                    destroyItem(viewPager, position - 1, fragment)
                    adapter.notifyDataSetChanged()
                    adapter.finishUpdate(viewPager)
                    viewPager.removeView(fragment.view)
                } catch (e: Exception) {
                    LOG.e(e)
                }

            }
        }

        /**
         * super is not called, so pages still within the list keep their fragments. Only a page
         * whose position lies beyond the current count is removed, through a committed transaction
         * on its own fragment manager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            if (position >= count) {
                val manager = (item as Fragment).fragmentManager
                val trans = manager!!.beginTransaction()
                trans.remove(item)
                trans.commit()
            }
        }
    }



    /**
     * A null fragment is ignored. Otherwise the future page is swapped in or added, and its dot is
     * shown.
     */
    protected fun replaceFutureFragment(fragment: Fragment?) {
        if (fragment != null) {
            adapter.replaceFragment(futurePageIndex + 1, fragment)
            view?.findViewById<View>(R.id.indicator_future)?.visibility = View.VISIBLE
        }
    }

    protected fun removeFragment(fragment: Fragment?) {
        if (fragment != null) {
            // The !! throws if the view has not been created or has been destroyed.
            adapter.removeFragment(viewPager!!, futurePageIndex + 1, fragment)
            view?.findViewById<View>(R.id.indicator_future)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Disposing here stops every constructor and adapter subscription, so no handler runs
        // after destruction.
        mDisposable.dispose()
        splashDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Read in the adapter's init, to decide whether a third page exists, and again in
     * onViewCreated.
     */
    abstract val futureFragment: Fragment?

    companion object {
        // The logger's name comes from the companion object's toString().
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
