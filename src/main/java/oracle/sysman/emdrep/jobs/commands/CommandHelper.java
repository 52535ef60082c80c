package oracle.sysman.emdrep.jobs.commands;

import java.io.Writer;
import java.util.HashMap;

import oracle.sysman.emSDK.job.CommandManager;

/**
 * Parameter access and output for job commands.
 */
public class CommandHelper
{
  /**
   * The parameter's value, or null when it is missing; then output[0] says so. A vector
   * parameter gives its first value.
   */
  public static String getStringParam(HashMap params, String name, String[] output)
  {
    Object value = params == null ? null : params.get(name);
    if (value instanceof String[])
      value = ((String[])value).length > 0 ? ((String[])value)[0] : null;
    if (value == null && output != null && output.length > 0)
      output[0] = "Parameter " + name + " is missing";
    return (String)value;
  }

  /** The parameter's values: a scalar parameter gives one value, a missing one null. */
  public static String[] getParamAsStringArray(HashMap params, String name)
  {
    Object value = params == null ? null : params.get(name);
    if (value == null || value instanceof String[])
      return (String[])value;
    return new String[]{(String)value};
  }

  /** Writes the message and a line end to the step's output; a null message writes nothing. */
  public static void writeOutput(CommandManager manager, String message)
  {
    if (message == null)
      return;
    Writer writer = null;
    try
    {
      // no connection of the caller's: the manager writes on its own
      writer = manager.getOutputWriter(null);
      writer.write(message + "\n");
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot write the step output: " + e.getMessage(), e);
    }
    finally
    {
      try
      {
        if (writer != null)
          writer.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
