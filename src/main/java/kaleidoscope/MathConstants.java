package kaleidoscope;

/**
 * Interface fields are implicitly static. GRAD_PI is 180/π and GRAD_PI2 is π/180.
 */
public interface MathConstants{
	// radians to degrees
	public final float GRAD_PI = 57.295776F;
	// degrees to radians
	public final float GRAD_PI2 = 0.017453292F;
}
