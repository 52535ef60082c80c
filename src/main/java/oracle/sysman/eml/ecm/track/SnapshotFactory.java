package oracle.sysman.eml.ecm.track;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.RAW;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.eml.ecm.track.cc.data.hc.VendorComponentType;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Collects a target's configuration from its management agent and stores it in the repository
 * as a new snapshot, one component at a time through the component types.
 */
public class SnapshotFactory implements Constants
{
    private static final String DISPLAY_INFO =
        "SELECT display_name, type_display_name FROM mgmt_targets WHERE target_name = ? AND target_type = ?";

    /** Creates the snapshot (target name, type, snapshot type), made current; returns its id. */
    private static final String CREATE_SNAPSHOT =
        "BEGIN ? := ECM_SNAPSHOT.CREATE_SNAPSHOT(?, ?, ?); END;";

    private static final String CURRENT_SNAPSHOT =
        "SELECT snapshot_guid FROM mgmt_ecm_snapshot WHERE target_name = ? AND target_type = ? "
        + "AND snapshot_type = ? AND is_current = ?";

    /** The component types, by the name of the component in the agent's configuration. */
    private static final Map s_componentTypes = new LinkedHashMap();

    static
    {
        s_componentTypes.put("VENDOR_SOFTWARE", VendorComponentType.getInstance());
    }

    /**
     * Fetches the target's configuration from its agent, creates a snapshot for it and stores
     * each component whose type handles the target type. The caller commits.
     */
    public static void refreshHostConfig(String targetName, String targetType, OracleConnection conn)
        throws RepositoryOperationException, RemoteAccessException, SQLException
    {
        MetricResult config = getConfiguration(conn, targetName, targetType);
        RAW snapshotId = createSnapshot(conn, targetName, targetType);
        for (Iterator it = getComponentTypes(targetType).entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            SnapshotComponentInterface component = ((SnapshotComponentTypeInterface) e.getValue())
                .importSnapshotComponent(getComponentXml(config, (String) e.getKey()));
            if (component != null)
            {
                component.saveIntoRepository(conn, snapshotId);
            }
        }
    }

    /** {display name, type display name} of the target. */
    public static String[] getDisplayTargetInfo(OracleConnection conn, String targetName, String targetType)
        throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(DISPLAY_INFO);
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            rs = stmt.executeQuery();
            if (!rs.next())
            {
                throw new SQLException("Unknown target " + targetType + " " + targetName);
            }
            return new String[] { rs.getString("display_name"), rs.getString("type_display_name") };
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }

    /** The id of the target's current snapshot of the type, or null if it has none. */
    public static RAW getCurrentSnapshotId(OracleConnection conn, String targetName, String targetType,
                                           String snapshotType)
        throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(CURRENT_SNAPSHOT);
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            stmt.setString(3, snapshotType);
            stmt.setString(4, "Y");
            rs = stmt.executeQuery();
            return rs.next() ? new RAW(rs.getBytes(1)) : null;
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }

    /** The component types (by component name) that handle the target type. */
    public static Map getComponentTypes(String targetType)
    {
        Map types = new LinkedHashMap();
        for (Iterator it = s_componentTypes.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            String[] handled = ((SnapshotComponentTypeInterface) e.getValue()).getHandledTargetTypes();
            for (int i = 0; i < handled.length; i++)
            {
                if (handled[i].equals(targetType))
                {
                    types.put(e.getKey(), e.getValue());
                }
            }
        }
        return types;
    }

    /** The configuration metric of the target, from the agent the repository names for it. */
    private static MetricResult getConfiguration(OracleConnection conn, String targetName, String targetType)
        throws RemoteAccessException, SQLException
    {
        EMDClient client = EMDClient.createRemoteEMDClient(EMDClient.getAgentURL(conn, targetName, targetType));
        if (client == null)
        {
            throw new RemoteAccessException("No agent is known for " + targetType + " " + targetName, null);
        }
        try
        {
            return client.getMetric(new MetricQuery(targetType, targetName, HOST_CONFIG_METRIC), true);
        }
        catch (CommException | NoSuchTargetException | NoSuchMetricException | MetricGetException e)
        {
            throw new RemoteAccessException("Could not get the configuration of " + targetType + " "
                                             + targetName + " from its agent: " + e.getMessage(), e);
        }
    }

    /** The XML of the component's rows, joined in order. */
    private static String getComponentXml(MetricResult config, String component)
    {
        StringBuffer xml = new StringBuffer();
        for (Iterator it = config.getValueRows().iterator(); it.hasNext();)
        {
            ValueRow row = (ValueRow) it.next();
            if (component.equals(row.getValue(HOST_CONFIG_COMPONENT_COLUMN)))
            {
                xml.append(row.getValue(HOST_CONFIG_XML_COLUMN));
            }
        }
        return xml.toString();
    }

    private static RAW createSnapshot(OracleConnection conn, String targetName, String targetType)
        throws SQLException
    {
        OracleCallableStatement stmt = null;
        try
        {
            stmt = (OracleCallableStatement) conn.prepareCall(CREATE_SNAPSHOT);
            stmt.registerOutParameter(1, OracleTypes.RAW);
            stmt.setString(2, targetName);
            stmt.setString(3, targetType);
            stmt.setString(4, HOST_CONFIG_SNAPSHOT_TYPE);
            stmt.execute();
            return stmt.getRAW(1);
        }
        finally
        {
            JDBCUtil.close(stmt);
        }
    }
}
