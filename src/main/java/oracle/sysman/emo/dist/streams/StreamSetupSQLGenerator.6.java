package oracle.sysman.emo.dist.streams;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.check.SQLCheckUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

public class StreamSetupSQLGenerator
{
    static final Log4jLogger    s_log = Log4jLogger.getInstance("emo.streams");
    
    private  void execute(Connection   conn, String statement) throws SQLException
    {
        PreparedStatement pstmt    = null;
        try
        {
            if((conn!=null) && (statement!=null) && (!statement.trim().equals("")))
            {
                pstmt  = conn.prepareStatement(statement);
            }
            if(pstmt!=null)
            {
                pstmt.executeUpdate();
                pstmt.close();
                pstmt  = null;
            }
        }
        catch(SQLException se)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception in creating stream admin for 9i"+se);
            throw se;
        }
        finally
        {
            if(pstmt!=null)
            {
                pstmt.close();
            }
        } 
    }
    
     public boolean createPre10gStrmAdmin(Connection conn, String strmUser, String pwd) throws SQLException
    {
	StringBuffer sql          = new StringBuffer();	        
        
        if(strmUser == null || conn == null || pwd == null)
            return true;

        strmUser = SQLCheckUtil.QualifiedSQLName(strmUser);
        String quotedPwd = quotePassword(pwd);

        /*
        * Creates the streams administrator and grants it the AQ, rule,
        * capture, apply and streams privileges it needs.
        */
        String _aqadmArray[][] = new String[][]{
            {"ENQUEUE_ANY",       "false"},   
            {"DEQUEUE_ANY",       "false"},  
            {"MANAGE_ANY",        "true"}
        };

        String _ruleadmArray[][] = new String[][]{
            {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",              "true"},
            {"DBMS_RULE_ADM.CREATE_RULE_OBJ",                  "true"},
            {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",    "true"},
            {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",              "true"},
            {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",               "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",             "true"},
            {"DBMS_RULE_ADM.CREATE_ANY_RULE",                  "true"},
            {"DBMS_RULE_ADM.ALTER_ANY_RULE",                   "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",                 "true"},
            {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",   "true"}
        };

   	StreamSetupCommandHandler ch = StreamSetupCommandHandler.getInstance();
        boolean logminerTS = ch.checkLogMnrTS(conn, "LOGMNRTS");      

        if(logminerTS == false)
        {
            execute(conn, "ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS \n");
            execute(conn, "ALTER SYSTEM SWITCH LOGFILE \n");
            execute(conn, "CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M REUSE AUTOEXTEND ON MAXSIZE UNLIMITED \n");

            sql       = new StringBuffer();
            sql.append("BEGIN \n");
            sql.append(" DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
            sql.append("END; \n");    
            execute(conn, sql.toString());
        }          
        execute(conn, new StringBuffer().append("create user ").append(strmUser)
                .append(" identified by ").append(quotedPwd).toString());
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  ")
                   .append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());          

        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant SELECT ANY DICTIONARY to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());          
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant EXECUTE ON sys.dbms_aq to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());
        sql       = new StringBuffer();
        sql.append(new StringBuffer().append("grant EXECUTE ON sys.dbms_aqadm to  ").append(strmUser).append(" \n").toString());
        execute(conn, sql.toString());
        
        sql = new StringBuffer();
        String[] data;
        for(int x=0; x<_aqadmArray.length; x++)
        {
            data = _aqadmArray[x];
            sql.append("BEGIN \n");
            sql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
            sql.append(new StringBuffer().append("    privilege => '").append(data[0]).append("', \n").toString());
            sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());            
            sql.append(new StringBuffer().append("    admin_option => ").append(data[1]).append("); \n").toString());
            sql.append("END; \n");
            execute(conn, sql.toString());   
            sql   = new StringBuffer();
        }
        sql       = new StringBuffer();
        sql.append("BEGIN \n");
        sql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sql.append(new StringBuffer().append("    user_name => '").append(strmUser).append("'); \n").toString());
        sql.append("END; \n");
        execute(conn, sql.toString());

        sql = new StringBuffer();
        for(int y=0; y< _ruleadmArray.length; y++)
        {
            String[] data1 = _ruleadmArray[y];
            sql.append("BEGIN \n");
            sql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
            sql.append(new StringBuffer().append("    privilege => ").append(data1[0]).append(", \n").toString());
            sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());
            sql.append(new StringBuffer().append("    grant_option => ").append(data1[1]).append("); \n").toString());
            sql.append("END; \n");
    	    execute(conn, sql.toString());   
    	    sql   = new StringBuffer();
        }

        sql       = new StringBuffer();
        sql.append("BEGIN \n");
        sql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sql.append(new StringBuffer().append("    grantee => '").append(strmUser).append("', \n").toString());
        sql.append("    grant_option => false); \n");
        sql.append("END; \n");

        execute(conn, sql.toString());
      
        sql       = new StringBuffer();
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_capture_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_apply_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_rule_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant SELECT_CATALOG_ROLE to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant EXECUTE ON sys.dbms_streams_adm to  ").append(strmUser).append(" \n").toString());
        execute(conn, new StringBuffer().append("grant ALL PRIVILEGES to  ").append(strmUser).append(" \n").toString());
        return true;       

    }

    private static String quotePassword(String pwd) throws SQLException
    {
        if(pwd.indexOf('"') >= 0 || pwd.indexOf('\0') >= 0)
            throw new SQLException("Invalid password for the streams administrator");
        return "\"" + pwd + "\"";
    }

    public String getReplicateSQLFor101OrBelow(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode )
    {  
        /*
         * Generate all the objects if it is not already created.
         */
        bean.generateDirObjs();   
        
        StringBuffer sql   = new StringBuffer();

        if(isVersionEqualOrHigherTo10g(bean.getSrcVersion()) && isVersionEqualOrHigherTo10g(bean.getDestVersion()))
        {
           sql = getSaveConstructSetupSQL(pageInfo, bean, isJobSubmitMode);
           sql.append(getSaveExportImportScript(pageInfo, bean, isJobSubmitMode));
           sql.append(getSaveConstructStartupSQL(pageInfo, bean, isJobSubmitMode));
        }
        else
        {
            sql.append(getSaveConstructSetupSQL(pageInfo, bean, isJobSubmitMode));
            sql.append(getSaveExportImportScript9i(pageInfo, bean, isJobSubmitMode));
            sql.append(getSaveConstructStartupSQL9i(pageInfo, bean, isJobSubmitMode));
        }
        
        
        if( sql.length() > 0 )
        	/*
        	 * Drop the default directory object
        	*/
        appendDropDefaultDirObjectSQL( bean, sql, !isJobSubmitMode);
        
        return new String(sql);  
    }
    
    /**
     * Builds the setup script using the DBMS_STREAMS_ADM MAINTAIN procedures
     */
    public String getReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
   {
       StringBuffer sql   = new StringBuffer();

       if(!bean.getPrepareForSQLGeneration())
           bean.prepareDataForSQLGeneration(pageInfo);
       /*
        * Generate all the objects if it is not already created.
        */
       bean.generateDirObjs();    

       sql.append( getErrorClause(true) );
       sql.append( getCreateStrmUserSQL(bean, pageInfo, isJobSubmitMode) );

       if (bean.isSchemaRule() )
       {
           sql.append( getSchemaReplicateSQL(bean, pageInfo, isJobSubmitMode) );
       }
       else if ( bean.isTableRule() )
       {
           sql.append( getTableReplicateSQL(bean, pageInfo, isJobSubmitMode) );
       }
       else if(bean.isGlobalRule())
       {
           sql.append( getGlobalReplicateSQL( bean, pageInfo, isJobSubmitMode));
       }
       else if( bean.isTTS() == true)
       {
           sql.append(getTTSReplicateSQL(bean, pageInfo, isJobSubmitMode));
       }
       else if(bean.getConfigDownstream())
       {
           sql.append( getDownstreamLogSetupSQL( bean, pageInfo) );
       }
       else
       {
           return "select sysdate from dual";
       }
       
       if( sql.length() > 0 )
       {
           /*
            * Now append exit command to the SQL.
           */
           appendErrorCall(sql);
           /*
            * Drop the default directory object
           */
           appendDropDefaultDirObjectSQL( bean, sql, false );
       }

       return new String(sql);  
   }
   
    /**
     * @param exit - This indicates whether you want to exit on errors or continue
     * @return The SQL for SQLERROR
     */
     public String getErrorClause(boolean exit)
     {
         String errorCmd = "WHENEVER SQLERROR ";
         if( exit == true )
         {
         	errorCmd += " EXIT SQL.SQLCODE; \n";
         }
         else
         {
         	errorCmd += " CONTINUE; \n";
         }
         return errorCmd;
    }

    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_SCHEMAS to the SQL
     * and other parameters needed for setup
     *    
     */
    private void appendMaintainSchemaSql(StreamSetupBean bean, StringBuffer sql)
    {
       sql.append ("  DECLARE\n");
       sql.append ("    schemas DBMS_UTILITY.UNCL_ARRAY;\n");
       sql.append ("  BEGIN\n");
       Vector vIncSchemas = bean.getIncludedSchemas();
       StringBuffer schFilter = new StringBuffer();
       for(int i=0; i<vIncSchemas.size(); i++)
       {
    	   sql.append ("    schemas(" + (i+1) +   ") := '\"" + SQLCheckUtil.QualifiedSQLName((String)vIncSchemas.elementAt(i)) + "\"';\n");
       }
       String downstreamDB = "";
       if (bean.getConfigDownstream())
       {
    	   downstreamDB = "@" + bean.getDwnSrcGlobalName();
       }
       
       sql.append ("  DBMS_STREAMS_ADM.MAINTAIN_SCHEMAS" + SQLCheckUtil.QualifiedSQLName(downstreamDB) + "(\n");
       sql.append ("  schema_names                      =>      schemas,\n");
       appendStdManageParams(bean,sql);
       sql.append ("END;\n");
    }
    
    public String getSchemaReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
    {
       StringBuffer sql = new StringBuffer();
    
       appendConnectSql(bean, sql, isJobSubmitMode);
       appendMaintainSchemaSql(bean, sql);
       sql.append ("  / \n");
       String exclude = getTableExclusionSql(bean);
       if (exclude != null)
       {
    	   sql.append (exclude + "\n");
       }
       String sqlString = new String (sql);
       
       return sqlString;
    }
 
    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TABLES to the SQL
     * and other parameters needed for setup
     *     
     */
    private void appendMaintainTableSql(StreamSetupBean bean, StringBuffer sql)
    {
     sql.append ("DECLARE\n");
     sql.append ("  tables DBMS_UTILITY.UNCL_ARRAY;\n");
     sql.append ("BEGIN\n");
     
     Vector vIncTables = bean.getIncludeTableDataSource().getTables();
     StringBuffer schFilter = new StringBuffer();
     for(int i=0; i<vIncTables.size(); i++)
     {
        sql.append ("    tables("+(i+1) +") := '"+SQLCheckUtil.QualifiedSQLName((String)vIncTables.elementAt(i))+"';\n");
     }
     sql.append ("DBMS_STREAMS_ADM.MAINTAIN_TABLES(\n");
    
     sql.append ("  table_names   => tables,\n");

     appendStdManageParams(bean, sql);
     sql.append ("END;\n");        
    }

    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TTS to the SQL
     * and other parameters needed for setup
     *     
     */
    private void appendMaintainTTSSql(StreamSetupBean bean, StringBuffer sql)
    {
     sql.append ("DECLARE\n");
     sql.append ("  table_spaces DBMS_STREAMS_TABLESPACE_ADM.TABLESPACE_SET;\n");
     sql.append ("BEGIN\n");
     
     Vector vIncTS = bean.getSelectedTS();
     StringBuffer schFilter = new StringBuffer();
     for(int i=0; i<vIncTS.size(); i++)
     {
        sql.append ("    table_spaces("+(i+1) +") := '"+SQLCheckUtil.QualifiedSQLName((String)vIncTS.elementAt(i))+"';\n");
     }
     sql.append ("DBMS_STREAMS_ADM.MAINTAIN_TTS(\n");

     sql.append ("  tablespace_names   => table_spaces,\n");

     appendStdManageParams(bean, sql);
     sql.append ("END;\n");        
    }    
    
    /*
     * This method appends the DBMS_STREAMS_ADM.MAINTAIN_TABLES to the SQL
     * and other parameters needed for setup
     *     
     */
    public String getTableReplicateSQL(StreamSetupBean bean, PageInfo pageInfo, boolean isJobSubmitMode)
    {    
       StringBuffer sql = new StringBuffer();
       
       appendConnectSql(bean, sql, isJobSubmitMode);
       appendMaintainTableSql(bean, sql);
       sql.append("/ \n");
       String exclude = getSubsetExclusionSql(bean);
       if (exclude != null)
       {
    	   sql.append (exclude + "\n");
       }
    
       String sqlString = new String (sql);
       
       return sqlString;
    }

    /*
     * Appends the SQL that drops the default directory objects at the source
     * and destination. In script mode the connect details stay as substitution
     * variables.
     */
    private void appendDropDefaultDirObjectSQL( StreamSetupBean bean, StringBuffer sql, boolean bScript )
    {
        String src_strm_pwd      = "&strm_adm_pwd_db1";
        String src_strm_user     = "&strm_adm_db1";
        String srcConnectString  = "&db1";
        String dest_strm_pwd     = "&strm_adm_pwd_db2";
        String dest_strm_user    = "&strm_adm_db2";
        String destConnectString = "&db2";
        boolean bDropSrc  = true;
        boolean bDropDest = true;

        if(!"ORA_EM_STRM_DPUMP_10205".equals(bean.getSourceDirectoryObject()))
            bDropSrc = false;

        if(!"ORA_EM_STRM_DPUMP_10205".equals(bean.getDestDirectoryObject()))
            bDropDest = false;

        if(!bScript && bDropDest)
        {
            if(bean.getDestHost() != null)
                destConnectString = getDestTNSName(bean);
            if(bean.getDestStrmUser() != null)
                dest_strm_user = bean.getDestStrmUser();
            if(bean.getDestStrmPwd() != null)
                dest_strm_pwd = bean.getDestStrmPwd();
        }

        if(!bScript && bDropSrc)
        {
            if(bean.getEMConnection() != null)
                srcConnectString = getTNSName(bean.getEMConnection());
            if(bean.getSrcStrmUser() != null)
                src_strm_user = bean.getSrcStrmUser();
            if(bean.getSrcStrmPwd() != null)
                src_strm_pwd = bean.getSrcStrmPwd();
        }

        if(bDropSrc)
        {
            sql.append("connect "+src_strm_user+"/"+src_strm_pwd+"@"+srcConnectString+";\n");
            sql.append("DROP DIRECTORY "+bean.getSourceDirectoryObject()+";\n");
            sql.append("COMMIT;");
            sql.append("\n");
        }

        if(bDropDest)
        {
            sql.append("connect "+dest_strm_user+"/"+dest_strm_pwd+"@"+destConnectString+";\n");
            sql.append("\n");
            sql.append("DROP DIRECTORY "+bean.getDestDirectoryObject()+";\n");
            sql.append("COMMIT;");
            sql.append("\n");
        }
    }

    /*
     * Appends the connect statement and the session settings for the source
     * streams administrator.
     */
    private void appendConnectSql( StreamSetupBean bean, StringBuffer sql, boolean isJobSubmitMode  )
    {
        if( isJobSubmitMode )
            sql.append ("connect "+bean.getSrcStrmUser()+"/"+bean.getSrcStrmPwd() + ";\n");
        else
        {
            sql.append ("connect "+bean.getSrcStrmUser()+"/&strm_pwd_dest;");
            sql.append("\n");
        }
        sql.append("set serverout on; \n");
        sql.append("WHENEVER SQLERROR EXIT SQL.SQLCODE; \n");
    }
    
    public void setFileParameters(StreamSetupBean bean)
    {
        /*
         * Retrieve a unique time stamp for the file names
        */
        String appendTS    = getUniqueTimeStamp();

        /*
        *set the default file NAMES
       */
        String scriptName  = "streams_setup_" + appendTS + ".sql";
        String dumpFileName= "streams_setup_" + appendTS + ".dmp";
        String logFileName = "streams_setup_" + appendTS + ".log";
        String performAction = "TRUE";
        
        if(bean.getPerformAction() == null )
            bean.setPerformAction(performAction);
        
        if(bean.getSetupScriptName() == null)
            bean.setSetupScriptName(scriptName);
        
        if(bean.getDmpFile() == null)
            bean.setDmpFile(dumpFileName);
               
        if(bean.getLogFile() == null)
           bean.setLogFile(logFileName);
    }
        
}
