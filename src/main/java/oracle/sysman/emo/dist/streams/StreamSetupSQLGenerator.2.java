package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Vector;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.logging.log4j.Log4jLogger;

public class StreamSetupSQLGenerator
{
  static final Log4jLogger s_log = Log4jLogger.getInstance("emo.streams");

  public StringBuffer getSaveExportImportScript(PageInfo pageInfo, StreamSetupBean bean, boolean isJobSubmitMode)
  {
    if (!bean.getPrepareForSQLGeneration())
      bean.prepareDataForSQLGeneration(pageInfo);

    StreamSetupCommandHandler commandHandler = StreamSetupCommandHandler.getInstance();
    long flashbackSCN = commandHandler.getFlashbackSCN(bean.getEMConnection());
    String fileNamePart = "StreamImport_";
    long millis = System.currentTimeMillis();
    String dumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".dmp").toString();
    String logFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".log").toString();
    String fullDumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).toString();
    String dstConnectionDescr = (new StringBuffer()).append("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=")
      .append(bean.destDescriptor.getHostName()).append(")(PORT=").append(bean.destDescriptor.getPort())
      .append(")))(CONNECT_DATA=(").append(bean.retToken()).append("=").append(bean.destDescriptor.getServiceName())
      .append(")(server=DEDICATED)))").toString();
    StringBuffer newExportImportScript = new StringBuffer();
    String strm_pwd_dest = bean.getDestStrmPwd();
    if (!isJobSubmitMode)
    	strm_pwd_dest = "&strm_pwd_dest"; 
    newExportImportScript.append((new StringBuffer()).append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append("/").append(strm_pwd_dest)
      .append("@").append(StreamsRemoteHelper.prepForSQL(dstConnectionDescr, true)).append(";").toString());
    newExportImportScript.append("\n");
    newExportImportScript.append("set serverout on; \n");

    newExportImportScript.append("execute dbms_output.enable(50000);\n");
    newExportImportScript.append("DECLARE \n");
    newExportImportScript.append("  handle1 number; \n");
    newExportImportScript.append("  ind number; \n");
    newExportImportScript.append("  percent_done number; \n");
    newExportImportScript.append("  job_state VARCHAR2(30); \n");
    newExportImportScript.append("  le ku$_LogEntry; \n");
    newExportImportScript.append("  js ku$_JobStatus; \n");
    newExportImportScript.append("  jd ku$_JobDesc; \n");
    newExportImportScript.append("  sts ku$_Status; \n");
    newExportImportScript.append("BEGIN   \n");
    newExportImportScript.append("  handle1 := DBMS_DATAPUMP.OPEN('IMPORT',");
    if (bean.isSchemaRule())
      newExportImportScript.append((new StringBuffer()).append("'SCHEMA', '").append(bean.getDBName())
      .append("'); \n").toString());
    else
    if (bean.isGlobalRule())
      newExportImportScript.append((new StringBuffer()).append("'FULL', '").append(bean.getDBName())
      .append("'); \n").toString());
    else
    if (bean.isTableRule())
      newExportImportScript.append((new StringBuffer()).append("'TABLE','").append(bean.getDBName())
      .append("'); \n").toString());
    newExportImportScript.append((new StringBuffer()).append("  DBMS_DATAPUMP.ADD_FILE(handle1, '").append(logFileName)
      .append("', '").append(bean.getDestDirectoryObject())
      .append("', '',  DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); \n").toString());
    if (bean.isSchemaRule()) {
      StringBuffer schemalist = new StringBuffer();
      Vector data = bean.getIncludedSchemas();
      int listSize = data.size();
      for (int i = 0; i < listSize; i++) {
        schemalist.append("''");
        schemalist.append((String)data.elementAt(i));
        schemalist.append("''");
        if (i < listSize - 1)
          schemalist.append(",");
      }
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(schemalist.toString()).append(")'); ").toString());
    }
    if (bean.isTableRule()) {
      StringBuffer tablelist = new StringBuffer();
      StringBuffer ownerlist = new StringBuffer();
      String owner = new String();
      Vector vIncTables = bean.getIncludeTableDataSource().getTables();
      int nIncTables = vIncTables.size();
      for (int i = 0; i < nIncTables; i++) {
        String table = (String)vIncTables.elementAt(i);
        int periodIndex = table.lastIndexOf(".");
        owner = table.substring(0, periodIndex);
        String obj = table.substring(periodIndex + 1, table.length());
        tablelist.append("''");
        tablelist.append(obj);
        tablelist.append("''");
        if (i < nIncTables - 1)
          tablelist.append(",");
      }

      Vector subData = bean.getIncludedSubset();
      nIncTables = subData.size();
      if (vIncTables.size() > 0 && nIncTables > 0)
        tablelist.append(",");
      for (int i = 0; i < nIncTables; i++) {
        String arrayData[] = (String[])subData.elementAt(i);
        String table = arrayData[0];
        int periodIndex = table.lastIndexOf(".");
        owner = table.substring(0, periodIndex);
        String obj = table.substring(periodIndex + 1, table.length());
        tablelist.append("''");
        tablelist.append(obj);
        tablelist.append("''");
        if (i < nIncTables - 1)
          tablelist.append(",");
      }

      ownerlist.append("''");
      ownerlist.append(owner);
      ownerlist.append("''");
      newExportImportScript.append("\n");
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(ownerlist.toString()).append(")'); ").toString());
      newExportImportScript.append("\n");
      newExportImportScript.append((new StringBuffer()).append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'NAME_EXPR', 'IN (").append(tablelist.toString()).append(")'); ").toString());
    }
    newExportImportScript.append("\n");
    if (bean.getCopyData()) {
      newExportImportScript.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
    } else {
      newExportImportScript.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
      newExportImportScript.append("  DBMS_DATAPUMP.DATA_FILTER(handle1, 'INCLUDE_ROWS', 0); \n");
    }
    newExportImportScript.append("  DBMS_DATAPUMP.START_JOB(handle1);  \n");
    newExportImportScript.append("  percent_done :=0; \n");
    newExportImportScript.append("  job_state := 'UNDEFINED'; \n");
    newExportImportScript.append("  while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop \n");
    newExportImportScript.append("  dbms_datapump.get_status(handle1, dbms_datapump.ku$_status_job_error + dbms_datapump.ku$_status_job_status + dbms_datapump.ku$_status_wip,-1,job_state,sts); \n");
    newExportImportScript.append("  js := sts.job_status; \n");
    newExportImportScript.append("  if js.percent_done != percent_done \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("     dbms_output.put_line('*** Job percent done = ' || to_char(js.percent_done)); \n");
    newExportImportScript.append("     percent_done := js.percent_done; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  if(bitand(sts.mask, dbms_datapump.ku$_status_wip) != 0) \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("    le := sts.wip; \n");
    newExportImportScript.append("  else \n");
    newExportImportScript.append("     if(bitand(sts.mask,dbms_datapump.ku$_status_job_error) != 0) \n");
    newExportImportScript.append("     then \n");
    newExportImportScript.append("       le := sts.error; \n");
    newExportImportScript.append("     else \n");
    newExportImportScript.append("       le := null; \n");
    newExportImportScript.append("     end if; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  if le is not null \n");
    newExportImportScript.append("  then \n");
    newExportImportScript.append("    ind := le.FIRST; \n");
    newExportImportScript.append("    while ind is not null loop \n");
    newExportImportScript.append("      dbms_output.put_line(le(ind).LogText); \n");
    newExportImportScript.append("      ind := le.NEXT(ind); \n");
    newExportImportScript.append("    end loop; \n");
    newExportImportScript.append("  end if; \n");
    newExportImportScript.append("  end loop; \n");
    newExportImportScript.append("  dbms_output.put_line('Job has completed'); \n");
    newExportImportScript.append("  dbms_output.put_line('Final job state = ' || job_state); \n");
    newExportImportScript.append("  dbms_datapump.detach(handle1); \n");
    newExportImportScript.append("END;   \n");
    newExportImportScript.append("/");
    newExportImportScript.append("\n");

    if (!bean.getIncludedSubset().isEmpty()) {
      for (int i = 0; i < bean.getIncludedSubset().size(); i++) {
        String subset[] = (String[])bean.getIncludedSubset().get(i);

        // create the subset rules
        newExportImportScript.append("BEGIN \n");
        newExportImportScript.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        newExportImportScript.append((new StringBuffer()).append("    table_name         => '").append(canonicalize(subset[0])).
          append("', \n").toString());
        newExportImportScript.append((new StringBuffer()).append("    dml_condition      => '").append(escapeQuotes(subset[1]))
          .append("', \n").toString());
        newExportImportScript.append("    streams_type       => 'apply', \n");
        newExportImportScript.append((new StringBuffer()).append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());
        if (!bean.applyObj.isNew()) {
          newExportImportScript.append((new StringBuffer()).append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".")
            .append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        } else {
          newExportImportScript.append((new StringBuffer()).append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)).append("', \n").toString());
        }
        newExportImportScript.append((new StringBuffer()).append("    source_database    => '").append(bean.getDBName())
          .append("', \n").toString());
        newExportImportScript.append("    include_tagged_lcr => false); \n");
        newExportImportScript.append("END; \n");
        newExportImportScript.append("/");
        newExportImportScript.append("\n");
      }
    }
  
    return newExportImportScript;
  }


  public StringBuffer getSaveExportImportScript9i(PageInfo pageInfo, StreamSetupBean bean, boolean isJobSubmitMode)
  {
    if (!bean.getPrepareForSQLGeneration())
      bean.prepareDataForSQLGeneration(pageInfo);

    StreamSetupCommandHandler commandHandler = StreamSetupCommandHandler.getInstance();
    long flashbackSCN = commandHandler.getFlashbackSCN(bean.getEMConnection());

    String fileNamePart = "StreamImport_";
    long millis = System.currentTimeMillis();
    String dumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".dmp").toString();
    String logFileName = (new StringBuffer()).append(fileNamePart).append(millis).append(".log").toString();
    String fullDumpFileName = (new StringBuffer()).append(fileNamePart).append(millis).toString();

    String srcDirectoryLocation = null;
    String destDirectoryLocation = null;
    try
    {
      srcDirectoryLocation = commandHandler.getDirectoryPath(bean.getEMConnection(), bean.getSourceDirectoryObject());
      destDirectoryLocation = commandHandler.getDirectoryPath(commandHandler.getDestConnection(bean, pageInfo),
          bean.getDestDirectoryObject());
    }
    catch (SQLException sqex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Error getting source & destination directory objects path : " +sqex.toString());
    }

    int periodIndex = -1;
    String fileSep = null;  

    periodIndex = srcDirectoryLocation.lastIndexOf("/");

    String impCmd = "";
    String expCmd = "";

    // no forward slash in the source directory path: treat it as a Windows path
    if (periodIndex == -1)
    {
      fileSep = "\\";
      impCmd = (new StringBuffer()).append("%ORACLE_HOME%").append(fileSep).append("bin").append(fileSep).append("imp")
      .toString();
      expCmd = (new StringBuffer())
      .append("%ORACLE_HOME%").append(fileSep).append("bin").append(fileSep).append("exp").toString();
    }
    else
    {
      fileSep = "/";
      impCmd = (new StringBuffer()).append("$ORACLE_HOME").append(fileSep).append("bin").append(fileSep).append("imp")
      .toString();
      expCmd = (new StringBuffer()).append("$ORACLE_HOME").append(fileSep).append("bin").append(fileSep).append("exp")
      .toString();
    }
    
    boolean endsWithFS = srcDirectoryLocation.endsWith(fileSep);
    String fullDumpPath = null;
    String fullLogPath = null;
    if(endsWithFS)
    {
      fullDumpPath = (new StringBuffer()).append(srcDirectoryLocation).append(dumpFileName).toString();
      fullLogPath = (new StringBuffer()).append(srcDirectoryLocation).append(logFileName).toString();
    }
    else
    {
      fullDumpPath = (new StringBuffer()).append(srcDirectoryLocation).append(fileSep).append(dumpFileName).toString();
      fullLogPath = (new StringBuffer()).append(srcDirectoryLocation).append(fileSep).append(logFileName).toString();
    }
    
    String connectString = getDestTNSName(bean);
    String src_conn_string = getTNSName(bean.getEMConnection());

    StringBuffer newExportImportScript = new StringBuffer();

    //sql plus command line takes in ampersands
    String strm_src_pwd = bean.getSrcStrmPwd();
    String strm_src_pwd_exp = (new StringBuffer()).append("/").append(bean.getSrcStrmPwd()).toString();
    String strm_dest_pwd_imp = (new StringBuffer()).append("/").append(bean.getDestStrmPwd()).toString();
    if(!isJobSubmitMode)
    {
    	strm_src_pwd = "&strm_pwd_src";
    	strm_src_pwd_exp = "/&strm_pwd_src";
    	strm_dest_pwd_imp = "/&strm_pwd_dest";
    }

    newExportImportScript.append((new StringBuffer()).append("connect ").append(bean.getSrcStrmUser()).append("/")
      .append(strm_src_pwd).append(";\n").toString());

    if (bean.isGlobalRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=")
        .append(bean.getSrcStrmUser()).append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      
      newExportImportScript.append(" FULL=Y GRANTS=Y OBJECT_CONSISTENT=Y");
      newExportImportScript.append((new StringBuffer()).append(" FLASHBACK_SCN=").append(flashbackSCN).toString());
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y ");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append("\n\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).append(" FULL=Y FILE=")
        .append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      else
        newExportImportScript.append(" ROWS=N IGNORE=Y GRANTS=Y COMMIT=Y");
      newExportImportScript.append(" CONSTRAINTS=Y STREAMS_CONFIGURATION=Y STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    } else
    if (bean.isSchemaRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=").append(bean.getSrcStrmUser())
        .append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      newExportImportScript.append((new StringBuffer()).append(" GRANTS=Y OBJECT_CONSISTENT=Y FLASHBACK_SCN=")
        .append(flashbackSCN).toString());
      newExportImportScript.append(" OWNER=");
      for (int i = 0; i < bean.getIncludedSchemas().size(); i++) {
        newExportImportScript.append((String)bean.getIncludedSchemas().get(i));
        if (i < bean.getIncludedSchemas().size() - 1)
          newExportImportScript.append(",");
      }

      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y INDEXES=Y");
      else
        newExportImportScript.append(" ROWS=N INDEXES=Y");
      newExportImportScript.append("\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).
        append(" FILE=").append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      newExportImportScript.append(" FULL=Y CONSTRAINTS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append(" STREAMS_CONFIGURATION=N STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    } else
    if (bean.isTableRule()) {
      newExportImportScript.append((new StringBuffer()).append("host ").append(expCmd).append(" USERID=").append(bean.getSrcStrmUser())
        .append(strm_src_pwd_exp).append(" FILE=")
        .append(fullDumpPath).append(" LOG=").append(fullLogPath).toString());
      newExportImportScript.append(" GRANTS=Y OBJECT_CONSISTENT=Y INDEXES=Y TABLES=");
      Vector vIncTables = bean.getIncludeTableDataSource().getTables();
      for (int i = 0; i < vIncTables.size(); i++) {
        newExportImportScript.append(canonicalize((String)vIncTables.get(i)));
        if (i < vIncTables.size() - 1)
          newExportImportScript.append(",");
      }

      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append("\n\n");

      newExportImportScript.append((new StringBuffer()).append("host ").append(impCmd).append(" USERID=").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(bean.getDestGlobalName()).
        append(" FILE=").append(fullDumpPath).append(" LOG=")
        .append(fullLogPath).toString());
      newExportImportScript.append(" FULL=Y CONSTRAINTS=Y IGNORE=Y GRANTS=Y COMMIT=Y");
      if (bean.getCopyData())
        newExportImportScript.append(" ROWS=Y");
      else
        newExportImportScript.append(" ROWS=N");
      newExportImportScript.append(" STREAMS_CONFIGURATION=Y STREAMS_INSTANTIATION=Y");
      newExportImportScript.append("\n");
    }

    newExportImportScript.append("\n");

    if (!bean.getIncludedSubset().isEmpty()) {
      newExportImportScript.append((new StringBuffer()).append("connect ").append(bean.getDestStrmUser())
        .append(strm_dest_pwd_imp).append("@").append(connectString).append("\n").toString());

      for (int i = 0; i < bean.getIncludedSubset().size(); i++) {
        String subset[] = (String[])bean.getIncludedSubset().get(i);

        // create the subset rules
        newExportImportScript.append("BEGIN \n");
        newExportImportScript.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        newExportImportScript.append((new StringBuffer()).append("    table_name         => '").append(canonicalize(subset[0])).
          append("', \n").toString());
        newExportImportScript.append((new StringBuffer()).append("    dml_condition      => '").append(escapeQuotes(subset[1]))
          .append("', \n").toString());
        newExportImportScript.append("    streams_type       => 'apply', \n");
        newExportImportScript.append((new StringBuffer()).append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());
        if (!bean.applyObj.isNew()) {
          newExportImportScript.append((new StringBuffer()).append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".")
            .append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        } else {
          newExportImportScript.append((new StringBuffer()).append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)).append("', \n").toString());
        }
        newExportImportScript.append((new StringBuffer()).append("    source_database    => '").append(bean.getDBName())
          .append("', \n").toString());
        newExportImportScript.append("    include_tagged_lcr => false); \n");
        newExportImportScript.append("END; \n");
        newExportImportScript.append("/");
        newExportImportScript.append("\n");
      }

    }

    return newExportImportScript;
  }

  private static String escapeQuotes(String value)
  {
    if (value == null)
      return value;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      sb.append(c);
      if (c == '\'')
        sb.append('\'');
    }
    return sb.toString();
  }

}
