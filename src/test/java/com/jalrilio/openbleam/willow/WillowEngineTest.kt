/*
 * Drives a five-task workflow by clicking on screen. It checks that link conditions choose the
 * next task, that an error code in a task routes to its error handler with a message stored in a
 * context variable, and that a task with no links ends the workflow. It also checks that back()
 * skips noHistory tasks and ends the workflow when used on the entry task.
 */
package com.jalrilio.openbleam.willow

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WillowEngineTest : WillowTestBase() {

    /**
     * In the menu, "go" leads to calc and "fail" leads to check; End matches neither script, so
     * only the "true" link applies and it ends the workflow. In check, the postScript sets
     * error_code to E42, which its errors entry turns into "Code E42", stored in failure before
     * oops shows it.
     */
    private val tasks = """
        menu: !common.SimpleMenu
          type: common.SimpleMenu
          bindings: {title: Menu, entries: [{id: go, text: Go}, {id: fail, text: Fail}, {id: end, text: End}]}
          links:
          - {condition: "script(bool): menu.clickedId == 'go'", action: "task:calc"}
          - {condition: "script(bool): menu.clickedId == 'fail'", action: "task:check"}
          - {condition: "true", action: "control:end"}
        calc: !common.ScriptExecutor
          type: common.ScriptExecutor
          noHistory: true
          bindings: {script: "6 * 7"}
          links: [{condition: "true", action: "task:show"}]
        show: !common.SimpleText
          type: common.SimpleText
          bindings: {mainText: "tpl:Result {{calc.result}}", buttonText: OK}
        check: !common.SimpleText
          type: common.SimpleText
          bindings: {mainText: Checking, buttonText: OK}
          postScript: "check.error_code = 'E42'"
          errors: [{code: E42, message: "tpl:Code {{check.error_code}}", variable: failure, action: "task:oops"}]
          links: [{condition: "true", action: "task:show"}]
        oops: !common.SimpleText
          type: common.SimpleText
          bindings: {mainText: "tpl:{{failure}}", buttonText: OK}
          links: [{condition: "true", action: "task:menu"}]
    """

    @Test
    fun linksErrorsEndAndBackOverNoHistoryTasks() {
        run(tasks, "menu")
        click("Go")
        waitFor("Result 42")
        click("OK") // no link: the workflow ends
        // calc runs 6 * 7, and the result is read back as the number 42.0, so the comparison uses
        // a Double.
        assertEquals(42.0, (done!!["calc"] as Map<*, *>)["result"])
        engine.back() // over calc, kept out of the history
        waitFor("Go")
        click("Fail")
        waitFor("Checking")
        click("OK")
        waitFor("Code E42")
        click("OK") // back to the menu, dropping the tasks after it
        waitFor("End")
        // oops links back to menu, and the test expects the stack to hold menu alone rather than
        // menu, check and oops.
        assertEquals(listOf("menu"), engine.execution.tasksStack)
        click("End")
        assertEquals("Code E42", done!!["failure"])
        engine.back() // off the entry task: the workflow ends on the context it was given
        // The context handed to onDone after backing off the entry task is expected to lack the
        // failure set during the run.
        assertNull(done!!["failure"])
    }
}
