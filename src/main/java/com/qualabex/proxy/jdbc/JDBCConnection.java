/*
 * Wraps one JDBC connection opened through DriverManager, registered with a JDBCSession under an
 * integer id, and hands out JDBCStatement objects kept in a per-connection map under keys from a
 * rising counter. Each catalog query creates a new statement and takes a cursor from it. It then
 * fills a FieldMapItem array that pairs each output column with its zero-based place in a
 * DatabaseMetaData result set, or -1 where that set lacks it, and binds the ResultSet to the
 * cursor. getDriverInfo answers fixed string keys from the same metadata. init must succeed first,
 * because it creates the counter, the map and the metadata handle.
 */
package com.qualabex.proxy.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.qualabex.proxy.jdbc.JDBCCursor.FieldMapItem;

/**
 * Subclasses supply select and prepare; the rest is shared and works against the single Connection
 * and DatabaseMetaData that init sets up.
 */
public abstract class JDBCConnection {

    // Info keys
    public static final String DRIVER_NAME = "DriverName";
    /**
     * These strings are compared exactly and case-sensitively in getDriverInfo, so callers must
     * pass them unchanged.
     */
    public static final String CAN_CREATE_TABLE = "CanCreateTable";
    public static final String DBMS_NAME = "DBMSName";
    public static final String CONCURRENT_STMT = "ConcurrentStmt";
    public static final String MAX_COLUMN_NAME_LENGTH = "MaxColumnNameLength";
    public static final String MAX_TABLE_NAME_LENGTH = "MaxTableNameLength";
    public static final String MAX_VARCHAR_LENGTH = "MaxVarcharLength";
    public static final String QUOTE_CHARACTER = "QuoteCharacter";

    /**
     * Also matched in getDriverInfo: CatalogsSupported yields a "true" or "false" string, and
     * CatalogSupportUsage yields an integer built by adding the masks below.
     */
    public static final String CATALOGS_SUPPORTED = "CatalogsSupported";
    public static final String CATALOG_SYNTAX_PRETABLE = "CatalogSyntaxPreTable";
    public static final String CATALOG_SYNTAX_DELIMITER = "CatalogSyntaxDelimiter";
    public static final String CATALOG_SUPPORT_USAGE = "CatalogSupportUsage";
    public static final String MAX_CONCURRENT_ACTIVITIES = "MaxConcurrentActivities";
    public static final String CURRENT_CATALOG = "CurrentCatalog";

    // Catalog support bitmasks
    public static final int SQL_CU_DML_STATEMENTS = 0x00000001;
    /**
     * Each mask is a distinct single bit (1, 2, 4, 8, 16). getDriverInfo adds each at most once,
     * so the sum never carries and equals a bitwise OR of the supported kinds.
     */
    public static final int SQL_CU_PROCEDURE_INVOCATION = 0x00000002;
    public static final int SQL_CU_TABLE_DEFINITION = 0x00000004;
    public static final int SQL_CU_INDEX_DEFINITION = 0x00000008;
    public static final int SQL_CU_PRIVILEGE_DEFINITION = 0x00000010;

    /**
     * Set in the constructor under one fixed name, so all instances share the same logger.
     */
    protected Logger mLogger = null;
    /**
     * Owning session; disconnect calls back into it to drop this connection by mId, and
     * showConnectionDetails reads its driver.
     */
    protected JDBCSession mSession = null;
    /**
     * Stays -1 until init stores the id the caller passes in.
     */
    protected int mId = -1;
    /**
     * Read by showConnectionDetails, which hands it back to the driver to list the properties it
     * accepts for this URL.
     */
    protected String mConnStr = null;
    protected Connection mConnection = null;
    /**
     * Fetched once in init and reused by every catalog query and by getDriverInfo; showDetails
     * fetches its own copy instead.
     */
    protected DatabaseMetaData mConnMeta = null;
    protected JDBCHelper mHelper = null;
    /**
     * Starts at -1 in init so the first addAndGet(1) yields 0. Ids only grow and are not reused
     * within one connection, even after removeStatement.
     */
    private AtomicInteger mTopStmtId = null;
    /**
     * Maps statement ids to statements. Entries are added in createStatement and dropped through
     * removeStatement, so every catalog query below leaves its statement here until a caller
     * removes it.
     */
    protected Map<Integer, JDBCStatement> mStmtMap = null;

    /**
     * Only the logger is set here; the session, connection, metadata, counter and map stay null
     * and the id stays -1 until init runs.
     */
    public JDBCConnection(){

        this.mLogger = LoggerFactory.getLogger("DF.Dac.Jdbc.Connection");
    }

    /**
     * Returns -1 if init has not run.
     */
    public int getId(){
        return(this.mId);
    }

    /**
     * Stores session, id and connection string before connecting, so they are set even when
     * getConnection throws; that exception propagates unchanged. Returns true once the connection,
     * counter, statement map and metadata handle all exist.
     */
    public boolean init(JDBCSession session, int id, String conn_str, String username, String password)
            throws Exception {

        mLogger.debug("init()");

        this.mSession = session;
        this.mId = id;
        this.mConnStr = conn_str;
        // DriverManager picks a registered driver that accepts this URL; username and password are
        // passed through as given.
        this.mConnection = DriverManager.getConnection(conn_str, username, password);

        // The counter, map and metadata are created only on the success branch. After a false
        // return they stay null, and createStatement or any catalog query would then throw
        // NullPointerException.
        if (this.mConnection == null) {
            mLogger.debug("Connection failed");
            return false;
        } else {
            this.mTopStmtId = new AtomicInteger(-1);
            this.mStmtMap = new HashMap<>();
            this.mConnMeta = this.mConnection.getMetaData();
            mLogger.debug("Connected successfully");

            return true;
        }
    }

    /**
     * Does nothing if init never set a connection.
     */
    public void disconnect() throws Exception {
        mLogger.debug("disconnect()");

        if (this.mConnection != null) {
            // Close runs first; if it throws, the removal below is skipped and the session keeps
            // its entry for this id. mConnection is not cleared, so a second call closes again and
            // removes again; JDBC treats close on a closed connection as a no-op.
            this.mConnection.close();
            this.mSession.removeConnection(this.mId);

            mLogger.debug("Disconnected");
        }
    }

    /**
     * Subclasses decide how a query is run and wrapped in a cursor.
     */
    public abstract JDBCCursor select(String sql) throws Exception;

    /**
     * Subclasses decide how SQL is prepared; prepareStatement below offers a registered statement
     * that has already been prepared.
     */
    public abstract JDBCStatement prepare(String sql) throws Exception;

