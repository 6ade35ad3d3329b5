// Stand-in for JOGL 1's net.java.games.jogl.GLDrawable: hands on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

/**
 * Only getGL; JOGL 1 declares more.
 */
public interface GLDrawable
{
	public GL getGL();
}
