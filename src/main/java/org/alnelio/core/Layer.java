/*
 * Abstract map layer with a name, visibility, opacity, data directory and position. Subclasses
 * implement Render and Update. SetMode switches the shared projection between map coordinates and
 * screen pixels, and it stores the mode in mc.curmode so repeated calls skip the GL work.
 */
package org.alnelio.core;

import net.java.games.jogl.GL;

abstract public class Layer {
	public String name;
	public boolean On;
	public double Opacity;
	public String DataDir;
	public int pos;
	public MapCanvas mc;

    /**
     * Leaves mc null; subclasses must set it before SetMode is used.
     */
    public Layer()
	{
	}
    
	public Layer(MapCanvas mc, String name, boolean On, double Opacity, String DataDir) {
       this.mc=mc;
       this.name=name;
       this.On=On;
       this.Opacity=Opacity;
       this.DataDir=DataDir;
	}

	abstract public void Render();

	// mode 0: map coordinates, mode 1: screen pixels from the top left
	public void SetMode(int mode)
	{
		// The stored mode is shared by all layers, so a layer must not change the projection
		// without going through here.
		if (mc.curmode==mode)
			return;
		mc.Gl.glMatrixMode(GL.GL_PROJECTION);
		mc.Gl.glLoadIdentity();
		// Any mode other than 0 gives pixel mode, with y flipped so that 0 is at the top.
		if (mode==0)
			mc.Gl.glOrtho(mc.lx, mc.rx, mc.ly, mc.ry, -1, 1);
		else
			mc.Gl.glOrtho(0, mc.w_px, mc.h_px, 0, -1, 1);
		mc.curmode=mode;
	}

	abstract public void Update();

	public String toString() {
		return name;
	}
}
