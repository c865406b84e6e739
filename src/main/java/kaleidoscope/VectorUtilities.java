/*
 * Rotates a Vec3D in place within one coordinate plane about a centre point, turning degrees into
 * radians with GRAD_PI2. The vector is shifted so the centre is at the origin, rotated, then
 * shifted back.
 */
package kaleidoscope;

import processing.core.PApplet;

import toxi.geom.Vec3D;

public class VectorUtilities implements MathConstants{
	
	public void rotateXZBy(Vec3D vecToRotate, float degrees, Vec3D center){
		// rotates the input vector in place around center
		float rad, cs, sn;
		rad = degrees * GRAD_PI2;
		cs = PApplet.cos(rad);
		sn = PApplet.sin(rad);
		vecToRotate.x -= center.x;
		vecToRotate.z -= center.z;
		// All arguments are evaluated before set runs, so both new components use the old x and z.
		// Example: (1,0,0) turned 90° about the origin becomes (0,0,1).
		vecToRotate.set((vecToRotate.x*cs-vecToRotate.z*sn), vecToRotate.y, (vecToRotate.x*sn+vecToRotate.z*cs));		
		vecToRotate.x += center.x;
		vecToRotate.z += center.z;
	}
	
	public void rotateXYBy(Vec3D vecToRotate, float degrees, Vec3D center){
		// rotates the input vector in place around center
		float rad, cs, sn;
		rad = degrees * GRAD_PI2;
		cs = PApplet.cos(rad);
		sn = PApplet.sin(rad);
		vecToRotate.x -= center.x;
		vecToRotate.y -= center.y;
		// Same rotation in the XY plane, with z left unchanged.
		vecToRotate.set((vecToRotate.x*cs-vecToRotate.y*sn), (vecToRotate.x*sn+vecToRotate.y*cs), vecToRotate.z);
		vecToRotate.x += center.x;
		vecToRotate.y += center.y;
	}
	
}
