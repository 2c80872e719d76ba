/*
 * Every helper is a stateless static method. The cipher and Base64 pair up in encryptName,
 * decodeBase64 feeds loadImage(String), and encode escapes the attribute values BillingManager and
 * Carrier write. The cipher runs its key schedule afresh on each call, so encrypting twice with
 * the same key restores the input, which is why decrypt simply calls encrypt. Image helpers take
 * frame sizes and file names from ImageSpecs tables indexed by resource id.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import app.core.ImageSpecs;

/** RC4 cipher, Base64, XML escaping, text, sort, image and SMS helpers of the portal. */
public final class Crypto {
	private static final String APP_KEY = "tqp.portal.key";
	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private Crypto() {}

	public static byte[] getKey() {
		return utf8(APP_KEY);
	}

	/**
	 * Appends the secret to the application key text, so the same secret always yields the same
	 * key bytes.
	 */
	public static byte[] deriveKey(final String secret) {
		return utf8(APP_KEY + secret);
	}

	private static byte[] utf8(final String s) {
		// Falls back to the platform's default encoding if UTF-8 is refused.
		try {
			return s.getBytes("UTF-8");
		} catch (Exception e) {
			return s.getBytes();
		}
	}

	/**
	 * Null or empty data gives an empty array. The key must be non-empty, since the schedule
	 * indexes it with i % key.length.
	 */
	public static byte[] encrypt(final byte[] data, final byte[] key) {
		if (data == null || data.length == 0) {
			return new byte[0];
		}
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		// Key schedule: permutes the identity table s using the key bytes, repeated cyclically.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		// Each output byte is the input XORed with the next keystream byte, so applying the same
		// key twice restores the data.
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return out;
	}

	public static byte[] decrypt(final byte[] data, final byte[] key) {
		return encrypt(data, key);
	}

