// Stand-in for JOGL 1's net.java.games.jogl.GL: each call hands on to the GL2 of the JOGL 2
// context that is current at that moment (com.jogamp.opengl.GLContext).
package net.java.games.jogl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;

public class GL
{
	public static final int GL_BLEND=GL2.GL_BLEND;
	public static final int GL_COLOR_ARRAY=GL2.GL_COLOR_ARRAY;
	public static final int GL_COLOR_BUFFER_BIT=GL2.GL_COLOR_BUFFER_BIT;
	public static final int GL_DEPTH_BUFFER_BIT=GL2.GL_DEPTH_BUFFER_BIT;
	public static final int GL_DOUBLE=GL2.GL_DOUBLE;
	public static final int GL_FILL=GL2.GL_FILL;
	public static final int GL_FRONT_AND_BACK=GL2.GL_FRONT_AND_BACK;
	public static final int GL_LINE=GL2.GL_LINE;
	public static final int GL_LINEAR=GL2.GL_LINEAR;
	public static final int GL_LINES=GL2.GL_LINES;
	public static final int GL_LINE_SMOOTH=GL2.GL_LINE_SMOOTH;
	public static final int GL_LINE_STRIP=GL2.GL_LINE_STRIP;
	public static final int GL_MODELVIEW=GL2.GL_MODELVIEW;
	public static final int GL_ONE_MINUS_SRC_ALPHA=GL2.GL_ONE_MINUS_SRC_ALPHA;
	public static final int GL_PACK_ALIGNMENT=GL2.GL_PACK_ALIGNMENT;
	public static final int GL_PROJECTION=GL2.GL_PROJECTION;
	public static final int GL_QUADS=GL2.GL_QUADS;
	public static final int GL_REPEAT=GL2.GL_REPEAT;
	public static final int GL_RGB=GL2.GL_RGB;
	public static final int GL_RGBA=GL2.GL_RGBA;
	public static final int GL_SRC_ALPHA=GL2.GL_SRC_ALPHA;
	public static final int GL_TEXTURE_2D=GL2.GL_TEXTURE_2D;
	public static final int GL_TEXTURE_COORD_ARRAY=GL2.GL_TEXTURE_COORD_ARRAY;
	public static final int GL_TEXTURE_MAG_FILTER=GL2.GL_TEXTURE_MAG_FILTER;
	public static final int GL_TEXTURE_MIN_FILTER=GL2.GL_TEXTURE_MIN_FILTER;
	public static final int GL_TEXTURE_WRAP_S=GL2.GL_TEXTURE_WRAP_S;
	public static final int GL_TEXTURE_WRAP_T=GL2.GL_TEXTURE_WRAP_T;
	public static final int GL_UNSIGNED_BYTE=GL2.GL_UNSIGNED_BYTE;
	public static final int GL_VERTEX_ARRAY=GL2.GL_VERTEX_ARRAY;

	/**
	 * This stub holds no context of its own. Each call goes to whichever JOGL 2 context is current
	 * on the calling thread, and when none is current getCurrentGL throws a GLException.
	 */
	GL2 gl()
	{
		return GLContext.getCurrentGL().getGL2();
	}

	public void setSwapInterval(int i) { gl().setSwapInterval(i); }
	public void glBegin(int mode) { gl().glBegin(mode); }
	public void glEnd() { gl().glEnd(); }
	public void glVertex2f(float x, float y) { gl().glVertex2f(x, y); }
	public void glVertex2d(double x, double y) { gl().glVertex2d(x, y); }
	public void glTexCoord2d(double s, double t) { gl().glTexCoord2d(s, t); }
	public void glColor3f(float r, float g, float b) { gl().glColor3f(r, g, b); }
	public void glColor4d(double r, double g, double b, double a) { gl().glColor4d(r, g, b, a); }
	public void glMatrixMode(int mode) { gl().glMatrixMode(mode); }
	public void glLoadIdentity() { gl().glLoadIdentity(); }
	public void glOrtho(double l, double r, double b, double t, double n, double f) { gl().glOrtho(l, r, b, t, n, f); }
	public void glViewport(int x, int y, int w, int h) { gl().glViewport(x, y, w, h); }
	public void glClearColor(float r, float g, float b, float a) { gl().glClearColor(r, g, b, a); }
	public void glClear(int mask) { gl().glClear(mask); }
	public void glEnable(int cap) { gl().glEnable(cap); }
	public void glDisable(int cap) { gl().glDisable(cap); }
	public void glBlendFunc(int s, int d) { gl().glBlendFunc(s, d); }
	public void glPolygonMode(int face, int mode) { gl().glPolygonMode(face, mode); }
	public void glFlush() { gl().glFlush(); }
	public void glPixelStorei(int p, int v) { gl().glPixelStorei(p, v); }
	public void glEnableClientState(int cap) { gl().glEnableClientState(cap); }
	public void glTexCoordPointer(int size, int type, int stride, Buffer p) { gl().glTexCoordPointer(size, type, stride, p.duplicate().rewind()); }
	public void glVertexPointer(int size, int type, int stride, Buffer p) { gl().glVertexPointer(size, type, stride, p.duplicate().rewind()); }
	public void glColorPointer(int size, int type, int stride, Buffer p) { gl().glColorPointer(size, type, stride, p.duplicate().rewind()); }
	public void glDrawArrays(int mode, int first, int count) { gl().glDrawArrays(mode, first, count); }
	public void glGenTextures(int n, int[] t) { gl().glGenTextures(n, t, 0); }
	public void glDeleteTextures(int n, int[] t) { gl().glDeleteTextures(n, t, 0); }
	public void glBindTexture(int target, int t) { gl().glBindTexture(target, t); }
	public void glTexParameteri(int target, int p, int v) { gl().glTexParameteri(target, p, v); }

	public void glTexImage2D(int target, int level, int ifmt, int w, int h, int border, int fmt, int type, byte[] data)
	{
		gl().glTexImage2D(target, level, ifmt, w, h, border, fmt, type, Buffers.newDirectByteBuffer(data));
	}

	public void glReadPixels(int x, int y, int w, int h, int fmt, int type, byte[] data)
	{
		ByteBuffer b=Buffers.newDirectByteBuffer(data.length);
		gl().glReadPixels(x, y, w, h, fmt, type, b);
		b.get(data);
	}
}
