// Stand-in for the card flip library's flip direction (the two halves of a turn about the Y axis).
package com.a.a.a.a;

public enum FlipDirection {
	LEFT_RIGHT(90.0F),
	RIGHT_LEFT(-90.0F);

	private final float edge;

	FlipDirection(float edge) {
		this.edge = edge;
	}

	/** Start of the outgoing half: the card lies flat. */
	public static float getStartDegreeForFirstView() {
		return 0.0F;
	}

	/** End of the incoming half: the card lies flat again. */
	public static float getEndDegreeForSecondView() {
		return 0.0F;
	}

	/** Start of the incoming half: edge-on, on the side the outgoing half did not leave by. */
	public float getStartDegreeForSecondView() {
		return -edge;
	}

	/** End of the outgoing half: edge-on. */
	public float getEndDegreeForFirstView() {
		return edge;
	}

	/** The opposite direction. */
	public FlipDirection theOtherDirection() {
		return this == LEFT_RIGHT ? RIGHT_LEFT : LEFT_RIGHT;
	}
}
