/*
 * A form field built around one EditText that keeps the inherited value in step with what the user
 * types, and checks that text against the mode named by inputTextType. When the view is attached,
 * it sets the label and configures the keyboard for the mode. It then writes any existing string
 * value into the field and adds a text watcher and a focus listener. Finally it applies form data
 * and read-only state. Validation runs only when focus leaves the field: email format for "EMAIL",
 * and a 6–20 character length for "PASSWORD".
 */
package com.jalrilio.openbleam.forest.components.editable

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.forest.components.utils.isEmailValid

open class InputTextComponentView(context: Context) : BaseEditableComponentView(context) {

    /**
     * variable to have a specific behaviour related to different type of input text (email selected for example)
     */
    lateinit var inputTextType: String

    /**
     * The layout is inflated straight into this view, and the with block yields its last
     * expression, so the EditText becomes this property while labelTextView is set as a side
     * effect; this initializer runs before init, which relies on the layout already being present.
     */
    protected val valueEditText: EditText = with(LayoutInflater.from(context)
        .inflate(R.layout.component_inputtext_layout, this, true)){
        labelTextView =  this.findViewById(R.id.component_inputtext_textView)
        this.findViewById(R.id.component_inputtext_editText)
    }

    protected var tipTextView: TextView

    companion object {
        /**
         * Define the [Logger]
         */
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    init {
        LOG.d()

        // The layout is already attached to this view by the inflation above
        tipTextView = findViewById(R.id.component_inputtext_tooltip_textView)
        tipTextView.visibility = View.GONE
    }

    override fun checkFormData() {
        // Only a non-null stored string overrides the field; otherwise the current text and value
        // stay as they are.
        if(formDataData?.stringValue != null){
            valueEditText.setText(formDataData?.stringValue)
            value = formDataData?.stringValue
        }
    }

    override fun checkDataValidation(): String? {
        // Copied into a local so the String smart cast below holds; the property itself could
        // change between the check and the use.
        val value = value

        if (value != null && value is String) {
            when (inputTextType) {
                "EMAIL" -> {
                    if (!value.isEmailValid()) {
                        return context.resources.getString(R.string.form_input_text_email_format_invalid)
                    }
                }
                "PASSWORD" -> {
                    // Both bounds are inclusive, so 6 and 20 characters pass, while "abc" (3)
                    // returns the length message.
                    if (value.length < 6 || value.length > 20) {
                        return context.resources.getString(R.string.form_input_text_password_length_range)
                    }
                }
            }
        }
        // Null means no error; this is also the result when value is null, is not a String, or the
        // mode is neither "EMAIL" nor "PASSWORD".
        return null
    }

    override fun toReadOnly() {
        // This only ever disables the field; when neither flag is set it leaves the enabled state
        // untouched.
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            valueEditText.isEnabled = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView.text = labelLocalized()

        // Manage the different states
        when (inputTextType) {
            "TEXT" -> {
                val inputType = InputType.TYPE_CLASS_TEXT
                valueEditText.inputType = inputType
            }
            "EMAIL" -> {
                val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                valueEditText.inputType = inputType
            }
            "NUMERIC" -> {
                val inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // setRawInputType changes only the keyboard type and not the key listener, so the
                // numeric keyboard is shown but typed characters are not filtered.
                valueEditText.setRawInputType(inputType)
            }
            "PHONE" -> {
                val inputType = InputType.TYPE_CLASS_PHONE
                valueEditText.inputType = inputType
            }
            "PARAGRAPH" -> {
                // Keeps the layout's input type and only sets the height to eight lines; uniform
                // auto-sizing is applied only on API 26+, where the call exists.
                valueEditText.setLines(8)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    valueEditText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                }
            }
            "PASSWORD" -> {
                val inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                valueEditText.inputType = inputType
                // Masks the shown characters on top of the password input variation.
                valueEditText.transformationMethod = PasswordTransformationMethod.getInstance()

            }
            else -> LOG.d()
        }

        // Written before the watcher is added, so restoring the text does not fire onTextChanged.
        if (value != null && value is String) {
            valueEditText.setText(value as String)
        }
        valueEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                LOG.d()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LOG.d()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LOG.d()
                // Remove old data info in case of the user can put data in the forest
                value = s.toString()
                removeErrorBehavior()
            }

        })

        valueEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus || value == null) return@setOnFocusChangeListener
            val error = checkDataValidation()
            if (error != null) valueEditText.error = error
        }

        // Runs after the watcher is attached, so its setText also fires onTextChanged, which
        // resets value and clears errors before checkFormData assigns value itself.
        checkFormData()
        toReadOnly()
    }
}
