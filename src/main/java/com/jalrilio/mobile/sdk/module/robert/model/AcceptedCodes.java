/*
 * Holds the list of HTTP status codes that a pending request treats as accepted, filled by ranges.
 */
package com.jalrilio.mobile.sdk.module.robert.model;

import java.util.ArrayList;
import java.util.List;

public class AcceptedCodes {

    private List<Integer> httpCodes;

    public AcceptedCodes () {
        this.httpCodes = new ArrayList<>();
    }

    /**
     * The default covers 200 through 299, which adds 100 codes.
     */
    public static AcceptedCodes DEFAULT_INSTANCE() {
        return new AcceptedCodes().add(200, 299);
    }

    public List<Integer> getHttpCodes() {
        return httpCodes;
    }

    /**
     * Adds every code in the closed range. If from is greater than to, nothing is added, and
     * overlapping ranges add duplicates.
     */
    public AcceptedCodes add(int fromInclusive, int toInclusive) {
        for (int i = fromInclusive; i <= toInclusive; i++) {
            this.httpCodes.add(i);
        }
        return this;
    }

    @Override
    public String toString() {
        return "AcceptedCodes{" +
                "httpCodes=" + httpCodes +
            '}';
    }
}
