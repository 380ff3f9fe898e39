package com.jalbevio.commons.screens;

/**
 * Direction the outgoing screen moves. A reverse transition negates it.
 */
enum Transition$Direction {
	Left,
	Right,
	Up,
	Down,
}
