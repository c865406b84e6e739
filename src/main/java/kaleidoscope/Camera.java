package kaleidoscope;

import processing.core.PApplet;

import toxi.geom.Vec3D;

/**
		 * Simple Camera interface. 
		 * During move update the Vectors that keep track of the camera.
		 * These functions allow a camera type to easily swap another camera at runtime
		 */
		public interface Camera {

			// where we are
			public final Vec3D Position = new Vec3D();
			// the center of what we are looking at
			public final Vec3D Target = new Vec3D();
			// this will keep track of where we are looking as the mouse moves
			// to controll the Target and Up vectors when we look around
			public final Vec3D Rotation = new Vec3D();
			// latitude pointing up
			public final Vec3D UpVector = new Vec3D();
			// our parent application
			public final PApplet parent = new PApplet();
			
			/*___________________________________________________________________________
			 * sets the Camera position 
			 */
			public void setPosition(Vec3D vLocation);
			/**
			 * The float form sets the same position as the Vec3D form, one component at a time.
			 */
			public void setPosition(float newX, float newY, float newZ);
			// returns the Camera position
			public Vec3D getPosition();
			/*___________________________________________________________________________
			 * TARGET the point in space where the camera is looking at
			 */
			public void setLook(Vec3D look);
			public void setLook(float look_x, float look_y, float look_z);
			public Vec3D getLook();
			/*___________________________________________________________________________
			 * turn the camera towards a point
			 */
			public void lookAtPoint(Vec3D vPos);
			public void lookAtPoint(float newX, float newY, float newZ);
			/*___________________________________________________________________________
			 * TARGET the point in space where the camera is looking at
			 */
			public void setTarget(Vec3D vLocation);
			public void setTarget(float newX, float newY, float newZ);
			/**
			 * GImage reads getTarget and getPosition on every render to turn its quad toward the
			 * view direction, so both must return the camera's current values.
			 */
			public Vec3D getTarget();
			/*___________________________________________________________________________
			 * ROTATION in DEGREES 
			 */
			public void setRotation(Vec3D vRot);
			/**
			 * The float form takes degrees, like the Vec3D form.
			 */
			public void setRotation(float newX, float newY, float newZ);
			public Vec3D getRotation();
			/*___________________________________________________________________________
			 * UP VECTOR which direction the top of the world is
			 */
			public void setUpVector(Vec3D vUpVector);
			public void setUpVector(float nX, float nY, float nZ);
			public Vec3D getUpVector();
			/*___________________________________________________________________________
			 * rotation, moving and zooming speed
			 */
			public void setRotateSpeed(float theSpeed);
			public void setMoveSpeed(float theSpeed);
			public void setTranslateSpeed(float theSpeed);
			public void setZoomSpeed(float theSpeed);
			public void setCenterOfRotation(Vec3D c);
			
			/*___________________________________________________________________________
			 * looking, moving and key mapping
			 */
			public void lookUp(float currentSpeed);
			/**
			 * currentSpeed is the amount applied for this single step.
			 */
			public void lookDown(float currentSpeed);
			public void lookLeft(float currentSpeed);
			public void lookRight(float currentSpeed);
			
			public void moveForward(float currentSpeed);
			public void moveLeft(float currentSpeed);
			public void moveRight(float currentSpeed);
			public void moveBackwards(float currentSpeed);
			public void moveUp(float currentSpeed);
			public void moveDown(float currentSpeed);	
			
			/**
			 * Each remap binds one character key to the matching movement.
			 */
			public void remapForward(char forwardKey);
			public void remapBackwards(char backwardKey);
			public void remapLeft(char leftKey);
			public void remapRight(char rightKey);
			public void remapEscape(char escapeKey);
			
			public void disableArrows();
			public void enableArrows();
			
			/*___________________________________________________________________________
			 * obtain the value of the parent applet
			 */
			public PApplet getParent();		
			
			/*___________________________________________________________________________
			 * fancy billboarding opengl images functions
			 */
			public void addGImage(GImage newImage);
			/**
			 * GImage casts getParent().g to PGraphicsOpenGL when it is built, so the parent applet
			 * must use the OpenGL renderer or that cast throws ClassCastException.
			 */
			public void renderAll();
			public void setMaxVerticalAngle(float inAngle);
			public void setCameraToFPS();
			public void setCameraToMAYA();
			public void swapCameraType();
			public void dvorak();
			/*___________________________________________________________________________
			 * projection and 2D drawing
			 */
			public void setPerspective(float fov, float aspect, float near, float far);
			public Vec3D getMouseProjection(float inZ);
			/**
			 * Call end2D after every begin2D, so that later 3D drawing is not left in the 2D
			 * state.
			 */
			public void begin2D();
			public void end2D();	
		
		}
