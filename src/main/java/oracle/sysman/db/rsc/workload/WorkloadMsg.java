/*
 * Maps the keys of the workload pages' target, status, CPU and memory column headers to English
 * text.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Texts of the database workload capture and replay pages.
 */
public class WorkloadMsg extends ListResourceBundle
{
  /**
   * Plain texts with no placeholders; the trailing comma after the last row is legal in a Java
   * array initializer.
   */
  private static final Object[][] contents =
  {
    {"TARGET", "Target"},
    {"CONFIGURED", "Configured"},
    {"STATUS", "Status"},
    {"NUMBER_OF_CPUS", "Number of CPUs"},
    {"MEMORY_SIZE", "Memory Size (MB)"},
    {"PERCENT_CPU_UTILIZATION", "CPU Utilization (%)"},
    {"PERCENT_MEMORY_UTILIZATION", "Memory Utilization (%)"},
    {"UNKNOWN", "Unknown"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
