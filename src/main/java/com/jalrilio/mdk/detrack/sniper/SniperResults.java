package com.jalrilio.mdk.detrack.sniper;

import java.util.LinkedList;
import java.util.List;

/**
 * Embedded the list of results from one Bitmap.
 */
public class SniperResults {

    /**
     * Building an empty set of results.
     *
     * @return empty results
     */
    public static SniperResults empty() {
        return new SniperResults();
    }

    /**
     * Each instance gets its own list, so empty() never returns shared state. getResults returns
     * this same mutable list.
     */
    public final List<Result> results = new LinkedList<Result>();

    public void addBleam(final String ubcode) {
        results.add(new Result(ubcode));
    }


    public List<Result> getResults() {
        return results;
    }
}
