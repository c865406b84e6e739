import kaleidoscope.AppCamera;
import kaleidoscope.Camera;
import kaleidoscope.GImage;
import kaleidoscope.WebCamera;

import processing.core.PApplet;
import processing.core.PImage;

import toxi.geom.Vec3D;

/**
 * Example sketch: run it with the camera ("app" or "web") and the navigation type ("FPS" or
 * "MAYA"), for instance: KaleidoscopeExample web MAYA
 */
public class KaleidoscopeExample extends PApplet {

	Camera cam;

	public void setup() {
		size(800, 600, P3D);
		String kind = args != null && args.length > 0 ? args[0] : "app";
		String type = args != null && args.length > 1 ? args[1] : "FPS";
		Vec3D start = new Vec3D(0, -50, 500);
		if (kind.equals("web")) {
			// WebCamera takes a look direction; the eye looks along its opposite.
			cam = new WebCamera(this, type, start, new Vec3D(0, 0, 1), new Vec3D(0, 1, 0));
		} else {
			// AppCamera takes the target point; the eye sits there and looks toward the position.
			cam = new AppCamera(this, type, start, start.add(new Vec3D(0, 0, 1)), new Vec3D(0, 1, 0));
		}
		cam.setPerspective(PI / 3, width / (float) height, 1, 5000);

		// A round orange sprite, made in code.
		PImage sprite = createImage(64, 64, ARGB);
		sprite.loadPixels();
		for (int i = 0; i < sprite.pixels.length; i++) {
			float d = dist(i % 64, i / 64, 32, 32);
			sprite.pixels[i] = color(255, 160, 40, d < 30 ? 255 : 0);
		}
		sprite.updatePixels();
		for (int i = -1; i <= 1; i++) {
			cam.addGImage(new GImage(cam, sprite, new Vec3D(i * 150, -120, 0), 60));
		}
	}

	public void draw() {
		background(20, 30, 50);
		lights();
		for (int i = -2; i <= 2; i++) {
			pushMatrix();
			translate(i * 120, 0, (i % 2) * 100);
			fill(80 + i * 40, 180, 220);
			box(60);
			popMatrix();
		}
		cam.renderAll();

		Vec3D p = cam.getPosition();
		cam.begin2D();
		fill(255);
		text("position: " + nf(p.x, 1, 1) + ", " + nf(p.y, 1, 1) + ", " + nf(p.z, 1, 1), 10, 20);
		cam.end2D();
	}

	public static void main(String[] args) {
		PApplet.main("KaleidoscopeExample", args);
	}
}
