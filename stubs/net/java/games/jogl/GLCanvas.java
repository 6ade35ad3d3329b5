// Stand-in for JOGL 1's net.java.games.jogl.GLCanvas: hands on to JOGL 2 (com.jogamp.opengl.awt.GLCanvas).
package net.java.games.jogl;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

public class GLCanvas extends Panel implements GLDrawable, com.jogamp.opengl.GLEventListener
{
	public com.jogamp.opengl.awt.GLCanvas canvas;
	public GL gl;
	java.util.ArrayList listeners;

	public GLCanvas()
	{
		super(new BorderLayout());
		canvas=new com.jogamp.opengl.awt.GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
		canvas.addGLEventListener(this);
		canvas.setFocusable(true);
		add(canvas, BorderLayout.CENTER);
		gl=new GL();
		listeners=new java.util.ArrayList();
	}

	public GL getGL()
	{
		return gl;
	}

	public void addGLEventListener(GLEventListener l)
	{
		listeners.add(l);
	}

	public void addMouseListener(MouseListener l)
	{
		canvas.addMouseListener(l);
	}

	public void addMouseMotionListener(MouseMotionListener l)
	{
		canvas.addMouseMotionListener(l);
	}

	public void addMouseWheelListener(MouseWheelListener l)
	{
		canvas.addMouseWheelListener(l);
	}

	public void addKeyListener(KeyListener l)
	{
		canvas.addKeyListener(l);
		// Unlike AWT's addKeyListener, this also requests focus. Like the mouse methods, it
		// registers on the inner canvas, so events name that canvas, not this panel, as their
		// source.
		canvas.requestFocus();
	}

	public void display()
	{
		canvas.display();
	}

	public void init(GLAutoDrawable d)
	{
		for (int i=0;i<listeners.size();i++)
			((GLEventListener)listeners.get(i)).init(this);
	}

	public void display(GLAutoDrawable d)
	{
		for (int i=0;i<listeners.size();i++)
			((GLEventListener)listeners.get(i)).display(this);
	}

	public void reshape(GLAutoDrawable d, int x, int y, int w, int h)
	{
		for (int i=0;i<listeners.size();i++)
			((GLEventListener)listeners.get(i)).reshape(this, x, y, w, h);
	}

	public void dispose(GLAutoDrawable d)
	{
	}
}
