package kaleidoscope;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.media.opengl.GL;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PMatrix3D;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

// sets up an additional mouse wheel listener
public class WebCamera implements Camera, PConstants, MathConstants, MouseWheelListener
{
	// PApplet Reference (used for Mouse Functions)
	public PApplet			parent;

	// Position and rotation Vectors
	public Vec3D			Position, Rotation, RotationEasing, Target, UpVector;
	private char			keyMap[];
	private float			MoveSpeed;						// The movement speed
	private Vec3D			TargetNormal;

	// Viewport and projection Matrix Variables (Internal use)
	private float			FOV, Aspect, Near, Far;

	// The type of camera (1 = FPS, 2 = MAYA)
	private int				type;

	// Variables for detection of mouse input
	private boolean			ALLOWCURSOR, ARROWS;
	ArrayList<GImage>		gImages					= new ArrayList<GImage>();

	// Drag-and drop camera variables
	// (Internal Use only)
	private boolean			Rotating, Translating, Zooming;
	private float			TranslateSpeed, RotateSpeed, ZoomSpeed;
	private Vec3D			CenterOfRotation;
	private int				ZoomType;
	private float			RotateSpeedScale;
	private int				lastNotches;
	private int				LastAnimationTime;
	/**
	 * The cursor anchor is shared by FPS look and every MAYA drag.
	 */
	private int				lastXPos, lastYPos;

	// maximum vertical look angle in degrees
	private float			MAX_VERTICAL_ANGLE;

	private boolean			mouseMoved;										// is the mouse moved?

	/**
	 * This contructor takes only the applet and uses defaults
	 * for the other arguments
	 * 
	 * @param p
	 *            The reference to the applet, usually "this"
	 */
	public WebCamera( PApplet p ) {
		// Defaults: FPS mode at (1000,0,1000) looking along (-1,0,-1), Y up, rotate speed 4,
		// translate speed 20, zoom speed 2.
		this( p, "FPS", new Vec3D( 1000, 0, 1000 ), new Vec3D( -1, 0, -1 ), new Vec3D( 0, 1, 0 ), 4, 20, 2 );
	}

	/**
	 * This contructor takes one arguments (myCamera = myCameraOBJ("FPS")) and
	 * uses defaults for others
	 * 
	 * @param p
	 *            The reference to the applet, usually "this"
	 * @param typeString
	 *            A String containing the type of camera (either FPS, or MAYA)
	 */
	public WebCamera( PApplet p, String typeString ) {
		this( p, typeString, new Vec3D( 1000, 0, 1000 ), new Vec3D( -1, 0, -1 ), new Vec3D( 0, 1, 0 ), 4, 20, 2 );
	}

	/**
	 * This contructor takes five arguments and uses defaults for others
	 * 
	 * @param p
	 *            The reference to the applet, usually "this"
	 * @param typeString
	 *            A String containing the type of camera (either FPS, or MAYA)
	 * @param startPos
	 *            The starting position of the camera in 3D space
	 * @param startTarget
	 *            The starting center of rotation of the camera (not a target in
	 *            FPS)
	 * @param startUp
	 *            Which direction is up? usually 0,1,0
	 */
	public WebCamera( PApplet p, String typeString, Vec3D startPos, Vec3D startTarget, Vec3D startUp ) {
		this( p, typeString, startPos, startTarget, startUp, 4, 20, 2 );
	}

