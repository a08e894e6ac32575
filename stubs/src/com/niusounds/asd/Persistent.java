// Stand-in for the Persistent annotation of the niusounds "asd" SQLite helper library (not served):
// marks a model field stored as a column of the model's table.
package com.niusounds.asd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistent {
}
