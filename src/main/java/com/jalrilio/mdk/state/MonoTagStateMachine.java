/*
 * Follows one tag at a time across camera frames and drives a cover overlay through a fixed cycle.
 * INIT goes to NOTHING, and the first tag seen starts TRACKING. Losing that tag gives STALL, a
 * long stall gives TRANSIT, and a long transit gives SPLASH, where frame delivery is detached. The
 * base class calls handleTags once per processed frame and passes the returned state to setState,
 * which notifies the listener. Cover content is fetched on a new thread through the CoverResolver,
 * and a null cover resets the machine. forceSplash can jump straight to SPLASH for a given ubcode;
 * if the cover view is not ready yet, it stores the ubcode in pendingForcedUbcode for the next
 * reset.
 */
package com.jalrilio.mdk.state;

import com.jalrilio.mdk.JalrilioScanner;
import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.tag.Tag;
import com.jalrilio.mdk.uv.Cover;
import com.jalrilio.mdk.utils.SystemServiceUtils;

import java.util.List;

public class MonoTagStateMachine extends AbstractStateMachine<MonoTagStateMachine.State> {
    /**
     * Written by forceSplash and read by reset, possibly on different threads, hence volatile.
     * When it is non-null, the next reset opens this ubcode in splash instead of restarting
     * scanning.
     */
    public volatile String pendingForcedUbcode = null;

    /**
     * State status for a {@link StateMachine}
     */
    public enum State {
        /**
         * Fresh created
         */
        INIT,

        /**
         * Nothing viewed
         */
        NOTHING,

        /**
         * Viewing a cover
         */
        TRACKING,

        /**
         * Cover temporary not view
         */
        STALL,

        /**
         * Cover disappearing for a long time
         */
        TRANSIT,

        /**
         * Cover displayed in splash mode
         */
        SPLASH
    }

    /**
     * Animation durations handed to the cover view. transitBetweenTracking is used for
     * frame-to-frame moves in TRACKING, transitToSplash when moving to splash, and the other two
     * when the tag reappears from STALL or TRANSIT.
     */
    public int transitBetweenTracking;
    public int transitToSplash;
    public int transitFromStallToTrack;
    public int transitFromTransitToTrack;

    /**
     * Compared with differences of System.currentTimeMillis, so these are milliseconds: how long
     * STALL and TRANSIT last before moving to the next state.
     */
    public long stallDuration;
    public long transitDuration;

    /**
     * Ubcode of the tag being followed; it is set when leaving NOTHING and cleared in INIT. Only
     * tags with exactly this ubcode count as still seen.
     */
    public String curUbcode;
    /**
     * Times recorded on entering STALL and TRANSIT; the duration checks measure from these.
     */
    public long stallStartTime;
    public long transitStartTime;

    public MonoTagStateMachine(CoverResolver coverResolver,
                                StateListener<State> stateListener,
                                int transitBetweenTracking,
                                int transitToSplash,
                                int transitFromStallToTrack,
                                int transitFromTransitToTrack,
                                long stallDuration,
                                long transitDuration) {
        // INIT is the state that reset in the base class restores.
        super(State.INIT, coverResolver, stateListener);

        this.transitBetweenTracking = transitBetweenTracking;
        this.transitToSplash = transitToSplash;
        this.transitFromStallToTrack = transitFromStallToTrack;
        this.transitFromTransitToTrack = transitFromTransitToTrack;

        this.stallDuration = stallDuration;
        this.transitDuration = transitDuration;
    }

    /**
     * Quick access to state machine
     *
     * @param coverResolver A resolver that empower the state machine
     * @param stateListener The expected state listener
     * @return a new instance of {@link MonoTagStateMachine}
     */
    public static MonoTagStateMachine with(CoverResolver coverResolver, StateListener<State> stateListener) {
        // Uses the Builder defaults for every timing value.
        return new Builder()
                .coverResolver(coverResolver)
                .stateListener(stateListener)
                .build();
    }

