/*
 * Shows the user header inside a fragment and implements the header view by writing directly into
 * child views looked up by id. User updates come from two event buses subscribed in init. Each
 * event is moved onto the UI thread and handed to the presenter's updateUserInformation. onResume
 * starts the presenter. Taps on the avatar area or the edit button may open the next activity, a
 * long press asks for account info, and activity results go to the presenter's image picker.
 * Setters do nothing when the fragment has no view, because every lookup goes through the nullable
 * view.
 */
package com.jalrilio.openbleam.features.auth.profile.header

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.core.featuresConfiguration
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.features.image.loadAvatar
import com.jalrilio.openbleam.features.utils.ViewUtils
import com.jalrilio.openbleam.services.auth.event.OnUserMeEvent
import com.jalrilio.openbleam.services.common.event.ServiceRxBus

class UserHeaderFragment : BaseFragment<UserHeaderContract.Presenter>(), UserHeaderContract.View {
    /**
     * Read once at construction. A null configuration disables click navigation and skips the
     * toolbar colouring in onStart.
     */
    private val conf = featuresConfiguration?.authentication

    /**
     * Kept from onCreateView so setBackgroundImage can reach the header layout without another
     * lookup.
     */
    private var mLayoutHeaderUser: android.view.View? = null

    /**
     * Subscribes at construction, before any view exists, and registers both subscriptions in the
     * base fragment's mDisposable.
     */
    init {
        mDisposable.addAll(
                RxBus.listen(UserChangedEvent::class.java).subscribe {
                    // runOnUiThread runs the update at once if already on the main thread,
                    // otherwise posts it, so the presenter can touch views safely.
                    requireActivity().runOnUiThread {
                        mPresenter?.updateUserInformation(it.user)
                    }
                },
                ServiceRxBus.listen(OnUserMeEvent::class.java).subscribe {
                    requireActivity().runOnUiThread {
                        mPresenter?.updateUserInformation(it.user)
                    }
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val view = inflater.inflate(R.layout.header_user_frag, container, false)
        mLayoutHeaderUser = view.findViewById(R.id.header_user_layout)

        return view
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar area and the edit button both route through onViewClicked, so both obey the
        // same configuration gate.
        view.findViewById<LinearLayout>(R.id.header_user_avatar_layout)?.setOnClickListener {
            onViewClicked()
        }
        view.findViewById<LinearLayout>(R.id.header_user_avatar_layout)?.setOnLongClickListener {
            mPresenter?.retrieveAccountInfo()
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return@setOnLongClickListener true
        }
        view.findViewById<ImageButton>(R.id.imageButton_edit)?.setOnClickListener {
            onViewClicked()
        }
    }

    override fun onStart() {
        super.onStart()
        // The colour is a resource id and is applied only when configured. It sets the username
        // text and, when hosted by AuthenticationActivity, the toolbar and navigation icon, and it
        // hides the activity's background image.
        conf?.toolbar?.foregroundColor?.let { color ->
            view?.findViewById<TextView>(R.id.textView_username)?.setTextColor(resources.getColor(color))
            if (requireActivity() is AuthenticationActivity) {
                (requireActivity() as AuthenticationActivity).setToolbarColor(color)
                (requireActivity() as AuthenticationActivity).setToolbarNavigationIconColor(color)
                (requireActivity() as AuthenticationActivity).setImageBackgroundVisibility(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume rather than once, so the presenter restarts each time the
        // fragment returns to the foreground.
        mPresenter?.start(requireContext())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the picker only when the presenter provides one.
        mPresenter?.imagePicker()?.onActivityResult(requestCode, resultCode, data)
    }

    // implementation fun UserHeaderContract.View
    override fun onViewClicked() {
        // Requires the flag to be exactly true; a null configuration or a null flag both block
        // navigation.
        if (conf?.userProfilePictureVisible == true) {
            mPresenter?.openNextActivity(requireActivity())
        }
    }

    override fun setBackgroundImage(@DrawableRes resId: Int) {
        mLayoutHeaderUser?.setBackgroundResource(resId)
    }

    override fun setUserName(username: String) {
        view?.findViewById<TextView>(R.id.textView_username)?.text = username
    }

    override fun resetUserName() {
        view?.findViewById<TextView>(R.id.textView_username)?.setText(R.string.past_anonymous)
    }

    override fun setUserAvatarImage(url: String) {
        view?.findViewById<ImageView>(R.id.imageView_avatar)?.loadAvatar(url)
        // Once a real avatar is loaded, the edit button is hidden; the Uri overload below does the
        // same.
        view?.findViewById<ImageButton>(R.id.imageButton_edit)?.visibility = android.view.View.GONE
    }

    override fun updateUserAvatarImage(uri: Uri) {
        view?.findViewById<ImageView>(R.id.imageView_avatar)?.loadAvatar(uri)
        view?.findViewById<ImageButton>(R.id.imageButton_edit)?.visibility = android.view.View.GONE
    }

    override fun resetUserAvatarImage() {
        // Resetting the avatar does not restore the edit button that setUserAvatarImage hid.
        view?.findViewById<ImageView>(R.id.imageView_avatar)?.setImageResource(R.drawable.avatar_anonymous)
    }

    override fun setUserAvatarImageSize(size: Int) {
        // The size is in dp and is converted to pixels, and the same value sets both height and
        // width, so the avatar stays square.
        view?.findViewById<ImageView>(R.id.imageView_avatar)?.layoutParams?.height = ViewUtils.dpToPx(size, requireContext())
        view?.findViewById<ImageView>(R.id.imageView_avatar)?.layoutParams?.width = ViewUtils.dpToPx(size, requireContext())
    }

    override fun setUserAvatarImageMarginTop() {
        // getDimension returns pixels as a float, and toInt drops any fraction when it becomes the
        // top margin.
        val top = resources.getDimension(R.dimen.margin_space_big)
        (view?.findViewById<ImageView>(R.id.imageView_avatar)?.layoutParams as RelativeLayout.LayoutParams).topMargin = top.toInt()
    }

    override fun setUserAvatarImageVisibility(visible: Boolean) {
        if (visible) {
            view?.findViewById<ImageView>(R.id.imageView_avatar)?.visibility = android.view.View.VISIBLE
        } else {
            // Hiding the avatar also hides the edit button, but showing the avatar again leaves
            // the button as it was.
            view?.findViewById<ImageView>(R.id.imageView_avatar)?.visibility = android.view.View.GONE
            view?.findViewById<ImageButton>(R.id.imageButton_edit)?.visibility = android.view.View.GONE
        }
    }

    override fun resetUserTagImage() {
        view?.findViewById<ImageView>(R.id.imageView_tag)?.setImageResource(R.drawable.bleam_anonymous)
    }

    override fun setClientLogoVisibility(visible: Boolean) {
        if (visible) {
            view?.findViewById<ImageView>(R.id.imageView_past_client_logo)?.visibility = android.view.View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.imageView_past_client_logo)?.visibility = android.view.View.GONE
        }
    }

    override fun setClientLogo(logoUrl: String) {
    }

    override fun showToast(text: String) {
        // Uses the attached fragment's context, so it is only valid while the fragment is
        // attached.
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }
}
