package oracle.sysman.pp.paf.dal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.pp.paf.api.ProcedureManager;
import oracle.sysman.pp.paf.engine.impl.BaseStateImpl;
import oracle.sysman.pp.paf.engine.impl.ProcedureInstance;
import oracle.sysman.pp.paf.engine.impl.UserActionEvent;
import oracle.sysman.pp.paf.impl.PAFDepot;
import oracle.sysman.pp.paf.impl.ProcedureImpl;

import org.apache.log4j.Category;

/**
 * The provisioning daemon of this OMS, and its status in the repository. Its thread runs
 * under an automatic context and repeats: take a request off the queue (start an instance, or
 * a user action on a running one), answer it, and pass the outcome of step jobs that finished
 * to their states; when nothing came it waits before asking again.
 */
public class ProvisioningDaemon extends DataAccessObject implements Runnable
{
  public static final int STOPPED = 0;
  public static final int RUNNING = 1;
  /** Seconds a dequeue waits for a request, and the daemon between empty rounds. */
  private static final int WAIT = 2;

  private static final Category LOGGER = Category.getInstance(ProvisioningDaemon.class);

  private volatile Thread m_thread;
  private int m_wait;

  /** Starts the daemon of this OMS (the console's start). */
  public static void start() throws SQLException
  {
    PAFDepot.AutoPAFContext ctx = new PAFDepot.AutoPAFContext();
    ProcedureManager.instance().setPAFContext(ctx);
    try
    {
      PAFDataSource.instance().startProvisioningDaemon(WAIT);
    }
    finally
    {
      ctx.closeConnection();
      ProcedureManager.instance().setPAFContext(null);
    }
  }

  public int getProvisioningDaemonStatus(Connection conn) throws SQLException
  {
    String status = queryString(conn, "SELECT status FROM mgmt_paf_oms_status WHERE oms_guid = ?",
                                new Object[] {PAFDepot.instance().getOmsGUID()});
    return status == null ? STOPPED : Integer.parseInt(status);
  }

  /** Records the daemon as running and starts its thread; timeout is the dequeue wait. */
  public synchronized void startProvisioningDaemon(Connection conn, int timeout) throws SQLException
  {
    execute(conn, "BEGIN MGMT_PAF_UTL.SET_DAEMON_STATUS(?, ?); END;",
            new Object[] {PAFDepot.instance().getOmsGUID(), new Integer(RUNNING)});
    if (m_thread == null)
    {
      m_wait = timeout;
      m_thread = new Thread(this, "Provisioning daemon");
      m_thread.setDaemon(true);
      m_thread.start();
    }
  }

  public synchronized void stopProvisioningDaemon(Connection conn) throws SQLException
  {
    Thread t = m_thread;
    m_thread = null;
    if (t != null)
      t.interrupt();
    execute(conn, "BEGIN MGMT_PAF_UTL.SET_DAEMON_STATUS(?, ?); END;",
            new Object[] {PAFDepot.instance().getOmsGUID(), new Integer(STOPPED)});
  }

  public void run()
  {
    PAFDepot.AutoPAFContext ctx = new PAFDepot.AutoPAFContext();
    ProcedureManager.instance().setPAFContext(ctx);
    PAFDataSource ds = PAFDataSource.instance();
    String oms = PAFDepot.instance().getOmsGUID();
    while (m_thread == Thread.currentThread())
    {
      boolean busy = false;
      try
      {
        AQCommand cmd = ds.dequeueRequest(oms, m_wait);
        if (cmd != null)
        {
          busy = true;
          String response;
          try
          {
            response = handle(ds, cmd);
          }
          catch (Exception e)
          {
            LOGGER.warn("Provisioning daemon request " + cmd.getRequestID(), e);
            response = response(cmd, " error=\"" + String.valueOf(e).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"");
          }
          ds.enqueueResponse(oms, cmd.getRequestID(), response);
        }
        busy |= passJobOutcomes(ds);
      }
      catch (Exception e)
      {
        LOGGER.warn("Provisioning daemon", e);
      }
      try
      {
        if (!busy)
          Thread.sleep(m_wait * 1000L);
      }
      catch (InterruptedException e)
      {
      }
    }
    ctx.closeConnection();
  }

  /** Carries out a request; the answer names the request, the instance and its status and progress. */
  String handle(PAFDataSource ds, AQCommand cmd) throws SQLException
  {
    ProcedureInstance inst = ds.getInstance(cmd.getInstanceGUID());
    String error = null;
    if (inst == null)
      error = "no such instance";
    else if (AQCommand.START.equals(cmd.getCommand()) && inst.getProcedureState() == null)
    {
      inst.setOmsGUID(PAFDepot.instance().getOmsGUID());
      ProcedureImpl proc = ds.getProcedure(inst.getProcedureGUID());
      inst.start(proc, ds.getRuntimeData(inst.getRuntimeDataGUID(), proc));
    }
    else if (cmd.getUserAction() != null && inst.getProcedureState() != null)
      inst.receiveEvent(new UserActionEvent(inst.getGUID(), cmd.getStateGUID() != null ? cmd.getStateGUID() :
                                            inst.getProcedureState().getGUID(), cmd.getUserAction()));
    else
      error = "cannot " + cmd.getCommand() + " this instance";
    return response(cmd, error != null ? " error=\"" + error + "\"" : " status=\"" + inst.getProcedureState().getStatus() +
                    "\" progress=\"" + inst.getProcedureState().getFractionCompleted() + "\"");
  }

  /** The answer to a request: its id, the instance and the given attributes. */
  private static String response(AQCommand cmd, String attributes)
  {
    return "<response request=\"" + cmd.getRequestID() + "\" instance=\"" + cmd.getInstanceGUID() + "\"" + attributes + "/>";
  }

  /** Passes the outcome of each step job that finished to its state; whether there was one. */
  boolean passJobOutcomes(PAFDataSource ds) throws SQLException
  {
    Vector jobs = ds.getPAFUpdtdJobs();
    for (int i = 0; i < jobs.size(); i++)
    {
      String[] job = (String[]) jobs.get(i);
      int status = Integer.parseInt(job[2]);
      ds.savePAFJobStatus(job[0], status);
      ProcedureInstance inst = ds.getInstance(job[3]);
      BaseStateImpl state = inst == null ? null : inst.getState(job[0]);
      if (state != null)
        state.jobStatusChanged(status);
    }
    return !jobs.isEmpty();
  }
}
