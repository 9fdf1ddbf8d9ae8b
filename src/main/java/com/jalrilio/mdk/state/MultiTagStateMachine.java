/*
 * Follows every tag seen in a frame at once, giving each its own cover keyed by ubcode. Each frame
 * first walks the displayed list and matches each entry against the frame's tags. Matched tags are
 * removed from the frame's list, so the tags left afterwards are new; each gets a cover and a
 * background content resolution. A displayed entry missing from a frame starts stalling and is
 * hidden once stallDuration has passed; seeing its tag again cancels the stall. The returned state
 * is NOTHING when no covers remain and TRACKING otherwise.
 */
package com.jalrilio.mdk.state;

import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.tag.Tag;
import com.jalrilio.mdk.uv.Cover;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
    ------------------------------------------------------------------------------------------
    Dummy SM

    Very simple SM trying to display all the tags. Each has a own cover.

    ------------------------------------------------------------------------------------------
 */

public class MultiTagStateMachine extends AbstractStateMachine<MultiTagStateMachine.State> {

    /**
     * Only three states: stalling is tracked per cover in DisplayedBleam rather than as a machine
     * state.
     */
    public enum State {
        INIT,
        NOTHING,
        TRACKING
    }

    public int transitBetweenTracking;
    public int transitFromStallToTrack;
    /**
     * Raw list of DisplayedBleam entries for the covers currently shown; it is cleared in INIT.
     */
    public ArrayList displayedBleams;
    /**
     * Milliseconds a missing cover may stall before it is hidden.
     */
    public long stallDuration;

    /**
     * stallStartTime is -1 while the tag is seen; otherwise it holds the time the tag first went
     * missing.
     */
    public static final class DisplayedBleam {
        public String ubcode;
        public long stallStartTime;
    
