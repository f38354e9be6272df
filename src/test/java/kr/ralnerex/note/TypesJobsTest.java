/*
 * Five independent tests. The first builds an ExcelDown sheet and reads the bytes back with POI,
 * and another checks ColumnGroup's default list for repeated names. One test uses the shared
 * TestApp program to pick a date in AlarmAddDialog on the UI thread. Another saves and reloads
 * LoginInfo under the per-user folder and then removes what it added. The last sends RTP packets
 * over UDP to RecordProcess and checks that an MP3 replaces the WAV.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import standin.TestApp;

import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;

/** Jobs that run through the types the first commit lacked: export, date pick, saved login, recording to MP3. */
class TypesJobsTest {

	@Test
	void exportWritesExcelObjectRowsUnderTheColumnNames() throws Exception {
		// Two values for three column names; the last assertion expects the third cell to hold an
		// empty string.
		ExcelObject row = new ExcelObject();
		row.addObject("김상담");
		row.addObject(Double.valueOf(3));
		ExcelSheet sheet = new ExcelSheet();
		sheet.setSheetName("통화통계");
		sheet.setColumnNames(new String[] { "이름", "총통화수", "별칭" });
		sheet.setColumnSizes(new int[] { 20, 20, 20 });
		sheet.setColumnStyles(new String[] { "center", "right", "center" });
		sheet.setInput(new Object[] { row });
		sheet.setExcelProvider(new ExcelObjectProvider());
		ExcelDown down = new ExcelDown();
		down.addSheet(sheet);
		// Row 0 holds the column names and the data starts at row 1.
		HSSFSheet read = new HSSFWorkbook(new ByteArrayInputStream(down.getExcelData())).getSheet("통화통계");
		assertEquals("총통화수", read.getRow(0).getCell(1).getStringCellValue());
		assertEquals("김상담", read.getRow(1).getCell(0).getStringCellValue());
		assertEquals(3.0, read.getRow(1).getCell(1).getNumericCellValue());
		assertEquals("", read.getRow(1).getCell(2).getStringCellValue());
	}

	/** the customer form's default fields (no columns saved on the server yet): each once, so one 휴대전화 */
	@Test
	void defaultColumnsHoldEachFieldOnce() {
		ColumnGroup group = new ColumnGroup();
		group.setDefault();
		java.util.List<ColumnInfo> list = TestApp.field(group, "column_list");
		// The distinct count equals the size only when no column name repeats.
		assertEquals(list.size(), list.stream().map(ColumnInfo::getColumn_name).distinct().count());
	}

	@Test
	void pickedDayOfNextMonthLandsInTheAlarmDayField() throws Exception {
		Display display = TestApp.display();
		// The whole body runs on the UI thread, so each notifyListeners call finishes before the
		// next line runs.
		TestApp.ui(() -> {
			Shell shell = new Shell(display);
			new AlarmAddDialog(null, "2024-02-10").createPartControl(shell);
			shell.open();
			Text day_text = (Text) find(shell, Text.class, "2024-02-10");
			// The date shell is found as the child shell that has a > button.
			find(shell, Button.class, " .. ").notifyListeners(SWT.Selection, null);
			Shell date_shell = null;
			for (Shell one : shell.getShells())
				if (find(one, Button.class, ">") != null) date_shell = one;
			// > moves February 2024 to March, and 3 picks the day, which gives 2024-03-03.
			find(date_shell, Button.class, ">").notifyListeners(SWT.Selection, null);
			find(date_shell, Button.class, "3").notifyListeners(SWT.Selection, null);
			assertEquals("2024-03-03", day_text.getText());
			assertTrue(date_shell.isDisposed());
			shell.dispose();
		});
	}

	private static Control find(Composite parent, Class<?> type, String text) {
		for (Control one : parent.getChildren()) {
			// The cast to Text runs only after type matched, so type must be Button or Text.
			if (type.isInstance(one) && text.equals(one instanceof Button ? ((Button) one).getText() : ((Text) one).getText())) return one;
			if (one instanceof Composite) {
				Control found = find((Composite) one, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	void autoLoginPasswordSavedScrambledIsReadBack() throws Exception {
		// This is the per-user folder the program uses; had_dir decides whether cleanup may remove
		// the folders.
		File dir = new File(System.getenv("USERPROFILE") == null ? "." : System.getenv("USERPROFILE"), DEFINE.PROGRAM_NAME);
		boolean had_dir = dir.exists();
		try {
			LoginInfo info = new LoginInfo();
			info.setLogin_name("상담1");
			info.setLogin_pwd("pw=1234");
			info.setAuto_yn("Y");
			info.saveLoginInfo();
			// The saved file must not hold the password as typed.
			assertFalse(Files.readString(new File(dir, "ini/login.ini").toPath()).contains("pw=1234"));
			LoginInfo loaded = new LoginInfo();
			loaded.loadLoginInfo();
			assertEquals("상담1", loaded.getLogin_name());
			assertEquals("pw=1234", loaded.getLogin_pwd());
		} finally {
			new File(dir, "ini/login.ini").delete();
			// Folders that already existed are kept; File.delete on a folder that is not empty
			// returns false.
			if (!had_dir) {
				new File(dir, "ini").delete();
				dir.delete();
			}
		}
	}

	@Test
	void recordedCallBecomesAnMp3AndTheWavIsRemoved() throws Exception {
		File base = Files.createTempDirectory("rec").toFile();
		int port;
		// A free port is taken by binding port 0 and then released for RecordProcess to bind.
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		RecordProcess record = new RecordProcess();
		record.start(port, "call1", base.getPath(), base.getPath() + "/call1.wav", "call1.wav", "call1.mp3", "127.0.0.1");
		try (DatagramSocket phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			for (int zz = 0; zz < 50; zz++) {
				// A 12-byte RTP header and 160 payload bytes; 0x80 sets RTP version 2 in the top
				// two bits.
				byte[] rtp = new byte[12 + 160];
				rtp[0] = (byte) 0x80;
				for (int mm = 12; mm < rtp.length; mm++) rtp[mm] = (byte) (mm * 37 + zz);
				phone.send(new DatagramPacket(rtp, rtp.length, InetAddress.getByName("127.0.0.1"), port));
			}
		}
		// Gives the receiver time to read the packets before endThread.
		Thread.sleep(500);
		record.endThread();
		byte[] mp3 = Files.readAllBytes(new File(base, "call1.mp3").toPath());
		assertTrue(mp3.length > 100);
		// An MP3 starts either with an ID3 tag or with a frame sync: 0xFF and then three set high
		// bits.
		assertTrue(new String(mp3, 0, 3, "ISO-8859-1").equals("ID3") || ((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0));
		assertFalse(new File(base, "call1.wav").exists());
	}
}
