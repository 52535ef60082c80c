/*
 * Drives a servlet-based Streams setup wizard. It turns the numeric "value" request parameter into
 * a wizard page name and keeps the setup bean's current page index in step with the page being
 * shown. It also prepares request attributes for the options page and the recovery page, and
 * gathers warnings before the summary page. The target and type fields are shared by the methods
 * that build console URLs. The bean, the connections and the request attribute helpers all come
 * from inherited StreamsController methods, so each method reads its state from the PageInfo it is
 * given.
 */
package oracle.sysman.db.adm.dist.streams;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.StreamsCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Wizard step numbers live in two places: the "value" parameter holds the requested step (1 to 4),
 * and the bean holds a current page index (1 to 5), where 5 covers the summary and script editing
 * pages.
 */
public class SetupController extends StreamsController 
{ 
  /**
   * The page paths are compared by equals in setCurrentPageIndex and returned by getPreviousPage,
   * so each must match the path the request dispatcher uses exactly.
   */
  private static String SUMMARY_PAGE        = "/database/dist/streams/setup/summaryPage";
  private static String SCHEDULE_PAGE       = "/database/dist/streams/setup/schedule";
  private static String EDIT_SCRIPTS_PAGE   = "/database/dist/streams/setup/editScripts";
  private static String WIZARD_PAGE2DBC     = "/database/dist/streams/setup/destDBControl";
  private static String SCHEMA_PAGE         = "/database/dist/streams/setup/schemaRule";
  private static String TABLE_PAGE          = "/database/dist/streams/setup/tableRule";
  private static String DEST_OPT_PAGE       = "/database/dist/streams/setup/destDB";
  private static String REPLN_OPT_PAGE      = "/database/dist/streams/setup/configRepln";
  private static String TTS_PAGE            = "/database/dist/streams/setup/ts";
  private static String GLOBAL_EXCLUDE_PAGE = "/database/dist/streams/setup/globalRule";
  /**
   * These are step numbers kept as strings so getPreviousPage can compare them directly with the
   * raw "value" parameter, with no parsing.
   */
  private static String ONE   = "1";
  private static String TWO   = "2";
  private static String THREE = "3";
  private static String FOUR  = "4";
  /**
   * This is the event name put into the recovery link in setShowOptionsRequestAttributes, so
   * following that link raises this event on the setup servlet.
   */
  private static String RECOVER_FROM_PREV_ERROR = "recover_from_prev_error";

  /**
   * validateSetupData fetches the generator and keeps it here; it is not reset between requests.
   */
  StreamSetupSQLGenerator sqlGen = null;
  /**
   * target and type are copied into every console URL built here; the createStrmAdmin link is
   * published only when both are non-null.
   */
  private String target    = null;
  private String type    = null;

    /**
     * Returns true when the requested step is lower than the bean's current page; for example,
     * current page 3 with value "2" gives true. A blank or missing value resets the index to 1,
     * and then parseInt throws, which the catch below absorbs, so the result is false. A
     * non-numeric value or a null bean also gives false.
     */
    private boolean isBackwardMove(PageInfo pageInfo)
      {

        StreamSetupBean bean = (StreamSetupBean) getBean( pageInfo );
        HttpServletRequest request = pageInfo.getServletRequest();
        boolean isBackward = false;

        if ( bean!=null)
        {
          if ( request != null ) 
          {
              String value =  getReqParameter( request, "value");

              if ( value == null || value.trim().equals("") )
              {
                  bean.setCurrentPageIndex(1);
              }

            try 
            {
                 int nextPage = Integer.parseInt(value) ;
                 // The comparison runs before the reset below, so asking for step 1 from page 3
                 // still counts as a backward move even though the index then drops to 1.
                 isBackward  = (bean.getCurrentPage() > nextPage);

                // Any step below 2, including 0 or a negative number, puts the bean back on the
                // first page.
                if ( nextPage < 2 )
                {
                      bean.setCurrentPageIndex(1);
                }
            } catch (NumberFormatException ne)
              {}

          }
        }

        return isBackward;
      }

