/*
 * Pairs a component name with a typed value and a flag marking that value as binary; there are no
 * setters, so all three stay fixed after construction.
 */
package com.jalrilio.openbleam.services.common.data.request;

/**
 * Input for an action on a component
 */
public class ComponentDataInput<V> {

    private String name;
    private V value;
    private boolean isBinaryValue;

    public ComponentDataInput(String name, V value, boolean isBinaryValue) {
        this.name = name;
        this.value = value;
        this.isBinaryValue = isBinaryValue;
    }

    public String getName() {
        return name;
    }

    public V getValue() {
        return value;
    }

    public boolean isBinaryValue() {
        return isBinaryValue;
    }
}
