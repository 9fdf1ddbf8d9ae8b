/*
 * Shows a picked photo full-screen while a scanning bar sweeps up and down over it, and turns the
 * presenter's detection result into on-screen action. onViewCreated loads imageUri, builds the
 * retake snackbar and the bar animator, then starts the presenter and asks it to run detection on
 * the image. The presenter does not act on results directly: it stores a lambda through
 * setResponseDetectionCallback, and the animator's repeat listener runs that lambda on the UI
 * thread, stops the sweep and hides the bar. onNewPhoto repeats the build-and-detect steps for a
 * replacement image.
 */
package com.jalrilio.openbleam.features.sniper

import android.animation.Animator
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.utils.ViewUtils

class SniperImageViewerFragment : BaseFragment<SniperImageViewerContract.Presenter>(),
        SniperImageViewerContract.View{

    // Must be set before the view is created, which newInstance does, or the activity for a
    // rebuilt fragment; onViewCreated reads it at once, and an unset lateinit throws.
    lateinit var imageUri : Uri
    private lateinit var animator : ObjectAnimator
    private lateinit var snackbar : Snackbar
    internal var responseDetectionCallback : (() -> Unit)? = null
    /**
     * Each of these views is looked up anew on every read through requireView, so reading one
     * before onCreateView returns or after onDestroyView throws.
     */
    private val imageView_main: ImageView get() = requireView().findViewById(R.id.imageView_main)
    private val root_layout: View get() = requireView().findViewById(R.id.root_layout)
    private val progress_scanning_bar: AbsoluteLayout get() = requireView().findViewById(R.id.progress_scanning_bar)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sniper_viewer_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView_main.visibility = View.VISIBLE
        imageView_main.setImageURI(imageUri)
        snackbar = Snackbar
                .make(root_layout, R.string.sniper_snackbar_message, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(resources.getColor(R.color.colorPrimary))
                .setAction(R.string.sniper_snackbar_action) {
                    // Clicking the action closes the snackbar, so it is shown again 500 ms later
                    // and the retake prompt stays until onNewPhoto dismisses it.
                    mPresenter?.retakePhoto()
                    it.postDelayed({snackbar.show()}, 500)
                }

        initProgressScanningAnimation()
        mPresenter?.start(requireContext())

        mPresenter?.callDetectionProcess(
                requireActivity(),
                imageUri
        )
    }

    override fun onDestroyView() {
        // Ends the sweep while progress_scanning_bar can still be found, since stopAnimator reads
        // it through requireView.
        stopAnimator()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setDetectionProgressLoaderVisibility(visible: Boolean) {
        activity?.runOnUiThread {
            // Starts the sweep only on a request to show it while the animator is not yet started;
            // every other case goes through stopAnimator.
            if (visible && !animator.isStarted) {
                progress_scanning_bar.visibility = View.VISIBLE
                animator.start()
            } else {
                stopAnimator()
            }
        }
    }

    override fun showRetakePhotoSnackbar() {
        snackbar.show()
    }

    override fun onNewPhoto(uri: Uri) {
        imageUri = uri
        imageView_main.setImageURI(imageUri)
        // Rebuilds the animator so the repeat flag starts fresh for the new image.
        initProgressScanningAnimation()
        mPresenter?.callDetectionProcess(
                requireActivity(),
                imageUri
        )
        snackbar.dismiss()
    }

    /**
     * Sets response callback.
     *
     * @param function anonymous fun to be called on response.
     */
    override fun setResponseDetectionCallback(function: () -> Unit) {
        responseDetectionCallback = function
    }

    override fun close() {
        // Finishes the host activity only when attached and not already finishing.
        if (this.activity != null && !this.activity!!.isFinishing) {
            activity?.finish()
        }
    }

    private fun initProgressScanningAnimation() {
        val height = ViewUtils.getHeight(requireActivity())
        // The bar travels from the top down to the returned height less its own height; for
        // example, a height of 1920 and a bar of 40 give a translation from 0 to 1880.
        val delta = height - progress_scanning_bar.height
        animator = ObjectAnimator.ofFloat(progress_scanning_bar, "translationY", 0F, delta.toFloat())
        animator.duration = 1500
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        // The first repeat only sets this flag, so with 1500 ms per pass a stored result is acted
        // on no sooner than the second repeat, about 3000 ms after start, once the bar has gone
        // down and back up.
        var isSecondRepeat = false
        animator.addListener(object : LineAnimatorListener(requireActivity(), progress_scanning_bar) {
            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
                if (isSecondRepeat && responseDetectionCallback != null) {
                    activity?.runOnUiThread {
                        responseDetectionCallback!!()
                        responseDetectionCallback = {}
                        stopAnimator()
                        progress_scanning_bar.visibility = View.GONE
                    }
                }
                isSecondRepeat = true
            }
        })
        progress_scanning_bar.visibility = View.GONE //Not visible yet
    }

    internal fun stopAnimator() {
        // Hides the bar only when the animator was running.
        if (animator.isRunning) {
            animator.end()
            progress_scanning_bar.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Creates a SniperImageViewerFragment object.
         */
        @JvmStatic
        fun newInstance(uri: Uri) = SniperImageViewerFragment().apply {
            imageUri = uri
        }
    }
}
