/*
 * Shows the about screen from the feature configuration captured when the fragment is built.
 * onViewCreated wires the contact, website and social buttons to the presenter and renders the
 * HTML attribution text. onResume sets the title and, when configuration exists, fills the image,
 * terms, rights and version texts and hides each link whose configured resource is null. With no
 * configuration the layout keeps its inflated defaults and the buttons do nothing.
 */
package com.jalrilio.openbleam.features.about

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.jalrilio.openbleam.features.core.AboutFeatureConfiguration
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.core.featuresConfiguration

class AboutFragment : BaseFragment<AboutContract.Presenter>(), AboutContract.View {

    /**
     * Read once at construction and never reassigned, so this fragment keeps the configuration it
     * saw when it was created.
     */
    private val conf: AboutFeatureConfiguration?

    init {
        this.conf = featuresConfiguration?.about
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener passes the matching conf value only when it is non-null. onResume hides
        // the view when that value is null, but only if conf itself is non-null.
        requireView().findViewById<TextView>(R.id.textView_about_contact).setOnClickListener {
            conf?.contactUs?.let { mPresenter?.openContactUs(requireContext(), it) }
        }
        requireView().findViewById<TextView>(R.id.textView_about_website).setOnClickListener {
            conf?.website?.let { mPresenter?.openWebSite(requireContext(), it) }
        }
        requireView().findViewById<ImageButton>(R.id.imageButton_about_linkedin).setOnClickListener {
            conf?.linkedIn?.let { mPresenter?.openLinkedIn(requireContext(), it) }
        }
        requireView().findViewById<ImageButton>(R.id.imageButton_about_twitter).setOnClickListener {
            conf?.twitter?.let { mPresenter?.openTwitter(requireContext(), it) }
        }
        requireView().findViewById<ImageButton>(R.id.imageButton_about_youtube).setOnClickListener {
            conf?.youtube?.let { mPresenter?.openYoutube(requireContext(), it) }
        }
        // The Html.fromHtml overload with a mode flag exists from API 24; older devices use the
        // single-argument form on the same string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.textView_about_attribution).setText(Html.fromHtml(getString(R.string.about_attribution), Html.FROM_HTML_MODE_COMPACT))
        } else {
            requireView().findViewById<TextView>(R.id.textView_about_attribution).setText(Html.fromHtml(getString(R.string.about_attribution)))
        }

    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the activity title is put back each time this screen returns to
        // the foreground.
        requireActivity().title = getString(R.string.about_title)
        // With no configuration none of the steps below run, so the image, texts and link
        // visibility stay as inflated.
        if (conf != null) {
            if (conf.resMainImage != null) {
                requireView().findViewById<ImageView>(R.id.imageView_about).setImageResource(conf.resMainImage!!)
            }

            if (conf.termsNCondition == null) {
                requireView().findViewById<TextView>(R.id.textView_about_terms).visibility = View.GONE
            } else {
                // LinkMovementMethod makes links inside the HTML terms text respond to taps;
                // without it they would show but not be clickable.
                requireView().findViewById<TextView>(R.id.textView_about_terms).movementMethod = LinkMovementMethod.getInstance()
                requireView().findViewById<TextView>(R.id.textView_about_terms).text = Html.fromHtml(getString(conf.termsNCondition!!))
            }

            // companyName must be set whenever conf is non-null, because the !! throws otherwise.
            val company = getString(conf.companyName!!)
            // The company name fills the rights string's format argument, and the version string
            // takes appVersion then libVersion as its two arguments.
            requireView().findViewById<TextView>(R.id.textView_about_rights).text = getString(R.string.about_rights_reserved, company)
            requireView().findViewById<TextView>(R.id.textView_about_version).text = getString(R.string.about_version, conf.appVersion, conf.libVersion)

            // GONE removes missing links from the layout; nothing makes them visible again, which
            // matches conf never changing.
            if (conf.contactUs == null) {
                requireView().findViewById<TextView>(R.id.textView_about_contact).visibility = View.GONE
            }

            if (conf.website == null) {
                requireView().findViewById<TextView>(R.id.textView_about_website).visibility = View.GONE
            }

            if (conf.twitter == null) {
                requireView().findViewById<ImageButton>(R.id.imageButton_about_twitter).visibility = View.GONE
            }

            if (conf.linkedIn == null) {
                requireView().findViewById<ImageButton>(R.id.imageButton_about_linkedin).visibility = View.GONE
            }

            if (conf.youtube == null) {
                requireView().findViewById<ImageButton>(R.id.imageButton_about_youtube).visibility = View.GONE
            }
        }
    }
}
