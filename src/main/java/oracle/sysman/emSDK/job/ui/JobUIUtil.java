/*
 * Converts between the job scheduling UI's ScheduleSegmentBean and the repository Schedule in both
 * directions, and supplies localized texts for job pages: SQL error messages, active corrective
 * action summaries and job type labels. Scheduling values pass through paired conversions
 * (day-of-week, day-of-month and month encodings, hour and week intervals, grace periods in
 * minutes), so each rule in getSchedule has its inverse in getScheduleSegmentBean, and the two
 * must change together. Message helpers read resource bundles chosen by the request locale, parse
 * tagged corrective action text with getSubstring and may call the repository through
 * ConnectionService. Job type display data and error-code data are queried once per HTTP session
 * and kept as session attributes.
 */
package oracle.sysman.emSDK.job.ui;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.TimeZoneInfo;
import oracle.sysman.emSDK.schl.ScheduleSegmentBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.resources.eml.jobs.JobsResource;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.logging.log4j.Log4jLogger;

public class JobUIUtil {
  private static final Log4jLogger s_log = Log4jLogger.getInstance(JobUIUtil.class);

  private static final int HOURS_IN_DAY = 24;
  private static final int MINUTES_IN_HOUR = 60;
  private static final int DAYS_IN_WEEK = 7;
  /**
   * Serves several roles: no interval for day-based frequencies, an indefinite grace period, and,
   * as a frequency code in the private getSchedule, no schedule at all.
   */
  private static final int DEFAULT_INTERVAL_VALUE = -1;
  
  private static final String s_DATE_FORMAT = "MM/dd/yyyy hh:mm a";

  
  public static final String DAY_OF_WEEK_PREFIX = "dayOfWeek";
  public static final String DAY_OF_MONTH_PREFIX = "dayOfMonth";

  private static final String YEARTAB = "yearTab";

  //Private keys for cache objects. 
  private static final String JOB_TYPE_NLS_MAP_CACHE = "jobTypeNlsMapCache";
  /**
   * Used as HttpSession attribute names, so each cache lives as long as the session; no code here
   * removes or replaces a map once it is stored.
   */
  private static final String JOB_TYPE_ERROR_MAP_CACHE = "jobTypeErrMapCache";

  //Keys for the per job type maps held in the map returned by getNlsMapFromRep(). 
  private static final String JOB_TYPE_BUNDLE = "jobTypeBundle";
  private static final String JOB_TYPE_NLSID = "jobTypeNlsId";
  private static final String JOB_TYPE_DEFAULT = "jobTypeDefault";

  /**
   * Tag pairs that delimit the parts of an active corrective action message. getSubstring matches
   * only the first occurrence of each tag, so a tag must not repeat within one segment.
   */
  private static final String MESSAGE_START = "<MESSAGE>";

  private static final String MESSAGE_END = "</MESSAGE>";

  private static final String NAME_START = "<NAME>";

  private static final String NAME_END = "</NAME>";

  private static final String MP_INFO_START = "<MP_INFO>";

  private static final String MP_INFO_END = "</MP_INFO>";

  private static final String V_LEVEL_START = "<V_LEVEL>";

  private static final String V_LEVEL_END = "</V_LEVEL>";

  private static final String V_TYPE_START = "<V_TYPE>";

  private static final String V_TYPE_END = "</V_TYPE>";

  private static final String MP_NAME_DEFAULT_START = "<MP_NAME_DEFAULT>";

  private static final String MP_NAME_DEFAULT_END = "</MP_NAME_DEFAULT>";

  private static final String MP_NAME_NLSID_START = "<MP_NAME_NLSID>";

  private static final String MP_NAME_NLSID_END = "</MP_NAME_NLSID>";

  /**
   * Whole MP_INFO value that replaces the metric or policy detail with the
   * SEVERITY_VIOLATION_NOT_FOUND text.
   */
  private static final String SEVERITY_NOT_FOUND = "CA_SEVERITY_NOT_FOUND";

  /**
   * Parameter 1 is the VARCHAR out value; 2 to 5 are bound in getPolicyRuleDisplayName as NLS id,
   * language, country and the default rule name.
   */
  private static final String PolicyRuleDisplayName = "BEGIN ? :=  MGMT_MESSAGE.GET_MESSAGE(?,'POLICY',?, ?,? ); END; ";

  /**
   * Type and level codes arrive as strings inside the message tags and are compared with equals;
   * only type "0" and level "20" are tested, so other types count as policy violations and other
   * levels as critical.
   */
  private static final String VIOLATION_TYPE_METRIC_THRESHOLDS = "0";

  private static final String VIOLATION_TYPE_POLICY_VIOLATION = "3";

  private static final String WARNING_SEVERITY = "20";

  private static final String CRITICAL_SEVERITY = "25";
  
  private static final String MULTIPLE_EXECUTIONS = "-99";

  /**
   * Rewrites the given array in place, from Calendar day constants to zero-based UI indexes with
   * Monday first: SUNDAY (1) becomes 6, MONDAY (2) becomes 0, SATURDAY (7) becomes 5. A null or
   * empty array returns null.
   */
  private static int[] convertToJavaFormat(int[] days)
  {
    if (days == null || days.length < 1)
      return null;

    for (int i = 0; i < days.length; i++)
    {
      if (days[i] == Calendar.SUNDAY)
        days[i] = 6;
      else
        days[i] = days[i] - 2;
    }
    return days;
  }
  
