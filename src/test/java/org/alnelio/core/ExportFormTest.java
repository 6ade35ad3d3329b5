/*
 * Exercises the export dialog against the running program. One test exports through the toolbar
 * and compares the saved JPEG with the frame read back. The other drives the browse action's file
 * chooser and checks the name it puts in the path field.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExportFormTest
{
	static MapCanvas mc;

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void exportButtonWritesTheFrameAsJpeg() throws Exception
	{
		// A width of 801 lets the size check show that the file follows the canvas size; the loop
		// waits until the canvas reports the new width.
		mc.mainfrm.setSize(801, 600);
		for (int i=0;i<100&&mc.w_px!=801;i++)
			App.frame();
		try
		{
			App.view(108, 45, 40);
			int[] px=App.px;
			// Points 16 px into the slot of the rightmost toolbar button, whose left edge is
			// w_px-7-btnsize-4.
			int x=mc.w_px-7-mc.toolbar.btnsize-4+16;
			App.mouse(MouseEvent.MOUSE_MOVED, x, 20, MouseEvent.NOBUTTON, 0, 0);
			App.frame();
			App.mouse(MouseEvent.MOUSE_RELEASED, x, 20, MouseEvent.BUTTON1, 1, 0);
			App.frame();
			ExportForm ef=(ExportForm)SwingUtilities.getWindowAncestor(App.find(ExportForm.class, JButton.class));
			File f=File.createTempFile("export", ".jpg");
			ef.jTextField.setText(f.getPath());
			((JButton)App.find(ef, "Save")).doClick();
			assertTrue(!ef.isVisible());
			BufferedImage bi=ImageIO.read(f);
			assertEquals(801, bi.getWidth());
			assertEquals(600, bi.getHeight());
			// Samples a grid of points; a summed channel difference under 60 allows for JPEG loss.
			for (int y=30;y<600;y+=57)
				for (int k=0;k<801;k+=89)
				{
					Color a=new Color(bi.getRGB(k, y)), b=new Color(px[y*801+k]);
					assertTrue(Math.abs(a.getRed()-b.getRed())+Math.abs(a.getGreen()-b.getGreen())+Math.abs(a.getBlue()-b.getBlue())<60);
				}
			f.delete();
		}
		finally
		{
			mc.mainfrm.setSize(800, 600);
			for (int i=0;i<100&&mc.w_px!=800;i++)
				App.frame();
		}
	}

	@Test
	public void browseAddsJpgToTheChosenName() throws Exception
	{
		final ExportForm ef=new ExportForm(mc.mainfrm);
		ef.dir=System.getProperty("java.io.tmpdir");
		// Runs on the event thread, since the action opens a chooser dialog that the test must
		// then find and answer.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new ExportFormSaveAction(ef).actionPerformed(null);
			}
		});
		JFileChooser fc=null;
		for (int i=0;i<200&&fc==null;i++)
		{
			Thread.sleep(50);
			fc=(JFileChooser)App.find(JDialog.class, JFileChooser.class);
		}
		final JFileChooser c=fc;
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				c.setSelectedFile(new File(ef.dir, "view"));
				c.approveSelection();
			}
		});
		// Checks that choosing "view" yields view.jpg under dir.
		for (int i=0;i<100&&!ef.jTextField.getText().endsWith("view.jpg");i++)
			Thread.sleep(50);
		assertEquals(new File(ef.dir, "view.jpg").getAbsolutePath(), ef.jTextField.getText());
	}
}
