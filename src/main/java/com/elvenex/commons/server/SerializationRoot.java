/*
 * Annotation kept at runtime for methods, carrying one required string value that reflection can
 * read while the program runs.
 */
package com.elvenex.commons.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SerializationRoot {
    String value();
}