  /**
   * Inverse of convertToJavaFormat. Reads Boolean flags keyed by Integer 0 to 6 and emits Calendar
   * constants in key order, so checking Monday and Sunday (keys 0 and 6) gives {2, 1]. Missing or
   * false keys are skipped; a null map gives null and an all-false map an empty array.
   */
  private static int[] convertToRepositoryFormat(Map days)
  {
    int retVal[] = null;
    Vector vct = new Vector();

    if(days != null)
    {
      for(int i = 0; i <=6; i++)
      {
        Integer key = new Integer(i);
        
        Boolean value  = (Boolean) days.get(key);
         
        if(value != null && value.booleanValue())
        {
          // Index 6 cannot use i + 2, because 8 is not a Calendar day; Sunday wraps to
          // Calendar.SUNDAY (1).
          if(i==6)
          {
            vct.add(new Integer(Calendar.SUNDAY));
          
          }
          else
          {
            vct.add(new Integer(i + 2));
          }
        }
      }
  
      retVal = new int[vct.size()];
      for (int i = 0; i < vct.size(); i++)
      {
        retVal[i] = ((Integer) vct.get(i)).intValue();
      }
    }

    return retVal;

  }

  /**
   * Collects every key from startIndex to endIndex whose flag is true and shifts it by add, except
   * -1, which is kept as is. With (-1, 31, 1), flags for keys -1, 0 and 14 give {-1, 1, 15}.
   * Output follows key order; a null map gives null.
   */
  private static int[] getSelectedDays(int startIndex, int endIndex, int add, Map days)
  {
    int retVal[] = null;
    Vector vct = new Vector();

    if(days != null)
    {
      for(int i = startIndex; i <= endIndex; i++)
      {
        Integer key = new Integer(i);
        
        Boolean value  = (Boolean) days.get(key);
        if(value != null && value.booleanValue())
        {
          if(i == -1)
          {
            vct.add(new Integer(i));
          }
          else
          {
            vct.add(new Integer(i + add));
          }
        }
      }
  
      retVal = new int[vct.size()];
      for (int i = 0; i < vct.size(); i++)
      {
        retVal[i] = ((Integer) vct.get(i)).intValue();
      }
    }

    return retVal;
  }  
  
  /**
   * Builds the repository Schedule from the UI bean: sets a grace period, normalizes the frequency
   * code and interval for repeating starts, fills default days, then delegates to the private
   * overload. A null bean gives null.
   */
  public static Schedule getSchedule( ScheduleSegmentBean ssb)
  {
    Schedule sch = null;
    
    if (ssb == null)
      return null;
    
    int nFrequency = ssb.getFrequencyCode();
    int nInterval = ssb.getRepeatInterval();
    Calendar startDate = ssb.getStartTime();
    Calendar endDate = ssb.getRepeatUntilTime();
    int[] days = null;
    int[] months = null;
    // Stays -1 when the bean does not show the duration as a grace period.
    int gracePeriod = DEFAULT_INTERVAL_VALUE;

    if (ssb.isShowDurationAsGracePeriod())
    {
      if (ssb.getDurationType() != null && ssb.getDurationType().equals("indef_duration"))
      {
        gracePeriod = DEFAULT_INTERVAL_VALUE;
      }
      else
      {
        int hrs = ssb.getDurationIntervalHours();
        int mins = ssb.getDurationIntervalMinutes();
        // Grace period is stored in minutes: 1 hour 30 minutes gives 90.
        gracePeriod = hrs * MINUTES_IN_HOUR + mins;       
      }
    }

    // For an immediate start only the grace period is carried over; the bean's start time, end
    // time, interval and days are ignored.
    if (ssb.getStartType() == null || "now".equals(ssb.getStartType()))
    {
      // here we dont need to handle the others as the WeekDays , MonthDays arrays etc wont be
      // present
 
      sch = new Schedule();
      sch.setStartGracePeriod(gracePeriod);
      return sch;  // do not continue if it is started as now 
    }
    else if (ssb.getStartType() != null && ssb.getStartType().equals("repeating"))
    {
      // Only repeating starts adjust frequency, interval and days; any other start type passes the
      // bean's frequency code and interval through unchanged.
      switch (nFrequency)
      {
        // Day-of-week selection replaces the interval, so -1 is sent.
        case 4:
          days = convertToRepositoryFormat(ssb.getDaysOfWeek());
          nInterval = DEFAULT_INTERVAL_VALUE;
          break;
        // Day-of-month keys run from -1 to 31; getSelectedDays turns the zero-based UI keys into
        // day numbers, while -1 is passed through unchanged.
        case 5:
          days = getSelectedDays(-1, 31, 1, ssb.getDaysOfMonth());
          nInterval = DEFAULT_INTERVAL_VALUE;
          break;
        case 6:
          nInterval = DEFAULT_INTERVAL_VALUE;
          ArrayList dayList = ssb.getDaysOfDaysInYear();
          ArrayList monthList = ssb.getMonthsOfDaysInYear();
          if (dayList != null && monthList != null)
          {
            // Days and months pair up by position, so both lists must have the same length.
            if (dayList.size() != monthList.size())
              throw new IllegalArgumentException("Invalid Input number of months must be Equal to Number of days");
            days = new int[dayList.size()];
            months = new int[monthList.size()];

            for (int i = 0; i < dayList.size(); i++)
            {
              days[i] = ((Integer) dayList.get(i)).intValue();
              months[i] = ((Integer) monthList.get(i)).intValue() + 1; // since the radios get a 0 based index and repository expects it to be human readable.
            }
          }
          break;
        // An interval entered in hours is stored as frequency 2 counted in minutes: an interval of
        // 3 becomes 180.
        case 8:
          nFrequency = 2;
          nInterval = getScheduleIntervalInMinutes(0, nInterval, 0);
          break;
        // An interval in weeks is stored as frequency 3 counted in days: 2 becomes 14.
        case 9:
        {
          nInterval = nInterval * DAYS_IN_WEEK;
          nFrequency = 3;
        }
      }
      
    }

    Timestamp endTS = 
    null, startTS = null;
    
    // The start time is dereferenced here, so the bean must carry one for every start type other
    // than "now".
    startTS = new Timestamp(startDate.getTime().getTime());
    
    // The end time is kept only for repeating starts; any other start type drops it.
    if (endDate != null && ssb.getStartType() != null && ssb.getStartType().equals("repeating")
        )
      endTS = new Timestamp(endDate.getTime().getTime());
      

    //If no days are supplied then by default we start on the currently selected day
    if (ssb.getStartType() != null && ssb.getStartType().equals("repeating"))
    {
      // Defaults come from the start date in Calendar values, which are already the repository
      // encoding: a start on a Wednesday gives {4}; a start on 15 March gives day 15 and, since
      // Calendar.MONTH is zero-based, month 3.
      if (days == null || days.length < 1)
      { 
        if (9 == nFrequency)        
          days = new int[]{startDate.get(Calendar.DAY_OF_WEEK)};
        else if (4 == nFrequency)
          days = new int[]{startDate.get(Calendar.DAY_OF_WEEK)};
        else if (5 == nFrequency)
          days = new int[]{startDate.get(Calendar.DAY_OF_MONTH)};
        else if (6 == nFrequency)
        {
          days = new int[]{startDate.get(Calendar.DAY_OF_MONTH)};
          months = new int[]{ startDate.get(Calendar.MONTH)+1};
        }
      }
    } 


    TimeZoneInfo tzInfo = ssb.getSelectedTimezone(); 
    
    // The time zone chosen in the bean is passed on unchanged to every schedule built here.
    return getSchedule(nFrequency, nInterval, startTS, endTS, days, months, gracePeriod, tzInfo);

    }
      