	/**
	 * This contructor takes all arguments
	 * 
	 * @param p
	 *            The reference to the applet, usually "this"
	 * @param typeString
	 *            A String containing the type of camera (either FPS, or MAYA)
	 * @param startPos
	 *            The starting position of the camera in 3D space
	 * @param startTarget
	 *            The starting center of rotation of the camera (not a target in
	 *            FPS)
	 * @param startUp
	 *            Which direction is up? usually 0,1,0
	 * @param rotateSpeed
	 *            An absoulte float value for rotation speed of the camera
	 * @param translateSpeed
	 *            An absolute float value for translational speed for the camera
	 * @param zoomSpeed
	 *            An absolute float value for zooming speed of the camera
	 */
	public WebCamera( PApplet p, String typeString, Vec3D startPos, Vec3D startTarget, Vec3D startUp, float rotateSpeed, float translateSpeed, float zoomSpeed ) {

		parent = p;
		// Registering lets the applet call mouseEvent and draw itself; mouseEvent hands wheel
		// events on to mouseWheelMoved.
		parent.registerMethod( "mouseEvent", this );
		parent.registerDraw( this );

		// Set the camera type passed to the class
		if ( typeString.equals( "FPS" ) || typeString.equals( "fps" ) ) {
			type = 1;
		} else if ( typeString.equals( "MAYA" ) || typeString.equals( "maya" ) ) {
			type = 2;
		}

		// if using fps, make the cursor invisible
		if ( type == 1 ) {
			p.noCursor();
		}

		CenterOfRotation = new Vec3D( 0, 0, 0 );

		// Set up camera position and direction
		Position = startPos;
		if ( type == 2 ) {
			// MAYA ignores startTarget. Target starts one unit from Position on the side away from
			// CenterOfRotation, the origin, so the eye looks toward the origin.
			Target = Position.add( Position.sub( CenterOfRotation ).normalize() );
		} else if ( type == 1 ) {
			Target = Position.add( startTarget.normalize() );
		} else {
			Target = new Vec3D();
		}

		UpVector = startUp;

		// Set camera speeds and calculate different kinds of zoom possibleities
		Rotation = new Vec3D();
		RotationEasing = new Vec3D();
		TargetNormal = new Vec3D();

		MoveSpeed = 2.0f;
		RotateSpeed = rotateSpeed;
		ZoomSpeed = zoomSpeed;
		TranslateSpeed = translateSpeed;
		RotateSpeedScale = RotateSpeed * 10.0f;

		ZoomType = 1;

		// Set friction and timekeeping structures
		ALLOWCURSOR = true;
		lastNotches = 0;
		LastAnimationTime = 0;
		lastXPos = 0;
		lastYPos = 0;

		// Set maximum vertical constants (prevents looking back on yourself)
		MAX_VERTICAL_ANGLE = 89.0f;

		// Set ALL key mapping to keyboard key as char
		// (0 = forward, 1 = back, 2 = left, 3 = right, 4 = escape)
		keyMap = new char[ 5 ];
		keyMap[ 0 ] = 'w';
		keyMap[ 1 ] = 's';
		keyMap[ 2 ] = 'a';
		keyMap[ 3 ] = 'd';
		keyMap[ 4 ] = ' ';

		// set the mouve moved variable to false
		mouseMoved = false;

		// by default, arrows are enabled
		ARROWS = true;

		// hide the cursor
		p.noCursor();
	}

	// custom set methods
	public void setPosition( Vec3D pos ) {
		Position = pos;
	}

	public void setPosition( float newX, float newY, float newZ ) {
		Position = new Vec3D( newX, newY, newZ );
	}

	// custom get methods

	public Vec3D getPosition() {
		return Position;
	}

	// these set the look ;)
	public void setLook( Vec3D newLook ) {
		// In FPS mode the look becomes angles and Target is rebuilt on the next draw. In MAYA mode
		// Target, the eye, goes one unit behind Position, and with type 0 nothing changes.
		if ( type == 2 )
			Target = Position.sub( newLook.getNormalized() );
		else if ( type == 1 ) {
			setRotation( findRotationFromVector( newLook ) );
		}
	}

	public void setLook( float newX, float newY, float newZ ) {
		setLook( new Vec3D( newX, newY, newZ ) );
	}

	public void lookAtPoint( Vec3D lookPoint ) {
		setLook( lookPoint.sub(getPosition()) );
	}
	
	public void lookAtPoint( float newX, float newY, float newZ ) {
		lookAtPoint(new Vec3D(newX,newY,newZ));
	}

	// and this gets the look
	public Vec3D getLook() {
		return Position.sub( Target );
	}

	// custom set methods
	public void setTarget( Vec3D tar ) {
		Target = tar;
	}

	public void setTarget( float newX, float newY, float newZ ) {
		Target = new Vec3D( newX, newY, newZ );
	}

	// custom get methods
	public Vec3D getTarget() {
		return Target;
	}

	// custom set methods
	public void setRotation( Vec3D newRotation ) {
		Rotation = new Vec3D( newRotation );
	}

	public void setRotation( float newX, float newY, float newZ ) {
		Rotation = new Vec3D( newX, newY, newZ );
	}

	// custom get methods
	public Vec3D getRotation() {
		return new Vec3D( Rotation );
	}

	// custom set methods
	public void setUpVector( Vec3D up ) {
		UpVector = up;
	}

	public void setUpVector( float newX, float newY, float newZ ) {
		UpVector = new Vec3D( newX, newY, newZ );
	}

	// custom get methods
	public Vec3D getUpVector() {
		return UpVector;
	}

	// custom set methods
	public void setRotateSpeed( float newRotateSpeed ) {
		RotateSpeed = newRotateSpeed;
	}

	public void setMoveSpeed( float newMoveSpeed ) {
		MoveSpeed = newMoveSpeed;
	}

	public void setTranslateSpeed( float newTranslateSpeed ) {
		TranslateSpeed = newTranslateSpeed;
	}

	public void setZoomSpeed( float newZoomSpeed ) {
		ZoomSpeed = newZoomSpeed;
	}

	// and one for the center of rotation in MAYA mode
	public void setCenterOfRotation( Vec3D newCenterOfRotation ) {
		CenterOfRotation = new Vec3D( newCenterOfRotation );
	}

	// Various For Remapping controls
	public void remapForward( char newForward ) {
		keyMap[ 0 ] = newForward;
	}

	public void remapBackwards( char newBack ) {
		keyMap[ 1 ] = newBack;
	}

	public void remapLeft( char newLeft ) {
		keyMap[ 2 ] = newLeft;
	}

