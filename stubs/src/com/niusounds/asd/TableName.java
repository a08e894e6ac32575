// Stand-in for the TableName annotation of the niusounds "asd" SQLite helper library (not served):
// names the table a model class is stored in.
package com.niusounds.asd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
	String value();
}
