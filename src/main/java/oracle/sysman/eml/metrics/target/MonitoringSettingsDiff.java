package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The result of comparing two MonitoringSettings (MonitoringSettings.compareTo): the collection
 * diffs by collection name and the policy diffs, sorted by display name. It also holds what the
 * PolicyDiffs read while they are built: the request or connection, the destination's target
 * type, and the destination target's properties (type meta version and category properties),
 * which decide whether a metric applies to it. The properties are empty when the destination is
 * a template or cannot be read, and then every metric applies.
 */
public class MonitoringSettingsDiff
{
    private static final Category m_log = Category.getInstance(MonitoringSettingsDiff.class);

    private static final String TARGET_PROPS_QUERY =
        "SELECT type_meta_ver,category_prop_1,category_prop_2," +
        "category_prop_3,category_prop_4,category_prop_5 " +
        " FROM mgmt_targets WHERE target_guid =?";

    private HttpServletRequest m_request;
    private Connection m_conn;
    private String m_targetType;
    private String m_targetGuid;
    private Map m_targetProps = new HashMap();
    private Map m_collectionDiffMap = new HashMap();
    private List m_policyList = new ArrayList();

    /**
     * The request or the connection may be null; the target properties are read on the given
     * connection, else on the request's.
     */
    public MonitoringSettingsDiff(HttpServletRequest request, Connection conn, String targetType,
                                  String targetGuid)
    {
        m_request = request;
        m_conn = conn;
        m_targetType = targetType;
        m_targetGuid = targetGuid;
        initTargetProps();
    }

    private void initTargetProps()
    {
        if (m_targetGuid == null || (m_conn == null && m_request == null))
            return;
        Connection conn = m_conn;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            if (conn == null)
            {
                ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(
                    m_request.getSession().getServletContext(), ConnectionService.class.getName());
                conn = connSrv.getConnection(m_request);
            }
            stmt = conn.prepareStatement(TARGET_PROPS_QUERY);
            stmt.setString(1, m_targetGuid);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                m_targetProps.put("type_meta_ver", rs.getString(1));
                m_targetProps.put("category_prop_1", rs.getString(2));
                m_targetProps.put("category_prop_2", rs.getString(3));
                m_targetProps.put("category_prop_3", rs.getString(4));
                m_targetProps.put("category_prop_4", rs.getString(5));
                m_targetProps.put("category_prop_5", rs.getString(6));
            }
        }
        catch (SQLException e)
        {
            m_log.debug("MonitoringSettingsDiff:initTargetProps:exception " + e);
            m_targetProps.clear();
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
            if (conn != m_conn)
                JDBCUtil.close(conn);
        }
    }

    public HttpServletRequest getRequest()
    {
        return m_request;
    }

    /** The connection given to the constructor, or null. */
    public Connection getAvailableConnection()
    {
        return m_conn;
    }

    public String getTargetType()
    {
        return m_targetType;
    }

    public Map getTargetProps()
    {
        return m_targetProps;
    }

    public void setCollectionDiff(String collName, CollectionDiff collectionDiff)
    {
        m_collectionDiffMap.put(collName, collectionDiff);
    }

    public CollectionDiff getCollectionDiff(String collName)
    {
        return (CollectionDiff)m_collectionDiffMap.get(collName);
    }

    public Map getCollectionDiffMap()
    {
        return m_collectionDiffMap;
    }

    public void addPolicyDiff(PolicyDiff policyDiff)
    {
        m_policyList.add(policyDiff);
    }

    public List getPolicyList()
    {
        return m_policyList;
    }

    /** Orders the policy diffs by their display names. */
    public void sortPolicyList()
    {
        Collections.sort(m_policyList);
    }
}
