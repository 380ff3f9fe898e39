// Stand-in for the outside robopods analytics library: the parameter name an event field is reported under.
package org.robovm.pods.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EventParameterName
{
    String value();
}
