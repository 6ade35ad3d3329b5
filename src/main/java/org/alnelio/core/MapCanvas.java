/*
 * A pannable, zoomable 2D map drawn with JOGL in an orthographic longitude/latitude projection.
 * Key, wheel and mouse handlers only change the target centre and width and raise the zoom, move
 * or update flags. The run loop polls every 50 ms, calls RootLayer.Update and asks the canvas to
 * display when a flag is set. display eases the current view toward its targets, renders the
 * layers, then draws overlays: crosshair, overview map, info bar and toolbar. Layers fill the
 * placemark hit boxes during Render, and the mouse handlers read them for hover and click.
 */
package org.alnelio.core;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCanvas;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLEventListener;

public class MapCanvas implements Runnable, GLEventListener, MouseMotionListener, MouseListener,MouseWheelListener,KeyListener, BtnActionListener 
{
	/**
	 * update asks for one redraw; zoom and move stay true while w or the centre is still easing
	 * toward its target, and display clears them once the values converge.
	 */
	public boolean running, update, zoom, move; 
	GLCanvas glcanvas;
	
	public String wname;
	/**
	 * lx/ly/rx/ry are the visible bounds in degrees, cx/cy the shown centre and
	 * targetcx/targetcy/targetw where input wants the view to go; w is the visible longitude span
	 * in degrees.
	 */
	public double lx, ly, rx, ry, cx, cy, targetcx, targetcy, w, targetw, alt, ppd; // ppd Pixels Per Degree (for lon)
	/**
	 * hw_px and hh_px are half the canvas size; they convert pixel offsets from the screen centre
	 * into degrees through ppd.
	 */
	public int w_px, h_px, hw_px, hh_px;
	boolean shownav,showtoolbar,showinfo,showdescr, tu, tu2;
	public LayerSet RootLayer;
	
	public int curmode;
	
	public GL Gl;
	
	int firstX=0, firstY=0,lastX=0,lastY=0;
	boolean moving;
	
	boolean init=false;
	
	/**
	 * Set to the most recently constructed instance; display reaches the font manager through it.
	 */
	public static MapCanvas mc;

	public FontManager fm;
	public CacheManager cm;
	 
	int navtex,infofont;
	
	public Toolbar toolbar;
	
	long descrtime;
	
	public int dcnt; //TODO: Move to Drawer
	/**
	 * After each render dcnt is the sum of these two counts; a nonzero value lights the red
	 * activity marker in the info bar.
	 */
	public int dcnt_img, dcnt_ter;
	public boolean doTrace;
	public static final int MAX_DCNT=2;
	
	public Settings settings;
	public File basedir;
	public Frame mainfrm;
	
	public boolean doexport;
	
	public ArrayList MouseListeners; //move it somewhere
	
	public Hashtable plugins;
	// screen-space bounding boxes of the placemarks drawn in the last frame
	public double pmlx[], pmly[], pmrx[], pmry[];
	/**
	 * Parallel to the box arrays: entry i is item pmi[i] of layer pml[i], and only indices below
	 * pmcnt are valid for the current frame.
	 */
	public int pmi[];
	public IconsLayer pml[];
	public int curpm; // placemark under the cursor, -1 if none
	public int pmcnt;
	
	public boolean dl;
	public Thread tt;
	
	
	
  MapCanvas(String _wname, GLCanvas _glcanvas) 
  {
  	mc=this;
  	dl=false;
  	wname=_wname;
  	RootLayer=new LayerSet(this,"RootLayer",true, false);
  	
  	glcanvas=_glcanvas;
    
  	Gl=glcanvas.getGL();
    
    shownav=true;
    showtoolbar=true;
    showinfo=true;
    showdescr=false;
  	
  	// basedir is the parent of the location this class was loaded from, with %20 turned back into
  	// spaces so such paths resolve.
  	this.basedir=new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile().replaceAll("%20", " ")).getParentFile();
  	System.out.println("!!!: "+basedir);
  	
    w_px=glcanvas.getWidth();
    h_px=glcanvas.getHeight();
    hw_px=w_px/2; hh_px=h_px/2;
    
