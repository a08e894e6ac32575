/*
 * Holds an alt and an archivo child element as text. XStream fills the fields directly, using the
 * alias to map archivo onto file.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class MultimediaFile {

    @XStreamAlias("alt")
    private String alt;

    @XStreamAlias("archivo")
    private String file;

    public String getAlt() {
        return alt;
    }

    public String getFile() {
        return file;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
