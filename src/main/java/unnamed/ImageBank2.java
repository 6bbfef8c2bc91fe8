package unnamed;

import common.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public abstract class ImageBank2 {

	private String 	resourcePath;
	private int[] 	offsets = null;
	private byte[] 	cache = null;

	public ImageBank2 (String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public final String readTextResource () {
		// The language file name keeps the resource path up to and including its first dot, then
		// appends the language code, so "/strings.dat" with language "en" becomes "/strings.en";
		// with no dot the name is just the language code.
		String fileName = new StringBuffer ().append (resourcePath.substring (0, resourcePath.indexOf (".") + 1)).append (AppConfig.getLanguage ()).toString ();
		String text = "";
		DataInputStream in = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is =  Main.app.getResourceStream (fileName);
			in = new DataInputStream (is);
			baos = new ByteArrayOutputStream ();
			// Bytes are copied one at a time until the stream reports none available; any failure
			// makes the method return an empty string.
			while (in.available () > 0) {
				int c = is.read ();
				baos.write (c);
			}
			is.close ();
			baos.close ();
			text = new String (baos.toByteArray (), "UTF-8");
		} catch (Exception e) {
			text = "";
		} finally {
			if (in != null) {
				try {
					in.close ();
				} catch (Exception e) {

				}
			}
			if (is != null) {
				try {
					is.close ();
				} catch (Exception e) {

				}
			}
			if (baos != null) {
				try {
					baos.close ();
				} catch (Exception e) {

				}
			}
		}
		return text;
	}
	private void loadOffsets () {
		// The header is read only once; once offsets is non-null, later calls reuse it even if an
		// earlier read stopped partway.
		if (offsets == null) {
			DataInputStream in = null;
			try {
				in = new DataInputStream (Main.app.getResourceStream (resourcePath));
				int count = in.readInt ();
				offsets = new int [count];
				// entry offsets are relative to the end of the header
				int offsetsStart = 4 + 4 * offsets.length;
				for (int i = 0; i < offsets.length; i++) {
					int offset = in.readInt ();
					offsets [i] = offset + offsetsStart;
				}
			} catch (Exception e) {

			} finally {
				if (in != null) {
					try {
						in.close ();
					} catch (Exception e) {

					}
				}
			}
		}
	}
	public final void clearCache () {
		cache = null;
	}
	private byte [] readEntry (int index) {
		loadOffsets ();
		byte[] ret = new byte [1];
		DataInputStream in = null;
		try {
			in = new DataInputStream (Main.app.getResourceStream (resourcePath));
			// An entry's size is the gap to the next offset, so index must lie between 0 and count
			// - 2; otherwise the exception is swallowed and the one-byte array from above is
			// returned.
			int entrySize = offsets [index + 1] - offsets [index];
			int offset = offsets [index];
			ret = new byte[entrySize];
			in.skipBytes (offset);
			in.readFully (ret);
			in.close ();
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close ();
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}
	public final Image loadImage (int index) {
		loadOffsets ();
		Image ret = null;
		try {
			byte [] data = readEntry (index);
			// Undecodable or missing data leaves the result null.
			ret = Image.createImage (data, 0, data.length);
		} catch (Exception e) {
		}
		return ret;
	}
	public final Image loadImageUncached (int index) {
		Image image = loadImage (index);
		cache = null;
		return image;
	}
}
