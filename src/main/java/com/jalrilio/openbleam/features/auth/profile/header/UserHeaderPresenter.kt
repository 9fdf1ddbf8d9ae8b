/*
 * Drives the profile header view: it registers itself with the view on construction, sizes the
 * avatar in start, and fills the name, avatar, background and organization logo from a user, or
 * resets them when the user is null. A header tap either launches the authentication screen or,
 * when not clickable, opens an image picker. The picked image replaces the avatar, and its encoded
 * value is read back later through getNewBase64StringImagePicked. The mIsUpdatingAvatar flag, set
 * by the picker callback, keeps later user updates from overwriting that picked avatar.
 */
package com.jalrilio.openbleam.features.auth.profile.header

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.auth.AuthenticationActivity
import com.jalrilio.openbleam.features.auth.R
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.core.featuresConfiguration
import com.jalrilio.openbleam.features.image.ImagePicker
import com.jalrilio.openbleam.features.image.ImagePickerCallback
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.common.OpenBleamServices

/**
 * Presenter of the header of the user profile.
 * @property mView View of the header of the user profile.
 * @property mIsClickable If the user header is clickable open the sign in screen, if not, open the photo library.
 */
class UserHeaderPresenter(private val mView: UserHeaderContract.View, val mIsClickable: Boolean = false, private val mIsSmallAvatar: Boolean = false):
        BaseUserPresenter(), UserHeaderContract.Presenter {

    companion object {
        private val LOG = Adele.getLogger(UserHeaderPresenter::class.java.name)
        private const val CAMERA_REQUEST_CODE = 101
        private const val GALLERY_REQUEST_CODE = 102
    }

    /**
     * Null when featuresConfiguration or its authentication section is absent, in which case every
     * configured override below is skipped.
     */
    private val conf = featuresConfiguration?.authentication

    private var mIsUpdatingAvatar = false

    var imagePicker: ImagePicker? = null

    init {
        mView.setPresenter(this)
    }

    /**
     * The size is 100 for a small avatar and 150 otherwise, but a configured visibility value
     * forces 100 afterwards, so a large avatar with that setting still ends at 100.
     */
    override fun start(context: Context) {
        super.start(context)
        if (mIsSmallAvatar) {
            mView.setUserAvatarImageSize(100)
            mView.setUserAvatarImageMarginTop()
        } else {
            mView.setUserAvatarImageSize(150)
        }
        if (conf?.userProfilePictureVisible != null) {
            mView.setUserAvatarImageVisibility(conf?.userProfilePictureVisible!!)
            mView.setUserAvatarImageSize(100)
        }
    }

    override fun openNextActivity(activity: Activity) {
        LOG.i()
        if (mIsClickable) {
            val intent = Intent(activity, AuthenticationActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A negative request code makes Android start the activity without delivering a result
            // back to this activity.
            activity.startActivityForResult(intent, -1, null)
        } else {
            // Created once and reused, so later calls to getNewBase64StringImagePicked read
            // from the same picker.
            if (this.imagePicker == null) {
                this.imagePicker = ImagePicker(activity, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE)
            }
            this.imagePicker?.pick(object: ImagePickerCallback {
                override fun onUrisSelected(uris: List<Uri>) {
                    LOG.d()
                    // Only the first URI is shown, even if several are returned.
                    mView.updateUserAvatarImage(uris[0])
                    // Once set, this is never cleared here, so later user updates keep the picked
                    // image in place of the stored avatar.
                    mIsUpdatingAvatar  = true
                }

                // Encoded images are ignored here and read later from the picker's values.
                override fun onBase64ImageEncoded(index: Int, base64: String) {
                    LOG.d()
                }
            })
        }
    }

    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
        mView.setUserName(user.fullName)
        if (!mIsUpdatingAvatar) {
            if (user.avatarUrl == null) {
                mView.resetUserAvatarImage()
            } else {
                mView.setUserAvatarImage(user.avatarUrl!!)
            }
        }
        // The profile background is set first and then replaced when the configuration supplies
        // its own resource.
        var resourceId = R.drawable.background_profile_pro
        mView.setBackgroundImage(resourceId)
        if (conf?.resBackgroundImage != null) {
            mView.setBackgroundImage(conf?.resBackgroundImage!!)
        }
        val organizationLogoUrl = user.organizationLogoUrl
        // A null or empty logo URL leaves the logo visibility untouched rather than hiding it.
        if (!TextUtils.isEmpty(organizationLogoUrl)) {
            mView.setClientLogoVisibility(true)
            mView.setClientLogo(organizationLogoUrl!!)
        }
    }

    override fun updateUnauthenticatedUserInformation() {
        mView.resetUserName()
        mView.resetUserAvatarImage()
        mView.resetUserTagImage()
        if (conf?.resBackgroundImage != null) {
            mView.setBackgroundImage(conf?.resBackgroundImage!!)
        } else {
            mView.setBackgroundImage(R.drawable.background_profile_anonymous)
        }
        mView.setClientLogoVisibility(false)
    }

    /**
     * A null user means signed out, so the header is reset to its anonymous state.
     */
    override fun updateUserInformation(user: OpenBleamUser?) {
        if (user != null) {
            updateAuthenticatedUserInformation(user)
        } else {
            updateUnauthenticatedUserInformation()
        }
    }

    override fun retrieveAccountInfo() {
        val tenant = OpenBleamServices.getTenant()

        if (tenant != null) {
            // The toast puts the tenant and the current user's email on separate lines, and the
            // string template prints "null" when no user is set.
            mView.showToast("$tenant\n${mCurrentUser?.email}")
        }
    }

    override fun imagePicker(): ImagePicker? {
        return imagePicker
    }

    override fun getNewBase64StringImagePicked(): String? {
        val newBase64StringImagePicked = imagePicker?.values

        // Returns the first encoded image, or null when no picker has been created or it holds no
        // values.
        return if (newBase64StringImagePicked != null && !newBase64StringImagePicked.isEmpty()) newBase64StringImagePicked[0] else null
    }
}