	public void remapRight( char newRight ) {
		keyMap[ 3 ] = newRight;
	}

	public void remapEscape( char newEscape ) {
		keyMap[ 4 ] = newEscape;
	}

	// control arrow support (disables arrows to be without arrow controls)
	public void enableArrows() {
		ARROWS = true;
	}

	public void disableArrows() {
		ARROWS = false;
	}

	/* changes the maximum viewing angle */
	public void setMaxVerticalAngle( float newAngle ) {
		MAX_VERTICAL_ANGLE = newAngle;
	}

	// Set the camera type to FPS mode
	public void setCameraToFPS() {
		type = 1;
		// set() changes the current UpVector object in place and removes any roll left by MAYA
		// rotation.
		UpVector.set( 0.0f, 1.0f, 0.0f );
	}

	// Set the camera type to MAYA mode
	public void setCameraToMAYA() {
		type = 2;
	}

	// swap the cameras type from FPS to MAYA and visa versa
	public void swapCameraType() {
		if ( type == 1 ) {
			type = 2;
		} else if ( type == 2 ) {
			type = 1;
			UpVector.set( 0.0f, 1.0f, 0.0f );
		}
	}

	// Automatically sets the Navigational controls to the dvorak layout
	public void dvorak() {
		keyMap[ 0 ] = ',';
		keyMap[ 1 ] = 'o';
		keyMap[ 2 ] = 'a';
		keyMap[ 3 ] = 'e';
	}

	// Methods that may be internal used here but are still public
	// Returns the applet assigned to this camera
	public PApplet getParent() {
		return parent;
	}

	// enable 2D drawing mode
	public void begin2D() {
		parent.camera();
	}

	// disable 2D drawing mode (effectively popMatrix for 3D)
	public void end2D() {

		// Puts back the same eye-at-Target, looking-at-Position view that draw() sets each frame.
		parent.camera( Target.x, Target.y, Target.z, 	Position.x, Position.y, Position.z, UpVector.x, UpVector.y,UpVector.z );
	}

	// set the new perspective
	public void setPerspective( float fov, float aspect, float near, float far ) {
		FOV = fov;
		Aspect = aspect;
		Near = near;
		Far = far;
		parent.perspective( fov, aspect, near, far );
	}

	// look up by lookAmount
	public void lookUp( float lookAmount ) {
		Rotation.subSelf( lookAmount, 0, 0 );
	}

	// look down by lookAmount
	public void lookDown( float lookAmount ) {
		Rotation.addSelf( lookAmount, 0, 0 );
	}

	// look left by lookAmount
	public void lookLeft( float lookAmount ) {
		Rotation.subSelf( 0, lookAmount, 0 );
	}

	// look right by lookAmount
	public void lookRight( float lookAmount ) {
		Rotation.addSelf( 0, lookAmount, 0 );
	}

	// Move up by moveAmount (updates target and position)
	public void moveUp( float moveAmount ) {

		// The double cross product gives the direction perpendicular to the view axis, in the
		// plane of UpVector.
		Vec3D relativeUp = Position.sub(Target).cross( UpVector ).cross( Target.sub( Position ) );
		relativeUp.normalize();
		relativeUp.scaleSelf( moveAmount );
		Position.addSelf( relativeUp );
		Target.addSelf( relativeUp );
	}

	// Move down by moveAmount (updates target and position)
	public void moveDown( float moveAmount ) {
		moveUp( -moveAmount );
	}

	// Move left by moveAmount (updates target and position)
	public void moveLeft( float moveAmount ) {
		// The view axis crossed with UpVector. It is zero when the two are parallel.
		Vec3D relativeLeft = Target.sub( Position ).cross( UpVector );
		relativeLeft.normalize();
		relativeLeft.scaleSelf( moveAmount );
		Position.addSelf( relativeLeft );
		Target.addSelf( relativeLeft );
	}

	// Move right by moveAmount (Updates target and position)
	public void moveRight( float moveAmount ) {
		moveLeft( -moveAmount );
	}

	// Move forward by moveAmount (Updates target and position)
	public void moveForward( float moveAmount ) {
		Vec3D relativeForward = Position.sub( Target );
		relativeForward.normalize();
		relativeForward.scaleSelf( moveAmount );
		Position.addSelf( relativeForward );
		Target.addSelf( relativeForward );
	}

	// Move backward by moveAmount (Updates target and position)
	public void moveBackwards( float moveAmount ) {
		moveForward( -moveAmount );
	}

	// adds an image to be drawn by renderAll
	public void addGImage( GImage inImage ) {
		gImages.add( inImage );
	}

	// render all images held in the images arraylist
	// This should be called after all 3D geometry has been rendered
	public void renderAll() {
		// One beginPGL/endPGL pair and one texture enable, taken from the first image, cover all
		// images, so every image draws inside the first one's GL context. An empty list does
		// nothing.
		if ( gImages.size() > 0 ) {
			GImage first = gImages.get( 0 );
			first.pgl.beginPGL();
			first.gl.glEnable( GL.GL_TEXTURE_2D );
			first.renderSmall();
			for ( int i = 1; i < gImages.size(); i++ ) {
				gImages.get( i ).renderSmall();
			}
			first.gl.glDisable( GL.GL_TEXTURE_2D );
			first.pgl.endPGL();
		}
	}

