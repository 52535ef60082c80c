/*
 * Looks up one metric column in mgmt_metrics and builds its MetricColumnMetadata with two queries.
 * The first reads the column's GUID, label, label NLS id and key count. The second reads every key
 * column of the same metric and places each one by key_order. An SQL failure is logged and returns
 * null, as an unknown column does.
 */
package oracle.sysman.eml.mntr.metrics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Reads metric metadata from the repository.
 */
public class MetricDetailUtil
{
    private static final Category m_log = Category.getInstance(MetricDetailUtil.class);

    /**
     * The metadata of a metric column of a target type with its key columns, or null when the
     * repository has no such column. conn may be null: the request's connection is used.
     */
    public static MetricColumnMetadata getMetricColumnMetadata(ServletContext context, HttpServletRequest request,
                                                               Connection conn, String targetType,
                                                               String metricName, String metricColumn)
    {
        // These are declared outside the try so the finally block can close whatever was opened on
        // every path, including the early return for an unknown column.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            if (conn == null)
            {
                ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(context, ConnectionService.class.getName());
                conn = connSrv.getConnection(request);
            }
            stmt = conn.prepareStatement(
                "select metric_guid, column_label, column_label_nlsid, num_keys from mgmt_metrics "
                + "where target_type = ? and metric_name = ? and metric_column = ?");
            stmt.setString(1, targetType);
            stmt.setString(2, metricName);
            stmt.setString(3, metricColumn);
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            String guid = rs.getString("metric_guid");
            String label = rs.getString("column_label");
            String labelNLSId = rs.getString("column_label_nlsid");
            int numKeys = rs.getInt("num_keys");
            // The first statement is closed here because stmt and rs are reused below, and the
            // finally block only sees the second pair.
            JDBCUtil.close(stmt, rs);

            // There is one slot per key of the metric. With num_keys 0 the array is empty and the
            // loop below stores nothing.
            MetricColumnMetadata[] keys = new MetricColumnMetadata[numKeys];
            stmt = conn.prepareStatement(
                "select metric_column, column_label, column_label_nlsid, key_order from mgmt_metrics "
                + "where target_type = ? and metric_name = ? and key_order > 0");
            stmt.setString(1, targetType);
            stmt.setString(2, metricName);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                int keyOrder = rs.getInt("key_order");
                // Orders outside 1..numKeys are skipped, and an order with no row leaves its slot
                // null. With numKeys 2 and rows of order 1 and 3, keys[0] is set, keys[1] stays
                // null and order 3 is dropped. Key entries carry only a label and an NLS id.
                if (keyOrder >= 1 && keyOrder <= numKeys)
                    keys[keyOrder - 1] = new MetricColumnMetadata(null, rs.getString("column_label"),
                                                                  rs.getString("column_label_nlsid"), 0, null);
            }
            return new MetricColumnMetadata(guid, label, labelNLSId, numKeys, keys);
        }
        catch (SQLException e)
        {
            // Callers get null here just as for an unknown column, so the two cases look the same
            // to them.
            m_log.error("cannot read the metadata of " + metricName + "/" + metricColumn, e);
            return null;
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }
}
