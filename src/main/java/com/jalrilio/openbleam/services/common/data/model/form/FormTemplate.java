/*
 * Form template with an id, a plain name, a per-language title map and a component list.
 * getTitleByLocale picks one title for the device's default locale.
 */
package com.jalrilio.openbleam.services.common.data.model.form;

import android.text.TextUtils;

import com.jalrilio.openbleam.services.common.data.model.form.component.BaseFormComponent;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FormTemplate {
    private URI id;
    private String name;
    private Map<String, String> title;
    private List<BaseFormComponent> components;

    public FormTemplate(URI id, String name) {
        this.id = id;
        this.name = name;
    }

    public FormTemplate(URI id, Map<String, String> title, List<BaseFormComponent> components) {
        this.id = id;
        this.title = title;
        this.components = components;
    }

    public URI getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public List<BaseFormComponent> getComponents() {
        return components;
    }

    /**
     * Returns "" when title is null or empty, and the only value when there is one entry, whatever
     * its key. Otherwise each key starting with the default language or with "en" overwrites the
     * result, so the last such entry in the map's iteration order wins. With a French default,
     * {"fr":"Contrôle","de":"Prüfung"} gives "Contrôle". With no match, the first value in
     * iteration order is used.
     */
    public String getTitleByLocale(){
        String localizedTitle = "";
        if (title != null){
            if (title.size() == 1) {
                return (String) title.values().toArray()[0];
            }
            for (Map.Entry<String,String> entry : title.entrySet()){
                if (!TextUtils.isEmpty(entry.getKey())){
                    if (entry.getKey().startsWith(Locale.getDefault().getLanguage()))
                        localizedTitle = entry.getValue();
                    else if (entry.getKey().startsWith(Locale.ENGLISH.getLanguage()))
                        localizedTitle = entry.getValue();
                }
            }
            if (TextUtils.isEmpty(localizedTitle) && !title.isEmpty()){
                localizedTitle = (String) title.values().toArray()[0];
            }
        }
        return localizedTitle;
    }

    public void setName(String name) {
        this.name = name;
    }
}
