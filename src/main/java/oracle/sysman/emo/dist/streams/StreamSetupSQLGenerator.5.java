package oracle.sysman.emo.dist.streams;
import oracle.sysman.emSDK.svlt.PageInfo;

public class StreamSetupSQLGenerator 
{
  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getSrcCreateSQL1For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] aqadmArray = {
                             {"ENQUEUE_ANY", "false"},
                             {"DEQUEUE_ANY", "false"},
                             {"MANAGE_ANY",  "true"}
                            };

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",
                                                      "true"},

                               {"DBMS_RULE_ADM.CREATE_RULE_OBJ",
                                                        "true"},

                               {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",
                                                       "true"},

                               {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",
                                                           "true"}
                              };

    // If sys is the user, then we have to connect as sysdba
    if(ssb.getSrcSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(";\n");
    }

    // Create the LOGMNRTS tablespace if it is not found in the source database

    StreamSetupCommandHandler sshandler = StreamSetupCommandHandler.getInstance();
    boolean exists = sshandler.checkLogMnrTS(ssb.getEMConnection(), "LOGMNRTS");
    
    if(!exists)
    {
      elem.append(
       "ALTER DATABASE ADD SUPPLEMENTAL LOG DATA(PRIMARY KEY, UNIQUE INDEX) COLUMNS; \n");
      elem.append(
       "ALTER SYSTEM SWITCH LOGFILE; \n");
      elem.append(
       "CREATE TABLESPACE LOGMNRTS DATAFILE 'logmnrts_92.dbf' SIZE 25M "+
       "REUSE AUTOEXTEND ON MAXSIZE UNLIMITED; \n");
      elem.append(
        "BEGIN \n");
      elem.append(
        " DBMS_LOGMNR_D.SET_TABLESPACE('LOGMNRTS'); \n");
      elem.append(
        "END; \n");
      elem.append("/");
      elem.append("\n");
    }      

    elem.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant SELECT ANY DICTIONARY to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant EXECUTE ON sys. dbms_aq to  "
                + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");
    elem.append("grant EXECUTE ON sys. dbms_aqadm to  "
                 + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "; \n");

    for(int x = 0; x<aqadmArray.length; x++)
    {
      String[]  data = (String[]) aqadmArray[x];
     
      elem.append("BEGIN \n");
      
      elem.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => '" + data[0] + "', \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    admin_option => " + data[1] + "); \n");
      
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    elem.append("BEGIN \n");
    elem.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
    elem.append("    user_name => '" + ssb.getSrcStrmUser() + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    for(int y = 0; y<ruleadmArray.length; y++)
    {
      String[] data = (String[]) ruleadmArray[y];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
      
    }
    elem.append("COMMIT;");
    elem.append("\n");
    String str = new String(elem);
    return str;
  }


  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getSrcCreateSQL2For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",
                                                      "true"}
                              };

    // If sys is the user, then we have to connect as sysdba
    if(ssb.getSrcSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect ");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSUser(), true));
      elem.append("/");
      elem.append(
      StreamsRemoteHelper.prepForSQL(ssb.getSrcSYSPwd(), true));
      elem.append(";\n");
    }


    for(int m = 0; m < ruleadmArray.length; m++)
    {
      String[] data = (String[]) ruleadmArray[m];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }


    elem.append("BEGIN \n");
    elem.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
    elem.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
    elem.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
    elem.append("    grantee => '" + ssb.getSrcStrmUser() + "', \n");
    elem.append("    grant_option => false); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append("grant EXECUTE ON sys.dbms_capture_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_apply_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_rule_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant SELECT_CATALOG_ROLE to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_streams_adm to  "
                + ssb.getSrcStrmUser() + "; \n");
    elem.append("grant ALL PRIVILEGES to  "
                + ssb.getSrcStrmUser() + "; \n");

    elem.append("COMMIT; \n");


    elem.append("connect  "
       + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmPwd()));
    elem.append("\n");
    elem.append("CREATE DATABASE LINK "
         + ssb.getDestGlobalName() + " connect to  "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser()) + " identified by "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmPwd()));

    elem.append(" using");
   
    elem.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))");
    elem.append("(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName()
                + ")(server=DEDICATED)))';");
    elem.append("\n");
    elem.append("BEGIN \n");
    elem.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    elem.append(
    "    queue_table => '" +
    StreamsRemoteHelper.prepForSQL(ssb.getCaptureName() + "_QT", true) + "', \n");

    elem.append("    queue_name  => '" +
                StreamsRemoteHelper.prepForSQL(ssb.getCaptureName() + "_Q", true) + "', \n");
    elem.append(
      "    queue_user  => '" +
      StreamsRemoteHelper.prepForSQL(ssb.getSrcStrmUser(), true) + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append(
    "grant select on AQ$" + ssb.getCaptureName() +
    "_QT to dbsnmp;\n");
    elem.append("COMMIT;");
    elem.append("\n");
    String str = new String(elem);
    return str;
  }


  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getDestCreateSQL1For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }

    String[][] aqadmArray = {
                             {"ENQUEUE_ANY", "false"},
                             {"DEQUEUE_ANY", "false"},
                             {"MANAGE_ANY",  "true"}
                            };

    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_RULE_SET_OBJ",
                                                      "true"},

                               {"DBMS_RULE_ADM.CREATE_RULE_OBJ",
                                                        "true"},

                               {"DBMS_RULE_ADM.CREATE_EVALUATION_CONTEXT_OBJ",
                                                       "true"},

                               {"DBMS_RULE_ADM.CREATE_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE_SET",
                                                               "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE_SET",
                                                                "true"}
                              };

    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))"
                + "(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName() + ")"
                + "(server=DEDICATED)))";

    if(ssb.getDestSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");
    }

    

    elem.append("grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant SELECT ANY DICTIONARY to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_aq to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_aqadm to "
                 + ssb.getDestStrmUser() + "; \n");

    for(int x = 0; x<aqadmArray.length; x++)
    {
      String[]  data = (String[]) aqadmArray[x];
     
      elem.append("BEGIN \n");
      
      elem.append("  DBMS_AQADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => '" + data[0] + "', \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    admin_option => " + data[1] + "); \n");
      
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    elem.append("BEGIN \n");
    elem.append("  DBMS_AQADM.GRANT_TYPE_ACCESS( \n");
    elem.append("    user_name => '" + ssb.getDestStrmUser() + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    for(int y = 0; y<ruleadmArray.length; y++)
    {
      String[] data = (String[]) ruleadmArray[y];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }

    String str = new String(elem);
    return str;
  }

  
  /**
   * This method generates the 9i sql to be provided to the user for
   * migration to 9i
   * @param PageInfo pageInfo
   * @return String
   */
  public String getDestCreateSQL2For9i(PageInfo pageInfo, StreamSetupBean ssb)
  {
    StringBuffer elem = new StringBuffer();
    
    if(!ssb.getPrepareForSQLGeneration())
    {
      ssb.prepareDataForSQLGeneration(pageInfo);
    }


    String[][] ruleadmArray = {
                               {"DBMS_RULE_ADM.CREATE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.ALTER_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_RULE",
                                                      "true"},

                               {"DBMS_RULE_ADM.EXECUTE_ANY_EVALUATION_CONTEXT",
                                                      "true"}
                              };


            
    String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="
                + ssb.destDescriptor.getHostName()
                + ")(PORT=" + ssb.destDescriptor.getPort() + ")))"
                + "(CONNECT_DATA=(SID=" + ssb.destDescriptor.getServiceName() + ")"
                + "(server=DEDICATED)))";

    if(ssb.getDestSYSUser().equalsIgnoreCase("sys"))
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+" as SYSDBA;\n");
    }
    else
    {
      elem.append("connect   "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSUser()) + "/"
   + StreamsRemoteHelper.prepForSQL(ssb.getDestSYSPwd()) + "@"
   + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");
    }


    for(int m = 0; m < ruleadmArray.length; m++)
    {
      String[] data = (String[]) ruleadmArray[m];

      elem.append("BEGIN \n");
      elem.append("  DBMS_RULE_ADM.GRANT_SYSTEM_PRIVILEGE( \n");
      elem.append("    privilege => " + data[0] + ", \n");
      elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
      elem.append("    grant_option => " + data[1] + "); \n");
      elem.append("END; \n");
      elem.append("/");
      elem.append("\n");
    }


    elem.append("BEGIN \n");
    elem.append("  DBMS_RULE_ADM.GRANT_OBJECT_PRIVILEGE( \n");
    elem.append("    privilege   => DBMS_RULE_ADM.EXECUTE_ON_EVALUATION_CONTEXT, \n");
    elem.append("    object_name => 'SYS.STREAMS$_EVALUATION_CONTEXT', \n");
    elem.append("    grantee => '" + ssb.getDestStrmUser() + "', \n");
    elem.append("    grant_option => false); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append("grant EXECUTE ON sys.dbms_capture_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_apply_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_rule_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant SELECT_CATALOG_ROLE to  "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant EXECUTE ON sys.dbms_streams_adm to "
                + ssb.getDestStrmUser() + "; \n");
    elem.append("grant ALL PRIVILEGES to "
                + ssb.getDestStrmUser() + "; \n");

    elem.append("COMMIT;");
    elem.append("\n");

    elem.append("connect "
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser()) + "/"
         + StreamsRemoteHelper.prepForSQL(ssb.getDestStrmPwd()) + "@"
         + StreamsRemoteHelper.prepForSQL(connectString, true)+";\n");

                  
    elem.append("\n");
    elem.append("BEGIN \n");
    elem.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    elem.append(
    "    queue_table => '" +
    StreamsRemoteHelper.prepForSQL(ssb.getApplyName() + "_QT", true) + "', \n");

    elem.append("    queue_name  => '" +
                StreamsRemoteHelper.prepForSQL(ssb.getApplyName() + "_Q", true) + "', \n");
    elem.append(
      "    queue_user  => '" +
      StreamsRemoteHelper.prepForSQL(ssb.getDestStrmUser(), true) + "'); \n");
    elem.append("END; \n");
    elem.append("/");
    elem.append("\n");

    elem.append(
     "grant select on AQ$" + ssb.getApplyName() +
     "_QT to dbsnmp; \n");

    String str = new String(elem);
    return str;
  }



}
