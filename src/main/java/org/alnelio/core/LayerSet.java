/*
 * Groups child layers into a tree. Sort orders each level by pos, recursing into nested sets, and
 * Render and Update visit the children in list order, skipping those whose On flag is false.
 */
package org.alnelio.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LayerSet extends Layer
{
	public ArrayList layers;
	public boolean one;

	public LayerSet(MapCanvas mc, String name, boolean on, boolean one)
	{
		super(mc, name, on, 1, null);
		this.one=one;
		layers=new ArrayList();
	}

	public void Sort()
	{
		Collections.sort(layers, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				// Ascending pos, so a lower pos is drawn first and later layers blend over it.
				return ((Layer)a).pos-((Layer)b).pos;
			}
		});
		for (int i=0;i<layers.size();i++)
			if (layers.get(i) instanceof LayerSet)
				((LayerSet)layers.get(i)).Sort();
	}

	public void Render()
	{
		for (int i=0;i<layers.size();i++)
		{
			Layer l=(Layer)layers.get(i);
			if (l.On)
				l.Render();
		}
	}

	public void Update()
	{
		for (int i=0;i<layers.size();i++)
		{
			Layer l=(Layer)layers.get(i);
			if (l.On)
				l.Update();
		}
	}
}
