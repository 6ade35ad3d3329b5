package org.alnelio.core;

import java.io.File;

import net.java.games.jogl.GL;

/** A custom layer of the tests' own: draws File (700x600 px) over lon 20..55, lat 50..80 with LargeImage. */
public class ImageLayer extends CustomLayerBase
{
	LargeImage li;

	public void Render()
	{
		// The image is built and loaded on the first Render only, so Update does nothing until the
		// layer has been drawn once.
		if (li==null)
		{
			li=new LargeImage(new File(BaseDir+Params.get("File")), 20, 50, 55, 80);
			li.Load();
		}
		SetMode(0);
		mc.Gl.glEnable(GL.GL_TEXTURE_2D);
		mc.Gl.glColor4d(1, 1, 1, 1);
		mc.Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		li.Render(mc.Gl);
	}

	public void Update()
	{
		if (li!=null) li.Update();
	}
}
