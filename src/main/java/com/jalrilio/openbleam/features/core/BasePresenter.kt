package com.jalrilio.openbleam.features.core

import android.content.Context
import android.content.DialogInterface

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.exception.AccessDeniedException
import com.jalrilio.openbleam.services.common.exception.AccountDisabledException
import com.jalrilio.openbleam.services.common.exception.EmptyResultException
import com.jalrilio.openbleam.services.common.exception.OpenBleamNetworkException

import io.reactivex.disposables.CompositeDisposable

/**
 * Shared presenter base. It holds the context given to start, owns the subscriptions released in
 * onDestroy, and maps known service exceptions to alert dialogs.
 */
open class BasePresenter : BasePresenterContract {

    companion object {
        private val LOG: Logger = Adele.getLogger(BasePresenter::class.java.name)
    }

    /**
     * Set by start; reading it before start throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set

    /**
     * Subclasses add their subscriptions here so that onDestroy can release them all together.
     */
    protected var mDisposable = CompositeDisposable()

    override fun start(context: Context) {
        LOG.d()
        mContext = context
    }

    override fun onDestroy() {
        LOG.d()
        // After dispose, a CompositeDisposable immediately disposes anything added to it, so
        // subscriptions made after onDestroy never run.
        mDisposable.dispose()
    }

    /**
     * Handle common errors.
     *
     * @param context Component context.
     * @param throwable Throwable object.
     */
    fun onCommonError(context: Context, throwable: Throwable) = onCommonError(context, throwable, null as DialogInterface.OnClickListener?)

    /**
     * Handle common errors.
     *
     * @param context Component context.
     * @param throwable Throwable object.
     * @param positiveButtonListener Optional listener on positive button click.
     */
    protected fun onCommonError(context: Context, throwable: Throwable, positiveButtonListener: DialogInterface.OnClickListener?) =
            onCommonError(context, throwable, null, positiveButtonListener)

    /**
     * Handle common errors.
     *
     * @param context Component context.
     * @param throwable Throwable object.
     * @param titleResId Custom error title.
     */
    protected fun onCommonError(context: Context, throwable: Throwable, titleResId: Int) =
            onCommonError(context, throwable, titleResId, null as DialogInterface.OnClickListener?)

    /**
     * Handle common errors.
     *
     * @param context Component context.
     * @param throwable Throwable object.
     * @param titleResId Custom error title.
     * @param positiveButtonListener Optional listener on positive button click.
     */
    protected fun onCommonError(context: Context, throwable: Throwable, titleResId: Int?, positiveButtonListener: DialogInterface.OnClickListener?) =
            onCommonError(context, throwable, titleResId, null, positiveButtonListener)

    /**
     * Handle common errors.
     *
     * @param context Component context.
     * @param throwable Throwable object.
     * @param titleResId Custom error title.
     * @param messageResId Custom "empty result" error message.
     * @param positiveButtonListener Optional listener on positive button click.
     */
    protected fun onCommonError(context: Context, throwable: Throwable, titleResId: Int?, messageResId: Int?, positiveButtonListener: DialogInterface.OnClickListener?) {
        // Every overload ends here. The shorter ones only pass null for the title, the message or
        // the listener.
        LOG.e()
        // The first matching type wins. Any throwable that matches none of them gets the
        // unknown-error dialog, which embeds its localized message.
        when(throwable) {
            is OpenBleamNetworkException -> DialogUtils.showAlert(context,
                    R.string.error_connection_title,
                    R.string.error_no_connection_message,
                    positiveButtonListener)
            is AccessDeniedException -> DialogUtils.showAlert(context,
                    R.string.error_unauthorized_title,
                    R.string.error_unauthorized_message,
                    positiveButtonListener)
            is AccountDisabledException -> DialogUtils.showAlert(context,
                    R.string.error_account_disabled_title,
                    R.string.error_account_disabled_message,
                    positiveButtonListener)
            is EmptyResultException -> DialogUtils.showAlert(context,
                    titleResId ?: R.string.error_unknown_title,
                    messageResId ?: R.string.error_empty_result_message,
                    positiveButtonListener)
            else -> DialogUtils.showAlert(context,
                    R.string.error_unknown_title,
                    context.getString(R.string.error_unknown_message, throwable.localizedMessage))
        }
    }
}
