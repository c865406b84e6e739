package kaleidoscope;

/**A screen coordinate in pixels*/
public class Vec2Di {
	public int x, y;

	public Vec2Di(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
