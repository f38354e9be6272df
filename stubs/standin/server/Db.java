package standin.server;

import java.sql.Connection;
import java.sql.Statement;

import kr.ralnerex.util.FileDbProc;

/**
 * Stand-in web server (see CrmServer): its storage, one SQLite file reached through the
 * project's own FileDbProc and its parameterised calls.
 */
public class Db {

	public final String db_name;
	private final FileDbProc proc = new FileDbProc();

	public Db(String db_name) {
		this.db_name = db_name;
	}

	/** runs a schema file: statements separated by ';' at a line end */
	public void runScript(String script) throws Exception {
		Connection conn = proc.getTrConnection(db_name);
		try {
			Statement stmt = conn.createStatement();
			for (String one : script.split(";\\s*(\\r?\\n|$)"))
				if (!one.trim().isEmpty()) stmt.executeUpdate(one);
			stmt.close();
		} finally {
			conn.close();
		}
	}

	/** every row, never null */
	public synchronized String[][] rows(String query, Object... values) {
		String[][] rows = proc.selectArrArr(db_name, query, values);
		return rows == null ? new String[0][] : rows;
	}

	/** the first row, null when none */
	public String[] row(String query, Object... values) {
		String[][] rows = rows(query, values);
		return rows.length == 0 ? null : rows[0];
	}

	/** the first column of the first row, "" when none */
	public String one(String query, Object... values) {
		String[] row = row(query, values);
		return row == null ? "" : row[0];
	}

	public synchronized long number(String query, Object... values) {
		return proc.selectLong(db_name, query, values);
	}

	/** the new row id, 0 on failure */
	public synchronized long insert(String query, Object... values) {
		return proc.insertQuery(db_name, query, values);
	}

	public synchronized boolean update(String query, Object... values) {
		return proc.updateQuery(db_name, query, values);
	}
}