    /**
     * Example: after three calls the map holds keys 0, 1 and 2. Removing 1 leaves a gap, and the
     * next call still returns key 3.
     */
    public JDBCStatement createStatement() throws Exception {
        mLogger.debug("createStatement()");

        JDBCStatement stmt = null;
        // addAndGet increments and returns the new value in one atomic step.
        int key = mTopStmtId.addAndGet(1);

        stmt = new JDBCStatement();
        // init runs before the put, so a statement whose init throws is never registered, though
        // its id has already been consumed.
        stmt.init(this, key);
        this.mStmtMap.put(key, stmt);

        return stmt;
    }

    /**
     * If prepare throws, createStatement has already registered the statement, and it stays in the
     * map under its id.
     */
    protected JDBCStatement prepareStatement(String sql) throws Exception {

        JDBCStatement stmt = null;

        stmt = createStatement();
        stmt.prepare(sql);

        return stmt;
    }

    /**
     * Returns null for an id that was never issued or has been removed, since HashMap.get returns
     * null for a missing key.
     */
    public JDBCStatement getStatement(int id) {
        mLogger.debug("getStatement()");

        JDBCStatement stmt = null;

        stmt = this.mStmtMap.get(id);

        return stmt;
    }

    /**
     * An unknown key leaves the map unchanged. The statement object is not closed here; it is only
     * taken out of the map.
     */
    public void removeStatement(int key) {
        mLogger.debug("removeStatement()");

        this.mStmtMap.remove(key);
    }

    /**
     * All schemas in database
     * Columns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS
     */
    public JDBCCursor getSchemaList() throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        // The array length and every slot index come from JDBCConsts, so they must stay in step; a
        // slot left unassigned would stay null in the array handed to the cursor.
        columns = new FieldMapItem[JDBCConsts.DAC_COL_LST];

        // Each catalog call consumes a new statement id and leaves that statement in mStmtMap.
        stmt = createStatement();
        curs = stmt.createCursor();

        // getSchemas returns TABLE_SCHEM first and TABLE_CATALOG second, so the catalog column
        // gets 1 and the schema column 0. Name, type and remarks, which this result set lacks, get
        // -1.
        columns[JDBCConsts.DAC_COL_LST_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_CAT, JDBCConsts.DAC_COL_LST_CAT_STR, JDBCConsts.DAC_COL_LST_CAT_TYPE, 1);
        columns[JDBCConsts.DAC_COL_LST_SCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_SCHEM, JDBCConsts.DAC_COL_LST_SCHEM_STR, JDBCConsts.DAC_COL_LST_SCHEM_TYPE, 0);
        columns[JDBCConsts.DAC_COL_LST_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_NAME, JDBCConsts.DAC_COL_LST_NAME_STR, JDBCConsts.DAC_COL_LST_NAME_TYPE, -1);
        columns[JDBCConsts.DAC_COL_LST_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_TYPE, JDBCConsts.DAC_COL_LST_TYPE_STR, JDBCConsts.DAC_COL_LST_TYPE_TYPE, -1);
        columns[JDBCConsts.DAC_COL_LST_REMARKS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_REMARKS, JDBCConsts.DAC_COL_LST_REMARKS_STR, JDBCConsts.DAC_COL_LST_REMARKS_TYPE, -1);

        // No filter is applied: every schema the driver reports is returned.
        rs = this.mConnMeta.getSchemas();

