package oracle.sysman.eml.metrics.target;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.emSDK.emd.dtd.KeyColumn;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.ConsoleServlet;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.metrics.MetricSql;
import oracle.sysman.eml.metrics.template.Template;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Helpers of the monitoring settings pages: the page of a request and its properties, the
 * session caches of the model beans, row ids of the thresholds table, display strings, and the
 * encoding of key values. In a key value part typed by the user, % is a wildcard, \% a percent
 * sign and \\ a backslash; a part holding a wildcard is kept as that pattern (key operator 1),
 * any other part is kept as the plain text.
 */
public class MonitoringSettingsUtil
{
    private static final Category m_log = Category.getInstance(MonitoringSettingsUtil.class);

    private static final String TARGET_MODEL_CACHE = "monitoringSettingsTargetModel";
    private static final String TEMPLATE_MODEL_CACHE = "monitoringSettingsTemplateModel";

    /** The page file name of the request, e.g. metrics/target/metricThresholds. */
    public static String getFileName(HttpServletRequest request)
    {
        return ((PageInfo)request.getAttribute(ConsoleServlet.PAGE_INFO)).getFileName();
    }

    /** The page properties of the request: those the page's handler kept. */
    public static Map getProperties(HttpServletRequest request)
    {
        return ((PageInfo)request.getAttribute(ConsoleServlet.PAGE_INFO)).getProperties();
    }

    private static CacheManager getCacheManager(ServletContext context)
    {
        return (CacheManager)ServiceUtil.getService(context, CacheManager.class.getName());
    }

    public static TargetSettings getCachedTargetModelBean(ServletContext context, HttpServletRequest request,
                                                          String targetName, String targetType)
    {
        return (TargetSettings)getCacheManager(context).getCachedObject(request.getSession(),
            TARGET_MODEL_CACHE + targetName + targetType);
    }

    public static void setCachedTargetModelBean(ServletContext context, HttpServletRequest request,
                                                String targetName, String targetType, TargetSettings modelBean)
    {
        getCacheManager(context).setCachedObject(request.getSession(),
            TARGET_MODEL_CACHE + targetName + targetType, modelBean, Long.MAX_VALUE);
    }

    public static void resetCachedTargetModelBean(ServletContext context, HttpServletRequest request,
                                                  String targetName, String targetType)
    {
        getCacheManager(context).resetCachedObject(request.getSession(), TARGET_MODEL_CACHE + targetName + targetType);
    }

    /** The template being created, edited or viewed in the session, in the given mode. */
    public static Template getCachedTemplateModelBean(ServletContext context, HttpServletRequest request,
                                                      String templateName, String templateTargetType, String mode)
    {
        return (Template)getCacheManager(context).getCachedObject(request.getSession(),
            TEMPLATE_MODEL_CACHE + templateName + templateTargetType + mode);
    }

    /**
     * Whether the user may change the settings: of the target (context 0, property target and
     * type) or of the template (context 1, properties templateName and templateTargetType).
     */
    public static boolean getHasPriv(ServletContext context, HttpServletRequest request, Map prop, int theContext)
    {
        ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(context, ConnectionService.class.getName());
        Connection conn = null;
        OracleCallableStatement stmt = null;
        try
        {
            conn = connSrv.getConnection(request);
            if (theContext == 0)
            {
                stmt = (OracleCallableStatement)conn.prepareCall(MetricSql.getTargetPriv);
                stmt.registerOutParameter(1, Types.NUMERIC);
                stmt.setString(2, (String)prop.get("target"));
                stmt.setString(3, (String)prop.get("type"));
                stmt.execute();
                return stmt.getInt(1) > 0;
            }
            stmt = (OracleCallableStatement)conn.prepareCall(MetricSql.getHasTemplatePrivilege);
            stmt.setString(1, (String)prop.get("templateName"));
            stmt.setString(2, (String)prop.get("templateTargetType"));
            stmt.registerOutParameter(3, Types.NUMERIC);
            stmt.execute();
            return stmt.getInt(3) > 0;
        }
        catch (SQLException e)
        {
            m_log.error("privilege check failed", e);
            return false;
        }
        finally
        {
            JDBCUtil.close(conn, stmt);
        }
    }

