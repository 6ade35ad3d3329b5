/*
 * Static helpers for a JOGL renderer. They convert AWT pixels from a DirectColorModel into RGBA
 * byte order, create OpenGL textures, read raw terrain files and integers from text, and open a
 * web address in a browser. The color converters pull each channel out by its mask and the shift
 * from MaskShift, so only byte-aligned masks give the right channel values. LoadTexture(gl, fn,
 * ...) and PreloadTexture both decode an image, grab its pixels and pass them to
 * ConvertColorsToBytes. The byte[] overload of LoadTexture only uploads, so it can take a buffer
 * from PreloadTexture later. Failures return 0 or null rather than throwing, except in ReadInt.
 */
package org.alnelio.core;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import net.java.games.jogl.GL;

//---------------------------------------------------------------------------------
public class Utils
{
// bit shift of a byte-aligned channel mask
public static int MaskShift(int mask)
{
	// Any mask other than the three listed yields 0, including 0x000000ff and 0. For 0x000000ff
	// that is the right shift, and a zero mask extracts 0 whatever the shift.
	int shift=0;
	if(mask==0xff000000)
		shift=24;
	else if(mask==0x00ff0000)
		shift=16;
	else if(mask==0x0000ff00)
		shift=8;
	return shift;
}
//---------------------------------------------------------------------------------
public static void ConvertColors( int[] pixels, ColorModel cm )
{
	// Rewrites each pixel in place as 0xRRGGBBAA, for example ARGB 0x80112233 becomes 0x11223380.
	// With any other color model the array is left as it was.
	if( cm instanceof DirectColorModel )
	{
		DirectColorModel dcm = (DirectColorModel)cm;
		int ma = dcm.getAlphaMask();
		int da = MaskShift(ma);
		int mr = dcm.getRedMask();
		int dr = MaskShift(mr);
		int mg = dcm.getGreenMask();
		int dg = MaskShift(mg);
		int mb = dcm.getBlueMask();
		int db = MaskShift(mb);
		for(int i=0;i<pixels.length;i++)
		{
			// The 0xff mask is needed because >> keeps the sign. With alpha mask 0xff000000 and
			// alpha 0x80, the shift gives 0xffffff80, and masking leaves 0x80.
			int a =(0xff&((pixels[i]&ma)>>da));
			int r =(0xff&((pixels[i]&mr)>>dr));
			int g =(0xff&((pixels[i]&mg)>>dg));
			int b =(0xff&((pixels[i]&mb)>>db));
			pixels[i] = (r&0xff)<<24 | (g&0xff)<<16 | (b&0xff)<<8 | (a&0xff) ;
		}
	}
}
//---------------------------------------------------------------------------------
public static byte[] ConvertColorsToBytes( int[] pixels, ColorModel cm )
{
	// Four bytes per pixel in R, G, B, A order, matching the GL_RGBA / GL_UNSIGNED_BYTE upload in
	// LoadTexture. For a non-direct color model the array is returned all zero.
	byte[] res = new byte[pixels.length*4];
	if( cm instanceof DirectColorModel )
	{
		DirectColorModel dcm = (DirectColorModel)cm;
		int ma = dcm.getAlphaMask();
		int da = MaskShift(ma);
		int mr = dcm.getRedMask();
		int dr = MaskShift(mr);
		int mg = dcm.getGreenMask();
		int dg = MaskShift(mg);
		int mb = dcm.getBlueMask();
		int db = MaskShift(mb);
		int i1 = 0;
		for(int i=0;i<pixels.length;i++)
		{
			int a =(0xff&((pixels[i]&ma)>>da));
			int r =(0xff&((pixels[i]&mr)>>dr));
			int g =(0xff&((pixels[i]&mg)>>dg));
			int b =(0xff&((pixels[i]&mb)>>db));
			res[i1++] = (byte)(r&0xff);
			res[i1++] = (byte)(g&0xff);
			res[i1++] = (byte)(b&0xff);
			res[i1++] = (byte)(a&0xff);
		}
	}
	return res ;
}
//---------------------------------------------------------------------------------
public static void ConvertColors( int[] pixels, ColorModel cm, byte[] res )
{
	// Same conversion as ConvertColorsToBytes(pixels, cm), but into the caller's res, which must
	// hold at least pixels.length*4 bytes. For a non-direct model res is not touched.
	if( cm instanceof DirectColorModel )
	{
		DirectColorModel dcm = (DirectColorModel)cm;
		int ma = dcm.getAlphaMask();
		int da = MaskShift(ma);
		int mr = dcm.getRedMask();
		int dr = MaskShift(mr);
		int mg = dcm.getGreenMask();
		int dg = MaskShift(mg);
		int mb = dcm.getBlueMask();
		int db = MaskShift(mb);
		int i1 = 0;
		for(int i=0;i<pixels.length;i++)
		{
			int a =(0xff&((pixels[i]&ma)>>da));
			int r =(0xff&((pixels[i]&mr)>>dr));
			int g =(0xff&((pixels[i]&mg)>>dg));
			int b =(0xff&((pixels[i]&mb)>>db));
			res[i1++] = (byte)(r&0xff);
			res[i1++] = (byte)(g&0xff);
			res[i1++] = (byte)(b&0xff);
			res[i1++] = (byte)(a&0xff);
		}
	}
}
//---------------------------------------------------------------------------------
public static byte[] ConvertColorsToBytes( int[] pixels, ColorModel cm, int imageWidth, int x, int y, int w, int h, int terrainSize )
{
	// Copies a w by h window with its top-left corner at (x, y), from an image whose rows are
	// imageWidth pixels long, into res, where rows start terrainSize pixels apart. Bytes past w in
	// each output row, and rows past h, stay zero.
	byte[] res = new byte[pixels.length*4];
	if( cm instanceof DirectColorModel )
	{
		DirectColorModel dcm = (DirectColorModel)cm;
		int ma = dcm.getAlphaMask();
		int da = MaskShift(ma);
		int mr = dcm.getRedMask();
		int dr = MaskShift(mr);
		int mg = dcm.getGreenMask();
		int dg = MaskShift(mg);
		int mb = dcm.getBlueMask();
		int db = MaskShift(mb);
		int i1 = 0, i=0;
		for(int _y=0;_y<h;_y++)
		{
			// Both offsets are recomputed at each row because the two row lengths differ. Example:
			// imageWidth 512, x 10, y 20, terrainSize 256 and _y 1 give source index 21*512+10 =
			// 10762 and byte offset 256*1*4 = 1024. This needs w <= terrainSize and the window
			// inside pixels.
			i = (_y+y)*imageWidth+x;
			i1 = terrainSize*_y*4;
			for(int _x=0;_x<w;_x++)
			{
				int a =(0xff&((pixels[i]&ma)>>da));
				int r =(0xff&((pixels[i]&mr)>>dr));
				int g =(0xff&((pixels[i]&mg)>>dg));
				int b =(0xff&((pixels[i]&mb)>>db));
				res[i1++] = (byte)(r&0xff);
				res[i1++] = (byte)(g&0xff);
				res[i1++] = (byte)(b&0xff);
				res[i1++] = (byte)(a&0xff);
				i++;
			}
		}
	}
	return res ;
}
//---------------------------------------------------------------------------------
public static void ConvertColorsToBytes( int[] pixels, ColorModel cm, int imageWidth, int x, int y, int w, int h, int terrainSize, byte[] res )
{
	// Writes the same layout into the caller's res, which needs at least (terrainSize*(h-1)+w)*4
	// bytes. Bytes outside the window keep whatever an earlier call left there.
	if( cm instanceof DirectColorModel )
	{
		DirectColorModel dcm = (DirectColorModel)cm;
		int ma = dcm.getAlphaMask();
		int da = MaskShift(ma);
		int mr = dcm.getRedMask();
		int dr = MaskShift(mr);
		int mg = dcm.getGreenMask();
		int dg = MaskShift(mg);
		int mb = dcm.getBlueMask();
		int db = MaskShift(mb);
		int i1 = 0, i=0;
		for(int _y=0;_y<h;_y++)
		{
			i = (_y+y)*imageWidth+x;
			i1 = terrainSize*_y*4;
			for(int _x=0;_x<w;_x++)
			{
				int a =(0xff&((pixels[i]&ma)>>da));
				int r =(0xff&((pixels[i]&mr)>>dr));
				int g =(0xff&((pixels[i]&mg)>>dg));
				int b =(0xff&((pixels[i]&mb)>>db));
				res[i1++] = (byte)(r&0xff);
				res[i1++] = (byte)(g&0xff);
				res[i1++] = (byte)(b&0xff);
				res[i1++] = (byte)(a&0xff);
				i++;
			}
		}
	}
}
//---------------------------------------------------------------------------------
public static int LoadTexture ( GL gl,String fn,int texture_size, int tsx, int tsy )
{
	try
	{
		int texid = 0;
		// ImageIO.read returns null for a file it cannot decode, and the PixelGrabber then fails.
		// That case and a missing file both end in the catch and return 0.
		Image img = ImageIO.read(new File(fn));
		int[] pixels = new int[texture_size*texture_size];
		// Grabs only the tsx by tsy corner with scan length tsx, so rows are packed tsx wide in a
		// buffer of texture_size squared, and elements past tsx*tsy stay zero. The upload below
		// reads that buffer as texture_size rows of texture_size pixels.
		PixelGrabber pixelgrabber = new PixelGrabber(img,0,0,tsx,tsy,pixels,0,tsx);
	    pixelgrabber.grabPixels();
	    img.flush();
	    ColorModel cm = pixelgrabber.getColorModel();
	    byte[] res = ConvertColorsToBytes( pixels, cm );
		int[] intBuffer = new int[1];
		// The new texture is still bound to GL_TEXTURE_2D after return. GL_LINEAR minification is
		// needed because only level 0 is uploaded, and the default mipmap filter would leave the
		// texture incomplete.
		gl.glGenTextures(1, intBuffer);
		texid=intBuffer[0];
		gl.glBindTexture(GL.GL_TEXTURE_2D, texid);

		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, texture_size, texture_size, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, res);
	    return texid;
	}
	catch( Exception ex)
	{
		System.out.println(ex.toString());
		// glGenTextures never hands out name 0, so callers can treat 0 as failure.
		return 0;
	}
}
//---------------------------------------------------------------------------------
public static int LoadTexture ( GL gl,byte[] res, int texture_size)
{
	try
	{
		// res must hold texture_size*texture_size*4 bytes in R, G, B, A order, as PreloadTexture
		// produces.
		int texid = 0;
		int[] intBuffer = new int[1];
		gl.glGenTextures(1, intBuffer);
		texid=intBuffer[0];
		gl.glBindTexture(GL.GL_TEXTURE_2D, texid);

		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, texture_size, texture_size, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, res);
		return texid;
	}
	catch( Exception ex)
	{
		ex.printStackTrace();
		return 0;
	}
}
//---------------------------------------------------------------------------------
public static byte[] PreloadTexture (String fn,int texture_size)
{
	try
	{
		// Toolkit images load lazily, and grabPixels blocks until the data is produced. Unlike
		// LoadTexture, this grabs the full texture_size square, and any exception yields null with
		// no message.
		Image img = java.awt.Toolkit.getDefaultToolkit().createImage(fn);
		int[] pixels = new int[texture_size*texture_size];
		PixelGrabber pixelgrabber = new PixelGrabber(img,0,0,texture_size,texture_size,pixels,0,texture_size);
	    pixelgrabber.grabPixels();
	    img.flush();
		ColorModel cm = pixelgrabber.getColorModel();
		return ConvertColorsToBytes( pixels, cm );
	}
	catch( Exception ex)
	{
		return null;
	}
}
//---------------------------------------------------------------------------------
public static byte[] LoadTerrain ( String fn,int tsize )
{
	try
	{
		java.io.FileInputStream stream = new java.io.FileInputStream(fn);
		java.nio.channels.FileChannel fch = stream.getChannel();
		byte[] res = new byte[(int)fch.size()];
		stream.read(res);
		fch.close();
		stream.close();
		// Files shorter than a tsize-square grid at two bytes per cell give null, for example
		// under 32768 bytes for tsize 128. Any I/O error also gives null, after a printed message.
		if(res.length<tsize*tsize*2) return null;
		return res;
	}
	catch( Exception ex )
	{
		System.out.println("Utils.LoadTerrain() error : "+fn+" : "+ex.getMessage());
		return null;
	}
}
//---------------------------------------------------------------------------------
public static int ReadInt( Reader rd ) throws IOException
{
	// Skips every character up to the first decimal digit, so a leading minus sign is dropped. End
	// of input before any digit throws EOFException.
	int c, res=0;
	for(;;)
	{
		c=rd.read();
		if(c>=0x30 && c<=0x39) break;
		if(c<0) throw new java.io.EOFException();
	}
	res*=10;res+=c-0x30;
	// Digits accumulate until end of input or a space, NUL, comma, semicolon, colon, CR or LF, and
	// that delimiter is consumed. Example: "ab 42;7" returns 42 and leaves the reader at '7'.
	// Values past Integer.MAX_VALUE wrap as int arithmetic does.
	for(;;)
	{
		c=rd.read();
		if(c<0||c==' '||c=='\0'||c==','||c==';'||c==':'||c=='\r'||c=='\n') break;
		res*=10;res+=c-0x30;
	}
	return res;
}
//---------------------------------------------------------------------------------
public static void openURL(String site) {
	// Picks a launcher by a case-insensitive substring match on os.name. Any failure, including
	// finding no browser, only prints one line.
	String osName = System.getProperty("os.name");
	try {
		if(osName.toLowerCase().indexOf("mac") >= 0) {
			// The class is loaded by reflection, so this compiles and runs on systems without it,
			// and openURL is invoked as a static method.
			Class fileManager = Class.forName("com.apple.mrj.MRJFileUtils");
			Method openURL = fileManager.getDeclaredMethod("openURL", new Class [] {String.class});
			openURL.invoke(null, new Object[] {site});
		}
		else if(osName.toLowerCase().indexOf("win") >= 0) {
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + site);
		}
		else { // assume Unix
			String[] unixBrowser = {"firefox","opera","konqueror","epiphany","mozilla","netscape" };
			String browser = null;
			// Tries each name in order and takes the first for which which exits with status 0.
			// The browser process is started without waiting for it.
			for(int count=0; count<unixBrowser.length && browser == null; count++) {
				if(Runtime.getRuntime().exec(new String[] {"which", unixBrowser[count]}).waitFor() == 0)
					browser = unixBrowser[count];
			}
			if(browser == null) {
				throw new Exception("Could not find web browser.");
			}
			else
				Runtime.getRuntime().exec(new String[] {browser, site});
		}
	}
	catch(Exception e) {
		System.out.println("Can't launch default browser");
	}
}

}
//---------------------------------------------------------------------------------
