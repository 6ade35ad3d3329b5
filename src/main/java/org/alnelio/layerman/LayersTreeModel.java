package org.alnelio.layerman;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.alnelio.core.LayerSet;
import org.alnelio.core.MapCanvas;

public class LayersTreeModel implements TreeModel
{
	public Object getRoot()
	{
		return MapCanvas.mc.RootLayer;
	}
	public Object getChild(Object parent, int index)
	{
		if(parent instanceof LayerSet)
		{
			LayerSet profile = (LayerSet) parent;
			return profile.layers.get(index);
		}
		return null;
	}
	public int getChildCount(Object parent)
	{
		if(parent instanceof LayerSet)
		{
			LayerSet profile = (LayerSet) parent;
			return profile.layers.size();
		}
		return 0;
	}
	public boolean isLeaf(Object node)
	{
		return (((node instanceof LayerSet)==false)?true:false);
	}
	public void valueForPathChanged(TreePath treePath, Object newValue)
	{
	}
	public int getIndexOfChild(Object parent, Object child)
	{
		if( (parent==null) || (child==null) || (parent instanceof LayerSet==false))
		{
			return -1;
		}
		LayerSet ls=(LayerSet)parent;
		return ls.layers.indexOf(child);
	}
	public void addTreeModelListener(TreeModelListener treeModelListener) 
	{
	}
	public void removeTreeModelListener(TreeModelListener treeModelListener) 
	{
	}
}
