/*
 * Describes a select picker field holding a String value and a list of options; compact builds a
 * copy that keeps only the options matching a given value.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.ArrayList;
import java.util.List;

/**
 * Form component definition to display a label that can be choose from a link
 */
public class SelectPickerFormComponent extends EditableFormComponent<String> {

  private List<SelectPickerOption> options;

  public SelectPickerFormComponent(String name, boolean mandatory, boolean readOnly, String value, List<SelectPickerOption> options) {
    super(FormComponentType.SELECT_PICKER, name, mandatory, readOnly, value);
    this.options = options;
  }

  public List<SelectPickerOption> getOptions() {
    return options;
  }

  /**
   * Walks the options in order and keeps each one whose value equals the argument, e.g. option
   * values "a", "b", "a" with "a" give the two "a" options; the copy keeps the source's name,
   * flags and current value, not the argument, and the source is left untouched.
   */
  public static SelectPickerFormComponent compact(SelectPickerFormComponent selectPickerFormComponent, String value) {
    ArrayList<SelectPickerOption> options = new ArrayList<>();
    for (SelectPickerOption selectPickerOption : selectPickerFormComponent.getOptions()) {
      if (selectPickerOption.getValue().equals(value)) {
        options.add(selectPickerOption);
      }
    }
    return new SelectPickerFormComponent(selectPickerFormComponent.getName(),
        selectPickerFormComponent.isMandatory(),
        selectPickerFormComponent.isReadOnly(),
        selectPickerFormComponent.getValue(),
        options);
  }
}
