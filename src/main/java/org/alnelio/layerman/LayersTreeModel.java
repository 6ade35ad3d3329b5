/*
 * Exposes the map canvas's layer hierarchy to a JTree without building separate nodes: the root is
 * the canvas's RootLayer, and each LayerSet's layers list supplies its children in list order.
 * Every other node is a leaf with no children.
 */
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
			LayerSet ls = (LayerSet) parent;
			return ls.layers.get(index);
		}
		return null;
	}
	public int getChildCount(Object parent)
	{
		if(parent instanceof LayerSet)
		{
			LayerSet ls = (LayerSet) parent;
			return ls.layers.size();
		}
		return 0;
	}
	public boolean isLeaf(Object node)
	{
		return !(node instanceof LayerSet);
	}
	public void valueForPathChanged(TreePath treePath, Object newValue)
	{
	}
	public int getIndexOfChild(Object parent, Object child)
	{
		if( (parent==null) || (child==null) || !(parent instanceof LayerSet))
		{
			return -1;
		}
		LayerSet ls=(LayerSet)parent;
		return ls.layers.indexOf(child);
	}
	/**
	 * Listeners are not stored, so the tree gets no change events and views must repaint
	 * themselves after edits.
	 */
	public void addTreeModelListener(TreeModelListener treeModelListener) 
	{
	}
	public void removeTreeModelListener(TreeModelListener treeModelListener) 
	{
	}
}
