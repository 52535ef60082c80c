package oracle.sysman.db.rac.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTimeoutException;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.db.util.GenDataObjectList;

import org.apache.log4j.Category;

/**
 * The hosts' metric values for the cluster's performance charts, collected from the
 * agents: either the cluster's ClusterGeneric metric (one collection, a row per node,
 * the node name in column "host") or each host's own metric (e.g. Load). Every row a
 * host has is a sample; charts and tables show the latest, the average and the maximum.
 * It also builds the cluster database's tab charts from the database's metrics, a curve
 * per row (the row's first column names it).
 */
public class RacChartDataSource
{
  private static Category s_log = Category.getInstance("db.rac");
  private static final long SAMPLE_INTERVAL = 60 * 1000;

  private final String m_target;
  private final String m_type;
  private final Vector m_hosts;
  private final String m_metricId;
  private final String[] m_metricCols;
  private final TreeMap m_hostBinding;
  private final PageInfo m_pageInfo;
  private Locale m_locale;
  private int m_instNum;
  private double m_maxValue;
  /** host -> column -> List of Float samples, in collection order */
  private Map m_samples;
  private List m_chartHosts = new ArrayList();

  /** The hosts of the cluster target, their node names (hostNames) and display to node binding. */
  public RacChartDataSource(String target, String type, Vector hosts, String metricId, String[] metricCols,
                            StringBuffer hostNames, TreeMap tgtToHostNameBinding, PageInfo pageInfo)
  {
    m_target = target;
    m_type = type;
    m_hosts = hosts;
    m_metricId = metricId;
    m_metricCols = metricCols;
    m_hostBinding = tgtToHostNameBinding;
    m_pageInfo = pageInfo;
  }

