package kaleidoscope;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.media.opengl.GL;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PMatrix3D;

import toxi.geom.Ray3D;
import toxi.geom.Vec3D;

/**A camera class to manage perspective and input.  Currently setup for handling FPS styley or Maya style camera*/
public class AppCamera  implements Camera, PConstants, MathConstants{

	//Public global variables
		/**Reference to the parent applet*/
		public PApplet parent;
		/**The camera position*/
		public Vec3D Position;
		/**The camera's current rotation for use with FPS cameras*/
		public Vec3D Rotation;
		/**The camera's 3D target position*/
		public Vec3D Target;
	//Private global variables
		/**The camera's normal vector as calculated from the position and target*/
		private Vec3D TargetNormal;
		/**Private variable for holding the camera position when the escape key is pressed*/
		private Vec3D storedPosition;
		/**Private variable for holding the camera target when the escape key is pressed*/
		private Vec3D storedTarget;
		/**Private variable for holding the camera rotation when the escape key is pressed*/
		private Vec3D storedRotation;
		/**The Up vector for the camera*/
		private Vec3D UpVector;
		/**The speed at which the camera will rotate*/
		private float RotateSpeed;
		/**The speed at which the camera will move forwards*/
		private float MoveSpeed;
		/**Field of view*/
		private float FOV;
		/**Aspect ratio*/
		private float Aspect;
		/**Closest distance the camera will draw*/
		private float Near;
		/**Farest distance the camera will draw*/
		private float Far;
		/**The last time an animation was drawn, used to make all motion time based not frame based*/
		private float LastAnimationTime;
		/**Boolean to check whether the escape key has been pressed or not*/
		private boolean ALLOWCURSOR;
		/**An Array of chars to map some navigation keys (WASD)*/
		private char[] keyMap;
		/**Angle the camera is allowed to look*/
		private float MAX_VERTICAL_ANGLE;
		/**Length of imaginary arm when drawing with arbitrary amount of axis*/
		private float drawingArm;
		/**Boolean for whether to listen for arrow input*/
		private boolean ARROWS;
		
		/**Modes that change the behaviour of the camera (type 1 = FPS, type 2 = MAYA)*/
		int mode, type;
		/**First Update flag*/ 
		boolean firstUpdate;
		
		//Navigation booleans for MAYA mode
		/**A boolean that is true if the user is rotating the camera*/
		private boolean Rotating;
		/**A boolean that is true if the user is translating the camera perpendicular to the look axis*/
		private boolean Translating;
		/**A boolean that is true if the user is zooming with the mouse*/
		private boolean Zooming;
		/**The speed at which the camera will Translate perpendicular to the look when dragging*/
		private float TranslateSpeed;
		/**The speed at which the camera will move along the look vector, when zooming*/
		private float ZoomSpeed;
		/**Vector that defines the point around which the camera will rotate*/
		private Vec3D CenterOfRotation;
		/**Integer corresponding to a particular zooming mode (1 = dolly towards the center of rotation, 2 = truck along the view axis)*/
		private int ZoomType;
	
		/**ArrayList of GImages, to be used for  a specific rendering procedure*/
	    ArrayList<GImage> gImages;
	    /**This is a general-use controller for the cursor*/
	    CursorController CursorControl;
	    /**This is a special controller for the cursor*/
	    MouseListener MouseListen;
	    /**Last mouse event detected by its parent PApplet, since this is listening on its own it must be stored as its the only way to get modifier information*/
	    private MouseEvent lastMouseEvent;
	
	//CONSTRUCTORS
	/**CONSTRUCTOR - Default to FPS mode camera*/
	public AppCamera(PApplet parent) {
		this(parent,"FPS");
	}
	
	/**CONSTRUCTOR - Specifies wether to use FPS or MAYA style navigation camera*/
	public AppCamera(PApplet parent, String cameraType){
		this(parent,cameraType,new Vec3D(0,0,0),new Vec3D(1,0,1),new Vec3D(0,1,0));
	}
	
	/**CONSTRUCTOR - Specifies camera type, camera position, target position, and up vector*/
	public AppCamera(PApplet parent, String cameraType, Vec3D position, Vec3D target, Vec3D up){
		this(parent, cameraType, position, target, up, 4f, 0.75f);
	}
	
