package oracle.sysman.eml.metrics.template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

/**
 * The pending changes page (metrics/template/pendingChanges): the template apply operations,
 * pending or past, that match the filters of the request (see PendingChangesData). The rows are
 * cached in the session with the filters that produced them; this page drops them when the
 * filters change, stores the sort of a sort event (value = column index, state = ascending or
 * descending) and moves to the page of a goto event (value = first row, from 1).
 */
public class PendingChangesController extends PageHandler
{
    /** The keys under which the cached entry holds the filters that produced its rows. */
    private static final String[] FILTERS = {"m_templateName", "m_templateTargetType", "m_targetName",
        "m_view", "m_operatorTemplateName", "m_operatorTargetName", "applyExecStatus"};

    protected PageForward prepareData(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession();
        String event = request.getParameter("event");
        PendingChangesData data = new PendingChangesData(pageInfo);
        String[] filters = {data.getTemplateName(), data.getTemplateTargetType(), data.getTarget(),
                            data.getView(), data.getOperatorTemplateName(), data.getOperatorTargetName(),
                            data.getApplyExecStatus()};

        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
            CacheManager.class.getName());
        String cacheName = PendingChangesData.getCacheName(data.getTemplateName(),
            data.getTemplateTargetType(), data.getTarget());
        HashMap cacheData = (HashMap)cacheManager.getCachedObject(session, cacheName);
        for (int i = 0; cacheData != null && i < FILTERS.length; i++)
        {
            Object cached = cacheData.get(FILTERS[i]);
            if ((cached == null) ? (filters[i] != null) : !cached.equals(filters[i]))
            {
                cacheManager.resetCachedObject(session, cacheName);
                cacheData = null;
            }
        }
        if (cacheData != null && "sort".equals(event))
        {
            cacheData.put("value", request.getParameter("value"));
            cacheData.put("state", request.getParameter("state"));
        }

        data.getPendingChangesData(pageInfo.getServletContext(), request, data.getTemplateName());

        if ("goto".equals(event) && data.getTableData() != null)
        {
            GenDataObjectList list =
                (GenDataObjectList)data.getTableData().selectValue(null, "tableDataKey");
            list.setStart(Integer.parseInt(request.getParameter("value")) - 1);
        }
        request.setAttribute("pendingChanges", data);
        return null;
    }
}
