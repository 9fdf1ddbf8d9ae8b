/*
 * Defines the view and presenter pair for the user profile header. The View exposes setters and
 * reset calls for the user name, avatar, tag image and client logo, plus toasts and click
 * handling. The Presenter receives navigation, account-info and user-update requests, and may
 * supply an image picker for activity results.
 */
package com.jalrilio.openbleam.features.auth.profile.header

import android.app.Activity
import android.net.Uri
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView
import com.jalrilio.openbleam.features.image.ImagePicker
import com.jalrilio.openbleam.services.auth.OpenBleamUser

interface UserHeaderContract {
    interface View : BaseView<Presenter> {
        fun setBackgroundImage(resId: Int)
        fun setUserName(username: String)
        fun resetUserName()
        fun setUserAvatarImage(url: String)
        fun updateUserAvatarImage(uri: Uri)
        fun resetUserAvatarImage()
        fun setUserAvatarImageSize(size: Int)
        /**
         * Takes no value: the fragment applies a fixed dimension resource as the avatar's top
         * margin.
         */
        fun setUserAvatarImageMarginTop()
        fun setUserAvatarImageVisibility(visible: Boolean)
        fun resetUserTagImage()
        fun setClientLogoVisibility(visible: Boolean)
        fun setClientLogo(logoUrl: String)
        fun showToast(text: String)
        /**
         * In the fragment this only navigates when the authentication configuration enables the
         * profile picture.
         */
        fun onViewClicked()
    }

    interface Presenter : BasePresenterContract {
        fun openNextActivity(activity: Activity)
        /**
         * Nullable: when it returns null, the fragment's forwarded activity results are dropped.
         */
        fun imagePicker(): ImagePicker?
        fun updateUserInformation(user: OpenBleamUser?)
        fun retrieveAccountInfo()
        fun getNewBase64StringImagePicked(): String?
    }
}
