/*
 * Shows a small dialog that saves the image in img as a JPEG. It has a path field prefilled with
 * map.jpg under dir, a browse button wired to ExportFormSaveAction, and a Save button that writes
 * img to the field's path. Each widget is built lazily by its getter the first time initialize
 * asks for the content pane.
 */
package org.alnelio.core;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ExportForm extends JDialog
{
	private JPanel jContentPane = null;
	/**
	 * Package-private so tests can set the path directly.
	 */
	JTextField jTextField = null;
	private JButton jBrowseButton = null;
	private JButton jSaveButton = null;
	/**
	 * Set by the caller before Save is pressed; ImageIO.write rejects a null image, and that
	 * exception ends in the error dialog.
	 */
	public BufferedImage img;
	public String dir;

	public ExportForm(Frame owner)
	{
		super(owner);
		// Set before initialize, since getJTextField reads dir only once to build the default
		// path; later changes to dir leave the field alone.
		dir=System.getProperty("user.home");
		initialize();
	}
	/**
	 * Queues the show or hide on the AWT event thread, so this returns before the dialog's state
	 * actually changes.
	 */
	public void setVisible(final boolean b)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ExportForm.super.setVisible(b);
			}
		});
	}
	private void initialize() 
	{
        this.setSize(400, 80);
        this.setTitle("Export to JPEG");
        this.setContentPane(getJContentPane());
	}
	private JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJTextField(), BorderLayout.CENTER);
			jContentPane.add(getJBrowseButton(), BorderLayout.EAST);
			jContentPane.add(getJSaveButton(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	private JTextField getJTextField() 
	{
		if (jTextField == null) 
		{
			jTextField = new JTextField(new File(dir, "map.jpg").getPath());
		}
		return jTextField;
	}
	private JButton getJBrowseButton() 
	{
		if (jBrowseButton == null) 
		{
			jBrowseButton = new JButton("...");
			jBrowseButton.addActionListener(new ExportFormSaveAction(this));
		}
		return jBrowseButton;
	}
	private JButton getJSaveButton() 
	{
		if (jSaveButton == null) 
		{
			jSaveButton = new JButton("Save");
			jSaveButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Only a successful write disposes the dialog; any exception keeps it open
						// and names the path that failed.
						ImageIO.write(img, "jpeg", new File(jTextField.getText()));
						dispose();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						JOptionPane.showMessageDialog(ExportForm.this, "Cannot write "+jTextField.getText(), "Export to JPEG", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return jSaveButton;
	}
}
