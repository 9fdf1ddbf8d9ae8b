/*
 * Describes one outgoing link of a task: an optional condition expression and an action string
 * read the same way as in Error. The text before the first ':' chooses the LinkType and the second
 * chunk is the payload.
 */
package com.jalrilio.openbleam.willow.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import java.util.Objects;

import lombok.Data;

@Data
@SuppressWarnings("CanBeFinal")
public class Link {
    @Nullable
    @WillowProperty(prettyName = "Condition", type = Type.SMART_BOOLEAN, description = "Condition on when the link is possibly executed")
    private String condition;
    @WillowProperty(prettyName = "Action", type = Type.ACTION, description = "Action executed when the condition has passed")
    private String action;

    public void setAction(@NonNull String action) {
        this.action = action;
    }

    public void setCondition(@Nullable String condition) {
        this.condition = condition;
    }

    @Nullable
    public String getCondition() {
        return condition;
    }

    @NonNull
    public String getAction() {
        return action;
    }

    @Nullable
    public LinkType getType() {
        // Only the first chunk is compared, so "task:next" is TASK, "control:stop" is CONTROL, and
        // any other prefix gives null.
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
        // An action with no text after the first ':' leaves a single chunk, and this index then
        // throws.
        return action.split(":")[1];
    }
}
