/*
 * Log severities ordered by value, from V (1) to E (5), with NONE (6) above all, so a logger's
 * level filters out messages with a lower value.
 */
package com.jalrilio.mdk.adele;

public enum Level {

    V(1, 'V'), D(2, 'D'), I(3, 'I'), W(4, 'W'), E(5, 'E'), NONE(6, 'N');

    public int value;
    public char letter;

    Level(int value, char letter) {
        this.value = value;
        this.letter = letter;
    }

    public char getLetter() {
        return letter;
    }

    public int getValue() {
        return value;
    }

}
