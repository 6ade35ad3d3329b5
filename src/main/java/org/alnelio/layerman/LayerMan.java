/*
 * Plugin that adds a Layer Manager toolbar button with id 1 and, when that button acts, opens a
 * single Form1 dialog, creating and packing it only the first time.
 */
package org.alnelio.layerman;

import org.alnelio.core.BtnActionListener;
import org.alnelio.core.Button;
import org.alnelio.core.MapCanvas;
import org.alnelio.core.PluginBase;

public class LayerMan extends PluginBase implements BtnActionListener
{
	Form1 form;
	public void Start()
	{
        MapCanvas.mc.toolbar.buttons.add(new Button("Layer Manager", 1, BaseDir + "lm.png", this));
	}
	public void Stop(){}
	public void Activate() 
	{
		if(form==null)
		{
			form=new Form1();
			form.pack();
			form.setVisible(true);
		}
		else
		{
			// Hiding and then showing the existing dialog brings it back to the front.
			form.setVisible(false);
			form.setVisible(true);
		}
	}
	public void DoAction(int id) 
	{
		if(id==1)
		{
			Activate();
		}
	}
	public String getName() 
	{
		return "LayerMan";
	}
}
