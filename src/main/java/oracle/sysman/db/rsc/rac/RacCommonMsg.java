/*
 * Holds the English labels, chart units, tip texts and validation messages of the cluster pages,
 * looked up by key through ListResourceBundle. The tile chart messages pair with the
 * charts-per-row check: one text applies when charts are drawn as SVG and the other when they are
 * not.
 */
package oracle.sysman.db.rsc.rac;

import java.util.ListResourceBundle;

/**
 * Texts of the cluster and cluster database pages.
 */
public class RacCommonMsg extends ListResourceBundle
{
  /**
   * TILE_CHART_MAX_HOSTS uses {0} twice, so one argument fills both places; the text keeps the
   * placeholder as written until a caller formats it.
   */
  private static final Object[][] contents =
  {
    {"VIEW_ALL", "View All"},
    {"CURRENT_STATUS", "Current Status"},
    {"HOST_COMPONENTS", "Hosts"},
    {"CLUSTERWARE_STATUS", "Clusterware Status"},
    {"NUM_OF_ALERTS", "Alerts"},
    {"CLUSTER_DATABASE_LIST", "Cluster Databases"},
    {"NOT_AVALIABLE", "Not Available"},
    {"CPU_UTIL_HEADER", "CPU Utilization"},
    {"CPU_UTIL_UNIT", "CPU Utilization (%)"},
    {"MEM_UTIL_HEADER", "Memory Utilization"},
    {"MEM_UTIL_UNIT", "Memory Utilization (%)"},
    {"IO_UTIL_HEADER", "Total I/O"},
    {"IO_UTIL_UNIT", "Total I/O per Second"},
    {"METRIC", "Metric"},
    {"SUMMARY_CHART_NUM_HOSTS", "Number of hosts with the highest values"},
    {"SUMMARY_CHART_NUM_HOSTS_TIP2", "The summary chart shows the hosts with the highest CPU utilization."},
    {"SUMMARY_CHART_SEL_HOSTS", "Selected hosts"},
    {"TILE_CHART_CSTMZ_TIP_HOSTS", "Select the hosts to chart and the order of their charts."},
    {"TILE_CHART_ORDER_BY_HOST_NAME", "Order by host name"},
    {"TILE_CHART_INV_PER_ROW_WITH_SVG", "Specify a number of charts per row from 1 to 4."},
    {"TILE_CHART_INV_PER_ROW_WITHOUT_SVG", "Specify a number of charts per row of 1 or more."},
    {"TILE_CHART_NO_HOSTS", "No hosts have been selected. Select at least one host to chart."},
    {"TILE_CHART_MAX_HOSTS", "More than {0} hosts have been selected. Select at most {0} hosts."},
    {"DB_THROUGHPUT", "Database Throughput"},
  };

  /**
   * Returns the shared static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
