/*
 * Starts the program's entry point in a JVM of its own, inside a temporary folder holding
 * conf/config.ini and an empty module jar, then checks the lines that JVM prints and the rewritten
 * config file. In that JVM, Probe runs Main.run on a second thread and waits for that thread's
 * Display. It then reads and drives widgets only through on(), which uses syncExec, and waitFor(),
 * which polls on(). menu() instead queues its clicks with asyncExec. The steps run in order: login
 * window and tray, info dialog, server change, restore, and last the exit item, which must end the
 * JVM with code 0.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.jupiter.api.Test;

import standin.TestApp;

/**
 * Jobs 1, 4, 5, 6 (exit) and 7 from the program's real start: com.mellevia.Main runs in a JVM of its own
 * (the exit ends that JVM), in a folder with its conf/config.ini, and Probe drives it as a user would.
 */
class StartJobsTest {

	@Test
	void startShowsTrayAndLoginThenAboutServerChangeRestoreAndExit() throws Exception {
		File dir = Files.createTempDirectory("start").toFile();
		new File(dir, "conf").mkdirs();
		new File(dir, "plugins/module").mkdirs();
		// The INFO check below expects the text 1.0.05, which appears in this setup only in this
		// file name.
		new File(dir, "plugins/module/module_1.0.05.jar").createNewFile();
		// Lines end in CRLF; the final assertion shows how the Y flag of this LOGIN_URL entry
		// changes after the server change.
		Files.writeString(new File(dir, "conf/config.ini").toPath(), "LOGIN_URL=127.0.0.1,Y,local\r\nSMS_URL=127.0.0.1\r\n");
		// The child uses the same java and class path, and dir as its working directory, so conf/
		// and plugins/ resolve there; stderr is merged into out.txt so stack traces reach the
		// assertion messages.
		Process proc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Probe.class.getName()).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		boolean ended = proc.waitFor(90, TimeUnit.SECONDS);
		// A child still running after 90 s is killed here so it cannot outlive the test; on an
		// ended process this does nothing.
		proc.destroyForcibly();
		String out = Files.readString(new File(dir, "out.txt").toPath());
		assertTrue(ended, out);
		// Code 0 comes only from the program's own exit; Probe's fallback exit after 30 s gives 3.
		assertEquals(0, proc.exitValue(), out);
		assertTrue(out.contains("LOGIN:CrmNote"), out);
		assertTrue(out.contains("TRAY:CrmNote V2.0"), out);
		// The double bar is a menu item whose text is empty.
		assertTrue(out.contains("MENU:로그인|로그아웃||CrmNote 열기|끝내기"), out);
		assertTrue(out.contains("INFO:") && out.contains("1.0.05") && out.contains("예시컴퍼니"), out);
		assertTrue(out.contains("URL:127.0.0.1:8080"), out);
		assertTrue(out.contains("RESTORED:true"), out);
		assertTrue(out.contains("EXIT"), out);
		// After the change, the first entry's flag is N, the added entry with port 8080 and name
		// test carries Y, and SMS_URL stays last.
		assertEquals("LOGIN_URL=127.0.0.1,N,local\r\nLOGIN_URL=127.0.0.1:8080,Y,test\r\nSMS_URL=127.0.0.1\r\n",
				Files.readString(new File(dir, "conf/config.ini").toPath()));
	}

	/** the user's side of the start test, in the program's JVM */
	public static class Probe {
		/**
		 * Set once the UI thread has made its Display; every helper below posts its work to it.
		 */
		static Display display;

		public static void main(String[] args) throws Exception {
			// Main.run blocks in the event loop, so it gets its own thread and this thread stays
			// free to drive it.
			Thread ui = new Thread(() -> {
				try {
					com.mellevia.Main.run(args, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			ui.start();
			while ((display = Display.findDisplay(ui)) == null)
				Thread.sleep(50);
			Shell login = waitFor(() -> find("CrmNote"));
			TrayItem tray = on(() -> display.getSystemTray().getItem(0));
			// The tray's DefaultSelection listener is made inside NoteMainTray, so its enclosing
			// object is the tray.
			NoteMainTray main_tray = on(() -> outer(tray.getListeners(SWT.DefaultSelection)[0]));
			Menu tray_menu = TestApp.field(main_tray, "tray_menu");
			System.out.println("LOGIN:" + on(() -> login.getText()));
			System.out.println("TRAY:" + on(() -> tray.getToolTipText()));
			System.out.println("MENU:" + on(() -> {
				StringBuilder sb = new StringBuilder();
				for (MenuItem one : tray_menu.getItems())
					sb.append(sb.length() > 0 ? "|" : "").append(one.getText());
				return sb.toString();
			}));
			// job 7: 도움말 → 정보
			menu(login, "정 보");
			// menu() does not wait, so a modal dialog cannot block this thread; the dialog's shell
			// is found by its label.
			Shell info = waitFor(() -> holding("버 전 : "));
			System.out.println("INFO:" + on(() -> {
				StringBuilder sb = new StringBuilder();
				for (Label one : TestApp.widgets(info, Label.class, l -> true))
					sb.append(one.getText());
				// Closed inside the same syncExec, after its labels are read.
				info.close();
				return sb.toString();
			}));
			// job 4: 파일 → 접속서버변경, a server added and saved
			menu(login, "접속서버변경");
			Shell server = waitFor(() -> holding("추가"));
			on(() -> {
				// The dialog object is the enclosing object of the 추가 button's listener, which
				// gives access to its private text fields.
				Object dialog = outer(TestApp.button(server, "추가").getListeners(SWT.Selection)[0]);
				((Text) TestApp.field(dialog, "add_name")).setText("test");
				((Text) TestApp.field(dialog, "add_ip")).setText("127.0.0.1:8080");
				// 추가 is clicked before 적용(S); the result is awaited through DEFINE.LOGIN_URL
				// below.
				TestApp.click(TestApp.button(server, "추가"));
				TestApp.click(TestApp.button(server, "적용(S)"));
				return null;
			});
			// waitFor needs a non-null value, so login serves only as the marker that the URL
			// changed.
			waitFor(() -> "127.0.0.1:8080".equals(DEFINE.LOGIN_URL) ? login : null);
			System.out.println("URL:" + DEFINE.LOGIN_URL);
			// job 5: the minimised window comes back on a double-click of the tray icon
			on(() -> {
				login.setMinimized(true);
				// DefaultSelection is the event a double-click on the tray icon sends.
				tray.notifyListeners(SWT.DefaultSelection, new Event());
				return null;
			});
			// The condition yields true or null, because waitFor treats null as not yet.
			System.out.println("RESTORED:" + waitFor(() -> !login.getMinimized() && login.isVisible() ? true : null));
			// job 6: 끝내기 ends the program
			System.out.println("EXIT");
			// Flushed before the exit click, since that click ends the JVM and unflushed output
			// would be lost.
			System.out.flush();
			on(() -> {
				for (MenuItem one : tray_menu.getItems())
					if ("끝내기".equals(one.getText())) one.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			// Reached only if the exit item did not end the JVM; exit code 3 then fails the
			// exit-value check.
			Thread.sleep(30000);
			System.exit(3);
		}

		/** the object an anonymous listener was made in */
		static <T> T outer(Object listener) throws Exception {
			// Typed listeners come wrapped in a TypedListener, so the inner listener object is
			// taken first.
			if (listener instanceof org.eclipse.swt.widgets.TypedListener) listener = ((org.eclipse.swt.widgets.TypedListener) listener).getEventListener();
			// this$0 holds an inner-class instance's enclosing object; a listener without it
			// throws NoSuchFieldException.
			Field one = listener.getClass().getDeclaredField("this$0");
			one.setAccessible(true);
			@SuppressWarnings("unchecked")
			T value = (T) one.get(listener);
			return value;
		}

		static Shell find(String title) {
			// Top-level shells are searched first, then one level of their child shells; null
			// keeps waitFor polling.
			for (Shell one : display.getShells())
				if (!one.isDisposed() && one.isVisible() && one.getText().contains(title)) return one;
			for (Shell one : display.getShells())
				for (Shell sub : one.getShells())
					if (!sub.isDisposed() && sub.isVisible() && sub.getText().contains(title)) return sub;
			return null;
		}

		/** the shell that shows a label or button with this text */
		static Shell holding(String text) {
			// Only child shells are searched, with exact text; controls other than labels and
			// buttons map to null, which never matches.
			for (Shell one : display.getShells())
				for (Shell sub : one.getShells())
					if (sub.isVisible() && !TestApp.widgets(sub, org.eclipse.swt.widgets.Control.class, c -> text.equals(
							c instanceof Label ? ((Label) c).getText() : c instanceof org.eclipse.swt.widgets.Button ? ((org.eclipse.swt.widgets.Button) c).getText() : null)).isEmpty())
						return sub;
			return null;
		}

		/** selects the menu-bar item whose text contains text, with the login window active */
		static void menu(Shell shell, String text) throws Exception {
			display.asyncExec(() -> { try {
				// The shell is activated first, as a user's click in it would do.
				shell.forceActive(); 
				for (MenuItem top : shell.getMenuBar().getItems()) {
					// Show is sent first so that a menu filling its items when shown has them;
					// every matching item in every menu is selected.
					top.getMenu().notifyListeners(SWT.Show, new Event());
					for (MenuItem one : top.getMenu().getItems()) {
						if (one.getText().contains(text)) one.notifyListeners(SWT.Selection, new Event()); }
				} } catch (Throwable e) { e.printStackTrace(System.out); }
			});
		}

		static <T> T on(java.util.concurrent.Callable<T> call) throws Exception {
			AtomicReference<T> out = new AtomicReference<T>();
			AtomicReference<Exception> err = new AtomicReference<Exception>();
			// syncExec blocks until the call has run on the UI thread; any Exception it throws is
			// rethrown on this thread.
			display.syncExec(() -> {
				try {
					out.set(call.call());
				} catch (Exception e) {
					err.set(e);
				}
			});
			if (err.get() != null) throw err.get();
			return out.get();
		}

		static <T> T waitFor(Supplier<T> cond) throws Exception {
			// 200 tries with 100 ms sleeps give about 20 s; a RuntimeException counts as not yet.
			for (int zz = 0; zz < 200; zz++) {
				try {
					T value = on(cond::get);
					if (value != null) return value;
				} catch (RuntimeException e) {
					// the display is still being made
				}
				Thread.sleep(100);
			}
			throw new IllegalStateException("not shown");
		}
	}
}
