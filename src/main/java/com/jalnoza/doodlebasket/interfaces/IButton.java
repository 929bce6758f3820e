package com.jalnoza.doodlebasket.interfaces;

/**
 * What a Button does when it is touched.
 */
public interface IButton {

	/** Released while pressed. */
	void onTouthUp();

	/** Dragged while pressed, inside the button. */
	void onTouthMoved();

	/** Pressed. */
	void onTouthDown();

	/** Dragged out while pressed: the button is released without a click. */
	void offState();
}
