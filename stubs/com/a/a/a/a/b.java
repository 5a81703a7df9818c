// Stand-in for the card flip library's flip direction (the two halves of a turn about the Y axis).
package com.a.a.a.a;

public enum b {
	LEFT_RIGHT(90.0F),
	RIGHT_LEFT(-90.0F);

	private final float edge;

	b(float edge) {
		this.edge = edge;
	}

	/** Start of the outgoing half: the card lies flat. */
	public static float a() {
		return 0.0F;
	}

	/** End of the incoming half: the card lies flat again. */
	public static float d() {
		return 0.0F;
	}

	/** Start of the incoming half: edge-on, on the side the outgoing half did not leave by. */
	public float b() {
		return -edge;
	}

	/** End of the outgoing half: edge-on. */
	public float c() {
		return edge;
	}

	/** The opposite direction. */
	public b e() {
		return this == LEFT_RIGHT ? RIGHT_LEFT : LEFT_RIGHT;
	}
}
