package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Crypto {
	private Crypto() {}

	public static byte[] getKey() {
		return null;
	}

	public static byte[] deriveKey(final String secret) {
		return null;
	}

	public static byte[] encrypt(final byte[] data, final byte[] key) {
		return null;
	}

	public static byte[] decrypt(final byte[] data, final byte[] key) {
		return new byte[0];
	}

	public static byte[] readFile(final String path) {
		return null;
	}

	public static String encode(final byte[] b) {
		return null;
	}

	public static String encode(final String s) {
		return "";
	}

	public static String encodeString(final String s) {
		return null;
	}

	public static byte[] inflate(final byte[] b) {
		return null;
	}

	public static String encryptName(final String name) {
		return null;
	}

	public static String escapeXml(final String s) {
		return "";
	}

	public static String[] splitLines(final String s) {
		return new String[0];
	}

	public static String replace(final String s, final String find, final String replacement) {
		return s;
	}

	public static int compareDays(final long then, final long now) {
		return 0;
	}

	public static void sortArray(final Object[] a, final ItemComparator comparator) {
	}

	public static void sendMessage(final String text, final String number, final ActionListener listener) {
	}

	public static Sprite loadSprite(final int id) {
		return null;
	}

	public static Image loadImage(final int id) {
		return null;
	}

	public static Image loadImage(final String data) {
		return null;
	}

	public static Image scaleImage(final Image src, final int width, final int height) {
		return null;
	}
}