        // The cursor receives the ResultSet together with the column map; nothing in this method
        // closes the result set.
        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * All catalogs in database
     * Columns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS
     */
    public JDBCCursor getCatalogList() throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_LST];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getCatalogs returns only TABLE_CAT, so that column gets 0 and the other four get -1.
        columns[JDBCConsts.DAC_COL_LST_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_CAT, JDBCConsts.DAC_COL_LST_CAT_STR, JDBCConsts.DAC_COL_LST_CAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_LST_SCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_SCHEM, JDBCConsts.DAC_COL_LST_SCHEM_STR, JDBCConsts.DAC_COL_LST_SCHEM_TYPE, -1);
        columns[JDBCConsts.DAC_COL_LST_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_NAME, JDBCConsts.DAC_COL_LST_NAME_STR, JDBCConsts.DAC_COL_LST_NAME_TYPE, -1);
        columns[JDBCConsts.DAC_COL_LST_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_TYPE, JDBCConsts.DAC_COL_LST_TYPE_STR, JDBCConsts.DAC_COL_LST_TYPE_TYPE, -1);
        columns[JDBCConsts.DAC_COL_LST_REMARKS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_REMARKS, JDBCConsts.DAC_COL_LST_REMARKS_STR, JDBCConsts.DAC_COL_LST_REMARKS_TYPE, -1);

        rs = this.mConnMeta.getCatalogs();

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Null filters pass through unchanged. Under JDBC a null catalog or schema does not narrow the
     * search, and a null type array returns every table type.
     */
    public JDBCCursor getTableList(String typefilter,
                                   String catalogfilter,
                                   String schemafilter,
                                   String tablefilter) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        String[] type_filter = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_LST];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getTables returns TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE and REMARKS in that
        // order, matching positions 0 to 4.
        columns[JDBCConsts.DAC_COL_LST_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_CAT, JDBCConsts.DAC_COL_LST_CAT_STR, JDBCConsts.DAC_COL_LST_CAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_LST_SCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_SCHEM, JDBCConsts.DAC_COL_LST_SCHEM_STR, JDBCConsts.DAC_COL_LST_SCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_LST_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_NAME, JDBCConsts.DAC_COL_LST_NAME_STR, JDBCConsts.DAC_COL_LST_NAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_LST_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_TYPE, JDBCConsts.DAC_COL_LST_TYPE_STR, JDBCConsts.DAC_COL_LST_TYPE_TYPE, 3);
        columns[JDBCConsts.DAC_COL_LST_REMARKS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_LST_REMARKS, JDBCConsts.DAC_COL_LST_REMARKS_STR, JDBCConsts.DAC_COL_LST_REMARKS_TYPE, 4);

        if (typefilter != null) {

            // Strip quotes and split the comma-separated list of table types

            typefilter = typefilter.replaceAll("'", "");
            // Example: the filter 'TABLE', 'VIEW' loses its quotes to become TABLE, VIEW and
            // splits into the two entries TABLE and VIEW. Spaces around commas are absorbed by the
            // pattern, but a space before the first entry or after the last is kept.
            type_filter = typefilter.split("\\s*,\\s*");
        }

        // The schema and table filters are JDBC name patterns in which % and _ act as wildcards;
        // the catalog filter must match exactly.
        rs = this.mConnMeta.getTables(catalogfilter, schemafilter, tablefilter, type_filter);

        curs.setResultSet(rs, columns);

        return curs;
    }

    public JDBCCursor getProcedureList(String catalogfilter, String schemafilter, String procedurefilter)
            throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_PROC];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getProcedures places three reserved columns after PROCEDURE_NAME. Positions 3 to 5
        // therefore fall on them, and REMARKS and PROCEDURE_TYPE land on 6 and 7.
        columns[JDBCConsts.DAC_COL_PROC_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_CAT, JDBCConsts.DAC_COL_PROC_CAT_STR, JDBCConsts.DAC_COL_PROC_CAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_PROC_SCHEME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_SCHEME, JDBCConsts.DAC_COL_PROC_SCHEME_STR, JDBCConsts.DAC_COL_PROC_SCHEME_TYPE, 1);
        columns[JDBCConsts.DAC_COL_PROC_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_NAME, JDBCConsts.DAC_COL_PROC_NAME_STR, JDBCConsts.DAC_COL_PROC_NAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_PROC_NUM_INPUT_PARAMS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_NUM_INPUT_PARAMS, JDBCConsts.DAC_COL_PROC_NUM_INPUT_PARAMS_STR, JDBCConsts.DAC_COL_PROC_NUM_INPUT_PARAMS_TYPE, 3);
        columns[JDBCConsts.DAC_COL_PROC_NUM_OUTPUT_PARAMS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_NUM_OUTPUT_PARAMS, JDBCConsts.DAC_COL_PROC_NUM_OUTPUT_PARAMS_STR, JDBCConsts.DAC_COL_PROC_NUM_OUTPUT_PARAMS_TYPE, 4);
        columns[JDBCConsts.DAC_COL_PROC_NUM_RESULT_SETS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_NUM_RESULT_SETS, JDBCConsts.DAC_COL_PROC_NUM_RESULT_SETS_STR, JDBCConsts.DAC_COL_PROC_NUM_RESULT_SETS_TYPE, 5);
        columns[JDBCConsts.DAC_COL_PROC_REMARKS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_REMARKS, JDBCConsts.DAC_COL_PROC_REMARKS_STR, JDBCConsts.DAC_COL_PROC_REMARKS_TYPE, 6);
        columns[JDBCConsts.DAC_COL_PROC_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROC_TYPE, JDBCConsts.DAC_COL_PROC_TYPE_STR, JDBCConsts.DAC_COL_PROC_TYPE_TYPE, 7);

        // Schema and procedure filters are name patterns; the catalog filter is matched exactly,
        // and null leaves catalogs out of the search.
        rs = this.mConnMeta.getProcedures(catalogfilter, schemafilter, procedurefilter);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * May return null when the connection has no current catalog.
     */
    public String getCurrentCatalog() throws Exception {

        String result = null;

        result = this.mConnection.getCatalog();

        return result;
    }

    /**
     * Under JDBC a driver that does not support catalogs ignores this call silently.
     */
    public void setCurrentCatalog(String catalog) throws Exception {
        this.mConnection.setCatalog(catalog);
    }

    /**
     * Field types used by database
     * Columns: TYPE_NAME, DATA_TYPE, COLUMN_SIZE, LITERAL_PREFIX, LITERAL_SUFFIX, CREATE_PARAMS, NULLABLE,
     * CASE_SENSITIVE, SEARCHABLE, UNSIGNED_ATTRIBUTE, FIXED_PREC_SCALE, AUTO_UNIQUE_VALUE, LOCAL_TYPE_NAME,
     * MINIMUM_SCALE, MAXIMUM_SCALE, SQL_DATA_TYPE, SQL_DATETIME_SUB, NUM_PREC_RADIX, INTERVAL_PRECISION
     */
    public JDBCCursor getFieldTypes() throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_FLD];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getTypeInfo returns 18 columns in the listed order, from TYPE_NAME at 0 to
        // NUM_PREC_RADIX at 17, with its precision column at 2 feeding COLUMN_SIZE.
        // INTERVAL_PRECISION has no counterpart there and gets -1.
        columns[JDBCConsts.DAC_COL_FLD_TYPE_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_TYPE_NAME, JDBCConsts.DAC_COL_FLD_TYPE_NAME_STR, JDBCConsts.DAC_COL_FLD_TYPE_NAME_TYPE, 0);
        columns[JDBCConsts.DAC_COL_FLD_DATA_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_DATA_TYPE, JDBCConsts.DAC_COL_FLD_DATA_TYPE_STR, JDBCConsts.DAC_COL_FLD_DATA_TYPE_TYPE, 1);
        columns[JDBCConsts.DAC_COL_FLD_COLUMN_SIZE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_COLUMN_SIZE, JDBCConsts.DAC_COL_FLD_COLUMN_SIZE_STR, JDBCConsts.DAC_COL_FLD_COLUMN_SIZE_TYPE, 2);
        columns[JDBCConsts.DAC_COL_FLD_LITERAL_PREFIX] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_LITERAL_PREFIX, JDBCConsts.DAC_COL_FLD_LITERAL_PREFIX_STR, JDBCConsts.DAC_COL_FLD_LITERAL_PREFIX_TYPE, 3);
        columns[JDBCConsts.DAC_COL_FLD_LITERAL_SUFFIX] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_LITERAL_SUFFIX, JDBCConsts.DAC_COL_FLD_LITERAL_SUFFIX_STR, JDBCConsts.DAC_COL_FLD_LITERAL_SUFFIX_TYPE, 4);
        columns[JDBCConsts.DAC_COL_FLD_CREATE_PARAMS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_CREATE_PARAMS, JDBCConsts.DAC_COL_FLD_CREATE_PARAMS_STR, JDBCConsts.DAC_COL_FLD_CREATE_PARAMS_TYPE, 5);
        columns[JDBCConsts.DAC_COL_FLD_NULLABLE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_NULLABLE, JDBCConsts.DAC_COL_FLD_NULLABLE_STR, JDBCConsts.DAC_COL_FLD_NULLABLE_TYPE, 6);
        columns[JDBCConsts.DAC_COL_FLD_CASE_SENSITIVE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_CASE_SENSITIVE, JDBCConsts.DAC_COL_FLD_CASE_SENSITIVE_STR, JDBCConsts.DAC_COL_FLD_CASE_SENSITIVE_TYPE, 7);
        columns[JDBCConsts.DAC_COL_FLD_SEARCHABLE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_SEARCHABLE, JDBCConsts.DAC_COL_FLD_SEARCHABLE_STR, JDBCConsts.DAC_COL_FLD_SEARCHABLE_TYPE, 8);
        columns[JDBCConsts.DAC_COL_FLD_UNSIGNED_ATTRIBUTE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_UNSIGNED_ATTRIBUTE, JDBCConsts.DAC_COL_FLD_UNSIGNED_ATTRIBUTE_STR, JDBCConsts.DAC_COL_FLD_UNSIGNED_ATTRIBUTE_TYPE, 9);
        columns[JDBCConsts.DAC_COL_FLD_FIXED_PREC_SCALE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_FIXED_PREC_SCALE, JDBCConsts.DAC_COL_FLD_FIXED_PREC_SCALE_STR, JDBCConsts.DAC_COL_FLD_FIXED_PREC_SCALE_TYPE, 10);
        columns[JDBCConsts.DAC_COL_FLD_AUTO_UNIQUE_VALUE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_AUTO_UNIQUE_VALUE, JDBCConsts.DAC_COL_FLD_AUTO_UNIQUE_VALUE_STR, JDBCConsts.DAC_COL_FLD_AUTO_UNIQUE_VALUE_TYPE, 11);
        columns[JDBCConsts.DAC_COL_FLD_LOCAL_TYPE_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_LOCAL_TYPE_NAME, JDBCConsts.DAC_COL_FLD_LOCAL_TYPE_NAME_STR, JDBCConsts.DAC_COL_FLD_LOCAL_TYPE_NAME_TYPE, 12);
        columns[JDBCConsts.DAC_COL_FLD_MINIMUM_SCALE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_MINIMUM_SCALE, JDBCConsts.DAC_COL_FLD_MINIMUM_SCALE_STR, JDBCConsts.DAC_COL_FLD_MINIMUM_SCALE_TYPE, 13);
        columns[JDBCConsts.DAC_COL_FLD_MAXIMUM_SCALE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_MAXIMUM_SCALE, JDBCConsts.DAC_COL_FLD_MAXIMUM_SCALE_STR, JDBCConsts.DAC_COL_FLD_MAXIMUM_SCALE_TYPE, 14);
        columns[JDBCConsts.DAC_COL_FLD_SQL_DATA_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_SQL_DATA_TYPE, JDBCConsts.DAC_COL_FLD_SQL_DATA_TYPE_STR, JDBCConsts.DAC_COL_FLD_SQL_DATA_TYPE_TYPE, 15);
        columns[JDBCConsts.DAC_COL_FLD_SQL_DATETIME_SUB] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_SQL_DATETIME_SUB, JDBCConsts.DAC_COL_FLD_SQL_DATETIME_SUB_STR, JDBCConsts.DAC_COL_FLD_SQL_DATETIME_SUB_TYPE, 16);
        columns[JDBCConsts.DAC_COL_FLD_NUM_PREC_RADIX] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_NUM_PREC_RADIX, JDBCConsts.DAC_COL_FLD_NUM_PREC_RADIX_STR, JDBCConsts.DAC_COL_FLD_NUM_PREC_RADIX_TYPE, 17);
        columns[JDBCConsts.DAC_COL_FLD_INTERVAL_PRECISION] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FLD_INTERVAL_PRECISION, JDBCConsts.DAC_COL_FLD_INTERVAL_PRECISION_STR, JDBCConsts.DAC_COL_FLD_INTERVAL_PRECISION_TYPE, -1);

        // One row comes back for each data type the database supports; there is no filter.
        rs = this.mConnMeta.getTypeInfo();

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Table info e.g. column names
     * Columns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH,
     * DECIMAL_DIGITS, NUM_PREC_RADIX, NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB,
     * CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE
     */
    public JDBCCursor getTableInfo(String table, String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_TBL];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getColumns returns these 18 columns in exactly this order, so positions run 0 to 17 with
        // no gaps.
        columns[JDBCConsts.DAC_COL_TBL_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_CAT, JDBCConsts.DAC_COL_TBL_CAT_STR, JDBCConsts.DAC_COL_TBL_CAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_TBL_SCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_SCHEM, JDBCConsts.DAC_COL_TBL_SCHEM_STR, JDBCConsts.DAC_COL_TBL_SCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_TBL_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_NAME, JDBCConsts.DAC_COL_TBL_NAME_STR, JDBCConsts.DAC_COL_TBL_NAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_TBL_COLUMN_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_COLUMN_NAME, JDBCConsts.DAC_COL_TBL_COLUMN_NAME_STR, JDBCConsts.DAC_COL_TBL_COLUMN_NAME_TYPE, 3);
        columns[JDBCConsts.DAC_COL_TBL_DATA_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_DATA_TYPE, JDBCConsts.DAC_COL_TBL_DATA_TYPE_STR, JDBCConsts.DAC_COL_TBL_DATA_TYPE_TYPE, 4);
        columns[JDBCConsts.DAC_COL_TBL_TYPE_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_TYPE_NAME, JDBCConsts.DAC_COL_TBL_TYPE_NAME_STR, JDBCConsts.DAC_COL_TBL_TYPE_NAME_TYPE, 5);
        columns[JDBCConsts.DAC_COL_TBL_COLUMN_SIZE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_COLUMN_SIZE, JDBCConsts.DAC_COL_TBL_COLUMN_SIZE_STR, JDBCConsts.DAC_COL_TBL_COLUMN_SIZE_TYPE, 6);
        columns[JDBCConsts.DAC_COL_TBL_BUFFER_LENGTH] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_BUFFER_LENGTH, JDBCConsts.DAC_COL_TBL_BUFFER_LENGTH_STR, JDBCConsts.DAC_COL_TBL_BUFFER_LENGTH_TYPE, 7);
        columns[JDBCConsts.DAC_COL_TBL_DECIMAL_DIGITS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_DECIMAL_DIGITS, JDBCConsts.DAC_COL_TBL_DECIMAL_DIGITS_STR, JDBCConsts.DAC_COL_TBL_DECIMAL_DIGITS_TYPE, 8);
        columns[JDBCConsts.DAC_COL_TBL_NUM_PREC_RADIX] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_NUM_PREC_RADIX, JDBCConsts.DAC_COL_TBL_NUM_PREC_RADIX_STR, JDBCConsts.DAC_COL_TBL_NUM_PREC_RADIX_TYPE, 9);
        columns[JDBCConsts.DAC_COL_TBL_NULLABLE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_NULLABLE, JDBCConsts.DAC_COL_TBL_NULLABLE_STR, JDBCConsts.DAC_COL_TBL_NULLABLE_TYPE, 10);
        columns[JDBCConsts.DAC_COL_TBL_REMARKS] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_REMARKS, JDBCConsts.DAC_COL_TBL_REMARKS_STR, JDBCConsts.DAC_COL_TBL_REMARKS_TYPE, 11);
        columns[JDBCConsts.DAC_COL_TBL_COLUMN_DEF] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_COLUMN_DEF, JDBCConsts.DAC_COL_TBL_COLUMN_DEF_STR, JDBCConsts.DAC_COL_TBL_COLUMN_DEF_TYPE, 12);
        columns[JDBCConsts.DAC_COL_TBL_SQL_DATA_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_SQL_DATA_TYPE, JDBCConsts.DAC_COL_TBL_SQL_DATA_TYPE_STR, JDBCConsts.DAC_COL_TBL_SQL_DATA_TYPE_TYPE, 13);
        columns[JDBCConsts.DAC_COL_TBL_SQL_DATETIME_SUB] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_SQL_DATETIME_SUB, JDBCConsts.DAC_COL_TBL_SQL_DATETIME_SUB_STR, JDBCConsts.DAC_COL_TBL_SQL_DATETIME_SUB_TYPE, 14);
        columns[JDBCConsts.DAC_COL_TBL_CHAR_OCTET_LENGTH] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_CHAR_OCTET_LENGTH, JDBCConsts.DAC_COL_TBL_CHAR_OCTET_LENGTH_STR, JDBCConsts.DAC_COL_TBL_CHAR_OCTET_LENGTH_TYPE, 15);
        columns[JDBCConsts.DAC_COL_TBL_ORDINAL_POSITION] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_ORDINAL_POSITION, JDBCConsts.DAC_COL_TBL_ORDINAL_POSITION_STR, JDBCConsts.DAC_COL_TBL_ORDINAL_POSITION_TYPE, 16);
        columns[JDBCConsts.DAC_COL_TBL_IS_NULLABLE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_TBL_IS_NULLABLE, JDBCConsts.DAC_COL_TBL_IS_NULLABLE_STR, JDBCConsts.DAC_COL_TBL_IS_NULLABLE_TYPE, 17);

        // JDBC takes catalog, schema and table, the reverse of this method's parameter order. The
        // schema and table are name patterns, and the null column pattern selects every column of
        // each matched table.
        rs = this.mConnMeta.getColumns(catalog, schema, table, null);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Procedure info e.g. arguments
     * Columns: PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME, COLUMN_NAME, COLUMN_TYPE, DATA_TYPE, TYPE_NAME, COLUMN_SIZE
     */
    public JDBCCursor getProcedureInfo(String proc, String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_PROCINFO];

        stmt = createStatement();
        curs = stmt.createCursor();

        // Positions 0 to 6 follow getProcedureColumns from PROCEDURE_CAT through TYPE_NAME.
        columns[JDBCConsts.DAC_COL_PROCINFO_CAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_CAT, JDBCConsts.DAC_COL_PROCINFO_CAT_STR, JDBCConsts.DAC_COL_PROCINFO_CAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_PROCINFO_SCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_SCHEM, JDBCConsts.DAC_COL_PROCINFO_SCHEM_STR, JDBCConsts.DAC_COL_PROCINFO_SCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_PROCINFO_NAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_NAME, JDBCConsts.DAC_COL_PROCINFO_NAME_STR, JDBCConsts.DAC_COL_PROCINFO_NAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_PROCINFO_COLNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_COLNAME, JDBCConsts.DAC_COL_PROCINFO_COLNAME_STR, JDBCConsts.DAC_COL_PROCINFO_COLNAME_TYPE, 3);
        columns[JDBCConsts.DAC_COL_PROCINFO_COLTYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_COLTYPE, JDBCConsts.DAC_COL_PROCINFO_COLTYPE_STR, JDBCConsts.DAC_COL_PROCINFO_COLTYPE_TYPE, 4);
        columns[JDBCConsts.DAC_COL_PROCINFO_DATATYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_DATATYPE, JDBCConsts.DAC_COL_PROCINFO_DATATYPE_STR, JDBCConsts.DAC_COL_PROCINFO_DATATYPE_TYPE, 5);
        columns[JDBCConsts.DAC_COL_PROCINFO_TYPENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_TYPENAME, JDBCConsts.DAC_COL_PROCINFO_TYPENAME_STR, JDBCConsts.DAC_COL_PROCINFO_TYPENAME_TYPE, 6);
        columns[JDBCConsts.DAC_COL_PROCINFO_COLSIZE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PROCINFO_COLSIZE, JDBCConsts.DAC_COL_PROCINFO_COLSIZE_STR, JDBCConsts.DAC_COL_PROCINFO_COLSIZE_TYPE, -1);

        // The null column pattern returns every parameter and result column of each matched
        // procedure.
        rs = this.mConnMeta.getProcedureColumns(catalog, schema, proc, null);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Primary keys
     * Columns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, KEY_SEQ, PK_NAME
     */
    public JDBCCursor getPrimaryKeys(String table, String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_PRIMKEY];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getPrimaryKeys returns these six columns in this order, positions 0 to 5.
        columns[JDBCConsts.DAC_COL_PRIMKEY_TABLECAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_TABLECAT, JDBCConsts.DAC_COL_PRIMKEY_TABLECAT_STR, JDBCConsts.DAC_COL_PRIMKEY_TABLECAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_PRIMKEY_TABLESCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_TABLESCHEM, JDBCConsts.DAC_COL_PRIMKEY_TABLESCHEM_STR, JDBCConsts.DAC_COL_PRIMKEY_TABLESCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_PRIMKEY_TABLENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_TABLENAME, JDBCConsts.DAC_COL_PRIMKEY_TABLENAME_STR, JDBCConsts.DAC_COL_PRIMKEY_TABLENAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_PRIMKEY_COLUMNNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_COLUMNNAME, JDBCConsts.DAC_COL_PRIMKEY_COLUMNNAME_STR, JDBCConsts.DAC_COL_PRIMKEY_COLUMNNAME_TYPE, 3);
        columns[JDBCConsts.DAC_COL_PRIMKEY_KEYSEQ] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_KEYSEQ, JDBCConsts.DAC_COL_PRIMKEY_KEYSEQ_STR, JDBCConsts.DAC_COL_PRIMKEY_KEYSEQ_TYPE, 4);
        columns[JDBCConsts.DAC_COL_PRIMKEY_PKNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_PRIMKEY_PKNAME, JDBCConsts.DAC_COL_PRIMKEY_PKNAME_STR, JDBCConsts.DAC_COL_PRIMKEY_PKNAME_TYPE, 5);

        // Here the table is an exact name rather than a pattern, and JDBC orders the rows by
        // COLUMN_NAME.
        rs = this.mConnMeta.getPrimaryKeys(catalog, schema, table);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Foreign keys
     * Columns: PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME,
     * FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY
     */
    public JDBCCursor getForeignKeys(String table, String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_FORKEY];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getImportedKeys returns these 14 columns in this order, positions 0 to 13.
        columns[JDBCConsts.DAC_COL_FORKEY_PKTABLECAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_PKTABLECAT, JDBCConsts.DAC_COL_FORKEY_PKTABLECAT_STR, JDBCConsts.DAC_COL_FORKEY_PKTABLECAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_FORKEY_PKTABLESCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_PKTABLESCHEM, JDBCConsts.DAC_COL_FORKEY_PKTABLESCHEM_STR, JDBCConsts.DAC_COL_FORKEY_PKTABLESCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_FORKEY_PKTABLENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_PKTABLENAME, JDBCConsts.DAC_COL_FORKEY_PKTABLENAME_STR, JDBCConsts.DAC_COL_FORKEY_PKTABLENAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_FORKEY_PKCOLUMNNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_PKCOLUMNNAME, JDBCConsts.DAC_COL_FORKEY_PKCOLUMNNAME_STR, JDBCConsts.DAC_COL_FORKEY_PKCOLUMNNAME_TYPE, 3);
        columns[JDBCConsts.DAC_COL_FORKEY_FKTABLECAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_FKTABLECAT, JDBCConsts.DAC_COL_FORKEY_FKTABLECAT_STR, JDBCConsts.DAC_COL_FORKEY_FKTABLECAT_TYPE, 4);
        columns[JDBCConsts.DAC_COL_FORKEY_FKTABLESCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_FKTABLESCHEM, JDBCConsts.DAC_COL_FORKEY_FKTABLESCHEM_STR, JDBCConsts.DAC_COL_FORKEY_FKTABLESCHEM_TYPE, 5);
        columns[JDBCConsts.DAC_COL_FORKEY_FKTABLENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_FKTABLENAME, JDBCConsts.DAC_COL_FORKEY_FKTABLENAME_STR, JDBCConsts.DAC_COL_FORKEY_FKTABLENAME_TYPE, 6);
        columns[JDBCConsts.DAC_COL_FORKEY_FKCOLUMNNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_FKCOLUMNNAME, JDBCConsts.DAC_COL_FORKEY_FKCOLUMNNAME_STR, JDBCConsts.DAC_COL_FORKEY_FKCOLUMNNAME_TYPE, 7);
        columns[JDBCConsts.DAC_COL_FORKEY_KEYSEQ] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_KEYSEQ, JDBCConsts.DAC_COL_FORKEY_KEYSEQ_STR, JDBCConsts.DAC_COL_FORKEY_KEYSEQ_TYPE, 8);
        columns[JDBCConsts.DAC_COL_FORKEY_UPDATERULE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_UPDATERULE, JDBCConsts.DAC_COL_FORKEY_UPDATERULE_STR, JDBCConsts.DAC_COL_FORKEY_UPDATERULE_TYPE, 9);
        columns[JDBCConsts.DAC_COL_FORKEY_DELETERULE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_DELETERULE, JDBCConsts.DAC_COL_FORKEY_DELETERULE_STR, JDBCConsts.DAC_COL_FORKEY_DELETERULE_TYPE, 10);
        columns[JDBCConsts.DAC_COL_FORKEY_FKNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_FKNAME, JDBCConsts.DAC_COL_FORKEY_FKNAME_STR, JDBCConsts.DAC_COL_FORKEY_FKNAME_TYPE, 11);
        columns[JDBCConsts.DAC_COL_FORKEY_PKNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_PKNAME, JDBCConsts.DAC_COL_FORKEY_PKNAME_STR, JDBCConsts.DAC_COL_FORKEY_PKNAME_TYPE, 12);
        columns[JDBCConsts.DAC_COL_FORKEY_DEFERRABILITY] = curs.new FieldMapItem(JDBCConsts.DAC_COL_FORKEY_DEFERRABILITY, JDBCConsts.DAC_COL_FORKEY_DEFERRABILITY_STR, JDBCConsts.DAC_COL_FORKEY_DEFERRABILITY_TYPE, 13);

        // getImportedKeys describes the foreign keys held by the given table, one row per key
        // column, together with the primary-key columns they refer to. Keys in other tables that
        // point at this one are not included.
        rs = this.mConnMeta.getImportedKeys(catalog, schema, table);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Special columns i.e. columns requiring special treatment for e.g. SQL UPDATE statement
     * Columns: SCOPE, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH
     */
    public JDBCCursor getSpecialColumns(int idType, String table,
                                        String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_SPECCOL];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getBestRowIdentifier returns eight columns; the first six map to 0 to 5, and
        // DECIMAL_DIGITS and PSEUDO_COLUMN are not mapped.
        columns[JDBCConsts.DAC_COL_SPECCOL_SCOPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_SCOPE, JDBCConsts.DAC_COL_SPECCOL_SCOPE_STR, JDBCConsts.DAC_COL_SPECCOL_SCOPE_TYPE, 0);
        columns[JDBCConsts.DAC_COL_SPECCOL_COLNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_COLNAME, JDBCConsts.DAC_COL_SPECCOL_COLNAME_STR, JDBCConsts.DAC_COL_SPECCOL_COLNAME_TYPE, 1);
        columns[JDBCConsts.DAC_COL_SPECCOL_DATATYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_DATATYPE, JDBCConsts.DAC_COL_SPECCOL_DATATYPE_STR, JDBCConsts.DAC_COL_SPECCOL_DATATYPE_TYPE, 2);
        columns[JDBCConsts.DAC_COL_SPECCOL_TYPENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_TYPENAME, JDBCConsts.DAC_COL_SPECCOL_TYPENAME_STR, JDBCConsts.DAC_COL_SPECCOL_TYPENAME_TYPE, 3);
        columns[JDBCConsts.DAC_COL_SPECCOL_COLSIZE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_COLSIZE, JDBCConsts.DAC_COL_SPECCOL_COLSIZE_STR, JDBCConsts.DAC_COL_SPECCOL_COLSIZE_TYPE, 4);
        columns[JDBCConsts.DAC_COL_SPECCOL_BUFLEN] = curs.new FieldMapItem(JDBCConsts.DAC_COL_SPECCOL_BUFLEN, JDBCConsts.DAC_COL_SPECCOL_BUFLEN_STR, JDBCConsts.DAC_COL_SPECCOL_BUFLEN_TYPE, 5);

        // Scope 0 equals DatabaseMetaData.bestRowTemporary, which asks for an identifier valid
        // only while positioned on the row. Passing true for nullable also includes columns that
        // may hold null.
        int scope = 0;
        boolean nullable = true;

        rs = this.mConnMeta.getBestRowIdentifier(catalog, schema, table, scope, nullable);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Statistics i.e. columns indexed, cardinality
     * Columns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, NON_UNIQUE, INDEX_QUALIFIER, INDEX_NAME, TYPE,
     * ORDINAL_POSITION, COLUMN_NAME, ASC_OR_DESC, CARDINALITY, PAGES, FILTER_CONDITION
     */
    public JDBCCursor getStatistics(int indexType, int searchType,
                                    String table, String schema, String catalog) throws Exception {

        FieldMapItem[] columns = null;
        JDBCStatement stmt = null;
        JDBCCursor curs = null;
        ResultSet rs = null;

        columns = new FieldMapItem[JDBCConsts.DAC_COL_STATS];

        stmt = createStatement();
        curs = stmt.createCursor();

        // getIndexInfo returns these 13 columns in this order, positions 0 to 12.
        columns[JDBCConsts.DAC_COL_STATS_TABLECAT] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_TABLECAT, JDBCConsts.DAC_COL_STATS_TABLECAT_STR, JDBCConsts.DAC_COL_STATS_TABLECAT_TYPE, 0);
        columns[JDBCConsts.DAC_COL_STATS_TABLESCHEM] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_TABLESCHEM, JDBCConsts.DAC_COL_STATS_TABLESCHEM_STR, JDBCConsts.DAC_COL_STATS_TABLESCHEM_TYPE, 1);
        columns[JDBCConsts.DAC_COL_STATS_TABLENAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_TABLENAME, JDBCConsts.DAC_COL_STATS_TABLENAME_STR, JDBCConsts.DAC_COL_STATS_TABLENAME_TYPE, 2);
        columns[JDBCConsts.DAC_COL_STATS_NONUNIQUE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_NONUNIQUE, JDBCConsts.DAC_COL_STATS_NONUNIQUE_STR, JDBCConsts.DAC_COL_STATS_NONUNIQUE_TYPE, 3);
        columns[JDBCConsts.DAC_COL_STATS_INDEXQUALIFIER] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_INDEXQUALIFIER, JDBCConsts.DAC_COL_STATS_INDEXQUALIFIER_STR, JDBCConsts.DAC_COL_STATS_INDEXQUALIFIER_TYPE, 4);
        columns[JDBCConsts.DAC_COL_STATS_INDEXNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_INDEXNAME, JDBCConsts.DAC_COL_STATS_INDEXNAME_STR, JDBCConsts.DAC_COL_STATS_INDEXNAME_TYPE, 5);
        columns[JDBCConsts.DAC_COL_STATS_TYPE] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_TYPE, JDBCConsts.DAC_COL_STATS_TYPE_STR, JDBCConsts.DAC_COL_STATS_TYPE_TYPE, 6);
        columns[JDBCConsts.DAC_COL_STATS_ORDINALPOSITION] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_ORDINALPOSITION, JDBCConsts.DAC_COL_STATS_ORDINALPOSITION_STR, JDBCConsts.DAC_COL_STATS_ORDINALPOSITION_TYPE, 7);
        columns[JDBCConsts.DAC_COL_STATS_COLUMNNAME] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_COLUMNNAME, JDBCConsts.DAC_COL_STATS_COLUMNNAME_STR, JDBCConsts.DAC_COL_STATS_COLUMNNAME_TYPE, 8);
        columns[JDBCConsts.DAC_COL_STATS_ASCORDESC] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_ASCORDESC, JDBCConsts.DAC_COL_STATS_ASCORDESC_STR, JDBCConsts.DAC_COL_STATS_ASCORDESC_TYPE, 9);
        columns[JDBCConsts.DAC_COL_STATS_CARDINALITY] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_CARDINALITY, JDBCConsts.DAC_COL_STATS_CARDINALITY_STR, JDBCConsts.DAC_COL_STATS_CARDINALITY_TYPE, 10);
        columns[JDBCConsts.DAC_COL_STATS_PAGES] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_PAGES, JDBCConsts.DAC_COL_STATS_PAGES_STR, JDBCConsts.DAC_COL_STATS_PAGES_TYPE, 11);
        columns[JDBCConsts.DAC_COL_STATS_CONDITION] = curs.new FieldMapItem(JDBCConsts.DAC_COL_STATS_CONDITION, JDBCConsts.DAC_COL_STATS_CONDITION_STR, JDBCConsts.DAC_COL_STATS_CONDITION_TYPE, 12);

        boolean unique = false;
        boolean approx = false;

        // indexType 0 asks for unique indexes only; any other value, such as 1, returns all
        // indexes.
        if (indexType == 0) {
            unique = true;
        }

        // searchType 0 allows the driver to return approximate or out-of-date statistics; any
        // other value asks for accurate ones.
        if (searchType == 0) {
            approx = true;
        }

        // Example: getStatistics(0, 1, ...) reaches getIndexInfo with unique set to true and
        // approximate set to false.
        rs = this.mConnMeta.getIndexInfo(catalog, schema, table, unique, approx);

        curs.setResultSet(rs, columns);

        return curs;
    }

    /**
     * Information about database and driver for the given key,
     * or "invalid" for an unknown key
     */
    public String getDriverInfo(String key) throws Exception {

        String result = null;

        // Used only by the CatalogSupportUsage branch, where it collects bits.
        int catalog_mask = 0;

        // compareTo(...) == 0 is an exact, case-sensitive match, and a null key throws
        // NullPointerException because compareTo is called on it. CanCreateTable is the inverse of
        // isReadOnly, and MaxVarcharLength is always "0" without asking the driver. QuoteCharacter
        // is a single space when the driver does not quote identifiers.
        if(key.compareTo(DRIVER_NAME) == 0)
            result = this.mConnMeta.getDriverName();
        else if(key.compareTo(CAN_CREATE_TABLE) == 0)
            result = Boolean.toString(!this.mConnMeta.isReadOnly());
        else if(key.compareTo(DBMS_NAME) == 0)
            result = this.mConnMeta.getDatabaseProductName();
        else if(key.compareTo(CONCURRENT_STMT) == 0)
            result = Integer.toString(this.mConnMeta.getMaxStatements());
        else if(key.compareTo(MAX_COLUMN_NAME_LENGTH) == 0)
            result = Integer.toString(this.mConnMeta.getMaxColumnNameLength());
        else if(key.compareTo(MAX_TABLE_NAME_LENGTH) == 0)
            result = Integer.toString(this.mConnMeta.getMaxTableNameLength());
        else if(key.compareTo(MAX_VARCHAR_LENGTH) == 0)
            result = Integer.toString(0);
        else if(key.compareTo(QUOTE_CHARACTER) == 0)
            result = this.mConnMeta.getIdentifierQuoteString();
        else if(key.compareTo(CATALOG_SYNTAX_PRETABLE) == 0)
            result = Boolean.toString(this.mConnMeta.isCatalogAtStart());
        else if(key.compareTo(CATALOG_SYNTAX_DELIMITER) == 0)
            result = this.mConnMeta.getCatalogSeparator();
        else if(key.compareTo(CATALOGS_SUPPORTED) == 0){

            // The checks stop at the first true one. The answer is "true" when the driver allows
            // catalog names in any of the five statement kinds, and "false" only when all five say
            // no.
            if(this.mConnMeta.supportsCatalogsInDataManipulation()){
                result = Boolean.toString(true);
            }else if(this.mConnMeta.supportsCatalogsInIndexDefinitions()){
                result = Boolean.toString(true);
            }else if(this.mConnMeta.supportsCatalogsInPrivilegeDefinitions()){
                result = Boolean.toString(true);
            }else if(this.mConnMeta.supportsCatalogsInProcedureCalls()){
                result = Boolean.toString(true);
            }else if(this.mConnMeta.supportsCatalogsInTableDefinitions()){
                result = Boolean.toString(true);
            }else{
                result = Boolean.toString(false);
            }

        }else if(key.compareTo(CATALOG_SUPPORT_USAGE) == 0){

            // Each supported kind adds its own bit. Example: catalogs in DML and in table
            // definitions give 1 + 4 = 5, and all five kinds give 31.
            if(this.mConnMeta.supportsCatalogsInDataManipulation())
                catalog_mask = catalog_mask + SQL_CU_DML_STATEMENTS;
            if(this.mConnMeta.supportsCatalogsInIndexDefinitions())
                catalog_mask = catalog_mask + SQL_CU_INDEX_DEFINITION;
            if(this.mConnMeta.supportsCatalogsInPrivilegeDefinitions())
                catalog_mask = catalog_mask + SQL_CU_PRIVILEGE_DEFINITION;
            if(this.mConnMeta.supportsCatalogsInProcedureCalls())
                catalog_mask = catalog_mask + SQL_CU_PROCEDURE_INVOCATION;
            if(this.mConnMeta.supportsCatalogsInTableDefinitions())
                catalog_mask = catalog_mask + SQL_CU_TABLE_DEFINITION;

            result = Integer.toString(catalog_mask);

        }else if(key.compareTo(MAX_CONCURRENT_ACTIVITIES) == 0){
            // Same value as ConcurrentStmt: the driver's limit on open statements, where JDBC uses
            // 0 for no limit or unknown.
            result = Integer.toString(this.mConnMeta.getMaxStatements());
        } else if (key.compareTo(CURRENT_CATALOG) == 0) {
            // Read live from the connection, so it reflects setCurrentCatalog; it may be null.
            result = this.mConnection.getCatalog();
        }else{
            // Unknown keys get the literal "invalid", while known keys can still yield null when
            // the driver returns null.
            result = "invalid";
        }

        return result;

    }

    /**
     * With auto-commit on, each statement is committed by itself; under JDBC, switching it on
     * during a transaction commits the pending work.
     */
    public void setAutoCommit(boolean AutoCommit) throws Exception {
        this.mConnection.setAutoCommit(AutoCommit);
    }

    /**
     * Under JDBC, commit and rollback throw SQLException while auto-commit is on.
     */
    public void commit() throws Exception {
        this.mConnection.commit();
    }

    /**
     * Undoes every change since the last commit or rollback on this connection.
     */
    public void rollback() throws Exception {
        this.mConnection.rollback();
    }

    /**
     * Lists, at debug level, the connection properties the session's driver reports for mConnStr.
     */
    public void showConnectionDetails() throws Exception {

        mLogger.debug("showConnectionDetails()");

        // mDriver is read straight from the session, and no proposed properties are passed; each
        // returned entry describes one property for this URL.
        DriverPropertyInfo[] info = this.mSession.mDriver.getPropertyInfo(this.mConnStr, null);
        String[] choices = null;
        String output = "";

        for (int i = 0; i < info.length; i++) {

            mLogger.debug("----------------------------------------------------");

            // Each line reads name, required flag, value and description separated by commas; a
            // null value or description prints as the word null.
            output = info[i].name + ", ";
            output = output + info[i].required + ", ";
            output = output + info[i].value + ", ";
            output = output + info[i].description;

            mLogger.debug(output);
            choices = info[i].choices;

            // choices is null for properties without a fixed set of options; otherwise each option
            // is logged on its own line.
            if (choices != null) {
                for (int c = 0; c < choices.length; c++) {
                    mLogger.debug(choices[c]);
                }
            }

            mLogger.debug("----------------------------------------------------");
        }

    }

    /**
     * Guarded on mConnection, so it does nothing before init. It asks the connection for fresh
     * metadata rather than reusing mConnMeta.
     */
    public void showDetails() throws Exception {

        mLogger.debug("showDetails()");

        if (this.mConnection != null) {

            DatabaseMetaData meta = this.mConnection.getMetaData();

            mLogger.debug("Driver Information");
            // The driver and database name and version are logged at debug level only.
            mLogger.debug("Driver Name: "
                    + meta.getDriverName());
            mLogger.debug("Driver Version: "
                    + meta.getDriverVersion());

            mLogger.debug("Database Information ");
            mLogger.debug("Database Name: "
                    + meta.getDatabaseProductName());
            mLogger.debug("Database Version: "
                    + meta.getDatabaseProductVersion());
        }
    }

}
