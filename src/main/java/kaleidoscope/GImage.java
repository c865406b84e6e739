/*
 * Draws a textured square that turns to face a camera, using fixed-function OpenGL through
 * Processing's JOGL renderer. The constructor takes the GL2 object from the camera's parent applet
 * and compiles the square into a display list once. Each render call binds the image as a texture,
 * moves to Position, turns the square toward the view with glReverseCamera, scales it by diameter,
 * tints it, and then replays the list. render and renderImageAndRotate wrap this in
 * beginPGL/endPGL with texturing on and off. renderSmall expects the caller to have done both.
 */
package kaleidoscope;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import processing.core.PApplet;
import processing.core.PImage;
import processing.opengl.PGraphicsOpenGL;
import processing.opengl.PJOGL;

import toxi.geom.Vec3D;

/**
 * Simple GImage manipulation class.
 * which could have been called a lot of things.
 * Uses java opengl.
 */
public class GImage {
	
	/**
	 * Supplies the applet whose graphics are drawn into, and the position and target that orient
	 * the square each frame.
	 */
	Camera storedCamera;
	PImage storedImage;
	Vec3D Position;
	float diameter;
	Vec3D imageColor;
	float imageAlpha;
	/**
	 * Display list id from initGL, replayed by every render method.
	 */
	int squareList;
	public PGraphicsOpenGL pgl;
	public GL2 gl;
	
	
	public GImage (Camera inCamera){
		this(inCamera, new PImage());
	}
	
	public GImage (Camera inCamera, PImage inImage){
		this(inCamera, inImage, new Vec3D());
	}
	
	public GImage (Camera inCamera, PImage inImage, Vec3D inLoc){
		this(inCamera, inImage, inLoc, 1.0f);
	}
	
	public GImage (Camera inCamera, PImage inImage, Vec3D inLoc, float inDiam){
		this(inCamera, inImage, inLoc, inDiam, new Vec3D(1.0f,1.0f,1.0f));
	}
	
	public GImage (Camera inCamera, PImage inImage, Vec3D inLoc, float inDiam, Vec3D inColor){
		this(inCamera, inImage, inLoc, inDiam, inColor, 1.0f);
	}
	
	/**
	 * The shorter constructors chain here, filling in a blank image, the origin, diameter 1, white
	 * and alpha 1. The parent's g must be a PGraphicsOpenGL whose pgl is a PJOGL, or these casts
	 * throw ClassCastException.
	 */
	public GImage (Camera inCamera, PImage inImage, Vec3D inLoc, float inDiam, Vec3D inColor, float inAlpha){

		storedCamera = inCamera;
		storedImage = inImage;
		Position  = inLoc;
		diameter = inDiam;
		imageColor = inColor;
		imageAlpha = inAlpha;
		pgl = (PGraphicsOpenGL) storedCamera.getParent().g;
		gl = ((PJOGL) pgl.pgl).gl.getGL2();
		// A swap interval of 1 ties buffer swaps to the display's vertical refresh.
		gl.setSwapInterval(1);
		// Must come after gl is assigned, since initGL issues GL calls through it.
		initGL();
		
	}
	
	public void setImage(PImage inImage){
		storedImage = inImage;
	}
	
	public void setPosition(Vec3D inLoc){
		// The vector is kept by reference, so later changes to it by the caller move the image
		// too.
		Position = inLoc;
	}
	
	public void setPosition(float newX, float newY, float newZ){
		Position = new Vec3D(newX, newY, newZ);
	}
	
	public void setDiameter(float inDiam){
		diameter = inDiam;
	}
	
	public void setColor(Vec3D inColor){
		imageColor = inColor;
	}

	public void setColor(float newX, float newY, float newZ){
		imageColor = new Vec3D(newX, newY, newZ);
	}
	
	public void setAlpha(float inAlpha){
		imageAlpha = inAlpha;
	}
	
	public Vec3D getPosition(){
		return Position;
	}
	
	public float getDiameter(){
		return diameter;
	}
	
	public Vec3D getColor(){
		return imageColor;
	}
	
	public float getAlpha(){
		return imageAlpha;
	}
	
