package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.logging.log4j.Log4jLogger;

/**
 * Builds SQL scripts and connection strings for setting up Streams between a
 * source and a destination database.
 */
public class StreamSetupSQLGenerator
{
  static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");


    /**
     * Returns the SQL to define subset rules.
     */
    private String getSubsetExclusionSql(StreamSetupBean bean)
    {
        StringBuffer sql = new StringBuffer();
        HashMap subsetTables = bean.getIncludeTableDataSource().getTablesWithSubsets();

        for(Iterator iterator = subsetTables.keySet().iterator(); iterator.hasNext(); )
        {
            String tableName = (String)iterator.next();
            String subsetcond = (String)subsetTables.get(tableName);

            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            sql.append("    table_name         => '" + quoteLiteral(tableName) + "', \n");
            sql.append("    dml_condition      => '" + quoteLiteral(subsetcond) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true) + "', \n");
            String qname = null;
             if( bean.captureObj != null )
             {
               if(!bean.captureObj.isNew())
                  qname = bean.captureObj.getQueueOwner()
                        + "."
                        + bean.captureObj.getQueueName();
               else
                  qname=bean.getSrcStrmUser()+"."+bean.getCaptureName()+"_Q";
             }
             else
                qname = "streams_queue";
            sql.append("    queue_name         => '" + qname + "', \n");
            sql.append("    include_tagged_lcr => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }

        sql.append("BEGIN \n");
	sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Subset Rule at the source database "
		   + bean.getSourceName()
		   + " for the capture process : "
		   + bean.getCaptureName() + " successfully. ***');\n");
	sql.append("END; \n");
	sql.append("/");
        sql.append("\n");
        return sql.toString();
    }

    /**
     * Doubles single quotes so the value can be placed inside a PL/SQL
     * string literal.
     */
    private static String quoteLiteral(String value)
    {
        if (value == null) return null;
        return value.replace("'", "''");
    }



    /**
     * Returns the SQL to define table exclusions for the capture specified in the Bean.
     */
    private String getTableExclusionSql(StreamSetupBean bean)
    {
        StringBuffer sql = new StringBuffer(1000);
        TableList tableList = bean.getExcludeTableSchemaRuleDataSource();
        Vector vTableList = tableList.getTables();
        if(vTableList.size() > 0)
        {
            tableList.getRowCount();
            for(int i = 0; i < vTableList.size(); i++)
            {
                String tableName = (String)vTableList.elementAt(i);
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                sql.append("    table_name         => '" + canonicalize(tableName) + "', \n");
                sql.append("    streams_type       => 'capture', \n");
                sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true) + "', \n");
                String qname = null;
                if( bean.captureObj != null )
                {
                    if(!bean.captureObj.isNew())
                      qname = bean.captureObj.getQueueOwner()
                            + "."
                            + bean.captureObj.getQueueName();
                    else
                      qname = bean.getSrcStrmUser()+"."
                            + bean.getCaptureName()+"_Q";
                }
                else
                  qname = "streams_queue";

                sql.append("    queue_name         => '" + qname + "', \n");
                sql.append("    include_dml        => " + bean.getDMLChanges()  + ", \n");
                sql.append("    include_ddl        => " + bean.getDDLChanges() + ", \n");
                sql.append("    include_tagged_lcr => false, \n");
                sql.append("    inclusion_rule     => false); \n");
                sql.append("END; \n");
         	sql.append("/");
                sql.append("\n");

            }
            sql.append("BEGIN \n");

            sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added tables rules to the negative ruleset of the capture process: "
		 + bean.getCaptureName() + " successfully. ***');\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }
        if (sql != null && sql.length() > 0) return sql.toString();
        return null;
    }


public String getTNSName( EMConnection conn ){
  if(conn!=null) return conn.getConnectionDescriptor();
  return null;
}


  /**
   * This method generates TNS Name for Destination
   */
  public String getDestTNSName(StreamSetupBean bean)
  {
    String connectString = null;
    if (bean != null)
    {
        connectString =
          "(DESCRIPTION=" +
            "(ADDRESS_LIST=" +
              "(ADDRESS=" +
                "(PROTOCOL=TCP)" +
                "(HOST=" + bean.destDescriptor.getHostName() + ")" +
                "(PORT=" + bean.destDescriptor.getPort() + ")" +
              ")" +
            ")" +
                "(CONNECT_DATA=" +
              "(SID=" + bean.destDescriptor.getServiceName() + ")" +
              "(server=DEDICATED)" +
                ")" +
          ")";

    }
    return connectString;
  }

