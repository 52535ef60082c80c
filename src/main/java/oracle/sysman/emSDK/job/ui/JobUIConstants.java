/*
 * Holds the string keys and integer codes that job UI code shares: request parameter names, action
 * and event names, two display modes and error-code bounds. As interface fields they are
 * implicitly public, static and final, so any class can read them by name without creating an
 * instance or calling anything first.
 */
package oracle.sysman.emSDK.job.ui;

public interface JobUIConstants
{
  /**
   * Parameter names for job type, name, id and execution id; the values are literal keys, so
   * renaming one breaks any code that still sends or reads the old string.
   */
  public static final String JOB_TYPE     = "jobType";
  
  public static final String JOB_NAME     = "jobName";

  public static final String JOB_ID       = "jobId";

  public static final String EXEC_ID      = "execId";

  /**
   * Job type value for a multi-task job.
   */
  public static final String MULTI_TASK_JOB_TYPE = "multitask";

  /**
   * Action name strings; create-new, create-like, view and edit each use a different literal.
   */
  public static final String CREATE_NEW_ACTION = "createNew";

  public static final String CREATE_LIKE_ACTION = "createLike";

  public static final String VIEW_ACTION  = "viewJob";

  public static final String EDIT_ACTION  = "editJob";

  public static final String CTX_TYPE_PROPERTY = "ctxType";
  public static final String CTX_TYPE_LIBRARY = "ctxLibrary";
  public static final String CTX_TYPE_LOGS = "ctxLogs";

  /**
   * Event name strings; all literals in this group are distinct, so an event can be identified by
   * plain string comparison.
   */
  public static final String SUBMIT_EVENT = "submit";
  
  public static final String SAVE_TO_LIBRARY_EVENT = "saveToLibrary";
  
  public static final String EDIT_EVENT = "edit";
  
  public static final String SUBMIT_AND_SAVE_EVENT = "submitAndSave";  
  
  public static final String SUBMIT_FROM_LIBRARY_EVENT = "submitFromLibrary";
  
  public static final String CANCEL_EVENT = "cancel";

  public static final String CREATE_JOB_COMPLETED_EVENT = "createJobCompletedEvent";
  
  public static final String RESPONSE_ACTION_COMPLETED_EVENT = "responseActionCompletedEvent";
  public static final String SAVE_TO_CA_LIBRARY_EVENT = "saveToCALibrary";
  public static final String SAVE_TO_MONITORING_SETTINGS_EVENT = "saveToMonitoringSettings";
  
  public static final String EDIT_FROM_FIX_CA_EVENT = "editFromFixCA";
  
  public static final String FORCE_CA_DELETE = "forceCADelete";
  
  public static final String ACTIVE_CA_MESSAGE = "activeCAMessage";
  public static final String DISPLACED_CA_PARAMETER = "displacedCA";
  public static final String _PARAMETER = "displacedCA";
  
  /**
   * View and edit modes are ints 1 and 2, so one int field can carry either mode.
   */
  public static final int VIEW_MODE       = 1;
  public static final int EDIT_MODE       = 2;
  
  /**
   * Counting both ends, the job range 20400–20479 spans 80 codes and the user-model range
   * 20180–20232 spans 53; the two named codes 20414 and 20435 both fall inside the job range.
   */
  public static final int           JOB_ERROR_CODE_MIN              = 20400;
  public static final int           JOB_ERROR_CODE_MAX              = 20479;
  public static final int           USER_MODEL_ERROR_CODE_MIN       = 20180;
  public static final int           USER_MODEL_ERROR_CODE_MAX       = 20232;
  public static final int           JOB_ACTIVE_EXECUTION_EXISTS     = 20414;
  public static final int           JOB_DELETE_JOB_COMPLETE         = 20435;
  public static final String JOBS_RESULTS_INTEGRATORS_APPS_CTX="integratorsAppContext";
  public static final String JOBS_RESULTS_INTEGRATORS_APPS_CTX_CA_METRIC="CAMetricAlert";
  public static final String JOBS_RESULTS_INTEGRATORS_APPS_CTX_CA_POLICY="CAPolicyViolation";

}
