/*
 * Holds the database call and query text for the monitoring-settings and template screens as
 * public static final String constants, with no methods and no state. Most constants wrap one
 * PL/SQL call in an anonymous begin ... end; block so it can be run through a JDBC
 * CallableStatement. The rest are plain SELECT statements or WHERE fragments for ordinary
 * statements. Every ? is a positional bind marker, so callers must bind or register exactly as
 * many parameters as the string holds, in that order; a change to a procedure's parameter list
 * must change the marker count here as well.
 */
package oracle.sysman.eml.metrics;

/**
 * Only static constants are declared, so the class is never instantiated for state and its strings
 * are shared by every caller.
 */
public class MetricSql
{
  //===========
  //Store all the SQL queries or function/procedure calls that
  //need to be executed here so that a change at some point can be
  //easily seen and changed everywhere
  //===========

  //For edit monitoring settings
  public static final String getAllMetrics =
			"begin " +
			"em_metric_ui.get_all_metrics(?,?,?,?,?); " +
			"end;";

  /**
   * Thirteen markers, bound in the order the procedure declares its parameters; the template, copy
   * and settings-copy calls below also take thirteen, while the create and copy-target variants
   * take fourteen.
   */
  public static final String getTargetMonitoringSettings =
      "begin " +
			"emd_mntr.get_target_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  public static final String getTemplateMonitoringSettings =
			"begin " +
			"emd_mntr.get_template_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  public static final String getTemplateCreateMonitoringSettings =
			"begin " +
			"emd_mntr.get_template_crt_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  public static final String getTemplateCopySettings =
			"begin " +
			"emd_mntr.get_template_copy_settings(?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  public static final String getTemplateCopyTargetSettings =
			"begin " +
			"emd_mntr.get_template_copy_tgt_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  public static final String getMonitoringSettingsCopy =
    "begin "+
    "emd_mntr.get_mntr_settings_copy(?,?,?,?,?,?,?,?,?,?,?,?,?); "+
    "end;";

  /**
   * Eighteen markers, the most of any call here, matching getTemplateSettings; leaving any marker
   * unbound makes the statement fail with an SQLException when it runs.
   */
  public static final String getTargetSettings = "begin " +
	"emd_mntr.get_target_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); "+
    "end;";

  public static final String getTemplateSettings =
			"begin " +
			"emd_mntr.get_template_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";
  /**
   * The library variants for target and template both take fourteen markers.
   */
  public static final String getTargetLibraryMonitoringSettings=
      "begin " +
      "emd_mntr.get_target_lib_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); " +
      "end;";
  public static final String getTemplateLibraryMonitoringSettings=
      "begin " +
      "emd_mntr.get_template_lib_mntr_settings(?,?,?,?,?,?,?,?,?,?,?,?,?,?); " +
      "end;";

  /**
   * Seven markers, far fewer than the matching get call, so the two cannot share binding code.
   */
  public static final String saveTargetSettings =
      "begin " +
      "emd_mntr.save_target_settings(?,?,?,?,?,?,?); "+
      "end;";

  public static final String saveTemplateSettings =
			"begin " +
			"emd_mntr.save_template_settings(?,?,?,?,?,?,?,?,?,?,?,?); " +
			"end;";

  /**
   * Target and template collection-info calls have the same seven-marker shape.
   */
  public static final String getTargetCollectionInfo =
      "begin "+
      "emd_mntr.get_target_collection_info(?,?,?,?,?,?,?); "+
      "end;";

  public static final String getTemplateCollectionInfo =
      "begin "+
      "emd_mntr.get_template_collection_info(?,?,?,?,?,?,?); "+
      "end;";


  /**
   * Three markers.
   */
  public static final String getMetricCollectionInfo =
      "begin "+
      "emd_mntr.get_metric_collection_info(?,?,?); "+
      "end;";

  /**
   * The leading ? := makes the first marker the function's return value, which must be registered
   * as an out parameter before execution; the user and privilege arguments are fixed in the text,
   * so only the last two markers are inputs.
   */
  public static final String getTargetPriv = "begin ? := mgmt_user.has_priv(mgmt_user.get_current_em_user(),mgmt_user.MANAGE_TARGET_METRICS,?,?); end; ";
  public static final String getHasTemplatePrivilege = "begin emd_mntr.get_has_template_privilege(?,?,?); end;";
  public static final String getHasTemplatePriv = "begin emd_mntr.get_has_template_priv(?,?,?,?,?,?); end;";

  /**
   * The single marker is the return value; the call passes no arguments, unlike the two-input form
   * on the next line.
   */
  public static final String getAllTemplatePendingChanges = "begin ? := emd_mntr.get_pending_changes(); end;";
  public static final String getPendingChanges = "begin ? := emd_mntr.get_pending_changes(?,?); end;";

  /**
   * Counts, per template, the distinct (source, operation, destination) triples in the
   * update-operation tables whose data_set_type is 4 and execution status is 1, 2 or 6; the (+)
   * outer join keeps templates with no such rows, and NVL turns their null count into 0.
   */
  public static final String getTemplates =
    "SELECT t.template_name, t.target_type, t.is_public, t.owner, t.created_date, "+
       "       t.last_updated_date, t.last_updated_by, NVL(c.count,0) as count "+
       " FROM mgmt_templates t, "+
       "      (SELECT source_target_guid, count(*) count "+
         "         FROM (SELECT DISTINCT dat.source_target_guid, dat.operation_guid, "+
                                "                                det.destination_target_guid "+
                   "                 FROM mgmt_update_operations_data dat, "+
                   "                      mgmt_update_operations_details det "+
           "                WHERE dat.operation_guid = det.operation_guid "+
           "                  AND dat.data_set_type = 4 "+
           "                  AND det.execution_status IN (1,2,6)) "+
           "     GROUP BY source_target_guid) c WHERE t.template_guid = c.source_target_guid(+)";

