/*
 * Container that XStream fills from an Extensions element. Callers read the entries only through
 * the getter.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * VAST Extensions element: its repeated Extension children collect in one implicit list.
 */
public class Extensions {

    /**
     * XStreamImplicit means there is no list element of its own, so every Extension child is added
     * here in document order.
     */
    @XStreamAlias("Extension")
    @XStreamImplicit
    private ArrayList<Extension> extensions = new ArrayList<>();

    public Extensions() {
    }

    public ArrayList<Extension> getExtensions() {
        return extensions;
    }
}
