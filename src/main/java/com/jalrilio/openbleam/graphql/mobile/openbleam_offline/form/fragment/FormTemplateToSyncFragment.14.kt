package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import java.net.URI

/**
 * The __typename default only applies when the fragment is built directly; invoke always takes it
 * from the response.
 */
data class FormTemplateToSyncFragment(
    val __typename: String = "FormTemplate",
    val uri: URI,
    val name: String,
    val titles: List<Title>,
    val workspace: Workspace,
    val version: Int,
    val components: List<Component>,
    val labels: List<String>,
    val createdBy: CreatedBy,
    val createdAt: String,
    val lastUpdatedBy: LastUpdatedBy,
    val lastUpdatedAt: String
) {
    companion object {
        /**
         * Every field is declared non-optional and each read ends in !!, so a missing value or a
         * null list element throws a NullPointerException instead of yielding a partial fragment.
         */
        operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment = reader.run {
            // createdAt and lastUpdatedAt are declared as ZONEDDATETIME but read as String, so the
            // adapter for that type must produce a String.
            FormTemplateToSyncFragment(
                __typename = readString(RESPONSE_FIELDS[0])!!,
                uri = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                name = readString(RESPONSE_FIELDS[2])!!,
                titles = readList<Title>(RESPONSE_FIELDS[3]) { reader ->
                    reader.readObject<Title> { reader ->
                        Title(reader)
                    }
                }!!.map { it!! },
                workspace = readObject<Workspace>(RESPONSE_FIELDS[4]) { reader ->
                    Workspace(reader)
                }!!,
                version = readInt(RESPONSE_FIELDS[5])!!,
                components = readList<Component>(RESPONSE_FIELDS[6]) { reader ->
                    reader.readObject<Component> { reader ->
                        Component(reader)
                    }
                }!!.map { it!! },
                labels = readList<String>(RESPONSE_FIELDS[7]) { reader ->
                    reader.readString()!!
                }!!.map { it!! },
                createdBy = readObject<CreatedBy>(RESPONSE_FIELDS[8]) { reader ->
                    CreatedBy(reader)
                }!!,
                createdAt = readCustomType<String>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)!!,
                lastUpdatedBy = readObject<LastUpdatedBy>(RESPONSE_FIELDS[10]) { reader ->
                    LastUpdatedBy(reader)
                }!!,
                lastUpdatedAt = readCustomType<String>(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField)!!
            )
        }
        /**
         * Each index used in invoke points at one entry here, so reordering, inserting or removing
         * an entry breaks the reads unless the indices are changed to match.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("uri", "uri", null, false, CustomType.URI, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forList("titles", "titles", null, false, null),
            ResponseField.forObject("workspace", "workspace", null, false, null),
            ResponseField.forInt("version", "version", null, false, null),
            ResponseField.forList("components", "components", null, false, null),
            ResponseField.forList("labels", "labels", null, false, null),
            ResponseField.forObject("createdBy", "createdBy", null, false, null),
            ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.ZONEDDATETIME, null),
            ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
            ResponseField.forCustomType("lastUpdatedAt", "lastUpdatedAt", null, false, CustomType.ZONEDDATETIME, null)
        )
    }
}
