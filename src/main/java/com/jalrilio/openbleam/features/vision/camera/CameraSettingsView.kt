/*
 * Lays a settings overlay on top of a camera preview: a settings button that, when tapped,
 * animates a flash button and a flip button (each with a text label) up into view, or back down
 * out of view. `initialize` must be called before any click handling exists. It resets the torch
 * to off and the side to 0 through the two setter interfaces, then either wires up the three
 * buttons or hides them all. Tapping flash or flip toggles the shared `flash`/`side` fields and
 * plays a squash-and-restore animation that swaps the icon and label at its midpoint. `resume`
 * redraws the icons and labels from those fields.
 */
package com.jalrilio.openbleam.features.vision.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalrilio.openbleam.features.vision.R

/**
 * A view on top of your camera to add settings button
 */
class CameraSettingsView : FrameLayout {

    /**
     * Copy of the flag passed to initialize; written there and not read anywhere in this class.
     */
    private var showSettings: Boolean = false
    /**
     * True while the flash and flip buttons are expanded; each settings click flips it and chooses
     * between the expand and collapse values.
     */
    private var settings: Boolean = false
    /**
     * Requested torch state; flipped on click, but only passed to flashSetter when the first half
     * of the flash animation ends.
     */
    private var flash: Boolean = false
    /**
     * Camera side; 0 selects the front icon and label, while null or any other value selects the
     * rear ones. Clicks alternate it between 0 and 1.
     */
    private var side: Int? = null

    private var settingsButton: ImageView? = null
    private var flashButton: ImageView? = null
    private var flipButton: ImageView? = null
    private var flashTextView: TextView? = null
    private var flipTextView: TextView? = null

    /**
     * Both setters stay null until initialize; the click listeners that use them are only attached
     * there.
     */
    private var flashSetter: CameraFlashSetter? = null
    private var sideSetter: CameraSideSetter? = null

    /**
     * Every constructor inflates the layout and looks up the child views, so the views exist
     * before initialize is called.
     */
    constructor(context: Context) : super(context) {
        initializeView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeView(context)
    }

    /**
     * Inflates the view and setup buttons
     */
    private fun initializeView(context: Context) {
        // Inflating with this as root attaches the layout to this FrameLayout; any id missing from
        // the layout leaves its field null, and later uses are all null-safe.
        val view = LayoutInflater.from(context).inflate(R.layout.camera_settings_view, this)
        settingsButton = view.findViewById(R.id.vcs_btn_settings)
        flashButton = view.findViewById(R.id.vcs_btn_flash)
        flipButton = view.findViewById(R.id.vcs_btn_flip_camera)
        flashTextView = view.findViewById(R.id.vcs_txt_flash)
        flipTextView = view.findViewById(R.id.vcs_txt_flip_camera)
    }

    /**
     * Initialize the setter with your camera
     * @param showSettings   Display settings button flash & flip
     * @param flashSetter    Set flash
     * @param sideSetter     Set camera side
     */
    fun initialize(showSettings: Boolean, flashSetter: CameraFlashSetter, sideSetter: CameraSideSetter) {
        // State and camera are forced to torch off and side 0 before the setters are stored,
        // whatever they were before; the icons are not redrawn here, which is left to resume.
        flash = false
        flashSetter.set(false)
        side = 0
        sideSetter.set(0)

        this.flashSetter = flashSetter
        this.sideSetter = sideSetter
        this.showSettings = showSettings

        // The configure methods replace any earlier click listeners and build new animators on
        // each call.
        if (showSettings) {
            configureSettingsButton()
            configureFlashButton()
            configureFlipButton()
        }
        else {
            settingsButton?.visibility = View.GONE
            flashButton?.visibility = View.GONE
            flashTextView?.visibility = View.GONE
            flipButton?.visibility = View.GONE
            flipTextView?.visibility = View.GONE
        }
    }

    /**
     * Resume button state
     */
    fun resume() {
        // Icons show the action a tap would take: with flash true the flash-off icon and the
        // disable text appear.
        flashButton?.setImageResource(if (flash) R.drawable.ic_flash_off_white_24dp else R.drawable.ic_flash_on_white_24dp)
        flashTextView?.text = context.resources.getString(if (flash) R.string.camera_disable_flash else R.string.camera_activate_flash)
        // Same test as the flip listener: anything other than side 0, including null, shows the
        // rear icon and back camera text.
        flipButton?.setImageResource(if (side == null || side != 0) R.drawable.ic_camera_rear_white_24dp else R.drawable.ic_camera_front_white_24dp)
        flipTextView?.text = context.resources.getString(if (side == null || side != 0) R.string.camera_back_camera else R.string.camera_front_camera)
    }

