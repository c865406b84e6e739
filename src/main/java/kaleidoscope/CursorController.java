package kaleidoscope;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**Moves and reads the system pointer relative to the sketch window, and keeps the latest mouse wheel turn*/
public class CursorController {

	/**The turn of the latest mouse wheel event; AppCamera's MAYA update applies it once and clears it*/
	public int lastNotches;
	private PApplet parent;
	private Robot robot;

	public CursorController(PApplet parent) {
		this.parent = parent;
		// Processing hands every mouse event of the sketch to mouseEvent.
		parent.registerMethod("mouseEvent", this);
		try {
			robot = new Robot();
		} catch (AWTException e) {
			PApplet.println("CursorController cannot move the pointer: " + e.getMessage());
		}
	}

	/**Moves the pointer to the given fraction of the sketch window, while the window is showing*/
	public void setPosition(float fx, float fy) {
		if (robot != null && parent.isShowing()) {
			Point corner = parent.getLocationOnScreen();
			robot.mouseMove(corner.x + (int) (fx * parent.width), corner.y + (int) (fy * parent.height));
		}
	}

	public void setToCenter() {
		setPosition(0.5f, 0.5f);
	}

	/**The pointer over the sketch as fractions of its width and height*/
	public Vec2D getRelativePosition() {
		return new Vec2D((float) parent.mouseX / parent.width, (float) parent.mouseY / parent.height);
	}

	public void mouseEvent(MouseEvent e) {
		if (e.getAction() == MouseEvent.WHEEL) {
			lastNotches = e.getCount();
		}
	}
}
