/*
 * Routes requests for a multi-page setup wizard and copies each page's submitted fields into the
 * StreamSetupBean returned by getBean. handleGoto is the entry point. A wizard-navigation submit
 * is sent to a handler chosen by the current page's name; the handler saves that page's fields
 * into the bean, checks the selections and returns the next page path. A scroll submit from one of
 * three object panes refreshes version data and moves that pane's visible rows, then shows the
 * summary page. When the page actually changes, the special connection from LovController is
 * closed, and every other source is passed to the parent's handleGoto.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * Keeps no per-request fields, so all state between pages lives in the bean and in the cached
 * objects read through getCachedObject and removeCachedObject.
 */
public class SetupController extends StreamsController
{
    private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");
    /**
     * Page paths are compared with the "pageName" request parameter to find the current page, and
     * they are returned as the next page to show.
     */
    private static String      SUMMARY_PAGE = "/database/dist/streams/setup/summaryPage";
    private static String      SCHEDULE_PAGE = "/database/dist/streams/setup/schedule";
    private static String      WIZARD_PAGE2DBC = "/database/dist/streams/setup/destDBControl";
    private static String      SCHEMA_PAGE = "/database/dist/streams/setup/schemaRule";
    private static String      TABLE_PAGE = "/database/dist/streams/setup/tableRule";
    private static String      DEST_OPT_PAGE = "/database/dist/streams/setup/destDB";
    private static String      REPLN_OPT_PAGE = "/database/dist/streams/setup/configRepln";
    private static String      TTS_PAGE = "/database/dist/streams/setup/ts";
    private static String      GLOBAL_EXCLUDE_PAGE = "/database/dist/streams/setup/globalRule";
    /**
     * Value of the "source" parameter that marks a Back or Next submit, as opposed to a pane
     * scroll or another source.
     */
    private static String      WIZARDNAV = "wizardNavigation";
    /**
     * Filled on first use from the bundle class name and reused afterwards; only its getName()
     * result is used, to look up localized messages.
     */
    static Class class$oracle$sysman$db$rsc$streams$StrmSetupMsg;
    static Class class$oracle$sysman$db$rsc$streams$TTSMsg;


    /**
     * Handles wizard navigation and scrolling of the object panes, returning the next
     * page's address (or the current page's if taking no action). Other sources are
     * passed on to the parent.
     * @param pageInfo PageInfo object for the current transaction.
     */
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String currentPageName = (String) getReqParameter(request, "pageName");
      String nextPageName = (String) getReqParameter(request, "pageName");
      String source = (String) getReqParameter(request,"source");