	// combined with the mouseEvent and draw methods this method
	// allows for the dynamic ability to toggle FPS mode
	// with the space bar (can be remapped).
	private void checkEscape() {

		// Holding the escape key frees the cursor and pauses FPS look. On any frame without it,
		// the cursor is hidden again and the anchor is reset to the current mouse position, so the
		// cursor's free travel is not read as a turn.
		if ( parent.keyPressed && parent.key == keyMap[ 4 ] ) { // If
																// escape is
																// pressed...
			if ( !ALLOWCURSOR ) { // If the cursor isn't allowed to escape...
				ALLOWCURSOR = true; // Give cursor permission to be shown...
				parent.cursor(); // Show cursor...
			}
		} else if ( ALLOWCURSOR ) { // But if the cursor is allowed.
			ALLOWCURSOR = false; // Stop allowing cursor.
			parent.noCursor(); // Hide cursor.
			lastXPos = parent.mouseX; // Reset last x mouse position
			lastYPos = parent.mouseY; // Reset last y mouse position
			LastAnimationTime = parent.millis(); // Restart the timer, so the hold is not one long step
		}
	}

	public void mouseEvent( processing.event.MouseEvent pe ) { // Recieves constant mouseMovements
		MouseEvent e = (MouseEvent) pe.getNative();
		// With OpenGL the wheel reaches the GL canvas, not the applet, so it arrives here.
		if ( e instanceof MouseWheelEvent ) {
			mouseWheelMoved( (MouseWheelEvent) e );
		} else if ( type == 2 ) {
			doMovementMAYA( e ); 				// Calculates into camera movements and positions
		}
	}

	public void draw() {
		if ( type == 1 ) {
			// ALLOWCURSOR starts true, so the first frame only runs checkEscape, which hides the
			// cursor. FPS look begins on the next frame.
			if ( !ALLOWCURSOR ) { 				// If the cursor is controlling the camera...
				doMovementFPS(); 					// Calculates the camera movement
			}
			checkEscape(); 							// Executed normally - if the escape key is pressed, disables FPS.
		}
		// Processing's camera() takes the eye first, so the eye sits at Target and looks toward
		// Position. That is why forward motion in this class follows Position minus Target.
		parent.camera( Target.x, Target.y, Target.z, 				Position.x, Position.y, Position.z, UpVector.x, UpVector.y, UpVector.z );
	}

	// this method is called when the mouse wheel is moved
	public void mouseWheelMoved( MouseWheelEvent evt ) {
		lastNotches = evt.getWheelRotation(); 	// Store how far the wheel was turned

		PMatrix3D cameraDetails = getCameraDetails(); 		// Just for the Axis vectors

		// LastAnimationTime is shared with the FPS and MAYA handlers, so the time since any of
		// them last ran is taken, but never more than one frame: a notch after a pause steps as
		// far as one in a steady spin.
		float now = parent.millis();
		float timeDiff = Math.min( now - LastAnimationTime, 1000f / parent.frameRate );
		LastAnimationTime = (int) now;

		if ( lastNotches != 0 ) { 								// Make sure it was ACTUALLY spun...
			// MID-LEVEL ZOOM:
			if ( ZoomType == 2 ) { 								// Move camera in and out along the view axis
				Vec3D zoomVector = new Vec3D(cameraDetails.m20,cameraDetails.m21,					cameraDetails.m22 );
				Vec3D zoomVectorCalc = zoomVector.scale(-1.0f *timeDiff * ZoomSpeed *lastNotches );
				Position.addSelf( zoomVectorCalc );
				Target.addSelf( zoomVectorCalc );
			}
			// HIGH-LEVEL ZOOM:
			else if ( ZoomType == 1 ) { 							// Zoom to center of rotation...
				Vec3D PositionDifference = Position.sub(CenterOfRotation);
				Vec3D TargetDifference = Target.sub(CenterOfRotation);
				// Example: ZoomSpeed 2, one notch and 16 ms since the last event give 1.032, which
				// moves Position and Target 3.2% farther from CenterOfRotation.
				float scaleAmount = 1.0f+
		         ZoomSpeed *timeDiff *lastNotches *0.001f;
				PositionDifference.scaleSelf( scaleAmount );
				TargetDifference.scaleSelf( scaleAmount );
				Position = CenterOfRotation.add( PositionDifference );
				Target = CenterOfRotation.add( TargetDifference );
			}
			lastNotches = 0; 									// Reset lastNotches - ready for the next calculations
		}
	}

	private void doMovementFPS() { // will make these model view movements
		int now = parent.millis();
		int timeDiff = now-LastAnimationTime;
		LastAnimationTime = now;

		// Invert both rotation axis' to turn before movement
		Rotation.x *= -1.0f;
		Rotation.y *= -1.0f;

		Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);

