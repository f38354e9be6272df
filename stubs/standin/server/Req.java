package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in web server (see CrmServer): one request, its parameters from the query string and the
 * body kept in order with repeated keys (server-contract §1.3), multipart parts (§1.5) with their
 * files.
 */
public class Req {

	public final HttpExchange exchange;
	public final String path;
	public final byte[] body;
	private final List<String[]> params = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public Req(HttpExchange exchange) throws Exception {
		this.exchange = exchange;
		this.path = exchange.getRequestURI().getPath();
		InputStream in = exchange.getRequestBody();
		this.body = in.readAllBytes();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) parseForm(query.getBytes(StandardCharsets.ISO_8859_1));
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).trim());
		} else if (body.length > 0) {
			parseForm(body);
		}
	}

	/** the first value of key, "" when absent */
	public String get(String key) {
		for (String[] one : params)
			if (one[0].equals(key)) return one[1];
		return "";
	}

	/** every value of key, in order */
	public List<String> all(String key) {
		List<String> list = new ArrayList<String>();
		for (String[] one : params)
			if (one[0].equals(key)) list.add(one[1]);
		return list;
	}

	/** every key=value pair in order */
	public List<String[]> pairs() {
		return params;
	}

	public boolean has(String key) {
		for (String[] one : params)
			if (one[0].equals(key)) return true;
		return false;
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getInt(String key) {
		return (int) getLong(key);
	}

	/** a Base64 value sent without URL encoding: the '+' that form decoding made a space comes back */
	public String getBase64(String key) {
		return get(key).replace(' ', '+');
	}

	/** the bytes of an uploaded file part, null when absent */
	public byte[] file(String name) {
		for (Object[] one : files)
			if (one[0].equals(name)) return (byte[]) one[2];
		return null;
	}

	/** the file name of an uploaded file part, "" when absent */
	public String fileName(String name) {
		for (Object[] one : files)
			if (one[0].equals(name)) return (String) one[1];
		return "";
	}

	private void parseForm(byte[] form) {
		int begin = 0;
		for (int zz = 0; zz <= form.length; zz++) {
			if (zz == form.length || form[zz] == '&') {
				if (zz > begin) {
					String pair = new String(form, begin, zz - begin, StandardCharsets.ISO_8859_1);
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					params.add(new String[] { text(unescape(key)), text(unescape(value)) });
				}
				begin = zz + 1;
			}
		}
	}

	private static byte[] unescape(String str) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int zz = 0; zz < str.length(); zz++) {
			char ch = str.charAt(zz);
			if (ch == '+') {
				out.write(' ');
			} else if (ch == '%' && isHex(str, zz + 1)) {
				out.write(Integer.parseInt(str.substring(zz + 1, zz + 3), 16));
				zz += 2;
			} else {
				out.write((byte) ch);
			}
		}
		return out.toByteArray();
	}

	private static boolean isHex(String str, int pos) {
		return pos + 1 < str.length() && Character.digit(str.charAt(pos), 16) >= 0 && Character.digit(str.charAt(pos + 1), 16) >= 0;
	}

	/** strict UTF-8, else the client's platform charset (CP949) */
	public static String text(byte[] data) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("MS949"));
		}
	}

	private void parseMultipart(String boundary) {
		if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, mark, 0);
		while (pos >= 0) {
			int head_begin = pos + mark.length;
			if (head_begin + 1 < body.length && body[head_begin] == '-' && body[head_begin + 1] == '-') break;
			int head_end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head_begin);
			if (head_end < 0) break;
			int next = indexOf(body, mark, head_end + 4);
			if (next < 0) break;
			String head = new String(body, head_begin, head_end - head_begin, StandardCharsets.ISO_8859_1);
			int data_end = next - 2 >= head_end + 4 ? next - 2 : head_end + 4;
			byte[] data = java.util.Arrays.copyOfRange(body, head_end + 4, data_end);
			String name = attribute(head, "name");
			String file_name = attribute(head, "filename");
			if (file_name != null) {
				files.add(new Object[] { name, text(file_name.getBytes(StandardCharsets.ISO_8859_1)), data });
			} else if (name != null) {
				params.add(new String[] { name, text(data) });
			}
			pos = next;
		}
	}

	private static String attribute(String head, String name) {
		int pos = head.indexOf("; " + name + "=\"");
		if (pos < 0) pos = head.indexOf(";" + name + "=\"");
		if (pos < 0) return null;
		int begin = head.indexOf('"', pos) + 1;
		return head.substring(begin, head.indexOf('"', begin));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int zz = from; zz <= data.length - what.length; zz++) {
			for (int kk = 0; kk < what.length; kk++)
				if (data[zz + kk] != what[kk]) continue outer;
			return zz;
		}
		return -1;
	}
}
