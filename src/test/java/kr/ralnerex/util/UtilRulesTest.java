/*
 * Round trips through the utility classes: StrUtil's tag reader and splitters, URLInfo parsing,
 * FileDbProc's SQLite calls with bound values, and the 524-byte MucFormat packet.
 */
package kr.ralnerex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import kr.ralnerex.note.socket.MucFormat;

/** The rules that every job rests on: the reply reader, the splitters, URLs, the SQLite calls, the phone packet. */
class UtilRulesTest {

	@Test
	void replyReaderTakesFirstTagTrimmedAndSearchesForwardFromAnAnchor() {
		String xml = "<r><total_count> 2 </total_count><m_info><name>가</name></m_info><m_info><name>나</name></m_info></r>";
		assertEquals("2", StrUtil.getXmlData(xml, "total_count"));
		// The anchor is the second <m_info>, the first one after the first </m_info>, so the
		// search finds 나.
		assertEquals("나", StrUtil.getXmlData(xml, xml.indexOf("<m_info>", xml.indexOf("</m_info>")), "name"));
		// A missing tag gives an empty string, not null.
		assertEquals("", StrUtil.getXmlData(xml, "none"));
	}

	@Test
	void splittersDropEmptyPiecesOrSplitAtTheFirstKeyOnly() {
		// Empty pieces are dropped; below, blank input gives null.
		assertArrayEquals(new String[] { "a", "b" }, StrUtil.tokenFilter("|a||b|", "|"));
		assertNull(StrUtil.tokenFilter("  ", "|"));
		assertArrayEquals(new String[] { "11", "ACME, Inc" }, StrUtil.tokenFirstFilter("11,ACME, Inc", ","));
		assertArrayEquals(new String[] { "LOGIN_URL", "127.0.0.1,Y,a=b" }, StrUtil.tokenFirstFilter("LOGIN_URL=127.0.0.1,Y,a=b", "="));
		// A key at position 0 leaves the input unsplit, as one element.
		assertArrayEquals(new String[] { "=x" }, StrUtil.tokenFirstFilter("=x", "="));
	}

	@Test
	void urlSplitsHostPortAndPath() {
		URLInfo info = new URLInfo();
		assertTrue(info.setFull_name("http://Example.com:8080/upgrade/a.zip?x=1"));
		assertEquals("example.com", info.getHost());
		assertEquals(8080, info.getPort());
		assertEquals("a.zip", info.getFile_name());
		assertEquals("x=1", info.getParam());
		// Port 0 makes setFull_name return false.
		assertFalse(new URLInfo().setFull_name("http://example.com:0/x"));
	}

	@Test
	void sqliteInsertAndSelectBindValuesByPosition() throws Exception {
		File db = File.createTempFile("filedb", ".db");
		db.deleteOnExit();
		FileDbProc proc = new FileDbProc();
		proc.updateQuery(db.getPath(), "create table t (idx integer primary key, name text, cnt integer)", null);
		// The quote and SQL text are bound as a value and come back unchanged; in a new table the
		// first row id is 1.
		long idx = proc.insertQuery(db.getPath(), "insert into t (name, cnt) values (?, ?)", new Object[] { "이름'; drop table t;--", 3 });
		assertEquals(1, idx);
		String[][] rows = proc.selectArrArr(db.getPath(), "select name, cnt from t where idx = ?", new Object[] { idx });
		assertArrayEquals(new String[] { "이름'; drop table t;--", "3" }, rows[0]);
		// With no matching row, selectArrArr returns null rather than an empty array.
		assertNull(proc.selectArrArr(db.getPath(), "select name from t where idx = ?", new Object[] { 99L }));
	}

	@Test
	void phonePacketIs524BytesAndReadsBack() {
		MucFormat out = new MucFormat();
		out.setCommand("INVITE");
		out.setSub_command("SEND");
		out.setSequence_number(42);
		out.setDial_string("01012345678");
		byte[] data = out.getData();
		assertEquals(524, data.length);
		MucFormat in = new MucFormat();
		in.readData(data);
		assertEquals("INVITE", in.getCommand());
		assertEquals("SEND", in.getSub_command());
		assertEquals(42, in.getSequence_number());
		assertEquals("01012345678", in.getDial_string());
	}
}
