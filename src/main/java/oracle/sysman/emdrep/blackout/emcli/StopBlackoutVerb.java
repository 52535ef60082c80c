/*
 * Stops a named blackout from the command line. It parses the options, checks that the caller may
 * act on the creator's blackout, and calls mgmt_blackout_ui.stop_blackout. Unless async is set,
 * execute then polls mgmt_blackout_ui.get_blackout_details through getBlackoutStatus with growing
 * waits. It reacts to each state and may call stopBlackout again when the blackout is stoppable or
 * needs a retry. getBlackoutStatus also stores the job status in m_job_status, which the loop
 * reads through getStopJobState right after each poll. Both database helpers rely on the
 * connection from the constructor and the bundles and flags set by execute.
 */
package oracle.sysman.emdrep.blackout.emcli;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emCLI.Command;
import oracle.sysman.emCLI.CommandOptions;
import oracle.sysman.emCLI.MessageUtil;
import oracle.sysman.emCLI.Verb;
import oracle.sysman.emCLI.verb.CLIErrorException;
import oracle.sysman.emCLI.verb.MultiSQLErrorHandler;
import oracle.sysman.emCLI.verb.OptionConstants;
import oracle.sysman.emCLI.verb.SQLError;
import oracle.sysman.emdrep.user_model.emcli.UserUtils;
import oracle.sysman.eml.admin.rep.blackout.BlackoutResourceBundle;
import oracle.sysman.util.jdbc.JDBCUtil;