      // Only navigation saves page data; both checks are null-guarded because "source" is absent
      // on some submits.
      if (source != null && WIZARDNAV.equals(source)) {
        // initialize bean for wizard navigation
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null)
           bean.setPageInfo(pageInfo);
        // A backward move takes the previous page without saving or checking the current page's
        // fields.
        if (isBackwardMove(pageInfo)) {
          nextPageName = getPreviousPage(pageInfo);
        }
        else {
          // All four object-selection pages share one handler, which saves schema or table data
          // depending on the rule type stored in the bean.
          if (SCHEMA_PAGE.equals(currentPageName) || TABLE_PAGE.equals(currentPageName) ||
              GLOBAL_EXCLUDE_PAGE.equals(currentPageName) || WIZARD_PAGE2DBC.equals(currentPageName)) {
            nextPageName = handleObjectsPage(pageInfo);
            // Clears the cached "DestCredsWarning" entry after the object pages are handled, so
            // that it does not carry over to the following pages.
            removeCachedObject(pageInfo, "DestCredsWarning");
          }
          else if (DEST_OPT_PAGE.equals(currentPageName))
            nextPageName = handleCredsPage(pageInfo);
          else if (REPLN_OPT_PAGE.equals(currentPageName))
            nextPageName = handleProcessConfigPage(pageInfo);
          else if (TTS_PAGE.equals(currentPageName))
            nextPageName = handleTTSPage(pageInfo);
          else if (SCHEDULE_PAGE.equals(currentPageName))
            nextPageName = handleSchedulePage(pageInfo);
        }
        // The connection is closed only on a real page change. If a handler returns the current
        // page, for example as an error page, the connection stays open for the redisplay.
        if (currentPageName != null && nextPageName != null && !currentPageName.equals(nextPageName)) {
          EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
          if (conn != null)
            try {
              conn.close();
            } catch (SQLException se) {
              ; // ignore
            }
        }
        return nextPageName;
      } else if (source != null && ("excludedSchemasPane".equals(source) || source.equals("selectedObjectPane") || 
                                    source.equals("excludedTablesPane"))) {
        // Pane scrolling handles three sources. Each first refreshes source and target versions,
        // then repositions the table that sent the request.
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null) {
          bean.setPageInfo(pageInfo);
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
          if (handler == null) return null; // Could not get command handler
          // The version lookup is chosen by mode: Grid Control beans use populateTargetVersions,
          // and all others use the DB Control variant.
          if (bean.isGridControl())
            handler.populateTargetVersions(pageInfo, bean);
          else 
            handler.populateTargetVersionsForDBCMode(pageInfo, bean);          
          // Versions count as the same only when the source version is non-null and equal to the
          // destination version; a null source version always gives false.
          if (bean.getSrcVersion() != null && bean.getSrcVersion().equals(bean.getDestVersion())) {
             bean.setSameVersion(true);
          }
          else
             bean.setSameVersion(false);
          if (source != null && source.equals("selectedObjectPane"))
          {
            SimpleTableUIDataSource uids = bean.getSelectedObjectPane();
            String value = (String) getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                // The "value" parameter is a 1-based row number and the table index is 0-based, so
                // "11" makes row index 10 the first visible row.
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          } 
          else if (source != null && source.equals("excludedSchemasPane")) {
            SimpleTableUIDataSource uids = bean.getExcludedSchemasPane();
            String value = (String) getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          } 
          else if (source != null && source.equals("excludedTablesPane")) {
            SimpleTableUIDataSource uids = bean.getExcludedTablesPane();
            String value = (String) getReqParameter(request, "value");
            if (bean != null && value != null && !value.equals("") && uids != null)
            {
              try {
                int rowIndex = Integer.parseInt(value) - 1;
                uids.setIndexOfFirstVisibleRow(rowIndex);
              } catch (NumberFormatException ne) {} // Fail silently;  will just not scroll to correct entry.
            }
          }
        }
        // The summary page is returned even when no bean was found, so a scroll never moves the
        // wizard to another step.
        return (String) SUMMARY_PAGE;
      } else
        return super.handleGoto(pageInfo);
    }


    /**
     * Rebuilds the selected and available TS lists from the shuttle submit, then validates the
     * selection before moving to the destination page.
     */
    private String handleTTSPage(PageInfo pageInfo)
    {
         HttpServletRequest request = pageInfo.getServletRequest();
         // The trailing shuttle items arrive as one string separated by semicolons, such as "A;B".
         String TS = (String) getReqParameter(request, "Tablespaces:trailing:items");
         Vector selTS = new Vector();
         Vector avlTS = new Vector();

         StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
         // StringTokenizer skips empty tokens, so "A;;B" gives the two entries A and B.
         StringTokenizer tokenizer = new StringTokenizer(TS,";");
         while(tokenizer.hasMoreTokens())
               selTS.addElement(tokenizer.nextToken());
         bean.setSelectedTS(selTS);

         //initialising the available TS
         Vector origTS = (Vector) bean.getOriginalTS();
         for(int i = 0;i<origTS.size(); i++)
             avlTS.addElement((String)origTS.elementAt(i));

         //removing the selected objects from available objects
         for(int i=0; i<selTS.size(); i++)
         {
             String data = (String)selTS.elementAt(i);
             // removeElement drops only the first equal entry. With original [A,B,C] and selected
             // [B], the available list becomes [A,C].
             avlTS.removeElement(data);
         }

         bean.setAvailableTS(avlTS);

         // checkForObjSelError returns null when the selection is acceptable and an error page
         // path otherwise.
         String errPage = checkForObjSelError(pageInfo);
         if (errPage == null)
               return DEST_OPT_PAGE;
         else
              return errPage;
    }

    /**
     * Checks whether the chosen TS set is self-contained, puts the outcome into the "containment"
     * request attribute, and always stays on the TS page.
     */
    private String onCheckContainment(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      try {
         // Runs only for its side effect of storing the submitted selection in the bean; the page
         // path it returns is discarded.
         handleTTSPage(pageInfo);                                  //this updates the bean

         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);

         if (bean != null)
         {
            // Joins the selected entries with a comma after each one, so [A,B] becomes "A,B," for
            // checkContainment.
            StringBuffer availTs = new StringBuffer();
            Vector v = bean.getSelectedTS();
            for(int i=0; i<v.size(); i++)
            {
               Object ts = v.elementAt(i);
               availTs.append(ts.toString()+",");
            }

            // The buffer is never null here, so only the length test matters. It is empty exactly
            // when nothing was selected, and that case shows an error instead of querying the
            // database.
            if (availTs == null || availTs.length() <= 0)
            {
               Hashtable errors = new Hashtable();
               ResourceBundle rb = NLSUtil.getBundle((class$oracle$sysman$db$rsc$streams$StrmSetupMsg == null ? class$oracle$sysman$db$rsc$streams$StrmSetupMsg = class$("oracle.sysman.db.rsc.streams.StrmSetupMsg"):class$oracle$sysman$db$rsc$streams$StrmSetupMsg).getName(), request);
               setErrorMessage(request, rb.getString("NO_TTS_SELECTED"), "error", rb.getString("ERROR"), errors);
            }
            else //not null
            {
              TTSCommandHandler handler = TTSCommandHandler.getInstance();
              String containment       = handler.checkContainment(getEMConnection(pageInfo), availTs.toString());


              // A non-empty result from checkContainment is shown as it stands. A null or empty
              // result means nothing was reported, and the localized IS_SELF_CONT text is shown
              // instead.
              if (containment != null && !containment.equals(""))
                setReqAttribute(request, "containment", containment);
              else
              {
                  // Unlike the lookup above, which goes through NLSUtil.getBundle, this one uses
                  // ResourceBundle.getBundle directly with the client's locale.
                  ResourceBundle rbtts = ResourceBundle.getBundle((class$oracle$sysman$db$rsc$streams$TTSMsg == null ? class$oracle$sysman$db$rsc$streams$TTSMsg = class$("oracle.sysman.db.rsc.streams.TTSMsg"):class$oracle$sysman$db$rsc$streams$TTSMsg).getName(), NLSUtil.getClientLocale(request));
                  setReqAttribute(request, "containment",rbtts.getString("IS_SELF_CONT"));
              }
            }
         }
      }
      catch (AdminObjectException adex)
      {
          if (s_log.isDebugEnabled())
            s_log.debug("SQLException ", adex);
         ResourceBundle rb = ResourceBundle.getBundle((class$oracle$sysman$db$rsc$streams$StrmSetupMsg == null ? class$oracle$sysman$db$rsc$streams$StrmSetupMsg = class$("oracle.sysman.db.rsc.streams.StrmSetupMsg"):class$oracle$sysman$db$rsc$streams$StrmSetupMsg).getName(), NLSUtil.getClientLocale(request));
         Hashtable errors  = new Hashtable();
         // The exception text is stored under the localized "ERROR" label, so the message page
         // shows it as a labelled entry.
         errors.put(rb.getString("ERROR"),adex.toString());
         setErrorMessage(request, "", "error",
                    "ERROR", errors);
      }
      // Success and failure both return here, so the result or error is shown on the same TS page.
      return TTS_PAGE;

    }

    private String handleObjectsPage(PageInfo pageInfo)
    {
        StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);

        // The global and schema rules both save through saveSchemaPage. The table rule uses
        // saveTablePage, and any other rule type saves nothing.
        if (bean.isGlobalRule() || bean.isSchemaRule()) {
           saveSchemaPage(pageInfo); 
        }
        else if (bean.isTableRule()) { 
           saveTablePage(pageInfo); 
        }
        // The selection is checked only on databases at version 10.1.0 or higher; older versions
        // always go on to the destination page without that check.
        boolean  is10g            = getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0");
        if (is10g)
        {
           String   errPage          = checkForObjSelError(pageInfo);
           if (errPage == null)
               return DEST_OPT_PAGE;
           else
               return errPage;
        } else
            return DEST_OPT_PAGE;
    }

    /**
     * Saves the submitted form fields of the current wizard page into the StreamSetupBean.
     * The target named by the "target" and "type" parameters is stored in the bean.
     * @param pageInfo PageInfo object for the current transaction.
     */
    private void saveForm(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = (String) getReqParameter(request, "pageName");
      String event = (String) getReqParameter(request, "event");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      // Without a bean or a page name there is nothing to save into, so the method returns before
      // touching the bean.
      if (bean == null || pageName == null)
         return;
      bean.setPath(request.getContextPath());
      String tName = (String) getReqParameter(request, "target");
      String tType = (String) getReqParameter(request, "type");
      // A target is stored only when both name and type are present, so a half-filled pair keeps
      // the previous target.
      if (tName != null && tType != null) {
         // store selected target in the StreamSetupBean
         bean.setTargetName(tName);
         bean.setTargetType(tType);
      }
      bean.setPageInfo(pageInfo);

      // The advanced-options page saves its directory fields every time, but saves the collapsible
      // advanced section only when that section's fields were part of the submit.
      if (pageName.equals(REPLN_OPT_PAGE)) {
         // Process the advanced configuration options page.
         boolean saveAdvOpts = true;

         String srcDir = (String) getReqParameter(request, "src_dir_obj");
         String destDir = (String) getReqParameter(request, "dest_dir_obj");
         String isDirObj = (String) getReqParameter(request, "sel_dir_obj");
         removeCachedObject(pageInfo, "DestCredsWarning");

         bean.setSourceDirectoryObject(srcDir);
         bean.setDestDirectoryObject(destDir);
         // On "goto" the cached show state decides, and a missing state counts as hidden. A "show"
         // from showAdvRepOpt skips saving, and "change_dir_type" also follows the cached state.
         // Any other event saves.
         if (event != null && event.equalsIgnoreCase("goto")) { // use the cached show state
             Boolean showState = (Boolean) getCachedObject(pageInfo, "showAdvRepOpt");
             saveAdvOpts = (showState == null ? false : showState.booleanValue());
         }  else if (event !=null && event.equals("show"))  {  // perform show operation
            String source = (String) getReqParameter(request, "source");
            if (source != null && source.equals("showAdvRepOpt"))
               saveAdvOpts = false;
         }  else if ("change_dir_type".equals(event))  {  // perform change directory operation
            // An unticked checkbox is not submitted, so null means false; otherwise only "on", in
            // any case, turns directory objects on.
            if (isDirObj == null) 
               bean.setIsUsingDirObject(false);
            else bean.setIsUsingDirObject(isDirObj.equalsIgnoreCase("on"));
             Boolean showState = (Boolean) getCachedObject(pageInfo, "showAdvRepOpt");
             saveAdvOpts = (showState == null ? false : showState.booleanValue());
            // Runs after the directory-object flag is updated, so the defaults match the newly
            // chosen directory type.
            setDefaultDir(bean, pageInfo);
         }
         if (saveAdvOpts) {
            // If fields from the advanced options section were in the last submit we should save them.
            String dml = (String) getReqParameter(request, "dml_changes");
            String ddl = (String) getReqParameter(request, "ddl_changes");
            String bidir = (String) getReqParameter(request, "bidirectional");
            String capture_name = (String) getReqParameter(request, "capture_name");
            String prop_name = (String) getReqParameter(request, "prop_name");
            String apply_name = (String) getReqParameter(request, "apply_name");
            String captureType = (String) getReqParameter(request, "capture_type");
            String downstreamDB = (String) getReqParameter(request, "downstreamDB");
            String logparamname = (String) getReqParameter(request, "logparamname");

            // Each checkbox follows the same rule: missing means off, and "on" in any case means
            // on.
            if (dml != null)
               bean.setDMLChanges(dml.equalsIgnoreCase("on"));
            else
               bean.setDMLChanges(false);

            if (ddl != null)
               bean.setDDLChanges(ddl.equalsIgnoreCase("on"));
            else
               bean.setDDLChanges(false);

            if (bidir != null)
               bean.setBidirectional(bidir.equalsIgnoreCase("on"));
            else
               bean.setBidirectional(false);

            // Names are stored in upper case, and each queue name is derived from its process
            // name. For example, "cap1" gives CAP1 and the queue CAP1_QUEUE. A blank or
            // whitespace-only name clears both the process name and the queue name.
            if (capture_name != null && !capture_name.trim().equals("")) {
               bean.setCaptureName(capture_name.toUpperCase());
               bean.setSrcQueueName(bean.getCaptureName()+"_QUEUE");
            } else {
               bean.setCaptureName(null);
               bean.setSrcQueueName(null);
            }
            if (prop_name != null && !prop_name.trim().equals(""))
               bean.setPropagateName(prop_name.toUpperCase());
            else
               bean.setPropagateName(null);
            if (apply_name != null && !apply_name.trim().equals("")) {
               bean.setApplyName(apply_name.toUpperCase());
               bean.setDestQueueName(bean.getApplyName()+"_QUEUE");
            } else {
               bean.setApplyName(null);
               bean.setDestQueueName(null);
            }
            // One surrounding pair of double quotes is removed, so "\"DB1.X\"" is stored as DB1.X.
            // Text without quotes is kept as entered, and blank text clears the value.
            if (downstreamDB != null && !downstreamDB.trim().equals(""))
               if (downstreamDB != null && downstreamDB.startsWith("\"") && downstreamDB.endsWith("\"")) {
                   bean.setDwnSrcGlobalName(downstreamDB.substring(1, downstreamDB.length()-1));
                } else
	               bean.setDwnSrcGlobalName(downstreamDB);
            else
               bean.setDwnSrcGlobalName(null);
            // The capture type is applied only on a "change_capture_type" event; on other events,
            // or with an unknown value, the earlier downstream flag is kept.
            if ("change_capture_type".equals(event)) {
                if ("downstream_capture".equals(captureType))
                   bean.setConfigDownstream(true);
                else if ("local_capture".equals(captureType))
                   bean.setConfigDownstream(false);
            }

            // Log parameters are set only for downstream capture with a non-empty parameter name;
            // in every other case they are turned off and the name is cleared.
            if (bean.getConfigDownstream() && logparamname != null && !logparamname.equals("")) {
               bean.setConfigLogParams(true);
               bean.setLogArchiveDestParam(logparamname);
            } else {
               bean.setConfigLogParams(false);
               bean.setLogArchiveDestParam(null);
            }
         }
      }
      else if (SCHEMA_PAGE.equals(pageName) || TABLE_PAGE.equals(pageName) ||
               GLOBAL_EXCLUDE_PAGE.equals(pageName) || WIZARD_PAGE2DBC.equals(pageName)) {
         if (bean.isGlobalRule() || bean.isSchemaRule()) {
           saveSchemaPage(pageInfo); 
         }
         else if (bean.isTableRule()) {
           saveTablePage(pageInfo); 
         }
        
      }

    }

}