    /**
     * Configure the settings button (Animates the flash and the camera flip)
     * with flash button
     */
    private fun configureSettingsButton() {
        // The animators are created once with a target and duration only; their start and end
        // values are set on each click, because they depend on the button height measured at that
        // time.
        val flashTransAnim = ObjectAnimator()
        flashTransAnim.setProperty(View.TRANSLATION_Y)
        flashTransAnim.setTarget(flashButton)
        flashTransAnim.setDuration(MAIN_DURATION)

        val flashScaleXAnim = ObjectAnimator()
        flashScaleXAnim.setProperty(View.SCALE_X)
        flashScaleXAnim.setTarget(flashButton)
        flashScaleXAnim.setDuration(MAIN_DURATION)

        val flashScaleYAnim = ObjectAnimator()
        flashScaleYAnim.setProperty(View.SCALE_Y)
        flashScaleYAnim.setTarget(flashButton)
        flashScaleYAnim.setDuration(MAIN_DURATION)

        val flashTxtTransAnim = ObjectAnimator()
        flashTxtTransAnim.setProperty(View.TRANSLATION_Y)
        flashTxtTransAnim.setTarget(flashTextView)
        flashTxtTransAnim.setDuration(MAIN_DURATION)

        val flashTxtTransXAnim = ObjectAnimator()
        flashTxtTransXAnim.setProperty(View.TRANSLATION_X)
        flashTxtTransXAnim.setTarget(flashTextView)
        flashTxtTransXAnim.setDuration(MAIN_DURATION)

        val flashAlphaAnim = ObjectAnimator()
        flashAlphaAnim.setProperty(View.ALPHA)
        flashAlphaAnim.setTarget(flashButton)
        flashAlphaAnim.setDuration(MAIN_DURATION)

        val flashTxtAlphaAnim = ObjectAnimator()
        flashTxtAlphaAnim.setProperty(View.ALPHA)
        flashTxtAlphaAnim.setTarget(flashTextView)
        flashTxtAlphaAnim.setDuration(MAIN_DURATION)

        val flashTxtScaleXAnim = ObjectAnimator()
        flashTxtScaleXAnim.setProperty(View.SCALE_X)
        flashTxtScaleXAnim.setTarget(flashTextView)
        flashTxtScaleXAnim.setDuration(MAIN_DURATION)
        // Pivot at the left edge so the label grows out from its start rather than from its
        // centre.
        flashTextView?.pivotX = 0f

        val flashTxtScaleYAnim = ObjectAnimator()
        flashTxtScaleYAnim.setProperty(View.SCALE_Y)
        flashTxtScaleYAnim.setTarget(flashTextView)
        flashTxtScaleYAnim.setDuration(MAIN_DURATION)

        val flipTransAnim = ObjectAnimator()
        flipTransAnim.setProperty(View.TRANSLATION_Y)
        flipTransAnim.setTarget(flipButton)
        flipTransAnim.setDuration(MAIN_DURATION)

        val flipScaleXAnim = ObjectAnimator()
        flipScaleXAnim.setProperty(View.SCALE_X)
        flipScaleXAnim.setTarget(flipButton)
        flipScaleXAnim.setDuration(MAIN_DURATION)

        val flipScaleYAnim = ObjectAnimator()
        flipScaleYAnim.setProperty(View.SCALE_Y)
        flipScaleYAnim.setTarget(flipButton)
        flipScaleYAnim.setDuration(MAIN_DURATION)

        val flipTxtTransAnim = ObjectAnimator()
        flipTxtTransAnim.setProperty(View.TRANSLATION_Y)
        flipTxtTransAnim.setTarget(flipTextView)
        flipTxtTransAnim.setDuration(MAIN_DURATION)

        val flipTxtTransXAnim = ObjectAnimator()
        flipTxtTransXAnim.setProperty(View.TRANSLATION_X)
        flipTxtTransXAnim.setTarget(flipTextView)
        flipTxtTransXAnim.setDuration(MAIN_DURATION)

        val flipAlphaAnim = ObjectAnimator()
        flipAlphaAnim.setProperty(View.ALPHA)
        flipAlphaAnim.setTarget(flipButton)
        flipAlphaAnim.setDuration(MAIN_DURATION)

        val flipTxtAlphaAnim = ObjectAnimator()
        flipTxtAlphaAnim.setProperty(View.ALPHA)
        flipTxtAlphaAnim.setTarget(flipTextView)
        flipTxtAlphaAnim.setDuration(MAIN_DURATION)

        val flipTxtScaleXAnim = ObjectAnimator()
        flipTxtScaleXAnim.setProperty(View.SCALE_X)
        flipTxtScaleXAnim.setTarget(flipTextView)
        flipTxtScaleXAnim.setDuration(MAIN_DURATION)
        flipTextView?.pivotX = 0f

        val flipTxtScaleYAnim = ObjectAnimator()
        flipTxtScaleYAnim.setProperty(View.SCALE_Y)
        flipTxtScaleYAnim.setTarget(flipTextView)
        flipTxtScaleYAnim.setDuration(MAIN_DURATION)

        val settingsScaleXAnim = ObjectAnimator()
        settingsScaleXAnim.setProperty(View.SCALE_X)
        settingsScaleXAnim.setTarget(settingsButton)
        // The settings button pulses: REVERSE with repeatCount 1 plays 1 to 1.5 and back to 1, so
        // it takes 2 × 100 = 200 ms, inside the 300 ms of the other animators.
        settingsScaleXAnim.setFloatValues(1f, 1.5f)
        settingsScaleXAnim.setDuration(HALF_DURATION_SUB)
        settingsScaleXAnim.repeatMode = ValueAnimator.REVERSE
        settingsScaleXAnim.repeatCount = 1

        val settingsScaleYAnim = ObjectAnimator()
        settingsScaleYAnim.setProperty(View.SCALE_Y)
        settingsScaleYAnim.setTarget(settingsButton)
        settingsScaleYAnim.setFloatValues(1f, 1.5f)
        settingsScaleYAnim.setDuration(HALF_DURATION_SUB)
        settingsScaleYAnim.repeatMode = ValueAnimator.REVERSE
        settingsScaleYAnim.repeatCount = 1

        // One set plays all twenty animators together; the same set is restarted on every click
        // after its values have been replaced.
        val settingsAnim = AnimatorSet()
        settingsAnim.playTogether(flashTransAnim, flashScaleXAnim, flashScaleYAnim,
                flashTxtTransAnim, flashTxtTransXAnim, flashAlphaAnim, flashTxtAlphaAnim, flashTxtScaleXAnim, flashTxtScaleYAnim,
                flipTransAnim, flipScaleXAnim, flipScaleYAnim,
                flipTxtTransAnim, flipTxtTransXAnim, flipAlphaAnim, flipTxtAlphaAnim, flipTxtScaleXAnim, flipTxtScaleYAnim,
                settingsScaleXAnim, settingsScaleYAnim)

        settingsButton?.setOnClickListener {
            // Height is read when the click happens because it is 0 before layout. Example: a
            // height of 100 gives a margin of 20, so flash moves up by 120, flip moves up by 240,
            // and both labels slide in from x = -120.
            val buttonSize = settingsButton?.height?.toFloat() ?: 0f
            val margin = buttonSize * 0.2f

            if (!settings) {
                settings = true

                flashTransAnim.setFloatValues(0f, -(buttonSize + margin))
                flashScaleXAnim.setFloatValues(0f, 1f)
                flashScaleYAnim.setFloatValues(0f, 1f)
                flashTxtTransAnim.setFloatValues(0f, -(buttonSize + margin))
                flashTxtTransXAnim.setFloatValues(-(buttonSize + margin), 0f)
                flashAlphaAnim.setFloatValues(0f, 1f)
                flashTxtAlphaAnim.setFloatValues(0f, 1f)
                flashTxtScaleXAnim.setFloatValues(0f, 1f)
                flashTxtScaleYAnim.setFloatValues(0f, 1f)

                // Flip sits two slots above the settings button, that is two button heights plus
                // two margins.
                flipTransAnim.setFloatValues(0f, -((2f * buttonSize) + (2f * margin)))
                flipScaleXAnim.setFloatValues(0f, 1f)
                flipScaleYAnim.setFloatValues(0f, 1f)
                flipTxtTransAnim.setFloatValues(0f, -((2f * buttonSize) + (2f * margin)))
                flipTxtTransXAnim.setFloatValues(-(buttonSize + margin), 0f)
                flipAlphaAnim.setFloatValues(0f, 1f)
                flipTxtAlphaAnim.setFloatValues(0f, 1f)
                flipTxtScaleXAnim.setFloatValues(0f, 1f)
                flipTxtScaleYAnim.setFloatValues(0f, 1f)
                settingsScaleXAnim.setFloatValues(1f, 1.5f)
                settingsScaleYAnim.setFloatValues(1f, 1.5f)

                settingsAnim.start()
            }
            else {
                settings = false

                // Collapsing plays the expand values in reverse, so the buttons shrink, fade and
                // slide back onto the settings button.
                flashTransAnim.setFloatValues(-(buttonSize + margin), 0f)
                flashScaleXAnim.setFloatValues(1f, 0f)
                flashScaleYAnim.setFloatValues(1f, 0f)
                flashTxtTransAnim.setFloatValues(-(buttonSize + margin), 0f)
                flashTxtTransXAnim.setFloatValues(0f, -(buttonSize + margin))
                flashAlphaAnim.setFloatValues(1f, 0f)
                flashTxtAlphaAnim.setFloatValues(1f, 0f)
                flashTxtScaleXAnim.setFloatValues(1f, 0f)
                flashTxtScaleYAnim.setFloatValues(1f, 0f)

                flipTransAnim.setFloatValues(-((2f * buttonSize) + (2f * margin)), 0f)
                flipScaleXAnim.setFloatValues(1f, 0f)
                flipScaleYAnim.setFloatValues(1f, 0f)
                flipTxtTransAnim.setFloatValues(-((2f * buttonSize) + (2f * margin)), 0f)
                flipTxtTransXAnim.setFloatValues(0f, -(buttonSize + margin))
                flipAlphaAnim.setFloatValues(1f, 0f)
                flipTxtAlphaAnim.setFloatValues(1f, 0f)
                flipTxtScaleXAnim.setFloatValues(1f, 0f)
                flipTxtScaleYAnim.setFloatValues(1f, 0f)

                // On collapse the pulse goes 1 to about 0.667 and back to 1, a shrink instead of
                // the grow used on expand.
                settingsScaleXAnim.setFloatValues(1f, 1f / 1.5f)
                settingsScaleYAnim.setFloatValues(1f, 1f / 1.5f)

                settingsAnim.start()
            }
        }
    }

