/*
 * Checks generated Apollo operation classes without a device: each test composes a request body
 * and parses a hand-written response. Both go through one ScalarTypeAdapters that maps only the
 * NXRN custom type, which is how URI variables and ids are written and read. The label and
 * editable helpers build the JSON fragments the responses need. One test covers the polymorphic
 * components of ResolvedFormTemplateQuery, and the other covers the input variables and payload of
 * SubmitFormDataMutation.
 */
package com.jalrilio.openbleam.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.ResolvedFormTemplateQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.SubmitFormDataMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ComponentDataInput
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormTemplateContext
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.GeoLocationData
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.InputTextType
import java.net.URI
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GraphqlOperationsTest {
    /**
     * The assertions show that this NXRN adapter writes URI("nx:form:1") as "nx:form:1" and reads
     * "nx:data:7" back as a URI.
     */
    private val adapters = ScalarTypeAdapters(mapOf(CustomType.NXRN to ApolloCustomTypeAdapters.NXRN()))

    /**
     * Returns a one-element JSON array holding an English I18NString, the form that titles and
     * labels take.
     */
    private fun label(text: String) = """[{"__typename":"I18NString","language":"en","value":"$text"}]"""

    /**
     * The regex puts an underscore between a lowercase and an uppercase letter before
     * upper-casing: "InputNumeric" becomes "INPUT_NUMERIC" and "Checkbox" becomes "CHECKBOX".
     * extra is pasted after the name, so it must start with a comma.
     */
    private fun editable(type: String, name: String, extra: String) =
        """{"__typename":"$type","type":"${type.replace(Regex("(?<=[a-z])(?=[A-Z])"), "_").toUpperCase()}","label":${label(name)},
        "order":1,"mandatory":true,"readOnly":false,"name":"$name"$extra}"""

    @Test
    fun resolvedFormTemplateComposesAndParsesPolymorphicComponents() {
        // Input.absent() for the second context field leaves it out of the variables, so the
        // composed context holds only thingId.
        val query = ResolvedFormTemplateQuery(URI("nx:form:1"), FormTemplateContext(URI("nx:thing:1"), Input.absent()))
        val body = query.composeRequestBody(adapters).utf8()
        // The body doubles as the failure message, so a mismatch prints the whole request.
        assertTrue(body, body.contains(""""operationName":"ResolvedFormTemplate","variables":{"id":"nx:form:1","context":{"thingId":"nx:thing:1"}}"""))
        assertTrue(body.contains("fragment FormTemplateFragment on FormTemplate"))

        // There are five components: three editable types carrying their value fields, then an
        // Image and a Divider. Each one's __typename decides which as-accessors are filled when it
        // is parsed.
        val json = """{"data":{"resolvedFormTemplate":{"__typename":"FormTemplate","id":"nx:form:1","title":${label("Check")},
            "workspace":{"__typename":"WorkspaceEdge","nodeId":"nx:ws:1"},"revision":3,"components":[
            ${editable("Checkbox", "ok", ""","boolValue":true""")},
            ${editable("InputNumeric", "qty", ""","min":0,"max":9,"step":1.5,"floatValue":2.5""")},
            ${editable("InputText", "note", ""","inputTextType":"PARAGRAPH","stringValue":"hi"""")},
            {"__typename":"Image","type":"IMAGE","label":${label("pic")},"order":4,"urls":["https://x/1.png"]},
            {"__typename":"Divider","type":"DIVIDER","label":[],"order":5}]}}}"""
        // Each !! fails the test if data or resolvedFormTemplate comes back null.
        val template = query.parse(json.encodeUtf8(), adapters).data!!.resolvedFormTemplate!!.fragments.formTemplateFragment
        assertEquals(URI("nx:form:1"), template.id)
        assertEquals("Check", template.title[0].fragments.i18NStringFragment.value)
        // Destructuring takes the first five list items, in the order they appear in the JSON.
        val (checkbox, numeric, text, image, divider) = template.components
        // A component answers through nested type conditions: asEditable, then a concrete type
        // such as asCheckbox or a value shape such as asBoolEditableValue.
        assertEquals("ok", checkbox.asEditable!!.asCheckbox!!.name)
        assertEquals(true, checkbox.asEditable!!.asBoolEditableValue!!.boolValue)
        // A Checkbox is expected to match only the bool value shape, so the string shape stays
        // null.
        assertNull(checkbox.asEditable!!.asStringEditableValue)
        // A delta of 0.0 demands exact equality, and 1.5 and 2.5 are exact in binary.
        assertEquals(1.5, numeric.asEditable!!.asInputNumeric!!.step!!, 0.0)
        assertEquals(2.5, numeric.asEditable!!.asFloatEditableValue!!.floatValue!!, 0.0)
        assertEquals(InputTextType.PARAGRAPH, text.asEditable!!.asInputText!!.inputTextType)
        assertEquals("hi", text.asEditable!!.asStringEditableValue!!.stringValue)
        assertEquals(listOf("https://x/1.png"), image.asImage!!.urls)
        // Image and Divider are not editable, so asEditable is null for both, and a Divider has no
        // asImage either.
        assertNull(image.asEditable)
        assertNull(divider.asEditable)
        assertNull(divider.asImage)
    }

    @Test
    fun submitFormDataComposesInputVariablesAndParsesPayload() {
        // Each ComponentDataInput takes a name and five Inputs, and only one Input is set per
        // entry. GeoLocationData sets lat 1.0, lng 2.0 and a fourth value of 5.0, which is written
        // as horizontalAccuracy.
        val mutation = SubmitFormDataMutation(URI("nx:form:1"), URI("nx:thing:1"),
            listOf(ComponentDataInput("ok", Input.absent(), Input.fromNullable(true), Input.absent(), Input.absent(), Input.absent()),
                ComponentDataInput("tags", Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.fromNullable(listOf("a", "b")))),
            Input.fromNullable(GeoLocationData(1.0, 2.0, Input.absent(), Input.fromNullable(5.0), Input.absent(), Input.absent())))
        val body = mutation.composeRequestBody(adapters).utf8()
        // The exact substring fixes the key order and shows that absent inputs are omitted rather
        // than written as null.
        assertTrue(body, body.contains(""""variables":{"formTemplateId":"nx:form:1","thingId":"nx:thing:1","data":[{"name":"ok","boolValue":true},""" +
            """{"name":"tags","stringArrayValue":["a","b"]}],"location":{"lat":1.0,"lng":2.0,"horizontalAccuracy":5.0}}"""))

        val json = """{"data":{"submitFormData":{"__typename":"SubmitFormDataPayload","formData":{"__typename":"FormData","id":"nx:data:7"}}}}"""
        // submitFormData is used without !!, so it is read as non-null once data is present.
        assertEquals(URI("nx:data:7"), mutation.parse(json.encodeUtf8(), adapters).data!!.submitFormData.formData.id)
    }
}
