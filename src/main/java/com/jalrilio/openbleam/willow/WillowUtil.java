/*
 * Static helpers that build a Workflow from YAML, from either a Reader or an asset. They also turn
 * a Workflow into Graphviz DOT text, with one box per task and one labelled edge per link.
 */
package com.jalrilio.openbleam.willow;

import android.content.Context;
import android.util.Log;

import com.esotericsoftware.yamlbeans.YamlConfig;
import com.esotericsoftware.yamlbeans.YamlException;
import com.esotericsoftware.yamlbeans.YamlReader;
import com.jalrilio.openbleam.willow.tasks.Link;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;
import com.jalrilio.openbleam.willow.tasks.TaskDefinition;
import com.jalrilio.openbleam.willow.tasks.TaskDefinitions;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class WillowUtil {

    // Prevent instantiation
    private WillowUtil() {
        // Throws, so the private constructor cannot create an instance even through reflection.
        throw new RuntimeException("WillowUtil must not be instantiated");
    }

    public static Workflow readWorkflow(TaskDefinitions taskDefinitions, Reader reader) throws YamlException {
        YamlConfig config = new YamlConfig();
        // Maps the 'workflow' tag to Workflow and each task definition's name to its configuration
        // class, so that tagged task entries are built as those classes.
        config.setClassTag("workflow", Workflow.class);
        for (TaskDefinition taskDefinition : taskDefinitions.values()) {
            config.setClassTag(taskDefinition.getName(), taskDefinition.getConfigurationClass());
        }

        YamlReader yamlReader = new YamlReader(reader, config);
        // The root of the document must be a Workflow; any other root fails the cast.
        return (Workflow) yamlReader.read();
    }

    public static Workflow readWorkflowFromAssets(Context context, TaskDefinitions taskDefinitions, String assetName) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(assetName));
            return readWorkflow(taskDefinitions, reader);
        } catch (IOException exception) {
            Log.e(Willow.TAG, exception.toString(), exception);
            // On IOException, logs the error and returns null; the reader is closed quietly in
            // every case, even when opening the asset failed and it is still null.
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    public static String makeGraph(Workflow workflow) {
        StringBuilder nodesBuilder = new StringBuilder();
        StringBuilder edgesBuilder = new StringBuilder();

        // An edge from a 'start' node marks the entry task.
        edgesBuilder.append("start -> ")
                .append(workflow.getEntryPoint())
                .append(";\n");

        for (Map.Entry<String, TaskConfiguration> tasksEntry : workflow.getTasks().entrySet()) {
            String taskName = tasksEntry.getKey();
            TaskConfiguration taskConfiguration = tasksEntry.getValue();

            nodesBuilder.append(taskName)
                    .append(" [shape = box];\n");

            for (Link link : taskConfiguration.getLinks()) {
                // Each edge points to the link's payload and is labelled with its condition, where
                // quotes become backslash-quote, so x == "y" is labelled x == \"y\".
                edgesBuilder.append(taskName)
                        .append(" -> ")
                        .append(link.getPayload())
                        .append(" [label = \"")
                        .append(link.getCondition().replaceAll("\"", "\\\\\""))
                        .append("\"]")
                        .append(";\n");
            }
        }

        StringBuilder graphBuilder = new StringBuilder();
        // 'strict' makes Graphviz merge duplicate edges between the same pair of nodes.
        graphBuilder.append("strict digraph G {\n");
        graphBuilder.append("edge [fontname = Helvetica, fontcolor = gray, fontsize = 6];\n");
        graphBuilder.append(nodesBuilder.toString());
        graphBuilder.append(edgesBuilder.toString());
        graphBuilder.append("}\n");

        return graphBuilder.toString();
    }

}
