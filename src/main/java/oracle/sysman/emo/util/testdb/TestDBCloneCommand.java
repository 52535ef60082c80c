package oracle.sysman.emo.util.testdb;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.job.CommandExecutor;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emo.util.rec.RecUtils;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The job command that clones a test database from a source database. Its parameters are
 * those of TestDBConfigHelper.initialize, plus the host logins (sourceHostUser/Password,
 * targetHostUser/Password), the source's work directory (sourceWorkDir), the archived logs to
 * copy (archiveLogs=thread:fromSequence:toSequence, repeatable) and the customer's post-clone
 * SQL (postCloneScript). The helper's scripts run with the agents' Perl in this order: unless
 * the source and destination hosts are one (duplication), the source's preparation on the
 * source host and the copy of its work files to the destination's work directory; then on the
 * destination host the password file, the SPFILE (the instance started NOMOUNT), the restore
 * and recovery (or duplication), the post-clone steps and the customer's post-clone script; the
 * recovery catalog resync on the source host; the removal of the work directories. When a step
 * fails after the SPFILE step began, the new database and its SPFILE are dropped.
 */
public class TestDBCloneCommand implements CommandExecutor
{
  private static final String PERL = "%perlbin%/perl";
  private static final String[] LIST_PARAMS =
    {"dataFiles", "tempFiles", "controlFiles", "redoFiles", "dirObjNames", "dirObjValues", "dbLinks", "backupFiles"};

  public int[] executeCommand(String commandName, HashMap params, CommandManager manager)
  {
    for (int i = 0; i < LIST_PARAMS.length; i++)
      if (params.get(LIST_PARAMS[i]) instanceof String)
        params.put(LIST_PARAMS[i], new String[] {(String)params.get(LIST_PARAMS[i])});
    TestDBConfigHelper helper = new TestDBConfigHelper();
    helper.initialize(params);
    helper.setPostCloneScript((String)params.get("postCloneScript"));

    String[] source = {(String)params.get("sourceHost"), (String)params.get("sourceHostUser"),
                       (String)params.get("sourceHostPassword")};
    String[] dest = {(String)params.get("targetHost"), (String)params.get("targetHostUser"),
                     (String)params.get("targetHostPassword")};
    boolean duplicate = dest[0].equalsIgnoreCase(source[0]);
    String sourceWorkDir = (String)params.get("sourceWorkDir");
    String destWorkDir = (String)params.get("destWorkDir");

    Connection conn = null;
    Writer out = null;
    Writer err = null;
    try
    {
      conn = manager.getConnection();
      out = manager.getOutputWriter(conn);
      err = manager.getErrorWriter(conn);
    }
    catch (SQLException e)
    {
      JDBCUtil.close(conn);
      return new int[] {3, 7};
    }

    int[] status = {5, 0};
    boolean created = false;
    try
    {
      if (!duplicate)
      {
        HashMap threads = getThreadSequences(params.get("archiveLogs"));
        run(manager, out, "Prepare the source", source, helper.getPrepareSourceScript(threads, sourceWorkDir, !threads.isEmpty()));
        transfer(manager, out, source, sourceWorkDir, dest, destWorkDir, "control.ctl");
        for (Iterator it = threads.keySet().iterator(); it.hasNext();)
          transfer(manager, out, source, sourceWorkDir, dest, destWorkDir, "archivelog_backup" + it.next());
      }
      run(manager, out, "Create the password file", dest, helper.getCreatePasswordFileCommand());
      created = true;
      run(manager, out, "Create the SPFILE", dest, helper.getCreateSPFileScript());
      run(manager, out, duplicate ? "Duplicate the database" : "Restore and recover the database", dest,
          helper.getRecoveryPerlScript());
      run(manager, out, "Post-clone steps", dest, helper.getPostCloneScript());
      if ("yes".equals(params.get("postCloneScriptExist")))
        run(manager, out, "Customer post-clone script", dest, helper.getCustomerPostCloneScript());
      if ("YES".equals(params.get("useRC")))
        run(manager, out, "Resync the recovery catalog", source, helper.getResyncCatalogScript());
    }
    catch (RemoteOperationException e)
    {
      status = fail(err, "The remote operation failed: ", e, new int[] {4, 4});
    }
    catch (CommException e)
    {
      status = manager.handleCommException(e);
    }
    catch (IOException e)
    {
      status = fail(err, "I/O error: ", e, new int[] {4, 6});
    }

    try
    {
      if (status[0] != 5 && created)
      {
        run(manager, out, "Drop the database", dest, helper.getDropDatabaseScript());
        run(manager, out, "Delete the SPFILE", dest, helper.getDeleteSpfileScript());
      }
      run(manager, out, "Delete the work directory", dest, helper.getDeleteWorkDirScript(destWorkDir));
      if (!duplicate)
        run(manager, out, "Delete the work directory", source, helper.getDeleteWorkDirScript(sourceWorkDir));
    }
    catch (Exception e)
    {
      fail(err, "Clean-up failed: ", e, null);
    }
    JDBCUtil.close(conn);
    return status;
  }

  /** Runs the Perl script on the host (name, user, password) through its agent. */
  private static void run(CommandManager manager, Writer out, String step, String[] host, String script)
    throws RemoteOperationException, CommException, IOException
  {
    out.write(step + " on " + host[0] + "\n");
    if (script == null)
      throw new IOException("No script to " + step);
    String[] output = new String[1];
    manager.executeRemoteCommand(PERL, new String[0], host[0], "host", host[1], host[2], script, output);
    if (output[0] != null && output[0].length() > 0)
      out.write(output[0] + "\n");
  }

  private static void transfer(CommandManager manager, Writer out, String[] source, String sourceDir,
                               String[] dest, String destDir, String fileName)
    throws RemoteOperationException, CommException, IOException
  {
    out.write("Copy " + fileName + " to " + dest[0] + "\n");
    manager.requestEMDFileTransfer(source[0], "host", dest[0], "host", RecUtils.getFullPath(sourceDir, fileName),
                                   null, null, null, source[1], source[2], RecUtils.getFullPath(destDir, fileName),
                                   null, null, dest[1], dest[2]);
  }

  /** Thread number to {first, last} log sequence, from thread:first:last values. */
  private static HashMap getThreadSequences(Object values)
  {
    String[] list = (values instanceof String) ? new String[] {(String)values} : (String[])values;
    HashMap threads = new HashMap();
    for (int i = 0; list != null && i < list.length; i++)
    {
      String[] parts = list[i].split(":");
      threads.put(parts[0], new long[] {Long.parseLong(parts[1]), Long.parseLong(parts[2])});
    }
    return threads;
  }

  private static int[] fail(Writer err, String text, Exception e, int[] status)
  {
    try
    {
      err.write(text + e.getMessage() + "\n");
    }
    catch (IOException ignored)
    {
    }
    return status;
  }
}
