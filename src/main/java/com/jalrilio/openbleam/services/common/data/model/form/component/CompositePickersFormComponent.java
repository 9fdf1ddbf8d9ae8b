package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.ArrayList;
import java.util.List;

/**
 * Form component definition to choose a value through several chained pickers
 */
public class CompositePickersFormComponent extends EditableFormComponent<String> {

    private List<Combination> combinations;
    private List<CompositePicker> pickers;

    public CompositePickersFormComponent(String name, boolean mandatory, boolean readOnly, String value, List<Combination> combinations, List<CompositePicker> pickers) {
        super(FormComponentType.COMPOSITE_PICKERS, name, mandatory, readOnly, value);
        this.combinations = combinations;
        this.pickers = pickers;
    }

    public List<Combination> getCombinations() {
        return combinations;
    }

    public List<CompositePicker> getPickers() {
        return pickers;
    }

    /**
     * Builds a new component keeping only the combinations whose value equals the given value.
     * The pickers and the value stay the source's own.
     */
    public static CompositePickersFormComponent compact(CompositePickersFormComponent compositePickersFormComponent, String value) {
        ArrayList<Combination> combinations = new ArrayList<>();
        for (Combination combination : compositePickersFormComponent.getCombinations()) {
            if (combination.getValue().equals(value)) {
                combinations.add(combination);
            }
        }
        return new CompositePickersFormComponent(compositePickersFormComponent.getName(),
                compositePickersFormComponent.isMandatory(),
                compositePickersFormComponent.isReadOnly(),
                compositePickersFormComponent.getValue(),
                combinations,
                compositePickersFormComponent.getPickers());
    }
}
