/*
 * Checks in-place quarter turns about centres off the origin.
 */
package kaleidoscope;

import static kaleidoscope.Sketches.assertVec;

import org.junit.Test;

import toxi.geom.Vec3D;

public class VectorUtilitiesTest {

	@Test
	public void quarterTurnsAboutACentreOffTheOrigin() {
		VectorUtilities u = new VectorUtilities();
		Vec3D v = new Vec3D(3, 5, 2);
		// The offset (1,0) in x,z becomes (0,1), giving (2,5,3).
		u.rotateXZBy(v, 90, new Vec3D(2, 9, 2));
		assertVec(2, 5, 3, v, 1e-5f);
		// The offset (1,1) in x,y becomes (-1,1), giving (0,5,3).
		u.rotateXYBy(v, 90, new Vec3D(1, 4, 7));
		assertVec(0, 5, 3, v, 1e-5f);
	}
}
