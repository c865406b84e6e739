package kaleidoscope;

import processing.core.PApplet;

import toxi.geom.Vec3D;

/**A 4x4 transform, used by the FPS cameras to turn (0,0,1) into the look direction*/
public class Matrix4 implements MathConstants {

	/**Row-major elements, starting as the identity*/
	private float[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/**Sets the rotation part: about X by rot.x degrees, then about Y by rot.y, then about Z by rot.z, each right-handed*/
	public void setRotationDegrees(Vec3D rot) {
		float cx = PApplet.cos(rot.x * GRAD_PI2), sx = PApplet.sin(rot.x * GRAD_PI2);
		float cy = PApplet.cos(rot.y * GRAD_PI2), sy = PApplet.sin(rot.y * GRAD_PI2);
		float cz = PApplet.cos(rot.z * GRAD_PI2), sz = PApplet.sin(rot.z * GRAD_PI2);
		// The product Rz * Ry * Rx, so the turn about X is applied first.
		m[0] = cz * cy;
		m[1] = cz * sy * sx - sz * cx;
		m[2] = cz * sy * cx + sz * sx;
		m[4] = sz * cy;
		m[5] = sz * sy * sx + cz * cx;
		m[6] = sz * sy * cx - cz * sx;
		m[8] = -sy;
		m[9] = cy * sx;
		m[10] = cy * cx;
	}

	/**Returns the transformed point as a new vector*/
	public Vec3D transformVect(Vec3D v) {
		return new Vec3D(m[0] * v.x + m[1] * v.y + m[2] * v.z + m[3],
				m[4] * v.x + m[5] * v.y + m[6] * v.z + m[7],
				m[8] * v.x + m[9] * v.y + m[10] * v.z + m[11]);
	}
}