	/**FULL CONSTRUCTOR - Specifies position, target, and up vector, rotate and move speeds.  Registers all events with the parent PApplet.  Sets first person controls for mouse and WASD**/
	public AppCamera(PApplet parent, String cameraType, Vec3D position, Vec3D target, Vec3D up, float rotateSpeed, float moveSpeed){
		this.parent = parent;

		// Processing then calls draw() and dispose() on this object itself.
		parent.registerDraw(this);
		parent.registerDispose(this);
		// Without this registration lastMouseEvent is never set.
		parent.registerMethod("mouseEvent", this);
		
		//Initialize the camera type and flags
		if(cameraType.equals("FPS") || cameraType.equals("fps") ) {
			this.type = 1;
		} else if( cameraType.equals("MAYA") || cameraType.equals("maya") ||  cameraType.equals("Maya")  ) {
			this.type = 2;
		}
		
		this.Position = position;
		this.Target = target;
		this.UpVector = up;
		this.TargetNormal  = Position.sub(Target).normalize();
		this.Rotation = new Vec3D();
		this.storedPosition = new Vec3D();
		this.storedTarget = new Vec3D();
		this.storedRotation = new Vec3D();
		this.RotateSpeed = rotateSpeed;
		this.MoveSpeed = moveSpeed;
		CursorControl = new CursorController(parent);
		// 0.5, 0.5 is the screen centre, which both modes treat as no motion.
		CursorControl.setPosition(0.5f,0.5f);
		this.Zooming = false;
		this.Translating = false;
		this.Rotating = false;
		this.ZoomSpeed = 2f;
		this.TranslateSpeed = 20f;
		this.CenterOfRotation = new Vec3D(0f,0f,0f);
		this.ZoomType = 1;
		// Seeds the timer so the first frame's step covers only the time since construction.
		this.LastAnimationTime = parent.millis();
		this.keyMap = new char[5];
		//Key slots: 0 forward, 1 backwards, 2 left, 3 right, 4 escape
		keyMap[0] = 'w';
		keyMap[1] = 's';
		keyMap[2] = 'a';
		keyMap[3] = 'd';
		// Slot 4, the space bar, releases the cursor while held.
		keyMap[4] = ' ';
		this.gImages = new ArrayList<GImage>();
		this.MAX_VERTICAL_ANGLE = 89.0f;
		this.ARROWS = true;
		this.ALLOWCURSOR = false;
		parent.noCursor(); //initially states that the cursor will be hidden
	}

	//docs from camera interface
	//general drawing-type methods
	public void setPosition(Vec3D pos){
		this.Position = pos;
	}
	public void setPosition(float newX, float newY, float newZ) {
		this.Position = new Vec3D(newX, newY, newZ);
	}
	public Vec3D getPosition() {
		return Position;
	}
	/**Changes the current view vector, stopping the camera from looking about*/
	public void setLook(Vec3D newLook) {
		if(type == 2){			
			// In MAYA mode the eye (Target) goes one unit behind Position, against the look. FPS
			// mode converts the vector to angles.
			this.Target = this.Position.sub(newLook.getNormalized());
		}else if(type == 1) {
			this.setRotation(findRotationFromVector(newLook));
	}
	}
	/**Changes the current view vector, stopping the camera from looking about*/
	public void setLook(float newX, float newY, float newZ) {
		this.setLook(new Vec3D(newX, newY, newZ));
	}
	/**assigns a point in space for the camera to look at*/
	public void lookAtPoint(Vec3D lookPoint) {
		this.setLook (lookPoint.sub(this.getPosition() ) );
	}
	/**assigns a point in space for the camera to look at*/
	public void lookAtPoint(float newX, float newY, float newZ) {
		this.lookAtPoint(new Vec3D(newX,newY,newZ));
	}
	public Vec3D getLook() {
		// Position minus Target: the eye sits at Target and looks toward Position.
		return Position.sub(Target);
	}
	public void setTarget(Vec3D tar) {
		this.Target = tar;
	}
	public void setTarget(float newX, float newY, float newZ) {
		this.Target = new Vec3D(newX,newY,newZ);
	}
	public Vec3D getTarget() {
		return Target;
	}
	
	public void setRotation(Vec3D newRotation){
		// Copied, so the caller's vector is not shared.
		this.Rotation = new Vec3D(newRotation);
	}
	public void setRotation(float newX, float newY, float newZ){
		this.Rotation = new Vec3D(newX, newY, newZ);
	}
	public Vec3D getRotation(){
		return new Vec3D(Rotation);
	}
	
	public void setUpVector(Vec3D up){
		// Stored by reference. setCameraToFPS and swapCameraType set it in place, which also
		// changes the caller's vector.
		this.UpVector = up;
	}
	public void setUpVector(float newX, float newY, float newZ){
		this.UpVector = new Vec3D(newX, newY, newZ);
	}
	public Vec3D getUpVector() {
		return UpVector;
	}
	
	public void setRotateSpeed(float rot) {
		this.RotateSpeed = rot;
	}
	public void setMoveSpeed(float move){
		this.MoveSpeed = move;
	}
	
	
	/**Sets the speed of the camera's perpendicular motion to its view vector*/
	public void setTranslateSpeed(float newTranslateSpeed){
		this.TranslateSpeed = newTranslateSpeed;
	}
	
	/**Sets the speed of the camera's motion along the view vector vertical drag*/
	public void setZoomSpeed(float newZoomSpeed){
		this.ZoomSpeed = newZoomSpeed;
	}
		
