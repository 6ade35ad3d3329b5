/*
 * Talks to a running instance over loopback TCP port 23456. run() serves one connection at a time.
 * It reads one message of up to 512 bytes, closes the socket, then shows the canvas window for the
 * exact text "show" and passes any other text to MapCanvas.GoTo. send() delivers such a message.
 * isRunning() only checks whether something accepts on the port.
 */
package org.alnelio.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Connector implements Runnable {
    public void run() {
        Socket s;
        InputStream is;
        String cmd;
        ServerSocket ss;
        byte[] b;
        int r;

        b=new byte[512];
        try {
            ss=new ServerSocket(23456, 50, InetAddress.getByName("127.0.0.1"));
        } catch(IOException e) {
            e.printStackTrace();
            return;
        }
        for(;;) {
            try {
                s=ss.accept();
                try {
                is=s.getInputStream();
                // Only this single read is used, so a command is at most 512 bytes and must arrive
                // in one piece.
                r=is.read(b);
                } finally {
                s.close();
                }
                // An empty connection, such as the one isRunning makes, reads -1 and is ignored.
                if(r>0) {
                    // Decoded with the default charset and compared exactly, so "show\n" is not
                    // treated as "show" and goes to GoTo.
                    cmd=new String(b, 0 ,r);
                    if(cmd.equals("show"))
                        MapCanvas.mc.glcanvas.getParent().setVisible(true);
                    else
                        MapCanvas.mc.GoTo(cmd);
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void send(String msg) throws Exception {
        Socket s;
        OutputStream os;

        s=new Socket("127.0.0.1", 23456);
        try {
        os=s.getOutputStream();
        os.write(msg.getBytes());
        // Closing the output stream also closes the socket; the finally closes it again if writing
        // fails.
        os.close();
        } finally {
        s.close();
        }
    }

    public static boolean isRunning() {
    Socket s;
    OutputStream os;

        try {
            s=new Socket("127.0.0.1", 23456);
            os=s.getOutputStream();
            // Sends nothing; true means a connection was accepted.
            os.close();
            return true;
        } catch(Exception ex) {
            return false;
        }
    }
}
