/*
 * Container that XStream fills from a MediaFiles element. Callers read the files only through the
 * getter.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * VAST MediaFiles element: the repeated MediaFile children, in document order.
 */
public class MediaFiles {

    /**
     * XStreamImplicit adds each MediaFile child straight to this list, with no list element of its
     * own.
     */
    @XStreamAlias("MediaFile")
    @XStreamImplicit
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    public MediaFiles() {
    }

    public ArrayList<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
