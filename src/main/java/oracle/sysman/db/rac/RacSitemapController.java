/*
 * Prepares the cluster database page. It builds a RacDB for the requested target and type, has
 * RacDBInitializer fill it from the repository for the requested page number, and stores it in the
 * request as racDBBean. Only then does it hand over to the inherited prepareData, whose forward it
 * returns.
 */
package oracle.sysman.db.rac;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.emo.rac.RacDBInitializer;

/**
 * The cluster database page (rac/racSitemap?target=&type=rac_database&pageNum=): the
 * database's data for the page number, loaded by RacDBInitializer, as racDBBean.
 */
public class RacSitemapController extends PageHandler
{
  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A missing pageNum means page 1. Any other value must parse as an int, or Integer.parseInt
    // throws NumberFormatException out of this method.
    String pageNum = request.getParameter("pageNum");
    RacDB db = new RacDB();
    db.setTargetName(request.getParameter("target"));
    db.setTargetType(request.getParameter("type"));
    db.setContextPath(request.getContextPath());
    db.setPageInfo(pageInfo);
    RacDBInitializer.initialize(db, RacBaseController.getRepConnection(pageInfo),
                                pageNum == null ? 1 : Integer.parseInt(pageNum), true);
    request.setAttribute("racDBBean", db);
    return super.prepareData(pageInfo);
  }
}
