package oracle.sysman.eml.ecm.track;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;
import oracle.jdbc.OracleConnection;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Helpers of the configuration tracking classes: connections, stored procedure calls and
 * message text.
 */
public class TrackUtilities
{
    public static String getLineSeparator()
    {
        return System.getProperty("line.separator");
    }

    public static ServletContext getServletContext(BajaContext context)
    {
        return context.getServletContext();
    }

    /**
     * The request's repository connection, or without a request a new connection that the
     * caller commits and closes.
     */
    public static OracleConnection getConnection(ServletContext context, HttpServletRequest request)
        throws SQLException
    {
        return (request == null) ? ConnectionService.getRepositoryConnection()
                                 : DBLoginUtil.getRepositoryConnection(request);
    }

    /**
     * Runs a stored procedure call, binding params[i] with the SQL type paramTypes[i]. With a
     * returnType other than Types.NULL the call's first placeholder is its result (as in
     * "? := f(...)"): it is registered with that type and returned, and the params follow it.
     * Otherwise the params start at the first placeholder and null is returned.
     */
    public static Object executeCallableStatement(OracleConnection conn, String sql, int[] paramTypes,
                                                  Object[] params, int returnType)
        throws SQLException
    {
        CallableStatement stmt = null;
        try
        {
            stmt = conn.prepareCall(sql);
            int first = 1;
            if (returnType != Types.NULL)
            {
                stmt.registerOutParameter(1, returnType);
                first = 2;
            }
            for (int i = 0; i < params.length; i++)
            {
                stmt.setObject(first + i, params[i], paramTypes[i]);
            }
            stmt.execute();
            return (returnType != Types.NULL) ? stmt.getObject(1) : null;
        }
        finally
        {
            JDBCUtil.close(stmt);
        }
    }

    /** The throwable's message followed by its stack trace. */
    public static String getMessageAndStackTrace(Throwable t)
    {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        return t.getMessage() + getLineSeparator() + trace;
    }
}
