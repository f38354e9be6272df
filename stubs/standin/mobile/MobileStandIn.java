package standin.mobile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Android phone app of the mobile link (NOTIFY_MODE mobile): small XML messages
 * over UDP 7731 as kr.ralnerex.note.socket (MobileProcessor, MobileData) and NoteMainTray write and
 * read them, plus the device end of adb (what adb over TCP reaches, port 5555) so that the adb
 * stand-in (standin.adb.AdbStandIn) can press the headset key to answer.
 * It binds 0.0.0.0:7731 to hear the program's tellme broadcast: run it in the stand-ins' network
 * namespace made by stubs/standin/netns.sh. Start (one command):
 *   ip netns exec crm-dev java -cp <classes> standin.mobile.MobileStandIn --number 01098765432
 *        [--status 0] [--adb-port 5555] [--step-ms 300]
 * (--number is the member's mobile_number.) Lines typed on its stdin (the triggers):
 *   ring <caller>   an incoming call (notify RINGING; answered by adb keyevent 79 or "answer")
 *   answer          the user answers on the handset (notify TALK)
 *   hangup          the far end hangs up (notify BYE, then IDLE)
 *   wakeup          the app announces itself (query/wakeup)
 *   silent | talk   stop / resume answering pings
 *   destroy         the app closes (notify DESTORY)
 *   quit
 * It keeps reading stdin's lines until quit (end of input does not stop it; kill it to stop).
 * Every message it gets is printed as "recv <request> <method> <peer_num> <message> <note>";
 * also "adb <request>" for each request of the adb stand-in and "call <call_id> <state> <number>".
 */
public class MobileStandIn {

	private final String number;
	private final int status, step_ms;
	private DatagramSocket sock;
	private InetAddress pc;
	private boolean silent;
	private int call_no;
	// the call: state "" idle, ringing, dialing, talk
	private String state = "", call_id = "", peer = "", type = "";

	public MobileStandIn(Map<String, String> opt) {
		number = opt.get("number");
		status = Integer.parseInt(opt.getOrDefault("status", "0"));
		step_ms = Integer.parseInt(opt.getOrDefault("step-ms", "300"));
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<String, String>();
		for (int zz = 0; zz + 1 < args.length; zz += 2) opt.put(args[zz].substring(2), args[zz + 1]);
		if (opt.get("number") == null) {
			System.out.println("usage: MobileStandIn --number <mobile_number> [--status 0-3] [--adb-port 5555]");
			System.exit(2);
		}
		MobileStandIn phone = new MobileStandIn(opt);
		ServerSocket adbd = new ServerSocket(Integer.parseInt(opt.getOrDefault("adb-port", "5555")));
		daemon(() -> {
			while (true) {
				try (Socket one = adbd.accept()) {
					String line = new BufferedReader(new InputStreamReader(one.getInputStream())).readLine();
					OutputStream out = one.getOutputStream();
					out.write(phone.adb(line == null ? "" : line).getBytes());
					out.flush();
				}
			}
		});
		phone.run();
	}

	void run() throws Exception {
		sock = new DatagramSocket(7731);
		sock.setBroadcast(true);
		daemon(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) command(line.trim().split("\\s+"));
		});
		log("mobile " + number + " on 7731 ready");
		while (true) {
			byte[] buf = new byte[2048];
			DatagramPacket dp = new DatagramPacket(buf, buf.length);
			sock.receive(dp);
			String text = new String(buf, 0, dp.getLength());
			String request = tag(text, "request"), method = tag(text, "method"), peer_num = tag(text, "peer_num");
			log("recv " + request + " " + method + " " + peer_num + " " + tag(text, "message") + " " + tag(text, "note"));
			synchronized (this) {
				handle(request, method, peer_num, dp.getAddress());
			}
		}
	}

	void handle(String request, String method, String peer_num, InetAddress from) throws Exception {
		if ("query".equals(request) && "tellme".equals(method) && number.equals(peer_num)) {
			send(from, "res", "tellme", number, "", "OK");
		} else if (!"req".equals(request)) {
			// replies of the program to our notify messages
		} else if ("login".equals(method)) {
			boolean mine = number.equals(peer_num);
			if (mine) pc = from;
			send(from, "res", "login", number, String.valueOf("".equals(state) ? status : "talk".equals(state) ? 3 : "ringing".equals(state) ? 2 : 1), mine ? "OK" : "FAIL");
		} else if (!from.equals(pc)) {
			send(from, "res", method, number, "", "FAIL");
		} else if ("ping".equals(method)) {
			if (!silent) send(pc, "res", "ping", number, "", "OK");
		} else if ("dial".equals(method)) {
			boolean ok = "".equals(state) && !"".equals(peer_num);
			send(pc, "res", "dial", number, "", ok ? "OK" : "FAIL");
			if (!ok) return;
			newCall(peer_num, "dialing", "out");
			notify("DIALING", "");
			final String id = call_id;
			daemon(() -> {
				Thread.sleep(step_ms);
				synchronized (this) {
					if (id.equals(call_id) && "dialing".equals(state)) answer();
				}
			});
		} else if ("hangup".equals(method)) {
			send(pc, "res", "hangup", number, "", "".equals(state) ? "FAIL" : "OK");
			endCall();
		} else if ("call_info".equals(method)) {
			send(pc, "res", "call_info", number, "", "OK");
		} else {
			send(pc, "res", method, number, "", "FAIL");
		}
	}

	synchronized void command(String[] arg) throws Exception {
		if ("quit".equals(arg[0])) System.exit(0);
		else if ("ring".equals(arg[0]) && arg.length > 1 && "".equals(state) && pc != null) {
			newCall(arg[1], "ringing", "in");
			notify("RINGING", "");
		} else if ("answer".equals(arg[0]) && "ringing".equals(state)) answer();
		else if ("hangup".equals(arg[0])) endCall();
		else if ("silent".equals(arg[0]) || "talk".equals(arg[0])) silent = "silent".equals(arg[0]);
		else if ("destroy".equals(arg[0]) && pc != null) {
			send(pc, "notify", "DESTORY", "", "", "");
			pc = null;
		} else if ("wakeup".equals(arg[0])) {
			send(pc != null ? pc : broadcast(), "query", "wakeup", number, "", "");
		} else log("not now: " + String.join(" ", arg));
	}

	/** a command of the adb stand-in: "host:info", or "shell:input keyevent 79" (the headset key) */
	synchronized String adb(String line) throws Exception {
		log("adb " + line);
		if ("host:info".equals(line)) return "product:standin model:MobileStandIn device:standin";
		if ("shell:input keyevent 79".equals(line)) {
			if ("ringing".equals(state)) answer();
			else if (!"".equals(state)) endCall();
			return "";
		}
		return "/system/bin/sh: " + line.replaceFirst("^shell:", "") + ": not found\n";
	}

	void newCall(String who, String new_state, String new_type) {
		call_id = "m" + (++call_no);
		peer = who;
		state = new_state;
		type = new_type;
		log("call " + call_id + " " + new_state + " " + who);
	}

	void answer() throws Exception {
		state = "talk";
		notify("TALK", type);
	}

	void endCall() throws Exception {
		if ("".equals(state)) return;
		notify("BYE", "");
		state = "";
		notify("IDLE", "");
	}

	void notify(String method, String message) throws Exception {
		if (pc != null) send(pc, "notify", method, "IDLE".equals(method) ? "" : peer, "IDLE".equals(method) ? "" : call_id, message);
	}

	void send(InetAddress to, String request, String method, String peer_num, String note, String message) throws Exception {
		String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<mobile>\n\t<request>" + request + "</request>\n\t<method>" + method
				+ "</method>\n\t<peer_num>" + peer_num + "</peer_num>\n\t<note>" + note + "</note>\n\t<message>" + message
				+ "</message>\n</mobile>\n\n";
		byte[] buf = text.getBytes();
		sock.send(new DatagramPacket(buf, buf.length, new InetSocketAddress(to, 7731)));
	}

	static InetAddress broadcast() throws Exception {
		for (NetworkInterface one : java.util.Collections.list(NetworkInterface.getNetworkInterfaces()))
			if (!one.isLoopback() && one.isUp())
				for (InterfaceAddress addr : one.getInterfaceAddresses())
					if (addr.getAddress() instanceof Inet4Address && addr.getBroadcast() != null) return addr.getBroadcast();
		return InetAddress.getByName("255.255.255.255");
	}

	static String tag(String text, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(text);
		return m.find() ? m.group(1).trim() : "";
	}

	interface Body {
		void run() throws Exception;
	}

	static void daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				log("error " + e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
