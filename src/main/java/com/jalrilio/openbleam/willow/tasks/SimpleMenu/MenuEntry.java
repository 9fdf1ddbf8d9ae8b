/*
 * One menu button: text is its label, and id is written to the context when it is clicked.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleMenu;

import lombok.Data;

@Data
public class MenuEntry {
    private String id;
    private String text;
}