  /**
   * Records the index of the page about to be shown. Summary and edit scripts give 5, schedule 4,
   * replication options 3, and destination options 2. Any other page name, or a null bean or name,
   * leaves the index as it was. The first if stands apart from the chain, but no name can match
   * both, so only one index is ever set.
   */
  private void setCurrentPageIndex( String pageName, StreamSetupBean bean )
  {
        if ( bean!=null && pageName!=null)
        {
  		    if ((pageName.equals(SUMMARY_PAGE)) || (pageName.equals(EDIT_SCRIPTS_PAGE)))
            {
      			bean.setCurrentPageIndex(5);
      	    }         
            if ( pageName.equals(SCHEDULE_PAGE) )
            {
                bean.setCurrentPageIndex(4);
  	        }
  	        else if ( pageName.equals(REPLN_OPT_PAGE) )
            {
      			bean.setCurrentPageIndex(3);
      	    }
  	        else if ( pageName.equals(DEST_OPT_PAGE) )
            {
     			bean.setCurrentPageIndex(2);
     		}
        } 

  } 

    /**
     * Maps the requested step to a page name. Steps "2", "3" and "4" are fixed. Step "1" depends
     * on the rule type held in the bean. The result is null when the value is missing, falls
     * outside 1 to 4, or the bean is null or has no rule type set.
     */
    private String getPreviousPage( PageInfo pageInfo ) 
    {
        String pageName = null;
        HttpServletRequest request = pageInfo.getServletRequest();

        // value is the index of the page to which the wizard should land
        String pageNumber = getReqParameter(request, "value");

        if (pageNumber != null) 
        {
              // page 1 represents either :
              // schema rule or table rule or global rule or TTS
              if ( pageNumber.equals(ONE) )
              {
                  StreamSetupBean bean = (StreamSetupBean) getBean( pageInfo );

                  if (bean == null)
                      return null;

	               if ( bean.isGlobalRule() )
                  {
    	               // For a global rule, Grid Control shows the global exclusion page, while
    	               // Database Control goes to the destination page.
    	               if ( isGridControl( pageInfo ) == true )
    	               {
     	                    pageName = GLOBAL_EXCLUDE_PAGE;
    	               }
                       else
                       {
        	                pageName = WIZARD_PAGE2DBC;
        	           }
       	          }
                  else if ( bean.isSchemaRule() )
                  {
            	       pageName = SCHEMA_PAGE;
    	          } 
                  else if ( bean.isTableRule() )
                  {
        		        pageName = TABLE_PAGE;
        		   }
                  else if ( bean.isTTS() )
                  {
        		        pageName = TTS_PAGE;
        		  }
              } 
               else if ( pageNumber.equals(TWO) )
              {
                    pageName = DEST_OPT_PAGE;
              } 
              else if ( pageNumber.equals(THREE) ) 
              {
    				pageName = REPLN_OPT_PAGE;
              }
              else if ( pageNumber.equals(FOUR) ) 
              {
    				pageName = SCHEDULE_PAGE;
              }
        }

        return pageName;
    }

  /**
     * Return true is there is any Streams Setup running on the host.
     */
    public boolean isPreviousSetupRunning(PageInfo pageInfo)
    {
        boolean isPreviousSetupRunning = false;

        try 
        {
            StreamsCommandHandler handler = null;

            if (handler == null) 
            {
                handler = StreamsCommandHandler.getInstance();
            }
            isPreviousSetupRunning = handler.isSetupInProgress( getEMConnection(pageInfo) );
           
                       
        } 
        catch (Exception ex) 
        {
            // The errors table is only handed to setErrorMessage; nothing else here reads it
            // afterwards.
            Hashtable errors = new Hashtable();

            ResourceBundle rb = NLSUtil.getBundle(
                    StreamsMsg.class.getName()
                    , pageInfo.getServletRequest() );
            setErrorMessage( pageInfo.getServletRequest(), ex.getMessage(), "error", rb.getString("ERROR"), errors);
        }

        return isPreviousSetupRunning;
    } 
  
