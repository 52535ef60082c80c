/*
 * Validates and stores the user's input on the Streams setup wizard pages, keeping everything in
 * the session's StreamSetupBean fetched through getBean. handleProcessConfigPage first saves the
 * posted form into the bean. On a forward move it then checks directory objects or paths, process
 * names and queue relationships, a destination archive-log precheck for bidirectional setups, and
 * the downstream database name. Any error sends the user back to the same page. The other helpers
 * fill in default process names and DATA_PUMP_DIR directories, save schema selections for include
 * or exclude rules, and save per-table subset conditions. Connections to the destination come from
 * StreamSetupCommandHandler and are closed straight after each lookup.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.SchemaList;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.TableList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

public class SetupController 
  extends StreamsController
{
  /**
   * Shared logger; used only for debug output when a directory path lookup fails.
   */
  private static final Log4jLogger s_log = Log4jLogger.getInstance("eml.streams");
  /**
   * Page name that selects the exclude-schema list in saveSchemaPage; any other page name selects
   * the include list.
   */
  private static String GLOBAL_PAGE = "/database/dist/streams/setup/globalRule";
  /**
   * Default next page after the process configuration page; reaching it is what triggers
   * validation.
   */
  private static String SCHEDULE_PAGE = "/database/dist/streams/setup/schedule";
  /**
   * Overwritten with the generator singleton each time process names are defaulted or validated;
   * used only for its destination version test.
   */
  StreamSetupSQLGenerator sqlGen = null;
  /**
   * Set as a side effect of the grid-control archive-log link in handleProcessConfigPage, together
   * with type; this state persists on the controller instance.
   */
  private String target = null;
  private String type = null;

  
  /***
   * Handle the process configuration page.
   */
  private String handleProcessConfigPage(PageInfo pageInfo)
  {
    // get the request
    HttpServletRequest request = pageInfo.getServletRequest();
    // The current page name is the return value whenever the user must stay on this page.
    String pageName = getReqParameter(request, "pageName");
    // Assume a forward move; the two change events below replace this with the current page name,
    // which skips all validation.
    String nextPage = SCHEDULE_PAGE;
    String event = getReqParameter(request, "event");
    // When the bean is null, nothing is saved or checked and SCHEDULE_PAGE is returned directly.
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    // Errors are keyed by a localized label, so a second error under the same label replaces the
    // first. For example, when both directory objects are missing, only one DOBJ entry remains.
    Hashtable errors = new Hashtable();

    // rb holds setup messages from the request's bundle; streamsBundle is loaded for the client
    // locale and supplies the process-name and validation messages.
    ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
    ResourceBundle streamsBundle = ResourceBundle.getBundle(StreamsMsg.class.getName(),
                        NLSUtil.getClientLocale(request));
    // By default there are no errors.
    boolean hasError = false;
    
    if ( bean != null )
    {
      // The bean is saved before anything is read from it, so every check below sees the values
      // just posted.
      saveForm(pageInfo);
      
      // In path mode these same two bean fields hold directory paths instead of object names.
      String srcDir = bean.getSourceDirectoryObject();
      String destDir = bean.getDestDirectoryObject();
      
      // These events only redisplay the page after a choice changes, so they must not trigger
      // validation of a half-filled form.
      if ( "change_capture_type".equals(event) )
      {
        nextPage = pageName;
      }
      else if ( "change_dir_type".equals(event) )
      {
        nextPage = pageName;
             
      }
       // Validation runs only when leaving for the schedule page, or when the current page name
       // itself equals SCHEDULE_PAGE.
       if ( SCHEDULE_PAGE.equals(nextPage)    )
      {
              // In object mode each name is resolved to a server path before comparison; in path
              // mode the entered strings are compared directly.
              if ( bean.isUsingDirObject() )
              {
        // Check that two directory objects are specified.
        if ( (srcDir == null) || srcDir.trim().equals("") )
        {
          errors.put(rb.getString("DOBJ"), 
                     rb.getString("MISSING_DIROBJ"));
          hasError = true;
        }            
        if ( (destDir == null) || destDir.trim().equals(""))
        {
          errors.put(rb.getString("DOBJ"), 
                     rb.getString("MISSING_DIROBJ"));
          hasError = true;
        }
        
        // Resolve both directory objects to their paths on the databases
        // and verify that the paths are not the same.
        if ( (srcDir != null) && !srcDir.trim().equals("") &&
             (destDir != null) && !destDir.trim().equals("") )
        {
            // Declared outside the try so the catch block can close a connection left open by a
            // failed lookup.
            Connection destConn = null;
          
            try
            {
              String srcPath = null;
              String destPath = null;
              StreamSetupCommandHandler handler = 
                    StreamSetupCommandHandler.getInstance();
              EMConnection srcConn = bean.getEMConnection();      
              // Without a source connection, srcPath stays null, so the INVALID_DIROBJ check below
              // also fires for srcDir.
              if(srcConn!=null){
              srcPath = handler.getDirectoryPath(srcConn,
                                                 srcDir); 
              }
              
              else
              {
                 errors.put(rb.getString("CONN_PROBLEM"), 
                          rb.getString("DB_CONN_ISSUE"));
              }
              // An object name that resolves to an empty or null path is reported under the object
              // name itself.
              if (srcPath == null || srcPath.trim().equals(""))
              {
                   errors.put(srcDir, 
                       rb.getString("INVALID_DIROBJ"));
                   hasError = true;
              }                                     
              // A fresh destination connection is opened for this single lookup and closed right
              // after it.
              destConn = handler.getDestConnection(bean, pageInfo);
              if(destConn!=null){
              destPath = handler.getDirectoryPath(destConn,
                                                  destDir);
              destConn.close(); destConn = null;
              } 
              else
              {
                 errors.put(rb.getString("CONN_PROBLEM"), 
                          rb.getString("DB_CONN_ISSUE"));
              }            
              // The unique-path check needs both resolved paths; the helper adds its own
              // COMMON_DIR_PATH entry, and that entry alone blocks navigation through the final
              // errors.size() test.
              if(destPath != null && !destPath.trim().equals(""))
              {
                 verifyUniqueImpExpPath(srcPath, destPath,
                                        bean, errors, rb); 
              }
              else
              {
                  errors.put(destDir, 
                      rb.getString("INVALID_DIROBJ"));
                 hasError = true;
              }
            }
            catch( SQLException sqex )
            {
              // A SQLException from either lookup lands here; the destination connection is closed
              // quietly so it does not leak.
              if ( destConn != null ) 
              {
                try
                {
                  destConn.close();
                }
                catch( SQLException se ) { }
                destConn = null;
              }
              if (s_log.isDebugEnabled())                
                s_log.debug("Error getting source & destination "
                            + "directory objects path : " + sqex.toString());
              // We really don't have way to indicate the exact problem. So
              // just say its an invalid directory object.
              errors.put("exception",  //$NON-NLS-1$
                         rb.getString("INVALID_DIROBJ"));
              hasError = true;
            }
        }  
              }  
         else 
         {
          // Check that two directory paths are specified.
        if ( (srcDir == null) || srcDir.trim().equals(""))
        {
          // Missing paths are keyed under DPATH, parallel to the DOBJ keys of object mode.
          errors.put(rb.getString("DPATH"), 
                     rb.getString("MISSING_DIRPATH"));
          hasError = true;
        }
        // The comparison runs when destDir is present, even if srcDir was blank.
        if ( (destDir == null) || destDir.trim().equals(""))
        {
          errors.put(rb.getString("DPATH"), 
                     rb.getString("MISSING_DIRPATH"));
          hasError = true;
        }
        else 
        {
          // Verify that the two directory paths are not
          // the same
          verifyUniqueImpExpPath(srcDir, destDir,
                                     bean, errors, rb);   
        }      
       }
       // Process names get two kinds of check. If any name is blank, validateProcNames decides
       // whether blanks are allowed. If all three are filled in, the handler checks that their
       // queues relate correctly.
       String capture_name = bean.getCaptureName();
       String prop_name = bean.getPropagateName();
       String apply_name = bean.getApplyName();
       if((capture_name == null || capture_name.trim().toString().equals("")) ||
          (prop_name == null || prop_name.trim().toString().equals("")) ||
          (apply_name == null || apply_name.trim().toString().equals("")))
       {
          // This reports blanks only when the version or rule settings require explicit names.
          validateProcNames(bean, errors, streamsBundle);
       }
       else 
       {
                boolean valid = true;
                StreamSetupCommandHandler hand = StreamSetupCommandHandler.getInstance();
                try
                {        
                // Both calls are the same except for the final flag, which passes whether the page
                // is in grid control.
                if(isGridControl(pageInfo))                 
                    valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, 
                                                        prop_name, apply_name,true);
                else 
                     valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, 
                                                         prop_name, apply_name,false);
                }                                           
                catch(AdminObjectException ex) 
                {         
                  // The handler failing differs from a relationship being invalid. The error is
                  // shown at once and the user stays on the page, which skips the bidirectional
                  // and downstream checks.
                  errors.put(streamsBundle.getString("VALIDATION_ERROR"),
                                streamsBundle.getString("DISTRIB_ERROR"));

      
                   setErrorMessage(request,"","error", streamsBundle.getString("VALIDATION_ERROR"), errors);

                   return getReqParameter(request, "pageName");
                      
                }                                                          
                // A false result means the named capture, propagation and apply processes do not
                // fit together; the error is added and validation continues.
                if(!valid)
                {
                    errors.put(rb.getString("ERROR"), 
                           rb.getString("MISSING_RELATIONSHIP"));
                    hasError = true;
                  
                }
                                          
          }                     
          
          // run precheck if bidirectional is chosen                                   
              if( bean.getBidirectional() )
              {
                  // Bidirectional replication captures changes at the destination too, so the
                  // destination's log mode is checked before moving on.
                  Connection destConn = null;
                
                  try
                  {
                    StreamSetupCommandHandler handler = 
                        StreamSetupCommandHandler.getInstance();
                    destConn = handler.getDestConnection(bean, pageInfo);
                    // An unavailable destination connection is recorded as an error, and the later
                    // errors.size() test blocks navigation.
                    if ( destConn == null )
                    {
                      errors.put(rb.getString("CONN_PROBLEM"), 
                                 rb.getString("DB_CONN_ISSUE"));
                    }
                    else
                    {
                     // checkForDBArchiveMode is given the open destination connection, and only a
                     // case-insensitive NOARCHIVELOG result blocks the wizard.
                     String mod = checkForDBArchiveMode(destConn);
                     if(mod!=null && mod.equalsIgnoreCase("NOARCHIVELOG"))
                     {  
                      // The message is built from titleText and mainText keys and stored as the
                      // "errors" request attribute directly, not through setErrorMessage as the
                      // other errors are.
                      errors.put(new String("titleText"), 
                                 rb.getString("ERROR"));
                     errors.put(new String("mainText"), 
                                 rb.getString("DEST_CONFIG_PROBLEM_MSG"));  
                     setReqAttribute(request, "errors", errors);
       
                 
                   // In grid control the message also gets a link to the database recovery page,
                   // where archive log mode can be enabled.
                   if ( bean.isGridControl() ) 
                  {  
                     String link = rb.getString("ENABLE_ARCHIVE_LOG_MODE");
                      type = "oracle_database";
                      target = bean.getTarDB();
                    
                       HashMap parameter = new HashMap();
                       parameter.put("target", target);
                       parameter.put("type", type);
               
                       Hashtable urls = new Hashtable();                          
                     // The URL is the request context path plus
                     // /console/database/instance/recovery, with target (the bean's destination
                     // database) and type "oracle_database" passed as parameters.
                     String url = URLUtil.getURL(request.getContextPath() + "/console/database/instance/recovery", parameter);
                                 
                          // The link text serves as the key both in msgUrls and, with an empty
                          // value, in errors, which ties the URL to its message line.
                          urls.put(link, url);
                          errors.put(link, "");

                        setReqAttribute(request, "msgUrls", urls);  
                     }         
                                          // The connection is closed before the early return,
                                          // because the catch below does not run on that path.
                                          if ( destConn != null )
                                             {
                                        destConn.close();
                        destConn = null;
                                             }
                                                    
                        // This returns before the downstream check and the general error display,
                        // so only the archive-log message is shown.
                        return getReqParameter(request, "pageName"); 
                  }       
                  else 
                  {
                       // Archive logging is on, so the connection is released and validation
                       // continues.
                       if ( destConn != null )
                         {
                            destConn.close();
                            destConn = null;
                          }
                   }                
                
          }      
              
                   }
                   catch ( Exception e ) 
                   {
                    // Any exception in the precheck is swallowed after closing the connection;
                    // validation then continues as if the precheck had passed.
                    if ( destConn != null ) 
                    {
                      try
                      {
                        destConn.close();
                      }
                      catch( SQLException se ) { }
                      destConn = null;
                    }
                   
              }                                       
         }
       
       
       // Downstream capture needs the source global name; a blank value is recorded without
       // setting hasError, and errors.size() still catches it.
       if ( bean.getConfigDownstream() )
      {
       String db = bean.getDwnSrcGlobalName();
       if((db == null || db.trim().toString().equals("")))
       {
            errors.put(rb.getString("DOWNSTREAM_DB"), 
                           rb.getString("EMPTY_DOWNSTREAM_DB"));
          
       } 
      
     }
     // hasError and a non-empty table both block; several checks only add entries, so the size
     // test is what catches those.
     if(hasError || errors.size() > 0)
     {
          // All gathered errors are shown together under the generic ERROR title.
          setErrorMessage(request, "", "error",
                       rb.getString("ERROR"), errors);
           return getReqParameter(request, "pageName");
    }    
  }
   
   }
   
      
      // Reached with no errors, after a change event, or when the bean is null.
      return nextPage;
   
 }
   
  /***
   * Validate that the two paths are unique in case
   * one host holds both the source and the destination
   * @param srcPath source directory path
   * @param destPath destination directory path
   * @param bean stream bean
   * @param errors Hashtable to get errors
   * @param rb Resource bundle to map error
   * codes to a string.
   * @return true if unique
   */
  private boolean verifyUniqueImpExpPath(String srcPath,
                                         String destPath,
                                         StreamSetupBean bean,
                                         Hashtable errors,
                                         ResourceBundle rb)
  {
    // Paths are treated as unique unless both are known and both databases sit on the same host.
    boolean isUnique = true;       
    // Paths on different hosts cannot clash. A missing host name on either side also skips the
    // check.
    if ( (srcPath != null) && (destPath != null) &&
         (bean.getSourceDescriptor().getHostName() != null) &&
         (bean.getDestHost() != null) &&
         ((bean.getSourceDescriptor().getHostName()).equals(bean.getDestHost())) )
    {
                // File.equals compares the two pathnames lexically; it does not resolve links or
                // relative parts.
                File src = new File(srcPath);
                File dest = new File(destPath);
                if ( src != null && dest != null )
                {
                  if ( src.equals(dest) )
                  {
                    isUnique = false;               
                    // Callers such as setDefaultDir pass null errors and bundle to get only the
                    // boolean result, with no message recorded.
                    if((errors!=null)&&(rb!=null))
                    {
                       errors.put(rb.getString("DP_DIR"), 
                                rb.getString("COMMON_DIR_PATH"));
                    }
                   } 
                } 
    }             
          
    return isUnique;    
  }
    
  
  /**
  * Generate default capture,propagate and apply ProcessName
  */ 
  
  private void setDefaultProcNames(StreamSetupBean bean)
  {
    if ( bean != null )
    {
      // Explicit process names are required when the source is older than 10.2.0, when schemas or
      // tables are excluded, when included tables carry subset conditions, or when the destination
      // is older than 10g. validateProcNames uses the same rule.
      boolean condition = !bean.getEMConnection().isVersionEqualOrHigher("10.2.0");
      
      Vector objList = bean.getExcludedSchemas();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      objList = bean.getExcludedSchemaTables();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      if ( bean.getIncludeTableDataSource() != null )
      {
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();
        if ( subsetTables != null && subsetTables.size() > 0 )
          condition = true;
      }
      
      // A destination prior to 10g also needs the process names
      sqlGen = StreamSetupSQLGenerator.getInstance();
      // A destination before 10g also forces the names to be set, even when every other test
      // passed.
      if ( !sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) )
        condition = true;
      
      if (condition)
      {
        // Names are derived from the first dot-separated part of the database name. For example,
        // "orcl.world" gives ORCL$CAP, APPLY$_ORCL_1 and PROPAGATION$_1.
        String source =  bean.getDBName();
        StringTokenizer srcTokens;
        if ( source != null )
        {        
          String src;
          srcTokens = new StringTokenizer(source, ".");
          if (srcTokens != null)
            src = srcTokens.nextToken();
          else
            src = null;
          // Falls back to the whole upper-cased database name when no first part is available.
          if(src == null)
          {
            // Only blank names are filled, so names the user already typed are kept.
            if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
            {
              bean.setCaptureName(source.toUpperCase()+"$CAP");
            }
            if(bean.getApplyName() == null || bean.getApplyName().equals(""))
            {
              bean.setApplyName("APPLY$_"+(source.toUpperCase())+"_1");
            }         
          }  
          else
          {
            if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
            {
              bean.setCaptureName((src.toUpperCase())+"$CAP");
            }
            if(bean.getApplyName() == null || bean.getApplyName().equals(""))
            {
              bean.setApplyName("APPLY$_"+(src.toUpperCase())+"_1");
            }               
          }
          // The propagation default is a fixed name and does not depend on the database name.
          if(bean.getPropagateName() == null || bean.getPropagateName().equals(""))
          {
            bean.setPropagateName("PROPAGATION$_1");
          }
        }       
      }
    }
  }
  
  /**
  * Validate the mandatory capture, propagate and apply names
  * @param bean stream bean
  * @param errors Hashtable to get errors
  * @param rb Resource bundle to map error
  * codes to a string.
  */
  
  private void validateProcNames(StreamSetupBean bean, 
                                 Hashtable errors, 
                                 ResourceBundle rb)
  {
    if (bean != null && errors != null)
    {
      // This is the same condition as in setDefaultProcNames, so a name is mandatory exactly when
      // a default would have been generated for it.
      boolean condition = !bean.getEMConnection().isVersionEqualOrHigher("10.2.0");
      
      Vector objList = bean.getExcludedSchemas();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      objList = bean.getExcludedSchemaTables();
      if ( objList != null && objList.size() > 0 )
        condition = true;
      
      if ( bean.getIncludeTableDataSource() != null )
      {
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();
        if ( subsetTables != null && subsetTables.size() > 0 )
          condition = true;
      }
      
      // A destination prior to 10g also needs the process names
      sqlGen = StreamSetupSQLGenerator.getInstance();
      if ( !sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) )
        condition = true;
      
      if (condition)
      {
        
        // Each blank name adds its own NO_EMPTY entry under a separate label, so all three can be
        // reported at once.
        if(bean.getCaptureName() == null || bean.getCaptureName().equals(""))
        {
          errors.put(rb.getString("CAPTURE_NAME"), rb.getString("NO_EMPTY")); 
        }
        
        if(bean.getPropagateName() == null || bean.getPropagateName().equals(""))
        {     
          errors.put(rb.getString("PROPAGATE_NAME"), rb.getString("NO_EMPTY"));
        }
        
        if(bean.getApplyName() == null || bean.getApplyName().equals(""))
        {  
          errors.put(rb.getString("APPLY_NAME"), rb.getString("NO_EMPTY"));
        }         
      }
    }
  }
  
  /**
  * Set the source and destination directories to the default directory
  * ('DATA_PUMP_DIR') where it exists; the destination one only if its path
  * differs from the source path on the same host.
  * @param bean stream bean
  * @param pageInfo PageInfo to get connections.
  */
  private void setDefaultDir(StreamSetupBean bean, PageInfo pageInfo)
  {
    Connection destConn = null;
    try
    {
      String srcPath = null;
      String destPath = null;
      String defDir = "DATA_PUMP_DIR";
      // Both fields are cleared first, so a directory the server lacks ends up blank rather than
      // keeping an old value.
      bean.setSourceDirectoryObject("");
      bean.setDestDirectoryObject("");
      
      StreamSetupCommandHandler handler = 
          StreamSetupCommandHandler.getInstance();
      EMConnection srcConn = bean.getEMConnection();                   
      if (srcConn != null){
        // The lookup resolves the DATA_PUMP_DIR object to its path on the source database.
        srcPath = handler.getDirectoryPath(srcConn, defDir); 
      }
      if (srcPath != null && !srcPath.trim().equals(""))
      {
             // Object mode stores the object name and path mode stores the resolved path, matching
             // what handleProcessConfigPage later validates.
             if (bean.isUsingDirObject() )
               bean.setSourceDirectoryObject(defDir);
        else
               bean.setSourceDirectoryObject(srcPath);
      }      
      
      // The destination connection is used for this one lookup and closed at once.
      destConn = handler.getDestConnection(bean, pageInfo);
      if ( destConn != null){             
      destPath = handler.getDirectoryPath(destConn, defDir);
      destConn.close(); destConn = null;
      }
      // The destination default is applied only when its path differs from the source path on the
      // same host, because a shared path would fail validation later.
      if ((destPath != null && !destPath.trim().equals(""))&&
                                 verifyUniqueImpExpPath(srcPath, destPath,
                                                        bean, null, null ))
                                                          {
               if (bean.isUsingDirObject() )
               bean.setDestDirectoryObject(defDir);
        else
               bean.setDestDirectoryObject(destPath);
      }       
    }
    catch( SQLException sqex )
    {
      // On a SQLException, whatever was set before the failure is kept; the destination connection
      // is closed and the error is not reported.
      if ( destConn != null ) 
      {
        try
        {
          destConn.close();
        }
        catch( SQLException se ) { }
        destConn = null;
      }
      
    }   
  } 
  /***
   * Save the selected schemas on the schema global transformation rules
   * page or capture rule page.  There are 2 versions of this page:
   * - Global rules for excluding schemas
   * - Capture rules for including schemas
   */
  private void saveSchemaPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The page name decides which list receives the selection: GLOBAL_PAGE means excluded schemas,
    // and anything else means included schemas.
    String pageName = getReqParameter(request, "pageName"); 
    int rowCount = 0;  
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);

    if ( bean != null && pageName != null )
    {
      ServletRequestDataSet dset = new ServletRequestDataSet(request, 
                                               "schemaList"); 
      // Selected rows come from the "schemaList" table in the posted request, as row indices.
      int[] selectedIndices = 
            MultipleSelectionBean.getSelectedIndices(dset);

      try
      {
        SchemaList schemaList = 
            pageName.equals(GLOBAL_PAGE) ?  
                bean.getExcludeSchemaDataSource() :
                      bean.getIncludeSchemaDataSource();

        // The indices are applied to the list before the selected schemas are read back and copied
        // into the bean.
        schemaList.setSelected(selectedIndices);
        schemaList.getSelectedSchemas();

        if ( pageName.equals(GLOBAL_PAGE) )
        {
          bean.setExcludedSchemas(schemaList.getSelectedSchemas());
        }
        else
        {
          bean.setIncludedSchemas(schemaList.getSelectedSchemas());
        }
      }
      catch(AdminObjectException ex)
      {
        // An AdminObjectException is shown with its own text under the ERROR label; the bean keeps
        // its previous schema selection.
        ResourceBundle setupBundle = 
              ResourceBundle.getBundle(StrmSetupMsg.class.getName(), 
                     NLSUtil.getClientLocale(request));
        Hashtable errors = new Hashtable();
        errors.put(setupBundle.getString("ERROR"),
                   ex.toString());
        setErrorMessage(request, "", "error", 
                         "ERROR", errors);
      }
    }
  }

  /***
   * Save the subset conditions entered for the included tables.
   */
  private void saveTablePage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest(); 
    getReqParameter(request, "pageName");
    int rowCount = 0;
    StreamSetupBean bean = (StreamSetupBean) getBean(pageInfo);
    String condition = null;
    // Subset conditions are saved only when the source connection is at version 10.1.0 or higher;
    // otherwise the posted conditions are ignored.
    boolean is10g = getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0");
    if ( is10g )
    {
      TableList tableList = bean.getIncludeTableDataSource();
      // Row i of the included-table list is paired with the request parameter
      // "excludeTableList:subsetCondition:i". For example, row 2 reads
      // excludeTableList:subsetCondition:2.
      for(int i=0; i< tableList.getRowCount();i++)
        {
          String subsetcond = 
          getReqParameter(request,
"excludeTableList:subsetCondition:"+i);
          // Blank conditions are skipped, so clearing a field adds nothing; any value is trimmed
          // before it is stored.
          if(subsetcond !=null && !(subsetcond.trim().equals("")))
          tableList.addSubsetRule(i,subsetcond.trim());
        }

    }          
  }
}
