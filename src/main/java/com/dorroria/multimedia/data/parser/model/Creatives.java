/*
 * Container that XStream fills from a Creatives element. Callers reach each creative only through
 * the getter.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * VAST Creatives element: its repeated Creative children collect in one implicit list.
 */
public class Creatives {

    /**
     * XStreamImplicit means there is no list element of its own, so every Creative child is added
     * here in document order.
     */
    @XStreamAlias("Creative")
    @XStreamImplicit
    private ArrayList<Creative> creatives = new ArrayList<>();

    public Creatives() {
    }

    public ArrayList<Creative> getCreatives() {
        return creatives;
    }
}
