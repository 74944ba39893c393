/*
 * Tests the JDBCJPC plug-in through its registered methods, each looked up by name and run with a
 * Request as the stubbed host does. Before every test, connect initializes the session with the H2
 * driver, opens connection 0 on an unnamed in-memory database and creates the fruit table. The
 * helpers build parameter RowSets and turn response RowSets into nested lists, so whole results
 * can be compared with assertEquals. A failed call leaves no response, so call returns null and
 * keeps the failure message in mFailure for the test to check.
 */
package com.qualabex.proxy.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualabex.java.proxy.JavaProxyVM;
import com.qualabex.wlp.Request;
import com.qualabex.wlp.RowSet;
import com.qualabex.wlp.WLPBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/// The plug-in's methods called by name, as the host calls them, on a private H2 in-memory database.
class JDBCJPCTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own plug-in, and
	 * the first Sess_Connect in connect answers id 0 every time.
	 */
	private JDBCJPC mJpc = new JDBCJPC(new JavaProxyVM());
	/**
	 * Cleared before each call, so a message left by an earlier failure can't be taken for the
	 * current one.
	 */
	private String mFailure = null;

	/// Call a method as the host does: the response's parameters, or null when it failed.
	private List<Object> call(String name, Object... params) {
		Request request = new Request(name, params);
		mFailure = null;
		// The lambda takes the host's sendException role: it keeps only the message and ignores
		// the logger and the exception. getMethod gives null for an unregistered name, so a
		// misspelled method name throws NullPointerException here rather than failing the call.
		mJpc.getMethod(name).execute(mJpc, request, (req, logger, message, t) -> mFailure = message);
		// A successful call with no answer values gives an empty list, which is how the tests tell
		// success (List.of()) from failure (null).
		return request.getResponse() == null ? null : request.getResponse().getParameters();
	}

	private int prepare(String sql) {
		// Parameter 0 of the response is the statement id; connection 0 is the one opened in
		// connect. If preparing fails, get on the null result throws NullPointerException.
		return (Integer)call("Conn_PrepareBulk", 0, sql).get(0);
	}

	private List<Object> execute(String sql, RowSet params) {
		// A null params RowSet runs the statement once without parameter rows, as
		// executeWithoutParameterRowsRunsOnce checks.
		return call("Stmt_Execute", 0, prepare(sql), params);
	}

	private static RowSet params(Object[]... rows) {
		// The width is taken from the first row and the column classes are left null, so no later
		// row may be longer than the first, and at least one row must be given.
		RowSet rowSet = WLPBase.newExpandingRowSet(new Class<?>[rows[0].length]);
		for (int row = 0; row < rows.length; row++) {
			for (int col = 0; col < rows[row].length; col++) {
				rowSet.setObject(row, col, rows[row][col]);
			}
		}
		return rowSet;
	}

	private static List<List<Object>> rows(Object rowSet) {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int row = 0; row < ((RowSet)rowSet).getRowCount(); row++) {
			// Arrays.asList, unlike List.of, accepts the null cells that catalog rows contain, and
			// it compares equal to any List with the same elements.
			rows.add(Arrays.asList(((RowSet)rowSet).getRow(row)));
		}
		return rows;
	}

	private static List<Object> column(List<Object> response, int col) {
		List<Object> values = new ArrayList<Object>();
		// Reads response parameter 1, where the catalog and metadata methods used with this helper
		// put their rows; parameter 0 is not looked at.
		for (List<Object> row : rows(response.get(1))) {
			values.add(row.get(col));
		}
		return values;
	}

	@BeforeEach
	void connect() {
		// Sess_Initialize loads the driver class named and answers no values; Sess_Connect answers
		// the new connection's id.
		assertEquals(List.of(), call("Sess_Initialize", "org.h2.Driver"));
		assertEquals(List.of(0), call("Sess_Connect", "jdbc:h2:mem:", "sa", ""));
		// Goes through execute, so if the table can't be made, every test fails here with a
		// NullPointerException from prepare.
		execute("CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(20))", null);
	}

	@Test
	void successiveConnectionsGetSuccessiveIds() {
		// connect already took id 0, so the next two connections get 1 and 2.
		assertEquals(List.of(1), call("Sess_Connect", "jdbc:h2:mem:", "sa", ""));
		assertEquals(List.of(2), call("Sess_Connect", "jdbc:h2:mem:", "sa", ""));
	}

	@Test
	void disconnectedConnectionFails() {
		// After Conn_Disconnect, id 0 no longer names a usable connection: the next call gets no
		// response and a failure message named after the method.
		assertEquals(List.of(), call("Conn_Disconnect", 0));
		assertNull(call("Conn_GetDriverInfo", 0, "DriverName"));
		assertEquals("Conn_GetDriverInfo() received exception.", mFailure);
	}

	@Test
	void executeInsertsEachParameterRowAndDescribesParameters() {
		List<Object> prepared = call("Conn_PrepareBulk", 0, "INSERT INTO fruit VALUES (?, ?)");
		// dfbType Integer (2) and String (4), wire types Integer (3) and String (7)
		assertEquals(List.of(List.of(2, 3), List.of(4, 7)), rows(prepared.get(1)));

		// prepared.get(0) is the statement id; the three parameter rows run the insert three
		// times.
		List<Object> executed = call("Stmt_Execute", 0, prepared.get(0),
									 params(new Object[] {1, "apple"}, new Object[] {2, "pear"}, new Object[] {3, "fig"}));
		// Parameter 0 is the total count, 3 = 1 + 1 + 1, and parameter 1 holds one update count
		// per parameter row.
		assertEquals(3, executed.get(0));
		assertEquals(List.of(List.of(1), List.of(1), List.of(1)), rows(executed.get(1)));
		// Select takes connection, statement id, buffer size and parameter rows; parameter 0 of
		// its response is the rows read.
		assertEquals(3, rows(call("Stmt_Select", 0, prepare("SELECT * FROM fruit"), 100, null).get(0)).size());
	}

	@Test
	void executeWithoutParameterRowsRunsOnce() {
		execute("INSERT INTO fruit VALUES (?, ?)", params(new Object[] {1, "apple"}, new Object[] {2, "pear"}));
		// Run once without parameter rows, the update changes both rows, giving a total of 2 and a
		// single count row.
		List<Object> executed = execute("UPDATE fruit SET name = 'plum'", null);
		assertEquals(2, executed.get(0));
		assertEquals(List.of(List.of(2)), rows(executed.get(1)));
	}

	@Test
	void selectWithParameterRowAnswersMatchingRowsAndDescription() {
		execute("INSERT INTO fruit VALUES (?, ?)", params(new Object[] {1, "apple"}, new Object[] {2, "pear"}));
		List<Object> selected = call("Stmt_Select", 0, prepare("SELECT id, name FROM fruit WHERE id > ?"), 100,
									 params(new Object[] {1}));
		// Only id 2 is greater than the parameter value 1.
		assertEquals(List.of(List.of(2, "pear")), rows(selected.get(0)));
		// name, dfbType ordinal and display size of each column
		assertEquals(List.of(List.of("ID", 2, 11), List.of("NAME", 4, 20)), rows(selected.get(1)));
		// Parameter 2 is the end-of-data flag; all rows fit in the buffer of 100.
		assertEquals(true, selected.get(2));
	}

	@Test
	void buffersBringTheResultInParts() {
		execute("INSERT INTO fruit VALUES (?, ?)",
				params(new Object[] {1, "apple"}, new Object[] {2, "pear"}, new Object[] {3, "fig"}));
		int stmt = prepare("SELECT id FROM fruit ORDER BY id");

		// With a buffer of 2, three rows arrive as 2 then 1: the first response's end flag
		// (parameter 2) is false, and Curs_GetBuffer on the same statement id answers the last row
		// with its end flag at parameter 1.
		List<Object> first = call("Stmt_Select", 0, stmt, 2, null);
		assertEquals(List.of(List.of(1), List.of(2)), rows(first.get(0)));
		assertEquals(false, first.get(2));
		List<Object> rest = call("Curs_GetBuffer", 0, stmt);
		assertEquals(List.of(List.of(3)), rows(rest.get(0)));
		assertEquals(true, rest.get(1));

		// A buffer size of 0 or less falls back to 1000
		List<Object> all = call("Stmt_Select", 0, stmt, 0, null);
		// Selecting again on the same statement starts a new result from the first row.
		assertEquals(3, rows(all.get(0)).size());
		assertEquals(true, all.get(2));
	}

	@Test
	void closedCursorAndStatementFail() {
		int stmt = prepare("SELECT id FROM fruit");
		call("Stmt_Select", 0, stmt, 100, null);
		// Closing the cursor makes a later buffer fetch fail; closing the statement then makes a
		// select on the same id fail.
		assertEquals(List.of(), call("Curs_Close", 0, stmt));
		assertNull(call("Curs_GetBuffer", 0, stmt));
		assertEquals("Curs_GetBuffer() received exception.", mFailure);

		assertEquals(List.of(), call("Stmt_Close", 0, stmt));
		assertNull(call("Stmt_Select", 0, stmt, 100, null));
		assertEquals("Stmt_Select() received exception.", mFailure);
	}

	@Test
	void driverInfo() {
		// Each key answers one String, even for booleans and numbers; an unknown key answers
		// "invalid" instead of failing.
		assertEquals(List.of("H2 JDBC Driver"), call("Conn_GetDriverInfo", 0, "DriverName"));
		assertEquals(List.of("true"), call("Conn_GetDriverInfo", 0, "CanCreateTable"));
		assertEquals(List.of("invalid"), call("Conn_GetDriverInfo", 0, "NoSuchKey"));
		// H2 has catalogs in DML (1), table (4), index (8) and privilege (16) definitions, not in procedure calls (2)
		assertEquals(List.of("29"), call("Conn_GetDriverInfo", 0, "CatalogSupportUsage"));
	}

	@Test
	void catalogLists() {
		// The alias gives the procedure list an entry, and the catalog name is asked of the driver
		// rather than written into the test.
		execute("CREATE VIEW fruit_view AS SELECT * FROM fruit", null);
		execute("CREATE ALIAS MYABS FOR 'java.lang.Math.abs(int)'", null);
		String catalog = (String)call("Conn_GetDriverInfo", 0, "CurrentCatalog").get(0);

		// The schema response holds the rows at parameter 1, the column description (name, dfbType
		// ordinal, display size) at 2 and the end flag at 3.
		List<Object> schemas = call("Conn_GetSchemaList", 0);
		assertTrue(rows(schemas.get(1)).contains(Arrays.asList(catalog, "PUBLIC", null, null, null)));
		assertEquals(List.of("TABLE_CAT", 4, 255), rows(schemas.get(2)).get(0));
		assertEquals(true, schemas.get(3));
		assertEquals(List.of(Arrays.asList(catalog, null, null, null, null)), rows(call("Conn_GetCatalogList", 0).get(1)));

		// Quotes are stripped and the list is split on commas, with or without blanks after them
		assertEquals(List.of("FRUIT", "FRUIT_VIEW"), column(call("Conn_GetTableList", 0, "'BASE TABLE','VIEW'", null, "PUBLIC", null), 2));
		assertEquals(List.of("FRUIT", "FRUIT_VIEW"), column(call("Conn_GetTableList", 0, "'BASE TABLE', 'VIEW'", null, "PUBLIC", null), 2));
		assertEquals(List.of("FRUIT_VIEW"), column(call("Conn_GetTableList", 0, "'VIEW'", null, "PUBLIC", null), 2));

		assertEquals(List.of("MYABS"), column(call("Conn_GetProcedureList", 0, "MYABS", null, "PUBLIC"), 2));
		assertEquals(List.of(), call("Conn_SetCurrentCatalog", 0, catalog));

		List<Object> types = call("Conn_GetFieldTypes", 0);
		assertTrue(column(types, 0).contains("INTEGER"));
		// INTERVAL_PRECISION is mapped to no JDBC column
		assertTrue(column(types, 18).stream().allMatch(value -> value == null));
	}

	@Test
	void tableAndProcedureInfo() {
		execute("CREATE TABLE basket (id INT PRIMARY KEY, fruit_id INT REFERENCES fruit(id), label VARCHAR(10))", null);
		execute("CREATE INDEX idx_label ON basket(label)", null);
		execute("CREATE ALIAS MYABS FOR 'java.lang.Math.abs(int)'", null);

		assertEquals(List.of("ID", "FRUIT_ID", "LABEL"), column(call("Conn_GetTableInfo", 0, null, "PUBLIC", "BASKET"), 3));
		assertEquals(List.of("INTEGER", "INTEGER"), column(call("Conn_GetProcedureInfo", 0, null, "PUBLIC", "MYABS"), 6));
		assertEquals(List.of("ID"), column(call("Conn_GetPrimaryKeys", 0, null, "PUBLIC", "FRUIT"), 3));

		// Indexes 2, 3, 6 and 7 of a row in the JDBC foreign-key layout are the referenced table
		// and column and the referencing table and column.
		List<Object> foreign = rows(call("Conn_GetForeignKeys", 0, null, "PUBLIC", "BASKET").get(1)).get(0);
		assertEquals(List.of("FRUIT", "ID", "BASKET", "FRUIT_ID"), List.of(foreign.get(2), foreign.get(3), foreign.get(6), foreign.get(7)));

		// Column 1 is the column name; the primary key ID is the best row identifier.
		assertEquals(List.of("ID"), column(call("Conn_GetSpecialColumns", 0, null, "PUBLIC", "BASKET", 0), 1));
		// Index type 0 asks for the unique indexes only
		assertEquals(List.of("ID"), column(call("Conn_GetStatistics", 0, null, "PUBLIC", "BASKET", 0, 0), 8));
		// Index type 1 also lists non-unique indexes; column 8 is the indexed column, so the
		// primary key, the foreign key's index and idx_label all appear.
		assertEquals(List.of("ID", "FRUIT_ID", "LABEL"), column(call("Conn_GetStatistics", 0, null, "PUBLIC", "BASKET", 1, 0), 8));
	}

	@Test
	void rollbackDropsAndCommitKeepsChanges() {
		// With auto-commit off, the rollback drops id 1; the commit keeps id 2, and the rollback
		// after it has nothing left to undo, so only id 2 remains.
		assertEquals(List.of(), call("Conn_SetAutoCommit", 0, false));
		execute("INSERT INTO fruit VALUES (?, ?)", params(new Object[] {1, "apple"}));
		assertEquals(List.of(), call("Conn_Rollback", 0));
		execute("INSERT INTO fruit VALUES (?, ?)", params(new Object[] {2, "pear"}));
		assertEquals(List.of(), call("Conn_Commit", 0));
		call("Conn_Rollback", 0);
		assertEquals(List.of(List.of(2)), rows(call("Stmt_Select", 0, prepare("SELECT id FROM fruit"), 100, null).get(0)));
	}

	@Test
	void unknownConnectionOrStatementFails() {
		// Connection 7 was never opened and statement 99 never prepared, so each call fails
		// without a response.
		assertNull(call("Conn_GetTableList", 7, null, null, null, null));
		assertEquals("Conn_GetTableList() received exception.", mFailure);
		assertNull(call("Stmt_Execute", 0, 99, null));
		assertEquals("Stmt_Execute() received exception.", mFailure);
		assertNull(call("Sess_Initialize", "no.such.Driver"));
		// The message names Sess_Init, not the name Sess_Initialize that the method is called by.
		assertEquals("Sess_Init() received exception.", mFailure);
	}
}
