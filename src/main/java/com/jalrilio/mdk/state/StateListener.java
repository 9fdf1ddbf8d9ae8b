package com.jalrilio.mdk.state;

/**
 * Interface for listening a state on a {@link StateMachine}
 *
 * @param <T> The enum state
 */
public interface StateListener<T> {

    /**
     * Callback when the state changes
     *
     * @param oldState The old state
     * @param newState The new state
     */
    void onStateChanged(T oldState, T newState);

}
