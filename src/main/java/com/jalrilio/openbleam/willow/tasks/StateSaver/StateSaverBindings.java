/*
 * Holds the path expression StateSaver evaluates to pick its output file.
 */
package com.jalrilio.openbleam.willow.tasks.StateSaver;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class StateSaverBindings {

    private String path;

}