  /**
   * Named notation ties each marker to a parameter name, but JDBC still binds by marker position,
   * so indexes follow the order written here: nine markers, with the two cursor outputs at
   * positions 7 and 8.
   */
  public static final String getTemplateApplyOperations =
    "begin em_monitoring_std_ui.get_template_apply_operations  (p_temp_name_op => ?,  p_temp_name => ?,  p_tgt_name_op => ?,   p_tgt_name => ? ,  p_tgt_type => ? ,  p_mode => ? ,   apply_operation1_cur_out => ? ,   apply_operation2_cur_out => ? ,   p_exec_status => ?); end;";

  /**
   * Four markers bound by position in the written order: mode first, purge period last.
   */
  public static final String getTemplateApplyTtypes =
    "begin em_monitoring_std_ui.get_template_apply_ttypes( p_mode => ?,"+
    "                                           p_c_tgt_types => ?,"+
    "                                           p_c_exec_status => ?,"+
    "                                           p_purge_period => ?); end; ";

  /**
   * Two inputs followed by two cursor outputs, which must be registered as out parameters.
   */
  public static final String getTemplateSelectorData =
    "begin em_monitoring_std_ui.get_template_selector_data( p_template_name_in   => ?,"+
    "                                            p_target_type_in     => ?,"+
    "                                            p_c_templates_out    => ?,"+
    "                                            p_c_target_types_out => ?); end; ";

  /**
   * Ends in LIKE and a space, so a pattern must be appended; because the column is upper-cased, an
   * upper-case pattern such as 'DB%' matches a stored name like db_prod.
   */
  public static final String templateNameWhereClause = "WHERE UPPER(template_name) LIKE ";

  /**
   * Has no WHERE clause and ends in a space, so targetNameWhereClause can be appended directly.
   */
  public static final String getTargets =
    "SELECT target_name, target_type, target_guid FROM mgmt_targets ";

  public static final String targetNameWhereClause = "WHERE UPPER(target_name) LIKE ";

  /**
   * One marker for the target name; types flagged disallow_template = '1' are excluded, and a name
   * shared by several types yields several rows.
   */
  public static final String getMatchingTargets =
    "SELECT target_type FROM mgmt_targets WHERE target_name = ?"+
    "   AND target_type NOT IN"+
    "        ( SELECT target_type"+
    "            FROM mgmt_type_properties"+
    "           WHERE property_name='disallow_template'"+
    "             AND property_value='1') ";

  /**
   * Create and modify take nine markers each; delete takes two and apply takes ten.
   */
  public static final String createTemplate =
    "begin mgmt_template.create_template(?,?,?,?,?,?,?,?,?); end;";

  public static final String modifyTemplate =
    "begin mgmt_template.modify_template(?,?,?,?,?,?,?,?,?); end;";

  public static final String deleteTemplate =
    "begin mgmt_template.delete_template(?,?); end;";

  public static final String applyTemplate =
    "begin mgmt_template.apply_template(?,?,?,?,?,?,?,?,?,?); end;";

  /**
   * Stop and delete take the same three markers.
   */
  public static final String stopExecutions =
    "begin mgmt_target_update.stop_executions(?,?,?); end;";

  public static final String deleteExecutions =
        "begin mgmt_target_update.delete_executions(?,?,?); end;";

  /**
   * Draws types from existing targets with DISTINCT, so a type with no targets is never returned.
   */
  public static final String getTemplateSupportedTypes =
    "SELECT DISTINCT target_type "+
    "  FROM mgmt_targets WHERE target_type NOT IN "+
    "       ( SELECT target_type "+
    "           FROM mgmt_type_properties "+
    "          WHERE property_name='disallow_template' "+
    "            AND property_value='1') ";

  /**
   * Uses the same disallow_template exclusion, but returns target GUIDs rather than types.
   */
  public static final String getCreateTemplRestrictionQuery =
    "SELECT target_guid "+
    "  FROM mgmt_targets "+
    " WHERE target_type NOT IN "+
    "    ( SELECT target_type "+
    "        FROM mgmt_type_properties "+
    "       WHERE property_name='disallow_template' "+
    "         AND property_value = '1') ";

  /**
   * The return value comes first, then four named inputs; checkForWarnCritTip has the same shape.
   */
  public static final String checkMetricParent=
      "begin ? := emd_mntr.check_metric_parent( l_target_name_in => ?,"+
              " l_target_type_in => ?,"+
              " l_metric_name_in => ?,"+
              " l_metric_column_in => ?); end;";

  public static final String checkForWarnCritTip =
      "begin ? := emd_mntr.check_for_warn_crit_tip( l_target_name_in => ?,"+
              " l_target_type_in => ?,"+
              " l_metric_name_in => ?,"+
              " l_metric_column_in => ?); end;";

  /**
   * Three markers.
   */
  public static final String getTemplateCaCredentialsStruct =
      "begin em_jobtype.get_job_credential_metadata(?,?,?); end; ";

  /**
   * Two markers, metric name then target type; it matches only rows whose metric_column is a
   * single space and whose has_push is 1, and returns one row whose count is 0 when none match.
   */
  public static final String getIsPushMetric =
    "select count(1) from mgmt_metrics where metric_name=? and metric_column = ' ' and target_type=? and has_push=1";

}
