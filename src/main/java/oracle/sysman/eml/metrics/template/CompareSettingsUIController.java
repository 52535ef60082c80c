package oracle.sysman.eml.metrics.template;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;

/**
 * The compare settings page (metrics/template/compareSettingsUI): the monitoring settings of a
 * template (templateName, templateTargetType) side by side with those of a target (targetName),
 * built by CompareSettingsUIBean. Parameters: showMetrics (metrics, the default, or policies),
 * currentViewModeFilter (allMetrics, the default, or diffMetrics), applyOption (0 replace all,
 * 1 common, the default, 2 compare fully), pageContext. The bean keeps its diff in the session
 * cache UDMCACHE; this page drops it when the compared pair or the apply option changes.
 */
public class CompareSettingsUIController extends PageHandler
{
    private static final String CACHE_NAME = "UDMCACHE";

    protected PageForward prepareData(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        String templateName = request.getParameter("templateName");
        String type = request.getParameter("templateTargetType");
        String target = request.getParameter("targetName");
        String showMetrics = request.getParameter("showMetrics");
        String viewMode = request.getParameter("currentViewModeFilter");
        int applyOption = (request.getParameter("applyOption") == null) ? 1
            : Integer.parseInt(request.getParameter("applyOption"));

        CompareSettingsUIBean bean = new CompareSettingsUIBean(pageInfo, templateName, type);
        String error = null;
        if (!bean.validateTemplate(request, templateName, type))
            error = "INVALID_TEMPLATE";
        else if (!bean.validateTarget(request, target, type))
            error = "INVALID_TARGET";
        if (error != null)
        {
            request.setAttribute("errorMessage", MessageFormat.format(NLSUtil.getBundle(
                TemplateMsg.class.getName(), request).getString(error), templateName, target, type));
            return null;
        }

        bean.setShowMetrics(showMetrics == null ? "metrics" : showMetrics);
        bean.setCurrentViewMode(viewMode == null ? "allMetrics" : viewMode);
        bean.setApplyOption(applyOption);
        bean.setTarget(target);
        String localizedType = TargetMetricUtil.getLocalizedTargetTypeLabel(request, type);
        bean.setLocalizedTemplateType(localizedType == null ? type : localizedType);
        bean.setPageContext(request.getParameter("pageContext"));
        bean.setShowLink(context, request);

        // The cached diff is that of one pair and apply option.
        HttpSession session = request.getSession();
        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(context,
            CacheManager.class.getName());
        String pair = templateName + "\n" + type + "\n" + target + "\n" + applyOption;
        HashMap cacheMap = (HashMap)cacheManager.getCachedObject(session, CACHE_NAME);
        if (cacheMap != null && !pair.equals(cacheMap.get("comparedPair")))
            cacheManager.resetCachedObject(session, CACHE_NAME);
        bean.init(context, request, templateName, 1, target, 0);
        ((HashMap)cacheManager.getCachedObject(session, CACHE_NAME)).put("comparedPair", pair);

        request.setAttribute("compareSettings", bean);
        return null;
    }
}
