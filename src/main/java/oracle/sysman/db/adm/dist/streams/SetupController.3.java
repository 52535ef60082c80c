/*
 * Turns events raised by the pages of a multi-page Streams setup wizard into the path of the page
 * to render next. onEvent takes the request's pageName as its default answer and branches on the
 * event string. Many branches load rows through the StreamSetupCommandHandler singleton into data
 * sources held by the session's StreamSetupBean, then name a list-of-values page. Those rows cover
 * capture, propagate and apply processes, directory objects and tables. The instance fields
 * processType and previousPage keep the last list opened and the page a table search came from,
 * and they persist across calls on the same controller. A CheckFailedException from any branch
 * becomes a localized error message, and the current pageName is still returned.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.adm.LovController;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.CheckFailedException;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.DODataSource;
import oracle.sysman.emo.dist.streams.DOUIDataSource;
import oracle.sysman.emo.dist.streams.ProcsDataSource;
import oracle.sysman.emo.dist.streams.ProcsUIDataSource;
import oracle.sysman.emo.dist.streams.PropagateDataSource;
import oracle.sysman.emo.dist.streams.PropagateUIDataSource;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.TableList;
import oracle.sysman.emo.dist.streams.TargetListDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/*=======================================================================================
**
**  SetupController.java:
**      Controller for Stream Setup Wizard.
**
**  This is a part of the Stream Setup Wizard.This class handles the EM events
**  raised from the wizard 
**
==========================================================================================*/
public class SetupController extends StreamsController
{
  /**
   * Shared logger for the streams pages; every debug call below is guarded by isDebugEnabled so
   * the message strings are only built when debug output is on.
   */
  private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");

  /**
   * Page paths returned by onEvent; the framework resolves each one to the page rendered next.
   */
  private static String CONFIG_REP_LOV_PAGE = "/database/dist/streams/setup/configReplnLOV";
  private static String PROPAGATE_LOV_PAGE = "/database/dist/streams/setup/propagateLOV";
  /**
   * Directory-object list page, shown for both the source and the destination directory lookups.
   */
  private static String CONFIG_REP_DO_PAGE = "/database/dist/streams/setup/configReplnDO";
  private static String TABLE_RULE_SUBSET_TABLE = "/database/dist/streams/setup/tableRuleSubsetTable";
  private static String TABLE_LOV_PAGE = "/database/dist/streams/setup/tableLOV";
  private static String TARGET_LOV_PAGE = "/database/dist/streams/setup/targetListLOV";
  private static String ERROR_RECOVERY_PAGE = "/database/dist/streams/setup/errorRecovery";
  /**
   * Replication options page, the fallback target for the cancel events and for a downstream
   * cancel with no previousPage.
   */
  private static String REPLN_OPT_PAGE = "/database/dist/streams/setup/configRepln";

