/*
 * Holds one error entry of a task configuration: a code, an optional message and variable name,
 * and an action string. getType and getPayload split the action on ':' into a LinkType prefix and
 * a payload. The WillowProperty annotations give each field a display name, type and description.
 * Lombok @Data supplies equals, hashCode and toString, while the hand-written accessors carry the
 * nullness annotations.
 */
package com.jalrilio.openbleam.willow.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import java.util.Objects;

import lombok.Data;

@Data
@SuppressWarnings({"CanBeFinal", "UseBulkOperation"})
public class Error {
    @WillowProperty(prettyName = "Code", type = Type.STRING, description = "Error code (like HTTP status codes) or type (like GraphQL extensions error types)")
    private String code;
    @Nullable
    @WillowProperty(prettyName = "Message", type = Type.SMART_TEXT, description = "The (localized) message intended for the user")
    private String message;
    @Nullable
    @WillowProperty(prettyName = "Global Variable", type = Type.SMART_TEXT, description = "Name of the context variable that will hold the error message")
    private String variable;
    @WillowProperty(prettyName = "Action", type = Type.ACTION, description = "Action executed when the error matches")
    private String action;

    public void setAction(@NonNull String action) {
        this.action = action;
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    public void setVariable(@Nullable String variable) {
        this.variable = variable;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getVariable() {
        return variable;
    }

    @Nullable
    public String getAction() {
        return action;
    }

    @Nullable
    public LinkType getType() {
        // Requires action to be set. For "task:login" the first chunk is "task" and TASK is
        // returned, while any other prefix such as "goto" yields null.
        String[] actionChunks = action.split(":");
        if (Objects.equals(actionChunks[0], "task")) {
            return LinkType.TASK;
        } else if (Objects.equals(actionChunks[0], "control")) {
            return LinkType.CONTROL;
        }
        return null;
    }

    @NonNull
    public String getPayload() {
        // Returns only the second chunk, so "control:back:now" gives "back". Both "task" and
        // "task:" split to a single element, because trailing empty strings are dropped, so
        // indexing [1] throws ArrayIndexOutOfBoundsException.
        return action.split(":")[1];
    }
}
