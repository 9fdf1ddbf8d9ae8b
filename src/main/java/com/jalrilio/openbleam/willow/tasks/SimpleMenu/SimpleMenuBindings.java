/*
 * Menu title plus an ordered entry list; each entry becomes one button.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleMenu;

import java.util.List;

import lombok.Data;

@Data
public class SimpleMenuBindings {
    private String title;
    private List<MenuEntry> entries;
}