    /**
     * Configure flash button click
     */
    private fun configureFlashButton() {
        // Together these two animators make a flip effect of 100 ms each: flashRot1 squeezes the
        // icon's width to 0, and flashRot2, started from flashRot1's end listener, restores it.
        val flashRot2 = ObjectAnimator()
        flashRot2.setProperty(View.SCALE_X)
        flashRot2.setFloatValues(0f, 1f)
        flashRot2.setTarget(flashButton)
        flashRot2.setDuration(HALF_DURATION_SUB)

        val flashRot1 = ObjectAnimator()
        flashRot1.setProperty(View.SCALE_X)
        flashRot1.setFloatValues(1f, 0f)
        flashRot1.setTarget(flashButton)
        flashRot1.setDuration(HALF_DURATION_SUB)

        // At the midpoint, while the icon has no width, the torch is applied and the icon and
        // label are swapped, so the change is hidden from view.
        flashRot1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                flashSetter?.set(flash)

                flashButton?.setImageResource(if (flash) R.drawable.ic_flash_off_white_24dp else R.drawable.ic_flash_on_white_24dp)
                flashTextView?.text = context.resources.getString(if (flash) R.string.camera_disable_flash else R.string.camera_activate_flash)
                flashRot2.start()
            }
        })

        flashButton?.setOnClickListener {
            flashClicked(flashRot1)
        }

        flashTextView?.setOnClickListener {
            flashClicked(flashRot1)
        }
    }

    /**
     * The field is toggled before the animation starts, so the end listener reads the new value
     * when it calls flashSetter.
     */
    private fun flashClicked(flashRot1: ObjectAnimator) {
        flash = !flash
        flashRot1.start()
    }

    /**
     * Configure flip button click
     */
    private fun configureFlipButton() {
        val flipRot2 = ObjectAnimator()
        flipRot2.setProperty(View.SCALE_X)
        flipRot2.setFloatValues(0f, 1f)
        flipRot2.setTarget(flipButton)
        flipRot2.setDuration(HALF_DURATION_SUB)

        val flipRot1 = ObjectAnimator()
        flipRot1.setProperty(View.SCALE_X)
        flipRot1.setFloatValues(1f, 0f)
        flipRot1.setTarget(flipButton)
        flipRot1.setDuration(HALF_DURATION_SUB)

        flipRot1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Unlike the flash flow, the camera side was already pushed in flipCameraClicked,
                // so this listener only updates the icon and label.
                flipButton?.setImageResource(if (side == null || side != 0) R.drawable.ic_camera_rear_white_24dp else R.drawable.ic_camera_front_white_24dp)
                flipTextView?.text = context.resources.getString(if (side == null || side != 0) R.string.camera_back_camera else R.string.camera_front_camera)
                flipRot2.start()
            }
        })

        flipButton?.setOnClickListener {
            flipCameraClicked(flipRot1)
        }

        flipTextView?.setOnClickListener {
            flipCameraClicked(flipRot1)
        }
    }

    private fun flipCameraClicked(flipRot1: ObjectAnimator) {
        // Null or any non-zero value becomes 0, and 0 becomes 1. The cast that follows succeeds
        // because side has just been given a non-null value.
        side = if (side == null || side != 0) 0 else 1
        sideSetter?.set(side as Int)
        flipRot1.start()
    }

    companion object {
        /**
         * Half step is 100 ms, used by the icon flips and the settings pulse; the main duration is
         * 3 × 100 = 300 ms, used by the expand and collapse animators.
         */
        private const val HALF_DURATION_SUB = 100L
        private const val MAIN_DURATION = HALF_DURATION_SUB * 3L
    }
}