    /**
     * Example with the defaults: the tag vanishes at t=1000 while TRACKING, so STALL begins with
     * stallStartTime 1000. Frames before t=1200 stay in STALL. The first frame at or after 1200
     * enters TRANSIT and sets transitStartTime. If the tag is still absent, SPLASH follows on the
     * first frame at or after transitStartTime+250.
     */
    @Override
    public State handleTags(List<Tag> tags) {
        Bleam curBleam;
        State newState;

        switch (currentState) {
            // INIT ignores this frame's tags and only clears the followed ubcode.
            case INIT:
                newState = State.NOTHING;
                curUbcode = null;
                break;

            case NOTHING:
                if (tags.isEmpty()) {
                    newState = State.NOTHING;
                } else {
                    // When several tags are seen, only the first is taken; tags are cast to Bleam.
                    final Bleam bleam = (Bleam) tags.get(0);
                    curUbcode = bleam.getUbcode();
                    if (JalrilioScanner.getInstance().isVibrationEnabled()) {
                        SystemServiceUtils.vibrate(scannerView.getContext());
                    }
                    // The cover is placed on the tag immediately, before its content is known; the
                    // content arrives later from the resolver.
                    coverView.initCoverOnBleam(curUbcode, bleam.getHomographyInNormalizedView());

                    // The resolver reference is read under its lock and copied, so a
                    // setCoverResolver call during resolution does not affect this one.
                    synchronized (coverResolverLock) {
                        if (coverResolver != null) {
                            final CoverResolver otherRef = this.coverResolver;
                            new Thread() {
                                @Override
                                public void run() {
                                    // The callback runs on whatever thread the resolver uses. A
                                    // null cover calls reset, which returns to scanning or opens a
                                    // pending forced splash.
                                    otherRef.resolve(bleam, new CoverResolver.OnCoverReceive() {
                                        @Override
                                        public void process(Cover cover) {
                                            if (cover == null) { // Not valid cover
                                                reset();
                                            } else { // Valid cover
                                                coverView.setCoverContent(
                                                        bleam.getUbcode(),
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
                    // TRACKING is returned at once, without waiting for the resolution.
                    newState = State.TRACKING;
                }
                break;

            case TRACKING:
                curBleam = null;
                // Searches the whole frame for the followed ubcode; other tags are ignored.
                for (Tag tag : tags) {
                    Bleam bleam = (Bleam) tag;
                    if (bleam.getUbcode().equals(curUbcode)) {
                        curBleam = bleam;
                        break;
                    }
                }

                if (curBleam != null) {
                    coverView.setCoverHomography(
                            curBleam.getUbcode(),
                            curBleam.getHomographyInNormalizedView(),
                            transitBetweenTracking);
                    newState = State.TRACKING;
                } else {
                    // First frame without the tag: record when the stall began.
                    stallStartTime = System.currentTimeMillis();
                    newState = State.STALL;
                }
                break;

            case STALL:
                curBleam = null;
                for (Tag tag : tags) {
                    Bleam bleam = (Bleam) tag;
                    if (bleam.getUbcode().equals(curUbcode)) {
                        curBleam = bleam;
                        break;
                    }
                }

                if (curBleam != null) {
                    coverView.setCoverHomography(
                            curBleam.getUbcode(),
                            curBleam.getHomographyInNormalizedView(),
                            transitFromStallToTrack);
                    newState = State.TRACKING;
                } else if (System.currentTimeMillis() >= (stallStartTime + stallDuration)) {
                    transitStartTime = System.currentTimeMillis();
                    coverView.setCoverInSplash(curUbcode, transitToSplash);
                    newState = State.TRANSIT;
                } else {
                    newState = State.STALL;
                }
                break;

            case TRANSIT:
                curBleam = null;
                for (Tag tag : tags) {
                    Bleam bleam = (Bleam) tag;
                    if (bleam.getUbcode().equals(curUbcode)) {
                        curBleam = bleam;
                        break;
                    }
                }

                if (curBleam != null) {
                    coverView.setCoverHomography(
                            curBleam.getUbcode(),
                            curBleam.getHomographyInNormalizedView(),
                            transitFromTransitToTrack);
                    newState = State.TRACKING;
                } else if (System.currentTimeMillis() >= (transitStartTime + transitDuration)) {
                    // A zero duration completes the splash at once. Detaching the frame listener
                    // stops further frames until reset attaches it again.
                    coverView.setCoverInSplash(curUbcode, 0);
                    scannerView.setImageProcessedListener(null);
                    newState = State.SPLASH;
                } else {
                    newState = State.TRANSIT;
                }
                break;

            // SPLASH keeps the current state.
            default:
                newState = currentState;
                break;
        }

        return newState;
    }

    /**
     * Reset the state to initial state
     */
    @Override
    public void reset() {
        // Read once into a local so the check and the use see the same value even if forceSplash
        // writes concurrently.
        final String forcedUbcode = pendingForcedUbcode;
        if (forcedUbcode == null) {
            super.reset();
        }
        else {
            // Cleared before use, so the following reset goes back to normal scanning.
            pendingForcedUbcode = null;
            // The forced path follows the same steps as forceSplash: close the covers, open the
            // ubcode in splash, resolve its content and enter SPLASH. Unlike super.reset, it does
            // not re-attach the frame listener.
            coverView.closeAll();
            coverView.initCoverInSplash(forcedUbcode);
            // A Bleam built only to carry the ubcode to the resolver.
            final Bleam bleam = new Bleam(0, forcedUbcode, null, null);
            synchronized (coverResolverLock) {
                if (coverResolver != null) {
                    final CoverResolver otherRef = this.coverResolver;
                    new Thread() {
                        @Override
                        public void run() {
                            otherRef.resolve(bleam, new CoverResolver.OnCoverReceive() {
                                @Override
                                public void process(Cover cover) {
                                    if (cover == null) { // Not valid cover
                                        // pendingForcedUbcode was cleared above, so this reset
                                        // returns to normal scanning.
                                        reset();
                                    } else { // Valid cover
                                        coverView.setCoverContent(
                                                bleam.getUbcode(),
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
            setState(MonoTagStateMachine.State.SPLASH);
        }
    }

    /**
     * Show the given ubcode in splash, or keep it pending until the cover view is ready
     */
    public void forceSplash(String ubcode) {
        // isReady selects the immediate path; otherwise the ubcode is stored and applied by the
        // next reset.
        if (coverView.isReady()) {
            // reset runs first, closing open covers and consuming any pending ubcode, before the
            // requested splash opens below.
            reset();
            coverView.initCoverInSplash(ubcode);
            final Bleam bleam = new Bleam(0, ubcode, null, null);
            synchronized (coverResolverLock) {
                if (coverResolver != null) {
                    final CoverResolver otherRef = this.coverResolver;
                    new Thread() {
                        @Override
                        public void run() {
                            otherRef.resolve(bleam, new CoverResolver.OnCoverReceive() {
                                @Override
                                public void process(Cover cover) {
                                    if (cover == null) { // Not valid cover
                                        reset();
                                    } else { // Valid cover
                                        coverView.setCoverContent(
                                                bleam.getUbcode(),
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
            // If reset took the normal path, frames may still arrive, but handleTags keeps SPLASH
            // unchanged for each of them.
            setState(MonoTagStateMachine.State.SPLASH);
        }
        else {
            // Used by the next reset, which is where the deferred splash actually opens.
            pendingForcedUbcode = ubcode;
        }
    }

    /**
     * Shortcut to launch a splash with an user action
     */
    public void forceSplash() {
        // If in another state, do nothing
        if (currentState == State.TRACKING || currentState == State.STALL || currentState == State.TRANSIT) {
            // The state is set before the cover animation, so the listener fires first. From INIT,
            // NOTHING or SPLASH, this method does nothing.
            setState(State.SPLASH);
            // Unlike the TRANSIT timeout, this path leaves the frame listener attached.
            coverView.setCoverInSplash(curUbcode, transitToSplash);
        }
    }

    /**
     * Builder of {@link MonoTagStateMachine}
     */
    public static class Builder {
        public CoverResolver coverResolver = null;
        public StateListener<State> stateListener = null;

        /**
         * Defaults used by with(); the fields are public, so callers can change them before build,
         * since the builder has no setters for timings.
         */
        public int transitBetweenTracking = 100;
        public int transitToSplash = 250;
        public int transitFromStallToTrack = 50;
        public int transitFromTransitToTrack = 50;

        /**
         * With these values, a lost tag enters TRANSIT after at least 200 ms and SPLASH after at
         * least 250 ms more. Each check happens only when the next frame arrives.
         */
        public long stallDuration = 200;
        public long transitDuration = 250;

        public Builder() {
        }

        public Builder coverResolver(CoverResolver cp) {
            coverResolver = cp;
            return this;
        }

        public Builder stateListener(StateListener<State> sl) {
            stateListener = sl;
            return this;
        }

        /**
         * Build a {@link MonoTagStateMachine} with specific values
         * @return a new instance of {@link MonoTagStateMachine}
         */
        public MonoTagStateMachine build() {
            // Passes every field through unchanged, with no validation.
            return new MonoTagStateMachine(coverResolver, stateListener, transitBetweenTracking, transitToSplash, transitFromStallToTrack, transitFromTransitToTrack, stallDuration, transitDuration);
        }
    }

}