	public void render() {
	  pgl.beginPGL();
	  gl.glEnable(GL.GL_TEXTURE_2D);
    pgl.getTexture(storedImage).bind();
	  gl.glPushMatrix();
	  gl.glTranslatef(Position.x, Position.y, Position.z);
	  glReverseCamera();
	  // Scaling comes after the rotations so the unit square, spanning -0.5 to 0.5, becomes
	  // diameter wide: a diameter of 4 spans -2 to 2.
	  gl.glScalef(diameter, diameter, diameter); 
	  gl.glColor4f(imageColor.x, imageColor.y, imageColor.z , imageAlpha);
	  gl.glCallList(squareList);  // Finally draw the square
	  gl.glPopMatrix();
	  gl.glDisable(GL.GL_TEXTURE_2D);
	  pgl.endPGL();
	}	
	
	
    /**
     * Unlike render, this neither calls beginPGL nor enables GL_TEXTURE_2D. The caller must already
     * be inside beginPGL with texturing on.
     */
    public void renderSmall() {    
        pgl.getTexture(storedImage).bind();
	    gl.glPushMatrix();
	    gl.glTranslatef(Position.x, Position.y, Position.z);
	    glReverseCamera();
	    gl.glScalef(diameter, diameter, diameter); 
	    gl.glColor4f(imageColor.x, imageColor.y, imageColor.z , imageAlpha);
	    gl.glCallList(squareList);  
	    gl.glPopMatrix();
	}
	
	public void renderImageAndRotate(float rotation) {
	  pgl.beginPGL();
	  gl.glEnable(GL.GL_TEXTURE_2D);
      pgl.getTexture(storedImage).bind();
	  gl.glPushMatrix();
	  gl.glTranslatef(Position.x, Position.y, Position.z);
	  // rotation is taken in radians and converted to degrees. The axis is the unit vector from
	  // the image toward the camera.
	  gl.glRotatef(storedCamera.getParent().degrees(rotation), 
			  storedCamera.getPosition().sub(Position).getNormalized().x,
			  storedCamera.getPosition().sub(Position).getNormalized().y,
			  storedCamera.getPosition().sub(Position).getNormalized().z);
	  glReverseCamera();
	  gl.glScalef(diameter, diameter, diameter);  
	  gl.glColor4f(imageColor.x, imageColor.y, imageColor.z , imageAlpha);
	  gl.glCallList(squareList);  // Finally draw the square
	  gl.glPopMatrix();
	  gl.glDisable(GL.GL_TEXTURE_2D);
	  pgl.endPGL();
	}
	
	/**
	 * Finds the heading angleZ of the view direction in the XY plane and its tilt angleY from +Z.
	 * It then rotates about Z and then about Y, so the square's +Z normal lines up with the view.
	 * Example: position at the origin and target (1,0,0) give angleZ 0 and angleY atan2(1,0) =
	 * 90°, which turns +Z onto +X.
	 */
	public void glReverseCamera(){
		float deltaX = storedCamera.getTarget().x - storedCamera.getPosition().x;
		float deltaY = storedCamera.getTarget().y - storedCamera.getPosition().y;
		float deltaZ = storedCamera.getTarget().z - storedCamera.getPosition().z;		
		float angleZ = storedCamera.getParent().atan2(deltaY, deltaX);
		float hyp = storedCamera.getParent().sqrt( deltaX*deltaX + deltaY*deltaY );
		float angleY = storedCamera.getParent().atan2(hyp,deltaZ);
 		gl.glRotatef(storedCamera.getParent().degrees(angleZ),0.0f,0.0f,1.0f);
 		gl.glRotatef(storedCamera.getParent().degrees(angleY),0.0f,1.0f,0.0f);
	}
	
	/**
	 * Same angles as glReverseCamera, but only the tilt about Y is applied, not the heading.
	 */
	public void glReverseCamera2(){
	    float deltaX = storedCamera.getTarget().x - storedCamera.getPosition().x;
	    float deltaY = storedCamera.getTarget().y - storedCamera.getPosition().y;
	    float deltaZ = storedCamera.getTarget().z - storedCamera.getPosition().z;		
	    float angleZ = storedCamera.getParent().atan2(deltaY, deltaX);
	    float hyp = storedCamera.getParent().sqrt( deltaX*deltaX + deltaY*deltaY );
	    float angleY = storedCamera.getParent().atan2(hyp,deltaZ);

	    gl.glRotatef(storedCamera.getParent().degrees(angleY),0.0f,1.0f,0.0f);
	}
	

	/**
	 * Records a square of side 1, centred on the origin in the XY plane with texture coordinates 0
	 * to 1, inside beginPGL/endPGL.
	 */
	private void initGL()
	{
    pgl.beginPGL();
	  squareList = gl.glGenLists(1);
	  gl.glNewList(squareList, GL2.GL_COMPILE);         
	  gl.glBegin(GL2.GL_POLYGON);                      

	  gl.glTexCoord2f(0f, 0f);gl.glVertex2f(-0.5f, -0.5f);  //should be topleft!
	  gl.glTexCoord2f(1f, 0f);gl.glVertex2f(0.5f, -0.5f);   //should be topright!
	  gl.glTexCoord2f(1f, 1f);gl.glVertex2f(0.5f, 0.5f);    //should be bottomright!
	  gl.glTexCoord2f(0f, 1f);gl.glVertex2f(-0.5f, 0.5f); 
	  gl.glEnd();

	  gl.glEndList();
    pgl.endPGL();
	}
}