    /**
     * Yearly Days scheduling : <br>
     * days: array of days that the job should be scheduled on.<br>
     * months : array of months that the job should be scheduled on
     */
    private static Schedule getSchedule(int nFrequency, int nInterval, Timestamp startTS,
                                        Timestamp endTS, int[] days, int[] months, int graceperiod, TimeZoneInfo tzInfo)
    {
      Schedule sch = null;
      // Frequency 1 builds a one-time schedule from the start time and zone only, dropping
      // interval, end time and days; every other code uses the full constructor. The grace period
      // is applied in both non-null cases.
      if (nFrequency == DEFAULT_INTERVAL_VALUE)
        return null;
      else if (1 == nFrequency)
      {
        sch = new Schedule(startTS, tzInfo);
        sch.setStartGracePeriod(graceperiod);
       }
      else
      {
        sch =new Schedule(nFrequency, nInterval, startTS, endTS, days, months, tzInfo);
        sch.setStartGracePeriod(graceperiod);
      }
    
      return sch;
    }


    /**
     * @param days -
     *          input number of days in this interval. <br>
     * @param hours -
     *          input number of hours in this interval. <br>
     * @param mins -
     *          input number of minutes in this interval.
     */
    private static int getScheduleIntervalInMinutes(int days, int hours, int mins)
      {
      // Example: (1, 2, 30) gives 1440 + 120 + 30 = 1590 minutes.
      return (days * HOURS_IN_DAY * MINUTES_IN_HOUR) + (hours * MINUTES_IN_HOUR) + mins;
      }


    public static String getSQLExceptionMessage(SQLException e, HttpServletRequest request)
    {
      // The jobs bundle is resolved for the request through NLSUtil; the locale overload below
      // uses ResourceBundle directly.
      ResourceBundle bundle = NLSUtil.getBundle(JobsResource.class.getName(), request);
      return getSQLExceptionMessage(e, bundle);
    }

    public static String getSQLExceptionMessage(SQLException e, Locale locale)
    {
      ResourceBundle bundle = ResourceBundle.getBundle(JobsResource.class.getName(), locale);
      return getSQLExceptionMessage(e, bundle);
    }    
    
    /**
     * Returns the localized text for job and user model error codes when the bundle has it,
     * otherwise the exception's own message.
     */
    private static String getSQLExceptionMessage(SQLException e, ResourceBundle bundle) {
      int errorCode = e.getErrorCode();
      if(s_log.isDebugEnabled())
      {
        s_log.debug(" Exception IN getSQLExceptionMessage: "+ getExceptionMessage(e,false));
      }
      try
      {
        // Non-null only for codes in the two ranges; the key must also exist in the bundle,
        // otherwise getString throws MissingResourceException, which is caught so the driver
        // message is used instead.
        String trialId = getJobExceptionIdValue(errorCode);

          if (trialId != null)
          {
            // show exception only if key exists in the NLS files.
            return bundle.getString(trialId);
          }
        
      }
      catch (MissingResourceException ex)
      {
        // e.getMessage() is used later on.
      }
      // Passes false because the exception was already logged at debug level above.
      return getExceptionMessage(e,false);

    }