public class StopBlackoutVerb
  implements Verb, OptionConstants
{
  private Connection m_conn;
  private ResourceBundle m_rb = null;
  private ResourceBundle m_clirb = null;
  private ResourceBundle m_blk_rb = null;
  private boolean m_async = false;
  /**
   * Passed to Thread.sleep as milliseconds; when positive it replaces maxWaitTime as the wait
   * between later polls.
   */
  private int     m_sleep = 0;
  private boolean m_verbose = false;
  private UserUtils m_userUtils = null;
  /**
   * Last trace line printed; printVerbose drops a message equal to it, so a state seen on several
   * consecutive polls is traced once.
   */
  private String m_prev_verbose_msg = null;
  private PrintStream m_out = null;

  /**
   * Waits in milliseconds before the first four status polls; later polls wait maxWaitTime each.
   * With no sleep option, polls happen after 0, 100, 400, 1000, 2000, 3000 ms in total.
   */
  private static final int[] firstWaitTimes = {0,100,300,600};
  private int maxWaitTime = 1000;

  /**
   * Codes 1 to 5 are return values of stopBlackout when its report flags are false, and values
   * execute may itself return; 2 and 5 end execute's wait loop as errors.
   */
  public  static final int BLACKOUT_DOES_NOT_EXIST_ERRNUM         = 1;
  public  static final int BLACKOUT_STOPPED_ERRNUM                = 2;
  public  static final int BLKOUT_STARTED_AT_AGENT_ERRNUM         = 3;
  private static final int BLACKOUT_STOP_PENDING_ERRNUM           = 4;
  private static final int BLKOUT_STOP_FAILED_AGENTDWN_ERRNUM     = 5;

  /**
   * Job status read from the state cursor by getBlackoutStatus; -2 before any read and after a
   * failed read. A poll whose state cursor has no row leaves the previous value in place.
   */
  private int m_job_status = -2;

  public StopBlackoutVerb(Connection conn)
  {
    m_conn = conn;
  }

 /**
  * Executes the stop_blackout verb.
  * 
  * @param cmd
  * @param out  -  the handle to the output stream for printing
  * @param err  -  the handle to the error stream for printing
  * 
  * @return int - return code from the verb execution
  */
  public int execute(Command cmd, PrintStream out, PrintStream err)
  {
    Locale locale = cmd.getLocale();
    m_rb = ResourceBundle.getBundle(BlackoutOMSSideMsg.class.getName(), locale);
    m_clirb = ResourceBundle.getBundle(oracle.sysman.emCLI.CLIMsg.class.getName(),
                                       locale);
    m_userUtils = new UserUtils(err, m_clirb, m_conn);
 
    m_blk_rb = ResourceBundle.getBundle(BlackoutResourceBundle.class.getName(), locale);
    m_out = out;

    int retcode = 0;
    //------------------------------------------------------------------------
    // Check the command option
    //------------------------------------------------------------------------
    String longOpts = "name=s,createdby:s,async!,sleep:i,verbose!";
    // The sleep option defaults to 0, which keeps maxWaitTime at 1000 ms.
    HashMap flags = new HashMap();
    flags.put("sleep", new Integer(0));
    CommandOptions co = new CommandOptions(longOpts, flags);
    int errCode = co.readOptions(cmd.getOptions(), locale);
    // Option messages are printed even when errCode is zero; a nonzero errCode ends the verb with
    // that code before any database work.
    if (co.getOptionMessages() != null)
      err.print(co.getOptionMessages());

    if (errCode != 0)
      return errCode;

    String blkName = co.getStringArg("name");
    String createdBy = co.getStringArg("createdby");
    m_async = co.getBooleanArg("async");
    m_sleep = co.getIntegerArg("sleep");
    m_verbose = co.getBooleanArg("verbose");

    if (m_sleep > 0)
      maxWaitTime = m_sleep;

    //------------------------------------------------------------------------
    // Syntax check on user name (at most 30 characters).
    //------------------------------------------------------------------------
    if (createdBy != null                           &&   // not NULL (no userName)
        !createdBy.matches("[\\p{Alpha}\\P{ASCII}](?:[_.]|[\\p{Alnum}\\P{ASCII}]){0,29}")  &&   // not valid user name syntax
        !createdBy.equals("<SYSTEM>"))                // not the special SYSTEM value
    {
      ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.emCLI.CLIMsg.class.getName(), locale);
      err.print(MessageUtil.getMessage(rb, "SYNTAX_CHECK_USERNAME_ERR",
        new String[]{ createdBy, "30" })
        + "\n");
      return CommandOptions.SYNTAX_ERROR;
    }

    //------------------------------------------------------------------------
    // Get current user, validate and determine existence of blackout creator
    // user name
    //------------------------------------------------------------------------
    try
    {
      String currUserName = m_userUtils.getCurrentEmUser(locale);
      // Both names are upper-cased with the command locale, so the owner comparison below ignores
      // case.
      currUserName = currUserName.toUpperCase(locale);

      // An empty or absent createdby means the caller's own blackout, so no ownership check is
      // needed.
      if (createdBy == null || createdBy.length() == 0)
      {
        createdBy = currUserName;
      }
      else
      {
        createdBy = createdBy.toUpperCase(locale);
  
        //------------------------------------------------------------------------
        //  If createdby is <SYSTEM>, just consider as legit owner.
        //------------------------------------------------------------------------
        if (createdBy.equals("<SYSTEM>")) {
          //no-op ; nothing to do in this case
        } else {
          boolean doesExist = m_userUtils.doesUserExist(createdBy, locale);

         //------------------------------------------------------------------------
         // If the creator user exists, is not the same as the current user, and
         // the current user does not have super-user privilege, error.
         // A creator user name that does not exist is not checked.
         //------------------------------------------------------------------------
         if (doesExist && !currUserName.equals(createdBy) && !m_userUtils.hasPriv(currUserName, "SUPER_USER", locale))
         {
           err.print(MessageUtil.getMessage(m_rb,
                             "CLI-20031", new String[]{ currUserName, blkName, createdBy }) + "\n");
           // The owner error is held in retcode and returned just below, before any stop is
           // attempted.
           retcode = 219;
         }
        }
      }

      if (retcode != 0)
      {
        return retcode;
      }

      printVerbose("stop blackout " + blkName + " created by " + createdBy);
      // With both report flags true, an already stopped, stop-pending or nonexistent blackout is
      // dispatched as a CLIErrorException and ends execute through the catch below. In synchronous
      // mode codes 20708 and 20705 come back as 218 instead.
      retcode = stopBlackout(blkName, createdBy, true, true, err, locale);
      if (!m_async)
        printVerbose("stopBlackout() returned " + (new Integer(retcode)).toString());
    }
    catch (CLIErrorException e)
    {
      return e.getErrorCode();
    }

    // Records that this run issued a successful stop; the already-stopped message CLI-20025 is
    // printed later only when this is false.
    boolean stopActionTaken = (retcode==0);
    // Limits the re-issued stop for a retry-needed state to one per run.
    boolean retryActionTaken = false;

    // Asynchronous runs skip polling and report success as soon as the stop call returns 0. A
    // synchronous 218 is not final: the loop watches the state and may stop the blackout itself.
    if (!m_async && (retcode == 0 || retcode == 218))
    {
      retcode=0;
      int curr_status;
      int count = 0;
      int wait_time = 0;
      int total_time = 0;
      int prev_total_time = 0;
      // Set once a poll shows a state outside the before-stop states; a before-stop state seen
      // afterwards ends the wait.
      boolean pastStart = false;

      // -2 is not the -1 used for a missing blackout, so even the first poll of a missing blackout
      // is traced.
      int prev_status = -2;
      while (true)
      {
        count++;
        // The first four polls take their wait from firstWaitTimes; the fifth and later wait
        // maxWaitTime, 1000 ms unless sleep was given.
        if (count <= firstWaitTimes.length)
          wait_time = firstWaitTimes[count - 1];
        else
          wait_time = maxWaitTime;

        try
        {
          Thread.sleep(wait_time);
        }
        catch (InterruptedException ex)
        { }

        // total_time is the sum of requested waits, not measured time; the trace below prints the
        // difference since the last status change.
        total_time += wait_time;

        try
        {
          // A missing blackout yields -1 here; any other database error ends the verb with the
          // exception's code.
          curr_status = getBlackoutStatus(err, blkName, createdBy, locale);
        }
        catch (CLIErrorException e)
        {
          return e.getErrorCode();
        }

        // Checked before the blackout state, so a job status of 4 ends the wait with
        // BLKOUT_STOP_FAILED_AGENTDWN_ERRNUM whatever the state is.
        if (4 == getStopJobState()) {
          //no need to go further...job failed!
          err.print(MessageUtil.getMessage(m_rb, "CLI-20039") + "\n" );
          retcode = BLKOUT_STOP_FAILED_AGENTDWN_ERRNUM;
          break;
        }

        if  (prev_status != curr_status) {
          // Time since the previous status change: a change seen at 1000 ms total after one at 400
          // ms prints 600.
          Integer milliSec = new Integer(total_time - prev_total_time);
          prev_total_time = total_time;
          printVerbose("After " + milliSec.toString() + " millisec, blackout status is \"" +
                       BlackoutUtils.displayBlkStatus(m_blk_rb, m_rb, curr_status, true) + "\"");
        }
        prev_status = curr_status;

        // A before-stop state seen before pastStart is set falls through to the checks below; only
        // a return to it after another state ends the wait.
        if (BlackoutUtils.isBeforeStopState(curr_status))
        {
          if (pastStart)
          {
            //-----------------------------------------------------------------------------
            // Back in a before-stop state after having left it: the blackout was
            // deleted or re-created.
            //-----------------------------------------------------------------------------
            printVerbose("BLACKOUT_DELETED_STATE");
            printVerbose("BLACKOUT_RECREATED_STATE");

            // Only a run that has not stopped the blackout itself reports it as already stopped.
            if (!stopActionTaken)
            {
              err.print(MessageUtil.getMessage(m_rb, "CLI-20025") + "\n" );
              retcode = BLACKOUT_STOPPED_ERRNUM;
            }
            break;
          }

        }
        else
        {
          pastStart = true;
        }

        if (BlackoutUtils.isFullyStoppedState(curr_status))
        {
          printVerbose("BLACKOUT_FULLY_STOPPED_STATE");
          if (!stopActionTaken)
          {
            // ------------------------------------------------------------
            // Return Error indicating the blackout is already stopped.
            // ------------------------------------------------------------
            err.print(MessageUtil.getMessage(m_rb, "CLI-20025") + "\n" );
            retcode = BLACKOUT_STOPPED_ERRNUM;
          }
          break;
        }

        if (BlackoutUtils.isTransitionState(curr_status))
        {
          // Status 5 seen before this run has stopped the blackout ends with warning 218; after
          // our own stop it is traced as a transition and polling continues.
          if (!stopActionTaken && (curr_status == BlackoutUtils.BLK_STATE_STOP_PENDING))
          {
            printVerbose("BLACKOUT_STOP_PENDING_BY_OTHER_STATE");
            // ------------------------------------------------------------
            // Return Warning indicating that the blackout is already
            // being stopped by someone else.
            // ------------------------------------------------------------
            err.print(MessageUtil.getMessage(m_rb, "CLI-20024") + "\n" );
            retcode = 218;
            break;
          }
          // Falls out of the if-chain to the next poll.
          printVerbose("BLACKOUT_TRANSITION_STATE");
        }
        else if (BlackoutUtils.isDeletedState(curr_status))
        {
          printVerbose("BLACKOUT_DELETED_STATE");

          if (!stopActionTaken)
          {
            // ------------------------------------------------------------
            // Return Error indicating the blackout is already deleted.
            // ------------------------------------------------------------
            err.print(MessageUtil.getMessage(m_rb, "CLI-20025") + "\n" );
            retcode = BLACKOUT_STOPPED_ERRNUM;
          }
          break;
        }
        else if (BlackoutUtils.isStoppableState(curr_status) || 
                 BlackoutUtils.isRetryStopNeededState(curr_status)
                )
        {
          if (BlackoutUtils.isStoppableState(curr_status))
          {
            printVerbose("BLACKOUT_STOPPABLE_STATE");
          }
          else
          {
            printVerbose("BLACKOUT_RETRY_NEEDED_STATE");
          }

          // After our own stop, a stoppable state or a second retry-needed state only leads to
          // another poll; the first retry-needed state falls through to re-issue the stop.
          if (stopActionTaken)
          {
            if (BlackoutUtils.isRetryStopNeededState(curr_status) && !retryActionTaken)
            {
              //
              // A retry of the stop is needed. Only do this a single time,
              // to avoid an indefinite loop.
              //
            }
            else
            {
              continue;
            }
          }

          try
          {
            // Both report flags are false here, so an already stopped, stop-pending or missing
            // blackout comes back as 2, 4 or 1 instead of an exception.
            retcode=stopBlackout(blkName, createdBy, false, false, err, locale);
          }
          catch (CLIErrorException e)
          {
            return e.getErrorCode();
          }

          printVerbose("stopBlackout() returned " + (new Integer(retcode)).toString());

          if (retcode == BLACKOUT_STOP_PENDING_ERRNUM)
          {
            printVerbose("BLACKOUT_STOP_PENDING_BY_OTHER_AT_SAME_TIME_STATE");

            // ------------------------------------------------------------
            // Return Warning indicating the blackout is already being stopped.
            // ------------------------------------------------------------
            err.print(MessageUtil.getMessage(m_rb, "CLI-20024") + "\n" );
            retcode = 218;
            break;
          }

          if (retcode == BLACKOUT_DOES_NOT_EXIST_ERRNUM)
          {
            printVerbose("BLACKOUT_DELETED_STATE");

            // ------------------------------------------------------------
            // Return Error indicating the blackout is already deleted.
            // ------------------------------------------------------------
            retcode = 0;
            if (!stopActionTaken)
            {
              err.print(MessageUtil.getMessage(m_rb, "CLI-20025") + "\n" );
              retcode = BLACKOUT_STOPPED_ERRNUM;
            }
            break;
          }

          // A stop that succeeded or found the blackout already stopped counts as our action;
          // polling continues until a final state is seen.
          if ((retcode == 0) || (retcode == BLACKOUT_STOPPED_ERRNUM))
          {
            stopActionTaken = true;
            if (BlackoutUtils.isRetryStopNeededState(curr_status))
              retryActionTaken = true;
            retcode = 0;
            continue;
          }

          if (retcode == 218) {
            retcode = 0; // reset for the next iteration!
            continue;    // try again on the next iteration
          }
          // Any other return code ends the wait and is returned as is.
          break;
        }
        else
        {
          // A status matching none of the predicates above aborts with an Error, not a return
          // code.
          throw new Error("Internal Error: unknown blackout state in stop_blackout");
        }
      }
    }

    // Success is printed only for 0; warning 218 and the error codes return after their message on
    // err.
    if (retcode == 0)
    {
      String msg = MessageUtil.getMessage(m_rb, "STOP_BLACKOUT_SUCCESS", new String[] {blkName});
      out.print(msg + "\n" );
      out.flush();
    }

    return retcode;
  }

  /**
   * Prints only in verbose mode and skips a message equal to the last one printed;
   * BLACKOUT_TRANSITION_STATE on five polls in a row prints once, but again after a different
   * message.
   */
  private void printVerbose(String verboseMsg)
  {
    if (m_verbose && !verboseMsg.equals(m_prev_verbose_msg))
    {
      m_prev_verbose_msg = verboseMsg;
      m_out.print("Trace: " + verboseMsg + "\n");
      m_out.flush();
    }
  }

  /**
   * Call the PL/SQL procedure stop_blackout, which will stop a blackout.
   * @param blkName - the name of the blackout to be stopped
   * @param blkCreator - the creator user name of the blackout to be stopped
   * @param reportStoppedErr - whether to treat as error if the blackout is already stopped
   * @param reportNonexistentErr - whether to treat as error if the blackout name/creator does not exist
   * @param err - The error stream to use for error messages
   * @param locale
   * @return  - return code handling allows for some special returns that behave differently
   *            when reportStoppedErr and reportNonexistentErr are false (see errnum consts)
   * @throws CLIErrorException
   */
  private int stopBlackout(String blkName, String blkCreator,
                           boolean reportStoppedErr, boolean reportNonexistentErr,
                           PrintStream err, Locale locale)
    throws CLIErrorException
  {
    int retcode = 0;
    boolean isCommitted = false;
    Connection myConn = m_conn;

    String query = null;
    CallableStatement stmt = null;
    SQLError sqlError = new SQLError();

    //------------------------------------------------------------------------
    // Setup the multi-sql error handler.
    //------------------------------------------------------------------------

    String arg[] = new String[]{blkName, blkCreator};
    // Each add maps a database error number to a message key and a code. Every number added under
    // a flag or mode is one the catch below does not turn into a return value, so it ends in the
    // dispatched CLIErrorException.
    MultiSQLErrorHandler multiSqlHandler = new MultiSQLErrorHandler(err, arg);

    if (reportNonexistentErr)
    {
      multiSqlHandler.add(20703,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20016",
                          BLACKOUT_DOES_NOT_EXIST_ERRNUM);
    }

    // In async mode these are reported right away
    if (m_async)
    {
      multiSqlHandler.add(20708,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20023",
                          218);
      multiSqlHandler.add(20705,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20026",
                          218);
    }

    if (reportStoppedErr)
    {
      multiSqlHandler.add(20702,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20025",
                          BLACKOUT_STOPPED_ERRNUM);
      multiSqlHandler.add(20706,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20024",
                          218);
    }

    // 20710 and 20714 are always registered and have no return-value branch, so they always
    // surface as exceptions.
    multiSqlHandler.add(20710, 
                        (BlackoutOMSSideMsg.class).getName(), "CLI-20018", 
                        BLKOUT_STARTED_AT_AGENT_ERRNUM);

    multiSqlHandler.add(20714,
                        (BlackoutOMSSideMsg.class).getName(), "CLI-20022",
                        219);

    sqlError.registerDefaultHandler(multiSqlHandler);
    sqlError.handleDBFailure(err);

    try
    {
      // Autocommit is off, so the call is committed explicitly; if execute or commit fails,
      // isCommitted stays false and finally rolls back.
      myConn.setAutoCommit(false);
      query = "begin mgmt_blackout_ui.stop_blackout(?,?); end; ";

      stmt = myConn.prepareCall(query);
      stmt.clearParameters();

      int iBind = 1;
      stmt.setString(iBind++, blkName);
      stmt.setString(iBind++, blkCreator);

      stmt.execute();

      myConn.commit();
      isCommitted = true;
    }
    catch (SQLException e)
    {
      int sqlErrCode = e.getErrorCode();

      // In synchronous mode 20708 or 20705 give 218. With reportStoppedErr false, 20706 gives 4
      // and 20702 gives 2; with reportNonexistentErr false, 20703 gives 1.
      if (!m_async &&
          (sqlErrCode == 20708 ||
           sqlErrCode == 20705))
      {
        retcode = 218;
      }
      else if (!reportStoppedErr &&
          sqlErrCode == 20706)
      {
        retcode = BLACKOUT_STOP_PENDING_ERRNUM;
      }
      else if (!reportStoppedErr &&
          sqlErrCode == 20702)
      {
        retcode = BLACKOUT_STOPPED_ERRNUM;
      }
      else if (!reportNonexistentErr &&
          sqlErrCode == 20703)
      {
        retcode = BLACKOUT_DOES_NOT_EXIST_ERRNUM;
      }
      else
      {
        throw new CLIErrorException(sqlError.dispatchException(e, locale));
      }
    }
    finally
    {
      if (!isCommitted)
        JDBCUtil.forceTransactionRollback(myConn);

      // The statement is closed whether the call succeeded, mapped an error to a code or threw.
      JDBCUtil.close(stmt);
    }

    return retcode;
  }

  /**
   * This method returns the status of the specified blackout, or -1 if it is not found,
   * and records the job status of the blackout.
   * @param blkName - the name of the blackout to get status for
   * @param blkCreator - the creator user name of the blackout to get status for
   * @param err - The error stream to use for error messages
   * @param locale
   * @throws CLIErrorException
   */
  private int getBlackoutStatus(PrintStream err, String blkName, String blkCreator, Locale locale)
    throws CLIErrorException
  {
    int blkStatus = BlackoutUtils.BLK_STATE_DOES_NOT_EXIST;
    OracleResultSet blkDef = null;
    ResultSet blkTargets = null;
    ResultSet blkState = null;
    ResultSet blkHistory = null;
    Connection myConn = m_conn;

    String query = null;
    OracleCallableStatement stmt = null;
    SQLError sqlError = new SQLError();

    String arg[] = new String[]{blkName, blkCreator};
    MultiSQLErrorHandler multiSqlHandler = new MultiSQLErrorHandler(err, arg);
    // In synchronous mode 20703 is not registered, because the catch below turns it into -1 first.
    if (m_async) {
      multiSqlHandler.add(20703,
                          (BlackoutOMSSideMsg.class).getName(), "CLI-20016", 
                          BLACKOUT_DOES_NOT_EXIST_ERRNUM);
    }
    sqlError.registerDefaultHandler(multiSqlHandler);
 
    sqlError.handleDBFailure(err);

    try
    {
      query = "begin mgmt_blackout_ui.get_blackout_details(?,?,?,?,?,?,?,?); end; ";

      stmt =(OracleCallableStatement) myConn.prepareCall(query);

      stmt.clearParameters();

      int iBind = 1;
      int blkDefBindNum;
      int blkTargetsBindNum;
      int blkStateBindNum;
      int blkHistoryBindNum;

      stmt.setString(iBind++, blkName);
      stmt.setString(iBind++, blkCreator);
      // The third argument is bound as null and the fourth as 0; positions 5 to 8 are output
      // cursors whose numbers are saved for reading back.
      stmt.setNull(iBind++, Types.VARCHAR);
      stmt.setInt(iBind++, 0);
      blkDefBindNum = iBind; 
      stmt.registerOutParameter(iBind++, OracleTypes.CURSOR);

      blkTargetsBindNum = iBind;
      stmt.registerOutParameter(iBind++, OracleTypes.CURSOR);

      blkStateBindNum = iBind;
      stmt.registerOutParameter(iBind++, OracleTypes.CURSOR);

      blkHistoryBindNum = iBind;
      stmt.registerOutParameter(iBind++, OracleTypes.CURSOR);

      stmt.execute();
      // All four cursors are taken and closed in finally; only the state and definition cursors
      // are read.
      blkTargets = stmt.getCursor(blkTargetsBindNum);
      blkState = stmt.getCursor(blkStateBindNum);
      blkHistory = stmt.getCursor(blkHistoryBindNum);
      blkDef = (OracleResultSet)stmt.getCursor(blkDefBindNum);

      // Only the first row of each read cursor is used; job_status goes into m_job_status for
      // getStopJobState.
      if ((blkState != null) && blkState.next())
      {
        int jsIndx = blkState.findColumn("job_status");
        m_job_status = blkState.getInt(jsIndx);
      }

      // With no definition row blkStatus stays -1, the same value a missing blackout gives in the
      // catch.
      if ((blkDef != null) && blkDef.next())
      {
        blkDef.getMetaData();

        int bsIndx =  blkDef.findColumn("blackout_status");
        blkStatus =  blkDef.getInt(bsIndx);
      }
    }
    catch (SQLException e)
    {
      // Reset to -2 before returning or throwing, so the loop's check for job status 4 never acts
      // on an older poll's value after a failed read.
      m_job_status = -2;
      int sqlErrCode = e.getErrorCode();

      if (!m_async &&
          sqlErrCode == 20703)
      {
        return BlackoutUtils.BLK_STATE_DOES_NOT_EXIST;
      }

      throw new CLIErrorException(sqlError.dispatchException(e, locale));
    }
    finally
    {
      JDBCUtil.close(blkDef);
      JDBCUtil.close(blkTargets);
      JDBCUtil.close(blkState);
      JDBCUtil.close(blkHistory);

      JDBCUtil.close(stmt);
    }

    return blkStatus;
  }

  /**
   * Returns the job status recorded by the latest getBlackoutStatus call, or -2 if none was read.
   */
  int getStopJobState() {
    return m_job_status;
  }

} //StopBlackoutVerb
