/*
 * Wraps one PreparedStatement for a connection, together with the cursor it created last. A
 * typical use is init with the connection and id, prepare, setParameter for each value,
 * addParameterRow for each row, and then execute; select runs a query and returns a cursor
 * instead. prepare and select(String) close any previous statement first. The execute methods
 * reset the updated-row count that getNumRows reports.
 */
package com.qualabex.proxy.jdbc;

import com.qualabex.wlp.RowSet;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCStatement {
	public class ParameterInfo {
		dfbType mType;
		int		mLength;
	}

	protected Logger mLogger = LoggerFactory.getLogger("DF.Dac.Jdbc.Statement");

	private JDBCConnection	mConn = null;
	private	int	mId = -1;
	
	private JDBCCursor		mCursor = null;

	private PreparedStatement mStmt = null;
	
	private JDBCHelper mHelper = null;
	
	private int mUpdatedRows;

	JDBCStatement() {
    	mHelper = new JDBCHelper();
	}
	
	public int getId() {
		return mId;
	}

	public void init(JDBCConnection conn, int id) throws Exception {
		mLogger.debug("init()");
		
		mConn = conn;
		mId = id;	
		return;
	}
	public void close() throws Exception {
		if (null != mStmt) {
			mStmt.close();
		}
		return;
	}
	
	public RowSet getParameterRowSet() throws Exception {
		RowSet rs = null;
		ParameterMetaData md = null;
		
		// Parameter metadata is offered only when the driver supports batch updates. The result is
		// also null when the driver throws SQLException for the metadata request.
		if(mConn.mConnMeta.supportsBatchUpdates() == false) {
			return rs;
		}

		try {
			md = mStmt.getParameterMetaData();
		} catch (SQLException e) {
			return rs;
		}
		
		return mHelper.buildParameterRowSet(md);
	}

	public void prepare(String sql) throws Exception {
		mLogger.debug("prepare(): " + sql);
		close();
		mStmt = mConn.mConnection.prepareStatement(sql);
		return;
	}

	public boolean setParameterInfo(int parameter, dfbType type, 
								    int length, int scale) {
		mLogger.debug("setParameterInfo() - Not implemented");
		return false;
	}

	public boolean setParameterOverride(int parameter, String overrideStr) {
		mLogger.debug("setParameterOverride() - Not implemented");
		return false;	
	}

	public boolean setParameter(int parameter, Object value) throws Exception {
		mLogger.debug("setParameter(): " + parameter + ": " + value);
		// The zero-based parameter index becomes JDBC's one-based index. The method returns false
		// whether or not the value was set.
		mStmt.setObject(parameter+1, value);
		return false;	
	}
	
	/**
	 * Without batch support no rows are queued, so execute runs only the values set last.
	 */
	public void addParameterRow() throws Exception {	
		if(mConn.mConnMeta.supportsBatchUpdates() == false) {
			// Noop
			return;
		}		
		//Batch
		mStmt.addBatch();
		return;
	}
	
	public boolean executeNoBatch() throws Exception {
		boolean ret_val = false;
		mUpdatedRows = 0;		// Reset the affected rows
		
		mLogger.debug("execute()");
		ret_val = mStmt.execute(); 
		return ret_val;
		
	}
	
	public int[] execute() throws Exception {
		mUpdatedRows = 0;		// Reset the affected rows
		
		mLogger.debug("execute()");

		int[] executeArray = null;
		// With three queued rows the batch may return {1,1,1}, giving a count of 3. Negative
		// entries, such as the driver's no-info or failure codes, add 0.
		if(mConn.mConnMeta.supportsBatchUpdates() == true) {
			executeArray = mStmt.executeBatch();
		}
		if(executeArray == null || executeArray.length == 0) {
			// No batch support, or no parameter row added: run the statement once
			executeNoBatch();
			// An empty batch falls back to a single run. An update count of -1 is returned in the
			// array but adds 0 to the total.
			executeArray = new int[] { mStmt.getUpdateCount() };
		}
		
		for(int i=0; i<executeArray.length; i++) {
			mUpdatedRows += Math.max(executeArray[i], 0);	// Skip unknown counts and failures
		}
		mLogger.debug("Number of rows updated: " + mUpdatedRows);
		
		return executeArray;
	}

	public int getNumRows() throws Exception {
		return mUpdatedRows;
	}

	public JDBCCursor select(int buf_size) throws Exception {
		mLogger.debug("select()");

		ResultSet rs = null;

		// Create a cursor and point it back to this statement to allow access to variables
		mCursor = new JDBCCursor();
		mCursor.init(this);

		// Sizes of zero or below become 1000 inside the cursor.
		mCursor.setResultBufferSize(buf_size);
	
		// Finally execute the command for a result set
		if(null == mStmt) {
			// The cursor is already created and stored at this point, so getCursor returns it even
			// when this throws.
			throw new Exception();
		}
		rs = mStmt.executeQuery();
		mCursor.setResultSet(rs, null);
		
		return mCursor;
	}

	
	public JDBCCursor getCursor() throws Exception {
		return mCursor;
	}
	
    public JDBCCursor createCursor() throws Exception {
    	// No result set is attached, so the cursor's accessors return null, zero or eof until
    	// setResultSet is called.
    	mCursor = new JDBCCursor();  
    	mCursor.init(this);
    	
        return mCursor;
    }

    public JDBCCursor select(String sql) throws Exception {
    	mLogger.debug("select(): " + sql);
        ResultSet rs = null;
        
        mCursor = new JDBCCursor();            
    	
    	close();
    	// Replaces any earlier statement with one for this SQL and runs it at once; the cursor
    	// keeps its default buffer of 1000 rows.
    	mStmt = mConn.mConnection.prepareStatement(sql);
		rs = mStmt.executeQuery();
		
		mCursor.setResultSet(rs, null);
	    
		return mCursor;
    }
    
	public JDBCCursor getColSpec() {
		mLogger.debug("getColSpec() - Not implemented");
		return null;
	}

	public boolean getParameterInfo(int parameter, ParameterInfo info) {
		mLogger.debug("getParameterInfo() - Not implemented");
		return false;
	}

	public boolean setParameterBulk(int row, int parameter, Object value) {
		mLogger.debug("setParameterBulk() - Not implemented");
		return false;
	}

}
