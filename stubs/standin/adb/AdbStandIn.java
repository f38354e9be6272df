package standin.adb;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Android platform tool adb (platform-tools/adb.exe), a host program that
 * NoteMainTray.answeringCall runs to press the headset key of a phone. It reaches phones the way adb
 * over TCP does: "connect host:port" attaches the device end of a phone (the mobile stand-in,
 * standin.mobile.MobileStandIn, port 5555); the attached devices are kept in
 * <java.io.tmpdir>/standin-adb-devices. Commands: connect, disconnect, devices [-l], [-s serial] shell ...
 * The program runs "<cwd>\platform-tools\adb.exe": on Linux that is one file literally named
 * ".\platform-tools\adb.exe" in the working directory; put an executable launcher there (one command):
 *   printf '#!/bin/sh\nexec java -cp <classes> standin.adb.AdbStandIn "$@"\n' > '.\platform-tools\adb.exe'; chmod +x '.\platform-tools\adb.exe'
 * then attach the phone: '.\platform-tools\adb.exe' connect 10.231.0.2:5555
 */
public class AdbStandIn {

	static final File STATE = new File(System.getProperty("java.io.tmpdir"), "standin-adb-devices");

	public static void main(String[] args) throws Exception {
		List<String> arg = new ArrayList<String>(Arrays.asList(args));
		List<String> devices = STATE.exists() ? new ArrayList<String>(Files.readAllLines(STATE.toPath())) : new ArrayList<String>();
		devices.removeIf(String::isEmpty);
		String serial = null;
		if (arg.size() > 1 && "-s".equals(arg.get(0))) {
			serial = arg.get(1);
			arg = arg.subList(2, arg.size());
		}
		String cmd = arg.isEmpty() ? "" : arg.get(0);
		if ("connect".equals(cmd) && arg.size() > 1) {
			String info = ask(arg.get(1), "host:info");
			if (info == null || !info.startsWith("product:")) fail("failed to connect to " + arg.get(1));
			devices.remove(arg.get(1));
			devices.add(arg.get(1));
			Files.write(STATE.toPath(), devices);
			System.out.println("connected to " + arg.get(1));
		} else if ("disconnect".equals(cmd)) {
			if (arg.size() > 1) devices.remove(arg.get(1));
			else devices.clear();
			Files.write(STATE.toPath(), devices);
			System.out.println("disconnected " + (arg.size() > 1 ? arg.get(1) : "everything"));
		} else if ("devices".equals(cmd)) {
			StringBuilder out = new StringBuilder("List of devices attached\n");
			for (int zz = 0; zz < devices.size(); zz++) {
				String info = ask(devices.get(zz), "host:info");
				if (info != null && !info.startsWith("product:")) info = null;
				out.append(String.format("%-22s", devices.get(zz))).append(info == null ? "offline" : "device");
				if (info != null && arg.contains("-l")) out.append(' ').append(info).append(" transport_id:").append(zz + 1);
				out.append('\n');
			}
			System.out.print(out.append('\n'));
		} else if ("shell".equals(cmd) && arg.size() > 1) {
			if (serial == null && devices.size() != 1) fail(devices.isEmpty() ? "adb: no devices/emulators found" : "adb: more than one device/emulator");
			if (serial == null) serial = devices.get(0);
			if (!devices.contains(serial)) fail("adb: device '" + serial + "' not found");
			String reply = ask(serial, "shell:" + String.join(" ", arg.subList(1, arg.size())));
			if (reply == null) fail("adb: device offline");
			System.out.print(reply);
		} else {
			fail("adb: unknown command " + String.join(" ", arg));
		}
	}

	/** one request line to the device end, its whole answer, or null when the device does not answer */
	static String ask(String serial, String line) {
		int colon = serial.lastIndexOf(':');
		try (Socket one = new Socket()) {
			one.connect(new InetSocketAddress(serial.substring(0, colon), Integer.parseInt(serial.substring(colon + 1))), 2000);
			one.setSoTimeout(5000);
			OutputStream out = one.getOutputStream();
			out.write((line + "\n").getBytes());
			out.flush();
			InputStream in = one.getInputStream();
			return new String(in.readAllBytes());
		} catch (Exception e) {
			return null;
		}
	}

	static void fail(String message) {
		System.err.println(message);
		System.exit(1);
	}
}
