/*
 * Two separate logging aids; RZYPosLib uses log to report a failed native library load. log
 * forwards a message to android.util.Log at the level picked by a numeric priority. startLogOut
 * starts a background thread that broadcasts a UDP query, waits for a reply naming a log server's
 * address and port, then runs logcat and sends each output line there as its own datagram. Any
 * error in that thread ends it silently; once streaming starts, it loops until an exception ends
 * it.
 */
package com.zalvatec.rzypos.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Logger {
    /**
     * Levels are compared as upper bounds using Log's constants (VERBOSE 2 to WARN 5): priority 3
     * goes to Debug, anything at or below 2, including 0, goes to Verbose, and 6, 7 or higher go
     * to Error.
     */
    public static void log(int priority, String tag, String msg) {
        if (priority <= Log.VERBOSE) { //2
            Verbose(tag, msg);
        } else if (priority <= Log.DEBUG) { //3
            Debug(tag, msg);
        } else if (priority <= Log.INFO) { //4
            Info(tag, msg);
        } else if (priority <= Log.WARN) { //5
            Warn(tag, msg);
        } else { //6, 7
            Error(tag, msg);
        }
    }

    private static void Verbose(String tag, String msg) {
        Log.v(tag, msg);
    }


    private static void Debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static void Info(String tag, String msg) {
        Log.i(tag, msg);
    }

    private static void Warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    private static void Error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Returns at once; all work happens on the new thread.
     */
    public static void startLogOut() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The socket is bound to fixed local port 54321 and used both for discovery
                    // and for log output; if that port is taken, for example by an earlier call
                    // still running, the constructor throws and the thread ends.
                    DatagramSocket mSocket = new DatagramSocket(54321);
                    InetAddress mBroadcastAdr = InetAddress.getByName("255.255.255.255");
                    String msg = "tell me where is log server?";
                    // The length uses the character count, which equals the byte count for this
                    // ASCII text; three copies go to port 15678 on the limited broadcast address.
                    DatagramPacket mBroadcastToServerPacket = new DatagramPacket(msg.getBytes(), msg.length(), mBroadcastAdr, 15678);
                    for (int i = 0; i < 3; i++) {
                        mSocket.send(mBroadcastToServerPacket);
                    }

                    // The one-second pause lets replies queue in the socket buffer before the
                    // first receive.
                    Thread.sleep(1000);

                    int counter = 0;
                    int mPort = 15678;
                    InetAddress host = null;
                    byte[] buf = new byte[256];
                    DatagramPacket receiveDp = new DatagramPacket(buf, 256);
                    boolean bFind = false;
                    while (counter < 3 && !bFind) {
                        // The timeout is 2 milliseconds; when no datagram is waiting, receive
                        // throws SocketTimeoutException and the outer catch swallows it, so a
                        // missing reply ends the thread rather than counting as a try.
                        mSocket.setSoTimeout(2);
                        mSocket.receive(receiveDp);
                        String reply = new String(receiveDp.getData(), 0, receiveDp.getLength());
                        String[] res = reply.split(" ");
                        // reply: tag -- server ip -- server port
                        if (res.length == 3 && res[0].equals("LSR96cz")) {
                            String ip_address = res[1];
                            // An empty middle part, as when two spaces separate the tag and the
                            // port, leaves bFind false; the break still leaves the loop, so the
                            // thread returns without streaming.
                            if (ip_address != null && !ip_address.isEmpty()) {
                                // A non-numeric port makes valueOf throw, which ends the thread.
                                mPort = Integer.valueOf(res[2]);
                                host = InetAddress.getByName(ip_address);
                                bFind = true;
                            } else {
                                // log server disabled
                                bFind = false;
                            }
                            break;
                        }
                        // Replies that do not match are counted; after three of them the search
                        // gives up.
                        counter++;
                    }
                    if (!bFind) {
                        return;
                    }
                    String[] logcmdline = {"logcat", "-v", "time"};
                    // logcat with the time format runs as a child process, and its output is read
                    // line by line.
                    Process process = Runtime.getRuntime().exec(logcmdline);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = "";
                    DatagramPacket dp = null;

                    while (true) {
                        line = bufferedReader.readLine();
                        if (line != null) {
                            // Each line becomes one datagram in the default charset, without its
                            // line ending, sent to the found host and port.
                            byte[] sendData = line.getBytes();
                            //发送到服务端
                            dp = new DatagramPacket(sendData, sendData.length, host, mPort);
                            mSocket.send(dp);
                        }
                    }
                } catch (Exception ee) {
                }
            }
        }.start();
    }
};
