package standin.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the program's web server (LOGIN_URL: /CRM, /USB, /upgrade, /jar, /link, /push) and
 * its SMS and address host (SMS_URL: /SMS, /POST), which are not part of this project. One small
 * HTTP server answers the client's requests as ../shared/server-contract.md sets out, from what it
 * stores in one SQLite file. Start:
 *   java -cp <classpath> standin.server.CrmServer [--host 127.0.0.1] [--port 80] [--db standin.db]
 *        [--admin name:password] ... (each part reads its own options)
 */
public class CrmServer {

	/** the parts, loaded by name; each has its schema file <name>.sql beside it */
	static final String[][] PARTS = { { "CorePart", "core" }, { "GuestPart", "guest" }, { "MemoPart", "memo" },
			{ "OrderPart", "order" }, { "CallPart", "call" } };

	public final Db db;
	private final Map<String, List<String>> options;
	private final Map<String, Handler> exact = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> prefix = new LinkedHashMap<String, Handler>();
	private HttpServer http;
	/** the open push streams: member name and its queue of chunks */
	private final List<Object[]> streams = new CopyOnWriteArrayList<Object[]>();

	public CrmServer(Map<String, List<String>> options) {
		this.options = options;
		this.db = new Db(option("db", "standin.db"));
	}

	public static void main(String[] args) throws Exception {
		CrmServer server = new CrmServer(parseOptions(args));
		server.start();
		System.out.println("stand-in server on " + server.option("host", "127.0.0.1") + ":" + server.getPort());
	}

	public static Map<String, List<String>> parseOptions(String[] args) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (int zz = 0; zz < args.length; zz++) {
			if (args[zz].startsWith("--")) {
				String key = args[zz].substring(2);
				String value = zz + 1 < args.length && !args[zz + 1].startsWith("--") ? args[++zz] : "";
				map.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
			}
		}
		return map;
	}

	/** the first value of an option, or def */
	public String option(String key, String def) {
		List<String> list = options.get(key);
		return list == null || list.isEmpty() ? def : list.get(0);
	}

	/** every value of a repeated option */
	public List<String> options(String key) {
		List<String> list = options.get(key);
		return list == null ? new ArrayList<String>() : list;
	}

	/** an endpoint at one path, e.g. "/CRM/login.jsp" */
	public void on(String path, Handler handler) {
		exact.put(path, handler);
	}

	/** an endpoint for every path that starts with prefix, e.g. "/link/" */
	public void onPrefix(String path_prefix, Handler handler) {
		prefix.put(path_prefix, handler);
	}

	public void start() throws Exception {
		for (String[] one : PARTS) {
			Class<?> cls;
			try {
				cls = Class.forName("standin.server." + one[0]);
			} catch (ClassNotFoundException e) {
				continue;
			}
			InputStream in = CrmServer.class.getResourceAsStream(one[1] + ".sql");
			if (in != null) {
				db.runScript(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				in.close();
			}
			((Part) cls.getDeclaredConstructor().newInstance()).register(this);
		}
		http = HttpServer.create(new InetSocketAddress(option("host", "127.0.0.1"), Integer.parseInt(option("port", "80"))), 50);
		http.setExecutor(Executors.newCachedThreadPool());
		on("/push/ConnectCallcenter", this::pushStream);
		http.createContext("/", this::serve);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Handler handler = exact.get(path);
			for (Map.Entry<String, Handler> one : prefix.entrySet())
				if (handler == null && path.startsWith(one.getKey())) handler = one.getValue();
			if (handler == null) {
				send(exchange, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply = handler.handle(new Req(exchange));
			if (reply != null) send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignore) {
			}
		} finally {
			exchange.close();
		}
	}

	/** sends one chunk (e.g. a <call_info>) to every open push stream of member_name */
	@SuppressWarnings("unchecked")
	public void push(String member_name, String chunk) {
		for (Object[] one : streams)
			if (one[0].equals(member_name)) ((LinkedBlockingQueue<String>) one[1]).add(chunk);
	}

	/** /push/ConnectCallcenter: a chunked reply held open, a heartbeat chunk at least every 5 s */
	private String pushStream(Req req) throws Exception {
		String member_name = req.get("user_name").trim();
		LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		Object[] stream = { member_name, queue };
		streams.add(stream);
		req.exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		req.exchange.sendResponseHeaders(200, 0);
		OutputStream out = req.exchange.getResponseBody();
		try {
			while (true) {
				String chunk = queue.poll(4, TimeUnit.SECONDS);
				out.write((chunk == null ? "<ping/>" : chunk).getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			streams.remove(stream);
		}
		return null;
	}

	/** a whole reply with its length */
	public static void send(HttpExchange exchange, int code, String type, byte[] data) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