    /**
     * Fills the request for the wizard selection page: the bean, the window title, two flags that
     * choose between showing the recovery options and showing the wizard list, info and warning
     * tables with their link URLs, the credentials bean, and the stream admin creation text.
     */
    protected void setShowOptionsRequestAttributes(PageInfo pageInfo)
      {
        HttpServletRequest request = pageInfo.getServletRequest();
      	Hashtable errors = new Hashtable();
      	Hashtable warnings = new Hashtable();
      	Hashtable info = new Hashtable();
        Hashtable urls = new Hashtable();
        String errInfo  = null;
       
        // Set the Default Bean
      	Object bean = getBean(pageInfo);

    	// A bare Object stands in when there is no bean, so the defaultBean and objectBean
    	// attributes are never null.
    	if (bean == null) 
        {
            bean = new Object();
        }
        // have request to refer to the bean
        setReqAttribute( request, "defaultBean", bean );
        setReqAttribute( request, "objectBean", bean);

        ResourceBundle rb = NLSUtil.getBundle(
                StreamsMsg.class.getName()
                , pageInfo.getServletRequest() );

        // Set the window title
        setReqAttribute( request, "STREAMS",  getWindowTitleText(pageInfo) + rb.getString("STREAMS"));

        Boolean showRecoveryOptions = new Boolean(false);
        Boolean selectWizards       = new Boolean(true);

        EMConnection conn = getEMConnection( pageInfo ); 

         // Both the last-setup check and the running-setup check happen only on 10.2.0 or higher.
         // The last-setup issues take precedence, and the running-setup check is reached only when
         // no issues are found.
         if ( conn!=null &&
              conn.isVersionEqualOrHigher("10.2.0")
            )
         {
    	    Vector vLastSetupError = checkLastSetupIssues(pageInfo);	    
    	    // Leftover issues from the last setup switch the page to recovery mode and add an info
    	    // message. That message carries a link back to this servlet with the
    	    // recover_from_prev_error event plus target and type.
    	    if (vLastSetupError!=null && vLastSetupError.size() > 0 )
    	    {
    	        showRecoveryOptions = new Boolean(true);
    	        selectWizards       = new Boolean(false);
    		    errInfo  = rb.getString("INFO_RECOVER_FROM_PREV_ERROR");

                // Resource Bundle
                ResourceBundle dbrb = NLSUtil.getBundle(
                 DBObjectMsg.class.getName()
                 , pageInfo.getServletRequest() );

            info.put("titleText", dbrb.getString("INFORMATION"));
            info.put("mainText", errInfo);
            String link = rb.getString("RECOVER_FROM_PREV_ERROR");
            HashMap parameter = new HashMap();
            parameter.put( "target" , target);
            parameter.put( "type" , type);
            parameter.put( "event", RECOVER_FROM_PREV_ERROR);
            String url = URLUtil.getURL( (request.getContextPath()+ "/console/database/dist/streams/setup"), parameter );
            // The same link text is the key in both urls and info, which is how the page pairs
            // each message link with its URL.
            urls.put( link, url );
            info.put( link, "" );
        }
        
        else if ( isPreviousSetupRunning( pageInfo ) == true )
        {
    	     showRecoveryOptions = new Boolean(true);
    	     selectWizards       = new Boolean(false);
    	     errInfo  = rb.getString("ALREADY_SETUP_RUNNING_ERROR");
    	     
    	     // Resource Bundle
            ResourceBundle dbrb = NLSUtil.getBundle(
                 DBObjectMsg.class.getName()
                 , pageInfo.getServletRequest() );

            info.put("titleText", dbrb.getString("INFORMATION"));
            info.put("mainText", errInfo);
            String link = rb.getString("SHOW_STRM_JOBS");
            HashMap parameter = new HashMap();
            // The query string is fixed and filters the jobs table to STREAM_SETUP_JOB runs; the
            // parameter map is empty, so nothing else is added.
            String url = URLUtil.getURL( (request.getContextPath()+ "/console/jobs/jobsTable?filterStatus=-990&runsOrExecutionsChoice=run&filterName=STREAM_SETUP_JOB&startRow=1&doSearch=go&showAdvSearch=false"), parameter );
            urls.put( link, url );
            info.put( link, "" );
         }
        }

        if (target != null && type != null)
      	{
      	   Hashtable hash = new Hashtable();
      	   if ( hash != null ) { hash.put("type", type); }
      	   if ( hash != null ) { hash.put("target", target); }
      	   hash.put("event",  "createStrmAdmin");
      	   hash.put("previousPage", "setupMain");
      	   // The context path is put in front of the URL built for the setup servlet; the event
      	   // createStrmAdmin and previousPage setupMain tell that servlet where the request came
      	   // from.
      	   String strmAdminURL = request.getContextPath() + (String)URLUtil.getURL("/console/database/dist/streams/setup",  hash);
      	   setReqAttribute( request, "createStrmAdmin", strmAdminURL);
      	}

      // Check if Source Stream Admin is local
     if ( bean!=null && bean instanceof StreamSetupBean )
        {
            StreamSetupBean setupBean = (StreamSetupBean)bean;

          	String source = setupBean.getSrcStrmUser();
    	    if (source != null && getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0") ) {
                boolean isLocalStrmAdmin = false;

                StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();

                if (handler != null) { 
                   isLocalStrmAdmin =  handler.isLocalStrmAdmin(((StreamSetupBean)bean).getEMConnection(),source.toUpperCase());
                }

                if (isLocalStrmAdmin == false)
      		     {
                      ResourceBundle res = NLSUtil.getBundle(
                                 StrmSetupMsg.class.getName()
                      	   , request);

                        String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
                        warnings.put(source.toUpperCase(), message);
                  }
      	    }
      	}

        // Both flags are always set, but each of the four tables becomes an attribute only when it
        // holds at least one entry.
        setReqAttribute( request, "SHOW_RECOVERY_OPTIONS",  showRecoveryOptions);
        setReqAttribute( request, "SELECT_WIZARDS",         selectWizards);
      
      	if (errors.size() > 0) 
          {
              setReqAttribute( request, "errors", errors );
          }
      	if (warnings.size() > 0) 
          {
              setReqAttribute( request, "warning", warnings );
          }
      	if (info.size() > 0) 
          {
              setReqAttribute( request, "info", info );
          }
      	if (urls.size() > 0) 
          {
              setReqAttribute( request, "msgUrls", urls );
          }

         setReqAttribute( request, "credsBean", (Object)getHostCredsBean( pageInfo ) );


 
         ResourceBundle res = NLSUtil.getBundle(
                  StreamsMsg.class.getName() , pageInfo.getServletRequest() );

        // Stream Admin Create Information

        MessageFormat msgFmt = new MessageFormat(res.getString("STREAM_ADMIN_WARNING1"));
        // STREAM_ADMIN_WARNING1 is formatted with one empty argument, so any {0} placeholder in
        // the message comes out empty.
        Object[] args = { ""};
        String strmCreateInfo = msgFmt.format(args);
        setReqAttribute( request, "strmCreateInfo",         strmCreateInfo);

  }  
  
