package standin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import kr.ralnerex.note.DEFINE;
import kr.ralnerex.note.LoginInfo;
import kr.ralnerex.note.NoteMainTray;

/**
 * The real program for job tests: NoteMainTray.startMainTray() (what Main runs) on its own UI thread,
 * against TestServer, logged in as TestServer.ADMIN through its own LoginDialog (name and password typed,
 * the login button clicked; LoginDialog then calls loginOkFirst/loginOk, which open the main window).
 * One program per test JVM; every GUI test uses it (SWT on GTK allows one Display: never make another).
 *
 * The UI thread runs the program's own event loop, so tests never pump it themselves:
 *   app()                      the program, logged in (started on the first call, and again after it ended itself,
 *                              e.g. restartProgram after a column change); display() its Display
 *   ui(Runnable) / ui(Callable)   runs on the UI thread and waits (exceptions rethrown) - for reading and
 *                              setting widgets; NOT for actions that open a modal dialog (they would block):
 *   async(Runnable)            queues on the UI thread without waiting (button presses that open dialogs)
 *   waitFor(cond, ms)          true once cond (evaluated on the UI thread) holds, false after ms
 *   shell(title, ms)           waits for a visible shell whose title contains title (null after ms)
 *   open(action, ms)           runs action async (e.g. a menu Action's run()) and returns the new shell it opens
 *   dialog(button, ms)         waits for a JFace message dialog, returns its text and presses the button with
 *                              that label (e.g. "OK", "Cancel"; null = close it); null if none came
 *   main()                     opens the main window as the tray does (openMainWindow): CrmDialog's shell, or
 *                              SimpleDialog's when app().DISPLAY_MODE is "1"; field(app(), "crm_dialog") etc.
 *   login(name, pwd)           logs in through the login window now shown (after a logout); true when logged in
 *   field(obj, name)           a private field's value; owner(widget, SWT.Selection) the program object (dialog)
 *                              whose listener is on the widget; widgets(root, type, test) / button(root, text) finders;
 *   click(widget)              activates the widget's shell and sends Selection (MouseDown/MouseUp to labels);
 *                              on the UI thread (inside ui(...) or async(...)).
 * Per-user files go where the program puts them (USERPROFILE, else the working directory)/CrmNote/ini.
 */
public class TestApp {

	private static NoteMainTray app;
	private static Display display;
	private static Thread ui_thread;

