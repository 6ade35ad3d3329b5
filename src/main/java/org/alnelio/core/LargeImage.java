/*
 * Shows one image file stretched over the map rectangle lx..rx, ly..ry as a grid of 512-pixel
 * chunk textures. Load decodes the file, sizes the per-chunk arrays and sets state 1. Update then
 * converts the current chunk's pixels (state 2), and Render uploads it and moves to the next
 * chunk. After the last chunk the state is 3 and Render draws only the visible chunks. Free queues
 * the texture ids on the cache manager's trash list.
 */
package org.alnelio.core;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;

import javax.imageio.ImageIO;

import net.java.games.jogl.GL;

public class LargeImage {
	File f;
	/**
	 * Map bounds, with ly at the bottom and ry at the top; chunk rows are counted down from ry.
	 */
	double lx, ly, rx, ry;
	int []tex;
	double dx, dy;	// degrees per 512px
	int w_px, h_px;	// original image size
	int cols, rows;

	/**
	 * Fraction of each chunk texture the image fills: 1 except in the last column or row.
	 */
	double []tw, th;
	/**
	 * Map bounds of each chunk, indexed row by row as curj*cols+curi.
	 */
	double []cxl, cxr, cyl, cyr;
	byte []buf;

	public int state;	// 0-unloaded, 1-converting, 2-chunk converted, 3-loaded
	/**
	 * Chunk that is being converted or uploaded now.
	 */
	int curi, curj;

    int []data;
    ColorModel cm;
    BufferedImage bi;

	public LargeImage(File f, double lx, double ly, double rx, double ry) {
        this.f=f;
        this.lx=lx;
        this.ly=ly;
        this.rx=rx;
        this.ry=ry;
		state=0;
        data=null;
	}

	public void Update() {
		int i, j, k;

		if (state==1) {
            try {
                // The first pass grabs every pixel as default RGB into one int array and drops the
                // decoded image; buf is then reused for each chunk.
                if (data==null) {
                    PixelGrabber pg = new PixelGrabber(bi, 0, 0, w_px, h_px, true);

                    pg.grabPixels();
                    data=(int[])pg.getPixels();
                    bi.flush();
                    bi=null;
                    buf=new byte[512*512*4];
                }
    			k=curj*cols+curi;
    			i=curi;
    			j=curj;
    			cxl[k]=lx+dx*i;
    			if (i==cols-1) {
    				// For a 1300-pixel-wide image there are 3 columns, and the last one holds 276
    				// pixels, so tw = 276/512, about 0.54.
    				tw[k]=1.0/dx*(rx-(lx+dx*i));
    				cxr[k]=rx;
    			} else {
    				tw[k]=1;
    				cxr[k]=lx+dx*(i+1);
    			}
    			if (j==rows-1) {
    				// The last row is cut the same way and ends exactly at ly.
    				th[k]=1.0/dy*(ry-dy*j-ly);
    				cyl[k]=ly;
    			} else {
    				th[k]=1;
    				cyl[k]=ry-dy*(j+1);
    			}
    			cyr[k]=ry-dy*j;
    			// The region is clipped to the image edge, so a partial chunk fills only part of
    			// buf.
    			Utils.ConvertColorsToBytes(data, cm, w_px, i*512, j*512, Math.min(512, w_px-i*512), Math.min(512, h_px-j*512), 512, buf);
    			state=2;
    			// Flags the canvas for update now that a chunk is ready.
    			MapCanvas.mc.update=true;
            } catch(Exception ex) {
                ex.printStackTrace();
            }
		}
	}

	public void Load() {
		try {
            bi=ImageIO.read(f);
            w_px=bi.getWidth();
            h_px=bi.getHeight();

			// кол-во чанков, размером 512*512
			cols=(int)Math.ceil(w_px/512.0);
			rows=(int)Math.ceil(h_px/512.0);
			tex=new int[rows*cols];
			tw=new double[rows*cols];
			th=new double[rows*cols];
			cxl=new double[rows*cols];
			cxr=new double[rows*cols];
			cyl=new double[rows*cols];
			cyr=new double[rows*cols];

			dx=(rx-lx)/(w_px)*512.0;
			dy=(ry-ly)/(h_px)*512.0;

			cm = ColorModel.getRGBdefault();
    		curi=0;
    		curj=0;
			// Conversion starts from chunk 0,0; if reading fails the state stays 0.
			state=1;
		} catch(Exception ex) {
		    ex.printStackTrace();
        }
	}

	public void Free() {
		// Uses MapCanvas.mc.cm, which must exist.
		state=0;
		if (tex!=null)
			for (int i=0; i<tex.length; i++) {
			// textures are released through the cache manager's trash list
			MapCanvas.mc.cm.trash[MapCanvas.mc.cm.tcnt++]=tex[i];
			}
		tw=null;
		th=null;
		cxl=null;
		cxr=null;
		cyl=null;
		cyr=null;
	}

	public void Render(GL Gl) {
		int i, j, k;

		if (state==2) {
			// Upload happens here with the GL object, and pixel conversion happens in Update.
			tex[curj*cols+curi]=Utils.LoadTexture(MapCanvas.mc.Gl, buf, 512);
			curi++;
			// Advances row by row: with 3 columns and 2 rows, chunk (2,0) is followed by (0,1),
			// and after (2,1) curj reaches 2.
			if (curi==cols) {
				curj++;
				curi=0;
			}
			if (curj==rows) {
				state=3;
				// Conversion buffers are no longer needed once every chunk is uploaded.
				buf=null;
                data=null;
                cm=null;
			} else {
				state=1;
			}
		}
		if (state==3) {
			k=0;
			for (j=0; j<rows; j++)
				for (i=0; i<cols; i++) {
				// Skips chunks that lie wholly outside the visible map rectangle.
				if (cxl[k]>MapCanvas.mc.rx||cxr[k]<MapCanvas.mc.lx||cyr[k]<MapCanvas.mc.ly||cyl[k]>MapCanvas.mc.ry) {
					k++;
					continue;
				}
				Gl.glBindTexture(GL.GL_TEXTURE_2D, tex[k]);
				Gl.glBegin(GL.GL_QUADS);
				// Texture coordinates stop at tw and th, so a partial chunk shows only its image
				// data.
				Gl.glTexCoord2d(0, 0);
				Gl.glVertex2d(cxl[k], cyr[k]);
				Gl.glTexCoord2d(0, th[k]);
				Gl.glVertex2d(cxl[k], cyl[k]);
				Gl.glTexCoord2d(tw[k], th[k]);
				Gl.glVertex2d(cxr[k], cyl[k]);
				Gl.glTexCoord2d(tw[k], 0);
				Gl.glVertex2d(cxr[k], cyr[k]);
				Gl.glEnd();
				k++;
			}
		}
	}
}
