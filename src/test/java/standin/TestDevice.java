package standin;

import static standin.TestApp.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Text;

import kr.ralnerex.note.NoteMainTray;
import kr.ralnerex.util.NetworkUtil;

/**
 * A device stand-in (standin.phone.PhoneStandIn, standin.mobile.MobileStandIn) started by a test in the
 * stand-ins' namespace crm-dev: `ip netns exec crm-dev java ...` (stubs/standin/netns.sh up). The tests
 * themselves must run in the program's namespace crm-app (`ip netns exec crm-app xvfb-run -a mvn test`);
 * elsewhere ready() is false and they are skipped, so nothing is ever sent to the test addresses.
 * send(line) types a trigger line on its stdin; expect(text, ms) waits for a line of its output after mark().
 */
public class TestDevice {

	public static final String APP_IP = "10.231.0.1", DEVICE_IP = "10.231.0.2";
	private final Process process;
	private final List<String> lines = new ArrayList<String>();
	private int from;

	public static boolean ready() {
		List<String> ips = NetworkUtil.getAllIpAddr();
		return new File("/run/netns/crm-dev").exists() && !ips.isEmpty() && APP_IP.equals(ips.get(0));
	}

	public TestDevice(Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(List.of("ip", "netns", "exec", "crm-dev", System.getProperty("java.home") + "/bin/java", "-cp",
				classes(), main.getName()));
		cmd.addAll(List.of(args));
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					System.out.println("[" + main.getSimpleName() + "] " + line);
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (Exception e) {
				// ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		if (expect("ready", 10000) == null) throw new IllegalStateException(main.getName() + " did not start");
	}

	/** the folder of the compiled stand-ins */
	public static String classes() throws Exception {
		return new File(TestDevice.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent() + "/classes";
	}

	public void send(String line) throws Exception {
		OutputStream out = process.getOutputStream();
		out.write((line + "\n").getBytes());
		out.flush();
	}

	/** later expect() calls look only at the lines that come after this */
	public void mark() {
		synchronized (lines) {
			from = lines.size();
		}
	}

	/** the first line since mark() containing text, waiting up to ms; null if none came */
	public String expect(String text, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			synchronized (lines) {
				for (int zz = from; zz < lines.size(); zz++)
					if (lines.get(zz).contains(text)) return lines.get(zz);
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	public void stop() {
		process.destroy();
	}

	/** logs out and in again through the program's own windows, so that loginOkFirst takes the member's new settings */
	public static NoteMainTray relogin() throws Exception {
		NoteMainTray app = app();
		Thread.sleep(3000); // the main window's first loads end first (one that ends after the window closed stops the UI thread)
		ui(() -> app.logoutNoteFromMenu(false));
		if (!waitFor(() -> !app.login_blan && !((Text) field(app.login_dialog, "txt_name")).isDisposed(), 10000)
				|| !login(TestServer.ADMIN, TestServer.ADMIN_PWD) || !waitFor(() -> {
					Object shell = field(app, "crm_shell"), main = field(app, "crm_dialog");
					return shell != null && main != null && field(main, "crm_shell") == shell;
				}, 10000))
			throw new IllegalStateException("login again failed");
		return app;
	}
}
