/*
 * Stand-in for the emulator's "sms" connection (JSR-120 has no implementation in any registry).
 * MicroEmulator opens "sms://..." through org.microemu.cldc.sms.Connection.
 *
 * Each running phone has its number from the system property "sms.number". A phone that opens
 * "sms://:PORT" listens on a loopback TCP port and records it in the folder "sms.dir" (default:
 * <tmp>/sms-loopback) as the file "<number>-<PORT>". Sending to "sms://<number>:<PORT>" connects to
 * that port; a message to a number with no listener on that port (or with no port) is appended to
 * "<number>.inbox" in the same folder, the phone's plain message inbox.
 */
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String address;
    private ServerSocket server;
    private File registration;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        String port = portOf(name);
        if (numberOf(name).length() == 0) {
            c.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            File dir = folder();
            dir.mkdirs();
            c.registration = new File(dir, ownNumber() + "-" + port);
            FileOutputStream out = new FileOutputStream(c.registration);
            out.write(String.valueOf(c.server.getLocalPort()).getBytes("UTF-8"));
            out.close();
        }
        return c;
    }

    /**
     * The type argument is ignored and every message is a Text addressed to this connection,
     * unlike JSR-120, where "binary" gives a BinaryMessage and an unknown type throws
     * IllegalArgumentException.
     */
    public Message newMessage(String type) {
        return new Text(address);
    }

    public void send(Message msg) throws IOException {
        String to = msg.getAddress();
        // Only text messages can be sent here, because any other Message fails this cast with
        // ClassCastException; JSR-120 also sends binary messages.
        String text = ((TextMessage) msg).getPayloadText();
        File target = new File(folder(), numberOf(to) + "-" + portOf(to));
        if (portOf(to).length() > 0 && target.exists()) {
            FileInputStream in = new FileInputStream(target);
            byte[] b = new byte[(int) target.length()];
            new DataInputStream(in).readFully(b);
            in.close();
            Socket s = new Socket(InetAddress.getByName("127.0.0.1"), Integer.parseInt(new String(b, "UTF-8").trim()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeUTF("sms://" + ownNumber());
            out.writeUTF(text == null ? "" : text);
            out.flush();
            s.close();
        } else {
            folder().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder(), numberOf(to) + ".inbox"), true), "UTF-8");
            w.write("sms://" + ownNumber() + "\t" + text + "\n");
            w.close();
        }
    }

    public Message receive() throws IOException {
        if (server == null) {
            throw new IOException("not a server connection: " + address);
        }
        Socket s;
        try {
            s = server.accept();
        } catch (IOException e) {
            throw new InterruptedIOException("connection closed");
        }
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            Text t = new Text(in.readUTF());
            t.setPayloadText(in.readUTF());
            return t;
        } finally {
            s.close();
        }
    }

    public void close() throws IOException {
        if (registration != null) {
            registration.delete();
        }
        if (server != null) {
            server.close();
        }
    }

    static String ownNumber() {
        return strip(System.getProperty("sms.number", "5550000"));
    }

    static File folder() {
        return new File(System.getProperty("sms.dir", new File(System.getProperty("java.io.tmpdir"), "sms-loopback").getPath()));
    }

    /** "sms://+123:2907" gives "123"; "sms://:2907" gives "". */
    static String numberOf(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        return strip(colon < 0 ? rest : rest.substring(0, colon));
    }

    static String portOf(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        return colon < 0 ? "" : rest.substring(colon + 1);
    }

    private static String strip(String number) {
        return number.startsWith("+") ? number.substring(1) : number;
    }

    static final class Text implements TextMessage {
        private String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
