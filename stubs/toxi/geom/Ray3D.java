package toxi.geom;

/**
 * Stand-in for toxiclibs' Ray3D, which no registry here serves. The ray is its own origin point
 * and keeps its direction at unit length.
 */
public class Ray3D extends Vec3D {

	private final Vec3D direction;

	public Ray3D(Vec3D origin, Vec3D direction) {
		super(origin);
		this.direction = direction.getNormalized();
	}

	public Vec3D getDirection() {
		return new Vec3D(direction);
	}
}
