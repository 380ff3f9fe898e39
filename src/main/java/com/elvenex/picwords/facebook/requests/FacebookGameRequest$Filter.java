package com.elvenex.picwords.facebook.requests;

/**
 * None keeps every friend; the other two split friends by their installed flag.
 */
public enum FacebookGameRequest$Filter {
	None, AppUsers, AppNonUsers
}