    // Starts on the whole world, 360 degrees wide; cx and cy keep their default 0, and ppd is set
    // only on the first zoom step in display.
    lx=-180; ly=-90; rx=180; ry=90;
    w=360;
    alt=100000000; 
    
    targetw=360;
    
    dcnt=0;
    
    curpm=-1;
    // Room for 5000 placemark hit boxes per frame.
    pmlx=new double[5000];
    pmly=new double[5000];
    pmrx=new double[5000];
    pmry=new double[5000];
    pmi=new int[5000];
    pml=new IconsLayer[5000];
    
    plugins = new Hashtable();
    
    toolbar=new Toolbar();
    
    fm=new FontManager();
    settings=new Settings();

    
    MouseListeners=new ArrayList();
  }
  


@Override
public void keyPressed(KeyEvent evt) {
	// The typed character is checked first so that '=' and '_' also zoom without Shift; other keys
	// fall through to key codes. Ctrl gives fine steps: zoom 0.1 instead of 1, pan w/100 instead
	// of w/10, so at w=360 an arrow pans 36 degrees, or 3.6 with Ctrl.
	char k = evt.getKeyChar();
	int kc = evt.getKeyCode();
	
	switch (k)
	{
	case '+': case '=': 
		Zoom((evt.isControlDown())?0.1:1); break;
	case '-': case '_': 
		Zoom((evt.isControlDown())?-0.1:-1); break;
	default: 
		switch(kc)
		{
		case KeyEvent.VK_RIGHT:
			Move(((evt.isControlDown())?w/100:w/10),0);
			break;
		case KeyEvent.VK_LEFT:
			Move(((evt.isControlDown())?-w/100:-w/10),0);
			break;
		case KeyEvent.VK_UP:
			// With Alt held, Up and Down zoom instead of panning.
			if (evt.isAltDown())
				Zoom((evt.isControlDown())?0.1:1);
			else
				Move(0,((evt.isControlDown())?w/100:w/10));
			break;
		case KeyEvent.VK_DOWN:
			if (evt.isAltDown())
				Zoom((evt.isControlDown())?-0.1:-1);
			else
				Move(0,((evt.isControlDown())?-w/100:-w/10));
			break;
		case KeyEvent.VK_F7: 
			// A plugin not registered under this key yields null, and the resulting exception is
			// swallowed, so the key does nothing.
			try
			{
				((PluginBase)plugins.get("LayerMan")).Activate();
			}
			catch (Exception e)
			{}
			return;
		case KeyEvent.VK_F3: 
			try
			{
				((PluginBase)plugins.get("Search")).Activate();
			}
			catch (Exception e)
			{}
			return;
		// Export is deferred to the end of the next display call, where the frame has been drawn
		// and GL calls run on the rendering thread.
		case KeyEvent.VK_F12: doexport=true; update=true; return;
		case KeyEvent.VK_F11: return;
		case KeyEvent.VK_F2: shownav=!shownav; update=true; return;
		case KeyEvent.VK_F4: showinfo=!showinfo; update=true; return;
		case KeyEvent.VK_F6: showtoolbar=!showtoolbar; update=true; return;
		}
	}
	
	
}
/**
 * Only the target moves; display eases the shown centre toward it.
 */
public void Move (double dx, double dy)
{
	targetcx+=dx;
	targetcy+=dy;
	move=true;
}

@Override
public void keyReleased(KeyEvent evt) {
	
}



@Override
public void keyTyped(KeyEvent evt) {
	
}



@Override
public void mouseWheelMoved(MouseWheelEvent evt) {
	
	// Negative rotation zooms in and any other value zooms out; Ctrl makes the step fine.
	if (evt.getWheelRotation()<0)
		Zoom((evt.isControlDown())?0.1:1);
	else
		Zoom((evt.isControlDown())?-0.1:-1);
}