  /**
   * Event names sent by the wizard pages, matched case-sensitively with equals in onEvent.
   */
  private static String CANCEL_EDIT_SCRIPT = "okSave";
  private static String SCHEDULE = "schedule";
  private static String FINISH = "finish";
  private static String CHANGE_CRITERIA = "changeSchemaSearchCriteria";
  private static String STRM_SETUP = "configStrm";
  private static String CREATE_STRM_ADMN_USER = "createStrmAdmin";
  private static String CANCEL_SRC_DIROBJ = "cancel_src_dirobj";
  private static String CANCEL_DEST_DIROBJ = "cancel_dest_dirobj";
  private static String SHOW_CAPTURE = "showCaptureProc";
  private static String SHOW_PROPAGATE = "showPropagateProc";
  private static String SHOW_APPLY = "showApplyProc";
  private static String SHOW_SRC_DIR = "showSrcDirObj";
  private static String SHOW_DEST_DIR = "showDestDirObj";
  private static String DELETEROW = "deleteRow";
  private static String SUBSET_TABLES = "subsetTables";
  private static String SELECT_TABLE = "selectTable";
  private static String CONFIG_DOWNSTREAM = "configure_downstream";
  private static String OK_DOWNSTREAM = "okDownstream";
  private static String CANCEL_DOWNSTREAM = "cancelDownstream";
  private static String SEARCH_TABLES = "searchTables";
  private static String SEARCH_SCHEMAS = "searchSchemas";
  private static String TABLE_SELECTED = "tableSelected";
  private static String TARGET_LOV_EVENT = "showTargetDBs";
  private static String TARGET_SEARCH_EVENT = "searchTargets";
  private static String TARGET_LOV_SEL_EVENT = "targetSelected";
  private static String CREATE_STRM_CONFIRM = "confCreateStrmAdmn";
  private static String RECOVER_FROM_PREV_ERROR = "recover_from_prev_error";
  /**
   * Records which list was opened last: one of "src_dir_obj", "dest_dir_obj", "capture",
   * "propagate" or "apply", set by the matching show branch before any loading happens.
   */
  private String processType = null;
  /**
   * Page the table search was opened from, copied from the request's previousPage parameter on
   * selectTable and searchTables events.
   */
  private String previousPage =  null ;
  /**
   * Dispatches the events raised from the setup wizard pages and returns
   * the name of the page to show next.
   *
   * @param: String requestevent , PageInfo pageinfo
   */
  public String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("SetupController : onEvent -> IN");
    // With no PageInfo there is no request to read, so null is returned and no page is chosen.
    if (pageInfo == null)
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // Default result: branches that never reassign pageName, such as show, hide, tableSelected and
    // the final fallback, redisplay the page named by the request.
    String pageName = getReqParameter(request, "pageName");
    try
    {
      // Forces an HTTP session to exist, since getSession() creates one when the request has none;
      // the bean and cached flags used below depend on it.
      request.getSession();
      getReqParameter(request, "pageNum");
      String source = getReqParameter(request, "source");
      // A null, blank, showOptions or continue event all open the options view; returning here
      // skips the exit debug log.
      if (event == null || event.trim().equals("") || event.equals("showOptions") || event.equals("continue"))
      {
        return onShowOptions(pageInfo);
      }
      else if (event.equals(RECOVER_FROM_PREV_ERROR))
      {
        return ERROR_RECOVERY_PAGE;
      }
      else if (event.equals(FINISH))
      {
        pageName = onFinish(pageInfo);
      }
      else if (event.equals(SCHEDULE))
      {
        pageName = onSchedule(pageInfo);
      }
      else if (event.equals(CANCEL_SRC_DIROBJ))
      {
        pageName = REPLN_OPT_PAGE;
      }
      else if (event.equals(CANCEL_DEST_DIROBJ))
      {
        pageName = REPLN_OPT_PAGE;
      }
      else if (event.equals(CANCEL_EDIT_SCRIPT))
      {
        pageName = cancelEditScript(pageInfo);
      }
      else if (event.equals(SUBSET_TABLES))
      {
        pageName = TABLE_RULE_SUBSET_TABLE;
      }
      else if (event.equals(DELETEROW))
      {
        pageName = getDeleteRowReturnPage(pageInfo);
      }
      else if (event.equals("show"))
      {
        // On the replication options page the form is saved before the flag changes, so values
        // already typed survive the redisplay.
        if (pageName != null && pageName.equals(REPLN_OPT_PAGE))
          saveForm(pageInfo);
        else if (source != null && source.equals("showExcludeTableHeader"))
        {
          // The form is only saved from the exclude-table header when the schema exclusion header
          // is currently expanded, the only case where that header holds form fields worth
          // keeping.
          Boolean schemaStat = (Boolean) getCachedObject(pageInfo, "showSchemaExcHeader");
          if (schemaStat != null && schemaStat.booleanValue() == true)
            saveForm(pageInfo);
        }
        // The request's source parameter is the cache key, so source "showExcludeTableHeader"
        // stores true under that name and the page then renders that section expanded.
        setCachedObject(pageInfo, source, new Boolean(true));
      }
      else if (event.equals("hide"))
      {
        // Hide always saves first, because the fields in the collapsing section would otherwise be
        // lost.
        saveForm(pageInfo);
        setCachedObject(pageInfo, source, new Boolean(false));
      }
      else if (event.equals("change_capture_type"))
      {
        // Only the directory-type change saves the form first; a capture-type change goes straight
        // to the process configuration page.
        pageName = handleProcessConfigPage(pageInfo);
      }
      else if (event.equals("change_dir_type"))
      {
        saveForm(pageInfo);
        pageName = handleProcessConfigPage(pageInfo);
      }
      else if (event.equals("editScripts"))
      {
        pageName = onEditScript(pageInfo);
      }
      else if (event.equals("updateScripts"))
      {
        pageName = onUpdateScript(pageInfo);
      }
      else if (event.equals(CHANGE_CRITERIA))
      {
        // For this event the superclass's returned page is used, unlike the final fallback, which
        // drops it.
        pageName = super.onEvent(event, pageInfo);
      }
      else if (event.equals(SELECT_TABLE) || event.equals(SEARCH_TABLES))
      {
        previousPage = getReqParameter(request, "previousPage");
        // Same rule as for show: the form is only saved while the schema exclusion header is
        // expanded.
        Boolean schemaStat = (Boolean) getCachedObject(pageInfo, "showSchemaExcHeader");
        if (schemaStat != null && schemaStat.booleanValue() == true)
        {
          saveForm(pageInfo);
        }
        if (event.equals(SEARCH_TABLES))
        {
          // Search filters come from the schema and tableName request parameters; the rows read
          // over the EM connection replace the contents of the bean's table list.
          String owner = getReqParameter(request, "schema");
          String tableName = getReqParameter(request, "tableName");
          StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
          try
          {
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            TableList tableLOVList = bean.getTableLOVList();
            tableLOVList.populate(handler.populateTableLOVList(this.getEMConnection(pageInfo), owner, tableName));
          }
          catch (SQLException sqe)
          {
            // A SQL failure becomes an error message keyed by the localized ERROR label; the table
            // list page is still shown, holding whatever rows it had before.
            Hashtable errors = new Hashtable();
            ResourceBundle rb = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));
            errors.put(rb.getString("ERROR"), sqe.toString());
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
          }
        }
        pageName = TABLE_LOV_PAGE;
      }
      else if (event.equals(SHOW_SRC_DIR))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_SRC_DIR");
        // Source directory objects are read over this page's own EM connection, unlike the
        // destination lookup below, which needs separate credentials.
        processType = "src_dir_obj";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        // With no handler no lookup is made, but the directory page is still returned with its
        // previous rows.
        if (handler != null)
        {
          Vector data = null;
          try
          {
            data = handler.populateSrcDirObj(this.getEMConnection(pageInfo));
          }
          catch (AdminObjectException _x)
          {
            // A failed lookup is only logged at debug level; data stays null, so the populate step
            // is skipped and the old list remains.
            if (s_log.isDebugEnabled())
              s_log.debug("Error getting DirectoryObjects at source database" + _x.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              DOUIDataSource uiSource = (DOUIDataSource) bean.getDirectoryDataSource();
              DODataSource ds = (DODataSource) uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_DEST_DIR))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_DEST_DIR");
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        processType = "dest_dir_obj";
        if (bean != null)
        {
          // Under Grid Control the destination's connection details come from the selected
          // target's name and type; otherwise they are built from the host, port and SID typed
          // into the wizard.
          if (isGridControl(pageInfo))
          {
            String targetDB = bean.getTarDB();
            if (targetDB != null)
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                String connectInfo[] = handler.getTargetInfo(targetDB, bean.getTargetType(targetDB), pageInfo);
                Vector data = null;
                // When the wizard will create the destination streams user, that user does not
                // exist yet, so the SYS credentials are used; otherwise the existing streams
                // administrator's credentials are.
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                }
                else
                {
                  data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                }
                DOUIDataSource uiSource = (DOUIDataSource) bean.getDirectoryDataSource();
                DODataSource ds = (DODataSource) uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            } // if targetDB != null
          } // if isGridControl()
          else
          {
            // Connection details are passed as a three-element array in the order host, port, SID.
            String connectInfo[] = new String[3];
            connectInfo[0] = bean.getDestHost();
            connectInfo[1] = bean.getDestPort();
            connectInfo[2] = bean.getDestSid();
            // only look up the destination when host, port and SID are all given
            if (!connectInfo[0].equals("") && !connectInfo[1].equals("") && !connectInfo[2].equals(""))
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                }
                else
                {
                  data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                }
                DOUIDataSource uiSource = (DOUIDataSource) bean.getDirectoryDataSource();
                DODataSource ds = (DODataSource) uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            }
          } // else
        } // if bean != null
        pageName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_CAPTURE))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_CAPTURE");
        // Capture processes live on the database this page is connected to, so the page's own EM
        // connection is used.
        processType = "capture";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = null;
          try
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            // Called for its side effects on the bean before the lookup; its returned page name is
            // ignored here.
            handleProcessConfigPage(pageInfo);
            // For downstream capture the list is narrowed by the downstream source's global name
            // and this database's name; otherwise both filters are passed as null.
            if (bean.getConfigDownstream())
              data = handler.getAllCaptureProcs(this.getEMConnection(pageInfo), bean.getDwnSrcGlobalName(),
                  bean.getDBName());
            else
              data = handler.getAllCaptureProcs(this.getEMConnection(pageInfo), null, null);
          }
          catch (AdminObjectException _x)
          {
            if (s_log.isDebugEnabled())
              s_log.debug("##### Exception getting processes " + _x.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              // Marks the list page as opened from the replication configuration flow; the
              // capture, propagate and apply lookups all set this same name.
              bean.setEventName("configReplnLOV");
              // Capture and apply processes share this one data source, so opening either list
              // replaces the rows loaded by the other.
              ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
              ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(SHOW_PROPAGATE))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_PROPAGATE");
        // Propagations are read from the source database only, so no destination credentials are
        // needed.
        processType = "propagate";
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = null;
          try
          {
            data = handler.getAllPropagateProcs(this.getEMConnection(pageInfo));
          }
          catch (AdminObjectException prop_ex)
          {
            // A failed lookup is logged at debug level and leaves the propagation list as it was.
            if (s_log.isDebugEnabled())
              s_log.debug("##### : Exception getting processes " + prop_ex.toString());
          }
          if (data != null)
          {
            StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
            if (bean != null)
            {
              bean.setEventName("configReplnLOV");
              PropagateUIDataSource uiSource = (PropagateUIDataSource) bean.getPropDataSource();
              PropagateDataSource ds = (PropagateDataSource) uiSource.getTwoDDataSource();
              ds.populateData(data);
            }
          }
        }
        pageName = PROPAGATE_LOV_PAGE;
      }
      else if (event.equals(SHOW_APPLY))
      {
        if (s_log.isDebugEnabled())
          s_log.debug("onEvent :: SHOW_APPLY");
        // Apply processes run on the destination, so this branch resolves the destination
        // connection the same way the destination directory branch does.
        processType = "apply";
        StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
        if (bean != null)
        {
          bean.setEventName("configReplnLOV");
          // The Grid Control path only runs once a target database has been chosen; without one
          // the list page opens unchanged.
          if (isGridControl(pageInfo))
          {
            String targetDB = bean.getTarDB();
            if (targetDB != null)
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                String connectInfo[] = handler.getTargetInfo(targetDB, bean.getTargetType(targetDB), pageInfo);
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  // The service-name flag tells the lookup whether the third connection value is a
                  // service name rather than a SID.
                  data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                else
                {
                  data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
                ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            } // if targetDB != null
          } // if isGridControl()
          else
          {
            // Outside Grid Control the destination comes from the host, port and SID typed into
            // the wizard.
            String connectInfo[] = new String[3];
            connectInfo[0] = bean.getDestHost();
            connectInfo[1] = bean.getDestPort();
            connectInfo[2] = bean.getDestSid();
            // only look up the destination when host, port and SID are all given
            if (!connectInfo[0].equals("") && !connectInfo[1].equals("") && !connectInfo[2].equals(""))
            {
              StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
              if (handler != null)
              {
                Vector data = null;
                if (bean.getCreateDestStrmUser() == true)
                {
                  data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                else
                {
                  data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo,
                      bean.isServiceNameUsed());
                }
                ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
                ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
                ds.populateData(data);
              } // if handler != null
            }
          } // else
        } // if bean != null
        pageName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(CREATE_STRM_ADMN_USER) || event.equals(TARGET_LOV_SEL_EVENT)
          || event.equals(CREATE_STRM_CONFIRM))
      {
        // The connection kept by the list-of-values controller is closed before the streams-admin
        // pages are entered; a failure while closing is ignored.
        EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
        if (conn != null)
        {
          try
          {
            conn.close();
          }
          catch (SQLException se)
          {
          }
        }
        // All three events, creating the admin, confirming it and picking a target, share this one
        // page handler.
        pageName = handleCreateStrmUserPage(pageInfo);
      }
      else if (event.equals(STRM_SETUP))
      {
        pageName = onSetupStreams(pageInfo);
      }
      else if (event.equals(TABLE_SELECTED))
      {
        // After the chosen table is recorded, the page named by the request is shown again.
        updateTableList(pageInfo);
      }
      else if (event.equals(CONFIG_DOWNSTREAM))
      {
        pageName = onConfigDownstream(pageInfo);
      }
      else if (event.equals(OK_DOWNSTREAM))
      {
        pageName = onOkDownstream(pageInfo);
        // The special list-of-values connection is closed only after onOkDownstream has returned,
        // so that handler runs while it is still open.
        EMConnection conn = LovController.getSpecialEMConnection(pageInfo);
        if (conn != null)
        {
          try
          {
            conn.close();
          }
          catch (SQLException se)
          {
          }
        }
      }
      else if (event.equals(CANCEL_DOWNSTREAM))
      {
        // Cancelling the downstream dialog returns to the page that opened it; a missing or empty
        // previousPage, for example "", falls back to the replication options page.
        pageName = getReqParameter(request, "previousPage");
        if (pageName == null || pageName.equals(""))
           pageName =  REPLN_OPT_PAGE;
      }
      else if (event.equals(TARGET_LOV_EVENT) || event.equals(TARGET_SEARCH_EVENT))
      {
        try
        {
          // Selections from an earlier visit are cleared so the target list opens with nothing
          // preselected; a SQLException while building the list is ignored and the page still
          // opens.
          TargetListDataSource listOfTargets = getCreateStrmAdminBean(pageInfo).getListOfTargets(pageInfo);
          if (listOfTargets != null)
          {
            listOfTargets.resetSelectedIndexes();
          }
        }
        catch (SQLException se)
        {
        }
        pageName = TARGET_LOV_PAGE;
      }
      else if (event.equals("checkcontainment"))
      {
        pageName = onCheckContainment(pageInfo);
      }
      else if  (event.equals("handleLaunch"))
      {
        // These two events return their handler's page directly, so the exit debug log is skipped.
        return handleLaunch(pageInfo);
      }
      else if (event.equals(SEARCH_SCHEMAS))
      {
        return this.onSchemaSearch(pageInfo);
      }
      else
      {
        // Unknown events go to the superclass, but its return value is dropped and the request's
        // own page is redisplayed.
        super.onEvent(event, pageInfo);
      }
      if (s_log.isDebugEnabled())
        s_log.debug("SetupController : onEvent -> OUT");
    }
    catch (CheckFailedException qe)
    {
      // A failed name check is shown as the localized UNSUPPORTED_SQL_NAME message with an empty
      // detail table, labelled with the localized ERROR title.
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
      String error = rb.getString("UNSUPPORTED_SQL_NAME");
      setErrorMessage(request, error, "error", rb.getString("ERROR"), errors);
      if (s_log.isDebugEnabled())
        s_log.debug("SQLException ", qe);
    }
    // After a CheckFailedException this is either the request's page or a value a branch assigned
    // before the exception.
    return pageName;
  } // End of function: onEvent(String requestevent,PageInfo pageInfo)

} // End of Class: SetupController
