/*
 * Builds the text of Perl and RMAN scripts that clone a source database into a test database,
 * either with RMAN duplicate when source and target are on the same host or by restoring backups
 * copied into a work directory. A caller creates the helper, fills its state once through
 * initialize from a parameter map, may set the current SCN and the post-clone script text, and
 * then asks for each script in turn. Those scripts cover source preparation, restore and recovery,
 * renaming the database, password and server parameter files, post-clone SQL, and cleanup. Script
 * bodies that RMAN runs are wrapped in Perl variable assignments and prefixed with library Perl
 * read from the OMS Perl directory.
 */
package oracle.sysman.emo.util.testdb;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.security.misc.Checksum;
import oracle.sysman.emo.util.DBParamsObject;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.rec.RecUtils;
import oracle.sysman.emo.util.rec.RmanConstants;

/**
 * Holds one clone request as mutable fields; none of the script getters reads the parameter map
 * again, so initialize must run before any of them and later changes to the map have no effect.
 */
public class TestDBConfigHelper
  implements RmanConstants
{
  private static final String RMAN_PL = "rman_o.pl";
  /**
   * True when the target host equals the source host ignoring case; it selects the duplicate path
   * in the restore script, auxiliary channels and the catalog connection in the Perl wrapper.
   */
  private boolean m_useDuplicate;
  private boolean m_bArchiveLogMode;
  /**
   * Either "scn", "time" or the empty string; getPITRCommand reads it to pick the until clause,
   * and the empty value falls back to m_currentSCN.
   */
  private String m_rangeType;
  /**
   * Used only when no SCN or time was given; filled from the latestSCN parameter or by
   * setCurrentSCN.
   */
  private String m_currentSCN;
  private String m_locale;
  private String m_omsPerlPath;
  private String m_sourceHost;
  private String m_sourcePort;
  private String m_sourceSidOrService;
  private String m_sourceTargetType;
  private String m_sourceOracleHome;
  private String m_sourceHostUser;
  private String m_sourceHostPassword;
  private String m_sourceDBUser;
  private String m_sourceDBPassword;
  private String m_sourceDBRole;
  private String m_sourceDBName;
  private String m_sourceDBVersion;
  private String m_sourceDBID;
  private String m_isSourceOcmInstrumented;
  private boolean m_bSourceDBOMF;
  /**
   * The SID, database name and unique name of the clone; initialize derives the name and unique
   * name from one global name.
   */
  private String m_targetSID;
  private String m_targetDBName;
  private String m_targetDBUniqueName;
  private String m_targetOracleHome;
  private String m_targetHost;
  private String m_destWorkDir;
  private String m_tapeParams;
  /**
   * Stays 0 unless a parsable SCN parameter was supplied.
   */
  private long m_scn;
  /**
   * Number of disk channels to allocate; ignored when tape parameters are present.
   */
  private int m_parallelism;
  private String m_untilTime;
  private String m_rcvcatHost;
  private String m_rcvcatPort;
  private String m_rcvcatSid;
  private String m_rcvcatUser;
  private String m_rcvcatPassword;
  private boolean m_useRC;
  private boolean m_usePasswordEncryption;
  /**
   * Comma-separated list of backup decryption passwords, split and quoted by
   * getEncryptedPasswordWithQuotes.
   */
  private String m_userSuppliedPassword;
  private boolean m_fromAutoBackup;
  private String m_diskAutoBackupLoc;
  private String m_diskAutoBackupFormat;
  private String m_recoveryArea;
  private String[] m_controlfiles;
  private String[] m_datafiles;
  private String[] m_tempfiles;
  private String[] m_redofiles;
  private boolean m_useOrigLocations;
  private String m_dbCreateFileDest;
  /**
   * Parallel arrays: entry i of the value array is the path for directory object i of the name
   * array, so the value array must be at least as long.
   */
  private String[] m_dirObjNames;
  private String[] m_dirObjValues;
  /**
   * Each entry is "OWNER:LINKNAME"; the owner PUBLIC selects a public link drop.
   */
  private String[] m_dbLinks;
  /**
   * Each entry is a comma-separated pair whose first field is a backup path; the restore script
   * reads both fields, so a single-field entry throws NoSuchElementException.
   */
  private String[] m_backupFiles;
  private String m_postCloneScriptExist;
  private String m_isPostCloneScriptFile;
  private String m_postCloneScriptFile;
  /**
   * Only supplied through setPostCloneScript; initialize reads the flag and file name but not this
   * text.
   */
  private String m_postCloneScriptText;

  /**
   * Starts with SCN range type, archive log mode on and one channel; every other value is null,
   * false or 0 until initialize overwrites it.
   */
  public TestDBConfigHelper()
  {
    m_useDuplicate = false;
    m_bArchiveLogMode = true;
    m_rangeType = "scn";

    m_currentSCN = null;
    m_locale = null;
    m_omsPerlPath = null;
    m_sourceHost = null;
    m_sourcePort = null;
    m_sourceSidOrService = null;
    m_sourceTargetType = null;
    m_sourceOracleHome = null;
    m_sourceHostUser = null;
    m_sourceHostPassword = null;
    m_sourceDBUser = null;
    m_sourceDBPassword = null;
    m_sourceDBRole = null;
    m_sourceDBName = null;
    m_sourceDBVersion = null;

    m_sourceDBID = null;
    m_isSourceOcmInstrumented = null;

    m_bSourceDBOMF = false;

    m_targetSID = null;
    m_targetDBName = null;
    m_targetDBUniqueName = null;
    m_targetOracleHome = null;
    m_targetHost = null;
    m_destWorkDir = null;
    m_tapeParams = null;
    m_scn = 0L;

    m_parallelism = 1;

    m_untilTime = null;

    m_rcvcatHost = null;
    m_rcvcatPort = null;
    m_rcvcatSid = null;
    m_rcvcatUser = null;
    m_rcvcatPassword = null;
    m_useRC = false;

    m_usePasswordEncryption = false;
    m_userSuppliedPassword = null;

    m_fromAutoBackup = false;
    m_diskAutoBackupLoc = null;
    m_diskAutoBackupFormat = null;

    m_recoveryArea = null;

    m_controlfiles = null;
    m_datafiles = null;
    m_tempfiles = null;
    m_redofiles = null;

    m_useOrigLocations = false;

    m_dbCreateFileDest = null;

    m_dirObjNames = null;
    m_dirObjValues = null;
    m_dbLinks = null;

    m_backupFiles = null;

    m_postCloneScriptExist = null;
    m_isPostCloneScriptFile = null;
    m_postCloneScriptFile = null;
    m_postCloneScriptText = null;
  }

  /**
   * Copies request values from the map; string flags count as set only for the exact text "YES",
   * except archive log mode, which is switched off only by "NO" in any case. The map must hold
   * targetGdbName and targetHost, because both are dereferenced without a null check.
   */
  public void initialize(HashMap commandParameters)
  {
    m_locale = ((String)commandParameters.get("locale"));
    m_omsPerlPath = ((String)commandParameters.get("omsPerlPath"));

    m_sourceHost = ((String)commandParameters.get("sourceHost"));
    m_sourcePort = ((String)commandParameters.get("sourcePort"));
    m_sourceSidOrService = ((String)commandParameters.get("sourceSID"));
    m_sourceTargetType = ((String)commandParameters.get("sourceTargetType"));
    m_sourceOracleHome = ((String)commandParameters.get("sourceOracleHome"));
    m_sourceHostUser = ((String)commandParameters.get("sourceHostUser"));
    m_sourceHostPassword = ((String)commandParameters.get("sourceHostPassword"));
    m_sourceDBUser = ((String)commandParameters.get("sourceDBUser"));
    m_sourceDBPassword = ((String)commandParameters.get("sourceDBPassword"));
    m_sourceDBRole = ((String)commandParameters.get("sourceDBRole"));
    m_sourceDBVersion = ((String)commandParameters.get("sourceDBVersion"));

    m_sourceDBID = ((String)commandParameters.get("sourceDBID"));
    m_isSourceOcmInstrumented = ((String)commandParameters.get("isSrcDbOcmInstrumented"));

    // Any value other than exactly "YES", including null, leaves OMF off.
    String sourceDBOMF = (String)commandParameters.get("sourceDBOMF");
    if ("YES".equals(sourceDBOMF)) {
      m_bSourceDBOMF = true;
    }
    else m_bSourceDBOMF = false;

    m_targetHost = ((String)commandParameters.get("targetHost"));
    m_targetOracleHome = ((String)commandParameters.get("targetOracleHome"));
    m_targetSID = ((String)commandParameters.get("targetSID"));

    m_targetDBName = ((String)commandParameters.get("targetGdbName"));
    m_destWorkDir = ((String)commandParameters.get("destWorkDir"));

    // Splits a dotted global name: "testdbclone.dom" gives unique name "testdbclone" and, since
    // that is longer than 8 characters, database name "testdbcl"; "abc.dom" gives "abc" for both;
    // a name with no dot, or one starting with a dot, is kept whole for both.
    m_targetDBUniqueName = m_targetDBName;
    int domainIndex = m_targetDBName.indexOf(".");
    if (domainIndex > 0) {
      m_targetDBUniqueName = m_targetDBName.substring(0, domainIndex);
      if (m_targetDBUniqueName.length() > 8)
        m_targetDBName = m_targetDBName.substring(0, 8);
      else {
        m_targetDBName = m_targetDBUniqueName;
      }

    }

    // equalsIgnoreCase returns false for a null source host, so a missing source host selects the
    // backup restore path.
    m_useDuplicate = m_targetHost.equalsIgnoreCase(m_sourceHost);

    m_datafiles = ((String[])commandParameters.get("dataFiles"));
    m_tempfiles = ((String[])commandParameters.get("tempFiles"));
    m_controlfiles = ((String[])commandParameters.get("controlFiles"));
    m_redofiles = ((String[])commandParameters.get("redoFiles"));
    m_tapeParams = ((String)commandParameters.get("tapeParams"));
    m_dirObjNames = ((String[])commandParameters.get("dirObjNames"));
    m_dirObjValues = ((String[])commandParameters.get("dirObjValues"));
    m_dbLinks = ((String[])commandParameters.get("dbLinks"));
    m_backupFiles = ((String[])commandParameters.get("backupFiles"));

    // An SCN takes precedence over a time; only when both are empty does the latest SCN become the
    // recovery point.
    String scnStr = (String)commandParameters.get("SCN");
    String pitrTime = (String)commandParameters.get("backupTime");

    if ((scnStr != null) && (scnStr.length() > 0)) {
      m_rangeType = "scn";
      try {
        // A value that does not parse as a long leaves m_scn at its previous value while the range
        // type is still "scn".
        m_scn = Long.parseLong(scnStr);
      }
      catch (NumberFormatException e)
      {
      }
    }
    else if ((pitrTime != null) && (pitrTime.length() > 0)) {
      m_untilTime = pitrTime;
      m_rangeType = "time";
    }
    else {
      // The empty range type makes getPITRCommand use m_currentSCN, which may still be null and
      // then yield no until clause.
      m_rangeType = "";
      m_currentSCN = ((String)commandParameters.get("latestSCN"));
    }

    try
    {
      String parallelismStr = (String)commandParameters.get("parallelism");

      // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so a
      // missing parameter keeps the constructor default of 1.
      m_parallelism = Integer.parseInt(parallelismStr);
    }
    catch (NumberFormatException e)
    {
    }

    // The file creation destination is read only when new locations are used; with original
    // locations it stays null, and the restore and post-clone code never read it in that case.
    String maintainLoc = (String)commandParameters.get("maintainLocations");
    if ("YES".equals(maintainLoc)) {
      m_useOrigLocations = true;
    }
    else {
      m_dbCreateFileDest = ((String)commandParameters.get("dbCreateFileDest"));
    }

    // Catalog connection values are read only when the catalog is enabled; otherwise they remain
    // null.
    String useRcvcat = (String)commandParameters.get("useRC");
    if ("YES".equals(useRcvcat)) {
      m_useRC = true;

      m_rcvcatHost = ((String)commandParameters.get("rcHost"));
      m_rcvcatPort = ((String)commandParameters.get("rcPort"));
      m_rcvcatSid = ((String)commandParameters.get("rcSID"));
      m_rcvcatUser = ((String)commandParameters.get("rcUser"));
      m_rcvcatPassword = ((String)commandParameters.get("rcPassword"));
    }

    String autoBackup = (String)commandParameters.get("autoBackup");
    if ("YES".equals(autoBackup)) {
      m_fromAutoBackup = true;
      m_diskAutoBackupLoc = ((String)commandParameters.get("autoBackupLoc"));
      m_diskAutoBackupFormat = ((String)commandParameters.get("autoBackupFormat"));
    }

    String usePasswordEncryption = (String)commandParameters.get("usePasswordEncryption");
    if ("YES".equals(usePasswordEncryption)) {
      m_usePasswordEncryption = true;
      m_userSuppliedPassword = ((String)commandParameters.get("userSuppliedPassword"));
    }

    m_postCloneScriptExist = ((String)commandParameters.get("postCloneScriptExist"));
    m_isPostCloneScriptFile = ((String)commandParameters.get("postCloneIsScriptFile"));
    m_postCloneScriptFile = ((String)commandParameters.get("postCloneScriptFile"));

    // Anything but "NO" (case ignored), including a missing value, keeps archive log mode, and
    // with it the RECOVER step.
    String archiveLogMode = (String)commandParameters.get("archiveLogMode");
    if ("NO".equalsIgnoreCase(archiveLogMode))
      m_bArchiveLogMode = false;
  }

  /**
   * Supplies the inline SQL used by getCustomerPostCloneScript when the post-clone script is not a
   * file.
   */
  public void setPostCloneScript(String postCloneScript)
  {
    m_postCloneScriptText = postCloneScript;
  }

  /**
   * Overrides the recovery point used when neither an SCN nor a time was requested.
   */
  public void setCurrentSCN(String scn)
  {
    m_currentSCN = scn;
  }

  /**
   * Produces the target-side Perl that runs the restore or duplicate RMAN script, followed by the
   * rename step when not duplicating.
   */
  public String getRecoveryPerlScript()
    throws IOException
  {
    String rmanScript = getRestoreDatabaseCommand();

    return getWrappedPerlScript(rmanScript, false);
  }

  /**
   * Builds a source-side RMAN run block that restores a control file copy to the source work
   * directory and, when copyArchives is set, backs up each thread's archived logs there. Each map
   * key is a thread number string and its value a long array whose elements 0 and 1 are the first
   * and last sequence numbers.
   */
  public String getPrepareSourceScript(HashMap threadSequenceMap, String sourceWorkDir, boolean copyArchives)
    throws IOException
  {
    StringBuffer script = new StringBuffer();
    script.append(getCmdForDecryption());
    script.append("run {\n");
    script.append("set nocfau;\n");
    // The SET until clause is emitted when a time or SCN was requested or a current SCN is known,
    // so the control file is restored as of the recovery point.
    if ((!m_rangeType.equals("")) || (m_currentSCN != null)) {
      script.append(new StringBuffer().append("SET ").append(getPITRCommand()).append(" ;\n").toString());
    }

    // The restored copy is uncataloged right away, so the repository keeps no record of this work
    // copy.
    script.append("restore controlfile ");
    script.append(new StringBuffer().append("to '").append(RecUtils.getFullPath(sourceWorkDir, "control.ctl")).append("' ;\n").toString());
    script.append(new StringBuffer().append("change controlfilecopy '").append(RecUtils.getFullPath(sourceWorkDir, "control.ctl")).append("' UNCATALOG;\n").toString());

    // One timestamp serves every thread, so tags read "OEMCLONE_<thread>_<yyyyMMdd_HHmmss>" and
    // differ only by thread within one script.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    String currTime = dateFormat.format(new Date());

    if (copyArchives) {
      Iterator i = threadSequenceMap.keySet().iterator();
      while (i.hasNext()) {
        String threadNum = (String)i.next();

        String tag = new StringBuffer().append("OEMCLONE_").append(threadNum).append("_").append(currTime).toString();

        // With elements 100 and 120 for thread "1", the command becomes "backup archivelog
        // SEQUENCE BETWEEN 100 AND 120 THREAD 1" written to "archivelog_backup1" in the work
        // directory.
        long[] seqArray = (long[])threadSequenceMap.get(threadNum);
        script.append(new StringBuffer().append("backup archivelog SEQUENCE BETWEEN ").append(seqArray[0]).append(" AND ").append(seqArray[1]).append(" THREAD ").append(threadNum).toString());

        script.append(new StringBuffer().append(" FORMAT '").append(RecUtils.getFullPath(sourceWorkDir, new StringBuffer().append("archivelog_backup").append(threadNum).toString())).append("' REUSE TAG ").append("'").append(tag).append("' ; \n ").toString());

        // The piece is uncataloged by its tag right after the backup, the same way the control
        // file copy is.
        script.append(new StringBuffer().append(" change backuppiece TAG '").append(tag).append("' UNCATALOG;\n").toString());
      }

    }

    script.append("}\n");

    return getWrappedPerlScript(script.toString(), true);
  }

  /**
   * Wraps an RMAN script in Perl variable assignments for the connection, catalog and passwords,
   * calls br_recovery, and exits with its result. bSource selects the source Oracle home and SID;
   * otherwise the target's are used and, without duplicate, a second br_recovery call runs the
   * rename script.
   */
  private String getWrappedPerlScript(String rmanScript, boolean bSource)
    throws IOException
  {
    StringBuffer perlScript = new StringBuffer();

    // Only the target restore from backups of an OMF source gets the Perl that writes the init.ora
    // later used by STARTUP FORCE MOUNT in the restore script.
    if ((!m_useDuplicate) && (!bSource) && (m_bSourceDBOMF)) {
      perlScript.append(new StringBuffer().append(getOmfDisablePerlScript()).append("\n").toString());
    }

    if (bSource) {
      perlScript.append("$target_home = q'").append(escapeForPerlQ(m_sourceOracleHome)).append("'; \n");
    }
    else {
      perlScript.append("$target_home = q'").append(escapeForPerlQ(m_targetOracleHome)).append("'; \n");
    }

    // m_sourceDBRole is upper-cased without a null check, so a role must have been supplied.
    perlScript.append("$target_version = q'").append(escapeForPerlQ(m_sourceDBVersion)).append("'; \n").append("$db_username = q'").append(escapeForPerlQ(m_sourceDBUser)).append("'; \n").append("$db_password = q'").append(escapeForPerlQ(m_sourceDBPassword)).append("'; \n").append("$db_role = q'").append(escapeForPerlQ(m_sourceDBRole.toUpperCase())).append("'; \n");

    // Duplicate connects to the source through a TNS descriptor built from host, port and SID or
    // service, using the RAC form when the source target type is rac_database.
    if (m_useDuplicate) {
      perlScript.append("$use_duplicate = 'YES';\n");

      perlScript.append("$db_name = q'").append(escapeForPerlQ(m_targetDBName)).append("'; \n");
      perlScript.append("$target_sid = q'").append(escapeForPerlQ(m_targetSID)).append("'; \n");

      if (m_sourceTargetType.equals("rac_database"))
        perlScript.append("$db_connect_string = q'").append(escapeForPerlQ(DBParamsObject.getTNSDescriptorForRac(m_sourceHost, m_sourcePort, m_sourceSidOrService))).append("'; \n");
      else {
        perlScript.append("$db_connect_string = q'").append(escapeForPerlQ(DBParamsObject.getTNSDescriptor(m_sourceHost, m_sourcePort, m_sourceSidOrService))).append("'; \n");
      }
    }
    else
    {
      perlScript.append("$use_duplicate = 'NO';\n");
      perlScript.append("$db_name = q'").append(escapeForPerlQ(m_targetDBName)).append("'; \n");

      // On the source side the SID is the source's own, and the DBID is passed only when one was
      // supplied.
      if (bSource) {
        perlScript.append("$target_sid = q'").append(escapeForPerlQ(m_sourceSidOrService)).append("'; \n");

        if (m_sourceDBID != null)
          perlScript.append("$dbid = q'").append(escapeForPerlQ(m_sourceDBID)).append("'; \n");
      }
      else {
        perlScript.append("$target_sid = q'").append(escapeForPerlQ(m_targetSID)).append("'; \n");
      }

    }

    // The recovery catalog is used only for source-side scripts or duplicate; a restore from
    // copied backups on the target never connects to it.
    if (((bSource) || (m_useDuplicate)) && (m_useRC))
    {
      perlScript.append("$use_rcvcat = 'YES';\n").append("$rcvcat_username = q'").append(escapeForPerlQ(m_rcvcatUser)).append("'; \n").append("$rcvcat_password = q'").append(escapeForPerlQ(m_rcvcatPassword)).append("'; \n").append("$rcvcat_connect_string = q'").append(escapeForPerlQ(DBParamsObject.getTNSDescriptor(m_rcvcatHost, m_rcvcatPort, m_rcvcatSid))).append("'; \n");
    }
    else {
      perlScript.append("$use_rcvcat = 'NO';\n");
    }

    // The quoted list is placed inside q'...' without escapeForPerlQ; the backslash-quote pairs
    // from getEncryptedPasswordWithQuotes keep the Perl string intact.
    if (m_usePasswordEncryption) {
      perlScript.append("$encrypt_passwords = q'").append(getEncryptedPasswordWithQuotes()).append("'; \n");
    }

    // The RMAN text is escaped for a double-quoted Perl string; a null or empty script leaves
    // $rman_script unset.
    if ((rmanScript != null) && (rmanScript.length() > 0)) {
      perlScript.append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n");
    }

    perlScript.append("my $result = &br_recovery();\n");

    // After a restore from backups, the rename script runs only when the first br_recovery call
    // returned 0 or 4, and a second result of 4 is reported as 0, so exit codes 0 and 4 both end
    // as 0.
    if ((!bSource) && (!m_useDuplicate))
    {
      perlScript.append("if ($result == 0 || $result == 4) { \n");
      perlScript.append("$do_target_connect = 'NO' ;\n");
      perlScript.append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(getNIDScript())).append("\";\n");
      perlScript.append("$result = &br_recovery();\n");
      perlScript.append("if ($result == 4) { \n");
      perlScript.append("$result = 0; \n");
      perlScript.append("} \n");
      perlScript.append("} \n");
    }

    perlScript.append("exit($result);\n");

    return prependPerlScript(perlScript.toString());
  }

  /**
   * Returns null for null; the callers then append it through StringBuffer.append, which writes
   * the text null.
   */
  private static String escapeForPerlQ(String value)
  {
    return value == null ? null : DBVerify.escapeSingleQuotes(value);
  }

  /**
   * Builds the final Perl by concatenating rman_o.pl from <omsPerlPath>/db/rman, then the database
   * state script that DBStateUtil locates, then the given input. With a null Perl path only the
   * input is returned, and a file whose content comes back null is skipped.
   */
  private String prependPerlScript(String input)
    throws IOException
  {
    StringBuffer inputBuffer = new StringBuffer("");

    if (m_omsPerlPath != null) {
      String omsRmanPerlPath = new StringBuffer().append(m_omsPerlPath).append(System.getProperty("file.separator")).append("db").append(System.getProperty("file.separator")).append("rman").append(System.getProperty("file.separator")).append("rman_o.pl").toString();

      if (omsRmanPerlPath != null) {
        String rman_pl = DBVerify.getFileContent(omsRmanPerlPath);

        if (rman_pl != null) {
          inputBuffer.append(rman_pl);
        }
      }
      String omsDBStatePerlPath = DBStateUtil.getOMSDBStatePerlPath(m_omsPerlPath);
      if (omsDBStatePerlPath != null) {
        String dbstate_pl = DBVerify.getFileContent(omsDBStatePerlPath);
        if (dbstate_pl != null) {
          inputBuffer.append(dbstate_pl);
        }
      }
    }

    if (input != null) {
      inputBuffer.append(input);
    }

    return inputBuffer.toString();
  }

  /**
   * Returns an RMAN run block for the target. With duplicate it is one duplicate command;
   * otherwise it restores the control file saved by getPrepareSourceScript, catalogs the copied
   * backups, restores, relocates files, recovers, opens with resetlogs and ends mounted, the state
   * from which the rename script in getWrappedPerlScript starts.
   */
  private String getRestoreDatabaseCommand()
  {
    StringBuffer script = new StringBuffer();
    script.append(getCmdForDecryption());
    script.append("run {\n");
    script.append(getChannelAllocationCommand(m_parallelism));

    if (m_useDuplicate) {
      // Duplicate sets an until clause only for an explicit SCN or time, not for m_currentSCN
      // alone.
      if (!m_rangeType.equals("")) {
        script.append(new StringBuffer().append("SET ").append(getPITRCommand()).append(" ;\n").toString());
      }

      script.append(new StringBuffer().append("duplicate target database to '").append(m_targetDBName).append("'").toString());

      // nofilenamecheck is added only when original file locations are kept.
      if (m_useOrigLocations) {
        script.append(" nofilenamecheck");
      }

      script.append("; \n ");
    }
    else
    {
      // Reads the control.ctl that getPrepareSourceScript restored into the work directory, which
      // must be visible at m_destWorkDir on this host.
      script.append(new StringBuffer().append("RESTORE CONTROLFILE FROM '").append(RecUtils.getFullPath(m_destWorkDir, "control.ctl")).append("' ; \n").toString());

      script.append("ALTER DATABASE MOUNT ;\n");

      // Runs through RMAN's SQL command, so the PL/SQL block sits inside double quotes.
      script.append("SQL \" BEGIN  dbms_backup_restore.resetConfig(); END; \" ;\n");

      // The work directory and each listed backup path are cataloged by prefix with NOPROMPT, so
      // restore can use every backup piece under them.
      script.append(new StringBuffer().append("CATALOG START WITH '").append(m_destWorkDir).append("' NOPROMPT;\n").toString());

      if (m_backupFiles != null) {
        for (int i = 0; i < m_backupFiles.length; i++)
        {
          StringTokenizer tokenizer = new StringTokenizer(m_backupFiles[i], ",");

          String backupFile = tokenizer.nextToken();

          // The second comma-separated field is read and discarded.
          tokenizer.nextToken();
          script.append(new StringBuffer().append("CATALOG START WITH '").append(backupFile).append("' NOPROMPT;\n").toString());
        }

      }

      // With new locations, every datafile and tempfile is renamed TO NEW; m_tempfiles must be
      // non-null whenever m_datafiles is, as it is iterated without a check.
      if (!m_useOrigLocations)
      {
        if (m_datafiles != null) {
          for (int i = 0; i < m_datafiles.length; i++) {
            script.append(new StringBuffer().append("SET NEWNAME FOR DATAFILE '").append(m_datafiles[i]).append("' TO NEW ; \n").toString());
          }

          for (int i = 0; i < m_tempfiles.length; i++) {
            script.append(new StringBuffer().append("SET NEWNAME FOR TEMPFILE '").append(m_tempfiles[i]).append("' TO NEW ; \n").toString());
          }

        }

      }

      script.append("RESTORE DATABASE; \n");

      if (!m_useOrigLocations)
      {
        script.append("SWITCH DATAFILE ALL ; \n");
        script.append("SWITCH TEMPFILE ALL ; \n");

        // For an OMF source the database is restarted with the work directory init.ora written by
        // getOmfDisablePerlScript, which points at the default SPFILE and disables OMF, before
        // redo files are renamed; a plain STARTUP FORCE MOUNT follows afterwards.
        if (m_bSourceDBOMF)
        {
          script.append(new StringBuffer().append("STARTUP FORCE MOUNT PFILE='").append(RecUtils.getFullPath(m_destWorkDir, "init.ora")).append("'; \n").toString());
        }

        // m_redofiles and m_dbCreateFileDest must be non-null on this path. The doubled single
        // quotes become single quotes in the SQL that RMAN passes on.
        for (int i = 0; i < m_redofiles.length; i++)
        {
          // A destination starting with "+" receives the bare destination as the new name;
          // otherwise a full path is built.
          if (m_dbCreateFileDest.startsWith("+")) {
            script.append(new StringBuffer().append("SQL \" ALTER DATABASE RENAME FILE ''").append(m_redofiles[i]).append("'' TO ''").append(m_dbCreateFileDest).append("'' \" ; \n ").toString());
          }
          else
          {
            // The separator is taken from the source redo path, defaulting to '/'. For
            // "/u01/src/redo01.log", destination "/u02/data" and unique name "clone" the new name
            // is "/u02/data/CLONE/onlinelog/redo01.log".
            int index = RecUtils.findLastSeparator(m_redofiles[i]);
            char delimiter = '/';
            if (index >= 0) {
              delimiter = m_redofiles[i].charAt(index);
            }

            script.append(new StringBuffer().append("SQL \" ALTER DATABASE RENAME FILE ''").append(m_redofiles[i]).append("'' TO ''").append(m_dbCreateFileDest).append(delimiter).append(m_targetDBUniqueName.toUpperCase()).append(delimiter).append("onlinelog").append(delimiter).append(RecUtils.getFileNameFromPath(m_redofiles[i])).append("'' \" ; \n ").toString());
          }

        }

        if (m_bSourceDBOMF)
        {
          script.append("STARTUP FORCE MOUNT; \n");
        }
      }

      // Without archive log mode no RECOVER is emitted and the database is opened straight after
      // restore.
      if (m_bArchiveLogMode)
        script.append(new StringBuffer().append("RECOVER DATABASE ").append(getPITRCommand()).append("; \n").toString());

      script.append("ALTER DATABASE OPEN RESETLOGS; \n");

      // The restart leaves the database mounted for the rename script that follows in the wrapper.
      script.append("SHUTDOWN IMMEDIATE; \n");
      script.append("STARTUP MOUNT; \n");
    }

    script.append("}\n");

    return script.toString();
  }

  /**
   * Returns a single tape channel when tape parameters exist; otherwise one disk channel per unit
   * of parallelism, numbered from 0, and nothing when parallelism is 0 or less. Duplicate uses
   * auxiliary channels.
   */
  private String getChannelAllocationCommand(int parallelism)
  {
    StringBuffer channelBuff = new StringBuffer();

    if (m_tapeParams != null) {
      if (m_useDuplicate) {
        return new StringBuffer().append("allocate auxiliary channel oem_restore_tape_parms type sbt parms '").append(m_tapeParams).append("'; \n").toString();
      }

      return new StringBuffer().append("allocate channel oem_restore_tape_parms type sbt parms '").append(m_tapeParams).append("'; \n").toString();
    }

    if (m_useDuplicate) {
      for (int i = 0; i < parallelism; i++)
        channelBuff.append(new StringBuffer().append("allocate auxiliary channel oem_restore_disk_").append(i).append(" type disk;\n").toString());
    }
    else
    {
      for (int i = 0; i < parallelism; i++) {
        channelBuff.append(new StringBuffer().append("allocate channel oem_restore_disk_").append(i).append(" type disk;\n").toString());
      }
    }

    return channelBuff.toString();
  }

  /**
   * The literal token %PASSWORD is emitted unchanged.
   */
  private String getCmdForDecryption()
  {
    if (m_usePasswordEncryption) {
      return "set decryption identified by '%PASSWORD';\n";
    }

    return "";
  }

  /**
   * Splits m_userSuppliedPassword on commas, trims each entry and wraps it in backslash-escaped
   * single quotes: "a, b" becomes \'a\',\'b\'. m_userSuppliedPassword must be non-null.
   */
  public String getEncryptedPasswordWithQuotes()
  {
    StringBuffer encryptionPasswords = new StringBuffer();

    String encryptionPassword = null;
    StringTokenizer st = new StringTokenizer(m_userSuppliedPassword, ",");
    while (st.hasMoreTokens()) {
      encryptionPassword = st.nextToken();

      encryptionPasswords.append("\\'").append(encryptionPassword.trim()).append("\\'");

      if (st.hasMoreTokens()) {
        encryptionPasswords.append(",");
      }
    }
    return encryptionPasswords.toString();
  }

  /**
   * Wrapped as a source-side script so the catalog connection is included when the catalog is
   * enabled.
   */
  public String getResyncCatalogScript()
    throws IOException
  {
    String resyncScript = "resync catalog;\n";

    return getWrappedPerlScript(resyncScript, true);
  }

  /**
   * Delegates to DBStateUtil with the target home and SID, the source credentials, shutdown mode
   * "abort", the given statements as pre-shutdown SQL, and the requested final state.
   */
  public String getStartupPerlScript(String[] preShutdownSQL, String state)
  {
    String script = DBStateUtil.generateRestartScripts(m_omsPerlPath, "oracle_database", m_targetOracleHome, m_targetSID, null, m_sourceDBUser, m_sourceDBPassword, m_sourceDBRole, null, null, true, "abort", preShutdownSQL, state, null, null, false, false, true);

    return script;
  }

  /**
   * Builds CREATE SPFILE from the default PFILE path and runs it through a restart script that
   * ends in nomount state.
   */
  public String getCreateSPFileScript()
  {
    String spfile = getDefaultParamfile(m_targetOracleHome, m_targetSID, "SPFILE");
    String pfile = getDefaultParamfile(m_targetOracleHome, m_targetSID, "PFILE");

    String[] preShutdownSQL = new String[1];
    preShutdownSQL[0] = new StringBuffer().append("CREATE SPFILE='").append(RecUtils.getEscapedOutputForPerl(spfile)).append("' FROM PFILE='").append(RecUtils.getEscapedOutputForPerl(pfile)).append("'").toString();

    return getStartupPerlScript(preShutdownSQL, "nomount");
  }

  /**
   * Picks the default directory from the last separator in the home: "C:\db" gives
   * "C:\db\database\" and "/u01/db" gives "/u01/db/dbs/", and a home with no separator gets
   * "/dbs/" appended. PWDFILE yields "pwd<SID>.ora" on the backslash form and "orapw<SID>"
   * otherwise, PFILE yields "init<SID>.ora", and any other type yields "spfile<SID>.ora".
   */
  public static String getDefaultParamfile(String oracleHome, String oracleSID, String type)
  {
    int index = RecUtils.findLastSeparator(oracleHome);

    boolean isWindows = false;
    String dir = new StringBuffer().append(oracleHome).append("/dbs/").toString();
    if (index >= 0) {
      char delimiter = oracleHome.charAt(index);

      if (delimiter == '\\') {
        dir = new StringBuffer().append(oracleHome).append(delimiter).append("database").append(delimiter).toString();
        isWindows = true;
      }
      else {
        dir = new StringBuffer().append(oracleHome).append(delimiter).append("dbs").append(delimiter).toString();
      }
    }

    if ("PWDFILE".equals(type)) {
      if (isWindows) {
        return new StringBuffer().append(dir).append("pwd").append(oracleSID).append(".ora").toString();
      }

      return new StringBuffer().append(dir).append("orapw").append(oracleSID).toString();
    }if ("PFILE".equals(type))
    {
      return new StringBuffer().append(dir).append("init").append(oracleSID).append(".ora").toString();
    }

    return new StringBuffer().append(dir).append("spfile").append(oracleSID).append(".ora").toString();
  }

  /**
   * Returns the RMAN commands that rename the restored database: the nid tool is started through
   * HOST with Y fed to its standard input, then the session reconnects, stores the new db_name in
   * the SPFILE and reopens with resetlogs.
   */
  public String getNIDScript()
  {
    StringBuffer script = new StringBuffer();

    int index = RecUtils.findLastSeparator(m_targetOracleHome);
    // Only a backslash home switches to "\bin\"; every other home, including one without a
    // separator, uses "/bin/".
    String oh_bin = new StringBuffer().append(m_targetOracleHome).append("/bin/").toString();
    if (index >= 0) {
      char delimiter = m_targetOracleHome.charAt(index);

      if (delimiter == '\\') {
        oh_bin = new StringBuffer().append(m_targetOracleHome).append(delimiter).append("bin").append(delimiter).toString();
      }

    }

    String nid_script = new StringBuffer().append("echo Y | ").append(oh_bin).append("nid  ").append("TARGET=").append(m_sourceDBUser).append("/").append(m_sourceDBPassword).append(" dbname=").append(m_targetDBName).toString();

    // Echo is off only around the two lines that contain the user name and password.
    script.append("SET ECHO OFF;\n");
    script.append(new StringBuffer().append("HOST '").append(nid_script).append("' ; \n").toString());
    script.append(new StringBuffer().append("connect target ").append(m_sourceDBUser).append("/").append(m_sourceDBPassword).append(" ; \n").toString());
    script.append("SET ECHO ON;\n");

    script.append("STARTUP NOMOUNT; \n");
    script.append(new StringBuffer().append("SQL \" ALTER SYSTEM SET db_name = ''").append(m_targetDBName).append("'' scope=spfile \" ; \n ").toString());
    script.append("SHUTDOWN IMMEDIATE; \n");
    script.append("STARTUP MOUNT; \n");
    script.append("ALTER DATABASE OPEN RESETLOGS; \n");

    return script.toString();
  }

  /**
   * Returns an until clause with a leading space: an SCN of 1234 gives " until scn 1234"; a time
   * is passed to to_date with the fixed MM/DD/YYYYHH24:MI:SS mask and Gregorian calendar; the
   * empty range type uses m_currentSCN, and with none known returns the empty string.
   */
  public String getPITRCommand()
  {
    if (m_rangeType.equals("time")) {
      return new StringBuffer().append(" until time ").append('"').append("to_date('").append(m_untilTime).append("','MM/DD/YYYYHH24:MI:SS','NLS_CALENDAR=Gregorian')").append('"').toString();
    }

    if (m_rangeType.equals("scn")) {
      return new StringBuffer().append(" until scn ").append(m_scn).toString();
    }

    if (m_currentSCN != null) {
      return new StringBuffer().append(" until scn ").append(m_currentSCN).toString();
    }

    return "";
  }

  /**
   * Gathers post-clone SQL and runs it through a restart script that ends with the database open.
   * The statements, in order, are the redo migration, directory object changes, the OCM directory
   * procedure, and database link drops; the resulting array may be empty.
   */
  public String getPostCloneScript()
  {
    Vector scripts = new Vector();

    // The redo migration is added only for a backup restore in archive log mode to new locations
    // whose destination does not start with "+"; short-circuit order keeps a null destination from
    // being dereferenced when original locations are kept.
    if ((!m_useDuplicate) && (m_bArchiveLogMode) && (!m_useOrigLocations) && (!m_dbCreateFileDest.startsWith("+"))) {
      scripts.add(RecUtils.getEscapedOutputForPerl(getOMFRedoScript()));
    }

    if ((m_dirObjNames != null) && (m_dirObjValues != null)) {
      for (int i = 0; i < m_dirObjNames.length; i++) {
        // A null or blank path drops the directory object instead of recreating it.
        if ((m_dirObjValues[i] != null) && (!m_dirObjValues[i].trim().equals(""))) {
          scripts.add(new StringBuffer().append("CREATE OR REPLACE DIRECTORY ").append(m_dirObjNames[i]).append(" AS '").append(RecUtils.getEscapedOutputForPerl(m_dirObjValues[i])).append("'").toString());
        }
        else
        {
          scripts.add(new StringBuffer().append("DROP DIRECTORY ").append(m_dirObjNames[i]).toString());
        }
      }
    }
    // Only the exact lower-case "yes" adds the OCM block.
    if ((m_isSourceOcmInstrumented != null) && (m_isSourceOcmInstrumented.equals("yes")))
    {
      String ocmDirObjScript = " begin \n ORACLE_OCM.MGMT_CONFIG_UTL.CREATE_REPLACE_DIR_OBJ(); \n end; \n /\n";

      scripts.add(ocmDirObjScript);
    }

    if (m_dbLinks != null) {
      for (int i = 0; i < m_dbLinks.length; i++) {
        // Entries without a colon throw NoSuchElementException on the second token.
        StringTokenizer tokenizer = new StringTokenizer(m_dbLinks[i], ":");

        String owner = tokenizer.nextToken();
        String dblinkName = tokenizer.nextToken();

        if (owner.equals("PUBLIC"))
          scripts.add(new StringBuffer().append("DROP PUBLIC DATABASE LINK ").append(dblinkName).toString());
        else {
          scripts.add(new StringBuffer().append("DROP DATABASE LINK ").append(dblinkName).toString());
        }
      }

    }

    String[] preShutdownSQL = new String[scripts.size()];
    scripts.toArray(preShutdownSQL);

    return getStartupPerlScript(preShutdownSQL, "open");
  }

  /**
   * Returns null unless the post-clone flag is exactly "yes"; the flag must be non-null. Otherwise
   * it prepends db_clone_10_2.pl from the Perl path, sets the target environment and source
   * credentials, and passes one script to runCustomerScript.
   */
  public String getCustomerPostCloneScript()
    throws IOException
  {
    String custScript = null;
    if (m_postCloneScriptExist.equals("yes")) {
      String db_clone_pl = DBVerify.getFileContent(new StringBuffer().append(m_omsPerlPath).append(System.getProperty("file.separator")).append("db_clone_10_2.pl").toString());

      StringBuffer input = new StringBuffer();
      input.append(db_clone_pl);
      input.append(new StringBuffer().append("my $oracle_home = \"").append(RecUtils.getEscapedOutputForPerl(m_targetOracleHome)).append("\"; \n").append("my $oracle_sid = \"").append(RecUtils.getEscapedOutputForPerl(m_targetSID)).append("\"; \n").append("set_env($oracle_home, $oracle_sid); \n").append("my $dbUserName = \"").append(RecUtils.getEscapedOutputForPerl(m_sourceDBUser)).append("\"; \n").append("my $dbUserPasswd = \"").append(RecUtils.getEscapedOutputForPerl(m_sourceDBPassword)).append("\"; \n").append("setSrcDBCredential($dbUserName, $dbUserPasswd); \n").toString());

      // A file is passed as "@" followed by its name, while inline text comes from
      // setPostCloneScript; both are escaped for a Perl q'' string.
      if (m_isPostCloneScriptFile.equals("yes")) {
        input.append(new StringBuffer().append("my $script = q'").append(DBVerify.escapeSingleQuotes(new StringBuffer().append("@").append(m_postCloneScriptFile).toString())).append("';\n").toString());

        input.append("runCustomerScript($script);\n");
      }
      else
      {
        input.append(new StringBuffer().append("my $script = q'").append(DBVerify.escapeSingleQuotes(m_postCloneScriptText)).append("';\n").toString());

        input.append("runCustomerScript($script);\n");
      }

      input.append("exit 0; \n");

      custScript = input.toString();
    }

    return custScript;
  }

  /**
   * Returns Perl that writes init.ora in the work directory with an SPFILE line for the default
   * SPFILE and an "_omf=disabled" line; getRestoreDatabaseCommand starts the database with this
   * file.
   */
  public String getOmfDisablePerlScript()
  {
    StringBuffer omfScript = new StringBuffer();

    String spfile = getDefaultParamfile(m_targetOracleHome, m_targetSID, "SPFILE");

    omfScript.append(new StringBuffer().append("my $tempPfile = \"").append(RecUtils.getEscapedOutputForPerl(RecUtils.getFullPath(m_destWorkDir, "init.ora"))).append("\" ;\n").toString());

    // If the file cannot be opened, nothing is written and the Perl continues.
    omfScript.append("if (open(PFILE, \">$tempPfile\")) \n");
    omfScript.append("{ \n");
    omfScript.append(new StringBuffer().append("print PFILE \"SPFILE=").append(RecUtils.getEscapedOutputForPerl(spfile)).append("\\n\" ;\n").toString());
    omfScript.append("print PFILE \"_omf=disabled \\n\" ;\n");
    omfScript.append("} \n");

    omfScript.append("close PFILE;\n");

    return omfScript.toString();
  }

  /**
   * Wraps a removeDir call for the given directory after the prepended library Perl.
   */
  public String getDeleteWorkDirScript(String dirName)
    throws IOException
  {
    return prependPerlScript(new StringBuffer().append("my $dirName = \"").append(RecUtils.getEscapedOutputForPerl(dirName)).append("\";\n").append("removeDir($dirName);\n").toString());
  }

  /**
   * Wraps a removeFile call for the target's default SPFILE path.
   */
  public String getDeleteSpfileScript()
    throws IOException
  {
    String spfile = getDefaultParamfile(m_targetOracleHome, m_targetSID, "SPFILE");

    StringBuffer stdin = new StringBuffer();
    stdin.append(new StringBuffer().append("my $fileName = \"").append(RecUtils.getEscapedOutputForPerl(spfile)).append("\";\n").append("removeFile($fileName);\n").toString());

    return prependPerlScript(stdin.toString());
  }

  /**
   * Passes DROP DATABASE as post-restart SQL with the database restarted in restricted mount
   * state.
   */
  public String getDropDatabaseScript()
  {
    Vector scripts = new Vector();

    scripts.add("DROP DATABASE");

    String[] postRestartSQL = new String[scripts.size()];
    scripts.toArray(postRestartSQL);

    String script = DBStateUtil.generateRestartScripts(m_omsPerlPath, "oracle_database", m_targetOracleHome, m_targetSID, null, m_sourceDBUser, m_sourceDBPassword, m_sourceDBRole, null, null, true, "abort", null, "restrict mount", postRestartSQL, "restrict mount", false, false, false);

    return script;
  }

  /**
   * Returns Perl that removes any existing password file at the default path and recreates it
   * through br_createPasswordFile for the target SID.
   */
  public String getCreatePasswordFileCommand()
    throws IOException
  {
    StringBuffer stdin = new StringBuffer();

    String passwordFileName = getDefaultParamfile(m_targetOracleHome, m_targetSID, "PWDFILE");

    stdin.append(new StringBuffer().append("my $fileName = \"").append(RecUtils.getEscapedOutputForPerl(passwordFileName)).append("\";\n").append("removeFile($fileName);\n").toString());

    stdin.append("$target_home = q'").append(escapeForPerlQ(m_targetOracleHome)).append("'; \n").append("$target_sid = q'").append(escapeForPerlQ(m_targetSID)).append("'; \n").append("&br_set_target_env(); \n").append("$dbName = q'").append(escapeForPerlQ(m_targetSID)).append("'; \n");

    String sepw = null;
    try {
      // The MD5 digest becomes a BigInteger, is written in base 16, and gets a leading "0"; any
      // exception leaves sepw null.
      byte[] epw = Checksum.MD5(m_sourceDBPassword.getBytes(), null);
      BigInteger bepw = new BigInteger(epw);
      sepw = bepw.toString(16);

      sepw = new StringBuffer().append("0").append(sepw).toString();
    }
    catch (Exception e)
    {
    }

    // The first argument is 'YES' with the hex value and 'NO' with the plain password.
    if (sepw != null) {
      stdin.append("$dbPassword = q'").append(sepw).append("'; \n").append("my $result = &br_createPasswordFile(q'YES',q'").append(escapeForPerlQ(passwordFileName)).append("');\n");
    }
    else
    {
      stdin.append("$dbPassword = q'").append(escapeForPerlQ(m_sourceDBPassword)).append("'; \n").append("my $result = &br_createPasswordFile(q'NO' ,q'").append(escapeForPerlQ(passwordFileName)).append("');\n");
    }

    stdin.append("EMD_PERL_DEBUG(\"createPasswordFile result=$result\n\");\n").append("exit($result);\n");

    return prependPerlScript(stdin.toString());
  }

  /**
   * Returns PL/SQL that, for each row of v$log, adds a new group of the same thread and size and
   * then drops the old group, and ends by listing the log members.
   */
  public String getOMFRedoScript()
  {
    StringBuffer sqlBuffer = new StringBuffer();

    sqlBuffer.append("set serveroutput on;\n");
    sqlBuffer.append("declare\n");
    sqlBuffer.append("  cursor logfile_cur is\n");
    sqlBuffer.append("    select l.thread#, l.group#, l.bytes\n");
    sqlBuffer.append("    from v$log l;\n");
    sqlBuffer.append("  type numTab_t is table of number index by binary_integer;\n");
    sqlBuffer.append("  grouplist numTab_t;\n");
    sqlBuffer.append("  threadlist numTab_t;\n");
    sqlBuffer.append("  byteslist numTab_t;\n");
    sqlBuffer.append("  procedure migrateorl ( thread# IN number, group# IN number, bytes IN number) is\n");
    // A failed drop is retried up to 5 times, archiving the current log and forcing a global
    // checkpoint between attempts; the fifth failure is raised.
    sqlBuffer.append("    retry number := 5;\n");
    sqlBuffer.append("    stmt  varchar2(1024);\n");
    sqlBuffer.append("    als   varchar2(1024) := 'alter system archive log current';\n");
    sqlBuffer.append("    chk   varchar2(1024) := 'alter system checkpoint global';\n");
    sqlBuffer.append("  begin\n");
    sqlBuffer.append("    dbms_output.enable(2000000);\n");
    sqlBuffer.append("    stmt := 'alter database add logfile thread '||thread#||' size '||bytes;\n");
    sqlBuffer.append("    dbms_output.put_line('Execute stmt: ' || stmt);\n");
    sqlBuffer.append("    execute immediate stmt;\n");
    sqlBuffer.append("    stmt := 'alter database drop logfile group '||group#;\n");
    sqlBuffer.append("    for I in 1 .. retry loop\n");
    sqlBuffer.append("      begin\n");
    sqlBuffer.append("        dbms_output.put_line('Execute stmt: ' || stmt);\n");
    sqlBuffer.append("        execute immediate stmt;\n");
    sqlBuffer.append("        exit;\n");
    sqlBuffer.append("      exception\n");
    sqlBuffer.append("        when others then\n");
    sqlBuffer.append("          if I >= retry then\n");
    sqlBuffer.append("            raise;\n");
    sqlBuffer.append("          end if;\n");
    sqlBuffer.append("          dbms_output.put_line('Execute stmt: ' || als);\n");
    sqlBuffer.append("          execute immediate als;\n");
    sqlBuffer.append("          dbms_output.put_line('Execute stmt: ' || chk);\n");
    sqlBuffer.append("          execute immediate chk;\n");
    sqlBuffer.append("      end;\n");
    sqlBuffer.append("    end loop;\n");
    sqlBuffer.append("  end;\n");
    sqlBuffer.append("begin\n");
    sqlBuffer.append("  open logfile_cur;\n");
    sqlBuffer.append("  fetch logfile_cur bulk collect into threadlist, grouplist, byteslist;\n");
    sqlBuffer.append("  close logfile_cur;\n");
    sqlBuffer.append("  for I in 1 .. threadlist.count loop\n");
    sqlBuffer.append("    migrateorl (threadlist(I), grouplist(I), byteslist(I) );\n");
    sqlBuffer.append("  end loop;\n");
    sqlBuffer.append("end;\n");
    sqlBuffer.append("/\n");
    // This final query has no terminator.
    sqlBuffer.append("select member from v$logfile\n");

    return sqlBuffer.toString();
  }
}