	public static synchronized NoteMainTray app() {
		try {
			if (app != null && app.root_shell.isDisposed()) { // the program ended (restartProgram): started again as its launcher does
				for (int zz = 0; zz < 100 && !display.isDisposed(); zz++)
					Thread.sleep(100);
				if (!display.isDisposed()) throw new IllegalStateException("the program did not end (a dialog still open?)");
				app = null;
			}
			if (app != null && app.login_blan && app.member_info != null) return app;
			if (app == null) start();
			if (!login(TestServer.ADMIN, TestServer.ADMIN_PWD)) throw new IllegalStateException("test login failed");
			return app;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Display display() {
		app();
		return display;
	}

	private static void start() throws Exception {
		TestServer.get();
		System.setProperty("LOGIN_URL", DEFINE.LOGIN_URL);
		NoteMainTray tray = new NoteMainTray();
		LoginInfo info = new LoginInfo(); // no auto-login left by an earlier run
		info.setLogin_name(TestServer.ADMIN);
		info.saveLoginInfo();
		tray.saveConfig("DISPLAY_MODE", "");
		Thread ui = new Thread(tray::startMainTray, "ui");
		ui.setDaemon(true);
		ui.start();
		long end = System.currentTimeMillis() + 20000;
		while ((tray.root_shell == null || (display = Display.findDisplay(ui)) == null) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		if (display == null) throw new IllegalStateException("the program did not start");
		app = tray;
		ui_thread = ui;
		Display one_display = display;
		ui(() -> watch(one_display));
		if (!waitFor(() -> tray.login_dialog != null && field(tray.login_dialog, "txt_name") != null, 20000))
			throw new IllegalStateException("the login window did not open");
	}

	/** types name and password into the login window now shown and clicks its login button */
	public static boolean login(String name, String pwd) throws Exception {
		Object dialog = ui(() -> app.login_dialog);
		ui(() -> {
			((Text) field(dialog, "txt_name")).setText(name);
			((Text) field(dialog, "txt_passwd")).setText(pwd);
		});
		async(() -> click(field(dialog, "btn_login")));
		return waitFor(() -> app.login_blan && app.member_info != null, 15000);
	}

	public static void ui(Runnable run) throws Exception {
		ui(() -> {
			run.run();
			return null;
		});
	}

	public static <T> T ui(Callable<T> call) throws Exception {
		if (Thread.currentThread() == ui_thread) return call.call();
		AtomicReference<Object> out = new AtomicReference<Object>();
		AtomicReference<Exception> err = new AtomicReference<Exception>();
		display.syncExec(() -> {
			try {
				out.set(call.call());
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null) throw err.get();
		@SuppressWarnings("unchecked")
		T value = (T) out.get();
		return value;
	}

	public static void async(Runnable run) {
		display.asyncExec(run);
	}

	public static boolean waitFor(BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			if (Boolean.TRUE.equals(ui(() -> {
				try {
					return cond.getAsBoolean();
				} catch (RuntimeException e) {
					return false;
				}
			}))) return true;
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(100);
		}
	}

	public static Shell shell(String title, long ms) throws Exception {
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitFor(() -> {
			for (Shell one : display.getShells())
				if (!one.isDisposed() && one.isVisible() && one.getText().contains(title)) found.set(one);
			return found.get() != null;
		}, ms);
		return found.get();
	}

	/** runs action on the UI thread without waiting and returns the first visible shell it opens (null after ms) */
	public static Shell open(Runnable action, long ms) throws Exception {
		List<Shell> before = ui(() -> java.util.Arrays.asList(display.getShells()));
		async(action);
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitFor(() -> {
			for (Shell one : display.getShells())
				if (!before.contains(one) && one.isVisible()) found.set(one);
			return found.get() != null;
		}, ms);
		return found.get();
	}

	/**
	 * waits for a JFace message dialog; returns its message and presses the button labelled button (null: closes it).
	 * Answered by a watcher on the UI thread, so it also works while the program ends (Display.dispose runs
	 * queued dialogs, and then no other thread can reach the display).
	 */
	public static String dialog(String button, long ms) throws Exception {
		answered = null;
		request = new String[] { button };
		long end = System.currentTimeMillis() + ms;
		while (answered == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		request = null;
		return answered;
	}

	private static volatile String[] request;
	private static volatile String answered;

	/** the UI-thread side of dialog(): every 100 ms while the display lives */
	private static void watch(Display one_display) {
		String[] ask = request;
		if (ask != null)
			for (Shell one : one_display.getShells())
				if (!one.isDisposed() && one.isVisible() && one.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
					StringBuilder text = new StringBuilder();
					for (Label label : widgets(one, Label.class, l -> !l.getText().isEmpty()))
						text.append(text.length() > 0 ? "\n" : "").append(label.getText());
					request = null;
					answered = text.toString();
					Button pressed = ask[0] == null ? null : button(one, ask[0]);
					if (pressed != null) pressed.notifyListeners(SWT.Selection, new Event());
					else one.close();
					break;
				}
		if (!one_display.isDisposed()) one_display.timerExec(100, () -> watch(one_display));
	}

	/** opens the main window as the tray menu does and returns its shell */
	public static Shell main() throws Exception {
		NoteMainTray tray = app();
		ui(() -> {
			java.lang.reflect.Method open = NoteMainTray.class.getDeclaredMethod("openMainWindow");
			open.setAccessible(true);
			open.invoke(tray);
			return null;
		});
		String name = "1".equals(tray.DISPLAY_MODE) ? "simple_shell" : "crm_shell";
		waitFor(() -> field(tray, name) != null, 10000);
		return ui(() -> field(tray, name));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object obj, String name) {
		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field one = cls.getDeclaredField(name);
				one.setAccessible(true);
				return (T) one.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** the object (e.g. the dialog) that added the first listener of that event type to widget */
	public static <T> T owner(Widget widget, int type) {
		Listener one = widget.getListeners(type)[0];
		return field(one instanceof TypedListener ? ((TypedListener) one).getEventListener() : one, "this$0");
	}

	/** every widget of type under root (root included), depth first, that passes test */
	public static <W extends Widget> List<W> widgets(Control root, Class<W> type, Predicate<W> test) {
		List<W> list = new ArrayList<W>();
		if (type.isInstance(root) && test.test(type.cast(root))) list.add(type.cast(root));
		if (root instanceof Composite)
			for (Control one : ((Composite) root).getChildren())
				list.addAll(widgets(one, type, test));
		return list;
	}

	/** the first button under root whose text, trimmed, is text; null when none */
	public static Button button(Control root, String text) {
		List<Button> list = widgets(root, Button.class, b -> b.getText().replace("&", "").trim().equals(text));
		return list.isEmpty() ? null : list.get(0);
	}

	/** makes shell the active one, as a user's click in it does (handlers close getActiveShell()) */
	static void activate(Shell shell) {
		shell.forceActive();
		long end = System.currentTimeMillis() + 2000;
		while (shell.getDisplay().getActiveShell() != shell && System.currentTimeMillis() < end)
			if (!shell.getDisplay().readAndDispatch()) try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
	}

	/** a click as SWT delivers it: Selection, and MouseDown/MouseUp for labels used as buttons */
	public static void click(Widget widget) {
		if (widget instanceof Control) activate(((Control) widget).getShell());
		if (widget instanceof Button && (widget.getStyle() & SWT.CHECK) != 0) ((Button) widget).setSelection(!((Button) widget).getSelection());
		if (widget instanceof Button && (widget.getStyle() & SWT.RADIO) != 0)
			for (Control one : ((Button) widget).getParent().getChildren())
				if (one instanceof Button && (one.getStyle() & SWT.RADIO) != 0) ((Button) one).setSelection(one == widget);
		if (widget instanceof Label) {
			widget.notifyListeners(SWT.MouseDown, new Event());
			widget.notifyListeners(SWT.MouseUp, new Event());
		} else {
			widget.notifyListeners(SWT.Selection, new Event());
		}
	}
}