    /**
     * Builds the resource bundle key for a job or user model exception from the
     * prefix "ORA-" and the error code, e.g. error code 20400 gives the key "ORA-20400".
     * 
     * @param errorCode
     *          - error code of the incoming exception.
     * @return the key for fetching a localised message, or null if the error code
     *         is neither a job nor a user model exception.
     */
    private static String getJobExceptionIdValue(int errorCode)
    {
      String exceptionIdValue = null;
      
      if(isValidException(errorCode))
      {
        exceptionIdValue = new StringBuffer()
                             .append("ORA-")
                             .append(String.valueOf(errorCode))
                             .toString();  
      }
     
      return exceptionIdValue;
    }
    
    /**
     * Checks whether the error code belongs to a job or user model exception,
     * whose message can be looked up in the resource bundle.
     * 
     * @param exValue
     * @return
     */
    public static boolean isValidException(int exValue)
    {
      // Ranges are inclusive and separate: 20405 and 20200 are valid, 20300 is not.
      return (isJobException(exValue) || isUserModelException(exValue));
    }
    
    
    /**
     * Checks whether the user exception belongs to job module or not.
     * 
     * @param exValue
     * @return
     */
    private static boolean isJobException(int exValue)
    {
      
      return  (exValue >= JobUIConstants.JOB_ERROR_CODE_MIN && exValue <= JobUIConstants.JOB_ERROR_CODE_MAX);
    }

    
    /**
     * Check if user model exception values are within 20180 and 20232
     * @param exValue
     * @return
     */
    private static boolean isUserModelException(int exValue)
    {     
      return  (exValue >= JobUIConstants.USER_MODEL_ERROR_CODE_MIN && exValue <= JobUIConstants.USER_MODEL_ERROR_CODE_MAX);
      }


    public static String getExceptionMessage(Throwable e)
    {
      // Also logs SQLExceptions with their stack trace when debug logging is on.
      return getExceptionMessage(e, true);
    }
    
    /**
     * The exception must be non-null; the instanceof check guards only the logging. When
     * getMessage is null, toString supplies the class name instead.
     */
    private static String getExceptionMessage(Throwable e, boolean warnOnSQLException)
    {
      if (warnOnSQLException && s_log.isDebugEnabled())
      {
        if (e != null && e instanceof SQLException)
          s_log.debug("catch SQLException here!", e);
      }
      if (e.getMessage() != null)
      {
        return e.getMessage();
      }
      else
      {
        return e.toString();
      }
    }

    /**
     * Returns a substring between the start and the end
     */
    public static String getSubstring(String str, String prefix, String postfix)
    {
      // Matches the first occurrence of each tag. Returns null when either is absent, and str must
      // be non-null. Example: "<NAME>a</NAME>" with the NAME tags gives "a". If postfix occurs
      // before the end of prefix, substring throws StringIndexOutOfBoundsException.
      int start = str.indexOf(prefix);
      int end = str.indexOf(postfix);

      if (start == -1 || end == -1)
      {
        return null;
      }
      return str.substring(start + prefix.length(), end);
    }


    public static String getActiveCAMessageForTarget(HttpServletRequest request,
                                                     String           targetType,
                                                     String           errorMsg)
    {
      ResourceBundle bundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      // The status message must contain a {0} placeholder, which receives the joined list of
      // corrective actions.
      String statusMsg = bundle.getString("ACTIVE_CA_STATUS_TARGET");  

      return getActiveCAMessage(request, targetType, errorMsg, statusMsg);
    }


    public static String getActiveCAMessageForTemplate(HttpServletRequest request,
                                                       String           targetType,
                                                       String           errorMsg)
    {
      ResourceBundle bundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      // Same as the target variant except for the status key read from the bundle.
      String statusMsg = bundle.getString("ACTIVE_CA_STATUS_TEMPLATE");  

      return getActiveCAMessage(request, targetType, errorMsg, statusMsg);
    }

    /**
     * Turns a tagged error message into one localized line listing every active corrective action
     * as name(detail), joined by commas and inserted into statusMsg.
     */
    public static String getActiveCAMessage(HttpServletRequest request,
                                            String           targetType,
                                            String           errorMessage,
                                            String           statusMsg)
    {
      String activeCARow   = "{0}({1})";
      String activeCAMessage = null;

      String caName        = null;
      String caMPInfo      = null;
      String ca            = null;

      ResourceBundle mntrRB = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

      if (s_log.isDebugEnabled())
      {
        s_log.debug("Error Message :" +errorMessage);
      }

      // Check if error message contains the start tag
      // marking the message 
      if (errorMessage.indexOf(MESSAGE_START) == -1)
      {
        // Messages without the start tag are not corrective action messages, so the caller gets
        // null instead of a formatted line.
        return null;
      }

      // Support for multiple violation appended
      String[] allMessages = errorMessage.split(MESSAGE_START);

      int length = allMessages.length;

      for (int i = 1; i < length; i++)
      {
        ca = allMessages[i];

        // Extract the CA name from message 
        caName = getCAName(ca);        
        caMPInfo = getMetricPolicyInfo(request, mntrRB, ca, targetType);

        if (activeCAMessage == null)
        {
          // Each row follows activeCARow, e.g. "name(detail)".
          activeCAMessage= MessageFormat.format(activeCARow, caName, caMPInfo );
        }
        else
        {
          //append new CA to existing message
          activeCAMessage += 
           MessageFormat.format(activeCARow, caName, caMPInfo );
        }
        // If more messages apppend a comma  
        if (i < (length - 1))
        {
          // A comma goes between rows and none after the last, giving "a(i),b(j)".
          activeCAMessage += ",";
        }
      }

      // There can be both metric Severity related alerts and policy
      // violations
      return MessageFormat.format(statusMsg, activeCAMessage );

    }

