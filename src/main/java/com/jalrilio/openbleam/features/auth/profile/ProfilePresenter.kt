/*
 * Loads the authenticated user's names into the profile view and saves edits to the names and the
 * avatar. The fragment must pass the header presenter through setUserHeader before anything uses
 * it. saveChanges compares the submitted form with mCurrentUser and the header's picked image,
 * then builds a request for the names, one for the avatar, or both zipped together, each
 * subscribed on the io scheduler and observed on the main thread. On success it publishes a
 * UserChangedEvent on RxBus and tells the view; errors go to onCommonError, and the loading
 * indicator is switched off in every outcome.
 */
package com.jalrilio.openbleam.features.auth.profile

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.features.auth.profile.header.UserHeaderContract
import com.jalrilio.openbleam.features.core.BaseUserPresenter
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.UserChangedEvent
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.auth.OpenBleamUser
import com.jalrilio.openbleam.services.auth.inputs.UpdateUserInputs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the profile screen.
 */
class ProfilePresenter(
    private val mView: ProfileContract.View
) : BaseUserPresenter(), ProfileContract.Presenter {
    /**
     * Reading this before setUserHeader throws UninitializedPropertyAccessException, so
     * updateAuthenticatedUserInformation and saveChanges depend on the fragment calling
     * setUserHeader first.
     */
    private lateinit var mHeaderUserPresenter: UserHeaderContract.Presenter

    init {
        // Registers with the view from the constructor, so the view holds this presenter as soon
        // as it is built.
        mView.setPresenter(this)
    }

    /**
     * Set user header presenter.
     */
    override fun setUserHeader(userHeaderPresenter: UserHeaderContract.Presenter) {
        mHeaderUserPresenter = userHeaderPresenter
    }

    /**
     * Add last name and first name in the profile view and update the user header.
     *
     * @param user the authenticated user
     */
    override fun updateAuthenticatedUserInformation(user: OpenBleamUser) {
        // The form fields and the header are both filled from the same user object.
        mView.setUserInformation(user.firstName, user.lastName)
        mHeaderUserPresenter.updateUserInformation(user)
    }

    /**
     * Navigate to the change password screen.
     */
    override fun openChangePasswordScreen() {
        LOG.i()
        mView.navigate(com.jalrilio.openbleam.features.auth.R.id.action_profile_screen_to_changepassword_screen)
    }

    /**
     * Save fields.
     *
     * @param form the entered form.
     */
    override fun saveChanges(form: ProfileForm) {
        LOG.i("saveChanges(%S)", form.toString())

        // A name counts as changed when it differs from the current user's; if mCurrentUser is
        // null the left side is null, so any non-null form value counts as changed.
        val firstNameChanged =
            !mCurrentUser?.firstName.equals(form.firstName)
        val lastNameChanged =
            !mCurrentUser?.lastName.equals(form.lastName)
        val hasChangedFirstOrLastName = firstNameChanged || lastNameChanged

        // Null when neither name changed or when there is no current user.
        val updateUserInfosObservable = if (hasChangedFirstOrLastName) {
            mCurrentUser?.update(UpdateUserInputs(mCurrentUser?.id, form.firstName, form.lastName))
                ?.subscribeOn(Schedulers.io())
        } else null

        // A non-null Base64 string from the header means a new image was picked and has to be
        // uploaded.
        val newBitmapImagePicked = mHeaderUserPresenter.getNewBase64StringImagePicked()
        val hasChangedImageProfile = newBitmapImagePicked != null
        val updateUserProfilePictureObservable = if (newBitmapImagePicked != null) {
            // The avatar stream sends upload progress before the stored resource: the last item
            // is the result.
            mCurrentUser?.updateAvatar(newBitmapImagePicked)?.subscribeOn(Schedulers.io())?.lastOrError()
        } else null

        // For example, a changed last name plus a picked image zips both requests, so success
        // fires only after both finish and an error in either fails the whole save; a picked image
        // alone runs only the avatar request; a form with nothing changed gives null.
        val executeRx = when {
            hasChangedFirstOrLastName && hasChangedImageProfile ->
                updateUserProfilePictureObservable?.zipWith(
                    updateUserInfosObservable!!,
                    BiFunction { _, _ ->
                        "success"
                    })
            hasChangedFirstOrLastName -> updateUserInfosObservable
            hasChangedImageProfile -> updateUserProfilePictureObservable
            else -> null
        }

        // When executeRx is null nothing is subscribed, so an unchanged form shows no loading
        // indicator, event or toast; otherwise the subscription is kept in mDisposable.
        executeRx?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { mView.setLoadingIndicator(true) }
            ?.doOnError { e -> onCommonError(mContext, e) }
            ?.doFinally { mView.setLoadingIndicator(false) }
            ?.doOnSuccess {
                LOG.i()
                // Publishes the user read from OpenBleamAuth rather than the request result, which
                // the zip throws away as a fixed string.
                RxBus.publish(UserChangedEvent(OpenBleamAuth.getInstance().currentUser))
                mView.onFormSuccess()
            }
            ?.subscribe()?.let { mDisposable.add(it) }
    }

    /**
     * NOP.
     */
    override fun updateUnauthenticatedUserInformation() {}

    companion object {
        private val LOG = Adele.getLogger(ProfilePresenter::class.java.name)
    }
}
