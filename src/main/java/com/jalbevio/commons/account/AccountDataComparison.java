package com.jalbevio.commons.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells AccountManager.compareData when a numeric account field counts as changed: BIGGER only
 * when it grew, SMALLER only when it shrank, NOT_EQUAL on any change.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AccountDataComparison
{
    ComparisonType value();

    enum ComparisonType
    {
        BIGGER,
        SMALLER,
        NOT_EQUAL
    }
}
