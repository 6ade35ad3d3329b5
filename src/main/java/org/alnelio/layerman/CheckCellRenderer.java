/*
 * Draws each layer tree row as a check box whose text is the node's string and whose tick shows
 * the layer's On flag.
 */
package org.alnelio.layerman;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.alnelio.core.Layer;

public class CheckCellRenderer extends JCheckBox implements TreeCellRenderer {
       public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
                   boolean isLeaf, boolean isExpanded, int row, boolean isCellFocused) {
           // configure cell values
           setText(value.toString());
           // The cast assumes every node the tree shows is a Layer.
           setSelected(((Layer)value).On);

           // handle selections
           setBackground(isSelected ? UIManager.getColor("Tree.selectionBackground") : null);
           // One check box is reconfigured and returned for every row, so each property must be
           // set on every call.
           return this;
       }
      
   }
