package oracle.sysman.eml.ecm.track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.comm.ecm.trk.hc.BaseVendor;
import oracle.sysman.comm.ecm.trk.hc.BaseVendorComponent;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Shows a target's current configuration snapshot.
 */
public class SnapshotViewController implements Constants
{
    /** Request attribute holding the snapshot the page shows. */
    public static final String SNAPSHOT_ATTR = "snapshot";

    private static final Category s_log = Category.getInstance(SnapshotViewController.class.getName());

    private static final SnapshotViewController s_instance = new SnapshotViewController();

    public static SnapshotViewController getInstance()
    {
        return s_instance;
    }

    /**
     * Shows the current snapshot of the request's target (parameters target and type) on the
     * page. The snapshot is read when the page is rendered, on the request's connection, so a
     * refresh committed after this call is what the page shows.
     */
    public EventResult viewSnapshot(BajaContext context, String page)
    {
        HttpServletRequest request = context.getServletRequest();
        request.setAttribute(SNAPSHOT_ATTR, new SnapshotView(context, request.getParameter(TARGET_NAME_PARAM),
                                                             request.getParameter(TARGET_TYPE_PARAM)));
        return new EventResult(new Page(page));
    }

    /** A target's current host configuration snapshot, read when its components are asked for. */
    public static class SnapshotView
    {
        private final BajaContext m_context;
        private final String m_targetName;
        private final String m_targetType;

        SnapshotView(BajaContext context, String targetName, String targetType)
        {
            m_context = context;
            m_targetName = targetName;
            m_targetType = targetType;
        }

        public String getTargetName()
        {
            return m_targetName;
        }

        public String getTargetType()
        {
            return m_targetType;
        }

        /**
         * Component name to the component's entries, each a map of element name to value; empty
         * if the target has no current snapshot.
         */
        public Map getComponents() throws Exception
        {
            Map components = new LinkedHashMap();
            try
            {
                OracleConnection conn = TrackUtilities.getConnection(
                    TrackUtilities.getServletContext(m_context), m_context.getServletRequest());
                RAW snapshotId = SnapshotFactory.getCurrentSnapshotId(conn, m_targetName, m_targetType,
                                                                      HOST_CONFIG_SNAPSHOT_TYPE);
                if (snapshotId == null)
                {
                    return components;
                }
                for (Iterator it = SnapshotFactory.getComponentTypes(m_targetType).entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry e = (Map.Entry) it.next();
                    BaseVendorComponent component = (BaseVendorComponent)
                        ((SnapshotComponentTypeInterface) e.getValue()).retrieve(conn, snapshotId);
                    components.put(e.getKey(), getEntries(component.getSnapshotSubcomponents()));
                }
                return components;
            }
            catch (Exception e)
            {
                s_log.error("Could not read the configuration of " + m_targetType + " " + m_targetName, e);
                throw e;
            }
        }

        private static List getEntries(BaseVendor[] vendors)
        {
            List entries = new ArrayList();
            for (int i = 0; i < vendors.length; i++)
            {
                Map entry = new LinkedHashMap();
                Node root = vendors[i].getDocument().getDocumentElement();
                for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    entry.put(child.getNodeName(), child.getTextContent());
                }
                entries.add(entry);
            }
            return entries;
        }
    }
}