public String getTNSName( String host, String port, String service ){
      String tns = 
	" (DESCRIPTION =" +
	"    (ADDRESS = (PROTOCOL = TCP)(HOST = "+host+")(PORT = "+port+"))" +
	"    (CONNECT_DATA =" +
	"      (SERVER = DEDICATED)" +
	"      (SERVICE_NAME = "+service+")" +
	"    )" +
	"  )";

      return tns;
  }


  /**
   * This method constructs & returns the path of the script to be generated at Source DB
   * This Path is constructed based on the Source Directory Object Path.
   */
public String getScriptPath( StreamSetupBean bean, String scriptName ){
    StreamSetupCommandHandler  handler = StreamSetupCommandHandler.getInstance();
    String scriptFileName = null;
    String	 srcPath = null;
    try{
	srcPath =  handler.getDirectoryPath(
	  bean.getEMConnection(),
	  bean.getSourceDirectoryObject());
    } catch( SQLException sqex ){
	if( s_log.isDebugEnabled() ){
	  s_log.debug("Error getting source & destination directory objects path : "
	    +sqex.toString());
	}
      return null;
    }

    if( srcPath.endsWith("/") )
       scriptFileName = srcPath + scriptName;
    else if( srcPath.endsWith("\\") )
       scriptFileName = srcPath + scriptName;
    else if( srcPath.indexOf("\\") >=0  )
       scriptFileName = srcPath + "\\" + scriptName;
    else
       scriptFileName = srcPath + "/" + scriptName;


    return scriptFileName;
}


//////////////////////////////////////////////////////////////////////////

  /** Generates the Streams user and database link SQL with echo turned on.
   */
  public String getCreateStrmUserSQL(StreamSetupBean bean,
                                     PageInfo pageInfo,
                                     boolean isJobSubmitMode)
  {
    // Takes care of generating the SQL statements as per the inputs
    return getCreateStrmUserSQL(bean, "", isJobSubmitMode, true);
  }


  public String getCreateStrmUserSQL(StreamSetupBean bean, boolean isJobSubmitMode)
  {
    // Takes care of generating the SQL statements as per the inputs
    return getCreateStrmUserSQL(bean, "", isJobSubmitMode, false);
  }

/*
 * Replaces the SERVICE_NAME value in the connect string with the given global name.
 */
 public String updateConnString( String connStr , String globalname){
   String connstrnew = connStr;
   StringTokenizer sttok = new StringTokenizer( connStr, "()= " );
   while( sttok.hasMoreTokens() ){
     String s = sttok.nextToken();
     if( "SERVICE_NAME".equalsIgnoreCase( s ) ){
       String servnm = sttok.nextToken();
       System.out.println("SERVICE_NAME = "+servnm);
       connstrnew = connStr.replaceAll("SERVICE_NAME = "+servnm, "SERVICE_NAME = "+globalname);
     }
   } 
   return connstrnew;
 }