	/**
	 * Returns null when the resource is missing or reading fails; otherwise returns the whole
	 * stream, read in 1 KB chunks.
	 */
	public static byte[] readResource(final String path) {
		InputStream in = Crypto.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encodeBase64(final byte[] b) {
		StringBuffer buffer = new StringBuffer();
		// Each three input bytes make four characters, and a short final group is padded with '='.
		// Example: bytes 0x4D 0x61 give n = 0x4D6100, whose 6-bit groups 19, 22, 4 map to T, W, E,
		// then '=', so "TWE=".
		for (int i = 0; i < b.length; i += 3) {
			int n = (b[i] & 0xFF) << 16;
			if (i + 1 < b.length) {
				n |= (b[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < b.length) {
				n |= b[i + 2] & 0xFF;
			}
			buffer.append(BASE64.charAt(n >> 18)).append(BASE64.charAt((n >> 12) & 63));
			buffer.append(i + 1 < b.length ? BASE64.charAt((n >> 6) & 63) : '=');
			buffer.append(i + 2 < b.length ? BASE64.charAt(n & 63) : '=');
		}
		return buffer.toString();
	}

	/**
	 * Null becomes the empty string, which lets callers pass optional attributes without a check.
	 */
	public static String encode(final String s) {
		if (s == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buffer.append("&amp;");
				break;
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			case '\'':
				buffer.append("&apos;");
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static String escapeXml(final String s) {
		return encode(s);
	}

	public static String encodeString(final String s) {
		return encodeBase64(utf8(s));
	}

	public static byte[] decodeBase64(final byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = 0, bits = 0;
		// Reading stops at the first '=' and skips bytes outside the alphabet, such as line
		// breaks. Bits collect six at a time, and a byte is emitted whenever eight are ready.
		// Example: T (19) and W (22) give 1238 over 12 bits, emitting 77; then E (4) emits 97, so
		// "TWE=" yields bytes 77 and 97.
		for (int i = 0; i < b.length && b[i] != '='; i++) {
			int v = BASE64.indexOf(b[i]);
			if (v < 0) {
				continue;
			}
			n = (n << 6) | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write(n >> bits);
				n &= (1 << bits) - 1;
			}
		}
		return out.toByteArray();
	}

	public static String encryptName(final String name) {
		return encodeBase64(encrypt(utf8(name), getKey()));
	}

	/**
	 * Splits on '\n' and drops one trailing '\r' per line. A trailing newline leaves a final empty
	 * string, and an empty input yields one empty line.
	 */
	public static String[] splitLines(final String s) {
		Vector lines = new Vector();
		int start = 0, end;
		while ((end = s.indexOf('\n', start)) >= 0) {
			lines.addElement(s.substring(start, end));
			start = end + 1;
		}
		lines.addElement(s.substring(start));
		String[] result = new String[lines.size()];
		for (int i = 0; i < result.length; i++) {
			String line = (String) lines.elementAt(i);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			result[i] = line;
		}
		return result;
	}

	public static String replace(final String s, final String find, final String replacement) {
		// A null replacement removes each occurrence; matches are found left to right without
		// overlap.
		String with = replacement == null ? "" : replacement;
		StringBuffer buffer = new StringBuffer();
		int start = 0, at;
		while ((at = s.indexOf(find, start)) >= 0) {
			buffer.append(s.substring(start, at)).append(with);
			start = at + find.length();
		}
		return buffer.append(s.substring(start)).toString();
	}

	/**
	 * Both times are truncated to local midnight, and adding half a day before dividing rounds to
	 * whole days. So a 23- or 25-hour daylight-saving day still counts as one: a 25-hour gap of
	 * 90000000 ms gives (90000000 + 43200000) / 86400000 = 1. The result is positive when now
	 * falls on a later day.
	 */
	public static int compareDays(final long then, final long now) {
		long diff = startOfDay(now) - startOfDay(then);
		return (int) ((diff + (diff < 0 ? -43200000L : 43200000L)) / 86400000L);
	}

	private static long startOfDay(final long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	/**
	 * Insertion sort in place; only strictly greater items are moved, so equal items keep their
	 * order.
	 */
	public static void sortArray(final Object[] a, final ItemComparator comparator) {
		for (int i = 1; i < a.length; i++) {
			Object item = a[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(a[j], item) > 0) {
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = item;
		}
	}

	/**
	 * Returns at once. The listener is called from the background thread with 1 after the message
	 * is sent, or 2 if any step throws.
	 */
	public static void sendMessage(final String text, final String number, final ActionListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int status = 1;
				try {
					MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
					TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
					message.setPayloadText(text);
					connection.send(message);
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
					status = 2;
				}
				listener.onNotify(status);
			}
		}).start();
	}

	public static Sprite loadSprite(final int id) {
		Image image = loadImage(id);
		if (image == null) {
			return null;
		}
		// Frame width and height come from the resource's entry in ImageSpecs.imageSizes.
		return new Sprite(image, ImageSpecs.imageSizes[id][0], ImageSpecs.imageSizes[id][1]);
	}

	public static Image loadImage(final int id) {
		try {
			return Image.createImage("/" + ImageSpecs.imageNames[id] + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Expects Base64 text of an image file; any decode or image failure yields null.
	 */
	public static Image loadImage(final String data) {
		try {
			byte[] b = decodeBase64(data.getBytes());
			return Image.createImage(b, 0, b.length);
		} catch (Exception e) {
			return null;
		}
	}

	public static Image scaleImage(final Image src, final int width, final int height) {
		// Returns the source itself when it is null or already the requested size.
		if (src == null || (src.getWidth() == width && src.getHeight() == height)) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getRGB(pixels, 0, w, 0, 0, w, h);
		int[] scaled = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Nearest-neighbour sampling: each target pixel takes the source pixel at the
				// proportionally scaled position. Example: x = 1 of a width-2 target from a
				// width-4 source reads column 2. Alpha is kept because the result is created with
				// processAlpha true.
				scaled[y * width + x] = pixels[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(scaled, width, height, true);
	}
}
