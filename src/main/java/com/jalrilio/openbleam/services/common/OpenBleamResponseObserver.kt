package com.jalrilio.openbleam.services.common

import com.apollographql.apollo.api.Response
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.services.common.event.OnServerErrorEvent
import com.jalrilio.openbleam.services.common.event.ServiceRxBus
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException
import com.jalrilio.openbleam.services.common.exception.technicalToFunctionalError
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

/**
 * The Observer class use to handle a GraphQL response and to convert it into Openbleam data model.
 */
abstract class OpenBleamResponseObserver<T, D : Any> : Observer<Response<T>> {

    /*
     * ATTRIBUTES
     */

    /**
     * The Observable emitter used to handle data.
     */
    private var observableEmitter: ObservableEmitter<D>? = null

    /**
     * Class supplier to give a function to convert server error into Openbleam error.
     */
    private var mExceptionClassSupplier: Class<out OpenBleamServicesException>

    /**
     * The Single emitter used to handle data.
     */
    private var singleEmitter: SingleEmitter<D>? = null


    /*
     * CONSTRUCTORS
     */

    protected constructor(observableEmitter: ObservableEmitter<D>?, cls: Class<out OpenBleamServicesException>) {
        this.observableEmitter = observableEmitter
        this.mExceptionClassSupplier = cls
    }

    /**
     * Each constructor sets one emitter and leaves the other null, so the forwarding calls below
     * reach only the one given.
     */
    protected constructor(singleEmitter: SingleEmitter<D>?, cls: Class<out OpenBleamServicesException>) {
        this.singleEmitter = singleEmitter
        this.mExceptionClassSupplier = cls
    }


    /*
     * OBSERVER METHODS
     */

    override fun onSubscribe(d: Disposable) {
        LOG.v()

        // Handing the upstream Disposable to the emitter lets disposal downstream cancel the
        // request.
        if (observableEmitter != null)
            observableEmitter!!.setDisposable(d)

        if (singleEmitter != null)
            singleEmitter!!.setDisposable(d)
    }

    override fun onNext(dataResponse: Response<T>) {
        LOG.d()

        if (dataResponse.hasErrors()) {
            try {
                // GraphQL errors are reported through onError, never as data. The exception class
                // is built through its no-arg constructor. If that fails, a base
                // OpenBleamServicesException wrapping the reflection error is used instead.
                onError(mExceptionClassSupplier.newInstance().fromResponseErrors(dataResponse.errors))
            } catch (e: IllegalAccessException) {
                LOG.e(e)
                val openbleamException = OpenBleamServicesException(e)
                onError(openbleamException.fromResponseErrors(dataResponse.errors) ?: openbleamException)
            } catch (e: InstantiationException) {
                LOG.e(e)
                onError(OpenBleamServicesException(e).fromResponseErrors(dataResponse.errors))
            }

        } else {
            val data = dataResponse.data
            // A response with neither errors nor data fails a Single; an Observable just completes.
            if (data != null)
                onResponseSuccess(data)
            else
                singleEmitter?.onError(OpenBleamServicesException("Response data is null"))
        }
    }

    /**
     * Handles the mapped data from the network response.
     */
    abstract fun onResponseSuccess(data: T)

    override fun onError(e: Throwable) {
        LOG.e(e)

        // Handle the functional error by the service
        val functionalException = e.technicalToFunctionalError()

        // And forward it to observers
        observableEmitter?.onError(functionalException)
        // Observers receive the converted error, while the bus event carries the original
        // throwable.
        singleEmitter?.onError(functionalException)

        ServiceRxBus.publish(OnServerErrorEvent(e))
    }

    override fun onComplete() {
        LOG.d()

        // SingleEmitter has no onComplete, so a Single ends only through onSuccess or onError.
        observableEmitter?.onComplete()
    }

    companion object {

        private val LOG = Adele.getLogger(OpenBleamResponseObserver::class.java.name)
    }
}
