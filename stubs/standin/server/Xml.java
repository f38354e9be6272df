package standin.server;

/**
 * Stand-in web server (see CrmServer): the reply forms of the client's tag reader
 * (server-contract §2): a prefix before every reply, totals before rows, every field in every row.
 */
public class Xml {

	public static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

	public static String ok() {
		return HEAD + "<result>OK</result>";
	}

	public static String ok(String extra) {
		return HEAD + "<result>OK</result>" + extra;
	}

	public static String fail(String err_msg) {
		return HEAD + "<result>FAIL</result><err_msg>" + clean(err_msg) + "</err_msg>";
	}

	/** one element; a value may hold neither "OK"-free guarantees nor closing tags of its own */
	public static String tag(String name, Object value) {
		return "<" + name + ">" + clean(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
	}

	/** rows as <wrapper><f1>..</f1>...</wrapper>, fields in the order of names (the anchor first) */
	public static String rows(String wrapper, String[] names, String[][] rows) {
		StringBuilder sb = new StringBuilder();
		for (int zz = 0; rows != null && zz < rows.length; zz++) {
			if (wrapper != null) sb.append("<").append(wrapper).append(">");
			for (int kk = 0; kk < names.length; kk++)
				sb.append(tag(names[kk], kk < rows[zz].length ? rows[zz][kk] : ""));
			if (wrapper != null) sb.append("</").append(wrapper).append(">");
			sb.append("\n");
		}
		return sb.toString();
	}

	/** a list reply: total first, then the rows */
	public static String list(long total_count, String wrapper, String[] names, String[][] rows) {
		return HEAD + "<result>" + tag("total_count", total_count) + "\n" + rows(wrapper, names, rows) + "</result>";
	}

	/** values never carry a tag end or the charset name that makes the client re-decode the body */
	static String clean(String value) {
		return value.replace("</", "< /").replaceAll("(?i)euc-kr", "euc_kr");
	}
}
