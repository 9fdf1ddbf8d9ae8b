/*
 * Holds a message whose type is either POPUP or BANNER, with an id, name, color, icon, text, an
 * action URI and a duration. All values are set once in the constructor and only read back through
 * getters.
 */
package com.jalrilio.openbleam.services.common.data.model.message;

import java.net.URI;

/**
 * Message definition
 */
public class AppMessage {

    private URI id;
    private String name;
    private MessageType type;
    /**
     * A plain int with no range check; any value is kept as given.
     */
    private int color;
    private String icon;
    private String text;
    private URI action;
    /**
     * Boxed, so it can be null when no duration is given, unlike color.
     */
    private Integer duration;

    public AppMessage(URI id, String name, MessageType type, int color,
                      String icon, String text, URI action, Integer duration) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.color = color;
        this.icon = icon;
        this.text = text;
        this.action = action;
        this.duration = duration;
    }

    public URI getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MessageType getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public URI getAction() {
        return action;
    }

    public Integer getDuration() {
        return duration;
    }

    public enum MessageType {
        POPUP,
        BANNER
    }
}