	public void remapForward(char newForward){
		this.keyMap[0] = newForward;
	}
	public void remapBackwards(char newBack){
		this.keyMap[1] = newBack;
	}
	public void remapLeft(char newLeft){
		this.keyMap[2] = newLeft;
	}
	public void remapRight(char newRight){
		this.keyMap[3] = newRight;
	}
	public void remapEscape(char newEscape){
		this.keyMap[4] = newEscape;
	}
	
	public void enableArrows() {
		this.ARROWS = true;
	}
	public void disableArrows() {
		this.ARROWS = false;
	}
	
	public void setMaxVerticalAngle(float newAngle) {
		this.MAX_VERTICAL_ANGLE = newAngle;
	}

    /**Sets this camera to first person shooter mode*/
    public void setCameraToFPS(){
        this.type = 1;
        this.UpVector.set(0,1,0);
    }
    
	/**Sets this camera to MAYA mode*/
    public void setCameraToMAYA(){
    	this.type = 2;
    }
    
    /**Swaps between Maya and FPS style camera, updates variables for smooth transition*/
    public void swapCameraType(){
        if(type == 1){
            type = 2;
        }else if(type == 2){
            type = 1;
            // MAYA orbiting tilts UpVector, so FPS mode restores world Y.
            UpVector.set(0,1,0);
        }
    }
    
	public PApplet getParent(){
		return parent;
	}
	
	/**Sets up the WASD keymapping for the Dvorak layout*/
	public void dvorak(){
		keyMap[0] = ',';
		keyMap[1] = 'o';
		keyMap[2] = 'a';
		keyMap[3] = 'e';
	}
	
	/**Turns off any camera translations and turns on 2D rendering mode, but needs end2D in order to termanate*/
	public void begin2D() {
		// With no arguments, Processing resets to its default view.
		this.parent.camera();
	}
	/**Stops any 2D rendering and causes the camera to return to it's previous state*/
	public void end2D() {
		this.parent.camera(Target.x, Target.y, Target.z, Position.x, Position.y, Position.z, UpVector.x, UpVector.y, UpVector.z);
	}
	
	
	//following are based on amount to look up/down/left/right
	/**Tweaks the vertical look of the camera*/
	public void lookUp(float lookAmount) {
		// Rotation.x is pitch and y is yaw, in degrees, and this does not clamp.
		this.Rotation.subSelf(lookAmount,0,0);
	}
	public void lookDown(float lookAmount) {
		this.Rotation.addSelf(lookAmount,0,0);
	}
    /**Tweaks the horizontal look of the camera*/
	public void lookLeft(float lookAmount){
		this.Rotation.subSelf(0,lookAmount,0);
	}
	public void lookRight(float lookAmount) {
		this.Rotation.addSelf(0,lookAmount,0);
	}
	
	/**Translates the camera up and down*/
	public void moveUp(float moveAmount){
		// The double cross gives an up direction perpendicular to the view. It is zero when the
		// view is parallel to UpVector.
		Vec3D relativeUp = Position.sub(Target).cross(UpVector).cross(Target.sub(Position));
		relativeUp.normalize();
		relativeUp.scaleSelf(moveAmount);
		Position.addSelf(relativeUp);
		Target.addSelf(relativeUp);
	}
	public void moveDown(float moveAmount){
		this.moveUp(-1 * moveAmount);
	}
	/**Translates the camera left and right*/
	public void moveLeft(float moveAmount){
		Vec3D relativeLeft = Target.sub(Position).cross(UpVector);
		relativeLeft.normalize();
		relativeLeft.scaleSelf(moveAmount);
		Position.addSelf(relativeLeft);
		Target.addSelf(relativeLeft);
	}
	public void moveRight(float moveAmount){
		this.moveLeft(-1 * moveAmount);
	}
	/**Translates the camera forwards and backwards*/
	public void moveForward(float moveAmount){
		// Position and Target move together, so the view direction is unchanged.
		Vec3D relativeForward = Position.sub(Target);
		relativeForward.normalize();
		relativeForward.scaleSelf(moveAmount);
		this.Position.addSelf(relativeForward);
		this.Target.addSelf(relativeForward);
	}
	public void moveBackwards(float moveAmount){
		this.moveForward(-1 * moveAmount);
	}
	
	public void addGImage(GImage inImage) {
		gImages.add(inImage);
	}
	
	/**Checks the rendering procedure and renders all on screen GImages*/
	public void renderAll() {
		//Make sure that there are 1 or more images
		if(gImages.size() > 0){
			//Fetch the first image
			GImage first  = gImages.get(0);
			//Begin an opengl rendering context
			first.pgl.beginPGL();
			first.gl.glEnable(GL.GL_TEXTURE_2D);
			//Render the first image using some positional information to direct the Full render command
			first.renderSmall();
			//Render all following images without information regarding position (uses GImage's positional information)
			for(int i=1;i<gImages.size();i++){
				gImages.get(i).renderSmall();
			}
			//Disable gl settings
			first.gl.glDisable(GL.GL_TEXTURE_2D);
			//End the gl context
			first.pgl.endPGL();
			
		}
	}