    /**
     * Builds the "name - level" detail for one segment. The segment must contain both MP_INFO
     * tags, because every later part is read from caMPInfo.
     */
    private static String getMetricPolicyInfo(HttpServletRequest request,
                                              ResourceBundle mntrRB,
                                              String           ca,
                                              String           targetType)
    {
      String caMPInfo = getSubstring(ca, MP_INFO_START, MP_INFO_END);

      if (s_log.isDebugEnabled())
      {
        s_log.debug("Metric Info :" +caMPInfo);
      }

      if (SEVERITY_NOT_FOUND.equals(caMPInfo))
      {
        caMPInfo = mntrRB.getString("SEVERITY_VIOLATION_NOT_FOUND");
      }
      else
      {
        // Parts of violation info
        String caMPDefaultName = getSubstring(caMPInfo, MP_NAME_DEFAULT_START, MP_NAME_DEFAULT_END);
        String caMPName        = caMPDefaultName;

        String caMPNLSID       = getSubstring(caMPInfo, MP_NAME_NLSID_START, MP_NAME_NLSID_END);

        String violationLevel  = getSubstring(caMPInfo, V_LEVEL_START, V_LEVEL_END); 
        String violationType   = getSubstring(caMPInfo, V_TYPE_START, V_TYPE_END);

        // Any type other than "0", including null when the V_TYPE tags are missing, takes the
        // policy branch.
        if (VIOLATION_TYPE_METRIC_THRESHOLDS.equals(violationType) ) //metric threshold violation
        {
          // Level "20" maps to the warning label; every other level, "25" included, maps to the
          // critical label.
          if (WARNING_SEVERITY.equals(violationLevel) )
          {
            violationLevel = mntrRB.getString("WARNING_THRESHOLD");
          }
          else
          {
            violationLevel = mntrRB.getString("CRITICAL_THRESHOLD");
          }

          // Metric names are localized per target type from the default name and NLS id.
          caMPName = TargetMetricUtil.getLocalizedLabel(request, targetType, caMPDefaultName, caMPNLSID);
        }
        else
        {
          // Policy violation  
          violationLevel = mntrRB.getString("POLICY_VIOLATIONS");
          
          // Requires a repository call; on failure this returns the raw default name.
          caMPName = getPolicyRuleDisplayName (request, caMPDefaultName, caMPNLSID);
        }

        // A blank localized name falls back to the default name from the message.
        if (caMPName == null || caMPName.trim().equals(""))
        {
          caMPName = caMPDefaultName;
        }

        if (caMPName == null)
        {
          // A single space keeps the output from showing "null" when the message has no default
          // name.
          caMPName = " ";
        }
        caMPInfo = new StringBuffer().append(caMPName)
                                     .append(" - ")
                                     .append(violationLevel).toString();
      }
      return caMPInfo;
    }

    private static String getCAName (String ca)
    {
      return getSubstring(ca, NAME_START, NAME_END);
    }

    /**
     * Asks the repository PL/SQL block for the policy rule name in the request locale, starting
     * from the raw rule name so that value is returned whenever the call fails.
     */
    private static String getPolicyRuleDisplayName  (HttpServletRequest request, String policyRule, String policyRuleNLSID)
    {
      Connection conn = null;
      CallableStatement stmt    = null;
      ResultSet    rs           = null;

      HttpSession  session = request.getSession();
      Locale       locale  = request.getLocale();

      ConnectionService connSrv =
        (ConnectionService) ServiceUtil.getService( session.getServletContext(),
                                                    ConnectionService.class.getName());

      String policyRuleDisplayName = policyRule;
      try
      {
        // A connection is taken from ConnectionService for each call and closed in the finally
        // block together with the statement.
        conn = connSrv.getConnection(request);
        stmt = conn.prepareCall(PolicyRuleDisplayName);

        stmt.registerOutParameter(1, java.sql.Types.VARCHAR);

        stmt.setString(2, policyRuleNLSID);
        stmt.setString(3, locale.getLanguage() );
        stmt.setString(4, getCountry(locale));
        stmt.setString(5, policyRule);

        rs = stmt.executeQuery();

        // The display name is read from the out parameter after execution; the result set itself
        // is not read.
        policyRuleDisplayName = stmt.getString(1);
      }
      catch (Exception e)
      {
        // Every exception is logged and swallowed, so callers always get a string (the raw rule
        // name on failure).
        s_log.error(e.getMessage(), e);
      }
      finally
      {
        JDBCUtil.close(conn, stmt, rs);
      }

      return policyRuleDisplayName;
    }
    
    public static String getCountry(Locale locale)
    {
     // A locale without a country has "" here; the method returns a single space instead, so the
     // bound parameter is never an empty string.
     String country = locale.getCountry();

     if ("".equals(country))
       country = " ";

     return country;
    }
    
    public static ScheduleSegmentBean getScheduleSegmentBean( Schedule sch)
   {
     // The schedule must be non-null; its fields are unpacked and passed to the overload below.
     int nFrequency = sch.getFrequencyCode();
     int nInterval = sch.getInterval();
     Timestamp startTime = sch.getStartTime();
     Timestamp endTime = sch.getEndTime();
     int[] days = sch.getDays();
     int[] months = sch.getMonths();
     TimeZoneInfo tzInfo = sch.getTimeZoneInfo();
     
     int gracePeriod = sch.getStartGracePeriod();

     
     return getScheduleSegmentBean( nFrequency, nInterval, startTime, endTime,
                                        days, months, tzInfo, gracePeriod); 
   } 


