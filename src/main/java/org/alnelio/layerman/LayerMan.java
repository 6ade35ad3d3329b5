package org.alnelio.layerman;

import org.alnelio.core.BtnActionListener;
import org.alnelio.core.Button;
import org.alnelio.core.MapCanvas;
import org.alnelio.core.PluginBase;

public class LayerMan extends PluginBase implements BtnActionListener
{
	Form1 f1;
	public void Start()
	{
        MapCanvas.mc.toolbar.buttons.add(new Button("Layer Manager", 1, BaseDir + "lm.png", LayerMan.this));
	}
	public void Stop(){}
	public void Activate() 
	{
		if(f1==null)
		{
			f1=new Form1();
			f1.pack();
			f1.setVisible(true);
		}
		else
		{
			f1.setVisible(false);
			f1.setVisible(true);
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