  /** The hosts, each asked for its own metric. */
  public RacChartDataSource(Vector hosts, String metricId, String[] metricCols, PageInfo pageInfo)
  {
    this(null, null, hosts, metricId, metricCols, null, null, pageInfo);
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** How many hosts a summary chart shows, the highest first; 0 shows all. */
  public void setInstNum(int instNum)
  {
    m_instNum = instNum;
  }

  private Map getSamples() throws MetricCollectorTimeoutException
  {
    if (m_samples != null)
      return m_samples;
    Map samples = new TreeMap();
    HttpServletRequest request = m_pageInfo.getServletRequest();
    if (m_target != null && "ClusterGeneric".equals(m_metricId))
    {
      Map nodeToHost = new HashMap();
      for (Iterator it = m_hostBinding.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry e = (Map.Entry)it.next();
        nodeToHost.put(e.getValue(), e.getKey());
      }
      MetricResult r = collect(request, m_target, m_type, m_metricId);
      for (int i = 0; r != null && i < r.getValueRows().size(); i++)
      {
        ValueRow row = (ValueRow)r.getValueRows().elementAt(i);
        String node = (String)row.getValue("host");
        String host = nodeToHost.containsKey(node) ? (String)nodeToHost.get(node) : node;
        if (m_hosts.contains(host))
          addSample(samples, host, row);
      }
    }
    else
    {
      for (int h = 0; h < m_hosts.size(); h++)
      {
        String host = (String)m_hosts.elementAt(h);
        MetricResult r = collect(request, host, "host", m_metricId);
        for (int i = 0; r != null && i < r.getValueRows().size(); i++)
          addSample(samples, host, (ValueRow)r.getValueRows().elementAt(i));
      }
    }
    m_samples = samples;
    return samples;
  }

  /** The target's metric values from its agent; null, logged, when they cannot be had. */
  private static MetricResult collect(HttpServletRequest request, String target, String type, String metric)
    throws MetricCollectorTimeoutException
  {
    try
    {
      return DBUtil.getMetricResult(request, target, type, metric);
    }
    catch (MetricCollectorTimeoutException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      s_log.error("No " + metric + " values of " + type + " " + target + ": " + e.getMessage());
      return null;
    }
  }

  private void addSample(Map samples, String host, ValueRow row)
  {
    Map cols = (Map)samples.get(host);
    if (cols == null)
      samples.put(host, cols = new HashMap());
    for (int c = 0; c < m_metricCols.length; c++)
    {
      List values = (List)cols.get(m_metricCols[c]);
      if (values == null)
        cols.put(m_metricCols[c], values = new ArrayList());
      values.add(new Float(row.getNumValue(m_metricCols[c])));
    }
  }

  /**
   * A row [host, latest Float, average Float, maximum Float] per host with values of the
   * metric column; getMaxValue then gives the highest maximum.
   */
  public ArrayList getHostsDataByMetric(PageInfo pageInfo, String metricKey)
  {
    ArrayList rows = new ArrayList();
    m_maxValue = 0;
    Map samples;
    try
    {
      samples = getSamples();
    }
    catch (MetricCollectorTimeoutException e)
    {
      s_log.error("Metric collection timed out: " + e.getMessage());
      return rows;
    }
    for (Iterator it = samples.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      List values = (List)((Map)e.getValue()).get(metricKey);
      if (values == null || values.isEmpty())
        continue;
      float sum = 0, max = 0;
      for (int i = 0; i < values.size(); i++)
      {
        float v = ((Float)values.get(i)).floatValue();
        sum += v;
        max = (i == 0 || v > max) ? v : max;
      }
      rows.add(new Object[] {e.getKey(), values.get(values.size() - 1), new Float(sum / values.size()), new Float(max)});
      m_maxValue = Math.max(m_maxValue, Double.parseDouble(Float.toString(max)));
    }
    return rows;
  }

  public double getMaxValue()
  {
    return m_maxValue;
  }

  /** A bar chart of the hosts' latest values of the column, highest first, at most instNum hosts. */
  public SimpleChartDataSource getHostsDataSourceByMetric(ServletContext context, HttpServletRequest request,
                                                          String metricKey)
  {
    ArrayList rows = getHostsDataByMetric(m_pageInfo, metricKey);
    Collections.sort(rows, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return ((Float)((Object[])b)[1]).compareTo((Float)((Object[])a)[1]);
      }
    });
    int n = (m_instNum > 0) ? Math.min(m_instNum, rows.size()) : rows.size();
    String[] hosts = new String[n];
    double[][] values = new double[1][n];
    m_chartHosts = new ArrayList();
    for (int i = 0; i < n; i++)
    {
      Object[] row = (Object[])rows.get(i);
      hosts[i] = (String)row[0];
      values[0][i] = Double.parseDouble(row[1].toString());
      m_chartHosts.add(hosts[i]);
    }
    return new SimpleChartDataSource(new String[] {metricKey}, hosts, values);
  }

  /** The links of the bars of the last chart made: each host's home page. */
  public GenDataObjectList getHostImgMapDataSource(ServletContext context, HttpServletRequest request)
  {
    GenDataObjectList map = new GenDataObjectList(false);
    for (int i = 0; i < m_chartHosts.size(); i++)
    {
      DictionaryData area = new DictionaryData("text", m_chartHosts.get(i));
      area.put("destination", RacBaseController.getHostHomeURL(request, (String)m_chartHosts.get(i)));
      map.addItem(area);
    }
    return map;
  }

  /** A chart with a curve per host of the column's samples. */
  public RacHostsSVGChart getHostsSVGChartByMetric(ServletContext context, HttpServletRequest request,
                                                   String metricKey) throws MetricCollectorTimeoutException
  {
    RacHostsSVGChart chart = new RacHostsSVGChart();
    for (Iterator it = getSamples().keySet().iterator(); it.hasNext();)
      addCurve(chart, (String)it.next(), metricKey);
    return chart;
  }

  /**
   * Per metric column: for the cluster's hosts a Hashtable of each host's own chart, for
   * hosts asked one by one the chart of the first host.
   */
  public Hashtable getHostsSVGChart(ServletContext context, HttpServletRequest request)
    throws MetricCollectorTimeoutException
  {
    Hashtable charts = new Hashtable();
    for (int c = 0; c < m_metricCols.length; c++)
    {
      if (m_target != null)
      {
        Hashtable byHost = new Hashtable();
        for (Iterator it = getSamples().keySet().iterator(); it.hasNext();)
        {
          String host = (String)it.next();
          RacHostsSVGChart chart = new RacHostsSVGChart();
          addCurve(chart, host, m_metricCols[c]);
          byHost.put(host, chart);
        }
        charts.put(m_metricCols[c], byHost);
      }
      else
      {
        RacHostsSVGChart chart = new RacHostsSVGChart();
        addCurve(chart, (String)m_hosts.elementAt(0), m_metricCols[c]);
        charts.put(m_metricCols[c], chart);
      }
    }
    return charts;
  }

  /** Per metric column a bar chart of the hosts' latest values; empty when collection timed out. */
  public Hashtable getHostsDataSource()
  {
    Hashtable charts = new Hashtable();
    for (int c = 0; c < m_metricCols.length; c++)
      charts.put(m_metricCols[c], getHostsDataSourceByMetric(null, null, m_metricCols[c]));
    return charts;
  }

  /** The samples as points a minute apart, the latest now. */
  private void addCurve(RacGenericChart chart, String host, String metricKey) throws MetricCollectorTimeoutException
  {
    int curve = chart.addCurve(host);
    Map cols = (Map)getSamples().get(host);
    List values = (cols == null) ? null : (List)cols.get(metricKey);
    long now = System.currentTimeMillis();
    for (int i = 0; values != null && i < values.size(); i++)
      chart.addPoint(curve, now - (values.size() - 1 - i) * SAMPLE_INTERVAL, ((Float)values.get(i)).doubleValue());
  }

  /** A chart of the cluster database's metric: a curve per row, the column's value now. */
  private RacGenericChart dbChart(HttpServletRequest request, RacDB db, String metric, String column)
    throws MetricCollectorTimeoutException
  {
    RacGenericChart chart = new RacGenericChart();
    MetricResult r = collect(request, db.getTargetName(), db.getTargetType(), metric);
    long now = System.currentTimeMillis();
    for (int i = 0; r != null && i < r.getValueRows().size(); i++)
    {
      ValueRow row = (ValueRow)r.getValueRows().elementAt(i);
      int curve = chart.addCurve(String.valueOf(row.getValue("name")));
      chart.addPoint(curve, now, row.getNumValue(column));
    }
    return chart;
  }

  /** Database throughput per second of the kind (count or block) for the rate type. */
  public void getThruputSVGChart(ServletContext context, HttpServletRequest request, String rateType, String kind,
                                 RacDB db) throws MetricCollectorTimeoutException
  {
    RacGenericChart chart = dbChart(request, db, "rac_db_throughput", kind + "_" + rateType);
    if ("count".equals(kind))
      db.m_countChart = chart;
    else
      db.m_blockChart = chart;
  }

  public void getIOLatencySVGChart(ServletContext context, HttpServletRequest request, String rateType, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_IOLatencyChart = dbChart(request, db, "rac_db_io", "single_block_read_latency");
  }

  public void getIOFunctionThroughputSVGChart(ServletContext context, HttpServletRequest request, String rateType,
                                              RacDB db) throws MetricCollectorTimeoutException
  {
    db.m_IOThroughputChart = dbChart(request, db, "rac_db_io_function", "mb_per_sec");
  }

  public void getIOFunctionRateSVGChart(ServletContext context, HttpServletRequest request, String rateType, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_IORateChart = dbChart(request, db, "rac_db_io_function", "reqs_per_sec");
  }

  public void getIOTypeThroughputSVGChart(ServletContext context, HttpServletRequest request, String rateType,
                                          RacDB db) throws MetricCollectorTimeoutException
  {
    db.m_IOThroughputChart = dbChart(request, db, "rac_db_io_type", "mb_per_sec");
  }

  public void getIOTypeRateSVGChart(ServletContext context, HttpServletRequest request, String rateType, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_IORateChart = dbChart(request, db, "rac_db_io_type", "reqs_per_sec");
  }

  public void getIOCGThroughputSVGChart(ServletContext context, HttpServletRequest request, String rateType,
                                        RacDB db) throws MetricCollectorTimeoutException
  {
    db.m_IOThroughputChart = dbChart(request, db, "rac_db_io_cg", "mb_per_sec");
  }

  public void getIOCGRateSVGChart(ServletContext context, HttpServletRequest request, String rateType, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_IORateChart = dbChart(request, db, "rac_db_io_cg", "reqs_per_sec");
  }

  public void getPQSerialParallelSVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_PQParSessChart = dbChart(request, db, "rac_db_pq", "parallel_sessions");
  }

  public void getPQQCSlaveSVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_PQQCSlavesChart = dbChart(request, db, "rac_db_pq", "qc_slaves");
  }

  public void getPQDdlDmlSVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_PQDdlDmlChart = dbChart(request, db, "rac_db_pq", "ddl_dml");
  }

  public void getPQDowngradesSVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_PQDowngradesChart = dbChart(request, db, "rac_db_pq", "downgrades");
  }

  public void getServiceSummarySVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_servicesChart = dbChart(request, db, "rac_db_services", "active_sessions");
  }

  public void getInstanceSummarySVGChart(ServletContext context, HttpServletRequest request, RacDB db)
    throws MetricCollectorTimeoutException
  {
    db.m_instanceChart = dbChart(request, db, "rac_db_instances", "active_sessions");
  }
}
