/*
 * Custom layer that draws a fixed light grey filled square from (10,10) to (25,25) in the canvas's
 * orthographic coordinates.
 */
package org.alnelio.layerman;

import net.java.games.jogl.GL;

import org.alnelio.core.CustomLayerBase;

public class TestLayer extends CustomLayerBase 
{
	public void Init() 
	{
	}
	public void Render()
	{
		// Resets the projection to the canvas bounds only when another mode is active, then
		// records mode 0.
		if(mc.curmode!=0)
		{
			mc.Gl.glMatrixMode(GL.GL_PROJECTION);
			mc.Gl.glLoadIdentity();
			mc.Gl.glOrtho(mc.lx,mc.rx,mc.ly,mc.ry,-1.0,1.0);
			mc.curmode=0;
		}
		mc.Gl.glDisable(GL.GL_TEXTURE_2D);
		mc.Gl.glColor4d(0.7,0.7,0.7,1);
		mc.Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		mc.Gl.glBegin(GL.GL_QUADS);
		mc.Gl.glVertex2d(10,10);
		mc.Gl.glVertex2d(10,25);
		mc.Gl.glVertex2d(25,25);
		mc.Gl.glVertex2d(25,10);
		mc.Gl.glEnd();
	
	}
	public void Update(){}
}
