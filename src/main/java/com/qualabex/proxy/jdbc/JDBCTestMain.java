/*
 * Manual check of the wrapper: loads a driver, connects, runs one statement, reads its parameter
 * row set, lists tables through a cursor, and disconnects. The driver class, URL, user and
 * password come from the system properties jdbc.driver, jdbc.url, jdbc.user and jdbc.password,
 * with built-in defaults.
 */
package com.qualabex.proxy.jdbc;

public class JDBCTestMain {

	// simple tests during development 
	public static void main(String[]  args)
	{
		try {
			JDBCSession session = new JDBCSession();
			
			JDBCConnection conn = null;
			JDBCStatement stmt = null;
			JDBCCursor curs = null;
			
			
			session.init(System.getProperty("jdbc.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver"));
			
			conn = session.connect(System.getProperty("jdbc.url", "jdbc:sqlserver://dbserver.example:1433"), System.getProperty("jdbc.user", "dbuser"), System.getProperty("jdbc.password", "<password>"));
			
			stmt = conn.prepare("Create table dbuser.sample_test2");
			stmt.execute();
			
			stmt.getParameterRowSet();
			
			System.out.println("Table List");
			curs = conn.getTableList(null, null, null, null);
			// displayData writes rows to the cursor's debug log, so they appear only when debug
			// logging is enabled.
			curs.displayData();		
			
			conn.disconnect();
			// The exit happens only on success; after an exception the method prints a message and
			// returns.
			System.exit(0);
			
		} catch (Exception e) {
		    // The message holds the exception class and its message on separate lines, then
		    // "StackTrace: " followed by one frame per line.
		    String msg = "Received exception: " 
		    			+ e.getClass().getName() 
		    		 	+ System.getProperty("line.separator") 
		    		 	+ e.getMessage();
		    StackTraceElement[] stack = e.getStackTrace();
		    if (0 < stack.length) { msg = msg.concat(System.getProperty("line.separator") + "StackTrace: "); }
		    for (int i = 0; i < stack.length; i++) { 
		    	if (0 != i) { msg = msg.concat(System.getProperty("line.separator")); }
		       msg = msg.concat(stack[i].toString()); 
		    }
		    System.out.println(msg);
		}
	}
}
