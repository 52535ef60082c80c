/*
 * Maps the keys of the database pages' labels and chart titles to their English text, served
 * through the standard ListResourceBundle lookup.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the database pages.
 */
public class DBMsg extends ListResourceBundle
{
  /**
   * Each row pairs a key with its text; a lookup of a key missing here throws
   * MissingResourceException unless a parent bundle has it.
   */
  private static final Object[][] contents =
  {
    {"STARTUP", "Startup"},
    {"SHUTDOWN", "Shutdown"},
    {"CHANGE_STATE", "Change State"},
    {"LATENCY_SINGLE_BLOCK_READS", "Latency of Synchronous Single Block Reads"},
    {"IO_MB_PS_BY_FUNCTION", "I/O Megabytes per Second by Function"},
    {"IO_REQS_PS_BY_FUNCTION", "I/O Requests per Second by Function"},
    {"IO_MB_PS_BY_IOTYPE", "I/O Megabytes per Second by I/O Type"},
    {"IO_REQS_PS_BY_IOTYPE", "I/O Requests per Second by I/O Type"},
    {"IO_MB_PS_BY_CG", "I/O Megabytes per Second by Consumer Group"},
    {"IO_REQS_PS_BY_CG", "I/O Requests per Second by Consumer Group"},
  };

  /**
   * ListResourceBundle calls this lazily on first lookup and caches the resulting map.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
