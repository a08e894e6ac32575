/*
 * Maps one Error element for XStream. The object is read-only after parsing.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Error pixel: the element's text goes into url. The name hides java.lang.Error inside this
 * package, so code elsewhere names it fully.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class Error {

    // Listed in the converter's strings, so it takes the element's text content rather than an
    // attribute.
    private String url;

    public Error() {
    }

    public String getUrl() {
        return url;
    }
}
