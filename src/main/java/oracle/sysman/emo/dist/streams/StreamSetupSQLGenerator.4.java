package oracle.sysman.emo.dist.streams;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;

public class StreamSetupSQLGenerator
{
  // ============================================================================================
  //               P U B L I C    M E T H O D S
  // ============================================================================================

  /**
   * Entry point of Constructing streams objects for source or destination databases
   *
   * @param pi oracle.sysman.emSDK.svlt.PageInfo  PageInfo Object
   * @param sb StreamSetupBean                    TaskWizard Bean for Constructing Capture Objects in Source
   * @param isJobSubmitMode boolean               Will Set to True if streams setup is submitted through Job System
   * @return StringBuffer
   */
  public StringBuffer getSaveConstructSetupSQL(PageInfo pi,
                                               StreamSetupBean sb,
                                               boolean isJobSubmitMode)
  {
    StringBuffer sSql = new StringBuffer();
    if(!sb.getPrepareForSQLGeneration())
      sb.prepareDataForSQLGeneration(pi);

    String srcVersion = sb.getSrcVersion();
    String dstVersion = sb.getDestVersion();

    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + sb.destDescriptor.getHostName() + ")(PORT="
                              + sb.destDescriptor.getPort() + ")))(CONNECT_DATA=(SID="+ sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))";

    
    StreamSetupCommandHandler ch = StreamSetupCommandHandler.getInstance();

    // if the queue relationship does not validate, the existing user gets a new queue
    try
    {      
      ch.validateQueueRelationship(pi,  sb.getEMConnection(),sb, sb.getCaptureName(), sb.getPropagateName(), sb.getApplyName(), true);
    }
    catch(AdminObjectException ex)
    {      
      sb.setOldUserNewQueue(true);
    }
    
    int cnt = 0;
    String src_sys_pwd  = sb.getSrcSYSPwd();
    String src_strm_pwd = sb.getSrcStrmPwd();

    String dest_sys_pwd  = sb.getDestSYSPwd();
    String dest_strm_pwd = sb.getDestStrmPwd();

    sSql.append("set echo on;\n");

    if(!isJobSubmitMode)
    {
      if(sb.getCreateSrcStrmUser())
      {
        sSql.append(" ACCEPT dba_pwd_src PROMPT 'Enter Password of user \"" + sb.getSrcSYSUser() +
                    "\" to create Streams Admin at Source : ' HIDE  \n");
        sSql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" + sb.getSrcStrmUser() +
                    "\" to be created at Source : ' HIDE  \n");
        cnt = 3;
      }
      else
      {
        sSql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" + sb.getSrcStrmUser() +
                    "\" at Source : ' HIDE  \n");
        cnt = 2;
      }

      if(sb.getCreateDestStrmUser())
      {
        sSql.append(" ACCEPT dba_pwd_dest PROMPT 'Enter Password of user \"" + sb.getDestSYSUser() +
                    "\" to create Streams Admin at Destination : ' HIDE  \n");
        sSql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" + sb.getDestStrmUser() +
                    "\" to be created at Destination : ' HIDE \n");
      }
      else
      {
        sSql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" + sb.getDestStrmUser() +
                    "\" at Destination : ' HIDE  \n");
      }

      src_sys_pwd   = "&dba_pwd_src";
      src_strm_pwd  = "&strm_pwd_src";
      dest_sys_pwd  = "&dba_pwd_dest";
      dest_strm_pwd = "&strm_pwd_dest";
    }

    // Create Streams administrator user at Source
    if(sb.getCreateSrcStrmUser())
    {
      //connect to source database
      if(sb.getSrcSYSUser().equalsIgnoreCase("sys"))
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcSYSUser(), true) + "/" + src_sys_pwd + " as SYSDBA;\n");
      else
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcSYSUser(), true) + "/" + src_sys_pwd + ";\n");

      // source version not starting with "1"
      if(!srcVersion.startsWith("1"))
      {
        String[][] aqadmArray = { { "ENQUEUE_ANY"         , "false" },
                                  { "DEQUEUE_ANY"         , "false" },
                                  { "MANAGE_ANY"          , "true"} };

        String[][] ruleadmArray = { { "DBMS_RULE_ADM.CREATE_RULE_SET_OBJ"           ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_RULE_OBJ"               ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ" ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE_SET"           ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE_SET"            ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET"          ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE"               ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE"                ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE"              ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT","true"}};

        boolean exists = ch.checkLogMnrTS(sb.getEMConnection(),"LOGMNRTS");
        if(!exists)
        {
          sSql.append("ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS; \n");
          sSql.append("ALTER SYSTEM SWITCH LOGFILE; \n");
          sSql.append("CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M REUSE AUTOEXTEND ON MAXSIZE UNLIMITED; \n");
          sSql.append("BEGIN \n");
          sSql.append(" DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        // Create Streams Administrator user at Source

        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + " identified by " + src_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");

        // run the subsequent grants for newly created capture and propagate owner
        sSql.append("grant SELECT ANY DICTIONARY to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aq to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aqadm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");

        for(int x = 0; x < aqadmArray.length; x++)
        {
          String[] data = aqadmArray[x];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => '" + data[0] + "', \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
          sSql.append("    admin_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sSql.append("    user_name => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        for(int y = 0; y < ruleadmArray.length; y++)
        {
          String[] data = ruleadmArray[y];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => " + data[0] + ", \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
          sSql.append("    grant_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sSql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sSql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
        sSql.append("    grant_option => false); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        sSql.append("grant EXECUTE ON sys.dbms_capture_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_apply_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_rule_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant SELECT_CATALOG_ROLE to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_streams_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("grant ALL_PRIVILEGES to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("COMMIT; \n");
        
        //try to connect as streams admin and any grants to the same should go thereafter
        sSql.append("connect  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "/" + src_strm_pwd + ";");
        sSql.append("\n");
      }
      else
      {
        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + " identified by " + src_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "; \n");
        sSql.append("BEGIN \n");
        sSql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "', \n");
        sSql.append("    grant_privileges => true); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        //try to connect as streams admin and any grants to the same should go thereafter
        sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "/" + src_strm_pwd + ";\n");
      }

      // creating database link from source to destination
      sSql.append("CREATE DATABASE LINK " + sb.getDestGlobalName() + " connect to  " +
                  StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " + dest_strm_pwd);

      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.destDescriptor.getHostName() + ")(PORT=" +
                  sb.destDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      // creates queue table as well as the queue associated with it at source
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_QT", true) + "', \n");
      sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_Q", true) + "', \n");
      sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("grant select on AQ$"+ sb.getCaptureName() +"_QT to dbsnmp; \n");
      
      sSql.append("COMMIT;");
      sSql.append("\n");
    }
    else
    {
      //streams admin on source already exists
      //connect to source database
      sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + "/" + src_strm_pwd +
                  ";");
      sSql.append("\n");

      // drop the dblink if already exist.
      //creating database link from source to destination
      sSql.append("DROP DATABASE LINK " + sb.getDestGlobalName() + ";\n");
      sSql.append("CREATE DATABASE LINK " + sb.getDestGlobalName() + " connect to  " +
                  StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " + dest_strm_pwd);
      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.destDescriptor.getHostName() + ")(PORT=" +
                  sb.destDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      if(sb.getOldUserNewQueue())       // create the queue for the existing user
      {
       sSql.append("BEGIN \n");
       sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
       sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_QT", true) + "', \n");
       sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName() + "_Q", true) + "', \n");
       sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "'); \n");
       sSql.append("END; \n");
       sSql.append("/");
       sSql.append("\n");
      }
    }
    sSql.append("\n");

    // Preparing for capture and propagation process at source

    // The following ADD_TABLE_RULES procedure adds positive rules to the capture process,
    // specifying the table rule condition not to capture any tagged LCR's
    if(sb.isTableRule())         // if Table Level rule is selected
    {
      Vector vIncTables = sb.getIncludeTableDataSource().getTables();
      if(vIncTables.size() > 0)
      {
        for(int i = 0; i < vIncTables.size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
          sSql.append("    table_name         => '" +
                      canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) +
                      "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);
          }
          else //User has passed and new capture object for creation, queue would have some defaults
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
          {
            sSql.append("    include_tagged_lcr => false); \n");
          }
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          // The following ADD_TABLE_PROPAGATION_RULES procedure adds positive rules to the
          // propagation, specifying the table rule condition not to capture any tagged LCR's.
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
          sSql.append("    table_name             => '" + canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                     StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                     StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name      => '" + qname + "', \n");
          sSql.append("    include_dml            => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl            => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    source_database        => '" + sb.getDBName() + "'); \n");
          else
          {
            sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
            sSql.append("    inclusion_rule         => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }

      // Subset based rules adds a rule which has captures only subset of data of a table.
      if(!sb.getIncludedSubset().isEmpty()) // if any user added Subset based rule in UI is preset
      {
        for(int i = 0; i < sb.getIncludedSubset().size(); i++)
        {
          String data[] = (String[])sb.getIncludedSubset().get(i);
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
          sSql.append("    table_name         => '" + canonicalize(data[0]) + "', \n");
          sSql.append("    dml_condition      => '" + escapeLiteral(data[1]) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" +
                      StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) + "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);

          }
          else //User has passed and new capture object for creation, queue would have some defaults
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);

          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_tagged_lcr => false); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
          sSql.append("    table_name             => '" + canonicalize(data[0]) + "', \n");
          sSql.append("    dml_condition          => '" + escapeLiteral(data[1]) + "', \n");
          sSql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true)+"."+
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName()+"_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name => '" + qname + "', \n");
          sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
          sSql.append("    include_tagged_lcr     => false); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

        }
      }
      sSql.append("COMMIT;");
      sSql.append("\n");
    }

    // schema level changes
    if(sb.isSchemaRule())     // if user has added any schema level rule
    {
      if(!sb.getIncludedSchemas().isEmpty())
      {
        for(int i = 0; i < sb.getIncludedSchemas().size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
          sSql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("    streams_type       => 'capture', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(), true) + "', \n");
          String qname = null;
          if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(), true)+"."+
                     StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(), true);
          }
          else        //User has passed and new capture object for creation, queue would have some defaults
          {
            qname =  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true)+"."+
                     StreamsRemoteHelper.prepForSQL(sb.getCaptureName()+"_Q", true);
          }
          sSql.append("    queue_name         => '" + qname + "', \n");
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");

          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
          sSql.append("   schema_name            => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("   streams_name           => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true);
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true);
          }
          sSql.append("    source_queue_name      => '" + qname + "', \n");
          if(!sb.propagateObj.isNew())
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink();
          }
          else
          {
            qname = StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName();
          }
          sSql.append("    destination_queue_name => '" + qname + "', \n");
          sSql.append("    include_dml            => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl            => " + sb.getDDLChanges() + ", \n");
          if(!srcVersion.startsWith("1"))
            sSql.append("    source_database        => '" + sb.getDBName() + "'); \n");
          else
          {
            sSql.append("    source_database        => '" + sb.getDBName() + "', \n");
            sSql.append("    inclusion_rule           => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
      sSql.append("COMMIT;");
      sSql.append("\n");
    }

    if(sb.isGlobalRule())
    {
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sSql.append("    streams_type => 'capture', \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getCaptureName(),true) + "', \n");
      if(!sb.captureObj.isNew())   //If user has selected an existing capture object i.e; Query Object is populated
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueOwner(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.captureObj.getQueueName(),true) + "', \n");
      }
      else        //User has passed and new capture object for creation, queue would have some defaults
      {

        sSql.append("    queue_name => '" +
                StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(),true) + "." +
                StreamsRemoteHelper.prepForSQL(sb.getCaptureName()+"_Q",true) + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      sSql.append("    include_tagged_lcr => false, \n");
      if(!srcVersion.startsWith("1"))
        sSql.append("    source_database => NULL); \n");
      else
      {
        sSql.append("    source_database => NULL, \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");

      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getPropagateName(), true) + "', \n");
      if(!sb.propagateObj.isNew())
      {
        sSql.append("    source_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getSourceQueueName(), true) + "', \n");
      }
      else
      {
        sSql.append("    source_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getCaptureName() + "_Q"), true) + "', \n");//  default
      }
      if(!sb.propagateObj.isNew())
      {
        sSql.append("    destination_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.propagateObj.getDestQueueName(), true)+"@" +
                    sb.propagateObj.getDestDBLink() + "', \n");
      }
      else
      {
        sSql.append("    destination_queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                    StreamsRemoteHelper.prepForSQL((sb.getApplyName() + "_Q"), true) + "@" +
                    sb.getDestGlobalName() + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      if(!srcVersion.startsWith("1"))
        sSql.append("    source_database => '" + sb.getDBName() + "'); \n");
      else
      {
        sSql.append("    source_database => '" + sb.getDBName() + "', \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("COMMIT;");
      sSql.append("\n");

    }

    // Preparing for Apply Process at target
    if(sb.getCreateDestStrmUser())  //if user has selected to create new Streams Administrator
    {
      //connect to destination database
      connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                      sb.destDescriptor.getHostName() + ")(PORT=" +
                      sb.destDescriptor.getPort() + ")))" +
                      "(CONNECT_DATA=(SID=" +
                      sb.destDescriptor.getServiceName() + ")(server=DEDICATED)))";
      if(!dstVersion.startsWith("1"))
      {
        String[][] aqadmArray = { { "ENQUEUE_ANY"    , "false" },
                                  { "DEQUEUE_ANY"    , "false" },
                                  { "MANAGE_ANY"     , "true"} };

        String[][] ruleadmArray = { { "DBMS_RULE_ADM.CREATE_RULE_SET_OBJ"           ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_RULE_OBJ"               ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ" ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE_SET"           ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE_SET"            ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET"          ,"true"},
                                    { "DBMS_RULE_ADM.CREATE_ANY_RULE"               ,"true"},
                                    { "DBMS_RULE_ADM.ALTER_ANY_RULE"                ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_RULE"              ,"true"},
                                    { "DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT","true"}};
        if(sb.getDestSYSUser().equalsIgnoreCase("sys"))
          sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser()) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + " as SYSDBA;\n");
        else
          sSql.append("connect   " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser()) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +";\n");

        sSql.append("create user  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + " identified by " +
                    dest_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, DBA to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant SELECT ANY DICTIONARY to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aq to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys. dbms_aqadm to  "+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");

        for(int x = 0; x < aqadmArray.length; x++)
        {
          String[] data = aqadmArray[x];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => '" + data[0] + "', \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true)+ "', \n");
          sSql.append("    admin_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
        sSql.append("    user_name => '"+ StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        for(int y = 0; y < ruleadmArray.length; y++)
        {
          String[] data = ruleadmArray[y];
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
          sSql.append("    privilege => " + data[0] + ", \n");
          sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
          sSql.append("    grant_option => " + data[1] + "); \n");
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }

        sSql.append("BEGIN \n");
        sSql.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
        sSql.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
        sSql.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
        sSql.append("    grant_option => false); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");

        sSql.append("grant EXECUTE ON sys.dbms_capture_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_apply_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_rule_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant SELECT_CATALOG_ROLE to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant EXECUTE ON sys.dbms_streams_adm to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("grant ALL_PRIVILEGES to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
      }
      else
      {
        if(sb.getDestSYSUser().equalsIgnoreCase("sys"))
          sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser(), true) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +" as SYSDBA;\n");
        else
          sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestSYSUser(), true) + "/" + dest_sys_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) +";\n");

        sSql.append("create user " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + " identified by " + dest_strm_pwd + ";");
        sSql.append("\n");
        sSql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "; \n");
        sSql.append("BEGIN \n");
        sSql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        sSql.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "', \n");
        sSql.append("    grant_privileges => true); \n");
        sSql.append("END; \n");
        sSql.append("/");
        sSql.append("\n");
      }
      sSql.append("COMMIT;");
      sSql.append("\n");

      //try to connect as streams administrator to destination and any further statements should go from there
      sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "/" + dest_strm_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + ";\n");
      sSql.append("\n");

      // creating database link from destination to source
      sSql.append("CREATE DATABASE LINK " + sb.getDBName() + " connect to " +
                  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + " identified by " + src_strm_pwd + "");

      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.sourceDescriptor.getHostName() + ")(PORT=" +
                  sb.sourceDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.sourceDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");


      // queue table and the queue at the destination for apply process
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_QT", true) + "', \n");
      sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
      sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
      sSql.append("grant select on AQ$" + sb.getApplyName() +"_QT to dbsnmp;\n");
    }
    else  //user has not selected to create a new Streams Administrator
    {
      sSql.append("connect " + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser()) + "/" + dest_strm_pwd + "@"+ StreamsRemoteHelper.prepForSQL(connectString, true) + ";");
      sSql.append("\n");

      // drop the dblink if already exist.
      // creating database link from dest to source
      sSql.append("DROP DATABASE LINK " + sb.getDBName() + ";\n");
      sSql.append("CREATE DATABASE LINK " + sb.getDBName() + " connect to " +
                  StreamsRemoteHelper.prepForSQL(sb.getSrcStrmUser()) + " identified by " + src_strm_pwd + "");
      sSql.append(" using");
      sSql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  sb.sourceDescriptor.getHostName() + ")(PORT=" +
                  sb.sourceDescriptor.getPort() + ")))");
      sSql.append("(CONNECT_DATA=(SID=" +
                  sb.sourceDescriptor.getServiceName() + ")(server=DEDICATED)))';");
      sSql.append("\n");

      if(sb.getOldUserNewQueue())       // create the queue for the existing user
      {
       sSql.append("BEGIN \n");
       sSql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
       sSql.append("    queue_table => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_QT", true) + "', \n");
       sSql.append("    queue_name  => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
       sSql.append("    queue_user  => '" + StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "'); \n");
       sSql.append("END; \n");
       sSql.append("/");
       sSql.append("\n");
       sSql.append("grant select on AQ$" + sb.getApplyName() +"_QT to dbsnmp;\n");
      }
      
    }
    if(sb.isGlobalRule())
    {
      sSql.append("BEGIN \n");
      sSql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sSql.append("    streams_type => 'apply', \n");
      sSql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
      if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
      }
      else      //User has passed and new apply object for creation, queue would have some defaults
      {
        sSql.append("    queue_name => '" +
                    StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q",true) + "', \n");
      }
      sSql.append("    include_dml => " + sb.getDMLChanges() + ", \n");
      sSql.append("    include_ddl => " + sb.getDDLChanges() + ", \n");
      sSql.append("    include_tagged_lcr => false, \n");
      if(!dstVersion.startsWith("1"))
        sSql.append("    source_database => NULL); \n");
      else
      {
        sSql.append("    source_database => NULL, \n");
        sSql.append("    inclusion_rule  => true); \n");
      }
      sSql.append("END; \n");
      sSql.append("/");
      sSql.append("\n");
    }

    // schema level rules for apply
    if(sb.isSchemaRule())     // if user has added any schema level rule
    {
      if(!sb.getIncludedSchemas().isEmpty())
      {
        for(int i = 0; i < sb.getIncludedSchemas().size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
          sSql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)sb.getIncludedSchemas().elementAt(i), true) + "', \n");
          sSql.append("    streams_type       => 'apply', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
          if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
          }
          else        //User has passed and new apply object for creation, queue would have some defaults
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
          }
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");

          if(!dstVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
    }

    // table level rules for apply
    if(sb.isTableRule())
    {
      Vector vIncTables = sb.getIncludeTableDataSource().getTables();
      if(vIncTables.size() > 0)
      {
        for(int i = 0; i < vIncTables.size(); i++)
        {
          sSql.append("BEGIN \n");
          sSql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
          sSql.append("    table_name         => '" + canonicalize((String)vIncTables.elementAt(i)) + "', \n");
          sSql.append("    streams_type       => 'apply', \n");
          sSql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(sb.getApplyName(), true) + "', \n");
          if(!sb.applyObj.isNew())   //If user has selected an existing apply object i.e; Query Object is populated
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueOwner(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.applyObj.getQueueName(), true) + "', \n");
          }
          else        //User has passed and new apply object for creation, queue would have some defaults
          {
            sSql.append("    queue_name         => '" +
                        StreamsRemoteHelper.prepForSQL(sb.getDestStrmUser(), true) + "." +
                        StreamsRemoteHelper.prepForSQL(sb.getApplyName() + "_Q", true) + "', \n");
          }
          sSql.append("    include_dml        => " + sb.getDMLChanges() + ", \n");
          sSql.append("    include_ddl        => " + sb.getDDLChanges() + ", \n");
          if(!dstVersion.startsWith("1"))
            sSql.append("    include_tagged_lcr => false); \n");
          else
          {
            sSql.append("    include_tagged_lcr => false, \n");
            sSql.append("    inclusion_rule     => true); \n");
          }
          sSql.append("END; \n");
          sSql.append("/");
          sSql.append("\n");
        }
      }
    }
    return sSql;
  }

  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal.
   */
  private static String escapeLiteral(String value)
  {
    if(value == null)
      return value;
    return value.replace("'", "''");
  }
}
