/*
 * Runs a job command that re-collects the configuration of one target and reports the outcome as a
 * two-number status array. executeCommand reads the target name and type from the parameters and
 * takes a connection from the CommandManager. It logs a start message, calls
 * SnapshotFactory.refreshHostConfig, and then logs a success line built from
 * SnapshotFactory.getDisplayTargetInfo. Every message goes through writeToLog, which writes to
 * log4j and to the manager's output or error writer and then commits the connection. The
 * connection is passed to JDBCUtil.close on every exit path.
 */
package oracle.sysman.eml.ecm.track;

import java.io.Writer;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.job.CommandExecutor;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.job.LongRunningCommand;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The class responsible for re-fetching the config for a particular target.
 */
public class
SnapshotCollectionCommand implements CommandExecutor, LongRunningCommand
{
    /**
     * Log4j category named "em.jobs." plus the class name; writeToLog is its only user.
     */
    private static final Category s_log =
        Category.getInstance("em.jobs." + SnapshotCollectionCommand.class.getName());

    static final String SNAPSHOT_TYPE_NAME_PARAM = "snapshotType";

    /**
     * Keys under which executeCommand reads the target's name and type; both must be present or
     * the command stops before any connection is opened.
     */
    static final String TARGET_NAME_PARAM = "targetName";

    static final String TARGET_TYPE_PARAM = "targetType";

    static final String SNAPSHOT_KIND_PARAM = "snapshotKind";

    public static final String CURRENT_SNAPSHOT =
        "current";
    public static final String RECORDED_SNAPSHOT =
        "recorded";
    public static final String CURRENT_AND_RECORDED_SNAPSHOT =
        "current_and_recorded";

    /**
     * Prepended only to log4j entries; the text sent to the job output writers carries no prefix.
     */
    private static final String PREFIX_FOR_LOGGING =
        "snapshotCollectionCommand: ";


    // ------------------------------------------------------------
    // Methods from CommandExecutor
    // ------------------------------------------------------------

    public int[]
    executeCommand(String commandName, HashMap parameters, CommandManager manager)
    {
        String targetName = (String) parameters.get(TARGET_NAME_PARAM);
        String targetType = (String) parameters.get(TARGET_TYPE_PARAM);
        OracleConnection conn = null;
        String lineSeparator = TrackUtilities.getLineSeparator();

        try
        {
            // Either parameter missing returns {3, 1} at once; the finally block still runs, with
            // conn still null.
            if (targetName == null || targetType == null)
            {
                return new int[] { 3, 1 };
            }

            conn = (OracleConnection) manager.getConnection();
            try
            {
                // A failure to switch off auto-commit is ignored, so the command goes on in
                // whatever mode the connection already has.
                conn.setAutoCommit(false);
            }
            catch (Throwable t)
            {
                // Ignore the exception.
            }

            // Written before the refresh so the job output shows the collection started even when
            // refreshHostConfig throws.
            writeToLog("Starting collection..." + lineSeparator, false, null, manager, conn);

            // Do our core work
            SnapshotFactory.refreshHostConfig(targetName, targetType, conn);

            // We succeeded.  Write it out to the log file.
            String[] targetDisplayInfo = SnapshotFactory.getDisplayTargetInfo(conn, targetName, targetType);
            // Element 1 of the display info is printed before element 0, followed by a period.
            String successMsg = "Successfully collected configuration for " + targetDisplayInfo[1] + " " + targetDisplayInfo[0] + ".";
            writeToLog(successMsg, false, null, manager, conn);
        }
        catch (RepositoryOperationException ex)
        {
            // Passing a null message means only the exception's message is written; an exception
            // with no message produces no output at all.
            writeToLog(null, true, ex, manager, conn);
            // Each caught failure has its own status pair: repository errors {4, 7}, remote access
            // errors {4, 4}, SQL errors {3, 7}; any other exception propagates after the finally
            // block.
            return new int[]{ 4, 7 };
        }
        catch (oracle.sysman.eml.ecm.track.RemoteAccessException ex)
        {
            writeToLog(null, true, ex, manager, conn);
            return new int[]{ 4, 4 };
        }
        catch (SQLException ex)
        {
            writeToLog(null, true, ex, manager, conn);
            return new int[]{ 3, 7 };
        }
        finally
        {
            // Runs on every exit, including the early return when conn is still null.
            JDBCUtil.close(conn);
        }

        // Reached only when both parameters were present and no exception was thrown.
        return new int[]{ 5, 0 };
    }


    /**
     * Writes a message to the logging system and to the command manager's output or error writer.
     * The message is combined with the message of the given throwable, if any.  If there is nothing
     * to write, the method returns quietly.  Entries in the logging system are prefixed with
     * "snapshotCollectionCommand: ", as there may be messages from different sources.
     * Failures while writing are ignored.
     */
    private void
    writeToLog(String message, boolean isError, Throwable t, CommandManager manager, OracleConnection conn)
    {
        // Null when there is no throwable or the throwable has no message; together with a null
        // message this makes the call a no-op.
        String excMessage = (t != null && t.getMessage() != null) ? t.getMessage() : null;
        if (message == null && excMessage == null)
        {
            return;
        }

        if (message != null)
        {
            // Both parts are joined with the platform line separator, e.g. "Starting" and
            // "timeout" become "Starting", a line break, then "timeout".
            message = (excMessage != null) ? message + TrackUtilities.getLineSeparator() + excMessage : message;
        }
        else
        {
            message = excMessage;
        }

        try
        {
            // Write to logging system
            if (isError)
            {
                // Passing t as well as the text lets log4j record the stack trace.
                if (t != null)
                {
                    s_log.error(PREFIX_FOR_LOGGING + message, t);
                }
                else
                {
                    s_log.error(PREFIX_FOR_LOGGING + message);
                }
            }
            else
            {
                // Non-error messages reach log4j only at debug level, but they still go to the job
                // output below.
                if (s_log.isDebugEnabled())
                {
                    s_log.debug(PREFIX_FOR_LOGGING + message);
                }
            }
        }
        catch (Throwable ex)
        {}

        // Write to the job output
        Writer writer = null;
        try
        {
            // Try the CommandManager.
            writer = (isError) ? manager.getErrorWriter(conn) : manager.getOutputWriter(conn);
            writer.write(message);
        }
        catch (Throwable ex)
        {}
        finally
        {
            try
            {
                if (writer != null)
                {
                    writer.flush();
                    writer.close();
                }
            }
            catch (Throwable ex2)
            {}

            try
            {
                if (conn != null)
                {
                    // Because auto-commit was turned off, this commit is what makes the refresh
                    // work permanent when the success message is written; on the error paths it
                    // commits whatever the connection holds at that point.
                    conn.commit();
                }
            }
            catch (Throwable ex2)
            {}
        }
    }
}
