/*
 * Tests the canvas's own controls on the shared MapCanvas: the first frame, keys, wheel, drag,
 * double-click, goto URLs and a second Main.main call. Most asserts read the target fields, which
 * input sets at once. App.frame is called where cx, cy or w must actually have moved.
 */
package org.alnelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
	static MapCanvas mc;

	@BeforeClass
	public static void start() throws Exception
	{
		mc=App.start();
	}

	@Test
	public void firstFrameHasInfoBarAndExportButton() throws Exception
	{
		App.view(0, 0, 360);
		assertTrue(App.near(400, mc.h_px-15, new Color(76, 76, 76)));
		Button b=(Button)mc.toolbar.buttons.get(mc.toolbar.buttons.size()-1);
		assertEquals("Export", b.name);
		// Export, the last button in the list, sits in the rightmost slot. 16 pixels into that
		// slot the face is light grey, and 40 pixels lower the map is white.
		int x=mc.w_px-7-mc.toolbar.btnsize-4+16;
		assertTrue(App.near(x, 20, new Color(217, 217, 217)));
		assertEquals(0xffffff, App.rgb(x, 60));
	}

	@Test
	public void keysMoveAndZoom() throws Exception
	{
		App.view(0, 0, 100);
		App.key(KeyEvent.VK_EQUALS, '+', 0);
		// Starting from width 100: '+' halves it to 50, '-' multiplies by 1.5 to 75, and ctrl+'+'
		// multiplies by 0.95 to 71.25. alt+Up then halves it to 35.625, and ctrl+alt+Down
		// multiplies by 1.05 to 37.40625.
		assertEquals(50, mc.targetw, 1e-9);
		App.key(KeyEvent.VK_MINUS, '-', 0);
		assertEquals(75, mc.targetw, 1e-9);
		App.key(KeyEvent.VK_EQUALS, '+', InputEvent.CTRL_DOWN_MASK);
		assertEquals(71.25, mc.targetw, 1e-9);
		App.key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.ALT_DOWN_MASK);
		assertEquals(35.625, mc.targetw, 1e-9);
		App.key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.ALT_DOWN_MASK|InputEvent.CTRL_DOWN_MASK);
		assertEquals(37.40625, mc.targetw, 1e-9);
		App.view(0, 0, 100);
		App.key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		App.key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		// At width 100, Right pans by 10 (a tenth of the width) and ctrl+Up pans by 1 (a
		// hundredth). ctrl+Left and Down then bring the target to 9 and -9.
		assertEquals(10, mc.targetcx, 1e-9);
		assertEquals(1, mc.targetcy, 1e-9);
		App.key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		App.key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals(9, mc.targetcx, 1e-9);
		assertEquals(-9, mc.targetcy, 1e-9);
		App.frame();
		assertEquals(9, mc.cx, 1e-9);
		assertEquals(100, mc.w, 1e-9);
	}

	@Test
	public void wheelDragAndDoubleClick() throws Exception
	{
		App.view(0, 0, 80);
		mc.glcanvas.canvas.dispatchEvent(new MouseWheelEvent(mc.glcanvas.canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 300, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		assertEquals(40, mc.targetw, 1e-9);
		mc.glcanvas.canvas.dispatchEvent(new MouseWheelEvent(mc.glcanvas.canvas, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 400, 300, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		// Wheel rotation -1 halves 80 to 40. With ctrl, rotation 1 multiplies by 1.05 to give 42.
		assertEquals(42, mc.targetw, 1e-9);
		App.view(0, 0, 80);
		App.mouse(MouseEvent.MOUSE_PRESSED, 400, 300, MouseEvent.BUTTON1, 1, InputEvent.BUTTON1_DOWN_MASK);
		App.mouse(MouseEvent.MOUSE_DRAGGED, 450, 320, MouseEvent.NOBUTTON, 0, InputEvent.BUTTON1_DOWN_MASK);
		App.mouse(MouseEvent.MOUSE_RELEASED, 450, 320, MouseEvent.BUTTON1, 1, 0);
		// Dragging 50 pixels right and 20 down moves the target 5 left and 2 up. That is 0.1
		// degree per pixel at width 80, with the map following the cursor.
		assertEquals(-5, mc.targetcx, 1e-9);
		assertEquals(2, mc.targetcy, 1e-9);
		App.view(0, 0, 80);
		App.mouse(MouseEvent.MOUSE_PRESSED, 500, 200, MouseEvent.BUTTON1, 2, InputEvent.BUTTON1_DOWN_MASK);
		App.mouse(MouseEvent.MOUSE_RELEASED, 500, 200, MouseEvent.BUTTON1, 2, 0);
		App.frame();
		// A double-click 100 pixels right of and above the centre (400,300) centres the view on
		// 10,10 once a frame has run.
		assertEquals(10, mc.cx, 1e-9);
		assertEquals(10, mc.cy, 1e-9);
	}

	@Test
	public void goToUrls() throws Exception
	{
		App.view(0, 0, 80);
		mc.GoTo("worldwind://goto/world=Earth&lat=12.5&lon=-30&alt=1000");
		assertEquals(-30, mc.targetcx, 1e-9);
		assertEquals(12.5, mc.targetcy, 1e-9);
		assertEquals(80, mc.targetw, 1e-9);
		mc.GoTo("ww2d://goto/lat=-5&lon=7&w=20");
		assertEquals(7, mc.targetcx, 1e-9);
		assertEquals(20, mc.targetw, 1e-9);
		mc.GoTo("ww2d://goto/lat=3&lon=4");
		assertEquals(4, mc.targetcx, 1e-9);
		assertEquals(20, mc.targetw, 1e-9);
		mc.GoTo("ww2d://goto/w=5");
		mc.GoTo("worldwind://goto/lat=1");
		// A URL with only w, or with lat but no lon, leaves the whole target unchanged.
		assertEquals(4, mc.targetcx, 1e-9);
		assertEquals(3, mc.targetcy, 1e-9);
		assertEquals(20, mc.targetw, 1e-9);
	}

	@Test
	public void secondStartMovesTheRunningProgram() throws Exception
	{
		App.view(0, 0, 80);
		Main.main(new String[]{"ww2d://goto/lat=21&lon=-42&w=30"});
		// The target may change only after main returns, so this polls for up to 5 seconds.
		for (int i=0;i<100&&mc.targetcx!=-42;i++) Thread.sleep(50);
		App.frame();
		assertEquals(-42, mc.cx, 1e-9);
		assertEquals(21, mc.cy, 1e-9);
		assertEquals(30, mc.w, 1e-9);
	}
}
