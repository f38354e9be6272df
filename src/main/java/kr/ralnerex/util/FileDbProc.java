package kr.ralnerex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Each method either opens its own connection from db_name and closes it before returning, or
 * works on a connection passed in by the caller (the Tr methods) and leaves it open. The db_name
 * methods print failures to standard output and return a default value (0, "", false or null). All
 * Tr methods except insertTrUniqueQuery let the exception reach the caller.
 */
public class FileDbProc {

	/**
	 * 기본 Connection 이용할 경우
	 * 
	 * @return SQLite Connection
	 * @throws Exception
	 */
	private Connection defaultConnection(String db_name) throws Exception {

		// SQLite 접속
		Class.forName("org.sqlite.JDBC");

		// db_name is appended to "jdbc:sqlite:" as given, so it names the database file. Every
		// call opens a separate connection.
		Connection conn = DriverManager
				.getConnection("jdbc:sqlite:" + db_name);

		return conn;
	}

	/**
	 * 기본 Connection 이용할 경우
	 * 
	 * @return SQLite Connection
	 * @throws Exception
	 */
	public Connection getTrConnection(String db_name) throws Exception {

		// SQLite 접속
		Class.forName("org.sqlite.JDBC");

		// This opens the same kind of connection as defaultConnection, but returns it to the
		// caller, who must close it. Each call opens a new connection, so statements meant to
		// share a transaction must all use the one returned here.
		Connection conn = DriverManager
				.getConnection("jdbc:sqlite:" + db_name);

		return conn;
	}

