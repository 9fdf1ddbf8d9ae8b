/*
 * Runs a form with one text input and a Send button, and checks that the form stays while its
 * validation message shows and moves on to the thanks task once the input is valid.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm

import android.widget.EditText
import com.jalrilio.openbleam.willow.WillowTestBase
import org.junit.Test

class SimpleFormInstanceTest : WillowTestBase() {

    @Test
    fun formStaysUntilItsValidationPasses() {
        run("""
            form: !common.SimpleForm
              type: common.SimpleForm
              bindings:
                components:
                - {type: TextInput, id: name, validation: "tpl:{{form.name.length < 3 ? 'Too short' : ''}}"}
                - {type: OkButton, id: ok, text: Send}
              links: [{condition: "true", action: "task:thanks"}]
            thanks: !common.SimpleText
              type: common.SimpleText
              bindings: {mainText: "tpl:Thanks {{form.name}}", buttonText: OK}
        """, "form")
        // The form has one text input, so the first view with this id is the name field.
        val edit = view.findViewById<EditText>(com.jalrilio.openbleam.willow.R.id.cti_edit)
        // "Al" has length 2, so the validation template gives "Too short"; later, "Alice" has
        // length 5 and gives an empty message, which lets the form through to thanks.
        edit.setText("Al")
        click("Send")
        waitFor("Too short")
        edit.setText("Alice")
        click("Send")
        waitFor("Thanks Alice")
    }
}
