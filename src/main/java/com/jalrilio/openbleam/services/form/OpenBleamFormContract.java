package com.jalrilio.openbleam.services.form;

import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataQuery;
import com.jalrilio.openbleam.services.common.data.model.form.FormData;
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate;
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft;
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput;
import com.jalrilio.openbleam.services.form.data.response.GetAllFormDataResponse;

import io.reactivex.Single;

import java.net.URI;
import java.util.List;

/**
 * Contract for reading and creating form data and templates, and for keeping local drafts of a
 * template. Every call returns a Single. The write operations (createFormData,
 * storeFormTemplateAsDraft and removeFormTemplateDraft) return Single<Object>, which serves only
 * as a completion signal. The draft methods take no token and are keyed only by the template and
 * workspace IDs. getFormData takes its workspace ID as a String, while the other methods take
 * URIs, so callers must convert accordingly.
 */
public interface OpenBleamFormContract {

    /**
     * Get given FormData corresponding to given ID
     *
     * @param token The user's token
     * @param formDataId The FormData's ID you are looking for
     * @param workspaceId The workspace's ID from which the FormData belongs
     * @return A single of FormData
     */
    Single<FormData> getFormData(String token,
                                 URI formDataId,
                                 String workspaceId);

    /**
     * Get a list of FormData from FormDataQuery object
     *
     * @param token The user's token
     * @param formDataQuery The query used to filter the search
     * @return A single of GetAllFormDataResponse
     */
    Single<GetAllFormDataResponse> getAllFormData(String token,
                                                  FormDataQuery formDataQuery);

    /**
     * Create a FormData with given token, workspaceId & templateId, based on
     * the list of ComponentDataInput
     *
     * @param jwtToken      The user's JWT token
     * @param workspaceId   The workspace's ID the FormData belongs to
     * @param templateId    The FormTemplate's ID used to create the FormData
     * @param componentData The ComponentData to ingest
     * @return A single of CompletableSource
     */
    Single<Object> createFormData(String jwtToken,
                                  URI workspaceId,
                                  URI templateId,
                                  List<ComponentDataInput> componentData);

    /**
     * Get a list of all FormTemplate
     *
     * @param token The user's token
     * @return A single of List<FormTemplate>
     */
    Single<List<FormTemplate>> getAllFormTemplates(String token);

    /**
     * Resolve a FormTemplate corresponding to given template's ID and workspace's ID
     *
     * @param jwtToken The user's JWT token
     * @param templateId The FormTemplate's ID we are looking for
     * @param workspaceId The workspace's ID the FormTemplate belongs to
     * @return A single representing the FormTemplate
     */
    Single<FormTemplate> resolvedFormTemplate(String jwtToken,
                                              URI templateId,
                                              URI workspaceId);

    /**
     * Store a FormTemplate & ComponentDataInput list into Room Database
     *
     * @param formTemplate The FormTemplate you want to store
     * @param workspaceId The workspace's ID which the FormTemplate belongs to
     * @param componentDataInputList The list of ComponentDataInput to saving in Room
     * @return A single representing the CompletableSource
     */
    Single<Object> storeFormTemplateAsDraft(FormTemplate formTemplate,
                                            URI workspaceId,
                                            List<ComponentDataInput> componentDataInputList);

    /**
     * Retrieve a FormTemplateDraft with given templateId & workspaceId
     *
     * @param templateId The FormTemplate ID you are looking for
     * @param workspaceId The workspace's ID which the FormTemplate belongs to
     * @return A single representing the FormTemplateDraft
     */
    Single<FormTemplateDraft> getFormTemplateDraft(URI templateId,
                                                   URI workspaceId);

    /**
     * Remove given FormTemplateDraft from Room
     *
     * @param formTemplateDraft The FormTemplateDraft to remove
     * @return A single representing the CompletableSource
     */
    Single<Object> removeFormTemplateDraft(FormTemplateDraft formTemplateDraft);

}
