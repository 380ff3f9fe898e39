/*
 * A method annotation kept at runtime, so reflection can read its one required string value.
 */
package com.elvenex.picwords.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Root {
    String value();
}
