/*
 * Describes the List Selector task's settings as public String fields, each tagged with
 * WillowProperty metadata giving a description, a value type, a display name and, for some, an
 * optional flag. Lombok's @Data adds getters, setters, equals, hashCode and toString over these
 * fields.
 */
package com.jalrilio.openbleam.willow.tasks.ListSelector;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import lombok.Data;

@Data
public class ListSelectorBindings {
    /**
     * Holds script text, not the list itself; nothing in this class runs it.
     */
    @WillowProperty(
            description = "JS script to be executed to build the list of elements to be displayed",
            type = Type.SCRIPT,
            prettyName = "Elements"
    )
    public String elements;

    @WillowProperty(
            description = "The property key of the row item text",
            type = Type.SMART_TEXT,
            prettyName = "itemTextProperty"
    )
    public String itemTextProperty;

    @WillowProperty(
            description = "The property key of the row item image",
            type = Type.SMART_TEXT,
            optional = true,
            prettyName = "itemImageProperty"
    )
    public String itemImageProperty;

    /**
     * Declared BOOLEAN in its metadata yet stored as text, like every other field here.
     */
    @WillowProperty(
            description = "`true` if the item image requires Fusion mechanism authentication",
            type = Type.BOOLEAN,
            optional = true,
            prettyName = "itemImageRequiresAuthentication"
    )
    public String itemImageRequiresAuthentication;

    @WillowProperty(
            description = "The workspace identifier if required, useful for build image url from Store service",
            type = Type.SMART_TEXT,
            optional = true,
            prettyName = "workspaceId"
    )
    public String workspaceId;

    /**
     * One String holding a comma-separated list, for example "name,price,stock"; nothing in this
     * class splits it.
     */
    @WillowProperty(
            description = "String list of item's properties, separate by coma",
            type = Type.STRUCT,
            prettyName = "Properties"
    )
    public String properties;

    @WillowProperty(
            description = "`true` or `yes' values to the top search view",
            type = Type.BOOLEAN,
            optional = true,
            prettyName = "searchBox"
    )
    public String searchBox;

    /**
     * Unlike the other image and search settings, not marked optional.
     */
    @WillowProperty(
            description = "An optional query hint string to be displayed in the empty query field",
            type = Type.SMART_TEXT,
            prettyName = "searchPlaceHolder"
    )
    public String searchPlaceHolder;
}
