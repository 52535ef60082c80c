package oracle.sysman.emSDK.job;

import java.util.HashMap;

/**
 * A job command: run by the job system with the step's parameters (name to String, or String[]
 * for a vector parameter) and the manager of the running step.
 * <p>
 * The result is the status pair {status, detail}: status 5 = succeeded, 4 = failed,
 * 3 = the command could not start (missing parameter, repository error); the detail code says
 * why (for example 2 = bad input, 4 = agent not reachable, 6 = file or download error,
 * 7 = repository operation failed).
 */
public interface CommandExecutor
{
  public int[] executeCommand(String commandName, HashMap commandParameters, CommandManager manager);
}