  /**
   * Fills the request for the recovery page: placeholder beans, a cancel URL that leads back to
   * the showOptions event, the window title, and the details of the last failed setup when there
   * is one.
   */
  protected void setRecoveryPageRequestAttributes(PageInfo pageInfo)
      {
          HttpServletRequest request = pageInfo.getServletRequest();

    	  String cancelUrl = request.getContextPath()+ "/console/database/dist/streams/setup?event=showOptions&target="+target +"&type="+type;

      	  Hashtable errors = new Hashtable();
      	  Hashtable warnings = new Hashtable();
      	  Hashtable info = new Hashtable();
          Hashtable urls = new Hashtable();
            
          // Set the Default Bean
      	  setReqAttribute( request, "defaultBean", new Object() );
      	  setReqAttribute( request, "objectBean", new Object() );
    	  setReqAttribute( request, "CANCELURL", cancelUrl);

    	  EMConnection conn = getEMConnection( pageInfo ); 

    	  String version = null;
    	  Boolean is10g = new Boolean(true);

    	  // Databases at 10.1.0 or higher count as 10g; anything older counts as 9i.
    	  if (conn.isVersionEqualOrHigher("10.1.0")) 
          {
              version = "10g";
          } 
    	  else 
          {
              version = "9i";
              is10g = new Boolean(false);
          }

        ResourceBundle rb = NLSUtil.getBundle(
                   StreamsMsg.class.getName()
                  , request );

        // Set the window title
        setReqAttribute( request, "STREAMS",  getWindowTitleText(pageInfo) + rb.getString("STREAMS"));

        Boolean showRecoveryOptions = new Boolean(false);
        Boolean selectWizards       = new Boolean(true);

 	  // Check the last setup for errors
  	 if (conn.isVersionEqualOrHigher("10.2.0") )
    	{
    	    Vector vLastSetupError = checkLastSetupIssues(pageInfo);	    
    	    // A non-empty result must hold at least three elements, which are read in order as
    	    // script id, block name and error message.
    	    if (vLastSetupError.size() > 0 )
    	    {
    	        showRecoveryOptions = new Boolean(true);
    	        selectWizards       = new Boolean(false);

    			setReqAttribute( request, "LAST_SETUP_ERROR_SCRID", vLastSetupError.elementAt(0));
    			setReqAttribute( request, "LAST_SETUP_ERROR_BLKNM", vLastSetupError.elementAt(1));
    			setReqAttribute( request, "LAST_SETUP_ERROR_MSG", vLastSetupError.elementAt(2));    		
    		}
    	}           
 
        // Unlike the options page, only the recovery flag is published here; SELECT_WIZARDS is not
        // set.
        setReqAttribute( request, "SHOW_RECOVERY_OPTIONS",  showRecoveryOptions);
        
      	if (errors.size() > 0) 
          {
              setReqAttribute( request, "errors", errors );
          }
      	if (warnings.size() > 0) 
          {
              setReqAttribute( request, "warning", warnings );
          }
      	if (info.size() > 0) 
          {
              setReqAttribute( request, "info", info );
          }
      	if (urls.size() > 0) 
          {
              setReqAttribute( request, "msgUrls", urls );
          }
          
    }
  