		// From here until Target.addSelf( Position ), Target is a unit direction rather than a
		// point, and the key movement scales it as one.
		Target.set( 0f, 0f, 1f );
		// init rotational easing using speed
		if ( (cursorPos.x != (lastXPos)) ||(cursorPos.y != (lastYPos)) ) {
			// On the first detected move the anchor is taken as the window center, so the first
			// delta is measured from there and not from 0,0.
			if ( !mouseMoved ) { // if it is the first time autocorrect

				lastXPos = parent.width/ 2;
				lastYPos = parent.height/ 2;
				mouseMoved = true; // change mouseMoved to true

			}
			
			// Get new Easing Vector
			RotationEasing.y +=
						(lastXPos - cursorPos.x) /
						parent.width *RotateSpeed *10.0f
						*timeDiff; 
			RotationEasing.x +=
						(lastYPos - cursorPos.y) /
						parent.height *RotateSpeed *10.0f
						*timeDiff; 
			
		}

		// Add rotation to rotationEasing (our simple delta)
		if ( !Equals( RotationEasing.x, 0f ) ) {
			// Each frame applies a tenth of the easing and keeps 62.5% of it. An easing of 64
			// turns 6.4, then 4, then 2.5 degrees and so on, about 17 degrees in total, and stops
			// once it is within 0.0001 of zero.
			Rotation.x += RotationEasing.x / 10f;
			RotationEasing.x *= .625f;
		}
		if ( !Equals( RotationEasing.y, 0f ) ) {
			Rotation.y += RotationEasing.y / 10f;
			RotationEasing.y *= .625f;
		}

		// Clamp the vertical rotation
		if ( Rotation.x > MAX_VERTICAL_ANGLE ) {
			Rotation.x = MAX_VERTICAL_ANGLE;
		}
		if ( Rotation.x < -MAX_VERTICAL_ANGLE ) {
			Rotation.x = -MAX_VERTICAL_ANGLE;
		}

		Matrix4 mat = new Matrix4( );
		mat.setRotationDegrees(new Vec3D(-Rotation.x,Rotation.y,0) );
		Target = mat.transformVect( Target ); 
		Target.normalize();

		// FORWARD AND BACKWARD MOVEMENT
		if ( parent.keyPressed ) 							// If a key is pressed...
		{
			// Processing holds only the most recent key, so one key moves the camera per frame and
			// two keys never combine.
			if ( ARROWS && parent.key == parent.CODED ) {
				if ( parent.keyCode == PApplet.UP )
					Position.subSelf( Target.scale(timeDiff *MoveSpeed) );
				if ( parent.keyCode == PApplet.DOWN )
					Position.addSelf( Target.scale(timeDiff *MoveSpeed) );
			} else {
				if ( parent.key == keyMap[ 0 ] )
			      {
					Position.subSelf( Target.scale(timeDiff*MoveSpeed) ); // Positions the camera to correspond with navagation commands.
			       }
				if ( parent.key == keyMap[ 1 ] )
					Position.addSelf( Target.scale(timeDiff*MoveSpeed) );
			}
		}

		Vec3D strafevect = new Vec3D(Target.x,Target.y,Target.z);
		strafevect.crossSelf( UpVector ); 					// This finds "left" relative to the camera
		strafevect.normalize(); 							// normalize the "left" vector

		if ( parent.keyPressed ) {
			if ( ARROWS && parent.key == parent.CODED ){
				if ( parent.keyCode == PApplet.LEFT )
					Position.addSelf( strafevect.scale(timeDiff *MoveSpeed) );
				if ( parent.keyCode == PApplet.RIGHT )
					Position.subSelf( strafevect.scale(timeDiff *MoveSpeed) );
			} else {
				if ( parent.key == keyMap[ 2 ] ) {
					Position.addSelf( strafevect.scale(timeDiff *MoveSpeed) );
				}
				if ( parent.key == keyMap[ 3 ] ) {
					Position.subSelf( strafevect.scale(timeDiff *MoveSpeed) );
				}
			}
		}
			// Turns the direction back into a point one unit from Position.
			Target.addSelf( Position ); 		// Compute our target and return.
		

		Rotation.x *= -1.0f; 							// Invert both rotation axis' now that all movement is complete.
		Rotation.y *= -1.0f;


		TargetNormal = Position.sub(Target);
		TargetNormal.normalize();

