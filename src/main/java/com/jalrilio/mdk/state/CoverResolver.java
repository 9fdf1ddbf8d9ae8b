package com.jalrilio.mdk.state;

import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.uv.Cover;

/**
 * Interface saying how to resolve on a Bleam
 *
 */
public interface CoverResolver {

    /**
     * Interface callback on cover received
     */
    interface OnCoverReceive {

        /**
         * Call back
         * @param cover receive the tag, or null if none is valid, or an error occurred
         */
        void process(Cover cover);
    }

    /**
     * Resolver
     * @param bleam (also knew as tag) that we want to resolve
     * @param onCoverReceive to call with the resolved cover
     */
    void resolve(Bleam bleam, OnCoverReceive onCoverReceive);

}
