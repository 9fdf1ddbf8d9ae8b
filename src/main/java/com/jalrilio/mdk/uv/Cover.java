/*
 * Carries one cover as four strings: an HTML template plus JSON texts for design, bindings and
 * sources. All four are fixed at construction and read through getters.
 */
package com.jalrilio.mdk.uv;

public class Cover {

    public final String htmlOfTemplate;
    public final String jsonOfDesign;
    public final String jsonOfBindings;
    public final String jsonOfSources;

    public Cover(String htmlOfTemplate, String jsonOfDesign, String jsonOfBindings, String jsonOfSources) {
        this.htmlOfTemplate = htmlOfTemplate;
        this.jsonOfDesign = jsonOfDesign;
        this.jsonOfBindings = jsonOfBindings;
        this.jsonOfSources = jsonOfSources;
    }

    public String getHtmlOfTemplate() {
        return htmlOfTemplate;
    }

    public String getJsonOfBindings() {
        return jsonOfBindings;
    }

    public String getJsonOfDesign() {
        return jsonOfDesign;
    }

    public String getJsonOfSources() {
        return jsonOfSources;
    }

    @Override
    public String toString() {
        // Prints every field in full, so large HTML or JSON bodies make long output.
        return "Cover{" +
                "htmlOfTemplate='" + htmlOfTemplate + '\'' +
                ", jsonOfDesign='" + jsonOfDesign + '\'' +
                ", jsonOfBindings='" + jsonOfBindings + '\'' +
                ", jsonOfSources='" + jsonOfSources + '\'' +
                '}';
    }

}
