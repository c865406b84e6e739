/*
 * Drives a WebCamera with the Sketches helpers. In FPS mode updates come from frame, while the
 * MAYA drags and the wheel act as soon as their events are posted, with no frame in between.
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

public class WebCameraTest {

	/**
	 * Index 1 of both() is the WebCamera.
	 */
	WebCamera cam = (WebCamera) both("FPS")[1];
	PApplet p = cam.getParent();

	@Test
	public void fpsMouseLooksWithEasingAndKeysMove() {
		move(p, W / 2 + 80, H / 2);
		frame(cam);
		float first = cam.getRotation().y;
		assertTrue("a move to the right turns right", first > 0);
		// This frame has no new pointer move, yet the yaw must keep growing.
		frame(cam);
		assertTrue("the turn goes on easing after the mouse stops", cam.getRotation().y > first);
		assertTrue(cam.getLook().x > 0);

		Vec3D start = new Vec3D(cam.getPosition());
		arrow(p, PConstants.UP);
		frame(cam);
		assertSameDirection(cam.getLook(), cam.getPosition().sub(start));
		start = new Vec3D(cam.getPosition());
		key(p, 'd', 0);
		frame(cam);
		// 'd' is expected to strafe along look × up.
		assertSameDirection(cam.getLook().cross(new Vec3D(0, 1, 0)), cam.getPosition().sub(start));
	}

	@Test
	public void holdingSpaceFreesTheCursor() {
		key(p, ' ', 0);
		frame(cam);
		move(p, W, H);
		idle();
		frame(cam);
		assertEquals("no look while the cursor is free", 0, cam.getRotation().y, 0);
		p.keyPressed = false;
		frame(cam);
		Vec3D start = new Vec3D(cam.getPosition());
		arrow(p, PConstants.UP);
		frame(cam);
		// The jump to the corner and the idle gap, both made during the hold, must show up neither
		// as a turn nor as a long step.
		assertEquals("the free travel is not read as a turn", 0, cam.getRotation().y, 0);
		assertTrue("the first step after the hold is one frame long", length(cam.getPosition().sub(start)) < 200);
	}

	@Test
	public void mayaDragsMoveFromTheSecondEvent() {
		cam = (WebCamera) both("MAYA")[1];
		p = cam.getParent();
		Vec3D look = cam.getLook();
		mouse(p, MouseEvent.PRESS, InputEvent.BUTTON3_MASK, 100, 100);
		assertVec(0, 0, 10, cam.getPosition(), 0);
		sleepThenDrag(InputEvent.BUTTON3_MASK, 180, 100);
		assertTrue("the scene follows the cursor", cam.getPosition().x < 0);
		assertVec(look.x, look.y, look.z, cam.getLook(), 1e-4f);

		mouse(p, MouseEvent.RELEASE, InputEvent.BUTTON3_MASK, 180, 100);
		mouse(p, MouseEvent.PRESS, InputEvent.BUTTON1_MASK, 100, 100);
		float distance = length(cam.getPosition());
		sleepThenDrag(InputEvent.BUTTON1_MASK, 160, 140);
		assertEquals("an orbit keeps the distance to the centre", distance, length(cam.getPosition()), 1e-2);

		mouse(p, MouseEvent.RELEASE, InputEvent.BUTTON1_MASK, 160, 140);
		int zoom = InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK;
		mouse(p, MouseEvent.PRESS, zoom, 100, 100);
		sleepThenDrag(zoom, 100, 160);
		assertTrue("dragging down zooms out", length(cam.getPosition()) > distance);
	}

	/**
	 * The pause puts a few milliseconds between the press and the drag.
	 */
	void sleepThenDrag(int modifiers, int x, int y) {
		pause();
		mouse(p, MouseEvent.DRAG, modifiers, x, y);
	}

	/**
	 * Runs on the FPS camera from the field, so the wheel is checked outside MAYA too.
	 */
	@Test
	public void wheelZoomsAboutTheCentreInEitherMode() {
		cam.setCenterOfRotation(new Vec3D(0, 0, 4));
		idle();
		wheel(p, -1);
		Vec3D pos = cam.getPosition();
		// Position starts 6 and Target 7 from the centre at z 4; a Position z of 7 would give
		// scale 0.5 and a Target z of 7.5.
		float scale = (pos.z - 4) / 6;
		assertTrue("a notch after a pause closes in without reaching the centre", scale > 0 && scale < 1);
		assertEquals(7 * scale, cam.getTarget().z - 4, 1e-3);
	}
}
