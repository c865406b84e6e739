/*
 * Runs each check on both camera kinds, each on its own sketch, so the shared Camera calls must
 * behave alike on both. Input comes from the Sketches helpers, and most changes are read after a
 * frame.
 */
package kaleidoscope;

import static kaleidoscope.Sketches.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

/** What both cameras offer through the Camera interface. */
public class CameraTest {

	/** In FPS mode the look is kept as angles and turned back into a direction through Matrix4. */
	@Test
	public void placingACameraAndLookingAtAPoint() {
		for (Camera c : both("FPS")) {
			c.setPosition(new Vec3D(1, 2, 3));
			// From (1,2,3) toward (4,0,-1), the look is the difference (3,-2,-4).
			c.lookAtPoint(4, 0, -1);
			frame(c);
			assertSameDirection(new Vec3D(3, -2, -4), c.getLook());

			Vec3D look = c.getLook();
			// With both speeds at zero, a held key and a pointer move in the next frame must leave
			// position and look unchanged.
			c.setMoveSpeed(0);
			c.setRotateSpeed(0);
			key(c.getParent(), 'w', 0);
			move(c.getParent(), 30, 40);
			frame(c);
			assertVec(1, 2, 3, c.getPosition(), 0);
			assertVec(look.x, look.y, look.z, c.getLook(), 1e-4f);
		}
	}

	@Test
	public void relativeMovesAndTurns() {
		for (Camera c : both("MAYA")) {
			c.moveForward(10);
			c.moveBackwards(4);
			c.moveLeft(5);
			c.moveRight(2);
			c.moveUp(3);
			c.moveDown(1);
			// From (0,0,10) the net moves are 6 forward, 3 left and 2 up. Forward is -z and up is
			// -y here, giving (-3,-2,4), and Target (0,0,11) shifts by the same (-3,-2,-6).
			assertVec(-3, -2, 4, c.getPosition(), 1e-4f);
			assertVec(-3, -2, 5, c.getTarget(), 1e-4f);
			c.lookUp(5);
			c.lookRight(7);
			c.lookDown(2);
			c.lookLeft(1);
			// Net 3 up and 6 right give the rotation (-3,6,0), matched exactly.
			assertVec(-3, 6, 0, c.getRotation(), 0);
		}
	}

	/**
	 * Holds the key for one frame, then releases it for another so it does not carry into the next
	 * call, and reports whether Position changed at all.
	 */
	boolean moves(Camera c, char key, int keyCode) {
		Vec3D start = new Vec3D(c.getPosition());
		key(c.getParent(), key, keyCode);
		frame(c);
		c.getParent().keyPressed = false;
		frame(c);
		return length(c.getPosition().sub(start)) > 0;
	}

	@Test
	public void keysCanBeRemappedAndArrowsTurnedOff() {
		for (Camera c : both("FPS")) {
			c.remapForward('i');
			c.remapBackwards('k');
			c.remapLeft('j');
			c.remapRight('l');
			assertTrue(moves(c, 'i', 0) && moves(c, 'k', 0) && moves(c, 'j', 0) && moves(c, 'l', 0));
			assertFalse(moves(c, 'w', 0));
			c.dvorak();
			assertTrue(moves(c, ',', 0) && moves(c, 'o', 0) && moves(c, 'a', 0) && moves(c, 'e', 0));
			c.disableArrows();
			assertFalse(moves(c, (char) PConstants.CODED, PConstants.UP));
			c.enableArrows();
			assertTrue(moves(c, (char) PConstants.CODED, PConstants.UP));

			c.remapEscape('x');
			PApplet p = c.getParent();
			key(p, 'x', 0);
			frame(c);
			move(p, 0, 0);
			frame(c);
			assertEquals("x frees the cursor, so the mouse does not turn", 0, c.getRotation().y, 0);
		}
	}

