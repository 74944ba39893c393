/*
 * Wraps a JDBC result set and turns its rows into RowSet objects in chunks. A statement creates
 * the cursor, passes itself to init, and attaches the result set and an optional column map
 * through setResultSet, which also captures the metadata that the type, name and row-set methods
 * read. getRowSet picks the plain or mapped builder. Each call reads at most the buffer size of
 * rows from the current position and sets the EOF flag once the driver reports no more rows, so
 * repeated calls page through the results. Column indexes given to the accessors are zero-based
 * and shifted by one for JDBC.
 */
package com.qualabex.proxy.jdbc;

import com.qualabex.wlp.RowSet;
import com.qualabex.wlp.WLPBase;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCCursor {
	/**
	 * One output column of a mapping: its position, its name, its declared type, and the
	 * zero-based source column in the result set, or -1 for a column with no source, which is
	 * filled with nulls.
	 */
	public class FieldMapItem {
		int		mColumn;
		String	mName;
		dfbType mType;	
		int		mJDBCColumn;

		FieldMapItem(int col, String name, dfbType type, int jdbccol) {
			mColumn = col;
			mName = name;
			mType = type;
			mJDBCColumn = jdbccol;
		}
	}

	protected Logger mLogger = LoggerFactory.getLogger("DF.Dac.Jdbc.Cursor");
	
	private JDBCStatement mStmt = null;
	
	private ResultSetMetaData mMetaData;
	
	private ResultSet mResultSet = null;
	private FieldMapItem[] mDACColumns = null;
	
	/**
	 * Maximum number of rows a single getRowSet call reads; setResultBufferSize replaces values of
	 * zero or below with 1000.
	 */
	private int mResultBufferSize = 1000;
	/**
	 * Set by the row-set builders once the driver's next() returns false, and never cleared
	 * afterwards.
	 */
	private boolean mResultEOF    = false;

	// Utility class for shared data
    private JDBCHelper mHelper = null;
    
    JDBCCursor() {
    	mHelper = new JDBCHelper();
    }
    
    void init(JDBCStatement stmt) {
    	mStmt = stmt;
    }
    
    public JDBCStatement getStatement() {
    	return mStmt;
    }

    public void close() throws Exception {
    	if (mResultSet == null) {
    		return;
    	}
    	mResultSet.close();
    }
    
    public void top() throws Exception {    	
    	if (mResultSet == null) {
    		return;
    	}
    	mResultSet.first();
    }
    
	enum nextType {
		success,
		eof,
		failure
	}

    /**
     * Advances one row; a cursor with no result set reports eof instead of throwing, so callers
     * looping on success simply stop.
     */
    nextType next() throws Exception {
    	if (mResultSet == null) {
    		return nextType.eof;
    	}
    	
    	if (mResultSet.next() == true) {
    		return nextType.success;
    	} 
    	return nextType.eof;
    }
    
    int getNumColumns() throws Exception {
    	if (mMetaData == null) {
    		return 0;
    	}
    	
    	return mMetaData.getColumnCount();
    }
    
    Object getValue(int column) throws Exception {
    	if (mResultSet == null) {
    		return null;
    	}

    	return mResultSet.getObject(column+1);
    }
    
    dfbType getType(int column) throws Exception {
    	dfbType type = dfbType.Unknown;
    	
    	if (mMetaData == null) {
    		return type;
    	}
    	
       	// Unknown is returned both when no metadata is attached and for SQL types that the helper
       	// leaves unmapped.
       	type = mHelper.convertToDfbType(mMetaData.getColumnType(column+1)); 
    	
    	return type;
    }
    
    int getMaxLength(int column) throws Exception {
    	if (mMetaData == null) {
    		return 0;
    	}
    	
    	return mMetaData.getColumnDisplaySize(column+1);    	
    }
    
    String getName(int column) throws Exception {
    	if (mMetaData == null) {
    		return "";
    	}
    	
    	return mMetaData.getColumnName(column+1);
    }

    
    /// setResultSet: attach the result set and the optional column mapping
    public void setResultSet(ResultSet rs,
    						 FieldMapItem[] columns) throws Exception {

    	// Allocate and copy columns 
    	mDACColumns = (columns == null) ? null : Arrays.copyOf(columns, columns.length); 
    	
    	// The copy of the map above is shallow: replacing slots in the caller's array later does
    	// not affect the cursor, but the items themselves are shared. Metadata is captured only
    	// for a non-null set, so passing null keeps any earlier metadata.
    	mResultSet = rs;
    	if (mResultSet != null) {
    		mMetaData = mResultSet.getMetaData();
    	}
    }
    
    
    /**
     * Describes the columns rather than the data, one row per column holding the name, the type
     * ordinal and the length. With a column map the lengths are fixed at 255.
     */
    public RowSet getMetaRowSet() throws Exception {
    	if (mResultSet == null) {
    		return null;
    	}
    	
    	if (mDACColumns == null) {    		
    		return mHelper.buildMetaRowSet(mMetaData);
    	}
    	
    	// Build with mapped columns
    	return mHelper.buildMetaRowSet(mDACColumns);
    }
    
    public boolean getResultEOF() {
    	return mResultEOF;
    }
    
    public RowSet getRowSet() throws Exception {
    	if (mResultSet == null) {
    		return null;
    	}
    	
    	RowSet row_set;
    	
    	// Field mapping not specified
    	if (mDACColumns == null) {
    		row_set = buildRowSetFromMetaData();
    	} else {
    		row_set = buildRowSetFromDAC();
    	}
    	
    	return row_set;
    }
    
    public void setResultBufferSize(int size) {
    	if (size <= 0) {
    		mLogger.debug("Invalid buffer size: " + size + " set to " + 1000);
    		size = 1000;
    	}
    	mResultBufferSize = size;
    	return;
    }
    
    /// 
    /// buildRowSetFromMetaData
    ///  
    /// @return RowSet containing the columns
    ///
    public RowSet buildRowSetFromMetaData() throws Exception {
    	mLogger.debug("buildRowSetFromMetaData()");
    	
    	RowSet row_set = null;
    	boolean next_row = false;
    	Class<?>[] columnTypes = null;
    	// Requires a non-null result set attached through setResultSet, since the metadata is used
    	// directly.
    	int col_cnt = mMetaData.getColumnCount();
    	
    	// Set types
    	columnTypes = new Class[col_cnt];
    	
    	for(int col=0; col<col_cnt; col++) {
    		int col_type = mMetaData.getColumnType(col+1);
    		String name = mMetaData.getColumnName(col+1);
    		// SQL types with no mapping give a null class for that column.
    		columnTypes[col] = mHelper.convertToWlpType(col_type);
    		
    		mLogger.debug("Name: " + name + " Col " + col + ":" + col_type + "=" + columnTypes[col]);
    	}

    	//Finally allocate the data set
    	row_set = WLPBase.newExpandingRowSet(columnTypes);
    	
    	// Add the data
    	int row = -1;
		// The row check is tested before next() so that a full buffer stops without consuming
		// another row. With a buffer size of 3, rows 0 to 2 are filled; row then equals 2, the
		// loop ends without calling next(), and the fourth row is left for the following call.
		while (row < (mResultBufferSize - 1) && (next_row = mResultSet.next())) {
		
			row++;
			
			//Loop over the columns
			for (int col = 0; col < col_cnt; col++) {
				Object obj;
				
				obj = mResultSet.getObject(col+1);
				if(obj != null) {
					String val = obj.getClass().getName();
					mLogger.debug("Col " + col + ":" + columnTypes[col] + "=" + val);
				}
				
				// Float values are widened to Double, matching the Double class chosen for FLOAT
				// and REAL columns.
				row_set.setObject(row, col, mHelper.convertToWlp(obj));
			}
		}		    	
		
		// Only a false next() sets EOF. If the data holds exactly as many rows as the buffer, EOF
		// stays false, and the next call returns an empty set and sets it.
		if (!next_row) {
			mResultEOF = true;
		}
		
    	return row_set;
    }
    

    public RowSet buildRowSetFromDAC() throws Exception {
    	mLogger.debug("buildRowSetFromDAC()");
    	    	 	
    	RowSet row_set = null;
    	boolean next_row = false;
    	Class<?>[] columnTypes = null;
    	
    	// Set types
    	columnTypes = new Class[mDACColumns.length];
    	
    	for(int col=0; col<mDACColumns.length; col++) {
    		// Mapped columns take their class from the source column's SQL type; columns marked -1
    		// use the type declared in the map.
    		if(mDACColumns[col].mJDBCColumn != -1 ) {
	    		int col_type = mMetaData.getColumnType(mDACColumns[col].mJDBCColumn + 1);
	    		String colName = mMetaData.getColumnName(mDACColumns[col].mJDBCColumn + 1);
	    		columnTypes[col] = mHelper.convertToWlpType(col_type);
	    		
	    		mLogger.debug("Name: " + colName + " Col " + col + ":" + col_type + "=" + columnTypes[col]);
    		} else {
    			columnTypes[col] = mHelper.convertToWlpType(mDACColumns[col].mType);
    			mLogger.debug("Col " + col + ":" + mDACColumns[col].mType + "=" + columnTypes[col]);
    		}
    	}

    	//Finally allocate the data set
    	row_set = WLPBase.newExpandingRowSet(columnTypes);
    	
    	// Add the data
    	int row = -1;
		while (row < (mResultBufferSize - 1) && (next_row = mResultSet.next())) {
		
			row++;
			
			//Loop over the columns
			for (int col = 0; col < mDACColumns.length; col++) {
				Object obj;

				// Handle disabled columns
				if(mDACColumns[col].mJDBCColumn == -1) {
					// A column with no source holds null in every row.
					obj = null;
				} else {					
					obj = mResultSet.getObject(mDACColumns[col].mJDBCColumn + 1);
				}
				if(obj != null) {
					mLogger.debug("Col " + col + ":" + columnTypes[col] + "=" + obj.getClass().getName());
				} else {
					mLogger.debug("Col " + col + ":" + columnTypes[col] + "=" + "NULL");
				}
				
				row_set.setObject(row, col, mHelper.convertToWlp(obj));
			}
		}		   	

		if (!next_row) {
			mResultEOF = true;
		}
		
    	return row_set;
    }

    /**
     * Consumes rows through next(), so it advances the same position the builders read from. Nulls
     * leave an empty field, for example "[Row: 0]1,,abc".
     */
    public void displayData() throws Exception {
    	mLogger.debug("displayData()");

        int row = 0;
        int col_cnt = getNumColumns();
        while (nextType.success == next()) {
        	String data = "[Row: " + row +"]";
            for (int col = 0; col < col_cnt; col++) {
            	if(col > 0) {
            		data += ",";
            	}
            	if(getValue(col) != null) {
            		data += mHelper.convertToWlp(getValue(col)).toString();
            	}
            }
            row++;
            
            mLogger.debug(data);
        }
    }
    
}
