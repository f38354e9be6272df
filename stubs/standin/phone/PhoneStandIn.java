package standin.phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the office IP phone (the desk phone the program logs in to over UDP 7531) and its
 * RTP recording stream. It speaks the phone's side of what kr.ralnerex.note.socket (MucFormat,
 * UDPProcessor) and NoteMainTray write and read: 524-byte packets of fixed text fields.
 * It needs an address of its own (the member's moim_ip): run it in the stand-ins' network
 * namespace made by stubs/standin/netns.sh. Start (one command):
 *   ip netns exec crm-dev java -cp <classes> standin.phone.PhoneStandIn --ip 10.231.0.2 --passwd 4321
 *        [--number 07012345678] [--rtp-port 20000] [--codec pcmu|pcma] [--step-ms 300]
 * (--ip, --passwd and --number are the member's moim_ip, moim_passwd and moim_number; RTP goes out from
 * --rtp-port and the next port; --step-ms paces DIALING, RINGING and TALK of an outgoing call.)
 * Lines typed on its stdin (the triggers):
 *   ring <caller>        an incoming call on this phone (INVITE/RECEIVE; ACK answers it)
 *   ring-group <caller>  a call ringing on another phone of the group (INVITE/PICKUP takes it)
 *   hangup               the far end hangs up (NOTIFY DISCONNECT, IDLE)
 *   abort                the recording stops (NOTIFY RECORD_ABORT)
 *   quit
 * It keeps reading stdin's lines until quit (end of input does not stop it; kill it to stop).
 * Every packet it gets is printed as "recv <command> <sub> <reply> <dial_string>[ sms=<sms_msg>]";
 * also "login ok|refused", "call <call_id> <state> <number>", "dtmf <digit>", "path ..." and "rtp ...".
 */
public class PhoneStandIn {

	// fields: protocol_id, version, command, sub_command, reply, err_msg, sequence, dial_string,
	// display_name, call_id, sms_msg, sender_phone_number
	static final int[] OFF = { 0, 32, 36, 56, 76, 96, 136, 144, 204, 264, 364, 464, 524 };
	static final int CMD = 2, SUB = 3, REPLY = 4, ERR = 5, SEQ = 6, DIAL = 7, CALL_ID = 9, SMS = 10;

	private final Map<String, String> opt;
	private final String ip, passwd, number;
	private final int step_ms;
	private DatagramSocket sock;
	private InetSocketAddress client;
	private String nonce = "";
	private boolean registered;
	private long seq;
	private int call_no;
	// the call: state "" idle, ringing (here), group (on another phone), dialing, talk
	private volatile String state = "", call_id = "", peer = "";
	private volatile Object rtp;

	public PhoneStandIn(Map<String, String> opt) {
		this.opt = opt;
		ip = opt.get("ip");
		passwd = opt.get("passwd");
		number = opt.getOrDefault("number", "");
		step_ms = Integer.parseInt(opt.getOrDefault("step-ms", "300"));
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<String, String>();
		for (int zz = 0; zz + 1 < args.length; zz += 2) opt.put(args[zz].substring(2), args[zz + 1]);
		if (opt.get("ip") == null || opt.get("passwd") == null) {
			System.out.println("usage: PhoneStandIn --ip <moim_ip> --passwd <moim_passwd> [--number n] [--rtp-port p] [--codec pcmu|pcma]");
			System.exit(2);
		}
		new PhoneStandIn(opt).run();
	}

	void run() throws Exception {
		sock = new DatagramSocket(new InetSocketAddress(ip, 7531));
		// the program's recording socket opens its path with a short datagram to port 9999
		DatagramSocket path = new DatagramSocket(new InetSocketAddress(ip, 9999));
		daemon(() -> {
			byte[] buf = new byte[64];
			while (true) {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				path.receive(dp);
				log("path " + dp.getAddress().getHostAddress() + ":" + dp.getPort());
			}
		});
		daemon(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) command(line.trim().split("\\s+"));
		});
		log("phone " + ip + ":7531 ready");
		while (true) {
			byte[] buf = new byte[OFF[12]];
			DatagramPacket dp = new DatagramPacket(buf, buf.length);
			sock.receive(dp);
			String[] f = read(buf);
			log("recv " + f[CMD] + " " + f[SUB] + " " + f[REPLY] + " " + f[DIAL] + ("".equals(f[SMS]) ? "" : " sms=" + f[SMS]));
			synchronized (this) {
				handle(f, buf, new InetSocketAddress(dp.getAddress(), dp.getPort()));
			}
		}
	}

	synchronized void command(String[] arg) throws Exception {
		if ("quit".equals(arg[0])) System.exit(0);
		else if (arg[0].startsWith("ring") && arg.length > 1) {
			if (!"".equals(state) || client == null) {
				log("busy or no client");
				return;
			}
			newCall(arg[1], "ring".equals(arg[0]) ? "ringing" : "group");
			if ("ringing".equals(state)) send(packet("INVITE", "RECEIVE", "", peer, call_id));
		} else if ("hangup".equals(arg[0])) endCall();
		else if ("abort".equals(arg[0]) && rtp != null) {
			stopRtp();
			notify("RECORD_ABORT", peer);
		}
	}

	void handle(String[] f, byte[] raw, InetSocketAddress from) throws Exception {
		String cmd = f[CMD];
		if ("NOTIFY".equals(cmd) || !"".equals(f[REPLY])) return; // the program's echoes and replies
		if ("REGISTER".equals(cmd)) {
			client = from;
			byte[] answer = Arrays.copyOfRange(raw, OFF[CALL_ID], OFF[CALL_ID] + 16);
			if (Arrays.equals(answer, new byte[16])) {
				nonce = Long.toHexString(new Random().nextLong());
				reply(f, "ERROR", "Authentication Required", nonce);
			} else if (!"".equals(nonce) && (number.equals("") || number.equals(f[DIAL]))
					&& Arrays.equals(answer, MessageDigest.getInstance("MD5").digest((ip + ":" + passwd + ":" + nonce).getBytes()))) {
				registered = true;
				log("login ok " + f[DIAL]);
				reply(f, "OK", "", "");
			} else {
				registered = false;
				log("login refused " + f[DIAL]);
				reply(f, "ERROR", "Unauthorized", "");
			}
			return;
		}
		if (!registered || !from.equals(client)) {
			reply(f, "ERROR", "Unregistered", "");
			return;
		}
		if ("GET_STATUS".equals(cmd)) reply(f, "OK", "", "");
		else if ("UNREGISTER".equals(cmd)) {
			registered = false;
			reply(f, "OK", "", "");
		} else if ("INVITE".equals(cmd) && "SEND".equals(f[SUB])) {
			if (!"".equals(state) || "".equals(f[DIAL])) {
				reply(f, "ERROR", "Busy", "");
				return;
			}
			reply(f, "OK", "", "");
			newCall(f[DIAL], "dialing");
			final String id = call_id;
			daemon(() -> {
				for (String sub : new String[] { "DIALING", "RINGING", "TALK" }) {
					Thread.sleep(step_ms);
					synchronized (this) {
						if (!id.equals(call_id)) return;
						if ("TALK".equals(sub)) state = "talk";
						notify(sub, peer);
					}
				}
			});
		} else if (("ACK".equals(cmd) && "ringing".equals(state))
				|| ("INVITE".equals(cmd) && "PICKUP".equals(f[SUB]) && state.matches("ringing|group"))) {
			reply(f, "OK", "", "");
			boolean pickup = "INVITE".equals(cmd);
			state = "talk";
			if (pickup) notify("DIALING", "**");
			notify("TALK", pickup ? "**" : peer);
		} else if ("BYE".equals(cmd) || "DECLINE".equals(cmd)) {
			reply(f, "".equals(state) ? "ERROR" : "OK", "", "");
			endCall();
		} else if ("DTMF".equals(cmd) && "talk".equals(state)) {
			reply(f, "OK", "", "");
			log("dtmf " + f[DIAL]);
		} else if ("RECORD".equals(cmd) && "talk".equals(state) && rtp == null) {
			reply(f, "OK", "", "");
			startRtp(new InetSocketAddress(from.getAddress(), Integer.parseInt(f[SUB])));
		} else reply(f, "ERROR", "Not Allowed", "");
	}

	void newCall(String who, String new_state) {
		call_id = "call-" + (++call_no) + "@" + ip;
		peer = who;
		state = new_state;
		log("call " + call_id + " " + new_state + " " + who);
	}

	void endCall() throws Exception {
		if ("".equals(state)) return;
		stopRtp();
		if (!"group".equals(state)) {
			notify("DISCONNECT", peer);
			notify("IDLE", "");
		}
		state = "";
		call_id = "";
	}

	void notify(String sub, String dial) throws Exception {
		send(packet("NOTIFY", sub, "", dial, "IDLE".equals(sub) ? "" : call_id));
	}

	void reply(String[] f, String reply, String err, String id) throws Exception {
		String[] r = f.clone();
		r[REPLY] = reply;
		r[ERR] = err;
		r[CALL_ID] = id;
		send(r);
	}

	String[] packet(String cmd, String sub, String reply, String dial, String id) {
		String[] f = new String[12];
		Arrays.fill(f, "");
		f[0] = "StoneMate inter protocol";
		f[1] = "001";
		f[CMD] = cmd;
		f[SUB] = sub;
		f[REPLY] = reply;
		f[SEQ] = String.valueOf(++seq);
		f[DIAL] = dial;
		f[CALL_ID] = id;
		f[11] = number;
		return f;
	}

	void send(String[] f) throws Exception {
		if (client == null) return;
		byte[] buf = new byte[OFF[12]];
		for (int zz = 0; zz < 12; zz++) {
			byte[] b = f[zz].getBytes();
			System.arraycopy(b, 0, buf, OFF[zz], Math.min(b.length, OFF[zz + 1] - OFF[zz]));
		}
		sock.send(new DatagramPacket(buf, buf.length, client));
	}

	static String[] read(byte[] buf) {
		String[] f = new String[12];
		for (int zz = 0; zz < 12; zz++) {
			int end = OFF[zz];
			while (end < OFF[zz + 1] && buf[end] != 0) end++;
			f[zz] = new String(buf, OFF[zz], end - OFF[zz]);
		}
		return f;
	}

	/** RTP with G.711 payloads of a tone per side, from an even and an odd source port, every 20 ms */
	void startRtp(InetSocketAddress to) throws Exception {
		int port = Integer.parseInt(opt.getOrDefault("rtp-port", "20000")) & ~1;
		boolean alaw = "pcma".equals(opt.get("codec"));
		DatagramSocket[] side = { new DatagramSocket(new InetSocketAddress(ip, port)), new DatagramSocket(new InetSocketAddress(ip, port + 1)) };
		log("rtp to " + to + " from " + port + "/" + (port + 1) + (alaw ? " pcma" : " pcmu"));
		Object token = new Object();
		rtp = token;
		daemon(() -> {
			int n = 0;
			try {
				while (rtp == token) {
					for (int zz = 0; zz < 2; zz++) {
						byte[] p = new byte[12 + 160];
						p[0] = (byte) 0x80;
						p[1] = (byte) (alaw ? 8 : 0);
						p[2] = (byte) (n >> 8);
						p[3] = (byte) n;
						int ts = n * 160;
						for (int kk = 0; kk < 4; kk++) p[4 + kk] = (byte) (ts >> (24 - 8 * kk));
						p[11] = (byte) (zz + 1); // ssrc
						for (int ss = 0; ss < 160; ss++) {
							int pcm = (int) (6000 * Math.sin(2 * Math.PI * (zz == 0 ? 440 : 660) * (ts + ss) / 8000.0));
							p[12 + ss] = alaw ? alaw(pcm) : ulaw(pcm);
						}
						side[zz].send(new DatagramPacket(p, p.length, to));
					}
					n++;
					Thread.sleep(20);
				}
			} finally {
				side[0].close();
				side[1].close();
				log("rtp end " + n + " packets per side");
			}
		});
	}

	void stopRtp() {
		rtp = null;
	}

	static byte ulaw(int pcm) {
		int sign = pcm < 0 ? 0x80 : 0;
		int mag = Math.min(Math.abs(pcm), 32635) + 0x84;
		int exp = 7;
		while (exp > 0 && (mag & (0x4000 >> (7 - exp))) == 0) exp--;
		return (byte) ~(sign | (exp << 4) | ((mag >> (exp + 3)) & 0x0F));
	}

	static byte alaw(int pcm) {
		int mask = 0xD5;
		if (pcm < 0) {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > (0xFF << seg)) seg++;
		if (seg >= 8) return (byte) (0x7F ^ mask);
		int aval = (seg << 4) | ((seg < 2 ? pcm >> 4 : pcm >> (seg + 3)) & 0x0F);
		return (byte) (aval ^ mask);
	}

	interface Body {
		void run() throws Exception;
	}

	static Thread daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (InterruptedException e) {
				// stopped
			} catch (Exception e) {
				log("error " + e);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
