/*
 * Holds the mutable state of one workflow run: a stack of task names and a stack of contexts,
 * where the last entry of each is the current one. It also keeps a started flag that WillowEngine
 * sets on the first resume.
 */
package com.jalrilio.openbleam.willow;

import java.util.LinkedList;
import java.util.List;

public class Execution {

    private final Workflow workflow;
    private final List<String> tasksStack;
    private final List<WillowContext> contextsStack;
    private boolean started;

    public Execution(Workflow workflow, WillowContext context) {
        this.workflow = workflow;
        tasksStack = new LinkedList<>();
        contextsStack = new LinkedList<>();
        if (context != null) {
            // Stores a deep copy, so later changes to the caller's context do not reach the run.
            contextsStack.add(context.deepCopy());
        }
        started = false;
    }

    public Execution(Workflow workflow, WillowContext context, String entryPoint) {
        this(workflow, context);
        workflow.setEntryPoint(entryPoint);
    }

    public Execution(Workflow workflow) {
        this(workflow, null);
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    /**
     * Returns null when the stack is empty, which happens before the run starts or after back()
     * pops every task.
     */
    public String getCurrentTask() {
        if (tasksStack.size() > 0) {
            return tasksStack.get(tasksStack.size() - 1);
        }
        return null;
    }

    public WillowContext getCurrentContext() {
        if (contextsStack.size() > 0) {
            return contextsStack.get(contextsStack.size() - 1);
        }
        return null;
    }

    public List<String> getTasksStack() {
        return tasksStack;
    }

    public List<WillowContext> getContextsStack() {
        return contextsStack;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

}
