package kaleidoscope;

/**A cursor position, as fractions of the sketch window or in pixels*/
public class Vec2D {
	public float x, y;

	public Vec2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
