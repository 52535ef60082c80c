/*
 * Builds StreamSetupBean objects for a schema replication of SALES and checks fragments of the SQL
 * and scripts from the shared StreamSetupSQLGenerator, comparing 10.x and 9.2 version strings. The
 * class setup joins two data files and also sets stub.jdbc.log. A bean is configured in the order
 * the helper uses: names and destination, then prepareTargetInfo, then destination version and
 * stream names, then prepareDataForSQLGeneration. A test that changes the mode or the tables calls
 * prepareDataForSQLGeneration again before generating.
 */
package oracle.sysman.emo.dist.streams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The setup script's rules per database version, on the databases of the start data
 * (stubs/data/jdbc/streams.txt) and src/test/resources/streams/repo.txt: db1 and db2 (10.2),
 * db9 (9.2).
 */
public class StreamSetupSQLGeneratorTest
{
  /**
   * One generator from getInstance serves every test.
   */
  private static final StreamSetupSQLGenerator GEN = StreamSetupSQLGenerator.getInstance();

  @BeforeClass
  public static void data() throws Exception
  {
    File data = new File("target/streams-generator-data.txt");
    // Both files are decoded as UTF-8 and joined as strings, so the written file holds the start
    // data followed by repo.txt, including db9.
    Files.write(data.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/data/jdbc/streams.txt")), StandardCharsets.UTF_8)
                                + new String(Files.readAllBytes(Paths.get("src/test/resources/streams/repo.txt")),
                                             StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    System.setProperty("stub.jdbc.data", data.getPath());
    System.setProperty("stub.jdbc.log", "target/streams-generator-jdbc.log");
  }

  /** A schema replication of SALES from the source database to db2 (destination version given). */
  private static StreamSetupBean bean(String sourceSid, String destVersion) throws Exception
  {
    // The thin URL ends with the source SID that is passed in.
    StreamSetupBean bean = new StreamSetupBean(null, new EMConnection("jdbc:oracle:thin:@127.0.0.1:1521:" + sourceSid,
                                                                      "STRMADMIN", "strm1"));
    bean.setSourceName(sourceSid);
    bean.setReplicationMode("schema");
    bean.setIncludedSchemas(new Vector(java.util.Arrays.asList("SALES")));
    bean.setSrcStrmUser("STRMADMIN");
    bean.setDestStrmUser("STRMADMIN");
    bean.setDestStrmSecretPwd("strm2");
    bean.setDestHost("127.0.0.1");
    bean.setDestPort("1521");
    bean.setDestSid("db2");
    // setDestVersion comes after prepareTargetInfo, so the version the test gives is the one the
    // bean holds when prepareDataForSQLGeneration runs.
    bean.prepareTargetInfo(null);
    bean.setDestVersion(destVersion);
    bean.setCaptureName("CAP1");
    bean.setPropagateName("PROP1");
    bean.setApplyName("APP1");
    bean.prepareDataForSQLGeneration(null);
    return bean;
  }

  @Test
  public void schemaRulesFollowTheVersions() throws Exception
  {
    // Capture from a 10.2 source adds inclusion_rule after include_tagged_lcr. From a 9.2 source
    // the call ends at include_tagged_lcr and inclusion_rule never appears.
    String capture10g = GEN.getSrcSchemaSQL(null, bean("db1", "10.2.0.1.0"), 0);
    assertTrue(capture10g, capture10g.contains("include_tagged_lcr => false, \n    inclusion_rule     => true); \n"));
    String capture9i = GEN.getSrcSchemaSQL(null, bean("db9", "9.2.0.8.0"), 0);
    assertTrue(capture9i, capture9i.contains("include_tagged_lcr => false); \n") && !capture9i.contains("inclusion_rule"));

    // Here the source stays db1 and only the destination version changes: with 10.2 the
    // instantiation call gets recursive, with 9.2 it does not.
    String start10g = GEN.getSaveConstructStartupSQL(null, bean("db1", "10.2.0.1.0"), false).toString();
    assertTrue(start10g, start10g.contains("SET_SCHEMA_INSTANTIATION_SCN(") && start10g.contains("recursive            => true"));
    assertTrue(start10g, start10g.contains("connect STRMADMIN/&strm_pwd_src; \n"));
    String start9i = GEN.getSaveConstructStartupSQL(null, bean("db1", "9.2.0.8.0"), false).toString();
    assertFalse(start9i, start9i.contains("recursive"));
  }

  @Test
  public void newAdministratorIsCreatedPerVersion() throws Exception
  {
    // Creating the source administrator on 9.2 connects as SYSDBA, creates the LOGMNRTS tablespace
    // and grants ALL PRIVILEGES. On 10.2 it uses DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE and
    // contains neither of those.
    StreamSetupBean old = bean("db9", "9.2.0.8.0");
    old.setCreateSrcStrmUser(true);
    old.setSrcSYSUser("sys");
    String script9i = GEN.getSaveConstructSetupSQL(null, old, false).toString();
    assertTrue(script9i, script9i.contains("connect sys/&dba_pwd_src as SYSDBA;\n"));
    assertTrue(script9i, script9i.contains("CREATE TABLESPACE LOGMNRTS"));
    assertTrue(script9i, script9i.contains("grant ALL PRIVILEGES to  STRMADMIN; \n"));

    StreamSetupBean current = bean("db1", "10.2.0.1.0");
    current.setCreateSrcStrmUser(true);
    current.setSrcSYSUser("system");
    String script10g = GEN.getSaveConstructSetupSQL(null, current, false).toString();
    assertTrue(script10g, script10g.contains("DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE("));
    assertFalse(script10g, script10g.contains("LOGMNRTS") || script10g.contains("ALL PRIVILEGES"));
  }

  @Test
  public void maintainScriptConnectsWithEachSidesPassword() throws Exception
  {
    StreamSetupBean bean = bean("db1", "10.2.0.1.0");
    // The maintain script opens by connecting as the source administrator with the source password
    // variable.
    assertTrue(GEN.getSchemaReplicateSQL(bean, null, false).startsWith("connect STRMADMIN/&strm_pwd_src;\n"));
    bean.setCreateDestStrmUser(true);
    bean.setDestSYSUser("sys");
    // The destination SYSDBA connect uses the destination SYS user and DBA password variable, with
    // a full descriptor built from destHost, destPort and destSid.
    String users = GEN.getCreateStrmUserSQL(bean, "", false, false);
    assertTrue(users, users.contains("connect sys/&dba_pwd_dest@'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=127.0.0.1)"
                                     + "(PORT=1521)))(CONNECT_DATA=(SID=db2)(server=DEDICATED)))' as SYSDBA;\n"));
  }

  @Test
  public void dataPumpImportIsAtTheSourcesFlashbackSCN() throws Exception
  {
    // The import sets FLASHBACK_SCN to the value read from the source data and starts the job on
    // the next line.
    String pump = GEN.getSaveExportImportScript(null, bean("db1", "10.1.0.5.0"), true).toString();
    assertTrue(pump, pump.contains("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'FLASHBACK_SCN', 7340032); \n"
                                   + "  DBMS_DATAPUMP.START_JOB(handle1);"));
  }

  @Test
  public void dataPumpAndDownstreamNameWhatTheyReplicate() throws Exception
  {
    StreamSetupBean bean = bean("db1", "10.1.0.5.0");
    bean.setReplicationMode("table");
    Vector tables = new Vector();
    tables.add(new String[] {"SALES", "ORDERS"});
    tables.add(new String[] {"HR", "EMP"});
    // Each table is a schema/table pair. After repopulating, prepareDataForSQLGeneration runs
    // again so the generator sees table mode and the new list.
    bean.getIncludeTableDataSource().populate(tables);
    bean.prepareDataForSQLGeneration(null);
    String pump = GEN.getSaveExportImportScript(null, bean, false).toString();
    // Schemas and table names go into separate IN lists in the order given, with single quotes
    // doubled inside the quoted PL/SQL string.
    assertTrue(pump, pump.contains("'SCHEMA_EXPR', 'IN (''SALES'',''HR'')'"));
    assertTrue(pump, pump.contains("'NAME_EXPR', 'IN (''ORDERS'',''EMP'')'"));

    bean.setConfigLogParams(true);
    bean.setLogArchiveDestParam("LOG_ARCHIVE_DEST_10");
    // The state parameter takes its number from the destination parameter: LOG_ARCHIVE_DEST_10
    // gives LOG_ARCHIVE_DEST_STATE_10.
    String log = GEN.getDownstreamLogSetupSQL(bean, null).toString();
    assertTrue(log, log.contains("ALTER SYSTEM SET LOG_ARCHIVE_DEST_STATE_10=ENABLE ; \n"));
  }
}
