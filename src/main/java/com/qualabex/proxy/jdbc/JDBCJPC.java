/*
 * Exposes a JDBC session to remote clients as a proxy class named JDBC. Each nested handler reads
 * positional parameters from a Request, acts on the JDBCSession held in mSession, and then either
 * replies through the request or reports a failure through the client callbacks. Clients work
 * through integer handles: Sess_Connect returns a connection id, Conn_PrepareBulk returns a
 * statement id, and later handlers look those ids up again. Metadata handlers and Stmt_Select
 * return cursor results as row sets plus an end-of-data flag. The constructor registers every
 * handler by name.
 */
package com.qualabex.proxy.jdbc;

import com.qualabex.java.proxy.JavaProxyClass;
import com.qualabex.java.proxy.JavaProxyClientCallbacks;
import com.qualabex.java.proxy.JavaProxyMethod;
import com.qualabex.java.proxy.JavaProxyVM;
import com.qualabex.wlp.Request;
import com.qualabex.wlp.Response;
import com.qualabex.wlp.RowSet;
import com.qualabex.wlp.WLPBase;

/**
 * QualaBex Java Database Connectivity.
 */
public class JDBCJPC extends JavaProxyClass
{
    //
    // Implementation
    //
    protected JDBCSession mSession;
    
    //
    // JDBC Session methods
    //
    private class Sess_Init extends JavaProxyMethod
    {
        /**
         * Positional parameter types for the driver initialization handler: a single string naming
         * the driver class. execute reads index 0 with a String cast, so this array and that cast
         * must change together.
         */
        private final Class[] SESS_INIT_SIG =
        {
            /* 0 */ String.class /* DriverClass      */,
        };

        /**
         * Stores SESS_INIT_SIG in the inherited mSig field once the base constructor has run, so
         * this handler declares exactly one String parameter.
         */
        public Sess_Init()
        {
            super();

            // Initialize
            mSig = SESS_INIT_SIG;
        }

        /**
         * Loads the driver named by the client into the session and sends an empty reply. It works
         * on the enclosing instance's mSession rather than on a session chosen per request, so
         * every handler of this proxy sees the same initialized driver and the connections later
         * opened from it.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Driver class as passed by the client.
            String driver_str = null;

            // Every failure is caught as Throwable, so nothing propagates out of execute. That
            // includes a ClassCastException when parameter 0 is not a String and any error raised
            // by init. The client then receives the problem through sendException instead of a
            // normal reply.
            try
            {
                // Fetch method parameters.
                driver_str = (String)request.getParameter(0);

                // Initialize the driver
                mSession.init(driver_str);

                // Respond.
                request.respond();
            }
            catch (Throwable t)
            {
                // The message names the handler, so the report shows which request failed. The
                // caught Throwable and the inherited mLogger are handed over with it.
                callbacks.sendException(request, mLogger,
                                        "Sess_Init() received exception.", t);
            }
        }
    }
    private class Sess_Connect extends JavaProxyMethod
    {
        /**
         * URL, user id and password, all strings, read in this order as parameters 0, 1 and 2.
         */
        private final Class[] SESS_CONNECT_SIG =
        {
            /* 0 */ String.class /* URL      */,
            /* 1 */ String.class /* UserId   */,
            /* 2 */ String.class /* Password */,
        };

        /**
         * Installs the three-string connect signature in the inherited mSig field.
         */
        public Sess_Connect()
        {
            super();

            // Initialize
            mSig = SESS_CONNECT_SIG;
        }

        /**
         * Opens a connection through the session and replies with a one-element array holding its
         * integer handle. conn_id starts at -1 and is replaced only when connect returns a
         * connection. A null result therefore reaches the client as a normal reply carrying -1,
         * not as an error, and clients must test for -1 before passing the handle to other
         * handlers.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Handle to the connection.
            int conn_id = -1;

            // URL as passed by the client.
            String conn_str = null;

            // Username.
            String username = null;

            // Password.
            String password = null;

            // JDBC connection.
            JDBCConnection conn = null;

            // The three string parameters are read before connect is called; a wrong type at any
            // index throws here, and connect is then never reached.
            try
            {
                // Fetch method parameters.
                conn_str = (String)request.getParameter(0);
                username = (String)request.getParameter(1);
                password = (String)request.getParameter(2);

                // Connect to url.
                conn = mSession.connect(conn_str, username, password);

                // Connection ID.
                if (conn != null)
                {
                    // The id returned by the connection becomes the handle that every Conn_, Stmt_
                    // and Curs_ handler takes as parameter 0 and passes to mSession.getConnection.
                    conn_id = conn.getId();
                }

                // Respond.
                request.respond(new Object[] {new Integer(conn_id)});
            }
            catch (Throwable t)
            {
                // A failed connect, including one the driver rejects, ends here rather than
                // returning -1; -1 is reserved for a null connection.
                callbacks.sendException(request, mLogger,
                                        "Sess_Connect() received exception.", t);
            }
        }
    }

    //
    // JDBC Connection methods
    //
    private class Conn_Disconnect extends JavaProxyMethod
    {
        /**
         * The only parameter is the connection handle as an Integer. execute unboxes it with
         * intValue, so a null parameter raises NullPointerException, which is reported like any
         * other failure.
         */
        private final Class[] CONN_DISCONNECT_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_Disconnect()
        {
            super();

            // Initialize
            mSig = CONN_DISCONNECT_SIG;
        }

