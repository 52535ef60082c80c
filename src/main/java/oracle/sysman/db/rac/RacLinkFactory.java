package oracle.sysman.db.rac;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * The navigation path (bread crumbs) of the cluster pages.
 */
public class RacLinkFactory
{
  /** Adds the Targets tab's crumb, filling the given link. */
  public static void addTabsInfo(ServletContext context, HttpServletRequest request, Link link, Vector path)
  {
    link.setName("targets");
    link.setText("Targets");
    link.setDestination(EMServletUtil.getConsoleServletPath(context) + "/targets");
    path.addElement(link);
  }

  /** Adds the crumb of the cluster's home page. */
  public static void addRacClusterLinks(ServletContext context, HttpServletRequest request, String target, Vector path)
  {
    Hashtable params = new Hashtable();
    params.put("target", target);
    params.put("type", "cluster");
    params.put("event", "doLoad");
    Link link = new Link();
    link.setName(target);
    link.setText("Cluster: " + target);
    link.setDestination(URLUtil.getURL(EMServletUtil.getConsoleServletPath(context) + "/rac/cluster/racClusterSitemap", params));
    path.addElement(link);
  }
}
