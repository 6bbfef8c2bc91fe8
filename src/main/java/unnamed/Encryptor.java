package unnamed;

/**
 * Keyed reversible encoding of the values sent to the server (passwords keyed by the user name,
 * scores by the server's token): each character is XORed with the key's character at the same
 * position (the key repeats) and written as four hex digits. The server reads them with decrypt.
 */
public final class Encryptor {
	private static String token = null;

	public final String encrypt(String value, String key) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			out.append(Integer.toHexString(0x10000 | (value.charAt(i) ^ keyChar(key, i))).substring(1));
		}
		return out.toString();
	}

	public final String decrypt(String value, String key) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < value.length() / 4; i++) {
			out.append((char) (Integer.parseInt(value.substring(i * 4, i * 4 + 4), 16) ^ keyChar(key, i)));
		}
		return out.toString();
	}

	/** A missing or empty key leaves the characters as they are. */
	private static int keyChar(String key, int i) {
		return key == null || key.length() == 0 ? 0 : key.charAt(i % key.length());
	}

	/** The token ("tkl") of the last login or register reply; null before it. */
	public static String getKey() {
		return token;
	}

	public static void setToken(String tkl) {
		token = tkl;
	}
}