        /**
         * Disconnects the connection with the given handle and sends an empty reply. Unlike the
         * other connection handlers, an unknown handle is not an error here: when getConnection
         * returns null the disconnect is skipped and the client still gets a normal reply.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Only the unboxing of parameter 0 and the disconnect call itself can reach the catch
            // block; a missing connection cannot.
            try
            {
                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // Disconnect.
                if (conn != null)
                {
                    conn.disconnect();
                }

                // Respond.
                request.respond();
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_Disconnect() received exception.", t);
            }
        }
    }
    private class Conn_PrepareBulk extends JavaProxyMethod
    {
        /**
         * Connection handle and the SQL text to prepare, read as Integer and String.
         */
        private final Class[] CONN_PREPAREBULK_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* SqlText      */,
        };

        public Conn_PrepareBulk()
        {
            super();
            
            // Initialize
            mSig = CONN_PREPAREBULK_SIG;
        }

        /**
         * Prepares SQL on a connection and replies with two parameters, in this order: the
         * statement handle and the statement's parameter row set. If the connection handle is
         * unknown, or prepare returns null, the reply still succeeds with handle -1 and a null row
         * set. The client must check for -1, because only thrown exceptions take the sendException
         * path.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // SQL string.
            String sql = null;

            // Statement handle.
            int stmt_id = -1;

            // Statement.
            JDBCStatement stmt = null;

            // Response.
            Response response = null;

            // The Response is created before any lookup so both reply values can be appended to it
            // as they are produced. It is sent only after both have been added.
            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                conn_id = ((Integer)request.getParameter(0)).intValue();
                sql     = (String)request.getParameter(1);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // Create statement.
                if (conn != null)
                {
                    // prepare is reached only with a live connection. The id of the statement it
                    // returns is the handle that Stmt_Select, Stmt_Execute, Stmt_Close and the
                    // cursor handlers take as parameter 1.
                    stmt = conn.prepare(sql);

                    if (stmt != null)
                    {
                        stmt_id = stmt.getId();
                    }
                }

                // Add parameters.
                response.addParameter(stmt_id);
                // The conditional keeps a null statement from being dereferenced. A null
                // placeholder holds the second position, so the client can always read two reply
                // values.
                response.addParameter((stmt != null) ? stmt.getParameterRowSet() : null);

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_PrepareBulk() received exception.", t);
            }
        }
    }
    private class Conn_GetDriverInfo extends JavaProxyMethod
    {
        /**
         * Connection handle and a string key that chooses which piece of driver information to
         * return. The key goes to getDriverInfo unchanged.
         */
        private final Class[] CONN_GETDRIVERINFO_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* InfoKey      */,
        };

        public Conn_GetDriverInfo()
        {
            super();
            
            // Initialize
            mSig = CONN_GETDRIVERINFO_SIG;
        }

        /**
         * Returns a single string that the connection looks up by key, sent as a one-element
         * array. An unknown handle is turned into an exception, so the client gets an error
         * instead of a null value it could mistake for a missing key.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Key that specifies the driver information to return.
            String info_key = null;

            try
            {
                // Fetch method parameters
                conn_id = ((Integer)request.getParameter(0)).intValue();
                info_key = (String)request.getParameter(1);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // A bare Exception carries no message; the handler name passed to
                    // sendException is what identifies this failure for the client.
                    throw new Exception();
                }

                // Get the driver information from the connection.
                String value = conn.getDriverInfo(info_key);

                // Respond.
                request.respond(new Object[] {value});
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetDriverInfo() received exception.", t);
            }
        }
    }
    private class Conn_GetSchemaList extends JavaProxyMethod
    {
        /**
         * Takes only the connection handle; the schema listing has no filters.
         */
        private final Class[] CONN_GETSCHEMALIST_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_GetSchemaList()
        {
            super();

            // Initialize
            mSig = CONN_GETSCHEMALIST_SIG;
        }

        /**
         * Runs the connection's schema listing and replies with four parameters in a fixed order:
         * the id of the statement behind the cursor, the cursor's row set, its metadata row set
         * and the end-of-data flag. Sending the statement id lets the client call Curs_GetBuffer
         * and Curs_Close, which find the cursor through that statement.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // createResponse sits inside the try, so a failure while creating the response is
            // reported the same way as a failed lookup.
            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // An unknown handle is reported as an error rather than as an empty schema
                    // list.
                    throw new Exception();
                }

                // Get the list of schemas.
                curs = conn.getSchemaList();

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // If getSchemaList returned null, the getStatement call just before this line has
                // already thrown NullPointerException, and the catch reports it.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                // The end-of-data flag goes last. The client reads these four values by position,
                // so their order must match on both sides.
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetSchemaList() received exception.", t);
            }

        }
    }
    private class Conn_GetCatalogList extends JavaProxyMethod
    {
        /**
         * Takes only the connection handle, like the schema listing.
         */
        private final Class[] CONN_GETCATALOGLIST_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_GetCatalogList()
        {
            super();

            // Initialize
            mSig = CONN_GETCATALOGLIST_SIG;
        }

        /**
         * Builds the same four-value reply as the schema listing, but from the connection's
         * catalog listing: statement id, row set, metadata row set and end-of-data flag.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Thrown before getCatalogList, so nothing is queried for a handle that does
                    // not resolve.
                    throw new Exception();
                }

                // Get the list of catalogs.
                curs = conn.getCatalogList();

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Values two to four come from the same cursor whose statement id was added just
                // before; keep these four lines together and in order.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetCatalogList() received exception.", t);
            }

        }
    }
    private class Conn_GetTableList extends JavaProxyMethod
    {
        /**
         * Five parameters: the connection handle, then the type filter, catalog, schema and entity
         * filter strings. The schema comes after the catalog here even though the local variables
         * below declare schema first; the reads follow this array, not the declaration order.
         */
        private final Class[] CONN_GETTABLELIST_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* TypeFilter   */,
            /* 2 */ String.class  /* Catalog      */,
            /* 3 */ String.class  /* Schema       */,
            /* 4 */ String.class  /* EntityFilter */,
        };

        public Conn_GetTableList()
        {
            super();

            // Initialize
            mSig = CONN_GETTABLELIST_SIG;
        }

        /**
         * Lists tables that match the four string filters and replies with the standard four-value
         * cursor layout. The filters reach getTableList in the same order the client sends them:
         * type, catalog, schema, then table.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Filters.
            String type_filter = null;
            String schema_filter = null;
            String catalog_filter = null;
            String table_filter = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                // Indexes 1 to 4 map to type, catalog, schema and table filter. All four are
                // strings, so swapping two reads would pass every cast and only show up as wrong
                // results.
                type_filter = (String)request.getParameter(1);
                catalog_filter = (String)request.getParameter(2);
                schema_filter = (String)request.getParameter(3);
                table_filter = (String)request.getParameter(4);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Every filter has been read before this check, so a cast failure in the
                    // filters is reported even when the handle is also invalid.
                    throw new Exception();
                }

                // Get the list of tables in the database.
                curs = conn.getTableList(type_filter, catalog_filter,
                                         schema_filter, table_filter);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Same reply layout as the other listing handlers, so one client routine can
                // decode them all.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetTableList() received exception.", t);
            }

        }
    }
    private class Conn_GetProcedureList extends JavaProxyMethod
    {
        /**
         * Connection handle, then entity filter, catalog and schema. Unlike the table listing, the
         * filter comes first on the wire, and execute reorders the values when it calls
         * getProcedureList.
         */
        private final Class[] CONN_GETPROCEDURELIST_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Entity Filter   */,
            /* 2 */ String.class  /* Catalog      */,
            /* 3 */ String.class  /* Schema       */,
        };

        public Conn_GetProcedureList()
        {
            super();

            // Initialize
            mSig = CONN_GETPROCEDURELIST_SIG;
        }

        /**
         * Lists stored procedures matching a name filter within a catalog and schema, and replies
         * with the four-value cursor layout used by the other listing handlers.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Filters.
            String filter = null;

            // catalog to which filter is applied 
            String catalog = null;

            // schema to which search has to be reguested to
            String schema = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                // Parameter 1 is the name filter. It is passed last to getProcedureList, after
                // catalog and schema, so the wire order and the call order differ.
                filter = (String)request.getParameter(1);
                catalog = (String)request.getParameter(2);
                schema = (String)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Without a connection no cursor exists, so the four-value reply below could
                    // not be built.
                    throw new Exception();
                }

                // Get the list of procedures in the database.
                curs = conn.getProcedureList(catalog, schema, filter);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // The statement id added just before is what a later Curs_GetBuffer or Curs_Close
                // on this procedure list must send as parameter 1.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                    "Conn_GetProcedureList() received exception.", t);
            }

        }
    }
    private class Conn_SetCurrentCatalog extends JavaProxyMethod
    {
        /**
         * Connection handle and the name of the catalog to make current.
         */
        private final Class[] CONN_SETCURRENTCATALOG_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* CatalogName  */,
        };

        public Conn_SetCurrentCatalog()
        {
            super();

            // Initialize
            mSig = CONN_SETCURRENTCATALOG_SIG;
        }

        /**
         * Switches the connection's current catalog and replies with an empty Response. Nothing is
         * added to it, so the client sees only a success acknowledgement or an exception.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Catalog name to be set as the current catalog
            String catalog = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    throw new Exception();
                }

                // The catalog string is passed through unchanged, including null; how a null is
                // treated is up to setCurrentCatalog.
                conn.setCurrentCatalog(catalog);

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                "Conn_SetCurrentCatalog() received exception.", t);
            }
        }
    }
    private class Conn_GetFieldTypes extends JavaProxyMethod
    {
        /**
         * Takes only the connection handle.
         */
        private final Class[] CONN_GETFIELDTYPES_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_GetFieldTypes()
        {
            super();

            // Initialize
            mSig = CONN_GETFIELDTYPES_SIG;
        }

        /**
         * Lists the field types the connection reports and replies with the four-value cursor
         * layout. Apart from the absence of filters it follows the same path as the other listing
         * handlers.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Field types are read from a live connection, so an unknown handle cannot
                    // fall back to any default list.
                    throw new Exception();
                }

                // Get the field types.
                curs = conn.getFieldTypes();

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // As with every cursor reply, the row set follows the statement id, and the
                // metadata and EOF flag follow it.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetFieldTypes() received exception.", t);
            }

        }
    }
    private class Conn_GetTableInfo extends JavaProxyMethod
    {
        /**
         * Catalog, schema and table arrive in that order, but getTableInfo takes them reversed:
         * table, schema, catalog.
         */
        private final Class[] CONN_GETTABLEINFO_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Table        */,
        };

        public Conn_GetTableInfo()
        {
            super();

            // Initialize
            mSig = CONN_GETTABLEINFO_SIG;
        }

        /**
         * Fetches the table-information cursor for one table named by catalog, schema and table,
         * and replies with statement id, row set, metadata row set and end-of-data flag.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog = null;
            String schema = null;
            String table = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                // getTableInfo below takes these three values in reverse order; if the reads
                // change, keep the call's argument order matched to them.
                table   = (String)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Raised only after all four parameters are read, so a bad parameter type
                    // takes precedence over a missing connection.
                    throw new Exception();
                }

                // Get the table information.
                curs = conn.getTableInfo(table, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // The cursor's row set goes out after its statement id; the client pairs them to
                // fetch or close the cursor later.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetTableInfo() received exception.", t);
            }

        }
    }
    private class Conn_GetProcedureInfo extends JavaProxyMethod
    {
        /**
         * Catalog, schema and procedure name arrive in that order; the call below takes them
         * reversed.
         */
        private final Class[] CONN_GETPROCEDUREINFO_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Procedure    */,
        };

        public Conn_GetProcedureInfo()
        {
            super();

            // Initialize
            mSig = CONN_GETPROCEDUREINFO_SIG;
        }

        /**
         * Fetches the information cursor for one procedure and replies with the four-value cursor
         * layout. It mirrors the table-information handler, with getProcedureInfo in place of
         * getTableInfo.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog = null;
            String schema = null;
            String proc = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                // The procedure name is read last but passed first to getProcedureInfo, followed
                // by schema and catalog.
                proc    = (String)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // The connection handle must resolve; a null here would otherwise fail inside
                    // the getProcedureInfo call.
                    throw new Exception();
                }

                // Get the procedure information.
                curs = conn.getProcedureInfo(proc, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Row set, metadata row set and EOF flag follow the statement id in the same order
                // as every other cursor reply.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetProcedureInfo() received exception.", t);
            }

        }
    }
    private class Conn_GetPrimaryKeys extends JavaProxyMethod
    {
        /**
         * Catalog, schema and table of the table whose primary keys are wanted.
         */
        private final Class[] CONN_GETPRIMARYKEYS_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Table        */,
        };

        public Conn_GetPrimaryKeys()
        {
            super();

            // Initialize
            mSig = CONN_GETPRIMARYKEYS_SIG;
        }

        /**
         * Fetches a cursor over one table's primary keys and replies with the four-value cursor
         * layout. The three names are passed to getPrimaryKeys as table, schema, catalog.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog = null;
            String schema = null;
            String table = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                // The last of the three names read; it is the first argument to getPrimaryKeys.
                table   = (String)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Primary keys cannot be fetched without a live connection; an unknown handle
                    // becomes an exception.
                    throw new Exception();
                }

                // Get the primary keys of the table.
                curs = conn.getPrimaryKeys(table, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Standard cursor reply: the statement id, then these three values.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetPrimaryKeys() received exception.", t);
            }

        }
    }
    private class Conn_GetForeignKeys extends JavaProxyMethod
    {
        /**
         * Catalog, schema and table of the table whose foreign keys are wanted.
         */
        private final Class[] CONN_GETFOREIGNKEYS_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Table        */,
        };

        public Conn_GetForeignKeys()
        {
            super();

            // Initialize
            mSig = CONN_GETFOREIGNKEYS_SIG;
        }

        /**
         * Fetches a cursor over one table's foreign keys and replies with the four-value cursor
         * layout, with the names reversed for getForeignKeys in the same way as for the
         * primary-key handler.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog = null;
            String schema = null;
            String table = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                // Passed first to getForeignKeys, ahead of schema and catalog.
                table   = (String)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Same guard as the other connection handlers; the reply is built only for a
                    // live connection.
                    throw new Exception();
                }

                // Get the foreign keys of the table.
                curs = conn.getForeignKeys(table, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Order of the reply values matches the other listing handlers.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetForeignKeys() received exception.", t);
            }

        }
    }
    private class Conn_GetSpecialColumns extends JavaProxyMethod
    {
        /**
         * Adds an Integer scope id as parameter 4 to the catalog, schema and table strings; it is
         * unboxed to an int before use.
         */
        private final Class[] CONN_GETSPEICALCOLUMNS_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Table        */,
            /* 4 */ Integer.class /* ScopeId      */,
        };

        public Conn_GetSpecialColumns()
        {
            super();

            // Initialize
            mSig = CONN_GETSPEICALCOLUMNS_SIG;
        }

        /**
         * Fetches the special-columns cursor for one table and replies with the four-value cursor
         * layout. It differs from the key handlers only in the extra integer that leads the call
         * to getSpecialColumns.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog = null;
            String schema = null;
            String table = null;
            int    id_type = 0;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                table   = (String)request.getParameter(3);
                // Parameter 4 is unboxed to an int and passed first to getSpecialColumns, ahead of
                // table, schema and catalog. A null value throws here, before the connection is
                // looked up.
                id_type = ((Integer)request.getParameter(4)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // As elsewhere, the thrown Exception has no message; the handler name in the
                    // report identifies it.
                    throw new Exception();
                }

                // Get the special columns of the table.
                curs = conn.getSpecialColumns(id_type, table, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Same four-value layout, so the client decodes special columns like any other
                // listing.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetSpecialColumns() received exception.", t);
            }

        }
    }
    private class Conn_GetStatistics extends JavaProxyMethod
    {
        /**
         * Connection handle, catalog, schema and table strings, then two Integers for index type
         * and accuracy, read in that order.
         */
        private final Class[] CONN_GETSTATISTICS_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ String.class  /* Catalog      */,
            /* 2 */ String.class  /* Schema       */,
            /* 3 */ String.class  /* Table        */,
            /* 4 */ Integer.class /* IndexType    */,
            /* 5 */ Integer.class /* Accuracy     */,
        };

        public Conn_GetStatistics()
        {
            super();

            // Initialize
            mSig = CONN_GETSTATISTICS_SIG;
        }

        /**
         * Fetches the statistics cursor for one table and replies with the four-value cursor
         * layout. The two integer options are passed ahead of the three names.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            // Parameters.
            String catalog   = null;
            String schema    = null;
            String table     = null;
            int    index_type = 0;
            int    search_type = 0;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                catalog = (String)request.getParameter(1);
                schema  = (String)request.getParameter(2);
                table   = (String)request.getParameter(3);
                // IndexType and Accuracy from the signature land in index_type and search_type.
                // Both go first to getStatistics, in that order, then table, schema and catalog.
                index_type = ((Integer)request.getParameter(4)).intValue();
                search_type = ((Integer)request.getParameter(5)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Both integers are already unboxed at this point, so a null option fails
                    // before this check is reached.
                    throw new Exception();
                }

                // Get the statistics
                curs = conn.getStatistics(index_type, search_type, table, schema, catalog);

                // Add parameters.
                response.addParameter(curs.getStatement().getId());
                // Completes the standard cursor reply after the statement id.
                response.addParameter(curs.getRowSet());
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_GetStatistics() received exception.", t);
            }

        }
    }
    private class Conn_SetAutoCommit extends JavaProxyMethod
    {
        /**
         * Connection handle and a Boolean giving the auto-commit mode to set.
         */
        private final Class[] CONN_SETAUTOCOMMIT_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ Boolean.class /* mode         */,
        };

        public Conn_SetAutoCommit()
        {
            super();

            // Initialize
            mSig = CONN_SETAUTOCOMMIT_SIG;
        }

        /**
         * Sets the connection's auto-commit mode and sends an empty reply. autocommit starts as
         * true, but it is always overwritten from parameter 1 before use. A null Boolean throws
         * NullPointerException before setAutoCommit runs, leaving the mode unchanged.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Response.
            Response response = null;

            // Parameters.
            boolean autocommit = true;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();
                // Unboxing happens here, before the connection lookup, so a bad mode value is
                // reported even when the handle is valid.
                autocommit = ((Boolean)request.getParameter(1)).booleanValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // Without this check a missing connection would fail at setAutoCommit with a
                    // NullPointerException instead of this explicit error.
                    throw new Exception();
                }

                // Turn off/on AutoCommit
                conn.setAutoCommit(autocommit);

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_SetAutoCommit() received exception.", t);
            }

        }
    }
    private class Conn_Commit extends JavaProxyMethod
    {
        /**
         * Takes only the connection handle.
         */
        private final Class[] CONN_COMMIT_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_Commit()
        {
            super();

            // Initialize
            mSig = CONN_COMMIT_SIG;
        }

        /**
         * Commits the connection's current transaction and replies with an empty Response. Errors
         * raised by commit go to the client through sendException.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // An unknown handle is reported before anything is committed.
                    throw new Exception();
                }

                // Commit
                conn.commit();

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_Commit() received exception.", t);
            }

        }
    }
    private class Conn_Rollback extends JavaProxyMethod
    {
        /**
         * Takes only the connection handle.
         */
        private final Class[] CONN_ROLLBACK_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
        };

        public Conn_Rollback()
        {
            super();

            // Initialize
            mSig = CONN_ROLLBACK_SIG;
        }

        /**
         * Rolls back the connection's current transaction and replies with an empty Response. It
         * follows exactly the same path as the commit handler, with rollback in place of commit.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection handle.
            int conn_id = 0;

            // Connection.
            JDBCConnection conn = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters.
                conn_id = ((Integer)request.getParameter(0)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must be connected.
                if (conn == null)
                {
                    // The rollback is skipped entirely when the handle does not resolve; the
                    // client receives an exception instead.
                    throw new Exception();
                }

                // Rollback
                conn.rollback();

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                        "Conn_Rollback() received exception.", t);
            }

        }
    }
    
    //
    // JDBC Statement methods
    //
    private class Stmt_Select extends JavaProxyMethod
    {
        /**
         * Connection and statement handles, a buffer size, and an optional row set of input
         * parameter values, with one row per parameter set.
         */
        private final Class[] STMT_SELECT_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId       */,
            /* 1 */ Integer.class /* StatementId        */,
            /* 2 */ Integer.class /* BufferSize         */,
            /* 3 */ RowSet.class  /* InputParameterRows */,
        };

        public Stmt_Select()
        {
            super();

            // Initialize
            mSig = STMT_SELECT_SIG;
        }

        /**
         * Binds any input parameter rows to a prepared statement, runs it as a query with the
         * given buffer size, and replies with the cursor's row set, metadata row set and
         * end-of-data flag. Unlike the metadata handlers it sends no statement id, because the
         * client already holds it. Both the connection handle and the statement handle must
         * resolve, and a miss on either becomes an exception.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks
                            )
        {
            // Connection.
            JDBCConnection conn = null;

            // Statement.
            JDBCStatement stmt = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                int conn_id = ((Integer)request.getParameter(0)).intValue();
                int stmt_id = ((Integer)request.getParameter(1)).intValue();
                int buf_size = ((Integer)request.getParameter(2)).intValue();

                // May be null, in which case no parameter rows are added before select;
                // Stmt_Execute instead adds one empty row in that case.
                RowSet input_parameters = (RowSet)request.getParameter(3);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must exist.
                if (conn == null)
                {
                    // The connection is looked up first because statements are found only through
                    // their connection.
                    throw new Exception();
                }

                // ... Get statement.
                stmt = conn.getStatement(stmt_id);

                // ... Must exist.
                if (stmt == null)
                {
                    // A statement handle is valid only within the connection it came from; the
                    // same id under another connection need not resolve.
                    throw new Exception();
                }

                // Set input parameters
                if (input_parameters != null)
                {
                    // The column count is read once and applied to every row. Column index j
                    // starts at 0 and is passed to setParameter unchanged.
                    int col_cnt = input_parameters.getColumnCount();
                    int row_cnt = input_parameters.getRowCount();

                    // Example: a row set with 2 rows and 3 columns makes 6 setParameter calls, for
                    // (0,0) through (1,2), and 2 addParameterRow calls. Each addParameterRow
                    // follows the last column of its row, so a row's values are all set before
                    // that row is added.
                    for (int i = 0; i < row_cnt; i++)
                    {
                        // Get row.
                        input_parameters.getRow(i);

                        // Set columns.
                        for (int j = 0; j < col_cnt; j++)
                        {
                            stmt.setParameter(j, input_parameters.getObject(i,j));
                        }

                        // Add row.
                        stmt.addParameterRow();
                    }
                }

                // Get cursor.
                curs = stmt.select(buf_size);

                // Add response parameters.
                response.addParameter(curs.getRowSet());
                // The metadata row set follows the data row set. Curs_GetBuffer later replies with
                // a row set and an EOF flag but no metadata, so the client must keep what it gets
                // here.
                response.addParameter(curs.getMetaRowSet());
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                  "Stmt_Select() received exception.", t);
            }
        }
    }

    private class Stmt_Execute extends JavaProxyMethod
    {
        /**
         * Connection handle, statement handle and an optional input parameter row set; there is no
         * buffer size, because no cursor is returned.
         */
        private final Class[] STMT_EXECUTE_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId       */,
            /* 1 */ Integer.class /* StatementId        */,
            /* 2 */ RowSet.class  /* InputParameterRows */,
        };

        public Stmt_Execute()
        {
            super();

            // Initialize
            mSig = STMT_EXECUTE_SIG;
        }

        /**
         * Runs a prepared statement and replies with two values. The first is the statement's row
         * count from getNumRows. The second is a one-column row set holding each int that execute
         * returned, or null when execute returned null.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks
                            )
        {
            // Connection.
            JDBCConnection conn = null;

            // Statement.
            JDBCStatement stmt = null;

            // Return values.
            int[] ret_vals = null;

            // Input params.
            RowSet input_parameters = null;

            // Row sets.
            RowSet row_set = null;

            // Metadata for output
            Class[] columnTypes = { Integer.class };

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                int conn_id = ((Integer)request.getParameter(0)).intValue();
                int stmt_id = ((Integer)request.getParameter(1)).intValue();

                // Null is allowed and takes the else branch below, which adds one empty parameter
                // row.
                input_parameters = (RowSet)request.getParameter(2);

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must exist.
                if (conn == null)
                {
                    // Checked before the statement lookup, as in every statement handler.
                    throw new Exception();
                }

                // ... Get statement.
                stmt = conn.getStatement(stmt_id);

                // ... Must exist.
                if (stmt == null)
                {
                    // Statement must resolve under this connection before any parameter row is
                    // added to it.
                    throw new Exception();
                }

                // Set input parameters
                if (input_parameters != null)
                {
                    // Column and row counts come from the client's row set; with zero rows the
                    // loop adds nothing and no empty row is added either, because the row set is
                    // not null.
                    int col_cnt = input_parameters.getColumnCount();
                    int row_cnt = input_parameters.getRowCount();

                    // Same binding as Stmt_Select. When input_parameters is null, the else branch
                    // still adds one empty parameter row, so a call without inputs registers a row
                    // before execute; a non-null row set with no rows registers none.
                    for (int i = 0; i < row_cnt; i++)
                    {
                        // Get row.
                        input_parameters.getRow(i);

                        // Set columns.
                        for (int j = 0; j < col_cnt; j++)
                        {
                            // Values are read by (row, column) index straight from the client's
                            // row set and bound one column at a time.
                            stmt.setParameter(j, input_parameters.getObject(i,j));
                        }

                        // Add row.
                        stmt.addParameterRow();
                    }
                }
                else
                {
                    // Add empty row.
                    stmt.addParameterRow();
                }

                // Get values.
                ret_vals = stmt.execute();

                // Send number of rows
                response.addParameter(stmt.getNumRows());

                // Send rows changed for each parameters row.
                if (ret_vals != null)
                {
                    // Create rowset object to send values to the client.
                    row_set = WLPBase.newExpandingRowSet(columnTypes);

                    // Populate rowset.
                    for (int i=0; i < ret_vals.length; i++)
                    {
                        // Row index follows the ret_vals index, and column 0 is the only column
                        // declared in columnTypes. newExpandingRowSet gets no row count, and rows
                        // are filled by index from 0. Example: ret_vals {1, 0, 3} gives three rows
                        // holding 1, 0 and 3.
                        row_set.setObject(i, 0, new Integer(ret_vals[i]));
                    }
                }

                // Add response parameters.
                response.addParameter(row_set);

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                  "Stmt_Execute() received exception.", t);
            }
        }
    }

    private class Stmt_Close extends JavaProxyMethod
    {
        /**
         * Connection handle and statement handle of the statement to close.
         */
        private final Class[] STMT_CLOSE_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ Integer.class /* StatementId  */,
        };

        public Stmt_Close()
        {
            super();

            // Initialize
            mSig = STMT_CLOSE_SIG;
        }

        /**
         * Closes the statement found through the connection and statement handles, and replies
         * with an empty Response. Both handles are looked up fresh, so a handle that does not
         * resolve produces an exception rather than a silent success.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection.
            JDBCConnection conn = null;

            // Statement.
            JDBCStatement stmt = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                int conn_id = ((Integer)request.getParameter(0)).intValue();
                int stmt_id = ((Integer)request.getParameter(1)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must exist.
                if (conn == null)
                {
                    // Unlike Conn_Disconnect, a missing connection here is an error.
                    throw new Exception();
                }

                // ... Get statement.
                stmt = conn.getStatement(stmt_id);

                // ... Must exist.
                if (stmt == null)
                {
                    // A missing statement is likewise reported, so closing with an unknown id does
                    // not look like success to the client.
                    throw new Exception();
                }

                // Close.
                stmt.close();

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                  "Stmt_Close() received exception.", t);
            }
        }
    }

    //
    // JDBC Cursor methods
    //
    private class Curs_GetBuffer extends JavaProxyMethod
    {
        /**
         * Identifies the cursor through its statement: a connection handle plus a statement
         * handle. There is no separate cursor handle.
         */
        private final Class[] CURS_GETBUFFER_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ Integer.class /* StatementId  */,
        };

        public Curs_GetBuffer()
        {
            super();

            // Initialize
            mSig = CURS_GETBUFFER_SIG;
        }

        /**
         * Walks connection, statement and cursor in turn, failing with an exception at the first
         * missing link, then replies with the cursor's row set and end-of-data flag. The metadata
         * row set is not sent again; the client got it from Stmt_Select or a listing handler.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection.
            JDBCConnection conn = null;

            // Statement.
            JDBCStatement stmt = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                int conn_id = ((Integer)request.getParameter(0)).intValue();
                int stmt_id = ((Integer)request.getParameter(1)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must exist.
                if (conn == null)
                {
                    throw new Exception();
                }

                // ... Get statement.
                stmt = conn.getStatement(stmt_id);

                // ... Must exist.
                if (stmt == null)
                {
                    throw new Exception();
                }

                // ... Get cursor.
                curs = stmt.getCursor();

                // ... Must exist.
                if (curs == null)
                {
                    // A statement that has never produced a cursor reaches this point, so
                    // Curs_GetBuffer before Stmt_Select or a listing call always fails.
                    throw new Exception();
                }

                // Add response parameters.
                response.addParameter(curs.getRowSet());
                // Two reply values, row set then EOF flag, unlike the three or four sent when the
                // cursor was first opened.
                response.addParameter(curs.getResultEOF());

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                  "Curs_GetBuffer() received exception.", t);
            }
        }
    }

    private class Curs_Close extends JavaProxyMethod
    {
        /**
         * Same two handles as Curs_GetBuffer; the statement's cursor is the one closed.
         */
        private final Class[] CURS_CLOSE_SIG =
        {
            /* 0 */ Integer.class /* ConnectionId */,
            /* 1 */ Integer.class /* StatementId  */,
        };

        public Curs_Close()
        {
            super();

            // Initialize
            mSig = CURS_CLOSE_SIG;
        }

        /**
         * Closes only the cursor attached to the statement and sends an empty reply. This handler
         * does not close the statement itself; Stmt_Close does that.
         */
        public void execute(JavaProxyClass jpc, Request request,
                            JavaProxyClientCallbacks callbacks)
        {
            // Connection.
            JDBCConnection conn = null;

            // Statement.
            JDBCStatement stmt = null;

            // Cursor.
            JDBCCursor curs = null;

            // Response.
            Response response = null;

            try
            {
                // Create response.
                response = request.createResponse();

                // Fetch method parameters
                int conn_id = ((Integer)request.getParameter(0)).intValue();
                int stmt_id = ((Integer)request.getParameter(1)).intValue();

                // Get connection.
                conn = mSession.getConnection(conn_id);

                // ... Must exist.
                if (conn == null)
                {
                    throw new Exception();
                }

                // ... Get statement.
                stmt = conn.getStatement(stmt_id);

                // ... Must exist.
                if (stmt == null)
                {
                    throw new Exception();
                }

                // ... Get cursor.
                curs = stmt.getCursor();

                // ... Must exist.
                if (curs == null)
                {
                    // Each of the three lookups has its own guard, so the reported failure is the
                    // first link that is missing.
                    throw new Exception();
                }

                // Close cursor
                curs.close();

                // Respond.
                request.respond(response);
            }
            catch (Throwable t)
            {
                callbacks.sendException(request, mLogger,
                                  "Curs_Close() received exception.", t);
            }
        }
    }

    /**
     * Creates one JDBCSession per proxy instance and registers each handler under the name clients
     * call. Every handler shares that session through the enclosing instance. The registration
     * names are the contract with the client: the driver handler is registered as Sess_Initialize
     * although its class is Sess_Init, and all others use their class names.
     */
    public JDBCJPC(JavaProxyVM javaProxyVM)
    {
        // Initialize.
        super(javaProxyVM);

        // Class name.
        mClassName = "JDBC";

        // Create session.
        mSession = new JDBCSession();

        // JDBCSession methods.
        insert("Sess_Initialize",      new Sess_Init());
        // Connect depends on the driver loaded by Sess_Initialize; both share the session created
        // just above.
        insert("Sess_Connect",      new Sess_Connect());

        // JDBCConnection methods.
        insert("Conn_Disconnect",   new Conn_Disconnect());
        // Conn_PrepareBulk is the only handler here that creates a statement handle; the Stmt_
        // handlers registered below need one, and the Curs_ handlers also accept one from a
        // listing handler.
        insert("Conn_PrepareBulk",   new Conn_PrepareBulk());
        insert("Conn_GetDriverInfo",   new Conn_GetDriverInfo());
        insert("Conn_GetSchemaList",   new Conn_GetSchemaList());
        insert("Conn_GetCatalogList",   new Conn_GetCatalogList());
        insert("Conn_GetTableList",   new Conn_GetTableList());
        insert("Conn_GetProcedureList",   new Conn_GetProcedureList());
        insert("Conn_SetCurrentCatalog",   new Conn_SetCurrentCatalog());
        insert("Conn_GetFieldTypes",   new Conn_GetFieldTypes());
        insert("Conn_GetTableInfo",   new Conn_GetTableInfo());
        insert("Conn_GetProcedureInfo",   new Conn_GetProcedureInfo());
        insert("Conn_GetPrimaryKeys",   new Conn_GetPrimaryKeys());
        insert("Conn_GetForeignKeys",   new Conn_GetForeignKeys());
        insert("Conn_GetSpecialColumns",   new Conn_GetSpecialColumns());
        insert("Conn_GetStatistics",   new Conn_GetStatistics());
        insert("Conn_SetAutoCommit",   new Conn_SetAutoCommit());
        insert("Conn_Commit",   new Conn_Commit());
        insert("Conn_Rollback",   new Conn_Rollback());

        // JDBCStatement methods.
        insert("Stmt_Select",   new Stmt_Select());
        // Stmt_Execute returns row counts instead of a cursor, so only Stmt_Select and the listing
        // handlers leave a cursor for the Curs_ handlers.
        insert("Stmt_Execute",   new Stmt_Execute());
        insert("Stmt_Close",   new Stmt_Close());

        // JDBCCursor methods.
        insert("Curs_GetBuffer",   new Curs_GetBuffer());
        // Curs_GetBuffer and Curs_Close are registered last; they work only on cursors opened
        // through earlier calls.
        insert("Curs_Close",   new Curs_Close());
    }
}