public void mouseClicked(MouseEvent evt) 
  {}
  public void mouseEntered(MouseEvent evt) 
  {}
  public void mouseExited(MouseEvent evt) 
  {}
  public void mousePressed(MouseEvent evt) 
  {
  	if (evt.getButton()==MouseEvent.BUTTON1)
  	{
  		if (evt.getClickCount()==2&&!toolbar.act)
  		{
  			// Screen pixels to degrees: offset from the screen centre divided by ppd, with y
  			// inverted because screen y grows downward. Example: hw_px=400, x=500, ppd=2 gives
  			// cx+50.
  			double xx=cx+(evt.getX()-hw_px)/ppd;
    		double yy=cy+(hh_px-evt.getY())/ppd;
    		GoTo(xx, yy);
    		curpm=-1;
    		return;
  		}
  		moving=true;
  		firstX=evt.getX();
  		lastX=evt.getX();
  		firstY=evt.getY();
  		lastY=evt.getY();
  	}
  	else 
  		if (evt.getButton()==MouseEvent.BUTTON3)
  		{
  			// The right button only records the press point, which mouseReleased uses to tell a
  			// click from a drag.
  			firstX=evt.getX();
      		lastX=evt.getX();
      		firstY=evt.getY();
      		lastY=evt.getY();
  		}
  }
  public void mouseReleased(MouseEvent evt) 
  {	
  	// Right click, or Alt with the left button, on a hovered placemark activates it, but only if
  	// the pointer moved under 2 px horizontally and at most 2 px vertically since the press.
  	if (evt.getButton()==MouseEvent.BUTTON3||(evt.getButton()==MouseEvent.BUTTON1&&evt.isAltDown()))
  	{
  		if (curpm>=0)
  		{
  			if (Math.abs(firstX-evt.getX())<2&&Math.abs(firstY-evt.getY())<=2)
  				pml[curpm].activate(pmi[curpm]);
  		}
  	}
  	else if (evt.getButton()==MouseEvent.BUTTON1)
  	{
  		moving=false;
  		
  		if (curpm>=0) //TODO: Fix for multiple poi cases
  		{
  			if (Math.abs(firstX-evt.getX())<2&&Math.abs(firstY-evt.getY())<=2)
  			{
  				// A plain left click on a placemark flies to it; speed 0 keeps the current width.
  				GoTo(	pml[curpm].getLon(pmi[curpm]),
  						pml[curpm].getLat(pmi[curpm]),0);
  				curpm=-1;
  			}
  		}
  		else if (toolbar.act&&toolbar.curbtn!=-1)
  		{
  			// A release over an active toolbar button runs its action; any exception from the
  			// action is only printed.
  			lastX=evt.getX();
    		lastY=evt.getY();
    		try
    		{
	  			Button b=(Button)toolbar.buttons.get(toolbar.curbtn);
	  			b.ba.DoAction(b.id);
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
  		}
  	}
  }
  
  public void GoTo(String url)
  {
  	// For both schemes lat and lon are found case-insensitively anywhere in the string; if either
  	// is missing nothing happens. The value class accepts any mix of digits, dots and minus signs,
  	// so a value such as 1-2 makes parseDouble throw NumberFormatException.
  	if (url.startsWith("worldwind://"))
  	{
  		Pattern p_lat = Pattern.compile("lat=([0-9.-]+)",Pattern.CASE_INSENSITIVE);
  	    Matcher m_lat = p_lat.matcher(url);
  	    Pattern p_lon = Pattern.compile("lon=([0-9.-]+)",Pattern.CASE_INSENSITIVE);
  	    Matcher m_lon = p_lon.matcher(url);
  	    if (m_lat.find()&&m_lon.find())
  	    {
  	    	GoTo(Double.parseDouble(m_lon.group(1)), Double.parseDouble(m_lat.group(1)));
  	    }
  	    return;
  	}
  	if (url.startsWith("ww2d://"))
  	{
  		Pattern p_lat = Pattern.compile("lat=([0-9.-]+)",Pattern.CASE_INSENSITIVE);
	    Matcher m_lat = p_lat.matcher(url);
	    Pattern p_lon = Pattern.compile("lon=([0-9.-]+)",Pattern.CASE_INSENSITIVE);
	    Matcher m_lon = p_lon.matcher(url);
	    Pattern p_w = Pattern.compile("w=([0-9.-]+)",Pattern.CASE_INSENSITIVE);
	    Matcher m_w = p_w.matcher(url);
	    if (m_lat.find()&&m_lon.find())
	    {
	    	// ww2d links may also carry a width w in degrees; without it the zoom stays unchanged.
	    	if (m_w.find())
	    		GoTo(Double.parseDouble(m_lon.group(1)), Double.parseDouble(m_lat.group(1)),Double.parseDouble(m_w.group(1)));
	    	else
	    		GoTo(Double.parseDouble(m_lon.group(1)), Double.parseDouble(m_lat.group(1)));
	    }
  	    return;
  	}
  }
  
  public void GoTo(double lon, double lat)
  {
	  GoTo(lon,lat,0);
  }
  
  /**
   * sp is a target width in degrees; 0 means keep the current zoom and only pan.
   */
  public void GoTo(double lon, double lat, double sp)
  {
	  targetcx=lon;
  	targetcy=lat;
  	if (sp!=0)
  	{
  		targetw=sp;
  		zoom=true;
  	}
  	move=true;
  }
  
  public void run()
  {
  	running=true;
    // Raising zoom on the first frame makes display compute ppd before any layer draws.
    zoom=true; move=true;
    update=true;
    
    infofont=fm.GetFontId("Arial-12-pe-2");
     
  	glcanvas.addGLEventListener(this);
  	glcanvas.addMouseMotionListener(this);
  	glcanvas.addMouseListener(this);
  	glcanvas.addMouseWheelListener(this);
  	glcanvas.addKeyListener(this);
  		
    while (running)
    {
    	// The placemark description appears once the pointer has stayed on one placemark past
    	// descrtime, which mouseMoved sets to 1000 ms after hover starts.
    	if (curpm>=0&&!showdescr&&new Date().getTime()>descrtime)
    	{
    		showdescr=true;
    		update=true;
    	}
    	// Layers update on every tick even when nothing is redrawn.
    	RootLayer.Update();
    	if (update||zoom||move)
    		glcanvas.display();
    	try
    	{
    		Thread.sleep(50);
    	}catch (Exception e)
    	{
    		
    	}
    }
  }
  
  
  
  public void mouseDragged(MouseEvent evt) 
  {
  	int x=evt.getX();
  	int y=evt.getY();
  	if (moving)
  	{
	  	// Dragging moves the map with the pointer: x is subtracted and y added because screen y
	  	// grows downward, and pixels become degrees through ppd.
	  	targetcx-=(x-lastX)/ppd;
	  	targetcy+=(y-lastY)/ppd;
	  	lastX=x; lastY=y;
	  	move=true;
  	}
  	// Registered handlers get every drag position, whether or not the map itself is being dragged.
  	for (int i=0;i<MouseListeners.size();i++)
  		((OurMouseEventHandler)MouseListeners.get(i)).OnMove(x, y);
  }
  
  public void mouseMoved(MouseEvent evt) 
  {
		int x=evt.getX(); int y=evt.getY();
		if (!moving) 
		{
	  		int i=0;
	    	// Linear hit test over the boxes from the last frame, and the first match wins;
	    	// entering a new placemark restarts the 1000 ms description delay.
	    	while (i<pmcnt)
	    	{
	    		if ((x>pmlx[i])&&(x<pmrx[i])&&(y>pmly[i])&&(y<pmry[i]))
	    		{
	    			if (curpm!=i)
	    			{
	    				curpm=i;
	    				descrtime=new Date().getTime()+1000;
	    				update=true;
	    			}
	    			return;
	    		}
	    		i++;
	    	}	
	    	if (curpm>=0)
	    	{
	    		curpm=-1;
	    		showdescr=false;
	    		update=true;
	    	}
	    	// The toolbar strip spans y from 7 to 7+btnsize; entering it activates the toolbar and
	    	// leaving it deactivates it.
	    	if (y>7&&y<7+toolbar.btnsize)
	    	{
	    		toolbar.act=true;
	    		lastX=x;
	    		lastY=y;		    		
	    		update=true;
	    		return;
	    	}
	    	else
	    	{
	    		if (toolbar.act)
	    		{
	    			toolbar.act=false;
	    			update=true;
	    		}
	    	}
		}
  }
  
  public void init(GLDrawable drawable)
  {
  	// A swap interval of 0 stops buffer swaps from waiting for vertical sync.
  	Gl.setSwapInterval(0);
  }
  
  public void display(GLDrawable drawable) 
  {
 
      
    // One-time setup on the first frame, while the GL context is current: viewport, overview
    // texture from basedir/wname/cont.png, fonts, then each plugin marked On; a plugin whose Start
    // throws is switched off. The Export button gets id 1, which DoAction handles.
    if (!init)
    {
    	init=true;
    	reshape(glcanvas,0,0,glcanvas.getWidth(),glcanvas.getHeight());
    	navtex=Utils.LoadTexture(Gl,basedir.getAbsolutePath()+"/"+wname+"/cont.png",512,512,256);
    	fm.InitAll();
    	Iterator it=plugins.values().iterator();
    	while (it.hasNext())
    	{
    		try
    		{
    			PluginBase p=(PluginBase)it.next();
    			if (p.On)
    			{
    				try
    				{
    				p.Start();
    				}catch (Exception e)
    				{
    					p.On=false;
    				}
    			}
    		}
    		catch (Exception e)
    		{}
    	}
    	toolbar.buttons.add(new Button("Export",1,basedir+"/Global/!Base/ex.png",this));
    	toolbar.Init();
    	
    }
    
    
    // Cleared before drawing so that any handler call during this frame requests another one.
    update=false;
    
    if (zoom)
    {
    	// Each frame closes 20% of the remaining gap, and the view snaps to the target once within
    	// 0.1% of w. Example: w=360, targetw=180 gives 324, then 291.6. At w_px=800 and w=360, ppd
    	// is about 2.22 pixels per degree.
    	if (Math.abs(w-targetw)>0.001*w)
    	{
    		zoom=true;
    	}
    	else
    	{
    		w=targetw; zoom=false;
    	}
    	w+=0.2*(targetw-w);
    	alt=(20480.0d/180.0d)*(1.0d*w/2.0);
    	ppd=(w_px/w);
    }
    
    if (move)
    {
    	// The centre closes 30% of the gap per frame and snaps once both axes are within 0.001*w
    	// degrees.
    	cx+=0.3*(targetcx-cx);
    	cy+=0.3*(targetcy-cy);
    	if ((Math.abs(cx-targetcx)>0.001*w)||(Math.abs(cy-targetcy)>0.001*w))
    		move=true;
    	else
    	{
    		cx=targetcx; 
    		cy=targetcy;
    		move=false;
    	}
    }
    
    // ppd is used for both axes, so one degree of latitude is as many pixels as one of longitude.
    lx=cx-hw_px/ppd;
		ly=cy-hh_px/ppd;
		rx=cx+hw_px/ppd;
		ry=cy+hh_px/ppd;
    
  	Gl.glMatrixMode(GL.GL_PROJECTION);
    Gl.glLoadIdentity();
    
    // Layers draw directly in degree coordinates under this projection.
    Gl.glOrtho(lx, rx, ly, ry, 0, 5000);
    Gl.glMatrixMode(GL.GL_MODELVIEW);
    Gl.glLoadIdentity();

    curmode=0;
    
    Gl.glClearColor(1.0f,1.0f,1.0f,1.0f);
  	Gl.glColor3f(1,1,1);
    Gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
    tu=true;
    
    // Textures queued in the cache manager are deleted here, where the context is current.
    if (cm.tcnt>0)
    {
    	Gl.glDeleteTextures(cm.tcnt, cm.trash);
    	cm.tcnt=0;
    }
    
    // pmcnt is reset so the layers refill the hit boxes during Render.
    pmcnt=0;
    RootLayer.Render();
    dcnt=dcnt_img+dcnt_ter;
    
    // -1 marks the centred pixel projection as active, which forces the overview and info blocks
    // to load their top-left-origin projection.
    curmode=-1;
    
    Gl.glMatrixMode(GL.GL_PROJECTION);
    Gl.glLoadIdentity();
    
    // Centred pixel projection, so the crosshair with 10 px arms sits at the screen centre.
    Gl.glOrtho(-hw_px, hw_px, -hh_px, hh_px, -1, 1);
    Gl.glDisable(GL.GL_TEXTURE_2D);
  	Gl.glDisable(GL.GL_LINE_SMOOTH);
  	
  	Gl.glDisable(GL.GL_BLEND);
  	Gl.glColor4d(1,1,1,1);
    
    Gl.glBegin(GL.GL_LINES);
    	Gl.glVertex2f(-10,0);
    	Gl.glVertex2f(10,0);
    	
    	Gl.glVertex2f(0,-10);
    	Gl.glVertex2f(0,10);
    Gl.glEnd();
    
    		
   if (shownav)
   {
    
    // The overview map is w2 by w2/2 pixels at (5,5), so 360 by 180 degrees maps onto 200 by 100
    // pixels.
    int w2=200;
    
    Gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
    Gl.glEnable(GL.GL_BLEND);
    
    if (curmode!=0)
    {
    	Gl.glMatrixMode(GL.GL_PROJECTION);
    	Gl.glLoadIdentity();
    	
    	Gl.glOrtho(0, w_px, h_px,  0, -1, 1);
    	curmode=0;
    }
    
    Gl.glDisable(GL.GL_TEXTURE_2D);
    
    Gl.glColor4d(0,0,0,0.7);
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL); 

    Gl.glBegin(GL.GL_QUADS);
    Gl.glVertex2d(5,5); Gl.glVertex2d(5,5+w2/2);
    Gl.glVertex2d(5+w2,5+w2/2); Gl.glVertex2d(5+w2,5);
    Gl.glEnd();
    
    Gl.glColor4d(0.7,0.7,0.7,1);
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE); 
    
    Gl.glBegin(GL.GL_QUADS);
    Gl.glVertex2d(5,5); Gl.glVertex2d(5,5+w2/2+1);
    Gl.glVertex2d(5+w2+1,5+w2/2+1); Gl.glVertex2d(5+w2+1,5);
    Gl.glEnd();
    
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
    
    Gl.glColor4d(0.5,0.5,0.5,0.7);
    Gl.glEnable(GL.GL_TEXTURE_2D);
    Gl.glBindTexture(GL.GL_TEXTURE_2D, navtex);
    							
    Gl.glBegin(GL.GL_QUADS);
    	Gl.glTexCoord2d(0,0); Gl.glVertex2d(5,5); 
    	Gl.glTexCoord2d(0,0.5); Gl.glVertex2d(5,5+w2/2);
    	Gl.glTexCoord2d(1,0.5); Gl.glVertex2d(5+w2,5+w2/2);
    	Gl.glTexCoord2d(1,0); Gl.glVertex2d(5+w2,5);
    Gl.glEnd();
    
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
    
    Gl.glDisable(GL.GL_TEXTURE_2D);
    Gl.glColor4d(0.85,0.85,0.85,1);
    
    double ppd2=w2/360.0d;
    // Degrees to overview pixels, with latitude flipped because y grows downward here:
    // ppd2=200/360, so lx=-90 gives lx2=55 and ry=90 gives ry2=5.
    double lx2=ppd2*(lx+180)+5, rx2=ppd2*(rx+180)+5;
    double ly2=ppd2*(-ly+90)+5, ry2=ppd2*(-ry+90)+5;
    
    // view too small for a frame on the overview map: draw a cross instead
    if ((rx2-lx2<1)||(ly2-ry2<1))
	{
    	double cx2=(lx2+rx2)/2.0d;
    	double cy2=(ly2+ry2)/2.0d;
    	Gl.glBegin(GL.GL_LINES);
    	Gl.glVertex2d(cx2-3,cy2);
    	Gl.glVertex2d(cx2+3,cy2);
    	Gl.glVertex2d(cx2,cy2-3);
    	Gl.glVertex2d(cx2,cy2+3);
    	Gl.glEnd();
	}
    else
    {
	    Gl.glBegin(GL.GL_QUADS);
	    Gl.glVertex2d(lx2,ly2); Gl.glVertex2d(lx2,ry2);
	    Gl.glVertex2d(rx2,ry2); Gl.glVertex2d(rx2,ly2);
	    Gl.glEnd();
	}
   }

    
    if (showinfo)
    {
    	// The info bar is a 20 px strip 5 px above the bottom edge.
    	Gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
      Gl.glEnable(GL.GL_BLEND);
      Gl.glDisable(GL.GL_TEXTURE_2D);
    
        
    if (curmode!=1)
    {
    	Gl.glMatrixMode(GL.GL_PROJECTION);
    	Gl.glLoadIdentity();
    	
    	Gl.glOrtho(0, w_px, h_px, 0,  -1, 1);
    	curmode=1;
    }
    
    Gl.glDisable(GL.GL_TEXTURE_2D);
    
    Gl.glColor4d(0,0,0,0.7);
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL); 
    
    Gl.glBegin(GL.GL_QUADS);
    Gl.glVertex2d(5,h_px-25); Gl.glVertex2d(5,h_px-5);
    Gl.glVertex2d(w_px-5,h_px-5); Gl.glVertex2d(w_px-5,h_px-25);
    Gl.glEnd();
    
    Gl.glColor4d(0.7,0.7,0.7,1);
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE); 
    
    Gl.glBegin(GL.GL_QUADS);
    Gl.glVertex2d(5,h_px-25); Gl.glVertex2d(5,h_px-5);
    Gl.glVertex2d(w_px-5,h_px-5); Gl.glVertex2d(w_px-5,h_px-25);
    Gl.glEnd();
    
    double sh=0;
    int pm=curpm;
		if (showdescr&&(pm>=0)&&(pml[pm].getInfo(pmi[pm]).length()>0))
		{
		  // The description box sits above the info bar, with height sh measured from the text
		  // wrapped to w_px-20 pixels.
		  sh=mc.fm.measureStringMl(pml[pm].getInfo(pmi[pm]), w_px-20);
			Gl.glDisable(GL.GL_TEXTURE_2D);
			Gl.glColor4d(0,0,0,0.7);
	    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL); 
	    
	    Gl.glBegin(GL.GL_QUADS);
	    Gl.glVertex2d(5,h_px-25-5-sh-10); Gl.glVertex2d(5,h_px-25-5);
	    Gl.glVertex2d(w_px-5,h_px-25-5); Gl.glVertex2d(w_px-5,h_px-25-5-sh-10);
	    Gl.glEnd();
	    
	    Gl.glColor4d(0.7,0.7,0.7,1);
	    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE); 
	    
	    Gl.glBegin(GL.GL_QUADS);
	    Gl.glVertex2d(5,h_px-25-5-sh-10); Gl.glVertex2d(5,h_px-25-5);
	    Gl.glVertex2d(w_px-5,h_px-25-5); Gl.glVertex2d(w_px-5,h_px-25-5-sh-10);
	    Gl.glEnd();
		}
	    
		
    Gl.glEnable(GL.GL_TEXTURE_2D);
    Gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL); 
    
    fm.setFont(infofont);
    
    // renderString calls fill the font manager's vertex, texture and colour arrays; after reset
    // they collect this frame's text, and glDrawArrays draws it all at once with four vertices per
    // character.
    Gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
		Gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
		Gl.glEnableClientState(GL.GL_COLOR_ARRAY);
    
		
    Gl.glTexCoordPointer(2, GL.GL_DOUBLE, 0, fm.tcs1);
    Gl.glVertexPointer(2, GL.GL_DOUBLE, 0, fm.cs1);
    Gl.glColorPointer(3, GL.GL_UNSIGNED_BYTE, 0, fm.cols1);
		
    fm.reset();
    
    mc.fm.renderString("Lat: "+cy+"  Lon: "+cx, 10, h_px-10, Color.WHITE);
    
    if (pm>=0)
    {
    	// The placemark name is right-aligned 10 px from the right edge; a hovered toolbar
    	// button's name is placed the same way.
    	mc.fm.renderString(pml[pm].getName(pmi[pm]), w_px-mc.fm.fonts[infofont].MeasureString(pml[pm].getName(pmi[pm]))-10, h_px-10,Color.WHITE);
		  if (showdescr&&(pml[pm].getInfo(pmi[pm]).length()>0))
		  	mc.fm.renderStringMl(pml[pm].getInfo(pmi[pm]) , 10, h_px-25-5-sh-5, Color.WHITE, w_px-20, true);
    }
    else if (toolbar.act&&toolbar.curbtn!=-1)
    {
    	mc.fm.renderString(
    			((Button)toolbar.buttons.get(toolbar.curbtn)).name,
    			w_px-mc.fm.fonts[infofont].MeasureString(((Button)toolbar.buttons.get(toolbar.curbtn)).name)-10, h_px-10,Color.WHITE);    	
    }
    // A red marker shows while layers report pending draws or dl is set.
    if (dcnt>0||dl)
    {
    	mc.fm.renderString("O", w_px/2, h_px-10,Color.RED);
    }
    
    
    Gl.glDrawArrays(GL.GL_QUADS, 0, fm.charcnt*4);
    
    }
    
    if (showtoolbar)
    {
    	 toolbar.Render();
    }
    
    Gl.glFlush();
    
    // The export runs after the frame has been flushed, so the pixels it reads are the finished
    // frame.
    if (doexport) 
    	{ 
    	doexport=false;
    	Export();
    	}
  }
  
  void Export()
  {
  	try
  	{

  		byte buf[]=new byte[w_px*h_px*3];
  		int data[]=new int[w_px*h_px];
  		int i=0;
  		
  		
  		// Pack alignment 1 keeps each row at exactly w_px*3 bytes, which the index arithmetic
  		// below relies on.
  		Gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
  		Gl.glReadPixels(0, 0, w_px, h_px, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, buf);
  		
      BufferedImage bufferedImage = new BufferedImage(w_px,h_px, BufferedImage.TYPE_INT_RGB);
      ColorModel model = bufferedImage.getColorModel();
      
      int[] tmp=new int[3];
      
      // OpenGL rows start at the bottom, so flip vertically
    	for (int y=0;y<h_px;y++)
      {
      	for (int x=0;x<w_px;x++)
      	{
      		tmp[0]=buf[i++];
      		tmp[1]=buf[i++];
      		tmp[2]=buf[i++];
      		data[(h_px-y-1)*w_px+x]=model.getDataElement(tmp, 0);
      		
      	}
      }
      
      bufferedImage.setRGB(0, 0, w_px, h_px, data, 0, w_px);

  		ExportForm ef=new ExportForm(mainfrm);
  		ef.img=bufferedImage;
  		ef.setVisible(true);
  	}
  	catch (Exception e)
  	{e.printStackTrace();}

  }
  
  /**
   * Stores the new size and half sizes, resizes the viewport and toolbar, and raises zoom so the
   * next display recomputes ppd for the new width.
   */
  public void reshape(GLDrawable drawable, int x, int y, int w, int h)
  {
  	w_px=w; h_px=h; hw_px=w/2; hh_px=h/2;
  	drawable.getGL().glViewport(0, 0, w_px, h_px);
  	toolbar.Reshape();
  	zoom=true;
  }
  
  public void displayChanged(GLDrawable drawable, boolean modeChanged,
      boolean deviceChanged)
  {

  }


	public void Zoom(double dir) 
	{
	  // Target width shrinks by half of itself times dir: from 360, dir 1 gives 180, dir -1 gives
	  // 540 and dir 0.1 gives 342.
	  targetw-=targetw/2*dir;
	  zoom=true;
	}


	public void Stop() 
	{
		
	}

public void DoAction(int id) 
{ 
	// Id 1 is the Export button added in display; it requests an export at the end of the next
	// frame.
	if (id==1)
	{
		doexport=true;
		update=true;
	}
}
}
