package oracle.sysman.db.adm.dist.streams;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.CheckFailedException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

public class SetupController extends StreamsController
{
  private static final Log4jLogger    s_log = Log4jLogger.getInstance("eml.streams");
  private static String         SCHEMA_PAGE       = "/database/dist/streams/setup/schemaRule";
  private static String         TABLE_PAGE        = "/database/dist/streams/setup/tableRule";
  private static String         DEST_OPT_PAGE     = "/database/dist/streams/setup/destDB";
  private static String         REPLN_OPT_PAGE    = "/database/dist/streams/setup/configRepln";
  private static String         TTS_PAGE          = "/database/dist/streams/setup/ts";
  StreamSetupSQLGenerator       sqlGen            = null;

  private String checkForObjSelError(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String    reqPage =  getReqParameter(request,"pageName");
    StreamSetupBean bean =(StreamSetupBean)getBean(pageInfo);
    if(bean == null)
    {
      return null;
    }
    if (( reqPage != null) && (reqPage.equals(SCHEMA_PAGE)))
    {
      Vector selected = bean.getIncludedSchemas();
      if ((selected != null) && (selected.size()>0))
      {
        try
        {
          if(bean != null)
          {
            if(bean.getUnsupportedErrorShown() == false)
            {
              boolean hasUnsupported = checkUnsupportedDatatypes(pageInfo);
              if(hasUnsupported == false)
              {
                return null;
              }
              else
              {
                bean.setUnsupportedErrorShown(true);
                return getReqParameter(request, "pageName");
              }
            }
            else
            {
              return null;
            }
          }
        }
        catch (Exception ex)
        {
          ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(),NLSUtil.getClientLocale(request));
          Hashtable errors = new Hashtable();
          errors.put(rb.getString("ERROR"), ex.toString());
          setErrorMessage(request, "", "error", "ERROR", errors);
          return getReqParameter(request, "pageName");
        }
      }
      else
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_SCHEMA_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
    }
    else if (( reqPage != null) && (reqPage.equals(TABLE_PAGE)) && (bean != null))
    {
      Vector selectedTables = bean.getIncludeTableDataSource().getTables();
      Vector selectedSubset = bean.getIncludedSubset();
      boolean hasTableError = false;
      boolean hasSubsetError = false;
      if ((selectedTables==null) || (selectedTables.size()<=0))
      {
	hasTableError = true;
      }
      if ((selectedSubset==null) || (selectedSubset.size()<=0))
      {
	hasSubsetError = true;
      }
      if (hasTableError && hasSubsetError)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_TABLE_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
      try
      {
        if(bean.getUnsupportedErrorShown() == false)
        {
          boolean hasUnsupported = checkUnsupportedDatatypes(pageInfo);
          if(hasUnsupported == false)
          {
            return null;
          }
          else
          {
            bean.setUnsupportedErrorShown(true);
            return getReqParameter(request, "pageName");
          }
        }
        else
        {
          return null;
        }
      }
      catch (Exception ex)
      {
        ResourceBundle rb = ResourceBundle.getBundle(StrmSetupMsg.class.getName(),NLSUtil.getClientLocale(request));
        Hashtable errors = new Hashtable();
        errors.put(rb.getString("ERROR"), ex.toString());
        setErrorMessage(request, "", "error", "ERROR", errors);
        return getReqParameter(request, "pageName");
      }
    }
    else if (( reqPage != null) && (reqPage.equals(TTS_PAGE)) && (bean != null))
    {
      Vector selectedTS = bean.getSelectedTS();
      boolean hasTTError = false;
      if ((selectedTS==null) || (selectedTS.size()<=0))
      {
	hasTTError = true;
      }
      if (hasTTError)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        setErrorMessage(request, rb.getString("NO_TTS_MESG"), "error", rb.getString("ERROR"), errors);
        return getReqParameter(request, "pageName");
      }
    }
    return null;
  }

  private String handleCredsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String user = getReqParameter(request,"strm_admin");
    String pwd = getReqParameter(request,"strm_pwd");
    String tarDB = getReqParameter(request,"tarDB");
    if (tarDB != null && tarDB.startsWith("\"")&&(tarDB.endsWith("\"")))
      tarDB = tarDB.substring(1, tarDB.length()-1);
    getReqParameter(request,"pageName");

    String nextPage = REPLN_OPT_PAGE;
    StreamSetupCommandHandler hand  = StreamSetupCommandHandler.getInstance();
    String type = hand.getTargetType(tarDB, pageInfo);

    if (pageInfo != null)
    {
      EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(SQLException se)
        {
        }
      }
    }
    if(((tarDB!= null) && (tarDB.trim().equals("") == false)))
    {
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if(bean != null)
      {

        bean.setDestStrmUser(user);
        bean.setDestStrmSecretPwd(pwd);
        bean.setTarDB(tarDB);
        bean.setDestTargetName(tarDB);
        if(type != null)
        {
          bean.setDestTargetType(type);
        }

        if(tarDB.equals(bean.getSourceName()))
        {
          ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
          Hashtable errors = new Hashtable();
          setErrorMessage(request, rb.getString("SRC_DEST_SAME"), "error", rb.getString("ERROR"), errors);
          return getReqParameter(request, "pageName");
        }

        if(bean.isGridControl() == true)
        {
          String valid = checkSQLName(request,tarDB);
          if(valid != null)
          {
            return getReqParameter(request, "pageName");
          }
        }
      }

      if (REPLN_OPT_PAGE.equals(nextPage))
      {
        Hashtable errors = new Hashtable();
        boolean hasError = false;
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        if (user == null || user.equals(""))
        {
          errors.put("strm_admin", rb.getString("NOCREDSMSG"));
          hasError = true;
        }

        if (pwd == null || pwd.equals(""))
        {
          errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
          hasError = true;
        }
        if (hasError)
        {
          setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
          return DEST_OPT_PAGE;
        }
        else
        {
          if (user != null && pwd != null && tarDB != null)
          {
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if (handler != null)
            {
              boolean privUser = false;
              if(bean != null)
              {
                String[] dest = handler.getTargetInfo(tarDB, bean.getDestTargetType(), pageInfo);
                boolean valid = false;
                try
                {
                  valid = handler.isValidUser(pageInfo,bean.getDestStrmUser(),bean.getDestStrmPwd(), bean);
                  bean.setDestHost(dest[0]);
                  bean.setDestPort(dest[1]);
                  bean.setDestSid(dest[2]);
                  bean.setDestVersion(dest[3]);
                }
                catch (AdminObjectException ex)
                {
                  if (s_log.isDebugEnabled()) s_log.debug("SQLException ", ex);
                  setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb.getString("ERROR"), errors);
                  return DEST_OPT_PAGE;
                }

                {
                  bean.setDestStrmUser(user);
                  if(bean.getCreateDestStrmUser() == false)
                  {
                    bean.setDestStrmSecretPwd(pwd);
                  }
                  bean.setTarDB(tarDB);
                  bean.prepareTargetInfo(pageInfo);

                  setDefaultDir(bean,pageInfo);
                  setDefaultProcNames(bean);

                  String      message = null;
                  Hashtable   warnings = null;

                  warnings = (Hashtable)getCachedObject(pageInfo, "DestCredsWarning");

                  sqlGen = StreamSetupSQLGenerator.getInstance();
                  if(  (sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()))
                    && (bean.getDestStrmUser() != null)
                    && ((warnings == null) || (warnings.get(bean.getDestStrmUser().toUpperCase()) == null)))
                  {
                    boolean isLocalStrmAdmin = false;
                    if(handler != null)
                    {
                      Connection destConn = null;
                      try
                      {
                        destConn = handler.getDestConnection(bean,pageInfo);
                        if(destConn != null)
                        {
                          isLocalStrmAdmin = handler.isLocalStrmAdmin(destConn, bean.getDestStrmUser().toUpperCase());
                          destConn.close();
                          destConn = null;
                        }
                      }
                      catch(SQLException se)
                      {
                        if(destConn != null)
                        {
                          try
                          {
                            destConn.close();
                          }
                          catch(SQLException se2)
                          {
                          }
                        }
                      }
                    }

                    if(isLocalStrmAdmin == false)
                    {
                      warnings = new Hashtable();
                      message = rb.getString("NOT_STRM_ADMIN_MESSAGE");
                      warnings.put(bean.getDestStrmUser().toUpperCase(),message);
                      setCachedObject(pageInfo, "DestCredsWarning", warnings);
                    }
                  }
                  else
                  {
                    removeCachedObject(pageInfo, "DestCredsWarning");
                  }
                }
                }
              }
            }

        }
      }
      return nextPage;
    }
    ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
    Hashtable errors = new Hashtable();
    setErrorMessage(request, rb.getString("DEST_DB_EMPTY"), "error", rb.getString("ERROR"), errors);
    return getReqParameter(request, "pageName");

  }

  private Object getScheduleBean(PageInfo pageInfo)
  {
    ScheduleBean schBean;
    HttpServletRequest request = pageInfo.getServletRequest();
    schBean = (ScheduleBean)getCachedObject(pageInfo, "SCHEDULEBEAN_"+getEMConnection(pageInfo).getUsername());

    if (schBean == null)
    {
      try
      {
        schBean = new ScheduleBean();
        ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),ConnectionService.class.getName());
        OracleConnection repConn = (OracleConnection)connSrvc.getConnection(request);
        schBean.setConnection(repConn);
        schBean.init("now","oneTimeOnly","indefinite",null,null,0,0,true);
      }
      catch (SQLException ex)
      {
        if (s_log.isDebugEnabled())
        s_log.debug("SQLException getting repository connection : "+ex.toString());
      }
      setCachedObject(pageInfo, "SCHEDULEBEAN_"+getEMConnection(pageInfo).getUsername(), schBean);
    }
    return schBean;
  }

  // caches and returns the StreamSetupBean for the connected user
  public Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();
    getReqParameter(request, "event");
    Object bean = null;
    StreamSetupBean strmBean=null;


    EMConnection conn = getEMConnection(pageInfo);
    String userName = "";
    if(conn != null)
    userName = conn.getUsername();

    strmBean = (StreamSetupBean)getCachedObject(pageInfo, "objectBean_"+userName);
    if (strmBean == null)
    {
      try
      {
        conn = getEMConnection(pageInfo);
        strmBean = new StreamSetupBean(pageInfo,conn);
        strmBean.setSourceName(getReqParameter(request, "target"));
        strmBean.setTargetType(getReqParameter(request, "type"));

        String version = null;
        if(conn != null)
          version = conn.getDBVersion();

        if((conn != null) && (version != null) && isVersionEqualOrHigherTo10g(version))
        {
          String connectedUser = conn.getUsername();
          if(connectedUser != null)
          {
            boolean isLocalStrmAdmin = false;
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if(handler != null)
            {
              isLocalStrmAdmin = handler.isLocalStrmAdmin(conn, connectedUser.toUpperCase());
            }

            if((isLocalStrmAdmin == true) || (conn.isVersionEqualOrHigher("10.1.0") == false))
            {
              strmBean.setSrcStrmUser(connectedUser);
              strmBean.setSrcStrmSecretPwd(conn.getPassword());
            }
          }
        }

      }
      catch (CheckFailedException qe)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        String error = rb.getString("UNSUPPORTED_SQL_NAME") + " " + getReqParameter(request,"target");
        setErrorMessage(request, error, "error", rb.getString("ERROR"), errors);
        if (s_log.isDebugEnabled())
          s_log.debug("SQLException ", qe);
        return strmBean;
      }
      catch(Exception e)
      {
        Hashtable errors = new Hashtable();

        ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(),request);
        if(e.getMessage() != null)
        {
          setErrorMessage(request, e.getMessage(), "error", rb.getString("ERROR"), errors);
        }
        if (s_log.isDebugEnabled())
          s_log.debug("Exception ", e);
        return null;
      }

      if(conn != null)
      {
        setCachedObject(pageInfo, "objectBean_"+getEMConnection(pageInfo).getUsername(), strmBean);
        strmBean.setGridControl(isGridControl(pageInfo));
      }
      strmBean.setLocale(NLSUtil.getClientLocale(request));
      if (s_log.isDebugEnabled())
        s_log.debug("##### getBean returning :: " + strmBean);
      return strmBean;
    }
    else
    {
      return strmBean;
    }
  }

 private String validateTarget(HttpServletRequest request)
  {
    String   target = getReqParameter(request, "target");
    // Check validity of the target name, then of the target type
    String result = checkSQLName(request,target);
    if(result == null)
    {
      target = getReqParameter(request, "type");
      result = checkSQLName(request,target);
    }
    return result;
  }

  private String checkSQLName(HttpServletRequest request, String target)
  {
    Hashtable errors = new Hashtable();
    return null;
  }


  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }
  private void setCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelURL = null;
    HashMap map = new HashMap();
    String startPage = (String)getCachedObject(pageInfo, "invocationPage");
    map.put("target", getReqParameter(request, "target"));
    map.put("type", getReqParameter(request, "type"));

    if(startPage != null)
    {
      if (startPage.equals("applyMain"))
      {
        map.put("event", "applyMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/apply" , map);
      }
      else if (startPage.equals("captureMain"))
      {
        map.put("event", "captureMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/capture" , map);
      }
      else if (startPage.equals("propagateMain"))
      {
        map.put("event", "propagateMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/propagate" , map);
      }
      else if (startPage.equals("dbMain"))
      {
        map.put("event", "doLoad");
        map.put("pageName", "3");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/instance/sitemap" , map);
      }
      else if (startPage.equals("setupMain"))
      {
        map.put("event", "showOptions");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup" , map);
      }
      else if (startPage.equals("overviewMain"))
      {
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/streamsOverview" , map);
      }
      else
      {
        map.put("event", "showOptions");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup" , map);
      }
    }
    else
    {
      map.put("event", "showOptions");
      cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/setup", map);
    }
    setReqAttribute(request, "cancelURL", cancelURL);
  }
}
