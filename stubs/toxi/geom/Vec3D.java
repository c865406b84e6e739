package toxi.geom;

/**
 * Stand-in for toxiclibs' Vec3D, which no registry here serves. It holds only the members that
 * the kaleidoscope classes call. The plain forms return a new vector; the Self forms, set, invert
 * and normalize change this vector and return it.
 */
public class Vec3D {

	public float x, y, z;

	public Vec3D() {
	}

	public Vec3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3D(Vec3D v) {
		this(v.x, v.y, v.z);
	}

	public Vec3D add(Vec3D v) {
		return new Vec3D(x + v.x, y + v.y, z + v.z);
	}

	public Vec3D sub(Vec3D v) {
		return new Vec3D(x - v.x, y - v.y, z - v.z);
	}

	public Vec3D scale(float s) {
		return new Vec3D(x * s, y * s, z * s);
	}

	public Vec3D cross(Vec3D v) {
		return new Vec3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public Vec3D getNormalized() {
		return new Vec3D(this).normalize();
	}

	public Vec3D addSelf(Vec3D v) {
		return addSelf(v.x, v.y, v.z);
	}

	public Vec3D addSelf(float ax, float ay, float az) {
		return set(x + ax, y + ay, z + az);
	}

	public Vec3D subSelf(Vec3D v) {
		return addSelf(-v.x, -v.y, -v.z);
	}

	public Vec3D subSelf(float ax, float ay, float az) {
		return addSelf(-ax, -ay, -az);
	}

	public Vec3D scaleSelf(float s) {
		return set(x * s, y * s, z * s);
	}

	public Vec3D crossSelf(Vec3D v) {
		Vec3D c = cross(v);
		return set(c.x, c.y, c.z);
	}

	public Vec3D set(float nx, float ny, float nz) {
		x = nx;
		y = ny;
		z = nz;
		return this;
	}

	public Vec3D invert() {
		return scaleSelf(-1);
	}

	/** A zero vector stays zero. */
	public Vec3D normalize() {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		return length > 0 ? scaleSelf(1 / length) : this;
	}

	/** Returns this vector turned right-handedly by theta radians about the unit axis. */
	public Vec3D rotateAroundAxis(Vec3D axis, float theta) {
		float c = (float) Math.cos(theta), s = (float) Math.sin(theta);
		float d = (axis.x * x + axis.y * y + axis.z * z) * (1 - c);
		Vec3D across = axis.cross(this);
		return new Vec3D(x * c + across.x * s + axis.x * d, y * c + across.y * s + axis.y * d,
				z * c + across.z * s + axis.z * d);
	}
}
