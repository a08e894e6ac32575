/*
 * A plain mutable holder for a titled section with one URL for tablets and one for smartphones; it
 * has no logic, and each field stays null until its setter runs.
 */
package com.zennetec.agm28.a3interaction.models;

public class ProgramSection {

    private String title;
    private String urlTablet;
    private String urlSmartphone;

    public String getTitle() {
        return title;
    }

    public String getUrlSmartphone() {
        return urlSmartphone;
    }

    public String getUrlTablet() {
        return urlTablet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlSmartphone(String urlSmartphone) {
        this.urlSmartphone = urlSmartphone;
    }

    public void setUrlTablet(String urlTablet) {
        this.urlTablet = urlTablet;
    }
}
