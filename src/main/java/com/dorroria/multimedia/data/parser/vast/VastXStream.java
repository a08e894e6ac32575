/*
 * XStream set up for VAST model classes: reads their annotations, permits them as types when
 * deserializing, and skips XML elements that match no field.
 */
package com.dorroria.multimedia.data.parser.vast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.mapper.MapperWrapper;

public class VastXStream extends XStream {
  public VastXStream(final Class[] classesToProcess) {
    super();
    processAnnotations(classesToProcess);
    allowTypes(classesToProcess);
  }

  @Override
  protected MapperWrapper wrapMapper(final MapperWrapper next) {
    return new MapperWrapper(next) {
      @SuppressWarnings("rawtypes")
      @Override
      public boolean shouldSerializeMember(final Class definedIn, final String fieldName) {

        // XStream passes Object as the declaring class for an element no mapped field matches;
        // returning false makes it ignore that element instead of failing.
        if (definedIn == Object.class) {
          return false;
        }
        return super.shouldSerializeMember(definedIn, fieldName);
      }
    };
  }
}
