/*
 * Holds the settings of one GraphQL request task, with each field annotated so the task framework
 * can show and fill it in. When the requester is built, it evaluates the endpoint, request and
 * authentication through the engine as strings. The variables are evaluated one at a time when the
 * request body is built. The success rule is evaluated only after a response has been parsed.
 * Lombok generates the accessors, and equality includes the parent configuration's fields.
 */
package com.jalrilio.openbleam.willow.tasks.GraphQlRequester;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;
import com.jalrilio.openbleam.willow.tasks.TaskConfiguration;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GraphQlRequesterConfiguration extends TaskConfiguration {
    @WillowProperty(prettyName="Endpoint",type = Type.SMART_TEXT)
    private String endpoint;

    @WillowProperty(description="GraphQL request to be executed",prettyName="Request",type=Type.SMART_TEXT)
    private String request;

    @WillowProperty(prettyName="Variables",type=Type.LIST,listElementsClass = Variable.class,optional = true)
    private List<Variable> variables;

    /**
     * Sent unchanged as the Authorization header, and left out when null or blank; nothing in the
     * code checks the 'Bearer ' prefix.
     */
    @WillowProperty(prettyName = "Authentication",description = "Authentication header (must start with 'Bearer ').",type=Type.SMART_TEXT,optional = true)
    private String authentication;

    @WillowProperty(description="Text which is displayed when the request is in progress",prettyName="Progress text",type=Type.SMART_TEXT,optional=true)
    private String progressText;

    /**
     * Stored unevaluated, because it is evaluated only after data and errors are in the context.
     * If it is null, any parsed response counts as a success.
     */
    @WillowProperty(description="Extra rule that must be checked to consider the request as a success. " +
            "The condition may use the potential result of the request itself (being careful that object attributes may be undefined). " +
            "The complete success of the request depends on the HTTP request being a success by itself and on this potential rule(s).",
            prettyName="Rule of success",type=Type.SMART_BOOLEAN,optional=true)
    private String successRule;
}
