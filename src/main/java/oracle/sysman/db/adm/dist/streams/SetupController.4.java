/*
 * Drives a Streams replication setup wizard. Each handler reads request parameters, stores the
 * user's choices in the StreamSetupBean returned by getBean, and returns the path or URL of the
 * next page to show. onSetupStreams starts a run: it clears cached wizard flags, checks archive
 * log mode and picks the first page from the replication type. onConfigDownstream prepares the
 * downstream capture page, onOkDownstream saves it, and the schema-search and table-list helpers
 * fill the bean's list data sources. handleEvent runs the inherited dispatch first, then sends the
 * user to the database sitemap when the target or page state fails validation.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.SchemaList;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.TableList;
import oracle.sysman.emo.util.UIXDataSource;

public class SetupController extends StreamsController
{
  /**
   * Unlike the other page constants, this one is a full console URL that carries its own event
   * parameter.
   */
  private static String WIZARD_PAGE1   =  "/console/database/dist/streams/setup?event=showOptions";
  private static String GLOBAL_PAGE    =  "/database/dist/streams/setup/globalRule";
  private static String SCHEDULE_PAGE  =  "/database/dist/streams/setup/schedule";
  private static String WIZARD_PAGE2DBC   =  "/database/dist/streams/setup/destDBControl";
  private static String CONFIG_DOWNSTREAM_PAGE = "/database/dist/streams/setup/configdownstream";
  private static String SCHEMA_PAGE    =  "/database/dist/streams/setup/schemaRule";
  private static String TABLE_PAGE     =  "/database/dist/streams/setup/tableRule";
  private static String TTS_PAGE       =  "/database/dist/streams/setup/ts";
  /**
   * Holds the same path as GLOBAL_PAGE, so a global-rule page reached through this constant still
   * matches GLOBAL_PAGE in updateTableList.
   */
  private static String GLOBAL_EXCLUDE_PAGE = "/database/dist/streams/setup/globalRule";
  /**
   * Overwritten from the request on every onSetupStreams call and used there to build the recovery
   * link, so it holds the values of the most recent call.
   */
  private String target = null;
  private String type   = null;

  /**
   * Returns the posted pageName so the user stays on the page that searched, or null if none was
   * posted. An AdminObjectException only sets an error message; the same page is still returned.
   */
  public String onSchemaSearch(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = getReqParameter(request, "pageName"); // return page

    try
    {
      StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

      // The include list is filled when the bean is in schema-rule mode, the exclude list
      // otherwise.
      SchemaList schemalist = bean.isSchemaRule() ? bean.getIncludeSchemaDataSource() : bean.getExcludeSchemaDataSource();
      String schemaName = getReqParameter(request,"searchSchemaName");
      // preserve search name
      setReqAttribute(request, "searchedSchema", schemaName);
      schemalist.populate(handler.populateSchemaList(getEMConnection(pageInfo), schemaName));
    }
    catch (AdminObjectException ex)
    {
      // The details table has one "EXCEPTION" entry holding the exception text, shown under
      // localized title and message strings from the ApplyMsg bundle.
      Hashtable errors = new Hashtable();
      errors.put("EXCEPTION", ex.toString());

      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("EXCEPTION"), "error", rb.getString("ERROR"), errors);
    }
    return pageName;
  }

  /**
   * Turns the bean's booleans into the string values the downstream page uses for its choices, so
   * a return visit shows earlier selections, for example isRealTime() false gives dwnmode
   * "archivedlog". With a null bean nothing is set and the page is still returned.
   */
  private String onConfigDownstream(PageInfo pageInfo){
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    if (bean != null )
    {
       String dwnmode = bean.isRealTime() ? "realtime" : "archivedlog";
       setReqAttribute(request, "dwnmode",dwnmode);
       String assignlogmode =bean.isImplicitLogFile()? "implicitlog" : "explicitlog" ;
       setReqAttribute(request, "assignlogmode",assignlogmode);
       setReqAttribute(request,"configlogparams",new Boolean(bean.isConfigLogParams()));

       String srcdbtype = bean.isSrcDbATarget() ? "targetdb" : "otherdb" ;
       setReqAttribute(request,"srcdbtype",srcdbtype);

       // Only the parameter's presence counts: any value, even an empty one, turns downstream
       // configuration on.
       if( getReqParameter(request,"configureDownstream") != null ) {
           bean.setConfigDownstream(true);
       } else {
           bean.setConfigDownstream(false);
       }
    }
    return CONFIG_DOWNSTREAM_PAGE ;
  }

  /**
   * Returns SCHEDULE_PAGE when all four required fields are filled, or CONFIG_DOWNSTREAM_PAGE with
   * per-field errors otherwise. The bean is updated before routing, so entered values are kept
   * even when the page is shown again.
   */
  private String onOkDownstream(PageInfo pageInfo){
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String dwnmode  = getReqParameter(request,"dwnmode");
    String redofileloc = getReqParameter(request,"redofileloc");
    String assignlogmode = getReqParameter(request,"assignlogmode");
    String dwnsrctarget  = getReqParameter(request,"dwnsrctarget");
    String dwnsrcuser = getReqParameter(request,"dwnsrcuser");
    String dwnsrcpass = getReqParameter(request,"dwnsrcpass");
    String configlogparams = getReqParameter(request,"configlogparams");
    String logparamname = getReqParameter(request,"logparamname");
    String captureName  = getReqParameter(request, "capture_name");
    Hashtable errors = new Hashtable();
    boolean hasError = false;

    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);
    // A value of only spaces counts as missing. Each field gets its own error key, so all missing
    // fields are reported at once rather than stopping at the first.
    if (dwnsrcuser == null || dwnsrcuser.trim().equals("") )
    {
      errors.put("dwnsrcuser", rb.getString("MISSING_DWNSRCUSER"));
      hasError = true;
    }
    if (dwnsrcpass == null || dwnsrcpass.trim().equals("") )
    {
       errors.put("dwnsrcpass", rb.getString("MISSING_DWNSRCPASS"));
       hasError = true;
    }
    if (redofileloc == null || redofileloc.trim().equals("") )
    {
      errors.put("redofileloc", rb.getString("MISSING_REDOFILELOC"));
      hasError = true;
    }
    if (dwnsrctarget == null || dwnsrctarget.trim().equals("") )
    {
      errors.put("dwnsrctarget", rb.getString("MISSING_DWNTAR"));
      hasError = true;
    }

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

    boolean privUser = false;
    // Nothing is copied into the bean unless a downstream mode was posted, but the required-field
    // checks above still decide the returned page.
    if (bean != null && dwnmode!= null)
    {
       bean.setConfigDownstream(true);
       bean.setRealTime(dwnmode.equals("realtime"));
       bean.setStandbyRedoLoc(redofileloc);
       try{
         // The source Streams credentials come from the current EM connection. A SQLException here
         // sets an error message but does not set hasError, so routing still depends only on the
         // required fields.
         bean.setSrcStrmUser(getEMConnection(pageInfo).getUserName());
         bean.setSrcStrmPwd(getEMConnection(pageInfo).getPassword());

       }catch(SQLException ex){
         ex.printStackTrace();

         errors.put("EXCEPTION", ex.toString());

         ResourceBundle rba = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
         setErrorMessage(request, rba.getString("EXCEPTION"), "error", rba.getString("ERROR"), errors);
       }

       bean.setCaptureName(captureName);
       // The implicit or explicit log-file choice is stored only in archived-log mode; in
       // real-time mode the bean keeps its previous value.
       if (!bean.isRealTime())
       {
         bean.setImplicitLogFile("implicitlog".equals(assignlogmode));
       }

       // Always true here, so a later onConfigDownstream shows srcdbtype "targetdb".
       bean.setSrcDbATarget(true);
       bean.setDwnSrcUser(dwnsrcuser);
       bean.setDwnSrcPass(dwnsrcpass);
       bean.setDwnSrcTarget(dwnsrctarget);

       boolean valid = false;
       // Only the local copy loses its quotes: "\"orcl\"" becomes orcl for the lookup, while
       // setDwnSrcTarget above already stored the quoted form.
       if( dwnsrctarget != null && dwnsrcuser != null && dwnsrcpass != null ) {

         // strip surrounding quotes from the target name
         if( dwnsrctarget.startsWith("\"") && dwnsrctarget.endsWith("\"") )
           dwnsrctarget = dwnsrctarget.substring(1, dwnsrctarget.length()-1);

         valid = false;

         // The returned array is read by position as host, port and SID.
         String[] dwndb = handler.getTargetInfo( dwnsrctarget, "oracle_database", pageInfo);
         bean.setDwnSrcHost(dwndb[0]);
         bean.setDwnSrcPort(dwndb[1]);
         bean.setDwnSrcSid(dwndb[2]);
         System.out.println(" ## downdb details :"+dwndb[0]+":"+dwndb[1]+":"+dwndb[2]);
       }
       // A non-empty checkbox value turns on log parameter configuration and stores the parameter
       // name; an absent or empty value turns it off.
       if( configlogparams != null && !configlogparams.equals("") ) {
         bean.setConfigLogParams(true);
         bean.setLogArchiveDestParam(logparamname);
       } else {
         bean.setConfigLogParams(false);
       }
    }
    if (hasError)
    {
      // The main message is empty, so only the per-field entries in errors describe the problem.
      setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
      return CONFIG_DOWNSTREAM_PAGE;
    } else {
      return SCHEDULE_PAGE;
    }
  }

  /**
   * Turns a comma-separated list of row indexes into the data source's selection, for example
   * "0,3,5" gives {0,3,5}. StringTokenizer skips empty tokens, so "1,,2" gives {1,2}. A token that
   * is not a number leaves 0 in its slot, and a missing parameter leaves the current selection
   * unchanged.
   */
  private void setCurrentPageTableSelection(HttpServletRequest request, UIXDataSource ds)
  {
    String selectedValues = getReqParameter(request,"ToBeAddedSubComponentsIndexes");
    if (selectedValues != null && ds != null)
    {
      StringTokenizer tokens = new StringTokenizer(selectedValues, ",");

      Vector v = new Vector();
      while (tokens.hasMoreTokens())
      {
        try
        {
          v.add(tokens.nextToken());
        }
        catch (NullPointerException ne)
        {}
      }
      int rows = v.size();
      int [] selIndices = new int[rows];

      for(int i = 0; i < rows; i++)
      {
        try
        {
          int row = Integer.parseInt((String)v.get(i));
          selIndices[i] = row;
        }
        catch (NumberFormatException ne)
        {}
      }
      ds.setSelected(selIndices);
    }
  }

  /**
   * The posted pageName decides which list is rebuilt: global-rule and schema-rule pages fill
   * their exclude-table lists, and the table page fills the include list. The posted selection is
   * first applied to the bean's table LOV list. Each selected "schema.table" entry becomes a
   * two-element array with surrounding double quotes removed, for example "\"HR\".EMP" gives {HR,
   * EMP}.
   */
  private void updateTableList(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = getReqParameter(request, "pageName"); // return page

    try
    {
      StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
      TableList tableList = null;
      if (GLOBAL_PAGE.equals(pageName))
        tableList = bean.getExcludeTableGlobalRuleDataSource();
      else if (SCHEMA_PAGE.equals(pageName))
        tableList = bean.getExcludeTableSchemaRuleDataSource();
      else if (TABLE_PAGE.equals(pageName))
        tableList = bean.getIncludeTableDataSource();

      TableList ts = bean.getTableLOVList();
      if (ts != null)
      {
        setCurrentPageTableSelection(request, ts);
        Vector selectedTableList = ts.getSelectedTables();
        Vector v = new Vector();
        for (int i = 0; i< selectedTableList.size(); i++)
        {
          StringTokenizer tok = new StringTokenizer((String)selectedTableList.get(i), ".");
          if (tok != null)
          {
            String schemaName = tok.nextToken();
            String tableName = tok.nextToken();
            String [] element = new String[2];
            if( schemaName != null && schemaName.startsWith("\"") && schemaName.endsWith("\"") )
              element[0] = schemaName.substring(1, schemaName.length()-1);
            else
              element[0] = schemaName;
            if( tableName != null && tableName.startsWith("\"") && tableName.endsWith("\"") )
              element[1] = tableName.substring(1, tableName.length()-1);
            else
              element[1] = tableName;
            v.addElement(element);
          }
        }
        // When pageName matches none of the three pages, the LOV selection is still updated but no
        // list is filled.
        if (tableList != null)
          tableList.populate(v);
      }
      // Cleared after every pass that does not throw.
      bean.setUnsupportedErrorShown(false);
    }
    catch (SQLException ex)
    {
      Hashtable errors = new Hashtable();
      errors.put("EXCEPTION", ex.toString());

      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.ApplyMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("EXCEPTION"), "error", rb.getString("ERROR"), errors);
    }

  }

  /**
   * Returns true and sets an error message, with the handler's table map as details, when the
   * bean's selection includes unsupported datatypes. A SQLException from the handler is passed to
   * the caller.
   */
  public boolean checkUnsupportedDatatypes(PageInfo pageInfo) throws SQLException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    boolean containsUnsupported = false;

    Hashtable unsupportedTables = handler.checkUnsupportedDatatypes(bean);

    if (!unsupportedTables.isEmpty())
    {
      containsUnsupported = true;
      ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("UNSUPPORTED_DTT_MSG"),
                      "error", rb.getString("UNSUPPORTED_DTT"), unsupportedTables);
    }
    return containsUnsupported;
  }

 /**
  * Entry handler of the wizard. It returns either a page path for the chosen replication type or,
  * when the database is not in archive log mode, an absolute options URL that carries an error.
  */
 private String onSetupStreams(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    String dbMode = "ARCHIVELOG";
    String invocationPage = getReqParameter(request, "previousPage");
    String pageName       = getReqParameter(request, "pageName"); // return page
    String repType        = getReqParameter(request, "replType");
    target = getReqParameter(request, "target");
    type = getReqParameter(request, "type");
    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), request);

    /* Remove the cached wizard objects */
    removeCachedObject(pageInfo, "invocationPage");
    // Clearing these flags keeps a new wizard run from inheriting display state cached by an
    // earlier run.
    removeCachedObject(pageInfo, "showAdvRepOpt");
    removeCachedObject(pageInfo, "showSchemaExcHeader");
    removeCachedObject(pageInfo, "showExcludeTableHeader");
    removeCachedObject(pageInfo, "showObjList");
    removeCachedObject(pageInfo, "showAdvSumOpt");

    if(invocationPage != null)
        setCachedObject(pageInfo, "invocationPage", invocationPage);

    if (!isArchiveLogMode(pageInfo))
    {
        Hashtable errors = new Hashtable();
        errors.put("titleText", rb.getString("ERROR"));
        errors.put("mainText", rb.getString("CONFIG_PROBLEM_MSG"));
        setReqAttribute(request, "errors", errors);

        // The localized link text is the key in both errors and msgUrls, so the message entry and
        // its recovery URL share one key.
        String link = rb.getString("ENABLE_ARCHIVE_LOG_MODE");
        HashMap parameter = new HashMap();
        parameter.put("target", target);
        parameter.put("type", type);
        Hashtable urls = new Hashtable();
        String url = URLUtil.getURL(request.getContextPath()+"/console/database/instance/recovery", parameter);
        urls.put(link, url);
        errors.put(link, "");
        setReqAttribute(request, "msgUrls", urls);

        Hashtable map = new Hashtable();
        map.put("target", getReqParameter(request, "target"));
        map.put("type", getReqParameter(request, "type"));
        map.put("event", "showOptions");
        map.put("previousPage", "dbMain");
        // The options URL sends event showOptions with previousPage "dbMain", so the options page
        // opens as if it had been reached from the database main page.
        String optPage = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/setup", map);
        return optPage;
    }

    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    // A null or empty type goes back to the first wizard page; an unrecognized type leaves the
    // posted pageName as the result.
    if (repType == null || repType.equals(""))
     {
      pageName = WIZARD_PAGE1;
     }
    else if (repType.equals("global"))
    {
      // A global replication type goes to the global rule page under Grid Control, and to the
      // destination page otherwise.
      if(isGridControl(pageInfo))
         pageName = GLOBAL_EXCLUDE_PAGE;
      else
         pageName = WIZARD_PAGE2DBC ;
    }
    else if (repType.equals("schema"))
    {
        pageName = SCHEMA_PAGE;

    }
    else if (repType.equals("table"))
    {
        pageName = TABLE_PAGE;
    }
    else if (repType.equals("tts"))
    {
        pageName = TTS_PAGE;
    }

    // The posted type is stored even when it is null, empty or unrecognized.
    bean.setReplicationMode(repType);

    return pageName;
  }

  /**
   * super.handleEvent runs first, so the event's handler has already done its work before either
   * check can replace its forward. A failed target check uses the message returned by
   * validateTarget, and a failed page-state check uses the bundle's timeout message. Both send the
   * user to the database sitemap with target and type appended.
   */
  public PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException{
    PageForward p = super.handleEvent(pageInfo);
    String pname = pageInfo.getFileName();
    String evt = pageInfo.getServletRequest().getParameter("event");
    String forwardURL = "";
    HashMap forwardMap = new HashMap();

   String msg = validateTarget(pageInfo.getServletRequest());
   if(msg != null) {
       ResourceBundle tmpRscBundle =
        NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest());
        forwardMap.put("timeout_msg", msg);
        forwardMap.put("event", "doLoad");
        forwardMap.put("ctxType", "Databases");

        forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", forwardMap);
        return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
   }
   else if(! validateFileNameState(pname, pageInfo) ) {
      ResourceBundle tmpRscBundle =
      NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest());
      forwardMap.put("timeout_msg", tmpRscBundle.getString("OBJECT_TIMEOUT_MSG"));
      forwardMap.put("event", "doLoad");
      forwardMap.put("ctxType", "Databases");
      forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", forwardMap);
      return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
   }
   else
      return p;
  }
}
