/*
 * Draws a right-aligned row of button textures along the top of the canvas. It tracks which button
 * the pointer is over and requests a redraw when that changes.
 */
package org.alnelio.core;

import java.util.ArrayList;

import net.java.games.jogl.GL;

public class Toolbar
{
	public ArrayList buttons;
	public boolean act;
	public int curbtn;
	public int btnsize;
	int x0;

	public Toolbar()
	{
		buttons=new ArrayList();
		btnsize=32;
		curbtn=-1;
	}

	public void Init()
	{
		Reshape();
	}

	public void Reshape()
	{
		// Each slot is btnsize+4 wide, with 7 px kept free at the right: an 800 px canvas with one
		// 32 px button gives x0=757.
		x0=MapCanvas.mc.w_px-7-buttons.size()*(btnsize+4);
	}

	public void Render()
	{
		MapCanvas mc=MapCanvas.mc;
		GL Gl=mc.Gl;
		int c=-1;
		// Only a point inside a button counts, not one in its 4 px gap: lastX=773 gives
		// 16%36=16<32, so button 0.
		if (act&&mc.lastX>=x0&&(mc.lastX-x0)%(btnsize+4)<btnsize&&(mc.lastX-x0)/(btnsize+4)<buttons.size())
			c=(mc.lastX-x0)/(btnsize+4);
		if (c!=curbtn)
		{
			curbtn=c;
			mc.update=true;
		}
		Gl.glMatrixMode(GL.GL_PROJECTION);
		Gl.glLoadIdentity();
		Gl.glOrtho(0, mc.w_px, mc.h_px, 0, -1, 1);
		mc.curmode=1;
		Gl.glEnable(GL.GL_TEXTURE_2D);
		Gl.glEnable(GL.GL_BLEND);
		Gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		for (int i=0;i<buttons.size();i++)
		{
			int x=x0+i*(btnsize+4);
			Gl.glColor4d(1, 1, 1, (i==curbtn)?1:0.7);
			Gl.glBindTexture(GL.GL_TEXTURE_2D, ((Button)buttons.get(i)).tex);
			Gl.glBegin(GL.GL_QUADS);
			Gl.glTexCoord2d(0, 0); Gl.glVertex2d(x, 7);
			Gl.glTexCoord2d(0, 1); Gl.glVertex2d(x, 7+btnsize);
			Gl.glTexCoord2d(1, 1); Gl.glVertex2d(x+btnsize, 7+btnsize);
			Gl.glTexCoord2d(1, 0); Gl.glVertex2d(x+btnsize, 7);
			Gl.glEnd();
		}
	}
}
