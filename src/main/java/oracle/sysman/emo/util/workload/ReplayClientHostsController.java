package oracle.sysman.emo.util.workload;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The replay client hosts page of a database (target, type), with the estimated client and CPU
 * counts of the capture it is opened for (captureId). Events: search (name, detectedOnly)
 * lists the matching hosts; add (host=...) moves them to the client hosts; edit (host=... and
 * any of clients, hostUser, hostPassword, dbUser, dbPassword, oracleHome, connect, replayDir,
 * workDir, params) sets those values of the client hosts; remove (host=...); sort (column,
 * ascending); refresh; validate; start validates, then starts the replay clients on each host;
 * calibrate (replayDir) estimates the counts from the calibration of the replay directory.
 * Both tables are kept in the session.
 */
public class ReplayClientHostsController extends PageHandler
{
  private static final String[] EDIT_PARAMS =
    {"clients", "hostUser", "hostPassword", "dbUser", "dbPassword", "oracleHome", "connect", "replayDir", "workDir", "params"};
  private static final int[] EDIT_COLUMNS =
    {ReplayClientHostsDataSource.COLUMN_INDEX_CLIENT_COUNT, ReplayClientHostsDataSource.COLUMN_INDEX_HOST_USERNAME,
     ReplayClientHostsDataSource.COLUMN_INDEX_HOST_PASSWORD, ReplayClientHostsDataSource.COLUMN_INDEX_DB_USERNAME,
     ReplayClientHostsDataSource.COLUMN_INDEX_DB_PASSWORD, ReplayClientHostsDataSource.COLUMN_INDEX_ORACLE_HOME,
     ReplayClientHostsDataSource.COLUMN_INDEX_CONNECT_IDENTIFIER, ReplayClientHostsDataSource.COLUMN_INDEX_REPLAY_DIRECTORY,
     ReplayClientHostsDataSource.COLUMN_INDEX_WORK_DIRECTORY, ReplayClientHostsDataSource.COLUMN_INDEX_ADDITIONAL_PARAMETERS};

  protected PageForward handleEvent(PageInfo pageInfo) throws IOException, ServletException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ReplayClientHostsDataSource found = getDataSource(request, "found");
    ReplayClientHostsDataSource hosts = getDataSource(request, "hosts");
    found.setSelectedDataSource(hosts);
    String event = request.getParameter("event");
    try
    {
      if (request.getParameter("captureId") != null)
        hosts.populate(pageInfo, new ReplayBean(Long.parseLong(request.getParameter("captureId"))));
      if ("search".equals(event))
      {
        found.removeAllRows();
        found.populate(pageInfo, "%" + request.getParameter("name").toUpperCase() + "%",
                       "true".equals(request.getParameter("detectedOnly")));
      }
      else if ("add".equals(event))
      {
        select(found, request);
        found.addSelections();
        found.removeSelections();
      }
      else if ("edit".equals(event))
      {
        select(hosts, request);
        for (int i = 0; i < EDIT_PARAMS.length; i++)
          for (int row = 0; request.getParameter(EDIT_PARAMS[i]) != null && row < hosts.getRowCount(); row++)
            if (Boolean.TRUE.equals(hosts.getDataAt(row, ReplayClientHostsDataSource.COLUMN_INDEX_SELECTED)))
              hosts.setDataAt(row, EDIT_COLUMNS[i], request.getParameter(EDIT_PARAMS[i]));
      }
      else if ("remove".equals(event))
      {
        select(hosts, request);
        hosts.removeSelections();
      }
      else if ("sort".equals(event))
        hosts.sort(Integer.parseInt(request.getParameter("column")), "true".equals(request.getParameter("ascending")));
      else if ("refresh".equals(event))
        hosts.refresh(pageInfo);
      else if ("validate".equals(event) || "start".equals(event))
      {
        Hashtable errors = new Hashtable();
        hosts.validate(errors);
        request.setAttribute("errors", errors);
        if (errors.isEmpty() && "start".equals(event))
          hosts.startClients();
      }
      else if ("calibrate".equals(event))
        hosts.estimateClients(DBLoginUtil.getEMConnection(request), request.getParameter("replayDir"));
    }
    catch (SQLException e)
    {
      throw new ServletException(e);
    }
    return null;
  }

  /** Shows the column names, the hosts found, the client hosts (passwords hidden) and the estimates. */
  protected PageForward prepareData(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ReplayClientHostsDataSource hosts = getDataSource(request, "hosts");
    request.setAttribute("columns", hosts.getColumnNames());
    request.setAttribute("foundHosts", getRows(getDataSource(request, "found")));
    request.setAttribute("clientHosts", getRows(hosts));
    request.setAttribute("estimatedClientCount", hosts.getEstimatedClientCountFormatted());
    request.setAttribute("estimatedCpuCount", hosts.getEstimatedCpuCountFormatted());
    return null;
  }

  /** Marks the rows of the hosts named by the host parameters as selected, the others not. */
  private static void select(ReplayClientHostsDataSource dataSource, HttpServletRequest request)
  {
    String[] names = request.getParameterValues("host");
    List selected = Arrays.asList(names == null ? new String[0] : names);
    for (int row = 0; row < dataSource.getRowCount(); row++)
      dataSource.setDataAt(row, ReplayClientHostsDataSource.COLUMN_INDEX_SELECTED,
                           Boolean.valueOf(selected.contains(dataSource.getTargetName(dataSource.getRow(row)))));
  }

  private static List getRows(ReplayClientHostsDataSource dataSource)
  {
    List rows = new ArrayList();
    for (int i = 0; i < dataSource.getRowCount(); i++)
    {
      Object[] row = (Object[])dataSource.getRow(i).clone();
      row[ReplayClientHostsDataSource.COLUMN_INDEX_HOST_PASSWORD] = null;
      row[ReplayClientHostsDataSource.COLUMN_INDEX_DB_PASSWORD] = null;
      row[ReplayClientHostsDataSource.COLUMN_INDEX_CONFIGURE] = Boolean.valueOf(dataSource.isConfigured(i));
      rows.add(row);
    }
    return rows;
  }

  private static ReplayClientHostsDataSource getDataSource(HttpServletRequest request, String name)
  {
    HttpSession session = request.getSession();
    String key = ReplayClientHostsController.class.getName() + "." + name;
    ReplayClientHostsDataSource dataSource = (ReplayClientHostsDataSource)session.getAttribute(key);
    if (dataSource == null)
    {
      dataSource = new ReplayClientHostsDataSource();
      dataSource.setLocale(request.getLocale());
      session.setAttribute(key, dataSource);
    }
    return dataSource;
  }
}
