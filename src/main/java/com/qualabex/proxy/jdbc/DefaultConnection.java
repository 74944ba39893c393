/*
 * Concrete connection whose constructor sets the inherited helper. Its select and prepare build on
 * the superclass statement methods, and both return null without calling the driver while the
 * inherited connection field is still null.
 */
package com.qualabex.proxy.jdbc;

public class DefaultConnection extends JDBCConnection {
	
	DefaultConnection() {
		mLogger.debug("DefaultConnection()");
		mHelper = new JDBCHelper();
		return;
	}

    public JDBCCursor select(String sql) throws Exception {
    	JDBCStatement stmt = null;
    	JDBCCursor curs = null;
    	
    	if (null == mConnection) {
    		return curs;
    	}
    	
    	stmt = createStatement();
    	curs = stmt.select(sql);
    		    	    	    	
        return curs;
    }
            
    public JDBCStatement prepare(String sql) throws Exception {
    	JDBCStatement stmt = null;
    	
    	if (null == mConnection) {
    		return stmt;
    	} 
    	
    	stmt = prepareStatement(sql);
    	    	    	
        return stmt;
    }

}
