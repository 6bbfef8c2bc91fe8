/*
 * Reads resources bundled as one packed file, where a header of entry offsets is followed by the
 * entries' bytes, and cuts single images out of it by index. It also reads a language-specific
 * text file whose name comes from the same path. The constructor fixes the path once. loadOffsets
 * parses the header lazily on first use and keeps it, while each readBytes call reopens the
 * resource and skips to its entry. Failures never reach callers: text comes back empty and images
 * come back null.
 */
package unnamed;

import common.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public abstract class PackedResource {
    private int[] offsets;
    private String path;
    private byte[] cachedBytes;

    /**
     * With a scene, the path is "/game" plus the scene's screen name plus name, with a slash
     * inserted unless name already starts with one. Without a scene, only the leading slash is
     * ensured, so "a.bin" becomes "/a.bin".
     */
    public PackedResource(GameScene scene, String name) {
        offsets = null;
        cachedBytes = null;
        String prefix = "";
        if (scene != null)
            prefix = new StringBuffer().append("/game").append(GameListController.getScreenName(scene))
                    .append(name.startsWith("/") ? "" : "/").toString();
        else
            prefix = name.startsWith("/") ? "" : "/";
        path = new StringBuffer().append(prefix).append(name).toString();
    }

    public final String readText() {
        // Everything after the first dot anywhere in the path is replaced by the configured
        // language, so "/x/text.dat" with language "en" reads "/x/text.en". A path with no dot
        // reads just the language name.
        String langPath = new StringBuffer()
                .append(path.substring(0, path.indexOf(".") + 1))
                .append(AppConfig.getLanguage()).toString();

        DataInputStream stream = null;
        InputStream input = null;
        ByteArrayOutputStream buffer = null;
        String result;

        try {
            input = Main.app.getResourceStream(langPath);
            stream = new DataInputStream(input);
            buffer = new ByteArrayOutputStream();

            int datum;
            while (stream.available() > 0) {
                datum = input.read();
                buffer.write(datum);
            }

            input.close();
            buffer.close();
            // The bytes are decoded as UTF-8; any failure on the way yields an empty string
            // instead.
            result = new String(buffer.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            result = "";
        } finally {
            if (stream != null)
                try { stream.close(); } catch (Exception ex2) {}
            if (input != null)
                try { input.close(); } catch (Exception ex2) {}
            if (buffer != null)
                try { buffer.close(); } catch (Exception ex2) {}
        }
        return result;
    }

    private void loadOffsets() {
        if (offsets != null)
            return;
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(Main.app.getResourceStream(path));
            int count = stream.readInt();
            offsets = new int[count];
            // The header is an int count followed by count ints, and the stored offsets are
            // relative to the header's end. base is 4 bytes for the count plus 4 per entry, so
            // count 3 gives base 16, and relative 0, 10, 25 become 16, 26, 41.
            int base = (count << 2) + 4;
            for (int i = 0; i < count; ++i) {
                int value = stream.readInt();
                offsets[i] = base + value;
            }
        } catch (Exception ex) {
            return;
        } finally {
            if (stream != null)
                try { stream.close(); } catch (Exception ex2) {}
        }
    }

    public final void clearCache() {
        cachedBytes = null;
    }

    private byte[] readBytes(int index) {
        loadOffsets();
        byte[] data = new byte[1];
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(Main.app.getResourceStream(path));
            // Entry index spans offsets[index] up to offsets[index + 1], so only indices 0 to
            // count - 2 hold data. An index outside that range, or a header that could not be
            // read, returns the one-byte placeholder.
            int length = offsets[index + 1] - offsets[index];
            int skip = offsets[index];
            data = new byte[length];
            stream.skipBytes(skip);
            stream.readFully(data);
        } catch (Exception ex) {
        } finally {
            if (stream != null)
                try { stream.close(); } catch (Exception ex2) {}
        }
        return data;
    }

    public final Image loadImage(int index) {
        loadOffsets();
        Image image = null;
        try {
            byte[] data = readBytes(index);
            // Any failure in reading or decoding the entry gives null rather than an exception.
            image = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            image = null;
        }
        return image;
    }

    public final Image loadImageAndRelease(int index) {
        Image image = loadImage(index);
        cachedBytes = null;
        return image;
    }
}
