/*
 * Exercises DefaultConnection directly on an in-memory H2 database: it creates a table and inserts
 * a row through prepare and executeNoBatch, reads the row back through a select cursor's row set,
 * and builds a cursor whose REAL column has an explicit field map.
 */
package com.qualabex.proxy.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/// DefaultConnection called from Java, without the host.
class DefaultConnectionTest {

	@Test
	void prepareAndSelect() throws Exception {
		JDBCSession session = new JDBCSession();
		session.init("org.h2.Driver");
		DefaultConnection conn = (DefaultConnection)session.connect("jdbc:h2:mem:", "sa", "");

		conn.prepare("CREATE TABLE fruit (id INT, name VARCHAR(20))").executeNoBatch();
		conn.prepare("INSERT INTO fruit VALUES (1, 'apple')").executeNoBatch();

		JDBCCursor curs = conn.select("SELECT name FROM fruit");
		assertEquals("apple", curs.getRowSet().getObject(0, 0));
		// One row was inserted, so the first fetch already holds the whole result and the cursor
		// reports end of data.
		assertEquals(true, curs.getResultEOF());

		// A mapped REAL column answers a Double, as an unmapped one does
		JDBCCursor mapped = conn.createStatement().createCursor();
		mapped.setResultSet(conn.mConnection.createStatement().executeQuery("SELECT CAST(1.5 AS REAL)"),
							new JDBCCursor.FieldMapItem[] {mapped.new FieldMapItem(0, "R", dfbType.Real, 0)});
		assertEquals(Double.valueOf(1.5), mapped.getRowSet().getObject(0, 0));
		conn.disconnect();
	}
}