    /**
     * Collects warnings for the summary page. It checks that the global names differ and have
     * matching domain forms, that both streams users are local administrators, that the password
     * case suits mixed 11g versions, and that no dump file already exists. Any exception skips the
     * remaining checks silently, but the warnings gathered so far are still published.
     */
    private void validateSetupData(PageInfo pageInfo) 
      {
        HttpServletRequest request = pageInfo.getServletRequest();
      	Hashtable warnings = new Hashtable();
        ResourceBundle res = NLSUtil.getBundle(
                    StrmSetupMsg.class.getName()
                    , request );

     	StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      	if (bean != null) {
      		Connection destConn = null;
            // check global name
            try 
            {
                StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
           		EMConnection srcConn = ((StreamSetupBean)bean).getEMConnection();

           		// The destination connection is opened here, and every path below closes it: after
           		// the destination admin check, at the end of the try, or in the cleanup after the
           		// catch.
           		destConn = handler.getDestConnection((StreamSetupBean)bean,pageInfo);
                   // check that dest global name is not same as source global name
   		        String source = bean.getDBName();
                String dest = bean.getDestGlobalName();
   		        // The same global name on both sides would make the setup depend on itself, so it
   		        // is flagged as cyclic.
   		        if ((source != null) && (dest != null) && (source.equals(dest))) 
                {
           		    String err = res.getString("CYCLIC_DEP");
           		    String message = res.getString("CYCLIC_DEP_MESSAGE");
           		    warnings.put(err, message);
           		}

                // both source and dest global db name should be either undifferentiated or differentiated 
           		if ((source != null) && (dest != null)) 
                {
           		    StringTokenizer srcTokens = new StringTokenizer(source,".");
           		    int s = 0, d = 0;
           		    StringTokenizer destTokens = null;
           		    if (srcTokens != null) { s = srcTokens.countTokens(); } 
           		    destTokens = new StringTokenizer(dest,".");
           		    if (destTokens != null) { d = destTokens.countTokens(); } 

           		    // Warns when exactly one name has no domain part. For example, "db1" (1 token)
           		    // with "db2.dom" (2 tokens) is flagged, while "a.b" with "c.d.e" is not, since
           		    // both have more than one token.
           		    if ((s == 1 && d != 1) || (d == 1 && s != 1)) 
           		    {
           		       String err = res.getString("DOMAIN_NAME");
           		       String message = res.getString("DOMAIN_NAME_MESSAGE");
           		       warnings.put(err, message);
           		    }
           		}

                // Check if Source Stream Admin is local
                source = ((StreamSetupBean)bean).getSrcStrmUser();
                if (source != null && getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0") ) {

                    boolean isLocalStrmAdmin = false;

                    if (handler != null) { 
                       isLocalStrmAdmin =  handler.isLocalStrmAdmin(bean.getEMConnection(),source.toUpperCase());
                    }
           		    if (isLocalStrmAdmin == false)
           			{
                            String err = source.toUpperCase();
           			    String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
           			    warnings.put(err, message);
                    }
           	    }

                // Check if Destination Stream Admin is local
                dest = ((StreamSetupBean)bean).getDestStrmUser();
                // sqlGen is assigned here, so it is already non-null when the dump file check runs
                // below.
                sqlGen = StreamSetupSQLGenerator.getInstance();

                // When there is no destination connection, isLocalStrmAdmin stays false, so the
                // destination user is flagged as not a local administrator.
                if (dest != null && sqlGen.isVersionEqualOrHigherTo10g(bean.getDestVersion()) ) {

                   boolean isLocalStrmAdmin = false;

                   if (handler != null && destConn != null) { 
                       isLocalStrmAdmin =  handler.isLocalStrmAdmin(destConn, dest.toUpperCase());                  
                       // Closing and clearing the connection right after use makes the later close
                       // blocks skip it.
                       destConn.close(); destConn = null;
                   }

           		if (isLocalStrmAdmin == false)
           		{
           		    String err = dest.toUpperCase();
           		    String message = res.getString("NOT_STRM_ADMIN_MESSAGE");
           		    warnings.put(err, message);
           		}
                }

                // verify the password of the stream admin is in upper case letters
                // when only one side is 11g or above
                source = bean.getSrcVersion();
                dest = bean.getDestVersion();
                String srcPass = bean.getSrcStrmPwd();
                String destPass = bean.getDestStrmPwd();
                // The case check runs only when exactly one side is 11g or higher. For example, a
                // source at 11g, a destination at 10g and a source password "Secret" are flagged,
                // since "SECRET" differs from it. When both sides are on the same side of 11g,
                // there is no check.
                if (isVersionEqualOrHigherTo11g(source) && !isVersionEqualOrHigherTo11g(dest)) 
               {
                    //validate source password
                    if (!srcPass.toUpperCase().equals(bean.getSrcStrmPwd()))
                    {
                        String err = res.getString("SRSC_STRM_ADMIN_PASSWD");
                        String message = res.getString("PASSWD_LOWER_CASE_ERR");
                        warnings.put(err, message);
                    }
                }
                else if (!isVersionEqualOrHigherTo11g(source) && isVersionEqualOrHigherTo11g(dest))
                {
                    //validate dest password
                    if (!destPass.toUpperCase().equals(bean.getDestStrmPwd()))  
                    {
                        String err = res.getString("DST_STRM_ADMIN_PASSWD");
                        String message = res.getString("PASSWD_LOWER_CASE_ERR");
                        warnings.put(err, message);
                    }
                    
                }
 

           // Validation of export dump file 
           if (srcConn != null && handler != null) 
           {
               
               if (sqlGen == null)
               {
                  sqlGen = StreamSetupSQLGenerator.getInstance();
               }

                sqlGen.setFileParameters((StreamSetupBean)bean);

               // Set dumpfile name
               String srcPath;
               // Check if Source Directory Object
               if (bean.isUsingDirObject())
               {
                    srcPath = handler.getDirectoryPath( srcConn, bean.getSourceDirectoryObject());
               }
               else 
               {
                    srcPath = bean.getSourceDirectoryObject();
               }

               // The file name is joined to the path with the right separator. A trailing "/" or
               // "\" means the name is appended as is. A path containing "\" gets "\" added, so
               // "C:\dump" becomes "C:\dump\x.dmp". Any other path gets "/", so "/u01/dump"
               // becomes "/u01/dump/x.dmp".
               String remoteFile;
               if (srcPath.endsWith("/"))
               {
                /* For unix */
                    remoteFile  = srcPath + bean.getDmpFile();

               }
               else if (srcPath.endsWith("\\"))
               {
                  /* for windows */
                    remoteFile  = srcPath + bean.getDmpFile();
               }
               else if (srcPath.indexOf("\\")>=0)
               {
                       remoteFile  = srcPath + "\\"+ bean.getDmpFile();
               }
               else
               {
                    remoteFile  = srcPath + "/"+ bean.getDmpFile();

               }

                    // PageInfo is attached to the bean before remoteFileExists, which receives
                    // only the bean and the host login values.
                    bean.setPageInfo(pageInfo);

               // Check for the existence of dmpfile

               if ( handler.remoteFileExists( bean ,
                        remoteFile,
                                   bean.getHostUsername(),
                                   bean.getHostPassword(),
                                   bean.getTargetName()
                                 ))
               {
                 // An existing dump file is only a warning, and the full remote path is formatted
                 // into the message.
                 String err  = res.getString("DMP_FILE");
                 MessageFormat msgFmt = new MessageFormat(res.getString("DMP_FILE_EXISTS"));
                 Object [] args = new Object[1];
                        args[0] = remoteFile;
                 String message = msgFmt.format(args);
                 warnings.put(err, message);
               }

                 }
      	   
            if (destConn != null) 
            { 
        		destConn.close(); 
        		destConn = null; 
            }

          } 
          catch(Exception e) 
          {
          }
      	  // This covers the case where an exception skipped the close inside the try; a
      	  // SQLException raised while closing is ignored.
      	  if (destConn != null) 
          { 
      		try 
            {
                 destConn.close(); 
            } catch (SQLException se) {}
      		destConn = null; 

          } // endif 
      }
    	// The title and main text go into the same warnings table, and only when it already holds
    	// at least one warning, so a clean validation publishes no warning attribute at all.
    	if (warnings.size() > 0) {
            String warning = res.getString("SUMMARY_WARNING");
              ResourceBundle rb = NLSUtil.getBundle(
              DBObjectMsg.class.getName()
            , request );

    	    warnings.put("titleText", rb.getString("WARNING"));
    	    warnings.put("mainText", warning);
    	    setReqAttribute( request, "warning", warnings );
    	}
      }

  }
