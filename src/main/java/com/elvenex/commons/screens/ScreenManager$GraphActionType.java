package com.elvenex.commons.screens;

/**
 * How graphAction alters the stack: replace the top, add on top, or remove the top.
 */
enum ScreenManager$GraphActionType {
	CHANGE,
	PUSH,
	POP,
}
