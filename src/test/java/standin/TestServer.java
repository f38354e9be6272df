package standin;

import java.io.File;
import java.util.Map;

import kr.ralnerex.note.DEFINE;
import standin.server.CrmServer;

/** Starts the stand-in web server once per test run on 127.0.0.1:80 with a fresh database. */
public class TestServer {

	public static final String ADMIN = "관리자1";
	public static final String ADMIN_PWD = "pw1234";
	public static final String SMS_ID = "sms1";
	private static CrmServer server;

	public static synchronized CrmServer get() throws Exception {
		if (server == null) {
			File db = File.createTempFile("standin", ".db");
			// Only the unique path is kept, so the database starts with no file.
			db.delete();
			db.deleteOnExit();
			Map<String, java.util.List<String>> options = CrmServer.parseOptions(new String[] { "--host", "127.0.0.1", "--port", "80",
					"--db", db.getPath(), "--admin", ADMIN + ":" + ADMIN_PWD, "--sms", SMS_ID + ":100000" });
			server = new CrmServer(options);
			server.start();
		}
		// Set on every call, not just the first.
		DEFINE.LOGIN_URL = "127.0.0.1";
		DEFINE.SMS_URL = "127.0.0.1";
		return server;
	}
}