	@Test
	public void switchingModesResetsTheUpVector() {
		for (Camera c : both("FPS")) {
			c.swapCameraType();
			c.setLook(2, 0, 0);
			// Target is Position minus the unit look: (0,0,10) - (1,0,0).
			assertVec(-1, 0, 10, c.getTarget(), 0);
			c.setUpVector(1, 0, 0);
			c.swapCameraType();
			assertVec(0, 1, 0, c.getUpVector(), 0);
			assertTrue("FPS keys move again", moves(c, 'w', 0));

			c.setCameraToMAYA();
			assertFalse("MAYA ignores the keys", moves(c, 'w', 0));
			c.setUpVector(0, 0, 1);
			c.setCameraToFPS();
			assertVec(0, 1, 0, c.getUpVector(), 0);
		}
	}

	@Test
	public void anUnknownTypeLeavesTheCameraInert() {
		Vec3D up = new Vec3D(0, 1, 0);
		Camera[] cams = { new AppCamera(applet(), "orbit", new Vec3D(0, 0, 10), new Vec3D(0, 0, 11), up),
				new WebCamera(applet(), "orbit", new Vec3D(0, 0, 10), new Vec3D(0, 0, 1), up) };
		for (Camera c : cams) {
			Vec3D target = c.getTarget();
			c.setLook(1, 0, 0);
			assertFalse(moves(c, 'w', 0));
			mouse(c.getParent(), MouseEvent.PRESS, InputEvent.BUTTON3_MASK, W / 2, H / 2);
			frame(c);
			mouse(c.getParent(), MouseEvent.DRAG, InputEvent.BUTTON3_MASK, W, H);
			frame(c);
			assertVec(0, 0, 10, c.getPosition(), 0);
			assertSame(target, c.getTarget());
		}
	}

	static Ray3D ray(Camera c, int x, int y) {
		Vec2Di at = new Vec2Di(x, y);
		return c instanceof AppCamera ? ((AppCamera) c).getRayFromScreenCoordinates(at) : ((WebCamera) c).getRayFromScreenCoordinates(at);
	}

	@Test
	public void projectionAndPicking() {
		for (Camera c : both("MAYA")) {
			c.setPerspective(PConstants.PI / 3, 4 / 3f, 1, 1000);
			move(c.getParent(), W / 2, H / 2);
			// With the pointer centred, the point 100 ahead of Position (0,0,10) along -z is
			// (0,0,-90).
			assertVec(0, 0, -90, c.getMouseProjection(100), 1e-3f);
			// The top left pixel looks through the top left corner of the far plane.
			Ray3D corner = ray(c, 0, 0);
			assertVec(0, 0, 10, corner, 0);
			// At far 1000 with a 60 degree field, the half height is 1000·tan(30°)≈577.35 and the
			// half width is 577.35·4/3≈769.8.
			assertSameDirection(new Vec3D(-769.8f, -577.35f, -1000), corner.getDirection());

			boolean app = c instanceof AppCamera;
			Vec2Di rightEdge = new Vec2Di(W, H / 2);
			Vec3D onScreen = app ? ((AppCamera) c).get3DPositionOnScreen(rightEdge) : ((WebCamera) c).get3DPositionOnScreen(rightEdge);
			assertVec(2.3094f, 0, 9, onScreen, 1e-3f);
			Vec3D bottom = app ? ((AppCamera) c).getFarLeftToRightDown() : ((WebCamera) c).getFarLeftToRightDown();
			// Its length is twice the far half width of 769.8.
			assertVec(-1539.6f, 0, 0, bottom, 0.1f);
		}
	}

	@Test
	public void pickingWithTargetOnPositionGivesNoNaN() {
		for (Camera c : both("MAYA")) {
			c.setPerspective(PConstants.PI / 3, 4 / 3f, 1, 1000);
			// A target on Position leaves a zero look, which the projection must survive without
			// NaN.
			c.setTarget(new Vec3D(c.getPosition()));
			Vec3D v = c.getMouseProjection(100);
			assertFalse(Float.isNaN(v.x + v.y + v.z));
			c.renderAll(); // with no GImages it draws nothing and needs no OpenGL
		}
	}
}