    /**
     * Splits a row id of the thresholds table, guid[|keyValue[|collName]], into
     * {guid, keyValue, collName}; a row of the policy alone stands for the key value " ".
     */
    public static String[] breakDownRowID(String rowID)
    {
        String[] result = {"", " ", ""};
        if (rowID == null)
            return result;
        String[] parts = rowID.split("\\|", 3);
        for (int i = 0; i < parts.length; i++)
            result[i] = parts[i];
        return result;
    }

    /** The comparison operator of a threshold as shown: 0 &gt;, 1 =, 2 &lt;, 3 &lt;=, 4 &gt;=, 5 contains, 6 match. */
    public static String getConditionOperatorString(HttpServletRequest request, int conditionOperator)
    {
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        switch (conditionOperator)
        {
            case 0: return mntrRB.getString("OPERATOR_GT");
            case 1: return mntrRB.getString("OPERATOR_EQ");
            case 2: return mntrRB.getString("OPERATOR_LT");
            case 3: return mntrRB.getString("OPERATOR_LE");
            case 4: return mntrRB.getString("OPERATOR_GE");
            case 5: return mntrRB.getString("OPERATOR_CONTAINS");
            case 6: return mntrRB.getString("OPERATOR_MATCH");
            default: return "";
        }
    }

    /** The corrective actions of a threshold as shown: the fixit job, then warning and critical actions. */
    public static String getCorrectiveActionString(HttpServletRequest request, String fixitJob,
                                                   CorrectiveAction warnCA, CorrectiveAction critCA)
    {
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        StringBuffer text = new StringBuffer();
        if (fixitJob != null && fixitJob.trim().length() > 0)
            text.append(fixitJob);
        if (warnCA != null)
            append(text, MessageFormat.format(mntrRB.getString("WARNING_CA_TEXT"), new Object[] {warnCA.getName()}));
        if (critCA != null)
            append(text, MessageFormat.format(mntrRB.getString("CRITICAL_CA_TEXT"), new Object[] {critCA.getName()}));
        return (text.length() == 0) ? mntrRB.getString("NONE") : text.toString();
    }

    private static void append(StringBuffer text, String s)
    {
        if (text.length() > 0)
            text.append(", ");
        text.append(s);
    }

    /**
     * The collection schedule of the policy's metric as shown: its own collection, else the
     * collection of its first agent-side metric.
     */
    public static String getCollectionScheduleString(HttpServletRequest request, MonitoringSettings ms, Policy policy)
    {
        String collName = (policy.getIsTransposed() == 0) ? "" : policy.getCollName();
        CollectionConfig cc = ms.getCollectionConfig(policy.getMetricGuid(), collName);
        for (Iterator it = policy.getPolicyAgentSideMetricMap().values().iterator(); cc == null && it.hasNext();)
            cc = ms.getCollectionConfig(((PolicyAgentSideMetric)it.next()).getAgentSideMetricGuid(), collName);
        return getCollectionScheduleString(request, cc);
    }

    /** The schedule of a collection as shown; "" for none. */
    public static String getCollectionScheduleString(HttpServletRequest request, CollectionConfig cc)
    {
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        if (cc == null)
            return "";
        if (cc.getIsEnabled() == 0)
            return mntrRB.getString("COLLECTION_DISABLED");
        Object[] args = {String.valueOf(cc.getInterval()), String.valueOf(cc.getExecutionHours()),
                         (cc.getExecutionMinutes() < 10 ? "0" : "") + cc.getExecutionMinutes()};
        switch (cc.getFrequencyCode())
        {
            case 1: return mntrRB.getString("SCHEDULE_ONCE");
            case 2: return MessageFormat.format(mntrRB.getString("SCHEDULE_INTERVAL"), args);
            case 3: return MessageFormat.format(mntrRB.getString("SCHEDULE_DAILY"), args);
            case 4: return MessageFormat.format(mntrRB.getString("SCHEDULE_WEEKLY"), args);
            case 5: return MessageFormat.format(mntrRB.getString("SCHEDULE_MONTHLY"), args);
            default: return "";
        }
    }