        public DisplayedBleam(String ubcode) {
            this.ubcode = ubcode;
            this.stallStartTime = -1;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Shortcut to get a state machine,
     * @param coverResolver the resolver that allows SM to get covers
     * @param stateListener The expected state listener
     * @return a new instance of {@link MultiTagStateMachine}
     */
    public static MultiTagStateMachine with(CoverResolver coverResolver, StateListener<State> stateListener) {
        return new MultiTagStateMachine.Builder()
                .coverResolver(coverResolver)
                .stateListener(stateListener)
                .build();
    }

    /**
     * Starts in INIT like the other machines, with displayedBleams empty.
     */
    public MultiTagStateMachine(CoverResolver coverResolver, StateListener<MultiTagStateMachine.State> stateListener, int transitBetweenTracking, int transitFromStallToTrack, long stallDuration) {
        super(State.INIT, coverResolver, stateListener);
        this.transitBetweenTracking = transitBetweenTracking;
        this.transitFromStallToTrack = transitFromStallToTrack;
        this.stallDuration = stallDuration;
        this.displayedBleams = new ArrayList();
    }

    @Override
    public State handleTags(List<Tag> tags) {
        // Example with stallDuration 200: a cover missing from t=500 gets stallStartTime 500 and
        // survives frames before 700. The first frame at or after 700 without its tag hides it and
        // drops it from the list. If its tag returns earlier, the cover moves back with
        // transitFromStallToTrack.
        switch (this.currentState) {
            case INIT:
                // INIT empties the list but does not close covers; reset in the base class closes
                // them.
                this.displayedBleams.clear();
                return State.NOTHING;

            case NOTHING:
            case TRACKING:
                // ------------------------------------------------------------------------------------------
                // Make things disappear if required
                // ------------------------------------------------------------------------------------------

                Iterator p = displayedBleams.iterator();
                while(p.hasNext()) {
                    DisplayedBleam displayedBleam = (DisplayedBleam)p.next();
                    String ubcode = displayedBleam.ubcode;
                    Bleam curBleam = null;
                    for (Iterator<Tag> it = tags.iterator(); it.hasNext(); ) {
                        // Tags are cast to Bleam.
                        Bleam b = (Bleam)it.next();
                        if (b.getUbcode().equals(ubcode)) {
                            curBleam = b;
                            // Removes the matched tag from the caller's list, so the loop below
                            // only sees tags that have no cover yet; this changes the list the
                            // caller passed in.
                            it.remove();
                            break;
                        }
                    }

                    // The Ubcode of this cover is not anymore in the list of tags...
                    if (curBleam == null) {

                        // -1 means not stalling.
                        if (displayedBleam.stallStartTime != -1) {
                            // The cover is already stalling. Just need to check of the delay is reached in order to close it
                            if (System.currentTimeMillis() >= displayedBleam.stallStartTime + this.stallDuration) {
                                this.coverView.hideCover(displayedBleam.ubcode);
                                // Removing through the iterator keeps the outer walk valid.
                                p.remove();
                            }
                        } else {
                            // The cover has never stall. Just need to start the stalling
                            displayedBleam.stallStartTime = System.currentTimeMillis();
                        }
                    }
                    else {
                        // A tag that reappears uses the stall-return animation; one seen
                        // continuously uses the normal tracking animation.
                        if (displayedBleam.stallStartTime != -1) {
                            // The cover was stalling, need to stop the stalling
                            displayedBleam.stallStartTime = -1;
                            this.coverView.setCoverHomography(curBleam.getUbcode(), curBleam.getHomographyInNormalizedView(), this.transitFromStallToTrack);
                        }
                        else {
                            // Only need to move the cover
                            this.coverView.setCoverHomography(curBleam.getUbcode(), curBleam.getHomographyInNormalizedView(), this.transitBetweenTracking);
                        }
                    }
                }


                // ------------------------------------------------------------------------------------------
                // Resolve new covers
                // ------------------------------------------------------------------------------------------

                for (Iterator<Tag> it = tags.iterator(); it.hasNext(); ) {
                    // Tags left here were not matched by any displayed entry above.
                    Bleam b = (Bleam)it.next();
                    final Bleam finalBleam = b;

                    // Display the new cover as stalling
                    this.displayedBleams.add(new DisplayedBleam(finalBleam.getUbcode()));
                    // The cover is placed at once; its content is filled in later by the resolver
                    // thread.
                    this.coverView.initCoverOnBleam(finalBleam.getUbcode(), finalBleam.getHomographyInNormalizedView());

                    // Resolve the cover content if asked
                    synchronized (this.coverResolverLock) {
                        // The resolver is copied under its lock, so a concurrent setCoverResolver
                        // cannot change it during resolution.
                        if (this.coverResolver != null) {
                            final CoverResolver otherRef = this.coverResolver;
                            new Thread() {
                                @Override
                                public void run() {
                                    otherRef.resolve(finalBleam, new CoverResolver.OnCoverReceive() {
                                        @Override
                                        public void process(Cover cover) {
                                            if (cover == null) { // Not valid cover
                                                // A null cover for any single tag resets the whole
                                                // machine, closing every cover and returning to
                                                // INIT.
                                                reset();
                                            } else { // Valid cover
                                                coverView.setCoverContent(
                                                        finalBleam.getUbcode(),
                                                        cover.getHtmlOfTemplate(),
                                                        cover.getJsonOfDesign(),
                                                        cover.getJsonOfBindings(),
                                                        cover.getJsonOfSources());
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                }

                // NOTHING only when no cover remains, including covers that are still stalling.
                return this.displayedBleams.isEmpty() ? State.NOTHING : State.TRACKING;
        }

        return this.currentState;
    }

    /**
     * Builder of {@link MultiTagStateMachine}
     */
    public static class Builder {
        public CoverResolver coverResolver = null;
        public StateListener<MultiTagStateMachine.State> stateListener = null;
        /**
         * The same tracking timings as MonoTagStateMachine's defaults; there are no splash or
         * transit timings here.
         */
        public int transitBetweenTracking = 100;
        public int transitFromStallToTrack = 50;
        public long stallDuration = 200;

        public Builder() {
        }

        public MultiTagStateMachine.Builder coverResolver(CoverResolver cp) {
            this.coverResolver = cp;
            return this;
        }

        public MultiTagStateMachine.Builder stateListener(StateListener<MultiTagStateMachine.State> sl) {
            this.stateListener = sl;
            return this;
        }

        /**
         * Build a {@link MultiTagStateMachine} with specific values
         * @return a new instance of {@link MultiTagStateMachine}
         */
        public MultiTagStateMachine build() {
            // Passes the fields through unchanged, with no validation.
            return new MultiTagStateMachine(this.coverResolver, this.stateListener, this.transitBetweenTracking, this.transitFromStallToTrack, this.stallDuration);
        }
    }

}
