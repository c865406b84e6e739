package kaleidoscope;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

import toxi.geom.Vec3D;

/** Test helper: a sketch that is never shown, drawing to Java2D, and the input Processing gives it. */
class Sketches {

	static final int W = 800, H = 600;

	static PApplet applet() {
		PApplet p = new PApplet();
		p.width = W;
		p.height = H;
		p.g = new processing.core.PGraphicsJava2D();
		p.g.setParent(p);
		p.g.setSize(W, H);
		// Not looping, so posted events reach the registered handlers at once.
		p.noLoop();
		return p;
	}

	/** Both cameras on their own sketches, eye at (0,0,11) looking toward Position (0,0,10). */
	static Camera[] both(String type) {
		Vec3D up = new Vec3D(0, 1, 0);
		Camera[] cams = { new AppCamera(applet(), type, new Vec3D(0, 0, 10), new Vec3D(0, 0, 11), up),
				new WebCamera(applet(), type, new Vec3D(0, 0, 10), new Vec3D(0, 0, 1), new Vec3D(0, 1, 0)) };
		for (Camera c : cams) {
			frame(c);
		}
		return cams;
	}

	/** A few milliseconds, so that timed movement has time to scale with. */
	static void pause() {
		try {
			Thread.sleep(4);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Over half a second with no input. */
	static void idle() {
		for (int i = 0; i < 150; i++) {
			pause();
		}
	}

	/** One frame of the camera, a few milliseconds after the last. */
	static void frame(Camera c) {
		pause();
		if (c instanceof AppCamera) {
			((AppCamera) c).draw();
		} else {
			((WebCamera) c).draw();
		}
	}

	static void key(PApplet p, char key, int keyCode) {
		p.keyPressed = true;
		p.key = key;
		p.keyCode = keyCode;
	}

	static void arrow(PApplet p, int keyCode) {
		key(p, (char) PConstants.CODED, keyCode);
	}

	/** The pointer moves to x, y between frames, as Processing sets it. */
	static void move(PApplet p, int x, int y) {
		p.pmouseX = p.mouseX;
		p.pmouseY = p.mouseY;
		p.mouseX = x;
		p.mouseY = y;
	}

	/** Posts a mouse event whose native event is the AWT event with these old-style modifiers. */
	static void mouse(PApplet p, int action, int modifiers, int x, int y) {
		int id = action == MouseEvent.PRESS ? java.awt.event.MouseEvent.MOUSE_PRESSED
				: action == MouseEvent.RELEASE ? java.awt.event.MouseEvent.MOUSE_RELEASED : java.awt.event.MouseEvent.MOUSE_DRAGGED;
		int button = (modifiers & InputEvent.BUTTON3_MASK) != 0 ? PConstants.RIGHT : PConstants.LEFT;
		java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(p, id, 0, modifiers, x, y, 1, false);
		p.postEvent(new MouseEvent(e, 0, action, 0, x, y, button, 1));
	}

	static void wheel(PApplet p, int notches) {
		MouseWheelEvent e = new MouseWheelEvent(p, MouseWheelEvent.MOUSE_WHEEL, 0, 0, W / 2, H / 2, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, notches);
		p.postEvent(new MouseEvent(e, 0, MouseEvent.WHEEL, 0, W / 2, H / 2, 0, notches));
	}

	static float length(Vec3D v) {
		return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
	}

	static void assertSameDirection(Vec3D expected, Vec3D actual) {
		Vec3D e = expected.getNormalized();
		assertVec(e.x, e.y, e.z, actual.getNormalized(), 1e-3f);
	}

	static void assertVec(float x, float y, float z, Vec3D v, float eps) {
		org.junit.Assert.assertArrayEquals(new float[] { x, y, z }, new float[] { v.x, v.y, v.z }, eps);
	}
}
