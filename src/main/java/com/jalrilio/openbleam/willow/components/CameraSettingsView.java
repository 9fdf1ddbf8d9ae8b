/*
 * Builds a camera settings overlay from an inflated layout: tapping a settings button animates a
 * flash button and a flip-camera button, each with a text label, out above it or back into it. The
 * constructors only inflate the layout and look up the child views. initialize must be called
 * before any interaction, because it stores the setters and labels, resets the state to flash off
 * and side back, pushes that state to the camera, and attaches every click listener. A flash or
 * flip tap changes the shared state at once, shrinks the button to zero width, swaps its icon and
 * label, and then grows it back. resume reapplies the icons and labels from the current state.
 */
package com.jalrilio.openbleam.willow.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrilio.mdk.cassandra.camera.CameraSide;
import com.jalrilio.openbleam.willow.R;

/**
 * This {@link FrameLayout} implements the behaviour of the settings of the camera.
 */
public class CameraSettingsView extends FrameLayout {

    /**
     * Length in milliseconds of each half of the short animations: the hide and the show of a
     * toggle button (200 ms per toggle), and each pass of the settings button pulse, which runs
     * once forward and once in reverse.
     */
    private static final long HALF_DURATION_SUB = 100L;

    /**
     * Child views found in initializeView; the flash and flip views start at the settings button's
     * position and are moved up from there.
     */
    private View settingsButton,
            flashButton,
            flipButton;
    private TextView flashTextView,
            flipTextView;
    /**
     * Current camera side: BACK after initialize, switched on every flip tap.
     */
    private CameraSide side;
    /**
     * Labels supplied to initialize. The label shown names the action a tap would perform, not the
     * current state: while flash is false, turnOnFlash is shown, and while side is BACK,
     * flipToFront is shown.
     */
    private Spanned turnOnFlash,
            turnOffFlash,
            flipToBack,
            flipToFront;
    /**
     * settings is true while the flash and flip buttons are expanded, and decides which branch the
     * settings click runs; flash is the current flash state, false after initialize.
     */
    private boolean showSettings,
            settings,
            flash;
    /**
     * Null until initialize stores them; they are only called from listeners that initialize
     * attaches.
     */
    private CameraFlashSetter flashSetter;
    private CameraSideSetter sideSetter;

    /**
     * Constructor of {@link CameraSettingsView}.
     * @param context the context of the view.
     */
    public CameraSettingsView(Context context) {
        super(context);
        // Each constructor only inflates the layout; state and listeners come from initialize.
        initializeView(context);
    }

    /**
     * Constructor of {@link CameraSettingsView}.
     * @param context the context of the view.
     * @param attrs the attributes of the view.
     */
    public CameraSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    /**
     * Constructor of {@link CameraSettingsView}.
     * @param context the context of the view.
     * @param attrs the attributes of the view.
     * @param defStyleAttr the style of the view.
     */
    public CameraSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    /**
     * Inflates view_cam_settings with this view as the root, so the children are attached to this
     * FrameLayout and findViewById can reach them.
     */
    private void initializeView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because a root is passed, the inflated children are attached to it and the returned view
        // is that root, so the lookups below search this view's own children.
        View layout = inflater.inflate(R.layout.view_cam_settings, this);

