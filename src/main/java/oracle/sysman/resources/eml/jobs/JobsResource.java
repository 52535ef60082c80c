package oracle.sysman.resources.eml.jobs;

import java.util.ListResourceBundle;

/**
 * Texts of the job pages (English). Repository errors of the job system are looked up by
 * "ORA-" and their error code; a code without a key here shows the database's own message.
 */
public class JobsResource extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"MULTI_TASK_JOB_TYPE", "Multi-Task"},
    {"ORA-20414", "The job has an active execution; wait until it ends or stop it first."},
    {"ORA-20435", "The job has completed and can no longer be changed."},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