	/**
	 * 쿼리의 결과값 과 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : ""]
	 */
	public String selectString(String db_name, String query) {
		String return_str = "";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			// Every row is read and each one overwrites the previous value. With several rows, the
			// first column of the last row is returned. An error returns "", the same as no rows
			// or an SQL NULL.
			while (rs.next()) {
				return_str = rs.getString(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectString()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			// Under JDBC, closing a statement also closes its result set, so closing rs afterwards
			// has no further effect. Each close sits in its own try so that one failure does not
			// keep the connection from being closed.
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		if (return_str == null) {
			return_str = "";
		}

		return return_str;
	}

	/**
	 * 결과값 이 1개일 경우 와 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : 0]
	 */
	public int selectNumber(String db_name, String query) {
		int return_num = 0;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			// Only the first row is read. getInt gives 0 for an SQL NULL, so no rows, NULL, a
			// stored 0 and an error all return 0.
			if (rs.next()) {
				return_num = rs.getInt(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectNumber()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * 결과값 이 1개일 경우 와 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : 0]
	 */
	public long selectLong(String db_name, String query) {
		long return_num = 0;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			// Only the first row is read. No rows, an SQL NULL and an error all return 0.
			if (rs.next()) {
				return_num = rs.getLong(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectLong()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * 디비 데이터정보를 변경하는 쿼리 처리와 관련된 메소드 INSERT, UPDATE, DELETE, ALTER, CREATE 쿼리문
	 * 수행 (DML과 DDL의 명령어 사용시. SELECT 제외)
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : true or false]
	 */
	public boolean updateQuery(String db_name, String query) {
		boolean blan = false;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			// executeUpdate returns 0 for statements that change no rows, and that includes CREATE
			// and ALTER. Such statements therefore return false here even when they succeed. An
			// exception also yields false, so false alone does not show that the statement failed.
			int tmp_num = stmt.executeUpdate(query);

			if (tmp_num > 0) {
				blan = true;
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " updateQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}

			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return blan;
	}

	/**
	 * 디비 데이터정보를 추가하는 쿼리 처리와 추가된 인덱스 값을 반환하는 메소드
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : last_insert_rowid() 값 또는 0 ]
	 */
	public long insertQuery(String db_name, String query) {
		// Returns 0 when the insert changed no rows or anything failed, so 0 is never a valid id
		// from this method.
		long insert_id = 0;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			int tmp_num = stmt.executeUpdate(query);

			if (tmp_num > 0) {

				// SQLite reports the last inserted rowid per connection, so this must run on the
				// same connection right after the insert. The query variable is reassigned here,
				// so a failure from this point on logs the rowid query instead of the caller's
				// statement.
				query = "select last_insert_rowid();";

				rs = stmt.executeQuery(query);

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " insertQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return insert_id;
	}

	/**
	 * 결과값이 여러개 일경우 레코드 한열만을 String [] 에 담아 반환하는 값.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없거나 error시 return 값 : null]
	 */
	public String[] selectRows(String db_name, String query) {
		String[] fields = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector<String> vec = new Vector<String>(10, 3);
		try {
			conn = defaultConnection(db_name);

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			String str = "";

			// Only the first column is read. An SQL NULL is stored as "", so every row keeps one
			// slot and the array length equals the row count.
			while (rs.next()) {
				str = rs.getString(1);
				if (str == null)
					str = "";

				vec.addElement(str);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectRows()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// An empty result, or an error before the first row, returns null, never a zero-length
		// array. Rows read before a later error are still returned.
		if (!vec.isEmpty()) {
			fields = new String[vec.size()];
			vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * 결과값이 한개의 레코드일 경우 그 레코드의 컬럼들을 String[] 에 담아 던져준다. 컬럼 값이 NULL 이면 "" 로
	 * 들어간다.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없거나 error시 return 값 : null]
	 */
	public String[] selectArr(String db_name, String query) {
		String[] fields = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		int numCols = 0;
		ResultSetMetaData rsmd = null;
		boolean select_blan = false;

		try {
			conn = defaultConnection(db_name);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();
			String str = "";

			if (numCols > 0) {
				fields = new String[numCols];

				// The same fields array is reused for every row. With several rows it ends up
				// holding the columns of the last row.
				while (rs.next()) {
					select_blan = true;

					for (int zz = 1; zz <= numCols; zz++) {
						str = rs.getString(zz);
						if (str == null)
							str = "";

						fields[zz - 1] = str;
					}

				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectRows()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// fields is allocated before any row is read. This reset is what makes a query with no
		// rows, or one that failed, return null instead of an array of nulls.
		if (!select_blan) {
			fields = null;
		}

		return fields;
	}

	/**
	 * 결과값이 여러개 일경우 모든 레코드를 String[][] 에 담아 반환한다.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[][] 를 반환한다. [결과가 없거나 error시 return 값 : null]
	 */
	public String[][] selectArrArr(String db_name, String query) {
		String[][] fields = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		int numCols = 0;
		ResultSetMetaData rsmd = null;
		ArrayList<String[]> arr_list = new ArrayList<String[]>();

		try {
			conn = defaultConnection(db_name);

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String[] one_arr = null;
			String tmp_str = "";
			int tmp_count = 0;

			if (numCols > 0) {
				while (rs.next()) {
					one_arr = new String[numCols];

					for (int zz = 1; zz <= numCols; zz++) {

						tmp_str = rs.getString(zz);
						if (tmp_str == null)
							tmp_str = "";

						one_arr[zz - 1] = tmp_str;
					}

					arr_list.add(one_arr);
					tmp_count += 1;
				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectArrArr()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// No rows, or an error before the first row, returns null rather than an empty array. Rows
		// read before a later error are still returned, because the list survives the catch.
		if (!arr_list.isEmpty()) {
			fields = new String[arr_list.size()][numCols];

			// fields already has exactly arr_list.size() slots, so toArray fills it in place and
			// each slot is replaced by a row array. The numCols-wide inner arrays allocated on the
			// line above are discarded. For 3 rows of 2 columns, the result is a 3 by 2 array.
			arr_list.toArray(fields);
		}

		return fields;
	}

	/**
	 * 디비 데이터정보를 변경하는 쿼리 처리와 관련된 메소드 INSERT, UPDATE, DELETE, ALTER, CREATE 쿼리문
	 * 수행 (DML과 DDL의 명령어 사용시. SELECT 제외. 에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param conn
	 *            DB Connection
	 * @param query
	 *            쿼리문
	 * @return [ return값 : true or false]
	 */
	public boolean updateTrQuery(Connection conn, String query) throws Exception {
		// The caller owns the connection. It is neither opened nor closed here, and exceptions are
		// not caught, so the caller can roll back its transaction and must close the connection
		// itself.
		boolean blan = false;

		Statement stmt = null;

		try {

			stmt = conn.createStatement();
			int kk = stmt.executeUpdate(query);

			if (kk > 0) {
				blan = true;
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}

		return blan;
	}

	/**
	 * 결과값 이 1개일 경우 와 관련된 메소드 .(에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : 0]
	 */
	public int selectTrNumber(Connection conn, String query) throws Exception {
		// The caller owns the connection and receives any exception. Here 0 means no rows, an SQL
		// NULL or a stored 0, never an error.
		int return_num = 0;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			if (rs.next()) {
				return_num = rs.getInt(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}

		}
		return return_num;
	}

	/**
	 * 결과값 이 1개일 경우 와 관련된 메소드 .(에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : 0]
	 */
	public long selectTrLong(Connection conn, String query) throws Exception {
		long return_num = 0;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			if (rs.next()) {
				return_num = rs.getLong(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * 쿼리의 결과값 과 관련된 메소드.(에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : ""]
	 */
	public String selectTrString(Connection conn, String query) throws Exception {
		// Exceptions reach the caller. The last row's first column is returned, and no rows or an
		// SQL NULL give "".
		String return_str = "";
		Statement stmt = null;
		ResultSet rs = null;
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				return_str = rs.getString(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}

		}

		// getString returns null for an SQL NULL, and this maps it to "". The caller cannot tell
		// NULL from an empty string or from no rows.
		if (return_str == null) {
			return_str = "";
		}

		return return_str;
	}

	/**
	 * * 결과값이 여러개 일경우 레코드 한열만을 String [] 에 담아 반환하는 값. * 결과 값이 NULL 이면 해당 Row는
	 * "" 으로 들어간다. (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없을 경우 return 값 : null]
	 */
	public String[] selectTrRows(Connection conn, String query)
			throws Exception {
		// Exceptions reach the caller. An empty result returns null, and SQL NULL values are
		// stored as "".
		String[] fields = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector<String> vec = new Vector<String>(10, 3);
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			String str = "";

			while (rs.next()) {
				str = rs.getString(1);
				if (str == null)
					str = "";

				vec.addElement(str);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		if (!vec.isEmpty()) {
			fields = new String[vec.size()];
			vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * * 결과값이 한개의 레코드일 경우 그 레코드의 컬럼들을 String[] 에 담아 던져준다. 컬럼 값이 NULL 이면 "" 로
	 * 들어간다. (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다.
	 */
	public String[] selectTrArr(Connection conn, String query) throws Exception {
		String[] fields = null;
		int numCols = 0;

		Statement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String str = "";

			if (numCols > 0) {

				// fields is allocated before the first row, so a query with no rows returns an
				// array of numCols nulls, not null. With several rows, the last row's values are
				// the ones returned.
				fields = new String[numCols];

				while (rs.next()) {
					for (int zz = 1; zz <= numCols; zz++) {

						str = rs.getString(zz);
						if (str == null)
							str = "";

						fields[zz - 1] = str;
					}
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		return fields;
	}

	/**
	 * <pre>
	 * 
	 * 결과값이 여러개 일경우 모든 레코드를 String[][] 에 담아 반환한다.
	 * (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * </pre>
	 * 
	 * @param query
	 *            쿼리
	 * @return String[][] 를 반환한다.
	 */
	public String[][] selectTrArrArr(Connection conn, String query)
			throws Exception {
		String[][] fields = null;
		int numCols = 0;
		Statement stmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		Vector<String[]> arr_vec = new Vector<String[]>(20, 5);
		try {

			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String[] one_arr = null;
			String tmp_str = "";
			int tmp_count = 0;

			if (numCols > 0) {
				while (rs.next()) {
					one_arr = new String[numCols];

					for (int zz = 1; zz <= numCols; zz++) {

						tmp_str = rs.getString(zz);
						if (tmp_str == null)
							tmp_str = "";

						one_arr[zz - 1] = tmp_str;
					}

					arr_vec.addElement(one_arr);
					tmp_count += 1;
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		// arr_vec is created before the try and never reassigned, so only the emptiness check
		// matters. No rows returns null. Otherwise copyInto fills the presized array: 4 rows of 3
		// columns give a 4 by 3 array.
		if (arr_vec != null && !arr_vec.isEmpty()) {

			fields = new String[arr_vec.size()][numCols];

			arr_vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * 디비 데이터정보를 추가하는 쿼리 처리와 추가된 인덱스 값을 반환하는 메소드 INSERT, UPDATE, DELETE, ALTER,
	 * CREATE 쿼리문 수행 (DML과 DDL의 명령어 사용시. SELECT 제외. 에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param conn
	 *            DB Connection
	 * @param query
	 *            쿼리문 ex : insert into lamp (state_ctl, if_timer) values ('001.100.000'
	 *            ,'1321510000000') select last_insert_rowid(); 로 값을 벋어 올수 있음.
	 * @return [ return값 : last_insert_rowid() 값을 조회해서 결과값을 반환. 값 또는 0 ]
	 */
	public long insertTrQuery(Connection conn, String query) throws Exception {
		// The connection stays open, and exceptions reach the caller. The returned id comes from
		// last_insert_rowid() on the caller's connection, so it reflects this insert only while no
		// other insert runs on it in between.
		long insert_id = 0;
		Statement stmt = null;
		ResultSet rs = null;

		try {

			stmt = conn.createStatement();
			int tmp_num = stmt.executeUpdate(query);

			// The rowid is looked up only when the insert reported a changed row. Otherwise 0 is
			// returned.
			if (tmp_num > 0) {

				query = "select last_insert_rowid();";

				rs = stmt.executeQuery(query);

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}
		return insert_id;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계
	 * 
	 * 쿼리의 결과값 과 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : ""]
	 */
	public String selectString(String db_name, String query, Object[] arr_obj) {
		String return_str = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);
			// A null array runs the statement with nothing bound, which suits queries that have no
			// placeholders.
			if (arr_obj != null) {
				// Parameters are bound by array position using JDBC's 1-based indexes: element 0
				// fills the first ?, element 1 the second, and so on. Only String, Integer, Long
				// and Timestamp elements are bound. A null element, or a value of any other type,
				// is skipped, and this loop does not set that placeholder.
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			// Every row overwrites the value, so the last row's first column is returned. An
			// error, no rows and an SQL NULL all give "".
			while (rs.next()) {
				return_str = rs.getString(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectString()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// This maps an SQL NULL read by getString to "", so the method never returns null.
		if (return_str == null) {
			return_str = "";
		}

		return return_str;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값 이 1개일 경우 와 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : 0]
	 */
	public int selectNumber(String db_name, String query, Object[] arr_obj) {
		int return_num = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			if (rs.next()) {
				return_num = rs.getInt(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectNumber()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값 이 1개일 경우 와 관련된 메소드.
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [error시 return 값 : 0]
	 */
	public long selectLong(String db_name, String query, Object[] arr_obj) {
		long return_num = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// 디비로 부터 값 가져오기
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();
			if (rs.next()) {
				return_num = rs.getLong(1);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectLong()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 디비 데이터정보를 변경하는 쿼리 처리와 관련된 메소드 INSERT, UPDATE,
	 * DELETE, ALTER, CREATE 쿼리문 수행 (DML과 DDL의 명령어 사용시. SELECT 제외)
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : true or false]
	 */
	public boolean updateQuery(String db_name, String query, Object[] arr_obj) {
		// A failure is printed and returns false, the same value as a statement that changed
		// nothing.
		boolean blan = false;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			// As in the unbound version, a statement that changes no rows, such as CREATE or
			// ALTER, returns false even when it succeeds.
			int tmp_num = pstmt.executeUpdate();
			if (tmp_num > 0) {
				blan = true;
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " updateQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return blan;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 디비 데이터정보를 추가하는 쿼리 처리와 추가된 인덱스 값을 반환하는 메소드
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : last_insert_rowid() 값 또는 0 ]
	 */
	public long insertQuery(String db_name, String query, Object[] arr_obj) {
		// This works like the plain insertQuery, with the values bound by position. It returns 0
		// on error or when no row was inserted.
		long insert_id = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			int tmp_num = pstmt.executeUpdate();

			// The rowid query runs on a new PreparedStatement over the same connection, because
			// last_insert_rowid() is tracked per connection.
			if (tmp_num > 0) {
				pstmt.clearParameters();

				query = "select last_insert_rowid();";
				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " insertQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return insert_id;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계. 데이터를 추가한 뒤 update_query 의 첫번째 ? 에
	 * base_key + "_" + 추가된 id, 두번째 ? 에 추가된 id 를 넣어 수행한다.
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : 생성된 unique key 또는 "" ]
	 */
	public String insertUniqueQuery(String db_name, String query,
			Object[] arr_obj, String update_query, String base_key) {
		// The unique key is built only after both the insert and the follow-up update succeed.
		// Every other outcome, including an error, returns "".
		String unique_key = "";
		long insert_id = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			// This logs the statement text and the parameter count before the insert, not the
			// bound values.
			System.out.println("query arr_obj.length:" + (arr_obj != null ? arr_obj.length : 0));

			System.out.println("query 00:" + query);

			int tmp_num = pstmt.executeUpdate();

			// Nothing past this point runs when the insert changed no rows. In that case
			// update_query is never executed and the method returns "".
			if (tmp_num > 0) {
				pstmt.clearParameters();

				// SQLite keeps last_insert_rowid() per connection. This query therefore has to run
				// on the same connection that executed the insert, before any other insert on it;
				// a separate connection would not see this id.
				query = "select last_insert_rowid();";
				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}

				System.out.println("insert_id:" + insert_id);

				pstmt.clearParameters();

				pstmt = conn.prepareStatement(update_query);
				// The update_query must hold exactly two placeholders, in this order. The first
				// receives base_key joined to the new row id with "_", and the second receives the
				// id itself. With base_key "room" and a new id of 42, the first ? gets "room_42"
				// and the second gets 42.
				pstmt.setString(1, base_key + "_" + insert_id);
				pstmt.setLong(2, insert_id);

				tmp_num = pstmt.executeUpdate();

				// The key is returned only when the follow-up update changed at least one row. The
				// insert has already run by this point. With the connection in its default
				// auto-commit mode, the inserted row stays in the table even when this branch is
				// skipped and "" is returned.
				if (tmp_num > 0) {
					unique_key = base_key + "_" + insert_id;
				}

				System.out.println("insert_id 00:" + insert_id);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " insertUniqueQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
		return unique_key;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계. 데이터를 추가한 뒤 update_query 의 첫번째 ? 에
	 * base_key + "_" + 추가된 id, 두번째 ? 에 추가된 id 를 넣어 수행한다.
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : 생성된 unique key 또는 "" ]
	 */
	public String insertTrUniqueQuery(Connection conn, String query,
			Object[] arr_obj, String update_query, String base_key) {
		// Unlike the other methods that take a caller's Connection, this one catches every
		// exception itself and returns "". A caller running a transaction therefore sees no
		// exception and has to treat "" as failure before committing. The connection is left open
		// for the caller.
		String unique_key = "";
		long insert_id = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			int tmp_num = pstmt.executeUpdate();

			if (tmp_num > 0) {
				pstmt.close();

				query = "select last_insert_rowid();";
				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}

				pstmt.close();

				// update_query runs on the caller's connection, so it joins whatever transaction
				// the caller has open along with the insert.
				pstmt = conn.prepareStatement(update_query);
				pstmt.setString(1, base_key + "_" + insert_id);
				pstmt.setLong(2, insert_id);

				tmp_num = pstmt.executeUpdate();

				if (tmp_num > 0) {
					unique_key = base_key + "_" + insert_id;
				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " insertQuery()\t" + ex.toString());
			System.out.println("::" + query + "::");

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}
		return unique_key;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 여러개 일경우 레코드 한열만을 String [] 에 담아 반환하는 값.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없거나 error시 return 값 : null]
	 */
	public String[] selectRows(String db_name, String query, Object[] arr_obj) {
		// Only the first column is read. SQL NULL becomes "", and an empty result or an error
		// before the first row returns null.
		String[] fields = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<String> vec = new Vector<String>(10, 3);
		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();
			String str = "";

			while (rs.next()) {
				str = rs.getString(1);
				if (str == null)
					str = "";

				vec.addElement(str);
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectRows()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		if (!vec.isEmpty()) {
			fields = new String[vec.size()];
			vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 한개의 레코드일 경우 그 레코드의 컬럼들을 String[] 에 담아
	 * 던져준다. 컬럼 값이 NULL 이면 "" 로 들어간다.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없거나 error시 return 값 : null]
	 */
	public String[] selectArr(String db_name, String query, Object[] arr_obj) {
		String[] fields = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int numCols = 0;
		ResultSetMetaData rsmd = null;
		boolean select_blan = false;

		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();
			String str = "";

			// A result with no columns leaves fields null. The check below also turns an empty
			// result into null.
			if (numCols > 0) {
				fields = new String[numCols];

				while (rs.next()) {
					select_blan = true;

					for (int zz = 1; zz <= numCols; zz++) {
						str = rs.getString(zz);
						if (str == null)
							str = "";

						fields[zz - 1] = str;
					}

				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectRows()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// fields was allocated as soon as the column count was known. Without this reset, a query
		// with no rows would return an array of nulls.
		if (!select_blan) {
			fields = null;
		}

		return fields;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 여러개 일경우 모든 레코드를 String[][] 에 담아 반환한다.
	 * 
	 * @param query
	 *            쿼리
	 * @return String[][] 를 반환한다. [결과가 없거나 error시 return 값 : null ]
	 */
	public String[][] selectArrArr(String db_name, String query,
			Object[] arr_obj) {
		String[][] fields = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int numCols = 0;
		ResultSetMetaData rsmd = null;
		ArrayList<String[]> arr_list = new ArrayList<String[]>();

		try {
			conn = defaultConnection(db_name);
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String[] one_arr = null;
			String tmp_str = "";
			int tmp_count = 0;

			if (numCols > 0) {
				while (rs.next()) {
					one_arr = new String[numCols];

					for (int zz = 1; zz <= numCols; zz++) {

						tmp_str = rs.getString(zz);
						if (tmp_str == null)
							tmp_str = "";

						one_arr[zz - 1] = tmp_str;
					}

					arr_list.add(one_arr);
					tmp_count += 1;
				}
			}

		} catch (Exception ex) { // 위의 try문 장을 수행하다 에러 발생시 사용자에게 화면 출력
			System.out.println(getClass().getName()
					+ " selectArrArr()\t" + ex.toString());
		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}

		// Empty results and early errors return null. Rows read before a later error are kept and
		// returned.
		if (!arr_list.isEmpty()) {
			fields = new String[arr_list.size()][numCols];

			// The array is presized to the row count, so toArray fills it in place with the row
			// arrays.
			arr_list.toArray(fields);
		}

		return fields;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 디비 데이터정보를 변경하는 쿼리 처리와 관련된 메소드 INSERT, UPDATE,
	 * DELETE, ALTER, CREATE 쿼리문 수행 (DML과 DDL의 명령어 사용시. SELECT 제외)
	 * 
	 * @param query
	 *            쿼리문
	 * @return [ return값 : true or false]
	 */
	public boolean updateTrQuery(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		// The caller's connection is neither opened nor closed here. Exceptions propagate so the
		// caller can roll back, and a statement that changes no rows returns false.
		boolean blan = false;
		PreparedStatement pstmt = null;

		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			int kk = pstmt.executeUpdate();

			if (kk > 0) {
				blan = true;
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
		}

		return blan;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값 이 1개일 경우 와 관련된 메소드 .(에러처리시 꼭 Exception을 처리해줘야
	 * 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : 0]
	 */
	public int selectTrNumber(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		// Only the first row is read. 0 means no rows, an SQL NULL or a stored 0, because errors
		// are thrown rather than returned.
		int return_num = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			if (rs.next()) {
				return_num = rs.getInt(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}

		}
		return return_num;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값 이 1개일 경우 와 관련된 메소드 .(에러처리시 꼭 Exception을 처리해줘야
	 * 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : 0]
	 */
	public long selectTrLong(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		long return_num = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			if (rs.next()) {
				return_num = rs.getLong(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}
		return return_num;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 쿼리의 결과값 과 관련된 메소드.(에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리문
	 * @return select 결과 [결과가 없을 경우 return 값 : ""]
	 */
	public String selectTrString(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		String return_str = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();
			// The last row's first column wins. An SQL NULL is mapped to "" after the finally
			// block.
			while (rs.next()) {
				return_str = rs.getString(1);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}

		}

		if (return_str == null) {
			return_str = "";
		}

		return return_str;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 여러개 일경우 레코드 한열만을 String [] 에 담아 반환하는 값. *
	 * 결과 값이 NULL 이면 해당 Row는 "" 으로 들어간다. (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다. [결과가 없을 경우 return 값 : null]
	 */
	public String[] selectTrRows(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		// Exceptions propagate. An empty result returns null, and SQL NULL values are stored as
		// "".
		String[] fields = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<String> vec = new Vector<String>(10, 3);
		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();
			String str = "";

			while (rs.next()) {
				str = rs.getString(1);
				if (str == null)
					str = "";

				vec.addElement(str);
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		if (!vec.isEmpty()) {
			fields = new String[vec.size()];
			vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 한개의 레코드일 경우 그 레코드의 컬럼들을 String[] 에 담아
	 * 던져준다. 컬럼 값이 NULL 이면 "" 로 들어간다. (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * 
	 * @param query
	 *            쿼리
	 * @return String[] 를 반환한다.
	 */
	public String[] selectTrArr(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		String[] fields = null;
		int numCols = 0;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String str = "";

			if (numCols > 0) {

				// fields is allocated before the first row, so no rows gives an array of numCols
				// nulls, not null. The last row wins when there are several.
				fields = new String[numCols];

				while (rs.next()) {
					for (int zz = 1; zz <= numCols; zz++) {

						str = rs.getString(zz);
						if (str == null)
							str = "";

						fields[zz - 1] = str;
					}
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		// When the query returns no rows, this array still has numCols slots, all null.
		return fields;
	}

	/**
	 * <pre>
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 결과값이 여러개 일경우 모든 레코드를 String[][] 에 담아 반환한다.
	 * (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * </pre>
	 * 
	 * @param query
	 *            쿼리
	 * @return String[][] 를 반환한다.
	 */
	public String[][] selectTrArrArr(Connection conn, String query,
			Object[] arr_obj) throws Exception {
		// Exceptions propagate, and the caller's connection stays open. No rows returns null;
		// otherwise there is one inner array per row, each numCols wide.
		String[][] fields = null;
		int numCols = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		Vector<String[]> arr_vec = new Vector<String[]>(20, 5);
		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			rs = pstmt.executeQuery();

			rsmd = rs.getMetaData();
			numCols = rsmd.getColumnCount();

			String[] one_arr = null;
			String tmp_str = "";
			int tmp_count = 0;

			if (numCols > 0) {
				while (rs.next()) {
					one_arr = new String[numCols];

					for (int zz = 1; zz <= numCols; zz++) {
						tmp_str = rs.getString(zz);
						if (tmp_str == null)
							tmp_str = "";
						one_arr[zz - 1] = tmp_str;
					}

					arr_vec.addElement(one_arr);
					tmp_count += 1;
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		// arr_vec is never null here. Only an empty result skips building the array and returns
		// null.
		if (arr_vec != null && !arr_vec.isEmpty()) {

			fields = new String[arr_vec.size()][numCols];

			arr_vec.copyInto(fields);
		}

		return fields;
	}

	/**
	 * <pre>
	 * Prepared Statement 을 이용하여 쿼리 처리할 경우. Object[] 는 쿼리문의 ? 를 대체할 obj 배열 필드가
	 * 쿼리 문의 필드와 ? 와 위치가 같도록 설계 디비 데이터정보를 추가하는 쿼리 처리와 추가된 인덱스 값을 반환하는 메소드 INSERT, UPDATE,
	 * DELETE, ALTER, CREATE 쿼리문 수행 (에러처리시 꼭 Exception을 처리해줘야 한다.)
	 * </pre>
	 * 
	 * @param query
	 *            쿼리문 ex : insert into lamp (state_ctl, if_timer) values ('001.100.000'
	 *            ,'1321510000000') select last_insert_rowid(); 로 값을 벋어 올수 있음.
	 * @return [ return값 : last_insert_rowid() 값을 조회해서 결과값을 반환. 값 또는 0 ]
	 */
	public long insertTrQuery(Connection conn, String query, Object[] arr_obj)
			throws Exception {
		// The caller owns the connection and receives any exception. The id is read from
		// last_insert_rowid() on that same connection right after the insert.
		long insert_id = 0;
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {

			pstmt = conn.prepareStatement(query);

			if (arr_obj != null) {
				for (int zz = 0; zz < arr_obj.length; zz++) {
					if (arr_obj[zz] instanceof String) {
						pstmt.setString(zz + 1, (String) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Integer) {
						pstmt.setInt(zz + 1, (Integer) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Long) {
						pstmt.setLong(zz + 1, (Long) arr_obj[zz]);
					} else if (arr_obj[zz] instanceof Timestamp) {
						pstmt.setTimestamp(zz + 1, (Timestamp) arr_obj[zz]);
					}
				}
			}

			int tmp_num = pstmt.executeUpdate();

			// Exceptions propagate from this method, so a returned 0 only means the statement
			// changed no rows.
			if (tmp_num > 0) {
				pstmt.close();

				// This has to stay on the caller's connection. last_insert_rowid() is per
				// connection and would not see the insert from any other.
				query = "select last_insert_rowid();";
				pstmt = conn.prepareStatement(query);
				rs = pstmt.executeQuery();

				if (rs.next()) {
					insert_id = rs.getLong(1);
				}
			}

		} finally {
			try { // 이 부분은 닫아준다.
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}
		return insert_id;
	}

}
