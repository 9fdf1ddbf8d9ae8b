/*
 * Hosts a step-by-step workflow engine inside a fragment. Subclasses fill the task definitions,
 * workflow and optional translator through the abstract hooks, then call launchWorkflow, which
 * builds the engine on the inflated layout's willow view. Resume and pause are passed on to the
 * engine. Back presses from the on-screen button or the bus step the engine back while its task
 * stack holds more than one task. Otherwise the bus press is re-published as a side-screen back
 * event.
 */
package com.jalrilio.openbleam.app.willow

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.app.nav.OnBackPressedEvent
import com.jalrilio.openbleam.features.core.BaseFragment
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.scanner.OnBackPressedFromSideScreenEvent
import com.jalrilio.openbleam.willow.Execution
import com.jalrilio.openbleam.willow.WillowContext
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.WillowListener
import com.jalrilio.openbleam.willow.WillowView
import com.jalrilio.openbleam.willow.Workflow
import com.jalrilio.openbleam.willow.i18n.Babel
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions
import com.jalrilio.www.reader.R

abstract class BaseWillowFragment : BaseFragment<Any>() {

    protected val willowContext = WillowContext()

    protected lateinit var workflow: Workflow
    protected lateinit var babel: Babel
    protected lateinit var taskDefinitions: TaskDefinitions

    protected var engine: WillowEngine? = null
        private set

    protected var isWorkflowLaunched = false
        private set


    private var mView: View? = null
    private var backButton: View? = null

    /**
     * onTitleChange refreshes the back button. backButtonVisibility only stores the flag, which
     * takes effect on the next updateBackButton call.
     */
    private val willowListener: WillowListener = object : WillowListener {
        override fun onDone(context: WillowContext) {
            // no-op
        }

        override fun onTitleChange(title: Spanned?) {
            updateBackButton()
        }

        override fun backButtonVisibility(visible: Boolean) {
            backButtonVisibility = visible
            return
        }
    }
    private var backButtonVisibility = true

    init {
        // This runs at construction, before any engine exists. With a null engine the size falls
        // back to 0, so the press goes to the side screen. Example: a stack of 2 steps back, and a
        // stack of 1 publishes the event.
        mDisposable.addAll(RxBus.listen(OnBackPressedEvent::class.java).subscribe {
            if ((engine?.execution?.tasksStack?.size ?: 0) > 1) {
                engine?.back()
            } else {
                RxBus.publish(OnBackPressedFromSideScreenEvent())
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.willow_frag, container, false)
        backButton = mView?.findViewById(R.id.wf_img_back)
        backButton?.setOnClickListener {
            engine?.back()
        }
        return mView
    }

    /**
     * Init all objects and launch willow engine.
     */
    protected fun launchWorkflow() {
        // The hooks run before the engine is built because its constructor takes taskDefinitions
        // and workflow. mView is read here, so call this only after onCreateView.
        initTasksDefinitions()
        initWorkflow()
        initBabel()
        doCustomWillowContext()
        engine = WillowEngine(taskDefinitions,
                Execution(workflow, willowContext),
                mView?.findViewById<WillowView>(R.id.willow_view))
        // babel is optional, since initBabel may leave it unset, and reading an unset lateinit
        // would throw.
        if (::babel.isInitialized) engine?.setBabel(babel)
        engine?.setListener(willowListener)
        isWorkflowLaunched = true
        // If the fragment is already resumed, onResume ran while engine was still null, so the
        // engine is resumed here instead.
        if (isResumed) engine?.resume()
    }

    private fun updateBackButton() {
        if (!backButtonVisibility) {
            backButton?.visibility = View.GONE
            return
        }
        // The button shows only when more than one task is stacked, so there is a step to return
        // to.
        if (engine != null && engine?.execution?.tasksStack!!.size > 1) {
            backButton?.visibility = View.VISIBLE
        } else {
            backButton?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Before launchWorkflow, engine is null and this does nothing.
        engine?.resume()
        updateBackButton()
    }

    override fun onPause() {
        super.onPause()
        engine?.pause()
    }


    /*** ABSTRACTS METHODS ***/
    /**
     * Can edit the willowcontext but you need to be extremely careful when doing that.
     */
    abstract fun doCustomWillowContext()

    /**
     * Init the babel object.
     */
    abstract fun initBabel()

    /**
     * Init the taskdefinitions object.
     */
    abstract fun initTasksDefinitions()

    /**
     * Init the workflow object.
     */
    abstract fun initWorkflow()

    companion object {
        @JvmStatic private val LOG: Logger = Adele.getLogger(this::class.java.name)
    }
}