   /**
    * Inverse of getSchedule: rebuilds a UI bean from repository values, undoing each encoding
    * getSchedule applied.
    */
   public static ScheduleSegmentBean  getScheduleSegmentBean(int nFrequency, int nInterval, Timestamp startTime, Timestamp endTime, 
                                                           int[] days, int[] months, TimeZoneInfo tzInfo, 
                                                           int graceperiod)
   {
    ScheduleSegmentBean ssb = new ScheduleSegmentBean();
  
    Calendar startDate = null, endDate = null;
    
    // Day-of-week values are turned back into UI indexes; convertToJavaFormat rewrites the array
    // it receives.
    if (4 == nFrequency)
    {
      // convert the repository format to java format
      days = convertToJavaFormat(days);
    }
      
    if( startTime != null)
    { 
      startDate = new GregorianCalendar();
      startDate.setTime(startTime);
    }
    
    if(endTime != null)
    {
      
      endTime.getTime();
      endDate= new GregorianCalendar();
    
      endDate.setTime(endTime);
    }
    // A one-time schedule without a start time is shown as an immediate start (code 0, handled in
    // the switch below).
    if (nFrequency == 1 && startDate == null)
    {
      nFrequency = 0;
    }
    // check for check box to be selected for hours and days
    if (2 == nFrequency)
    {
      // Whole hours go back to the hourly form: 180 minutes becomes interval 3 with frequency 8,
      // while 90 stays at 90 minutes with frequency 2.
      if(nInterval >=MINUTES_IN_HOUR && (nInterval % MINUTES_IN_HOUR == 0))
      {
        nInterval = nInterval/MINUTES_IN_HOUR;                                      
        nFrequency = 8; 
      }   
    }
    else if (nFrequency == 3)
    {
      // Whole weeks go back to the weekly form: 14 days becomes interval 2 with frequency 9, while
      // 10 stays at frequency 3.
      if (nInterval >= DAYS_IN_WEEK && (nInterval % DAYS_IN_WEEK == 0))
      {
        nInterval = nInterval / DAYS_IN_WEEK;
        nFrequency = 9;
      }
    }
   
      // Set properties for UI
      ssb.setRepeatInterval(nInterval);
      ssb.setStartTime(startDate);
      // Codes 0 and 1 both become frequency code 1; only the start type tells "now" from "later".
      switch (nFrequency)
      {
        case 0:
          ssb.setFrequencyCode(1);
          ssb.setStartType("now");
          break;
        case 1:
          ssb.setFrequencyCode(1);
          ssb.setStartType("later");
          break;
        default: //For all recurring frequency patterns
          ssb.setFrequencyCode(nFrequency);
          ssb.setStartType("repeating");
      }
      // Without an end time the bean's repeat-until fields are not set.
      if (endDate != null)
      {
        ssb.setRepeatUntilType("repeatUntilSpecifiedDate");
        ssb.setRepeatUntilTime(endDate);
      }
      ssb.setShowDurationAsGracePeriod(true);

      // Minutes are split into hours and minutes: 135 gives 2 h 15 min. The > 59 test only skips
      // the division; 45 gives 0 h 45 min either way.
      if (graceperiod > 0)
      {
         int hrs = 0;
         if (graceperiod > 59)
         {
           hrs = graceperiod / MINUTES_IN_HOUR;
         }
  
        ssb.setDurationIntervalHours(hrs);
        
        int mins = graceperiod % MINUTES_IN_HOUR;

        ssb.setDurationIntervalMinutes(mins);

        ssb.setDurationType("interval_duration");
      }
      else
      {
        // Zero and -1 both come back as an indefinite duration, so a zero grace period is not
        // kept.
        ssb.setDurationType("indef_duration");
        
      }

// Set the individual values for Days of week, month and year
      switch (nFrequency)
      {
        // Every index 0 to 6 gets an explicit false before the selected ones are set, so exactly
        // the chosen days are flagged.
        case 4:
          // days set to false before setting in as days of week.
          for(int i = 0; i < DAYS_IN_WEEK; i++)
          {
            ssb.setDayOfWeekValue(i,  false);
          }
          if(days != null)
          {
            for(int i = 0; i < days.length; i++)
            {
              ssb.setDayOfWeekValue(days[i],  true);
            }
          }
          break;    
        // Reverses getSelectedDays: repository day 15 becomes key 14 and -1 stays -1. Keys -1 to
        // 30 are cleared first.
        case 5:
          for(int i = -1; i < 31; i++)
          {
            ssb.setDayOfMonthValue(i,  false);
          }
          if(days != null)
          {
            for(int i = 0; i < days.length; i++)
            {
              if(days[i] == -1)
              {
                ssb.setDayOfMonthValue(days[i], true);
              }
              else
              {
                ssb.setDayOfMonthValue(days[i] - 1, true);
              }
            }
          }
          break;
        // Relies on the bean returning non-null lists. They are cleared and refilled in pairs with
        // months back to zero-based; arrays of different lengths leave both lists empty.
        case 6:
          ArrayList dayList = ssb.getDaysOfDaysInYear();
          ArrayList monthList = ssb.getMonthsOfDaysInYear();
          dayList.clear();
          monthList.clear();
          if(days != null && months != null)
          {
            if(days.length == months.length)
            {
  
              for (int i = 0; i < days.length; i++)
              {
                dayList.add(new Integer(days[i]));
                monthList.add(new Integer(months[i] - 1));
              }
            }
          }
          break;
        default: break;
      }

    
    // Set properties for UI 
    ssb.setSelectedTimezone(tzInfo);

      // Frequency code, start type, interval, times, grace period, days and time zone are all set
      // by this point.
      return ssb;
    }

