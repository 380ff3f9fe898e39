package com.elvenex.picwords.facebook.requests;

/**
 * Kind of game request; None is used when unset.
 */
public enum FacebookGameRequest$ActionType {
	None, Send, AskFor, Turn
}