/*
 * Generates the script that creates the Streams administrators at source and
 * destination (when requested) and the database links between them.
 */
  public String getCreateStrmUserSQL(StreamSetupBean bean, String prefix,
    boolean isJobSubmitMode, boolean bEcho)
  {
    StringBuffer sql = new StringBuffer();
    bean.getSrcVersion(); 
    bean.getDestVersion(); 
    String   src_sys_pwd = bean.getSrcSYSPwd();
    String   src_strm_pwd = bean.getSrcStrmPwd();
    String   dest_sys_pwd = bean.getDestSYSPwd();
    String   dest_strm_pwd = bean.getDestStrmPwd();
    String dwnSrcPwd = bean.getDwnSrcPass();
   
    String destConnectString=bean.destDescriptor.getConnectString();
    String  destDBLinkConnectStr =  destConnectString;
    if(destConnectString!=null && !destConnectString.equals(""))
    {
       destConnectString="'"+destConnectString+"'";
        destDBLinkConnectStr = updateConnString( destConnectString, bean.getDestGlobalName());
     }
    else
    {
       destConnectString="'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.destDescriptor.getHostName()+")(PORT="+bean.destDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.destDescriptor.getServiceName()+")(server=DEDICATED)))'";
       destDBLinkConnectStr=destConnectString;
    }

    destConnectString = destConnectString+";\n" ;
    destDBLinkConnectStr = destDBLinkConnectStr +";\n" ;

    String srcConnectString = bean.sourceDescriptor.getConnectString();
    String  srcDBLinkConnectStr = srcConnectString;

    if(srcConnectString!=null && !srcConnectString.equals(""))
    {
          srcConnectString="'"+srcConnectString+"'";
          srcDBLinkConnectStr = updateConnString( srcConnectString , bean.getDBName());
    }
    else
    {
       srcConnectString ="'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.sourceDescriptor.getHostName()+")(PORT="+bean.sourceDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.sourceDescriptor.getServiceName()+")(server=DEDICATED)))'";
       srcDBLinkConnectStr=srcConnectString;
    }
    srcConnectString = srcConnectString+";\n" ;
    srcDBLinkConnectStr = srcDBLinkConnectStr +";\n" ;


    int cnt = 0;
    // Initialize prefix with empty string to avoid NullPointerExceptions
    if (prefix == null) prefix = "";

    // If echo is true add echo on command for script only
    if( bEcho == true ) sql.append(prefix + "set echo on;\n");

    // Add password prompts and allow updation

    if(!isJobSubmitMode)
    {

	src_sys_pwd=   "&dba_pwd_src";
	src_strm_pwd=  "&strm_pwd_src";
	dest_sys_pwd= "&dba_pwd_dest";
	dest_strm_pwd= "&strm_pwd_dest";
        dwnSrcPwd = "&downstream_source_pwd";

        if( !bean.getConfigDownstream())
        {
	     if( bean.getCreateSrcStrmUser())
	     {
	      sql.append(prefix +" ACCEPT dba_pwd_src PROMPT '"
		+"Enter Password of user "+"\""
		+ bean.getSrcSYSUser()+"\" to create Streams Admin at Source : ' HIDE  \n");
	      sql.append(prefix +" ACCEPT strm_pwd_src PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getSrcStrmUser()+"\" to be created at Source : ' HIDE  \n");
	    }
	    else
	    {
	      sql.append(prefix +" ACCEPT strm_pwd_src PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getSrcStrmUser()+"\" at Source : ' HIDE  \n");
	    }
	    if( bean.getCreateDestStrmUser() )
	    {
	      sql.append(prefix +" ACCEPT dba_pwd_dest PROMPT '"
		+"Enter Password of user "+"\""
		+ bean.getDestSYSUser()+"\" to create Streams Admin at Destination : ' HIDE  \n");
	      sql.append(prefix +" ACCEPT strm_pwd_dest PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getDestStrmUser()+"\" to be created at Destination : ' HIDE \n");
	    }
	    else
	    {
	      sql.append(prefix +" ACCEPT strm_pwd_dest PROMPT '"
		+"Enter Password of Streams Admin "+"\""
		+ bean.getDestStrmUser()+"\" at Destination : ' HIDE  \n");
	   }
       }

     }

    if( bean.getCreateSrcStrmUser())
    {
      if ((bean.getSrcSYSUser()).equalsIgnoreCase("sys"))
      {
          sql.append(prefix + "connect "+bean.getSrcSYSUser()+"/"+src_sys_pwd+" as SYSDBA;\n");
         }
      else
      {
           sql.append(prefix + "connect "+bean.getSrcSYSUser()+"/"+src_sys_pwd+"\n");
      }
      sql.append(prefix+"create user "+bean.getSrcStrmUser()+" identified by "+src_strm_pwd+";");
      sql.append("\n");

      sql.append(prefix +"grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + bean.getSrcStrmUser() +"; \n");
      sql.append(prefix + "BEGIN \n");
      sql.append(prefix + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(prefix + "    grantee => '" + bean.getSrcStrmUser() + "', \n");
      sql.append(prefix + "    grant_privileges => true); \n");
      sql.append(prefix + "END; \n");
      sql.append(prefix + "/");
      sql.append("\n");
      sql.append(prefix+"COMMIT;");
      sql.append("\n");

    }
     
Boolean DbLinkSrc = false;

	sql.append(prefix + "connect "+bean.getSrcStrmUser()+"/"+src_strm_pwd+";\n");
        sql.append(getErrorClause(DbLinkSrc));
	sql.append(prefix + "DROP DATABASE LINK "+bean.getDestGlobalName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix+"CREATE DATABASE LINK "+bean.getDestGlobalName()+" connect to  "
		   +bean.getDestStrmUser() +" identified by "+dest_strm_pwd);
	sql.append(" using "+destDBLinkConnectStr);

    if( bean.getConfigDownstream())
    {
        sql.append(getErrorClause(DbLinkSrc));
        sql.append(prefix + "DROP DATABASE LINK "+bean.getDwnSrcGlobalName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix + "CREATE DATABASE LINK "+bean.getDwnSrcGlobalName()+" connect to  "
		   +bean.getDwnSrcUser() +" identified by "+dwnSrcPwd
		    +" using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.dwnSrcDescriptor.getHostName()+")(PORT="+bean.dwnSrcDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
	    
	    if(bean.getLogArchiveDestParam() !=null)
	    {
	      sql.append(prefix+"ALTER SYSTEM SET ");
	      sql.append(bean.getLogArchiveDestParam());
	      sql.append("=ENABLE; \n");
	   }

    }

    sql.append(prefix+"COMMIT;");
    sql.append("\n");


    if( bean.getCreateDestStrmUser())
    {

             if ((bean.getDestSYSUser()).equalsIgnoreCase("sys"))
             {
              sql.append(prefix + "connect "+bean.getDestSYSUser()+"/"+dest_sys_pwd+"@"+ destConnectString+" as SYSDBA;\n");
              }
            else
             {
               sql.append(prefix + "connect "+bean.getDestSYSUser()+"/"+dest_sys_pwd+"@"+ destConnectString+";\n");
            }

      sql.append(prefix + "create user "+bean.getDestStrmUser()+" identified by "+dest_strm_pwd+";");
      sql.append("\n");

      sql.append(prefix + "grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + bean.getDestStrmUser() +"; \n");
      sql.append(prefix + "BEGIN \n");
      sql.append(prefix + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(prefix + "    grantee => '" + bean.getDestStrmUser() + "', \n");
      sql.append(prefix + "    grant_privileges => true); \n");
      sql.append(prefix + "END; \n");
      sql.append(prefix + "/");
      sql.append("\n");
      sql.append(prefix+"COMMIT;");
      sql.append("\n");

    }

	sql.append(prefix + "connect "+bean.getDestStrmUser()+"/"+dest_strm_pwd+"@" + destConnectString+";\n");
	sql.append("\n");
        sql.append(getErrorClause(DbLinkSrc));
	sql.append(prefix + "DROP DATABASE LINK "+bean.getDBName()+";\n");
        sql.append(getErrorClause(!DbLinkSrc));
        sql.append(prefix+"CREATE DATABASE LINK "+bean.getDBName()+" connect to "
		   +bean.getSrcStrmUser() +" identified by "+src_strm_pwd+"");
	sql.append(" using "+srcDBLinkConnectStr);

   if( bean.getConfigDownstream()) {
            sql.append(getErrorClause(DbLinkSrc));
	     sql.append(prefix + "DROP DATABASE LINK "+bean.getDwnSrcGlobalName()+";\n");
             sql.append(getErrorClause(!DbLinkSrc));
             sql.append(prefix + "CREATE DATABASE LINK "+bean.getDwnSrcGlobalName()+" connect to  "
		          +bean.getDwnSrcUser() +" identified by "+dwnSrcPwd
	                  +" using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.dwnSrcDescriptor.getHostName()+")(PORT="+bean.dwnSrcDescriptor.getPort()+")))(CONNECT_DATA=(SID="+bean.dwnSrcDescriptor.getServiceName()+")(server=DEDICATED)))'; \n");
    }

    sql.append(prefix+"COMMIT;");

   sql.append("\n");

    // Convert StringBuffer to String
    String sqlString = new String(sql);
    return sqlString;
  }


}
