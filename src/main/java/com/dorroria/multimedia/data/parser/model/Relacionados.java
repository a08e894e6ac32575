/*
 * XStream maps this element to a read-only container with one getter over the entries.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * The relacionados element of a dataViewer document: the related multimedia entries, each a
 * multimedia child with no further wrapper.
 */
public class Relacionados {

    /**
     * Each child element named multimedia is added here because the field is implicit and aliased
     * to that name.
     */
    @XStreamAlias("multimedia")
    @XStreamImplicit
    private ArrayList<Multimedia> multimedias = new ArrayList<>();

    public Relacionados() {
    }

    public ArrayList<Multimedia> getMultimedias() {
        return multimedias;
    }
}