    //Helper method to check for empty strings. Null is considered as empty.
    private static boolean isEmpty(String str)
    {
      // Whitespace-only strings count as empty too.
      return (str == null || str.trim().length() == 0);
    }

    /**
     * Returns the localized label of a job type.
     * Obtains the bundle, nls key and default value of the job type from the repository.
     * If no bundle is specified or no label is found in it, the default value is used;
     * if that is null as well, the job type itself is returned.
     *
     * @param request
     * @param jobType
     * @return a localized JobType string
     */
    public static String getLocalizedJobTypeLabel(HttpServletRequest request, String jobType)
    {
      // Null request or job type gives null, not the job type itself.
      if (request == null || jobType == null)
      {
        return null;
      }
      // Multitask jobs take their label from the jobs bundle instead of the repository data.
      if("multitask".equals(jobType))
      {
        ResourceBundle jobsRB = NLSUtil.getBundle(JobsResource.class.getName(), request);      
        return jobsRB.getString("MULTI_TASK_JOB_TYPE");
      }
      //Get nls info from the repository.
      Map nlsMap = getNlsMapFromRep(request);
      // Only a null request yields a null map; after a failed query the map may be empty, so
      // unknown types fall through to the typeMap check.
      if (nlsMap == null)
      {
        return jobType;
      }
      Map typeMap = (Map) nlsMap.get(jobType);
      // A null type map covers both unknown job types and types whose bundle, NLS id and default
      // are all null in the repository.
      if (typeMap == null)
      {
        return jobType;
      }
      String bundle = (String) typeMap.get(JOB_TYPE_BUNDLE);
      String label = null;

      if (bundle != null)
      {
        String nlsId = (String) typeMap.get(JOB_TYPE_NLSID);
        String bundleKey = null; 
        //The NLSID is the key when present, otherwise jobType_jobType is used.

        if(nlsId != null)
        {
          bundleKey = nlsId;
        }
        else
        {
          // Without an NLS id the key repeats the type around an underscore: type "X" gives "X_X".
          bundleKey = new StringBuffer()
                          .append(jobType)
                          .append("_")
                          .append(jobType)
                          .toString();
        }

        try
        {
          // A missing bundle or key is ignored, so the default text below is tried instead.
          ResourceBundle rb = NLSUtil.getBundle(bundle, request);

          if (rb != null)
          {
            label = rb.getString(bundleKey);
          }
        }
        catch (MissingResourceException e)
        {
          // Ignore error. We are just doing a lookup here.
        }
      }

      // The repository default is used when no bundle is set or the lookup found nothing.
      if (label == null)
      {
        label = (String) typeMap.get(JOB_TYPE_DEFAULT);
      }

      if (label != null)
      {
        return label;
      }
      else
      {
        return jobType;
      }
    }

    /**
     * Returns bundle name for the given job type
     * @param request
     * @param jobType
     * @return
     */
    public static String getJobTypeBundle(HttpServletRequest request, String jobType)
    {
      // Returns null for a null request or type, an unknown type, or a type without NLS data.
      if (request == null || jobType == null)
      {
        return null;
      }

      //Get nls info from the repository.
      Map nlsMap = getNlsMapFromRep(request);

      if (nlsMap == null)
      {
        return null;
      }
      Map typeMap = (Map) nlsMap.get(jobType);
      if (typeMap == null)
      {
        return null;
      }

      String bundle = (String) typeMap.get(JOB_TYPE_BUNDLE);
      return bundle;
    }
    /**
     * @param request.
     * Obtains nls info for all job types from the repository and caches it in the session.
     * @return a HashMap of HashMaps. The keys to the outer HashMap are the
     * job types. Each value in the outer HashMap is an inner
     * HashMap (can be null), with three keys:
     * <ul>
     * <li>jobTypeBundle</li>
     * <li>jobTypeNlsId</li>
     * <li>jobTypeDefault</li>
     * </ul>
     * - the associated values of which can be null depending on NLS info
     * stored in the repository.
     */
    private static Map getNlsMapFromRep(HttpServletRequest request)
    {
      // Builds and caches a map from job type to its bundle, NLS id and default label.
      Map nlsMap = null;

      if (request == null)
      {
        return null;
      }

      HttpSession session = request.getSession();

      // Later calls in the same session reuse the cached map without touching the repository.
      nlsMap = (Map) session.getAttribute(JOB_TYPE_NLS_MAP_CACHE);
      if (nlsMap != null)
      {
        return nlsMap;
      }

      PreparedStatement stmt = null;
      ResultSet result = null;
      Connection conn = null;

      ConnectionService connSrv =
        (ConnectionService) ServiceUtil.getService(session.getServletContext(),
                                                   ConnectionService.class.getName());
      // Created before the query: on SQLException the partly filled map is returned but not
      // cached, so the next call queries again.
      nlsMap = new HashMap();
      try
      {

        // Only rows for the highest major version of each job type are selected.
        final String sql =
          "SELECT DISTINCT ji.job_type, jdi.nls_bundle, ji.job_type_nlsid, ji.job_type_default " +
          "FROM MGMT_JOB_TYPE_DISPLAY_INFO jdi, MGMT_JOB_TYPE_INFO ji, MGMT_JOB_TYPE_MAX_VERSIONS mv " +
          " WHERE jdi.job_type_id=ji.job_type_id " +
          " AND   ji.job_type_id=mv.job_type_id " +
          " AND   ji.job_type=mv.job_type " +
          " AND   mv.major_version = (SELECT MAX(major_version) " +
          "                           FROM MGMT_JOB_TYPE_MAX_VERSIONS " +
          "                           WHERE job_type=ji.job_type)";

        conn = connSrv.getConnection(request);
        if (s_log.isDebugEnabled())
        {
          s_log.debug ("SQL >>>> " + sql);
        }

        stmt = conn.prepareStatement(sql);
        result = stmt.executeQuery();
        // Column positions are resolved once by name and reused for every row.
        int typeIndex = result.findColumn("job_type");
        int bundleIndex = result.findColumn("nls_bundle");
        int nlsIdIndex = result.findColumn("job_type_nlsid");
        int defaultIndex = result.findColumn("job_type_default");

        while (result.next())
        {
          String type = result.getString(typeIndex);
          String bundle = result.getString(bundleIndex);
          String nlsId = result.getString(nlsIdIndex);
          String defaultString = result.getString(defaultIndex);
          Map typeMap = null;
          if (type != null)
          {
            // A type whose three values are all null is stored with a null map, which callers
            // treat like an unknown type.
            if (bundle != null || nlsId != null || defaultString != null)
            {
              typeMap = new HashMap();
              typeMap.put(JOB_TYPE_BUNDLE, bundle);
              typeMap.put(JOB_TYPE_NLSID, nlsId);
              typeMap.put(JOB_TYPE_DEFAULT, defaultString);
            }
            // If DISTINCT still leaves several rows for one type, each put overwrites the last, so
            // the final row wins.
            nlsMap.put(type, typeMap);
          }
        }
        // Cached only after the whole result set was read without error.
        session.setAttribute(JOB_TYPE_NLS_MAP_CACHE, nlsMap);
      }
      catch (SQLException e)
      {
        s_log.error("SQLExeption ",e);
      }
      finally
      {
         JDBCUtil.close(conn, stmt, result);

      }
      return nlsMap;
    }

