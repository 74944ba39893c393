/*
 * Holds one loaded JDBC driver and the connections opened through it, keyed by integer id. init
 * loads and registers the driver. connect then takes the next id from an atomic counter,
 * initialises a DefaultConnection and records it, so getConnection and removeConnection can find
 * it by that id.
 */
package com.qualabex.proxy.jdbc;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCSession {
	
	private Logger mLogger = LoggerFactory.getLogger("DF.Dac.Jdbc.Session");
	
	private AtomicInteger mTopConnId;
	private Map<Integer, JDBCConnection> mConnMap = null;

	Driver mDriver = null;

    
	JDBCSession() {
		mTopConnId = new AtomicInteger(-1);
		mConnMap = new HashMap<Integer, JDBCConnection>();
	}

	
	public void init(String driver_str) throws Exception {
	
		mLogger.debug("init()");
		
		mDriver = null;
		
		// Load the JDBC Driver Class from the input driver string
        Class<?> cls = Class.forName(driver_str);
        // The driver is created through its no-argument constructor and registered so
        // DriverManager can use it.
        mDriver = (Driver)cls.newInstance();
        DriverManager.registerDriver(mDriver);
        
        return;
	}
	
    
	public JDBCConnection connect(String conn_str, String username, 
								  String password)
						     throws Exception {
		mLogger.debug("connect()");
	
		JDBCConnection conn = null;

		// The counter starts at -1, so the first id is 0. Ids are not reused after a removal.
		int key = mTopConnId.addAndGet(1);

		conn = new DefaultConnection();
		conn.init(this, key, conn_str, username, password);
		// The map is updated only after init returns. A failing init leaves no entry, but its id
		// is still used up.
		mConnMap.put(key, conn);
		
		return conn;
	}
	

	public JDBCConnection getConnection(int id) {
		mLogger.debug("getConnection()");
		
		JDBCConnection conn = null;
		
		// An unknown or removed id gives null.
		conn = mConnMap.get(id);
		
		return conn;
	}


	public void removeConnection(int key) {

		mLogger.debug("removeConnection()");

		mConnMap.remove(key);
	}

}
