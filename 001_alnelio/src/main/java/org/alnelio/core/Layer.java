package org.alnelio.core;

abstract public class Layer {
	public String name;
	public boolean On;
	public double Opacity;
	public String DataDir;
	public int pos;
	public MapCanvas mc;

    public Layer()
	{
		;
	}
    
	public Layer(MapCanvas mc, String name, boolean On, double Opacity, String DataDir) {
       this.mc=mc;
       this.name=name;
       this.On=On;
       this.Opacity=Opacity;
       this.DataDir=DataDir;
	}

	abstract public void Render();

	abstract public void Update();

	public String toString() {
		return name;
	}
}
