// Stand-in for JOGL 1's net.java.games.jogl.GLEventListener: hands on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

/**
 * Lacks JOGL 1's displayChanged.
 */
public interface GLEventListener
{
	public void init(GLDrawable drawable);
	public void display(GLDrawable drawable);
	public void reshape(GLDrawable drawable, int x, int y, int w, int h);
}
