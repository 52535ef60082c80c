package oracle.sysman.emdrep.jobs;

import java.util.HashMap;

import oracle.sysman.emSDK.job.CommandExecutor;

/**
 * The job command runner: runs one job command as a job step would.
 * <pre>
 *   JobRunner &lt;CommandExecutor class&gt; name=value ...
 * </pre>
 * A name given twice or more makes a vector parameter (String[] in the order given). The command
 * runs through a CommandManager on repository connections from the settings; then its output,
 * its error text and its status pair are printed. The exit code is 0 when the status is 5
 * (succeeded), else 1.
 */
public class JobRunner
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 1)
    {
      System.err.println("usage: JobRunner <CommandExecutor class> name=value ...");
      System.exit(2);
    }
    HashMap params = parseParameters(args, 1);
    CommandManager manager = new CommandManager(System.currentTimeMillis());
    int[] status = run(args[0], params, manager);
    System.out.println("Output:");
    System.out.println(manager.getOutput());
    System.out.println("Error:");
    System.out.println(manager.getErrorText());
    System.out.println("Status: {" + status[0] + "," + status[1] + "}");
    System.exit(status[0] == 5 ? 0 : 1);
  }

  /** Runs the command class with the parameters through the manager; returns its status pair. */
  public static int[] run(String commandClass, HashMap params, CommandManager manager)
    throws Exception
  {
    CommandExecutor command =
      (CommandExecutor)Class.forName(commandClass).getDeclaredConstructor().newInstance();
    return command.executeCommand(commandClass, params, manager);
  }

  /** name=value arguments from index start on; a repeated name collects a String[]. */
  public static HashMap parseParameters(String[] args, int start)
  {
    HashMap params = new HashMap();
    for (int i = start; i < args.length; i++)
    {
      int eq = args[i].indexOf('=');
      if (eq < 1)
        throw new IllegalArgumentException("not name=value: " + args[i]);
      String name = args[i].substring(0, eq);
      String value = args[i].substring(eq + 1);
      Object old = params.get(name);
      if (old == null)
        params.put(name, value);
      else if (old instanceof String)
        params.put(name, new String[]{(String)old, value});
      else
      {
        String[] values = (String[])old;
        String[] more = new String[values.length + 1];
        System.arraycopy(values, 0, more, 0, values.length);
        more[values.length] = value;
        params.put(name, more);
      }
    }
    return params;
  }
}