    /** Whether a template's threshold overrides the target's own: Yes when it prevents override. */
    public static String getTemplateOverrideString(HttpServletRequest request, int preventOverride)
    {
        ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
        return mntrRB.getString(preventOverride == 1 ? "YES" : "NO");
    }

    /** The key operator split into one flag per key part: bit i of the operator is part i. */
    public static int[] getKeyOperatorPart(int keyOperator, int numParts)
    {
        int[] part = new int[numParts];
        for (int i = 0; i < numParts; i++)
            part[i] = (keyOperator >> i) & 1;
        return part;
    }

    /** The key operator of typed key value parts: bit i set when part i holds a wildcard. */
    public static int getKeyOperator(String[] encodedKeyValuePart, int numKeyColumns)
    {
        int keyOperator = 0;
        for (int i = 0; i < numKeyColumns; i++)
            if (KeyColumn.parseInputForOperator(encodedKeyValuePart[i]) == 1)
                keyOperator |= (1 << i);
        return keyOperator;
    }

    /** The stored key value parts of typed ones: patterns stay, plain parts lose their escapes. */
    public static String[] getKeyValuePart(String[] encodedKeyValuePart, int numKeyColumns)
    {
        String[] keyValuePart = (String[])encodedKeyValuePart.clone();
        for (int i = 0; i < numKeyColumns; i++)
            if (KeyColumn.parseInputForOperator(encodedKeyValuePart[i]) == 0)
                keyValuePart[i] = unescape(encodedKeyValuePart[i]);
        return keyValuePart;
    }

    /** The typed form of stored key value parts: plain parts get % and \ escaped. */
    public static String[] getEncodedKeyValuePart(String[] keyValuePart, int[] keyOperatorPart, int numKeyColumns)
    {
        String[] encoded = (String[])keyValuePart.clone();
        for (int i = 0; i < numKeyColumns; i++)
            if (keyOperatorPart[i] == 0 && keyValuePart[i] != null)
                encoded[i] = escape(keyValuePart[i]);
        return encoded;
    }

    /** The rendered key value parts in typed form, joined by ", ". */
    public static String getEncodedKeyValueString(String[] keyValuePart, int[] keyOperatorPart,
                                                  int[] keyColumnRenderPart, int numKeyColumns)
    {
        return getEncodedKeyValueString(getEncodedKeyValuePart(keyValuePart, keyOperatorPart, numKeyColumns),
                                        keyColumnRenderPart, numKeyColumns);
    }

    /** Typed key value parts that are rendered, joined by ", ". */
    public static String getEncodedKeyValueString(String[] encodedKeyValuePart, int[] keyColumnRenderPart,
                                                  int numKeyColumns)
    {
        return join(encodedKeyValuePart, keyColumnRenderPart, numKeyColumns);
    }

    /** The labels of the rendered key columns, joined by ", ". */
    public static String getKeyColumnLabel(String[] keyColumnLabelPart, int[] keyColumnRenderPart, int numKeyColumns)
    {
        return join(keyColumnLabelPart, keyColumnRenderPart, numKeyColumns);
    }

    private static String join(String[] parts, int[] renderPart, int n)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < n && i < parts.length; i++)
        {
            if (renderPart != null && renderPart[i] == 0)
                continue;
            if (text.length() > 0)
                text.append(", ");
            text.append(parts[i] == null ? "" : parts[i]);
        }
        return text.toString();
    }

    private static String escape(String s)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '%' || c == '\\')
                b.append('\\');
            b.append(c);
        }
        return b.toString();
    }

    private static String unescape(String s)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
                c = s.charAt(++i);
            b.append(c);
        }
        return b.toString();
    }
}
