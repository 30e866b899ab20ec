/*
 * Marker annotation for types, constructors and methods, recorded in class files but not kept by
 * the virtual machine at run time.
 */
package com.talvelor.browserq.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface DoNotInline {
}
