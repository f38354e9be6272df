/*
 * Program entry point: reads key/value lines from ./conf/config.ini into JVM system properties,
 * then creates and starts the NoteMainTray. Loading comes first, so the properties are in place
 * before the tray is built.
 */
package kr.ralnerex;

import kr.ralnerex.note.NoteMainTray;
import kr.ralnerex.util.StrUtil;

public class Main {
	
	public static boolean isDebug=false;

	public static void main(String args[]) {
		try {
			// Exceptions from run are caught and their stack trace printed, so main returns
			// normally even if startup fails.
			Main.run(args, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void run(String[] args, Runnable endSplashHandler) throws Exception {
		Main.loadConfig();
		NoteMainTray main_tray = new NoteMainTray();
		main_tray.startMainTray();
	}
	private static void loadConfig() {
		// 설정문자열 적재
		String file_name = "./conf/config.ini";
		String all_line = StrUtil.readFileString(file_name);
		String arr_line[] = StrUtil.tokenFilter(all_line, "\n");
		String arr_sub[] = null;
		// The loop condition guards against a null token array; empty lines and lines beginning
		// with # are passed over.
		for (int zz = 0; arr_line != null && zz < arr_line.length; zz++) {
			if (!"".equals(arr_line[zz]) && !arr_line[zz].startsWith("#")) {
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				// Only a two-part result is stored, and System.setProperty replaces any earlier
				// value for the same key.
				if (arr_sub != null && arr_sub.length == 2) {
					System.setProperty(arr_sub[0], arr_sub[1]);
				}
			}
		}

	}
}
