/*
 * Type conversion and metadata row-set building shared by cursors and statements. SQL type codes
 * from java.sql.Types map either to a dfbType or to the Java class a RowSet column is built with,
 * and a dfbType can itself be mapped to a class. Values pass through convertToWlp before they are
 * stored. The three buildParameterRowSet and buildMetaRowSet methods turn parameter metadata,
 * result-set metadata or a cursor's column map into small expanding RowSets with one row per
 * parameter or column, storing each dfbType as its integer ordinal.
 */
package com.qualabex.proxy.jdbc;

import com.qualabex.wlp.RowSet;
import com.qualabex.wlp.WLPBase;

import java.math.BigDecimal;
import java.sql.ParameterMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCHelper {
	protected Logger mLogger = LoggerFactory.getLogger("DF.Dac.Jdbc.Cursor");
	
	JDBCHelper() {
    	return;
    }

    /// Wrapper to determine if this exception says that the function is unsupported
    ///	true  - The method is unsupported (You may wish to ignore)
    ///	false - Some other error
	public boolean checkUnsupported(SQLException e) throws Exception {
    	// The match is exact and case-sensitive against the constant, and a null message gives
    	// false. The log names the class and method taken from the top stack frame.
    	String msg = e.getMessage();
    	if (msg != null && msg.compareTo(JDBCConsts.NOT_SUPPORTED) == 0) {
    		mLogger.debug("JDBC method not supported: " + 
    				      e.getStackTrace()[0].getClassName() +
    				      "." + e.getStackTrace()[0].getMethodName());    		    	    			
    		return true;
    	}
    	
    	return false;
	}
	
    /// dfbType to Java class conversion routine
    /// Provide JUST THE BASIC, AUTO-DETECTED
    /// conversions here
    public Class<?> convertToWlpType(dfbType dfb_type) {
    	Class<?> type = null;
    	
        // Unknown, and any value without a case, give a null class. A null argument makes the
        // switch throw NullPointerException.
        switch(dfb_type) {
        	case Unknown:	// Maps to null type
        		break;
        	case Bool:
        		type = Boolean.class;
        		break;
        	case Integer:
        		type =  Integer.class;
        		break;
        	case Real:
        		type = Double.class;  
        		break;
        	case RealBigDecimal:
        		type = BigDecimal.class;
        		break;
        	case String:
        		type = String.class;
        		break;
        	case Date:
        		type = Date.class;
        		break;
        	default: 
        		break;
        }
    	
    	return type;	
    }    
    
    /// java.sql.Type to Java class conversion routine
    /// Provide JUST THE BASIC, AUTO-DETECTED
    /// conversions here
    /// Unsupported types map to null
    public Class<?> convertToWlpType(int sql_type) {
    	Class<?> type = null;
    	
        // This mapping is finer than the dfbType route. TINYINT and SMALLINT give Short, and
        // BIGINT gives Long, while convertToDfbType sends all of them to Integer, which the
        // dfbType overload maps to Integer.class. A BIGINT column therefore holds Long in data row
        // sets but is reported as Integer in parameter row sets.
        switch(sql_type) {
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
            	type = Short.class;
            	break;
            case java.sql.Types.BIGINT:
            case java.sql.Types.ROWID:
            	type = Long.class;
                break;
            case java.sql.Types.INTEGER:
            	type = Integer.class;
            	break;
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
            	type = Boolean.class;
                break;
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.REAL:
            	type = Double.class;
            	break;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
            	type = BigDecimal.class;
            	break;
            case java.sql.Types.SQLXML:
            case java.sql.Types.NVARCHAR:
            case java.sql.Types.NCHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.LONGNVARCHAR:
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            	type = String.class;
            	break;
            // Character and binary large objects map to byte[] here, but to Unknown in
            // convertToDfbType.
            case java.sql.Types.NCLOB:
            case java.sql.Types.CLOB:            
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.BINARY:
            case java.sql.Types.BLOB:
            	type = byte[].class;
            	break;
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            case java.sql.Types.TIMESTAMP:
            	type = Date.class;
            	break;
            case java.sql.Types.STRUCT:
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.DATALINK:
            case java.sql.Types.ARRAY:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.REF:
            case java.sql.Types.OTHER:
            case java.sql.Types.NULL:
            // Unlisted codes are logged and give null, so the RowSet column is created with a null
            // class.
            default:
           		mLogger.debug("Unsupported java.sql.Type: " + sql_type);
            	type = null;
                break;
        }
    	
    	return type;	
    }    
	
    /// Conversions from jdbc to WLP
    public Object convertToWlp(Object o)
    {
    	// Only Float is changed; every other value, including null (for which instanceof is
    	// false), is returned as it is.
    	if (o instanceof Float)
    		return new Double(((Float) o).doubleValue());
    	else {
    		return o;
        }
    }

    
    /// java.sql.Type to dfbType conversion routine
    /// Provide JUST THE BASIC, AUTO-DETECTED
    /// conversions here
    public dfbType convertToDfbType(int sql_type) {
    	dfbType type = dfbType.Unknown;
    	
        // There is no default, so any code not listed stays Unknown, just like the codes in the
        // last group.
        switch(sql_type) {
            case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.BIGINT:
            case java.sql.Types.INTEGER:
            case java.sql.Types.ROWID:
            	type = dfbType.Integer;
            	break;
            case java.sql.Types.BIT:
            case java.sql.Types.BOOLEAN:
            	type = dfbType.Bool;
                break;
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.REAL:
            	type = dfbType.Real;
            	break;
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
            	type = dfbType.RealBigDecimal;
            	break;
            case java.sql.Types.SQLXML:
            case java.sql.Types.NVARCHAR:
            case java.sql.Types.NCHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.LONGNVARCHAR:
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            	type = dfbType.String;
            	break;
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            case java.sql.Types.TIMESTAMP:
            	type = dfbType.Date;
            	break;
            case java.sql.Types.STRUCT:
            case java.sql.Types.JAVA_OBJECT:
            case java.sql.Types.DATALINK:
            case java.sql.Types.ARRAY:
            case java.sql.Types.DISTINCT:
            case java.sql.Types.REF:
            case java.sql.Types.NCLOB:
            case java.sql.Types.CLOB:
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.BINARY:
            case java.sql.Types.BLOB:
            case java.sql.Types.OTHER:
            case java.sql.Types.NULL: 	// REMAPPED AS UNKNOWN
            	break;
        }
    	return type;	
    }    
    
    /// buildParameterRowSet: Provide a RowSet with the dfbType and
    /// WLP C type of each parameter
    public RowSet buildParameterRowSet(ParameterMetaData parameterData)
    							throws Exception {
    	mLogger.debug("buildParameterRowSet()");
    	
    	Class<?>[] columnTypes = null;
    	RowSet row_set = null;
    	
    	// Two integer columns: the parameter's dfbType ordinal and the C type code that WLPBase
    	// derives from its class.
    	columnTypes = new Class[2];
    	columnTypes[0] = Integer.class;
    	columnTypes[1] = Integer.class;
    	
        row_set = WLPBase.newExpandingRowSet(columnTypes);

        // One row per parameter; JDBC parameters are 1 based
        int col_cnt = parameterData.getParameterCount();
        int row = -1;
        for(int col=0; col<col_cnt; col++) {
        	// The row starts at -1 and is raised before each use, so it always equals the
        	// zero-based parameter index.
        	row++;	// INCREMENT BEFORE FIRST
        	
        	int col_type = parameterData.getParameterType(col+1);
	        dfbType col_dfbtype = convertToDfbType(col_type);
	        
        	// The ordinal follows the declaration order of dfbType. A VARCHAR parameter maps to
        	// String, stored as 4; reordering the enum changes these stored values.
        	col_type = col_dfbtype.ordinal();
        	row_set.setObject(row, 0, col_type);
        	
            // The class is derived through the dfbType, so a BIGINT parameter is converted as
            // Integer.class.
            int col_wlptype = WLPBase.classTypeToCType(convertToWlpType(col_dfbtype));
            row_set.setObject(row, 1, col_wlptype);
        }
        
    	return row_set;
    }

    /// buildMetaRowSet: Provide a metaRowSet definition 
    /// for getMetaData
    public RowSet buildMetaRowSet(ResultSetMetaData metaData)
    							throws Exception {
    	mLogger.debug("buildMetaRowSet()");
    	    	
    	// Three columns per source column: the name, the dfbType ordinal and the display size.
    	Class<?>[] columnTypes = {String.class, Integer.class, Integer.class};
    	
    	RowSet row_set = null;

        row_set = WLPBase.newExpandingRowSet(columnTypes);

        // One row per column; JDBC columns are 1 based
        int col_cnt = metaData.getColumnCount();
        int row = -1;
        for(int col=0; col<col_cnt; col++) {
        	row++;	// INCREMENT BEFORE FIRST
        	
        	String col_name = metaData.getColumnName(col+1);
	        // For example, a DECIMAL column maps to RealBigDecimal and is stored as 6.
	        dfbType col_dfbtype = convertToDfbType(metaData.getColumnType(col+1));
	        int col_type = col_dfbtype.ordinal();
        	int col_len = metaData.getColumnDisplaySize(col+1);
        	
        	row_set.setObject(row, 0, col_name);
        	row_set.setObject(row, 1, col_type);
        	row_set.setObject(row, 2, col_len);
        }
        
    	return row_set;
    }

    public RowSet buildMetaRowSet(JDBCCursor.FieldMapItem[] columns) throws Exception {

    	mLogger.debug("buildMetaRowSet()");
    	    	
    	Class<?>[] columnTypes = {String.class, Integer.class, Integer.class};
    	
    	RowSet row_set = WLPBase.newExpandingRowSet(columnTypes);

        // One row per mapped column
        int col_cnt = columns.length;
        int row = -1;
        for(int col=0; col<col_cnt; col++) {
        	row++;	// INCREMENT BEFORE FIRST
        	
        	String col_name = columns[col].mName;
	        // This uses the type declared in the map, not the driver's type, so columns with no
	        // source are described too.
	        dfbType col_dfbtype = columns[col].mType;
	        int col_type = col_dfbtype.ordinal();
        	// A fixed length is used because a map item carries no length.
        	int col_len = 255;	// Default
        	
        	row_set.setObject(row, 0, col_name);
        	row_set.setObject(row, 1, col_type);
        	row_set.setObject(row, 2, col_len);
        }
        
    	return row_set;
    }
}
