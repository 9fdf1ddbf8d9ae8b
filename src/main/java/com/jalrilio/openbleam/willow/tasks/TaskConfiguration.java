/*
 * Holds the base settings for a task: type, padding, title, history and back-button flags, and the
 * lists of links and errors. Lombok @Data generates all accessors, with isNoHistory and
 * isNoBackButton for the booleans, plus equals, hashCode and toString. TaskInstance is
 * parameterized by this type or a subclass of it.
 */
package com.jalrilio.openbleam.willow.tasks;

import androidx.annotation.Nullable;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.Version;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import java.util.List;

import lombok.Data;

@Data
public class TaskConfiguration {
    /**
     * Unlike the other fields, type has no WillowProperty annotation.
     */
    private String type;

    @Nullable
    @WillowProperty(prettyName = "Padding", type = Type.DIMENSION, description = "Amount of space around the view")
    private String padding;

    @Nullable
    @WillowProperty(prettyName = "Title", type = Type.SMART_TEXT, description = "Title of the task")
    private String title;

    /**
     * Both boolean flags are false unless set.
     */
    @WillowProperty(prettyName = "No History", type = Type.BOOLEAN, description = "Should the task be pushed into the history stack.")
    private boolean noHistory;

    @WillowProperty(prettyName = "No back button", type = Type.BOOLEAN, description = "To evict to sho the navigation back button")
    private boolean noBackButton;

    @Nullable
    @WillowProperty(prettyName = "Links", type = Type.LIST, listElementsClass = Link.class)
    private List<Link> links;

    @Nullable
    @WillowProperty(prettyName = "Errors", type = Type.LIST, listElementsClass = Error.class)
    private List<Error> errors;

    /**
     * It is the only property here marked with an introducedIn version.
     */
    @Nullable
    @WillowProperty(prettyName = "PostScript", type = Type.SCRIPT, description = "Optional script executed after anything else has been done in the task (just before engine.next() is called).", introducedIn = Version.V_0_3_0)
    private String postScript;
}
