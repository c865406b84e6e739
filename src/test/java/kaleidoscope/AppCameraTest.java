/*
 * Drives an AppCamera with made-up input from the Sketches helpers, running one update per frame
 * call and then checking position, look, rotation or target. Each test gets a fresh FPS camera
 * from the field initializers, and maya() replaces it with a MAYA one.
 */
package kaleidoscope;

import static kaleidoscope.Sketches.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;

import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

import toxi.geom.Vec3D;

public class AppCameraTest {

	/**
	 * Index 0 of both() is the AppCamera; the WebCamera built beside it goes unused.
	 */
	AppCamera cam = (AppCamera) both("FPS")[0];
	PApplet p = cam.getParent();

	@Test
	public void fpsMouseLooksAndKeysMove() {
		// The two moves leave the previous pointer at the centre and the current one 80 pixels to
		// the right.
		move(p, W / 2, H / 2);
		move(p, W / 2 + 80, H / 2);
		frame(cam);
		assertTrue("a move to the right turns right", cam.getRotation().y > 0);
		assertTrue(cam.getLook().x > 0);

		Vec3D start = new Vec3D(cam.getPosition());
		move(p, W / 2 + 80, H / 2);
		key(p, 'w', 0);
		frame(cam);
		assertSameDirection(cam.getLook(), cam.getPosition().sub(start));
		start = new Vec3D(cam.getPosition());
		arrow(p, PConstants.LEFT);
		frame(cam);
		assertSameDirection(new Vec3D(0, 1, 0).cross(cam.getLook()), cam.getPosition().sub(start));
	}

	@Test
	public void holdingSpaceStoresTheCameraAndReleaseRestoresIt() {
		Vec3D start = new Vec3D(cam.getPosition());
		key(p, ' ', 0);
		frame(cam);
		cam.moveForward(50);
		// idle() lets over half a second pass while space is held; the bound of 75 below expects
		// the next 'w' step to span one frame, not this gap.
		move(p, 10, 10);
		idle();
		frame(cam);
		assertEquals("no look while the cursor is free", 0, cam.getRotation().y, 0);
		p.keyPressed = false;
		frame(cam);
		assertVec(start.x, start.y, start.z, cam.getPosition(), 0);
		key(p, 'w', 0);
		frame(cam);
		assertTrue("the first step after the hold is one frame long", length(cam.getPosition().sub(start)) < 75);
	}

	@Test
	public void fpsPitchIsClampedWhenTheMouseMoves() {
		// Moving from the centre to the top edge must stop the pitch at exactly -1, so upward
		// motion gives a negative X rotation.
		cam.setMaxVerticalAngle(1);
		move(p, W / 2, H / 2);
		move(p, W / 2, 0);
		frame(cam);
		assertEquals(-1, cam.getRotation().x, 0);
	}

	AppCamera maya() {
		cam = (AppCamera) both("MAYA")[0];
		p = cam.getParent();
		return cam;
	}

	@Test
	public void mayaRightDragPansOnceTheCursorReadsCentre() {
		maya();
		Vec3D look = cam.getLook();
		mouse(p, MouseEvent.PRESS, InputEvent.BUTTON3_MASK, W / 2 + 50, H / 2);
		frame(cam);
		// This first drag, begun off the centre, must leave Position at (0,0,10); panning starts
		// only after a drag reads the centre.
		mouse(p, MouseEvent.DRAG, InputEvent.BUTTON3_MASK, W / 2 + 90, H / 2);
		frame(cam);
		assertVec(0, 0, 10, cam.getPosition(), 0);
		mouse(p, MouseEvent.DRAG, InputEvent.BUTTON3_MASK, W / 2, H / 2);
		frame(cam);
		mouse(p, MouseEvent.DRAG, InputEvent.BUTTON3_MASK, W / 2 + 80, H / 2);
		frame(cam);
		Vec3D pos = cam.getPosition();
		assertTrue("the scene follows the cursor", pos.x < 0);
		assertEquals(10, pos.z, 1e-4);
		assertVec(look.x, look.y, look.z, cam.getLook(), 1e-4f);
	}

	/** Left drag with exactly BUTTON1 orbits, with BUTTON1 and SHIFT zooms, and with anything else does nothing. */
	@Test
	public void mayaLeftDragModifiersAreComparedExactly() {
		maya();
		assertEquals(10, leftDrag(InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK).getPosition().z, 0);
		Vec3D pos = leftDrag(InputEvent.BUTTON1_MASK).getPosition();
		assertNotEquals(10, pos.z, 1e-3);
		assertEquals("an orbit keeps the distance to the centre", 10, length(pos), 1e-3);
		float before = length(cam.getPosition());
		assertTrue(length(leftDrag(InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK).getPosition()) > before);
	}

	AppCamera leftDrag(int modifiers) {
		mouse(p, MouseEvent.PRESS, modifiers, W / 2, H / 2);
		frame(cam);
		mouse(p, MouseEvent.DRAG, modifiers, W / 2 + 60, H / 2 + 60);
		frame(cam);
		mouse(p, MouseEvent.RELEASE, modifiers, W / 2 + 60, H / 2 + 60);
		frame(cam);
		return cam;
	}

	@Test
	public void mayaWheelDolliesAboutTheCentreOnce() {
		maya();
		cam.setCenterOfRotation(new Vec3D(0, 0, 4));
		wheel(p, 2);
		frame(cam);
		Vec3D pos = cam.getPosition(), target = cam.getTarget();
		assertEquals(0, cam.CursorControl.lastNotches);
		// Position starts 6 and Target 7 from the centre at z 4, so both must scale by one factor:
		// a Position z of 16 gives scale 2 and a Target z of 18.
		float scale = (pos.z - 4) / 6;
		assertTrue(scale > 1);
		assertEquals("Target scales about the centre by the same factor", 7 * scale, target.z - 4, 1e-3);
		frame(cam);
		assertVec(pos.x, pos.y, pos.z, cam.getPosition(), 0);
	}
}
