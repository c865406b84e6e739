/*
 * Renders GImages and the 2D overlay in a real P3D window and reads the drawn pixels back. Test
 * code goes through inDraw to run inside the sketch's draw, on a frame cleared to black, and the
 * static sketch, cameras and image are made once in startSketch.
 */
package kaleidoscope;

import static org.junit.Assert.*;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;

import toxi.geom.Vec3D;

/** GImage and the 2D overlay in a real P3D sketch, read back from its pixels. */
public class GImageTest {

	public static class GLSketch extends PApplet {
		final ConcurrentLinkedQueue<Runnable> actions = new ConcurrentLinkedQueue<Runnable>();

		public void setup() {
			size(200, 200, P3D);
		}

		public void draw() {
			background(0);
			// At most one queued action runs per frame.
			Runnable action = actions.poll();
			if (action != null) {
				action.run();
			}
		}
	}

	static GLSketch sketch;
	static Camera app, web;
	static PImage flat;
	static GImage left, right;

	/** Runs the action in the sketch's next draw, which starts from the view the cameras set. */
	static void inDraw(Runnable action) throws Throwable {
		// get blocks for up to 60 seconds. The cause of an ExecutionException is rethrown, so an
		// assertion that fails inside draw fails the test itself.
		FutureTask<Void> task = new FutureTask<Void>(action, null);
		sketch.actions.add(task);
		try {
			task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}

	@BeforeClass
	public static void startSketch() throws Throwable {
		Assume.assumeTrue("JOGL 2.1.5 has OpenGL natives for Linux x86_64 only, not for " + System.getProperty("os.arch"),
				System.getProperty("os.name").equals("Linux") && System.getProperty("os.arch").equals("amd64"));
		sketch = new GLSketch();
		PApplet.runSketch(new String[] { "GImageTest" }, sketch);
		inDraw(() -> {
			// Both cameras put the eye at (0,0,200), looking at the origin.
			app = new AppCamera(sketch, "MAYA", new Vec3D(), new Vec3D(0, 0, 200), new Vec3D(0, 1, 0));
			web = new WebCamera(sketch, "MAYA", new Vec3D(), new Vec3D(), new Vec3D(0, 1, 0));
			web.setTarget(new Vec3D(0, 0, 200));
			app.setPerspective(PApplet.PI / 3, 1, 1, 1000);
			flat = sketch.createImage(4, 4, PApplet.RGB);
			java.util.Arrays.fill(flat.pixels, sketch.color(200, 100, 50));
			flat.updatePixels();
		});
	}

	static void assertPixel(int r, int g, int b, int x, int y) {
		int c = sketch.get(x, y);
		assertArrayEquals("pixel " + x + "," + y, new float[] { r, g, b },
				new float[] { sketch.red(c), sketch.green(c), sketch.blue(c) }, 3);
	}

	@Test
	public void gImagesDrawTheirImageWhereTheyStandInTheirColour() throws Throwable {
		inDraw(() -> {
			left = new GImage(app, flat, new Vec3D(), 50, new Vec3D(1, 1, 1), 1);
			left.render();
			assertPixel(200, 100, 50, 100, 100);
			// At distance 200 with a 60 degree field, half the 200-pixel view spans
			// 200·tan(30°)≈115.5 units. A 50-wide image therefore covers about 43 pixels, and a
			// point 30 below the centre falls outside it.
			assertPixel(0, 0, 0, 100, 130);
		});
		inDraw(() -> {
			left.setPosition(-60, 0, 0);
			left.setColor(0.5f, 1, 0);
			left.renderImageAndRotate(1);
			assertPixel(0, 0, 0, 100, 100);
			// The tint (0.5,1,0) turns (200,100,50) into (100,100,0), and x -60 maps to 100 -
			// 60·100/115.5 ≈ 48.
			assertPixel(100, 100, 0, 48, 100);
		});
		inDraw(() -> {
			right = new GImage(app, flat, new Vec3D(60, 0, 0), 10);
			right.setDiameter(50);
			right.setAlpha(0.5f);
			app.addGImage(left);
			app.addGImage(right);
			app.renderAll();
			assertPixel(100, 100, 0, 48, 100);
			// Half alpha over black halves the image colour, and x 60 maps to about 152.
			assertPixel(100, 50, 25, 152, 100);
		});
	}

	@Test
	public void begin2DDrawsInScreenCoordinatesAndEnd2DRestoresTheView() throws Throwable {
		inDraw(() -> {
			for (Camera c : new Camera[] { app, web }) {
				c.begin2D();
				assertEquals(10, sketch.screenX(10, 20, 0), 0.5);
				assertEquals(20, sketch.screenY(10, 20, 0), 0.5);
				c.end2D();
				assertEquals(100, sketch.screenX(0, 0, 0), 0.5);
				// After end2D, 20 units down map to 20·100/115.5 ≈ 17.3 pixels below the centre.
				assertEquals(117.3, sketch.screenY(0, 20, 0), 0.5);
			}
		});
	}
}
