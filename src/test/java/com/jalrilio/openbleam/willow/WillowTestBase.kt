/*
 * Base for workflow tests. run() builds an activity holding a WillowView, parses a workflow from
 * task YAML, seeds its context with the signed-in user's token and the server endpoint, and starts
 * an engine. texts(), waitFor() and click() then read and press the views on screen, and done
 * receives the context the workflow ends with. close() runs after each test and at the start of
 * run(), so one test can start several workflows in turn.
 */
package com.jalrilio.openbleam.willow

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import java.io.StringReader

/** Runs a workflow as BaseStoreWillowFragment does: its tasks, context and listener, an engine over a WillowView. */
abstract class WillowTestBase : AppTestBase() {

    protected lateinit var view: WillowView
    protected lateinit var engine: WillowEngine
    /**
     * Set only by the listener's onDone; run() does not clear it, so a later workflow can still
     * see the previous one's context until it ends.
     */
    protected var done: WillowContext? = null
    private var activity: ActivityController<AppCompatActivity>? = null

    @After
    fun close() {
        // The engine may never have been created if the test failed before run(), so touching it
        // unguarded would throw.
        if (::engine.isInitialized) engine.pause()
        activity?.pause()?.stop()?.destroy()
    }

    protected fun run(tasks: String, entryPoint: String) {
        // Pauses the previous engine and destroys the previous activity before replacing both.
        close()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { activity = it }.setup().get()
        view = WillowView(activity, null).also(activity::setContentView)
        val definitions = TaskDefinitions()
        // Dedenting and then indenting by two spaces nests the tasks under "tasks:". For example,
        // "            scan: ..." becomes "  scan: ...", following the entryPoint line.
        val workflow = WillowUtil.readWorkflow(definitions, StringReader("!workflow\nentryPoint: $entryPoint\ntasks:\n" + tasks.trimIndent().prependIndent("  ")))
        val context = WillowContext()
        // With no signed-in user, bearer stays unset, so tests whose tasks template {{bearer}}
        // call signIn() first.
        OpenBleamAuth.getInstance().currentUser?.accessToken?.let { context["bearer"] = it }
        // A null endpoint becomes an empty string, so fusionEndpoint is always present in the
        // context.
        context["fusionEndpoint"] = OpenBleamServices.getServerEndpoint() ?: ""
        engine = WillowEngine(definitions, Execution(workflow, context), view)
        engine.setListener(object : WillowListener {
            override fun onDone(context: WillowContext) { done = context }
            override fun onTitleChange(title: android.text.Spanned?) {}
            override fun backButtonVisibility(visible: Boolean) {}
        })
        engine.resume()
        // Blocks until the entry task has put its first view on screen.
        idleUntil { view.childCount > 0 }
    }

    /** The visible texts of the task on screen. */
    protected fun texts(v: View = view): List<String> = when {
        // A view that is not visible hides its whole subtree, even children marked visible.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOfNotNull((v as? TextView)?.text?.toString())
    }

    protected fun waitFor(text: String) = idleUntil { text in texts() }

    /**
     * Searches depth first and stops at the first TextView whose text matches, returning its
     * performClick() result; it gives false if none matches.
     */
    protected fun click(text: String, v: View = view): Boolean =
        if (v is TextView && v.text.toString() == text) v.performClick()
        else v is ViewGroup && (0 until v.childCount).any { click(text, v.getChildAt(it)) }
}
