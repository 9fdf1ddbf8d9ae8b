/*
 * A signature field that stores the path of an image file as its value. Drawing on the
 * SignaturePad saves the bitmap to a file and records that file's path. Clearing the pad resets
 * the value to null. When stored form data exists, the pad is hidden and the stored image is
 * loaded into an ImageView instead; tapping that image opens it full screen. The reset button
 * swaps the pad back in so a new signature can be drawn.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.forest.components.utils.image.ImageUtils
import com.jalrilio.openbleam.services.common.ext.addExtra

class SignatureComponentView(context: Context) : BaseEditableComponentView(context) {

    private val signaturePad: SignaturePad = with(LayoutInflater.from(context)
        .inflate(R.layout.component_signature_layout, this, true)) {

        labelTextView = this.findViewById(R.id.component_signature_textView)
        this.findViewById(R.id.component_signature_pad)
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    init {
        isBinaryValue = true

        signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() { LOG.d() }

            override fun onClear() {
                LOG.d()
                this@SignatureComponentView.value = null
            }

            override fun onSigned() {
                LOG.d()
                // Each completed stroke rewrites the whole current signature to a file, and value
                // becomes that file's path rather than the image data.
                val signatureBitmap = signaturePad.signatureBitmap
                val file = ImageUtils.bitmapToFile(context, signatureBitmap)
                this@SignatureComponentView.value = file.path
                removeErrorBehavior()
            }
        })

        // Shows the pad again and hides the stored image, so a signature restored from form data
        // can be replaced.
        val resetButton = findViewById<Button>(R.id.component_signature_reset_button)
        resetButton.setOnClickListener {
            signaturePad.clear()
            signaturePad.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView_signature).visibility = View.GONE
        }
    }

    override fun checkDataValidation(): String? {
        return null
    }

    override fun checkFormData() {
        if(formDataData?.stringValue != null){
            signaturePad.visibility = View.GONE
            findViewById<ImageView>(R.id.imageView_signature).visibility = View.VISIBLE
            // The stored string is both the image source passed to load and the field's new value.
            findViewById<ImageView>(R.id.imageView_signature).load(formDataData?.stringValue!!, R.drawable.ic_broken_image_black_48dp)
            value = formDataData?.stringValue!!
            val imageView = findViewById<ImageView>(R.id.imageView_signature)
            imageView.setOnClickListener {
                val intent = Intent(activity, FullScreenImageActivity::class.java)
                // value is read when the image is tapped, not when the listener is set.
                intent.addExtra("imageUrl", value)
                // A negative request code means no result is delivered back, so this works as a
                // plain launch of the viewer.
                activity.startActivityForResult(intent, -1, null)
            }
        }
    }

    override fun toReadOnly() {
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            // In read-only or preview mode the reset button is hidden and the pad stops taking
            // input.
            findViewById<Button>(R.id.component_signature_reset_button).visibility = View.GONE
            signaturePad.isEnabled = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView.text = labelLocalized()
        // Form data is applied before read-only state, so a restored image is shown even when
        // editing is disabled.
        checkFormData()
        toReadOnly()
    }
}