		// Revert for next pass
		lastXPos = parent.mouseX;
		lastYPos = parent.mouseY;
	}

	private void doMovementMAYA( MouseEvent e ) {
		parent.noCursor();
		PMatrix3D cameraDetails = getCameraDetails();
		float now = parent.millis();
		float timeDiff = now-LastAnimationTime;
		LastAnimationTime = (int) now;

		if ( parent.mousePressed ) {
			parent.noCursor();

			if ( parent.mouseButton == PApplet.RIGHT ) {
				// The first event of a drag only records the anchor, and movement starts with the
				// next event. Rotate and zoom do the same.
				if ( !Translating ) {
					lastXPos = parent.mouseX;
					lastYPos = parent.mouseY;
					Translating = true;
				} else {
					Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);
					if ( (cursorPos.x != lastXPos) ||
						(cursorPos.y != lastYPos) )
					{
						// Example: 40 px of an 800 px width at 20 ms gives an offset of 1, so
						// TranslateSpeed 20 moves Position and Target 20 units along the side
						// axis.
						float offsetX = (cursorPos.x - lastXPos) /
						parent.width*timeDiff;
						
						float offsetY = (cursorPos.y - lastYPos) /
						parent.height*timeDiff;
						Vec3D translateHorizontle = 
							new Vec3D(cameraDetails.m00,cameraDetails.m01,cameraDetails.m02).scale(-1.0f *TranslateSpeed *offsetX );
	
						Vec3D translateVertical = new Vec3D(
										cameraDetails.m10,cameraDetails.m11,cameraDetails.m12).scale(TranslateSpeed *offsetY );
	
						Vec3D translateAmount = new Vec3D( translateHorizontle.add(translateVertical ) );
	
						Position.addSelf( translateAmount );
						Target.addSelf( translateAmount );
	
						lastXPos = parent.mouseX;
						lastYPos = parent.mouseY;
					}
				}
			} else if ( parent.mouseButton == PApplet.LEFT ) {
				
				// Modifiers are compared exactly, so a left drag with any further modifier neither
				// rotates nor zooms.
				if ( e.getModifiers() == InputEvent.BUTTON1_MASK ) { // Rotate (left button only)

					if ( !Rotating ) {
						lastXPos = parent.mouseX;
						lastYPos = parent.mouseY;
						Rotating = true;
					} else {

						Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);
						if ( (cursorPos.x != lastXPos) ||
	        				(cursorPos.y != lastYPos) ) {

							// The offsets are angles in radians for rotateAroundAxis. Example: 40
							// px of an 800 px width with 20 ms since the last event gives 0.05 *
							// 20 = 1 radian, about 57 degrees.
							float offsetX = (cursorPos.x - lastXPos) /
									parent.width*-timeDiff;

							float offsetY = (cursorPos.y - lastYPos) /
									parent.height*timeDiff;

							Vec3D elevateVec = new Vec3D(cameraDetails.m00,cameraDetails.m01,cameraDetails.m02 );
							Vec3D strafeVec = new Vec3D(cameraDetails.m10,cameraDetails.m11,cameraDetails.m12 );



							// Rotation happens about CenterOfRotation: shift to it, turn Position,
							// Target and UpVector by the same two angles, then shift back. Both
							// axes come from the matrix before the move, so all three stay
							// consistent. Turning UpVector lets MAYA mode roll, and setCameraToFPS
							// undoes that roll.
							Position.subSelf( CenterOfRotation );
							Target.subSelf( CenterOfRotation );

							Position = Position.rotateAroundAxis( elevateVec,1.0f *offsetY );

							Position = Position.rotateAroundAxis( strafeVec,-1.0f *offsetX );

							Target = Target.rotateAroundAxis( elevateVec,1.0f *offsetY );

							Target = Target.rotateAroundAxis( strafeVec,-1.0f *offsetX );

							UpVector = UpVector.rotateAroundAxis( elevateVec,1.0f *offsetY );

							UpVector = UpVector.rotateAroundAxis( strafeVec,-1.0f *offsetX );

							Position.addSelf( CenterOfRotation );
							Target.addSelf( CenterOfRotation );


							lastXPos = parent.mouseX;
							lastYPos = parent.mouseY;
						}
					}
				}else if ( e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK) ) { // Zoom Image (left button with shift)
					Vec2D cursorPos = new Vec2D(parent.mouseX,parent.mouseY);
					// Only Y drives the zoom. A sideways move still passes the check below, but
					// with zero offsetY the factor is 1.
					if ( !Zooming ) {
						lastYPos = parent.mouseY;
						Zooming = true;
					} else if ( cursorPos.x != lastXPos ||
								cursorPos.y != lastYPos ) {

						float offsetY = (cursorPos.y - lastYPos) /
							parent.height*timeDiff;
						if ( ZoomType == 2 ) {
							Vec3D zoomVector = new Vec3D(cameraDetails.m20,cameraDetails.m21, cameraDetails.m22);
							Vec3D zoomAmount =zoomVector.scale(-1.0f *timeDiff *ZoomSpeed *offsetY);
							Position.addSelf( zoomAmount );
							Target.addSelf( zoomAmount );
						} else if ( ZoomType == 1 ) {
							Vec3D PositionDifference = Position.sub(CenterOfRotation);
							Vec3D TargetDifference = Target.sub(CenterOfRotation);
							// Example: ZoomSpeed 2, 60 px of a 600 px height at 10 ms give offsetY
							// 1 and a factor of 1.16. Dragging down moves away from
							// CenterOfRotation.
							float scaleAmount = 1.0f +ZoomSpeed *
								timeDiff *offsetY *0.008f;

							PositionDifference.scaleSelf( scaleAmount );
							TargetDifference.scaleSelf( scaleAmount );
							Position = CenterOfRotation.add(PositionDifference );
							Target = CenterOfRotation.add( TargetDifference );
						}
						lastYPos = parent.mouseY;
					}
				}
			}

		}

		// Any release clears the drag flags, so the next drag re-anchors instead of jumping from
		// the old cursor position.
		if ( !parent.mousePressed ) {
			Translating = false;
			Rotating = false;
			Zooming = false;
			parent.cursor();
		}
	}

	/**
	 * Gets the projection of the mouse position in front of the camera
	 * 
	 * @param drawingArm_
	 *            the depth of projection (negative reovolves the ray out of FOV)
	 * @return A Vec3D position containing the location that the mouse is at in
	 *         3D space
	 */
	public Vec3D getMouseProjection( float drawingArm_ ) {
		Ray3D arm = getRayFromScreenCoordinates( new Vec2Di(parent.mouseX,parent.mouseY) );
		// Ray3D is itself a Vec3D holding the origin, so this is the camera position plus
		// drawingArm_ times the ray direction.
		return arm.getDirection().scale(drawingArm_).add(arm);
	}

	/**
	 * Gets a ray from the camera to the screen coordinate
	 * 
	 * @param cursorPosition
	 *            A Vec2Di containing the screen coordinate
	 * @return A Ray3D from the camera position towards the point on the far plane
		corresponding to the screen coordinate
	 */
	public Ray3D getRayFromScreenCoordinates( Vec2Di cursorPosition ) {
		// FOV is in radians, and setPerspective must have been called first. Until then FOV, Near
		// and Far are 0, every plane collapses onto Position and the ray has zero direction.
		// Example: FOV π/3 and Far 1000 give Hfar of about 1155, and with Aspect 4/3 a Wfar of
		// about 1540.
		float Hfar = 2 *PApplet.tan(FOV / 2) *Far; 			// Calculate the size of the far plane using FOV and aspect
		float Wfar = Hfar *Aspect; 							// W = Height * Aspect
		PMatrix3D camDetails = getCameraDetails(); 			// Calculate the direction Vectors using the camera Matrix

		Vec3D tarVec = new Vec3D(camDetails.m20,camDetails.m21,camDetails.m22 );

		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12 );

		Vec3D strafeVec = new Vec3D(camDetails.m00,camDetails.m01,camDetails.m02 );

		Vec3D farCenter = Position.add( tarVec.scale(Far) );

		Vec3D farLeftUp = farCenter.add(elVec .scale(Hfar / 2f) )
										.sub(strafeVec.scale(Wfar / 2f) );

		Vec3D farRightUp =	farCenter.add(elVec.scale(Hfar / 2f) )
										.add(strafeVec.scale(Wfar / 2f)	);
		Vec3D farLeftDown =	farCenter.sub(elVec.scale(Hfar / 2f) )
										.sub(strafeVec.scale(Wfar / 2f)	);

		Vec3D lefttoright = farRightUp.sub( farLeftUp );
		Vec3D uptodown = farLeftDown.sub( farLeftUp );

		// dx and dy run from 0 to 1 across the window, so the top-left pixel maps to farLeftUp and
		// the bottom-right pixel to the opposite corner.
		float dx = (float) cursorPosition.x / parent.width;
		float dy = (float) cursorPosition.y / parent.height;

		Vec3D direction = farLeftUp.add(lefttoright.scale(dx) )
										.add(uptodown.scale(dy) );

		return new Ray3D( Position,direction.sub( Position) );
	}
	
	/**
	 * Gets the vector between the lower corners of the far plane
	 * 
	 * @return A Vec3D from the lower right corner of the far plane to its
		lower left corner
	 */
	public Vec3D getFarLeftToRightDown() {
		float Hfar = 2 *PApplet.tan(FOV / 2) *Far; 			// Calculate the size of the far plane using FOV and aspect
		float Wfar = Hfar *Aspect; 							// W = Height * Aspect
		PMatrix3D camDetails = getCameraDetails(); 			// Calculate the direction Vectors using the camera Matrix

		Vec3D tarVec = new Vec3D(camDetails.m20,camDetails.m21,camDetails.m22 );
		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12 );
		Vec3D strafeVec = new Vec3D(camDetails.m00,camDetails.m01,camDetails.m02 );
		Vec3D farCenter = Position.add( tarVec.scale(Far) );

		Vec3D farLeftDown =	farCenter.sub(elVec.scale(Hfar / 2f) )
										.sub(strafeVec.scale(Wfar / 2f)	);
		Vec3D farRightDown =	farCenter.sub(elVec.scale(Hfar / 2f) )
										.add(strafeVec.scale(Wfar / 2f)	);

		return farLeftDown.sub( farRightDown );
	}

	/**
	 * Calculate the 3D position of the 2D screen projection
	 * 
	 * @param screenCords
	 *            A Vec2Di containing screen coordonates
	 * @return A Vec3D containing the 3D position of the mouse projected in 3D
	 *         space
	 */
	public Vec3D get3DPositionOnScreen( Vec2Di screenCords ) {
		float Hnear = 2 *PApplet.tan(FOV / 2) *Near; 				// Calculate the size of the near plane using FOV and aspect
		float Wnear = Hnear *Aspect; 								// W = Height * Aspect

		PMatrix3D camDetails = getCameraDetails(); 					// Calculate the direction Vectors using the camera Matrix
		Vec3D tarVec = new Vec3D(camDetails.m20,camDetails.m21,camDetails.m22 );
		Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12 );
		Vec3D strafeVec = new Vec3D(camDetails.m00,camDetails.m01,camDetails.m02 );
		Vec3D nearCenter = Position.add( tarVec.scale(Near) );
		// tempW and tempH run from -0.5 to 0.5, with the window center at 0, where nearCenter is
		// returned unchanged. The factor 3 puts a window edge 1.5 near-plane widths off center.
		float tempW = screenCords.x - parent.width / 2;
		tempW /= parent.width;
		float tempH = screenCords.y - parent.height / 2;
		tempH /= parent.height;
		nearCenter.addSelf( strafeVec.scale(tempW *Wnear *3) );
		nearCenter.subSelf( elVec.scale(tempH *Hnear *3) );
		return nearCenter;
	}

	// Get the Camera matrix details
	private PMatrix3D getCameraDetails() {

		PMatrix3D projMatrix = new PMatrix3D();

		float forwardX = Target.x - Position.x;
		float forwardY = Target.y - Position.y;
		float forwardZ = Target.z - Position.z;
		// The length is negated, so row 2 ends as the unit vector from Target toward Position,
		// which is the viewing direction since the eye is at Target. If Target equals Position
		// this row stays zero, and so do the rows built from it.
		float length = -PApplet.sqrt( forwardX * forwardX + forwardY * 	forwardY + forwardZ * forwardZ );
		if ( length != 0 ) {
			forwardX /= length;
			forwardY /= length;
			forwardZ /= length;
		}

		float upX = UpVector.x;
		float upY = UpVector.y;
		float upZ = UpVector.z;
		// Each normalization below divides by a negative length. So row 0 ends as the viewing
		// direction crossed with UpVector, and row 1 as minus the part of UpVector perpendicular
		// to the view. Both stay zero when UpVector is parallel to the view axis.
		float sideX = upY * forwardZ - upZ * forwardY;
		float sideY = -upX * forwardZ + upZ * forwardX;
		float sideZ = upX * forwardY - upY * forwardX;
		upX = forwardY * sideZ - forwardZ * sideY;
		upY = -forwardX * sideZ + forwardZ * sideX;
		upZ = forwardX * sideY - forwardY * sideX;
		length = -PApplet.sqrt( sideX * sideX + sideY * sideY + sideZ * sideZ );
		if ( length != 0 ) {
			sideX /= length;
			sideY /= length;
			sideZ /= length;
		}
		length = -PApplet.sqrt( upX * upX + upY * upY + upZ * upZ );
		if ( length != 0 ) {
			upX /= length;
			upY /= length;
			upZ /= length;
		}

		// Rows 0, 1 and 2 hold the side, vertical and view axes. Translation stays zero, so
		// callers read only m00 to m22.
		projMatrix.set( sideX, sideY, sideZ, 0, upX, upY, upZ, 0, forwardX, 		forwardY, forwardZ, 0, 0, 0, 0, 1 );

		return projMatrix;
	}

	// used to test the equality
	// with an amount of error acceptable for rotation easing
	// == didn't work...
	private boolean Equals( float first, float second ) {
		// The bounds are exclusive, so values less than 0.0001 apart count as equal.
		if ( first + (1.0 / 10000) > second && first - (1.0 / 10000) < second ) {
			return true;
		} else {
			return false;
		}
	}

	// This method is used internally to convert a look vector into
	// a rotation when changing cameras or swapping from MAYA/FPS mode
	private Vec3D findRotationFromVector( Vec3D VecIn ) {
		// Returns degrees in the form doMovementFPS uses, with x as pitch and y as yaw. Example:
		// (0,0,-1) inverts to (0,0,1) and gives 0,0, while (0,-1,0) gives a pitch of -90.
		Vec3D angle = new Vec3D( );
		Vec3D VecIn2 = new Vec3D( VecIn );
		VecIn2.invert( );

		// get y rotation
		angle.y = PApplet.atan2( VecIn2.x, VecIn2.z ); // get rotation radians
		angle.y *= GRAD_PI; // convert to degrees
		angle.y *= -1.0f; // invert

		// finds the length of the XZ axis
		float horizontalLength = PApplet.sqrt( VecIn2.x * VecIn2.x + VecIn2.z
				* VecIn2.z );

		// get x rotation
		angle.x = PApplet.atan2( horizontalLength, VecIn2.y );
		angle.x *= GRAD_PI; // get degrees
		angle.x -= 90f; // remove 90 degrees

		return angle;
	}
}