	/**Keeps track of any cursor visibility changes, such as when escape is pressed*/
	private void storeCamera(){
		// Copies, so in-place moves after this call leave the stored state alone.
		storedPosition = new Vec3D(Position);
		storedTarget = new Vec3D(Target);
	}
	/**Returns the camera to the state it was in before an escape occured*/
	private void revertCamera(){
		CursorControl.setToCenter();
		// The stored objects are taken directly. Later movement mutates them, but storeCamera
		// copies afresh before the next revert.
		Position = storedPosition;
		Target = storedTarget;
	}
	
    /**Sets up the perspective for this camera, same as PApplet's perspective() but stores the values locally*/
    public void setPerspective(float fov, float aspect, float near, float far) {
    	this.FOV = fov;
    	this.Aspect = aspect;
    	this.Near = near;
    	this.Far = far;
       // Stored for the ray and projection methods. Until this runs, FOV, Near and Far are 0, and
       // those methods collapse to a point.
       parent.perspective(fov, aspect, near, far);
    }
    
    /**Sets the point around which the camera will rotate about while in MAYA mode*/
    public void setCenterOfRotation(Vec3D newCenterOfRotation){
    	this.CenterOfRotation = new Vec3D(newCenterOfRotation);
    }
    
	public void pre(){} //Plugin Event-based methods
	public void keyEvent(KeyEvent e){} //Same as input event but for only keypressing
	public void mouseEvent(processing.event.MouseEvent e){
		// Kept because modifier state is read from this event during MAYA left-button drags. It
		// stays null until the first mouse event.
		lastMouseEvent = (MouseEvent) e.getNative();
	} //Same as input event but for only mousepressing
	private void checkEscape() {
	         // Holding the key releases the cursor and stores the camera once per press. Releasing
	         // it restores the stored position and target, and restarts the frame timer so the
	         // first step after it does not cover the whole hold.
	         if(parent.keyPressed && parent.key == keyMap[4]){
	        	 if( ALLOWCURSOR != true){
	        		 ALLOWCURSOR = true;
	        		 parent.cursor();
	        		 storeCamera();
	        	 }
	         }else{
	        	 if( ALLOWCURSOR ){
	        		 revertCamera();
	        		 LastAnimationTime = parent.millis();
	        		 ALLOWCURSOR = false;
	        		 parent.noCursor();
	        	 }
	         }  
	
	}
	
