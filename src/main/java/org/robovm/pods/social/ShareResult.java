/*
 * Outcome handed to a share callback: cancelled by the user, completed, or failed.
 */
package org.robovm.pods.social;

public enum ShareResult {
    Cancelled, Done, Failed
}
