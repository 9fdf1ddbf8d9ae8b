/*
 * Hosts a camera scanner that returns to its calling activity on the first detected bleam.
 * onCreateView inflates the layout and shows the title passed through newInstance. onViewCreated
 * wires the scanner view to a MultiTagStateMachine whose cover resolver collects each detected
 * Bleam. sendResult then hands the ubcodes back as RESULT_OK and finishes the activity. onResume
 * prepares the scanner view, enables detection and starts the presenter, and onPause terminates
 * the scanner view, so these two calls bracket each visible period.
 */
package com.jalrilio.openbleam.features.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalrilio.mdk.JalrilioScanner
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.mdk.cassandra.configurator.resolution.FixedResolutionConfigurator
import com.jalrilio.mdk.state.MultiTagStateMachine
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.mdk.uv.JalrilioView
import com.jalrilio.openbleam.features.core.BaseFragment

class ScannerFragment : BaseFragment<ScannerContract.Presenter>(), ScannerContract.View {

    private lateinit var mStateMachine: MultiTagStateMachine
    private lateinit var mJalrilioView: JalrilioView
    private lateinit var title: TextView
    private val scanner = JalrilioScanner.getInstance()
    /**
     * Detected bleams keyed by ubcode; a repeat detection of the same ubcode replaces the earlier
     * entry instead of adding one.
     */
    private val bleams = mutableMapOf<String, Bleam>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.multi_scan_frag, container, false)
        mJalrilioView = root.findViewById(R.id.jalrilio_view)
        title = root.findViewById(R.id.scanner_title)
        // requireArguments throws IllegalStateException when the fragment has no arguments;
        // newInstance always sets them.
        title.text = requireArguments().getString("EXTRA_TITLE")

        return root
    }

    private fun sendResult(result: Map<String, Bleam>) {

        val intent = Intent()
        // Only the ubcodes travel back, as a String array under BLEAMS; the Bleam objects stay in
        // the map.
        intent.putExtra("BLEAMS", result.keys.toTypedArray())

        activity?.setResult(Activity.RESULT_OK, intent)

        activity?.finish()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupJalrilioView()

        Log.d("Detrack", "View setup")
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        LOG.d()
        super.onResume()
        mJalrilioView.jalrilioScannerView.prepare()
        scanner.enableDetection()
        mPresenter?.start(requireContext()   )
    }

    override fun onPause() {
        LOG.d()
        super.onPause()
        mJalrilioView.jalrilioScannerView.terminate()
    }

    override fun onDestroy() {
        LOG.d()
        super.onDestroy()
        mDisposable.dispose()
    }

    private fun setupJalrilioView() {

        
        // The safe call skips setting the resolution when jalrilioScannerView is null.
        mJalrilioView.jalrilioScannerView?.setResolution(HD)

        scanner.enableVibration()
        scanner.setMultiBleams(false)

        val resolver = BleamResolver { bleam: Bleam ->
            LOG.d()

            Log.d("Scanner", "Bleam Detected : ${bleam.ubcode}")
            bleams.put(bleam.ubcode, bleam)

            // The result is sent on every detection, so the activity finishes after the first one;
            // for a first bleam with ubcode "A" the caller receives ["A"].
            sendResult(bleams)
        }

        mStateMachine = MultiTagStateMachine.newBuilder()
            .coverResolver(resolver)
            .stateListener { oldState, newState ->
                LOG.d()
                Log.d("Scanner", "Change State : $oldState -> $newState")
            }
            .build()

        mJalrilioView.setStateMachine(mStateMachine)
    }

    override fun enableDetection() {
        scanner.enableDetection()
    }

    override fun disableDetection() {
        scanner.disableDetection()
    }

    companion object {
        /**
         * Fixed 1280x720 capture resolution, applied in setupJalrilioView.
         */
        private val HD = FixedResolutionConfigurator(1280, 720)
        private val LOG: Logger = Adele.getLogger(ScannerFragment::class.java.name)

        /**
         * Builds the fragment with its title stored under EXTRA_TITLE, the key onCreateView reads;
         * called without an argument, the title is "Title".
         */
        fun newInstance(title: String = "Title"): ScannerFragment {
            val fragment = ScannerFragment()
            val args = Bundle()
            args.putString("EXTRA_TITLE", title)

            fragment.arguments = args
            return fragment
        }
    }
}