    /**
     * 
     * Gets the error message NLS ids and default messages of the job types
     * and caches them in the session.
     * 
     * @param request
     * @return a HashMap with job type '$' error code as Key and string array of Nls id 
     * and default message as values. Rows without job type or with error code 0
     * are not included in the Map.
     */
    public static Map getErrorMsgsFromRep(HttpServletRequest request)
    {
      // Same session caching and retry rules as getNlsMapFromRep, for per-type error code texts.
      Map nlsMap = null;

      if (request == null)
      {
        return null;
      }

      HttpSession session = request.getSession();

      nlsMap = (Map) session.getAttribute(JOB_TYPE_ERROR_MAP_CACHE);
      if (nlsMap != null)
      {
        return nlsMap;
      }

      PreparedStatement stmt = null;
      ResultSet result = null;
      Connection conn = null;

      ConnectionService connSrv =
        (ConnectionService) ServiceUtil.getService(session.getServletContext(),
                                                   ConnectionService.class.getName());
      nlsMap = new HashMap();
      try
      {

        // This join has no version filter, so a code listed for several versions of a type maps to
        // one key and the last row read wins.
        final String sql =
          "SELECT mv.JOB_TYPE, ec.ID, ec.NLSID, ec.DEFAULT_VALUE " +
          " FROM MGMT_JOB_DISPLAY_ERROR_CODES ec,  MGMT_JOB_TYPE_MAX_VERSIONS mv " +
          "WHERE mv.JOB_TYPE_ID = ec.JOB_TYPE_ID";


        conn = connSrv.getConnection(request);
        if (s_log.isDebugEnabled())
        {
          s_log.debug ("SQL >>>> " + sql);
        }

        stmt = conn.prepareStatement(sql);
        result = stmt.executeQuery();
       

        int errorCode = 0;

        while (result.next())
        {
          String type = result.getString(1);
          // getInt returns 0 for SQL NULL, so rows with a null ID are skipped along with real zero
          // codes.
          errorCode = result.getInt(2);
          String nlsId = result.getString(3);
          String defaultString = result.getString(4);
          String[] types = null;

          if (type != null && errorCode != 0)
          {
                types = new String[2];
                types[0] = nlsId;
                types[1]= defaultString;
                // Key example: type "X" with code 5 gives "X$5", mapped to {nlsId, default};
                // either entry may be null.
                nlsMap.put(type + "$" +errorCode, types);
           }
        }
        // Stored only when the full result set was read without error.
        session.setAttribute(JOB_TYPE_ERROR_MAP_CACHE, nlsMap);
      }
      catch (SQLException e)
      {
        s_log.error("SQLExeption ",e);
      }
      finally
      {
        JDBCUtil.close(conn, stmt, result);

      }
      return nlsMap;
    }

   
    private static boolean isRepeatingFrequency(int nFrequency)
    {
      // Codes 2, 3, 4, 5, 6, 8 and 9 repeat; 0, 1 and -1 do not.
      return (nFrequency == 2 ||
              nFrequency == 3  || 
              nFrequency == 8 ||
              nFrequency == 4 ||
              nFrequency == 9 ||
              nFrequency == 5 ||
              nFrequency == 6);
    }

}
