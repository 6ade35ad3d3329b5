/*
 * Builds a small dialog that lists the map's layers in a tree, where a right-click or
 * Alt+left-click on a row flips that layer's On flag. The constructor first builds the components
 * through lazy getters, then installs the model and the check-box renderer on the tree that
 * getJTree created. After a toggle it sets the map canvas update flag and repaints the tree, so
 * both redraw with the new state.
 */
package org.alnelio.layerman;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.alnelio.core.Layer;
import org.alnelio.core.LayerSet;
import org.alnelio.core.MapCanvas;

public class Form1 extends JDialog
{
	private JPanel jContentPane = null;
	JTree jTree = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	public Form1()
	{
		super();
		// initialize must run first, because it creates jTree through the getters and the next
		// lines dereference it.
		initialize();
		jTree.setModel(new LayersTreeModel());
        jTree.setCellRenderer(new CheckCellRenderer());
		// With the root hidden, row 0 is the first visible node, so this opens it.
		jTree.expandRow(0);
	}
	private void initialize() 
	{
        this.setSize(300, 200);
        this.setTitle("Layer Manager");
        this.setContentPane(getJContentPane());
	}
	private JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jLabel = new JLabel();
			jLabel.setText("Right-click or Alt+click to turn layers on/off");
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setHorizontalTextPosition(JLabel.CENTER);
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(jLabel, BorderLayout.SOUTH);
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
	private JTree getJTree() 
	{
		if (jTree == null) 
		{
			jTree = new JTree();
			jTree.setRootVisible(false);
			jTree.setShowsRootHandles(true);
			jTree.addMouseListener(new MouseAdapter()
			{     
				public void mouseClicked(MouseEvent e)
				{
					if(e.getButton()==MouseEvent.BUTTON3 || (e.getButton()==MouseEvent.BUTTON1 && e.isAltDown()))
					{
						try
						{
							// A click outside any row gives -1, getPathForRow then returns null,
							// and the outer catch ends the handler without changes.
							int r=jTree.getRowForLocation(e.getX(),e.getY());//get row number
							jTree.setSelectionRow(r);//select row
							Layer l=(Layer)jTree.getPathForRow(r).getLastPathComponent();
							try
							{
								LayerSet p=(LayerSet)jTree.getPathForRow(r).getParentPath().getLastPathComponent();
								// In a set flagged one, every member is cleared before the toggle,
								// so turning a member on turns its siblings off.
								if(p.one)
								{
									for(int i=0;i<p.layers.size();i++)
									{
										((Layer)p.layers.get(i)).On=false;
									}
								}
							}
							catch(Exception err)
							{
								//parent is not a layer set: only the clicked layer is toggled
							}
							l.On=!l.On;
							MapCanvas.mc.update=true;
							jTree.repaint();
						}
						catch(Exception e2){}
                    }
				}
			});
			
		}
		return jTree;
	}
	private JScrollPane getJScrollPane() 
	{
		if (jScrollPane == null) 
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}
}
