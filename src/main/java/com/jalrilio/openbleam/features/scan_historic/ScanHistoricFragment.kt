/*
 * Shows the stored scans in a RecyclerView and leaves every decision to the presenter, drawing
 * only what the presenter sends back. Service bus events for added, updated or deleted scans are
 * moved to the UI thread and turned into presenter calls, so the list follows changes made
 * elsewhere. The delete and filter buttons go to the presenter. The filter field takes the
 * toolbar's place while visible and sends its text to the adapter's filter, and the back key or
 * the field's close icon hides it again. notifyList loads the adapter, sets the title count and
 * ends any pull-to-refresh. The presenter is started in onStart and destroyed in onDestroy.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.image.ImageUtils
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.scan.event.DeleteScanEvent
import com.jalrilio.openbleam.services.scan.event.OnScanAddedEvent
import com.jalrilio.openbleam.services.scan.event.OnScanUpdatedEvent

class ScanHistoricFragment : BaseFragment<ScanHistoricContract.Presenter>(), ScanHistoricContract.View, View.OnClickListener {


    companion object {
        /**
         * Used only for debug traces in showDeleteAlert and notifyList.
         */
        private val LOG = Adele.getLogger(ScanHistoricFragment::class.java.name)
    }

    /*
     * VIEWS
     */

    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Created in onViewCreated with the presenter, so it is null until then and every use goes
     * through a safe call.
     */
    private var mAdapter: ScanHistoricListAdapter? = null

    /**
     * Shown and hidden opposite the filter field by setFilterTextViewVisibility.
     */
    private var mToolBarView: View? = null
    private var mTitleTextView: TextView? = null
    private var mDeleteImageButton: ImageButton? = null
    private var mFilterImageButton: ImageButton? = null
    private var mEditTextFilter: EditText? = null
    private var mProgressBar: ProgressBar? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Takes the place of the swipe layout, and so of the list, when there are no scans.
     */
    private var mEmptyListView: View? = null


    // Keep the list in sync with scan events coming from the services
    init {
        // Subscriptions are made when the fragment is built and kept in mDisposable. Each handler
        // goes through activity, so an event that arrives while the fragment is detached is
        // dropped.
        mDisposable.addAll(
                ServiceRxBus.listen(OnScanAddedEvent::class.java).subscribe {
                    activity?.runOnUiThread {
                        mPresenter?.getAllScans()
                    }
                },
                ServiceRxBus.listen(OnScanUpdatedEvent::class.java).subscribe {
                    activity?.runOnUiThread {
                        mPresenter?.getAllScans()
                    }
                },
                ServiceRxBus.listen(DeleteScanEvent::class.java).subscribe {
                    activity?.runOnUiThread {
                        // Only the event's thingId reaches the presenter; the list is not reloaded
                        // here.
                        mPresenter?.deleteScanViaThingId(it.thingId)
                    }
                })
    }


    /*
     * LIFECYCLE
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.scan_historic_frag, container, false)

        mToolBarView = view.findViewById(R.id.layout_scans_toolbar)
        mTitleTextView = view.findViewById(R.id.textView_title)

        mDeleteImageButton = view.findViewById(R.id.imageButton_delete)
        mDeleteImageButton?.setOnClickListener(this)

        mFilterImageButton = view.findViewById(R.id.imageButton_filter)
        mFilterImageButton?.setOnClickListener(this)

        mEditTextFilter = view.findViewById(R.id.editText_filter)
        // Puts the close icon at the right end; the touch check below reads this drawable back by
        // index.
        mEditTextFilter?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_black_24dp, 0)
        mEditTextFilter?.addTextChangedListener(FilterTextWatcher())
        mEditTextFilter?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // A release within the icon's width of the field's right edge counts as a tap on
                // the icon. For example, with a width of 1000 and an icon 48 wide, any x of 952 or
                // more hides and clears the field.
                if (event.x >= (mEditTextFilter?.width!! - mEditTextFilter?.compoundDrawables!![ImageUtils.DRAWABLE_RIGHT].bounds.width())) {
                    setFilterTextViewVisibility(false)
                    mEditTextFilter?.setText("")
                }
            }

            // Returning false leaves the touch to the EditText as well, so focus and cursor
            // placement still work.
            return@setOnTouchListener false
        }

        // Progress bar
        mProgressBar = view.findViewById(R.id.progressbar_list)

        // Swipe layout and empty list view
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        mEmptyListView = view.findViewById(R.id.layout_empty_list)

        // RecyclerView
        mRecyclerView = view.findViewById(R.id.recyclerView_scan_historic)
        // LinearLayoutManager defaults to a vertical list.
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView?.layoutManager = mLayoutManager

        // Set up after inflation so the root view can take focus and receive key events.
        handleBackPressed(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here rather than in onCreateView. requireActivity throws if the fragment is not
        // attached.
        mAdapter = ScanHistoricListAdapter(requireActivity(), mPresenter)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.setHasFixedSize(true)

        // Pull-to-refresh reloads through the presenter, and notifyList turns the spinner off when
        // the data arrives.
        mSwipeRefreshLayout?.setOnRefreshListener { mPresenter?.getAllScans() }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, not only the first, so the presenter starts again each time the
        // fragment comes back.
        mPresenter?.start(requireContext())
    }

    override fun onPause() {
        super.onPause()

        mEditTextFilter?.clearFocus()
    }

    override fun onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy.
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    /*
     * LOGIC
     */

    private fun handleBackPressed(rootView: View) {
        // A view that is not focusable in touch mode and focused never gets the back key, so
        // without these two steps the listener would not fire.
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
        rootView.setOnKeyListener(View.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mEditTextFilter != null && mEditTextFilter?.visibility == View.VISIBLE) {
                    setFilterTextViewVisibility(false)
                }
            }
            // The key is never consumed, so normal back navigation goes on even after the filter
            // is hidden.
            false
        })
    }

    override fun onClick(view: View) {
        // Only the delete and filter buttons register this listener; any other id falls into the
        // empty branch.
        when (view.id) {
            R.id.imageButton_delete -> {
                mPresenter?.onDeleteAllButton()
            }

            R.id.imageButton_filter -> {
                mPresenter?.onFilterButton()
            }
            else -> {
            }
        }
    }

    /*
     * Filter
     */

    private inner class FilterTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // An empty field sends null to the adapter's filter; otherwise the field's current
            // text is the constraint.
            if (TextUtils.isEmpty(mEditTextFilter?.text)) {
                mAdapter?.filter?.filter(null)
            } else {
                mAdapter?.filter?.filter(mEditTextFilter?.text)
            }
        }
    }

    /*
     * CONTRACT
     */

    override fun showDeleteAlert() {
        LOG.d("showDeleteAlert()")
        // Yes asks the presenter to delete everything; No only dismisses the dialog.
        DialogUtils.showAlert(
                activity,
                R.string.scan_historic_delete_all_alert_title,
                R.string.scan_historic_delete_all_alert_message,
                R.string.common_button_yes,
                DialogInterface.OnClickListener { _, _ ->
                    mPresenter?.onDeleteAllConfirmation(requireContext())
                },
                R.string.common_button_no,
                DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
    }

    override fun setTitle(numberOfScans: Int) {
        // The count goes into the title string's format argument, so 3 scans give that string
        // formatted with 3.
        mTitleTextView?.text = getString(R.string.scan_historic_title, numberOfScans)
    }

    override fun setFilterTextViewVisibility(visible: Boolean) {
        // The event is published on every call, for hiding as well as showing, even if the field
        // is already in that state.
        RxBus.publish(OnScanHistoricFilterEvent(visible))
        // The filter field and the toolbar are kept mutually exclusive: one is visible, the other
        // gone.
        if (visible) {
            mEditTextFilter?.visibility = View.VISIBLE
            mEditTextFilter?.requestFocus()
            mToolBarView?.visibility = View.GONE
        } else {
            mEditTextFilter?.visibility = View.GONE
            mEditTextFilter?.clearFocus()
            mToolBarView?.visibility = View.VISIBLE
        }
    }

    override fun setActionButtonsVisibility(visible: Boolean) {
        if (visible) {
            mDeleteImageButton?.visibility = View.VISIBLE
            mFilterImageButton?.visibility = View.VISIBLE
        } else {
            mDeleteImageButton?.visibility = View.GONE
            mFilterImageButton?.visibility = View.GONE
        }
    }

    override fun setLoadingIndicator(active: Boolean) {
        // The progress bar shows only when loading starts outside a pull-to-refresh. If the
        // spinner is already running, active=true still hides the bar, so only one indicator
        // appears. The !! throws if this is called before onCreateView.
        if (active && !mSwipeRefreshLayout!!.isRefreshing) {
            mProgressBar?.visibility = View.VISIBLE
        } else {
            mProgressBar?.visibility = View.GONE
        }
    }

    override fun setEmptyListVisibility(visible: Boolean) {
        // Hiding the swipe layout hides the RecyclerView inside it as well.
        if (visible) {
            mEmptyListView?.visibility = View.VISIBLE
            mSwipeRefreshLayout?.visibility = View.GONE
        } else {
            mEmptyListView?.visibility = View.GONE
            mSwipeRefreshLayout?.visibility = View.VISIBLE
        }
    }

    override fun showToast(msg: String, duration: Int) {
        Toast.makeText(requireContext(), msg, duration).show()
    }

    override fun notifyList(dataSet: List<Scan>) {
        LOG.d("notifyList(%s)", dataSet.size)

        mAdapter?.setData(dataSet)
        // The title counts the full data set passed in, not the entries left after filtering.
        this.setTitle(dataSet.size)

        // Stops the pull-to-refresh spinner started by a swipe, whatever triggered the reload.
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
