package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Calendar;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.logging.log4j.Log4jLogger;

// Builds the SQL scripts for Oracle Streams setup.
public class StreamSetupSQLGenerator
{
  static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");

  /**
   * This is the first step in setting up a downstream capture stream.
   * The generated script will log on to the source database and create
   * a database link to the downstream database. It then sets up the archive logs on
   * the downstream database by logging onto it and creating a similar
   * database link.
   * @param setupBean
   * @param pageInfo
   * @return StringBuffer
   */
  public StringBuffer getDownstreamLogSetupSQL(StreamSetupBean setupBean,PageInfo pageInfo)
  {
    StringBuffer scriptBuff = new StringBuffer();
    String dwnSrcPwd = setupBean.getDwnSrcPass();
    setupBean.getSrcVersion();
    setupBean.getDestVersion();
    setupBean.getSrcSYSPwd();
    String srcStreamsPassword = setupBean.getSrcStrmPwd();
    setupBean.getDestSYSPwd();
    setupBean.getDestStrmPwd();
    scriptBuff.append("connect "+ setupBean.getSrcStrmUser()+ "/"+ srcStreamsPassword + "\n");
    scriptBuff.append("CREATE DATABASE LINK " + setupBean.getDwnSrcGlobalName()
                     +" connect to  "+ setupBean.getDwnSrcUser()+" identified by "+ dwnSrcPwd +
                     " using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)" +
                     "(HOST="+ setupBean.dwnSrcDescriptor.getHostName() +")(PORT="+ setupBean.dwnSrcDescriptor.getPort()+ ")))" +
                    "(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
    scriptBuff.append("CREATE DIRECTORY STANDBY_LOG_LOC AS '" + setupBean.getStandbyRedoLoc() +"'; \n");
    scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_CONFIG='DG_CONFIG=(" + setupBean.getDwnSrcDBUniqueName() + "," + setupBean.getDwnDBUniqueName() +")'; \n");
    if (setupBean.isConfigLogParams() && (setupBean.getLogArchiveDestParam()!= null) && !(setupBean.getLogArchiveDestParam().trim().equalsIgnoreCase(""))) {
      if(setupBean.isRealTime())
			{
				scriptBuff.append("ALTER SYSTEM SET " + setupBean.getLogArchiveDestParam() + "='SERVICE=\"" +
				 "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + setupBean.dwnSrcDescriptor.getHostName() + 
		 		")(PORT="+ setupBean.dwnSrcDescriptor.getPort() + ")))(CONNECT_DATA=(SID=" + setupBean.dwnSrcDescriptor.getServiceName()  + ")(server=DEDICATED)))" +
				"\"" +
				" ASYNC NOREGISTER  VALID_FOR=(ONLINE_LOGFILES,PRIMARY_ROLE)   DB_UNIQUE_NAME=" + setupBean.dwnSrcDescriptor.getServiceName() + "'; \n");
			}
			else{
      scriptBuff.append("ALTER SYSTEM SET " + setupBean.getLogArchiveDestParam() + "='SERVICE=\"" +
                        "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)" +
                        "(HOST="+setupBean.dwnSrcDescriptor.getHostName() +")"+
                        "(PORT="+setupBean.dwnSrcDescriptor.getPort() + ")))" +
                        "(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName() + ")(server=DEDICATED)))" +
                        "\"" +
                        " LGWR ASYNC NOREGISTER   VALID_FOR=(ONLINE_LOGFILES,PRIMARY_ROLE)   DB_UNIQUE_NAME=" + setupBean.dwnSrcDescriptor.getServiceName() + "'; \n");
			}
      String logDestParamNo = setupBean.getLogArchiveDestParam().substring(setupBean.getLogArchiveDestParam().length()-1,setupBean.getLogArchiveDestParam().length());
      // LOG_ARCHIVE_DEST_STATE_1 is different from LOG_ARCHIVE_DEST_1.  Need to enable it like below
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_DEST_STATE_"+logDestParamNo+"=ENABLE ; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_FORMAT='log%t_%s_%r.arc' ; \n");
      scriptBuff.append(" -- CONNECT TO DOWNSTREAM DB AND SETUP LOG PARAMS \n");
      scriptBuff.append("connect "+setupBean.getDwnSrcUser()+ "/" + dwnSrcPwd + "@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                        "(HOST="+ setupBean.dwnSrcDescriptor.getHostName()+")" +
                        "(PORT=" + setupBean.dwnSrcDescriptor.getPort()+ ")))(CONNECT_DATA=(SID="+ setupBean.dwnSrcDescriptor.getServiceName() + ")(SERVER=DEDICATED))); \n");
      // Database link back to the source database
      scriptBuff.append("CREATE DATABASE LINK "+ setupBean.getDBName()+
                        " connect to  " + setupBean.getSrcStrmUser() + " identified by "+ setupBean.getSrcStrmPwd()+
                        " using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                        "(HOST="+ setupBean.sourceDescriptor.getHostName() +")" +
                        "(PORT="+ setupBean.sourceDescriptor.getPort() +")))" +
                        "(CONNECT_DATA=(SID="+setupBean.sourceDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_CONFIG='DG_CONFIG=(" + setupBean.getDwnSrcDBUniqueName() + "," + setupBean.getDwnDBUniqueName() + ")'; \n");
      scriptBuff.append("ALTER SYSTEM SET " +setupBean.getLogArchiveDestParam()+"='LOCATION="+setupBean.getStandbyRedoLoc()+
                        "   VALID_FOR=(STANDBY_LOGFILE,PRIMARY_ROLE)'; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_DEST_STATE_" + logDestParamNo+ "=ENABLE ; \n");
      scriptBuff.append("ALTER SYSTEM SET LOG_ARCHIVE_FORMAT='log%t_%s_%r.arc' ; \n");
      for(int i= setupBean.getOnlineLogFileGroups()+1; i<= (setupBean.getOnlineLogFileGroups()*2)+1; i++)
      {
        scriptBuff.append("ALTER DATABASE " +"ADD STANDBY LOGFILE GROUP "+ i +"   " +
                          "('"+setupBean.getStandbyRedoLoc()+"log"+i +"a.rdo', " +"'"+setupBean.getStandbyRedoLoc()+"slog"+i +"b.rdo') " +
                          "SIZE " + setupBean.getLogFileBytes() + "; \n");
      }
    }
    return scriptBuff;
 }

 /**
  * This fetches the SQL to create the capture on the downstream database.
  * It also creates the capture queue and logons to the database as the downstream
  * capture user.
  * @param setupBean
  * @param pageInfo
  * @return StringBuffer
  */
 public StringBuffer getDownstreamCaptureCreateSQL(StreamSetupBean setupBean,PageInfo pageInfo)
 {
    StringBuffer scriptBuff = new StringBuffer();
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    String queueTableName = null;
    String queueName = null;
    scriptBuff.append("connect "+ setupBean.getDwnSrcUser()+ "/"+ setupBean.getDwnSrcPass()+ "@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)"+
                      "(HOST="+setupBean.dwnSrcDescriptor.getHostName()+")"+
                      "(PORT="+setupBean.dwnSrcDescriptor.getPort()+ ")))(CONNECT_DATA=(SID="+setupBean.dwnSrcDescriptor.getServiceName()+")(SERVER=DEDICATED))); \n");
    queueTableName = setupBean.getCaptureName()+ "_QT";
    queueName = setupBean.getCaptureName()+ "_Q";
    scriptBuff.append("BEGIN \n");
    scriptBuff.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    scriptBuff.append("    queue_table => '" + queueTableName + "', \n");
    scriptBuff.append("    queue_name  => '" + queueName + "', \n");
    scriptBuff.append("    queue_user  => '" + setupBean.getDwnSrcUser()+ "'); \n");
    scriptBuff.append("END; \n");
    scriptBuff.append("/");
    scriptBuff.append("\n");
    String logfileAssignment = "implicit";
    String firstSCN = "NULL";
    if(!setupBean.isRealTime() && !setupBean.isImplicitLogFile())
    { // If not Real-Time and it is explicit then only get the buildAndGetFirstSCN.
      logfileAssignment = "explicit";
      try
      {
        firstSCN = String.valueOf(handler.buildAndGetFirstSCN(setupBean.getEMConnection()));
      }
      catch(SQLException se)
      {
        if(s_log.isDebugEnabled())
        {
          s_log.error("Exception getting firstSCN", se);
        }
      }
    }
    scriptBuff.append("BEGIN \n");
    scriptBuff.append("  DBMS_CAPTURE_ADM.CREATE_CAPTURE( \n");
    scriptBuff.append("    queue_name         => '" + queueName + "', \n");
    scriptBuff.append("    capture_name       => '" + setupBean.getCaptureName()+ "', \n");
    scriptBuff.append("    rule_set_name      => NULL, \n");
    scriptBuff.append("    start_scn          => NULL, \n");
    scriptBuff.append("    source_database    => '" + setupBean.getDBName()+ "', \n");
    scriptBuff.append("    use_database_link  => TRUE, \n");
    scriptBuff.append("    first_scn          => "+ firstSCN + ", \n");
    scriptBuff.append("    logfile_assignment => '" + logfileAssignment + "'); \n");
    scriptBuff.append("END; \n");
    scriptBuff.append("/");
    scriptBuff.append("\n");
    if (setupBean.isRealTime()) {
       scriptBuff.append("BEGIN \n");
       scriptBuff.append("  DBMS_CAPTURE_ADM.SET_PARAMETER( \n");
       scriptBuff.append("    capture_name => '"+ setupBean.getCaptureName()+ "', \n");
       scriptBuff.append("    parameter    => '" + "downstream_real_time_mine" + "', \n");
       scriptBuff.append("    value        => 'Y'); \n");
       scriptBuff.append("END; \n");
       scriptBuff.append("/");
       scriptBuff.append("\n");
    }
    return scriptBuff;
 }

  public StringBuffer appendErrorCall(StringBuffer scriptBuff)
  {
    scriptBuff.append("DECLARE\n");
    scriptBuff.append("\t\tERR_MSG VARCHAR2(4000) := '';\n");
    scriptBuff.append("\t\tERR_NUM NUMBER := 0;\n");
    scriptBuff.append("\t\tNUM_ERRS NUMBER := 0;\n");
    scriptBuff.append("\tBEGIN \n");
    scriptBuff.append("\t\tSELECT COUNT(*) INTO NUM_ERRS FROM DBA_RECOVERABLE_SCRIPT_ERRORS;\n");
    scriptBuff.append("\t\tIF (NUM_ERRS <> 0 ) then \n");
    scriptBuff.append("\t\t\tSELECT ERROR_MESSAGE INTO ERR_MSG FROM DBA_RECOVERABLE_SCRIPT_ERRORS;\n");
    scriptBuff.append("\t\t\tRAISE_APPLICATION_ERROR(-20001,ERR_MSG);\n");
    scriptBuff.append("\t\tEND IF; \n");
    scriptBuff.append("\tEND; \n");
    scriptBuff.append("\t/\n");
    return scriptBuff;
  }

	/**
	* Builds up the script for the downstream capture creation.
	* Note that both <code>getDownstreamCaptureCreateSQL()</code>
	* and <code>getDownstreamLogSetupSQL()</code> only build part of the
	* resulting downstream capture creation script; this joins the two.
	* @param setupBean
	* @param pageInfo
	* @return String
	*/
	public String getDownstreamCaptureSetupSQL(StreamSetupBean setupBean, PageInfo pageInfo)
	{
    StringBuffer scriptBuff = new StringBuffer();
    scriptBuff.append(getDownstreamLogSetupSQL(setupBean, pageInfo));
    scriptBuff.append(getDownstreamCaptureCreateSQL(setupBean, pageInfo));
    return scriptBuff.toString();
  }
  private String getUniqueTimeStamp(){
    Calendar c = Calendar.getInstance();
    String s = c.get(Calendar.YEAR)+"_" + (c.get(Calendar.MONTH)+1)+"_"+ c.get(Calendar.DAY_OF_MONTH)+ "_"+ c.get(Calendar.HOUR_OF_DAY)+"_"+ c.get(Calendar.MINUTE)+"_"+ c.get(Calendar.SECOND)+"_"+c.get(Calendar.MILLISECOND);
    return s;
  }
  }
