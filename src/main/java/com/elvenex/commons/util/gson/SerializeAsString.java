/*
 * Runtime-retained marker annotation for fields; it has no members, so only its presence matters.
 */
package com.elvenex.commons.util.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeAsString {

}