	/**Normal update method, automatically called by Processing when parent PApplet draws*/
	public void draw() {
		// FPS movement is skipped while the cursor is released. The escape state is checked after
		// the move.
		if(type == 1){
			if(ALLOWCURSOR != true){
				doMovementFPS();
			}
			this.checkEscape();
		}else if(type == 2){
			doMovementMAYA();
		}

		
	     // Target goes in the eye slot and Position in the centre slot. Forward motion and
	     // getCameraDetails both measure from Target toward Position to match this order, so
	     // changing one means changing all of them.
	     parent.camera(Target.x, Target.y, Target.z, Position.x, Position.y, Position.z, UpVector.x, UpVector.y, UpVector.z); //put the camera at the coordinates (eyeX, eyeY, eyeZ), aiming at (centerX, centerY, centerZ). The camera orientation is relative to the vector (upX, upY, upZ)
	}
	/**Responsible for updating camera's navigation and view information within FPS mode*/
	private void doMovementFPS() {
		//Time of last frame in MS
		float now = parent.millis();
		//Time since last animatino
		float timeDiff = now - LastAnimationTime;
		//Set last animation time to now, since we've technically been updated
		LastAnimationTime = now;
		//Camera looking angle info
		Rotation.x *= -1;
		// Rotation stays negated until the end of this method. The mouse delta is therefore added
		// to the negated angles. The pitch clamp is symmetric, so it gives the same range after
		// the flip back.
		Rotation.y *= -1;
		//Set the target relative to the origin?
		Target.set(0,0,1);
		//Vector that will store the cursor's current location
		Vec2D cursorpos;
		//If the mouse has not moved...
		if(parent.mouseX == parent.pmouseX && parent.mouseY == parent.pmouseY){
			//Set the cursor to a value that will result to a motionless position
			cursorpos = new Vec2D(0.5f,0.5f);
		}else{ //Otherwise...
			//Set the cursor's current position
			cursorpos = CursorControl.getRelativePosition(); //Grab the position of the cursor
			//If the position has changed
			if(!Equals(cursorpos.x,0.5f) || !Equals(cursorpos.y,0.5f)){ //If the cursor has moved, reset the cursor position to the center of the screen
				//Update the rotation with the cursor direction
	   	        Rotation.y += (0.5f - cursorpos.x) * RotateSpeed * timeDiff; //Adjust camera POV
	   	        Rotation.x += (0.5f - cursorpos.y) * RotateSpeed * timeDiff; //adjust POV
	   	        // Recentring means the next frame measures a fresh offset from the middle, not a
	   	        // running total.
	   	        CursorControl.setPosition(0.5f,0.5f);
	   	        // Pitch is clamped only here, when the cursor moved. lookUp and lookDown are not
	   	        // clamped.
	   	        if(Rotation.x > MAX_VERTICAL_ANGLE){
	   	        	Rotation.x = MAX_VERTICAL_ANGLE;
	   	        }
	   	        if(Rotation.x < -MAX_VERTICAL_ANGLE){
	   	        	Rotation.x = -MAX_VERTICAL_ANGLE;	        	
	   	        }
			}	
		}
		
		//New matrix for rotation of the world
		Matrix4 mat = new Matrix4();
		//Set the rotation amount
		mat.setRotationDegrees(new Vec3D(-Rotation.x, Rotation.y, 0f));
		//Rotate the camera
		Target = mat.transformVect(Target);
		//Normalize the target...should already be normal
		Target.normalize();
		//Check for forward and backwards input...then translate the camera accordingly
		if(parent.keyPressed){
			//If arrows are enabled and a special (coded) key was pressed
			if(ARROWS && parent.key == CODED){
				if(parent.keyCode == UP){ //up arrow
					// Moving toward the view subtracts Target, since Target points back toward the
					// eye. Example: 16 ms at MoveSpeed 0.75 moves 12 units.
					Position.subSelf(Target.scale(timeDiff*MoveSpeed));					
				}
				if(parent.keyCode == DOWN){ //down arrow
					Position.addSelf(Target.scale(timeDiff*MoveSpeed));					
				}
			//Otherwise...
			}else{
				//If the key is bound to forward
				if(parent.key == keyMap[0]){ //move forward
					Position.subSelf(Target.scale(timeDiff*MoveSpeed));
				}
				//If the key is bound to backwards
				if(parent.key == keyMap[1]){
					Position.addSelf(Target.scale(timeDiff*MoveSpeed));
				}
			}
		}
		//Vector to hold a copy of the current target vector
		Vec3D strafevect = new Vec3D(Target.x, Target.y, Target.z);
		//Strafe direction is perpendicular to the look and up vectors
		strafevect.crossSelf(UpVector);
		//Normalize the strafevect
		strafevect.normalize();
		//If a key is being pressed
		if(parent.keyPressed){
			//If arrows are enabled and a special (coded) key is pressed
			if(ARROWS && parent.key == CODED){
				if(parent.keyCode == LEFT){ //left arrow
					Position.addSelf(strafevect.scale(timeDiff*MoveSpeed));					
				}
				if(parent.keyCode == RIGHT){ //right arrow
					Position.subSelf(strafevect.scale(timeDiff*MoveSpeed));					
				}
			}else{				
				if(parent.key == keyMap[2]){
					Position.addSelf(strafevect.scale(timeDiff*MoveSpeed));
				}
				if(parent.key == keyMap[3]){
					Position.subSelf(strafevect.scale(timeDiff*MoveSpeed));
				}
			}
		}
		
		
		// Target becomes a point again: the position plus the look direction.
		Target.addSelf(Position); //target(the point the camera's looking towards) equals the camera's position + the line of sight translated by the mouse movement
		Rotation.x *= -1; //do this so that buttons A and W control the camera relative to the direction the camera is pointing, NOT relative to world space
		Rotation.y *= -1;
		TargetNormal = Position.sub(Target).normalize();
		
	}
	/**Responsible for updating camera's navigation and view information w/in MAYA mode*/
	private void doMovementMAYA() {
		//Camera must exist, so we hide the cursor
		parent.noCursor();
		
		// Rows of m: 0 is side, 1 is up, 2 is forward, as built by getCameraDetails.
		PMatrix3D m = getCameraDetails();
		float now = parent.millis();
		float timeDiff = now - LastAnimationTime;
		LastAnimationTime = now;
		
	   if(CursorControl.lastNotches != 0){
		   if(ZoomType == 2){
			   Vec3D zoomVector = new Vec3D(m.m20, m.m21, m.m22);
			   zoomVector.scaleSelf(-1.0f * timeDiff * ZoomSpeed * CursorControl.lastNotches);
			   Position.addSelf(zoomVector);
			   Target.addSelf(zoomVector);
		   }else if(ZoomType == 1){

		        Vec3D PositionDifference = Position.sub(CenterOfRotation);
		        Vec3D TargetDifference = Target.sub(CenterOfRotation);
		        // Dollying scales both distances to the centre. Example: timeDiff 16, ZoomSpeed 2,
		        // one notch gives 1.032, a 3.2% move outward. A scale at or below zero puts the
		        // camera on the far side of the centre.
		        float scaleAmount = 1 + (timeDiff * ZoomSpeed * CursorControl.lastNotches * 0.001f);
		        PositionDifference.scaleSelf(scaleAmount);
		        TargetDifference.scaleSelf(scaleAmount);
		        Position = CenterOfRotation.add(PositionDifference);
		        Target = CenterOfRotation.add(TargetDifference);

		   }
		   // Cleared so each value of lastNotches is applied only once.
		   CursorControl.lastNotches = 0;
	   }
	   
	   if(parent.mousePressed){
		   parent.noCursor();
	       if(parent.mouseButton == RIGHT){ //Transvers (right button)
		   	      Vec2D cursorPos = CursorControl.getRelativePosition();
		   	      
		   		  // The first pressed frame only recentres the cursor. Translation starts once the
		   		  // cursor reads centre, so the jump to the middle does not move the camera.
		   		  if(!Translating){
		   	          CursorControl.setToCenter();
		   	          if(Equals(cursorPos.x,0.5f) && Equals(cursorPos.y,0.5f)){
		   	        	  Translating = true;
		   	          }
		   	      }else{
		   	    	  if(!Equals(cursorPos.x,0.5f) || !Equals(cursorPos.y,0.5f)){
		   	    		  
		   	    		  float offsetX = (cursorPos.x - 0.5f) * timeDiff;
		   	    		  float offsetY = (cursorPos.y - 0.5f) * timeDiff;
		   	    		  
			   			  Vec3D translateHorizontle =  new Vec3D(m.m00, m.m01, m.m02);
			   			  // Negated so dragging moves the scene with the cursor along the side
			   			  // row.
			   			  translateHorizontle.scaleSelf(-1.0f * TranslateSpeed * offsetX);
			   			  Vec3D translateVertical =  new Vec3D(m.m10, m.m11, m.m12);
			   			  translateVertical.scaleSelf(TranslateSpeed * offsetY);
			   			  Vec3D translateAmount = new Vec3D(translateHorizontle.add(translateVertical));
			   			  Position.addSelf(translateAmount);
			   			  Target.addSelf(translateAmount);
		   	    	      CursorControl.setToCenter();
		   	    	  }	  
		   	      }
	       }else if(parent.mouseButton == LEFT){ //left button
	    	   // The modifier comparison is exact, so any other combination with the left button does
	    	   // nothing.
	    	   if(lastMouseEvent.getModifiers() == InputEvent.BUTTON1_MASK){ //rotate (left button only)
	    		   Vec2D cursorPos = CursorControl.getRelativePosition();
	 		   	   	     
	    		   	  if(!Rotating){  
	    		   		  CursorControl.setToCenter();
	    		   		  if(Equals(cursorPos.x,0.5f) && Equals(cursorPos.y,0.5f)){
	    		   	        	  Rotating = true;
	    		   		  }
	    		   	  }else{
			   			  if(!Equals(cursorPos.x,0.5f) || !Equals(cursorPos.y,0.5f)){
			   				  float offsetX = (cursorPos.x - 0.5f) * timeDiff * RotateSpeed/10;
			   				  float offsetY = (cursorPos.y - 0.5f) * timeDiff * RotateSpeed/10;
			   				  
			   				  Vec3D elevateVec = new Vec3D(m.m00, m.m01, m.m02);
			   				  Vec3D strafeVec = new Vec3D(m.m10, m.m11, m.m12);
			   				  
			   				  
			      			  // Shifting to the centre, rotating, then shifting back pivots the
			      			  // orbit on CenterOfRotation. UpVector turns with it so the view does
			      			  // not roll. Both axes come from m, which was built before this
			      			  // frame's change.
			      			  Position.subSelf(CenterOfRotation);
			      			  Target.subSelf(CenterOfRotation);
			  				
			      			  Position = Position.rotateAroundAxis(elevateVec,1.0f * offsetY); 
			      			  Position = Position.rotateAroundAxis(strafeVec,-1.0f * offsetX); 
			      			  
			      			  Target = Target.rotateAroundAxis(elevateVec,1.0f * offsetY); 
			      			  Target = Target.rotateAroundAxis(strafeVec,-1.0f * offsetX); 
			      			  
			      			  UpVector = UpVector.rotateAroundAxis(elevateVec,1.0f * offsetY); 
			      			  UpVector = UpVector.rotateAroundAxis(strafeVec,-1.0f * offsetX);
			      			  
			      			  Position.addSelf(CenterOfRotation);
			      			  Target.addSelf(CenterOfRotation); 
			      			  
			   				  CursorControl.setToCenter();
			   				  
			    		  }
			    		
	    		   	  
	    		   	  }
	    	   }else if(lastMouseEvent.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)){ //zoom (left button with shift)
	    		   Vec2D cursorPos = CursorControl.getRelativePosition();
	   		   	   	      
						  if(!Zooming){
							  CursorControl.setToCenter();
			   		   	      if(Equals(cursorPos.x,0.5f) && Equals(cursorPos.y,0.5f)){
			   		   	          Zooming = true;
			   		   	      }
						  }else{
				   			  // Only vertical cursor motion zooms.
				   			  if(!Equals(cursorPos.y,0.5f)){
				   				  float offsetY = (cursorPos.y - 0.5f);
								   if(ZoomType == 2){
									   Vec3D zoomVector = new Vec3D(m.m20, m.m21, m.m22);
									   zoomVector.scaleSelf(-1.0f * timeDiff * ZoomSpeed * offsetY);
									   Position.addSelf(zoomVector);
									   Target.addSelf(zoomVector);
								   }else if(ZoomType == 1){

								        Vec3D PositionDifference = Position.sub(CenterOfRotation);
								        Vec3D TargetDifference = Target.sub(CenterOfRotation);
								        // Example: ZoomSpeed 2, timeDiff 16, offsetY 0.1 gives 1 +
								        // 0.2176 = 1.2176.
								        float scaleAmount = 1 + (ZoomSpeed * timeDiff * offsetY * 0.068f);
								        PositionDifference.scaleSelf(scaleAmount);
								        TargetDifference.scaleSelf(scaleAmount);
								        Position = CenterOfRotation.add(PositionDifference);
								        Target = CenterOfRotation.add(TargetDifference);
								   }
				   				   CursorControl.setToCenter();
				    		  }
						  }	   
	    	   }
	       }
	   }else{
		   // Clearing the flags makes the next press repeat the centring step before any motion.
		   Translating = false;
		   Rotating = false;
		   Zooming = false;
		   parent.cursor();
	   }
	}
	
	/**Returns the point at the given distance along the ray through the mouse position*/
	public Vec3D getMouseProjection(float drawingArm_){
		Ray3D arm = getRayFromScreenCoordinates(new Vec2Di(parent.mouseX, parent.mouseY));
		return arm.getDirection().scale(drawingArm_).add(arm);
	}
	
	
	public Ray3D getRayFromScreenCoordinates(Vec2Di cursorPosition){
		 // FOV is in radians. Example: FOV PI/3, Far 1000 gives Hfar about 1154.7. With Aspect
		 // 4/3, Wfar is about 1539.6.
		 float Hfar = 2 * PApplet.tan(FOV / 2) * Far;
		 float Wfar = Hfar * Aspect;
		 
		 
		 PMatrix3D camDetails = getCameraDetails();
		 
         Vec3D tarVec =  new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
         Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		 Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
         // tarVec is the unit vector from Target toward Position.
         Vec3D farCenter = Position.add(tarVec.scale(Far));
         Vec3D farLeftUp = farCenter.add(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
		 Vec3D farRightUp = farCenter.add(elVec.scale(Hfar/2)).add(strafeVec.scale(Wfar/2));
		 Vec3D farLeftDown = farCenter.sub(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
  
		 Vec3D lefttoright = farRightUp.sub(farLeftUp);
		 Vec3D uptodown = farLeftDown.sub(farLeftUp);
		 
		 // Pixel (0,0) maps to farLeftUp, and (width,height) to the lower right far corner.
		 float dx = (float)cursorPosition.x / parent.width;
		 float dy = (float)cursorPosition.y / parent.height;
		 
		 Vec3D direction = farLeftUp.add(lefttoright.scale(dx)).add(uptodown.scale(dy));
		 
		 // The ray starts at Position and aims at the chosen far-plane point.
		 return new Ray3D(Position, direction.sub(Position));
	}
	
	public Vec3D getFarLeftToRightDown(){
		
		 float Hfar = 2 * PApplet.tan(FOV / 2) * Far;
		 float Wfar = Hfar * Aspect;
		 
		 PMatrix3D camDetails = getCameraDetails();
		 
         Vec3D tarVec =  new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
         Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		 Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
         Vec3D farCenter = Position.add(tarVec.scale(Far));
		 Vec3D farLeftDown = farCenter.sub(elVec.scale(Hfar/2)).sub(strafeVec.scale(Wfar/2));
		 Vec3D farRightDown = farCenter.sub(elVec.scale(Hfar/2)).add(strafeVec.scale(Wfar/2)); 
		 // Runs right to left along the bottom far edge. Its length is Wfar.
		 return farLeftDown.sub(farRightDown);
}
	

	public Vec3D get3DPositionOnScreen(Vec2Di screenCords) {
		float Hnear = 2 * PApplet.tan(FOV / 2) * Near;
		float Wnear = Hnear * Aspect;
		
		PMatrix3D camDetails = getCameraDetails();
        Vec3D tarVec =  new Vec3D(camDetails.m20, camDetails.m21, camDetails.m22);
        Vec3D elVec = new Vec3D(camDetails.m10, camDetails.m11, camDetails.m12);
		Vec3D strafeVec = new Vec3D(camDetails.m00, camDetails.m01, camDetails.m02);
		
		Vec3D nearCenter = Position.add(tarVec.scale(Near));
		// tempW spans -0.5 to 0.5. Example: width 800 and x 600 give 0.25, which is then scaled by
		// three times the near-plane width.
		float tempW = (screenCords.x - parent.width/2);
		tempW = tempW/parent.width;
		float tempH = (screenCords.y - parent.height/2);
		tempH = tempH/parent.height;
		nearCenter.addSelf(strafeVec.scale(tempW*Wnear*3));
		nearCenter.subSelf(elVec.scale(tempH*Hnear*3));

		return nearCenter;
	}
	
	/**Builds the camera's orientation basis (side, up and forward rows) from the position, target and up vector*/
	private PMatrix3D getCameraDetails() {
	    // Builds rows of side, up and forward from Position, Target and UpVector. The lengths are
	    // negated, so forward points from Target toward Position and side and up flip sign.
	    // Example: Position (0,0,0), Target (0,0,-10), up (0,1,0) gives forward (0,0,1), side
	    // (-1,0,0), up (0,-1,0). A zero length leaves that row unnormalized.
	    PMatrix3D  projMatrix = new PMatrix3D();
		float forwardX, forwardY, forwardZ, sideX, sideY, sideZ, upX, upY, upZ, length;
		
		
	    forwardX = Target.x - Position.x;
	    forwardY = Target.y - Position.y;
	    forwardZ = Target.z - Position.z;
	    length = -PApplet.sqrt(forwardX*forwardX + forwardY*forwardY + forwardZ*forwardZ);
	    if (length != 0) {
	        forwardX /= length;
	        forwardY /= length;
	        forwardZ /= length;
	    }
	    upX = UpVector.x;
	    upY = UpVector.y;
	    upZ = UpVector.z;
	    sideX = upY * forwardZ - upZ * forwardY;
	    sideY = -upX * forwardZ + upZ * forwardX;
	    sideZ = upX * forwardY - upY * forwardX;
	    upX = forwardY * sideZ - forwardZ * sideY;
	    upY = -forwardX * sideZ + forwardZ * sideX;
	    upZ = forwardX * sideY - forwardY * sideX;
	    length = -PApplet.sqrt(sideX*sideX + sideY*sideY + sideZ*sideZ);
	    if (length != 0) {
	        sideX /= length;
	        sideY /= length;
	        sideZ /= length;
	    }
	    length =  -PApplet.sqrt(upX*upX + upY*upY + upZ*upZ);
	    if (length != 0) {
	        upX /= length;
	        upY /= length;
	        upZ /= length;
	    }
	    
	    
	    //set opengl matrix
	    projMatrix.set(	
	    		sideX, sideY, sideZ, 0,
	    		upX, upY, upZ, 0,
	    		forwardX, forwardY, forwardZ, 0,
	    		0, 0, 0, 1);
	    
	    return projMatrix;
	}
	
	/**Returns the look angles in degrees (0 to 360) for a direction vector*/
	private Vec3D getHorizontalAngle(Vec3D VecIn){

		Vec3D angle = new Vec3D();
		
		// Yaw is measured from +Z toward +X and wrapped into 0 to 360.
		angle.y = PApplet.atan2(VecIn.x, VecIn.z);
		angle.y *= GRAD_PI; //radians to degrees
		if ( angle.y < 0 ) angle.y += 360; 
		if ( angle.y >= 360  ) angle.y -= 360;
		  
		float horizontalLength = PApplet.sqrt ( VecIn.x*VecIn.x + VecIn.z*VecIn.z );
		angle.x = PApplet.atan2 ( horizontalLength, VecIn.y );
		angle.x *= GRAD_PI; //radians to degrees
		// Pitch is 0 for a horizontal vector. Example: (0,0,1) gives atan2(1,0) = 90, minus 90 =
		// 0.
		angle.x -= 90;
		if ( angle.x < 0 ) angle.x += 360; 
		if ( angle.x >= 360  ) angle.x -= 360;
		
		return angle;

	}
	
	/**Returns the FPS rotation in degrees that looks along the given direction vector*/
	private Vec3D findRotationFromVector(Vec3D VecIn){
		Vec3D angle = new Vec3D();
		Vec3D VecIn2 = new Vec3D(VecIn);
		// Inverted because forward in this class runs from Target toward Position. Yaw is negated
		// and not wrapped, so it lies in -180 to 180. Example: look (1,0,0) gives rotation
		// (0,90,0).
		VecIn2.invert();
		angle.y = PApplet.atan2(VecIn2.x, VecIn2.z);
		angle.y *= GRAD_PI; //radians to degrees
		angle.y *= -1;
		float horizontalLength = PApplet.sqrt ( VecIn2.x*VecIn2.x + VecIn2.z*VecIn2.z );
		angle.x = PApplet.atan2 ( horizontalLength, VecIn2.y );
		angle.x *= GRAD_PI; //radians to degrees
		angle.x -= 90;
		return angle;
	}
	
	/**Compares two floats within a tolerance of 0.0001, since they are often derived we can't assume they will always give perfect results*/
	private boolean Equals(float first, float second) {
		// Bounds are strict. Example: 0.50005 equals 0.5, and 0.5001 does not.
		if(first + 0.0001 > second && first - 0.0001 < second){
			return true;
		}else{
			return false;
		}
	}
	
	/**Processing called dispose method, no implementation*/
	public void dispose() {}
	
	 
}