        settingsButton = layout.findViewById(R.id.vcs_btn_settings);
        flashButton = layout.findViewById(R.id.vcs_btn_flash);
        flipButton = layout.findViewById(R.id.vcs_btn_flip_camera);
        flashTextView = layout.findViewById(R.id.vcs_txt_flash);
        flipTextView = layout.findViewById(R.id.vcs_txt_flip_camera);
    }

    /**
     * Initializes the view.
     * @param showSettings whether the settings buttons are shown.
     * @param turnOnFlash the text of the button to turn the flash on.
     * @param turnOffFlash the text of the button to turn the flash off.
     * @param flipToBack the text of the button to flip the camera to the back.
     * @param flipToFront the text of the button to flip the camera to the front.
     * @param flashSetter a function to set the flash (camera level).
     * @param sideSetter a function to set the side of the camera (camera level).
     */
    public void initialize(boolean showSettings, Spanned turnOnFlash, Spanned turnOffFlash,
                           Spanned flipToBack, Spanned flipToFront, CameraFlashSetter flashSetter,
                           CameraSideSetter sideSetter) {

        // The setters are called with the parameters rather than the fields, which are only
        // assigned below; this is why the camera receives flash off and side back before the
        // fields are set.
        side = CameraSide.BACK;
        flash = false;
        flashSetter.set(flash);
        sideSetter.set(side);
        this.flashSetter = flashSetter;
        this.sideSetter = sideSetter;
        this.showSettings = showSettings;
        this.turnOnFlash = turnOnFlash;
        this.turnOffFlash = turnOffFlash;
        this.flipToBack = flipToBack;
        this.flipToFront = flipToFront;

        // When settings are hidden, all five views are GONE and no listener is attached, so flash
        // stays off and side stays back.
        if (showSettings) {
            configureSettingsButton();
            configureFlashButton();
            configureFlipButton();
        } else {
            settingsButton.setVisibility(GONE);
            flashButton.setVisibility(GONE);
            flashTextView.setVisibility(GONE);
            flipButton.setVisibility(GONE);
            flipTextView.setVisibility(GONE);
        }
    }

    /**
     * Resumes the view.
     */
    public void resume() {
        // The icon shows the opposite of the current state: flash on shows ic_flash_off, and side
        // BACK shows the flip-to-front icon and label.
        flashButton.setBackgroundResource(flash?R.drawable.ic_flash_off:R.drawable.ic_flash_on);
        flashTextView.setText(flash?turnOffFlash:turnOnFlash);
        flipButton.setBackgroundResource(side==CameraSide.BACK
                ?R.drawable.ic_flip_camera_to_front
                :R.drawable.ic_flip_camera_to_back);
        flipTextView.setText(side==CameraSide.BACK
                ?flipToFront
                :flipToBack);
    }

    /**
     * Builds every animator and the set once. Their start and end values are set on each click
     * instead, because the direction depends on whether settings is open; all the moving views run
     * for 300 ms.
     */
    private void configureSettingsButton() {
        final ObjectAnimator flashButtonMoveAnimator = new ObjectAnimator();
        flashButtonMoveAnimator.setProperty(View.TRANSLATION_Y);
        flashButtonMoveAnimator.setTarget(flashButton);
        flashButtonMoveAnimator.setDuration(300L);

        final ObjectAnimator flashButtonScaleXAnimator = new ObjectAnimator();
        flashButtonScaleXAnimator.setProperty(View.SCALE_X);
        flashButtonScaleXAnimator.setTarget(flashButton);
        flashButtonScaleXAnimator.setDuration(300L);

        final ObjectAnimator flashButtonScaleYAnimator = new ObjectAnimator();
        flashButtonScaleYAnimator.setProperty(View.SCALE_Y);
        flashButtonScaleYAnimator.setTarget(flashButton);
        flashButtonScaleYAnimator.setDuration(300L);

        final ObjectAnimator flashTextViewMoveAnimator = new ObjectAnimator();
        flashTextViewMoveAnimator.setProperty(View.TRANSLATION_Y);
        flashTextViewMoveAnimator.setTarget(flashTextView);
        flashTextViewMoveAnimator.setDuration(300L);

        final ObjectAnimator flashTextViewSlideAnimator = new ObjectAnimator();
        flashTextViewSlideAnimator.setProperty(View.TRANSLATION_X);
        flashTextViewSlideAnimator.setTarget(flashTextView);
        flashTextViewSlideAnimator.setDuration(300L);

        final ObjectAnimator flashButtonAlphaAnimator = new ObjectAnimator();
        flashButtonAlphaAnimator.setProperty(View.ALPHA);
        flashButtonAlphaAnimator.setTarget(flashButton);
        flashButtonAlphaAnimator.setDuration(300L);

        final ObjectAnimator flashTextViewAlphaAnimator = new ObjectAnimator();
        flashTextViewAlphaAnimator.setProperty(View.ALPHA);
        flashTextViewAlphaAnimator.setTarget(flashTextView);
        flashTextViewAlphaAnimator.setDuration(300L);

        final ObjectAnimator flashTextViewScaleXAnimator = new ObjectAnimator();
        flashTextViewScaleXAnimator.setProperty(View.SCALE_X);
        flashTextViewScaleXAnimator.setTarget(flashTextView);
        flashTextViewScaleXAnimator.setDuration(300L);
        // A pivot at the left edge makes the label grow from its left side, next to the button,
        // instead of from its centre.
        flashTextView.setPivotX(0.0f);

        final ObjectAnimator flashTextViewScaleYAnimator = new ObjectAnimator();
        flashTextViewScaleYAnimator.setProperty(View.SCALE_Y);
        flashTextViewScaleYAnimator.setTarget(flashTextView);
        flashTextViewScaleYAnimator.setDuration(300L);

        final ObjectAnimator flipButtonMoveAnimator = new ObjectAnimator();
        flipButtonMoveAnimator.setProperty(View.TRANSLATION_Y);
        flipButtonMoveAnimator.setTarget(flipButton);
        flipButtonMoveAnimator.setDuration(300L);

        final ObjectAnimator flipButtonScaleXAnimator = new ObjectAnimator();
        flipButtonScaleXAnimator.setProperty(View.SCALE_X);
        flipButtonScaleXAnimator.setTarget(flipButton);
        flipButtonScaleXAnimator.setDuration(300L);

        final ObjectAnimator flipButtonScaleYAnimator = new ObjectAnimator();
        flipButtonScaleYAnimator.setProperty(View.SCALE_Y);
        flipButtonScaleYAnimator.setTarget(flipButton);
        flipButtonScaleYAnimator.setDuration(300L);

        final ObjectAnimator flipTextViewMoveAnimator = new ObjectAnimator();
        flipTextViewMoveAnimator.setProperty(View.TRANSLATION_Y);
        flipTextViewMoveAnimator.setTarget(flipTextView);
        flipTextViewMoveAnimator.setDuration(300L);

        final ObjectAnimator flipTextViewSlideAnimator = new ObjectAnimator();
        flipTextViewSlideAnimator.setProperty(View.TRANSLATION_X);
        flipTextViewSlideAnimator.setTarget(flipTextView);
        flipTextViewSlideAnimator.setDuration(300L);

        final ObjectAnimator flipButtonAlphaAnimator = new ObjectAnimator();
        flipButtonAlphaAnimator.setProperty(View.ALPHA);
        flipButtonAlphaAnimator.setTarget(flipButton);
        flipButtonAlphaAnimator.setDuration(300L);

        final ObjectAnimator flipTextViewAlphaAnimator = new ObjectAnimator();
        flipTextViewAlphaAnimator.setProperty(View.ALPHA);
        flipTextViewAlphaAnimator.setTarget(flipTextView);
        flipTextViewAlphaAnimator.setDuration(300L);

        final ObjectAnimator flipTextViewScaleXAnimator = new ObjectAnimator();
        flipTextViewScaleXAnimator.setProperty(View.SCALE_X);
        flipTextViewScaleXAnimator.setTarget(flipTextView);
        flipTextViewScaleXAnimator.setDuration(300L);
        // Same left-edge pivot for the flip label.
        flipTextView.setPivotX(0.0f);

        final ObjectAnimator flipTextViewScaleYAnimator = new ObjectAnimator();
        flipTextViewScaleYAnimator.setProperty(View.SCALE_Y);
        flipTextViewScaleYAnimator.setTarget(flipTextView);
        flipTextViewScaleYAnimator.setDuration(300L);

        // The settings button pulses: it scales to 1.5 over 100 ms, then a single REVERSE repeat
        // brings it back to 1.0, so the pulse lasts 200 ms within the 300 ms set.
        final ObjectAnimator settingsButtonScaleXAnimator = new ObjectAnimator();
        settingsButtonScaleXAnimator.setProperty(View.SCALE_X);
        settingsButtonScaleXAnimator.setTarget(settingsButton);
        settingsButtonScaleXAnimator.setFloatValues(1.0f, 1.5f);
        settingsButtonScaleXAnimator.setDuration(HALF_DURATION_SUB);
        settingsButtonScaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        settingsButtonScaleXAnimator.setRepeatCount(1);

        final ObjectAnimator settingsButtonScaleYAnimator = new ObjectAnimator();
        settingsButtonScaleYAnimator.setProperty(View.SCALE_Y);
        settingsButtonScaleYAnimator.setTarget(settingsButton);
        settingsButtonScaleYAnimator.setFloatValues(1.0f, 1.5f);
        settingsButtonScaleYAnimator.setDuration(HALF_DURATION_SUB);
        settingsButtonScaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        settingsButtonScaleYAnimator.setRepeatCount(1);

        // Every animator starts together; the set ends when the longest, the 300 ms moves, finish.
        final AnimatorSet settingsAnimatorSet = new AnimatorSet();
        settingsAnimatorSet.playTogether(
                flashButtonMoveAnimator,
                flashButtonScaleXAnimator,
                flashButtonScaleYAnimator,
                flashTextViewMoveAnimator,
                flashTextViewSlideAnimator,
                flashButtonAlphaAnimator,
                flashTextViewAlphaAnimator,
                flashTextViewScaleXAnimator,
                flashTextViewScaleYAnimator,
                flipButtonMoveAnimator,
                flipButtonScaleXAnimator,
                flipButtonScaleYAnimator,
                flipTextViewMoveAnimator,
                flipTextViewSlideAnimator,
                flipButtonAlphaAnimator,
                flipTextViewAlphaAnimator,
                flipTextViewScaleXAnimator,
                flipTextViewScaleYAnimator,
                settingsButtonScaleXAnimator,
                settingsButtonScaleYAnimator);

        settingsButton.setOnClickListener(view -> {
            // The height is read at click time, after layout, since getHeight returns 0 before the
            // view is measured. For example, at a height of 100 px the margin is 20, the flash
            // views rise 120 px, the flip views rise 240 px, and the labels slide in from x =
            // -120.
            float height = settingsButton.getHeight();
            float margin = .2f * height;

            // Opening: the buttons and labels grow from scale 0 and alpha 0 at the settings
            // button's position, the flash views to one slot above it and the flip views to two.
            if (!settings) {
                settings = true;
                flashButtonMoveAnimator.setFloatValues(0.0f, -(margin + height));
                flashButtonScaleXAnimator.setFloatValues(0.0f, 1.0f);
                flashButtonScaleYAnimator.setFloatValues(0.0f, 1.0f);
                flashTextViewMoveAnimator.setFloatValues(0.0f, -(margin + height));
                // The label also slides right by one slot while rising, so it ends beside its
                // button rather than over it.
                flashTextViewSlideAnimator.setFloatValues(-(margin + height), 0.0f);
                flashButtonAlphaAnimator.setFloatValues(0.0f, 1.0f);
                flashTextViewAlphaAnimator.setFloatValues(0.0f, 1.0f);
                flashTextViewScaleXAnimator.setFloatValues(0.0f, 1.0f);
                flashTextViewScaleYAnimator.setFloatValues(0.0f, 1.0f);
                flipButtonMoveAnimator.setFloatValues(0.0f, -(2 * (margin + height)));
                flipButtonScaleXAnimator.setFloatValues(0.0f, 1.0f);
                flipButtonScaleYAnimator.setFloatValues(0.0f, 1.0f);
                flipTextViewMoveAnimator.setFloatValues(0.0f, -(2 * (margin + height)));
                flipTextViewSlideAnimator.setFloatValues(-(margin + height), 0.0f);
                flipButtonAlphaAnimator.setFloatValues(0.0f, 1.0f);
                flipTextViewAlphaAnimator.setFloatValues(0.0f, 1.0f);
                flipTextViewScaleXAnimator.setFloatValues(0.0f, 1.0f);
                flipTextViewScaleYAnimator.setFloatValues(0.0f, 1.0f);
                settingsButtonScaleXAnimator.setFloatValues(1.0f, 1.5f);
                settingsButtonScaleYAnimator.setFloatValues(1.0f, 1.5f);
                settingsAnimatorSet.start();
            } else {
                settings = false;
                flashButtonMoveAnimator.setFloatValues(-(margin + height), 0.0f);
                flashButtonScaleXAnimator.setFloatValues(1.0f, 0.0f);
                flashButtonScaleYAnimator.setFloatValues(1.0f, 0.0f);
                flashTextViewMoveAnimator.setFloatValues(-(margin + height), 0.0f);
                flashTextViewSlideAnimator.setFloatValues(0.0f, -(margin + height));
                flashButtonAlphaAnimator.setFloatValues(1.0f, 0.0f);
                flashTextViewAlphaAnimator.setFloatValues(1.0f, 0.0f);
                flashTextViewScaleXAnimator.setFloatValues(1.0f, 0.0f);
                flashTextViewScaleYAnimator.setFloatValues(1.0f, 0.0f);
                flipButtonMoveAnimator.setFloatValues(-(2 * (margin + height)), 0.0f);
                flipButtonScaleXAnimator.setFloatValues(1.0f, 0.0f);
                flipButtonScaleYAnimator.setFloatValues(1.0f, 0.0f);
                flipTextViewMoveAnimator.setFloatValues(-(2 * (margin + height)), 0.0f);
                flipTextViewSlideAnimator.setFloatValues(0.0f, -(margin + height));
                flipButtonAlphaAnimator.setFloatValues(1.0f, 0.0f);
                flipTextViewAlphaAnimator.setFloatValues(1.0f, 0.0f);
                flipTextViewScaleXAnimator.setFloatValues(1.0f, 0.0f);
                flipTextViewScaleYAnimator.setFloatValues(1.0f, 0.0f);
                // On closing, the pulse goes down to 1/1.5 (about 0.667) and reverses back to 1.0,
                // mirroring the opening pulse.
                settingsButtonScaleXAnimator.setFloatValues(1.0f, 1/1.5f);
                settingsButtonScaleYAnimator.setFloatValues(1.0f, 1/1.5f);
                settingsAnimatorSet.start();
            }
        });
    }

    /**
     * A flash tap runs in two stages: hide squeezes the button's X scale from 1 to 0 in 100 ms,
     * then its end listener applies the flash state and starts show, which expands it from 0 to 1
     * in another 100 ms.
     */
    private void configureFlashButton() {
        final ObjectAnimator showFlashButtonAnimator = new ObjectAnimator();
        showFlashButtonAnimator.setProperty(View.SCALE_X);
        showFlashButtonAnimator.setFloatValues(0.0f, 1.0f);
        showFlashButtonAnimator.setTarget(flashButton);
        showFlashButtonAnimator.setDuration(HALF_DURATION_SUB);

        final ObjectAnimator hideFlashButtonAnimator = new ObjectAnimator();
        hideFlashButtonAnimator.setProperty(View.SCALE_X);
        hideFlashButtonAnimator.setFloatValues(1.0f, 0.0f);
        hideFlashButtonAnimator.setTarget(flashButton);
        hideFlashButtonAnimator.setDuration(HALF_DURATION_SUB);
        hideFlashButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The camera flash is set only once the hide stage ends, about 100 ms after the
                // tap, using the value of flash at that moment; the icon and label switch while
                // the button has zero width.
                flashSetter.set(flash);
                flashButton.setBackgroundResource(flash?R.drawable.ic_flash_off:R.drawable.ic_flash_on);
                flashTextView.setText(flash?turnOffFlash:turnOnFlash);
                showFlashButtonAnimator.start();
            }
        });

        // The button and its label both toggle the flash.
        flashButton.setOnClickListener(view -> flashClicked(hideFlashButtonAnimator));
        flashTextView.setOnClickListener(view -> flashClicked(hideFlashButtonAnimator));
    }

    /**
     * The state is toggled before the hide starts, so the end listener sees the new value.
     */
    private void flashClicked(ObjectAnimator animator) {
        flash = !flash;
        animator.start();
    }

    /**
     * Same two-stage squeeze as the flash button, but the end listener only updates the icon and
     * label, because the camera side is already set at the tap.
     */
    private void configureFlipButton() {

        final ObjectAnimator showFlipButtonAnimator = new ObjectAnimator();
        showFlipButtonAnimator.setProperty(View.SCALE_X);
        showFlipButtonAnimator.setFloatValues(0.0f, 1.0f);
        showFlipButtonAnimator.setTarget(flipButton);
        showFlipButtonAnimator.setDuration(HALF_DURATION_SUB);

        final ObjectAnimator hideFlipButtonAnimator = new ObjectAnimator();
        hideFlipButtonAnimator.setProperty(View.SCALE_X);
        hideFlipButtonAnimator.setFloatValues(1.0f, 0.0f);
        hideFlipButtonAnimator.setTarget(flipButton);
        hideFlipButtonAnimator.setDuration(HALF_DURATION_SUB);
        hideFlipButtonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The new side chooses the icon and label for the next flip: BACK offers a flip to
                // the front.
                flipButton.setBackgroundResource(side==CameraSide.BACK
                        ?R.drawable.ic_flip_camera_to_front
                        :R.drawable.ic_flip_camera_to_back);
                flipTextView.setText(side==CameraSide.BACK
                        ?flipToFront
                        :flipToBack);
                showFlipButtonAnimator.start();
            }
        });

        // The button and its label both flip the camera.
        flipButton.setOnClickListener(view -> flipCameraClicked(hideFlipButtonAnimator));
        flipTextView.setOnClickListener(view -> flipCameraClicked(hideFlipButtonAnimator));
    }

    private void flipCameraClicked(ObjectAnimator animator) {
        // Toggles between BACK and FRONT and tells the camera straight away, unlike the flash,
        // which is applied after the hide animation.
        side = side==CameraSide.BACK?CameraSide.FRONT:CameraSide.BACK;
        sideSetter.set(side);
        animator.start();
    }
}
