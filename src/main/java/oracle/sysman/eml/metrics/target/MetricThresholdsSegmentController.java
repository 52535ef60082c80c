/*
 * Copies a metric thresholds table submitted in an HTTP request back into the segment bean's rows
 * and into the Policy objects held by a template's or target's MonitoringSettings. updateForm
 * reads row-indexed request parameters, checks numeric thresholds and records failures both as the
 * request attribute "formatErr" and as ErrorData on the segment bean. handleEvent routes the
 * "event" parameter to a filter, remove, collection-settings or advanced-settings handler; the
 * last two return redirects built from row-indexed parameters. prepareData builds the view bean,
 * turns any recorded error into displayed error data and then clears it from the segment bean.
 */
package oracle.sysman.eml.metrics.target;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.action.FirePartialAction;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.nav.ContextUtil;
import oracle.sysman.emSDK.page.seg.PageSegmentContext;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageSegmentHandler;
import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.metrics.template.Template;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.eml.util.MsgUtil;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class MetricThresholdsSegmentController extends PageSegmentHandler
{

	private static final Category m_log = Category
			.getInstance(MetricThresholdsSegmentController.class);

	/**
	 * This method is used to update MetricThresholdsSegmentBean
	 * It is implemented based on table row selection and required updates of MetricThresholdsSegmentBeans
	 * {@link MetricThresholdsSegmentBean}
	 */
	protected void updateForm(PageSegmentContext pageSegmentContext)
	{
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.updateForm: IN");
		}
		// Becomes 1 when the tablespace range check fails and is never reset inside this call, so
		// after the first failure the later pairing check is skipped for every row that follows.
		int code = 0;
		Object modelBean = null;
		MonitoringSettings monitoringSettings = null;
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();
		// The single "event" parameter drives three choices below: an early return on "cancel",
		// skipping threshold copying on "Remove", and the push-key check on "OK" or any event
		// starting with "onTab".
		String eventName = request.getParameter("event");

		MetricThresholdsSegmentBean mtSegmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext.getPageSegmentBean();
		// no need to update values when cancel or Copy Settings in MetricThresholds Page            
		String segmentType = mtSegmentBean.getType();
		// The casts below rely on the model bean being a Template for the template segment and a
		// TargetSettings for the target and search segments.
		modelBean = mtSegmentBean.getModelBean();

		// Without a model bean or a segment type nothing can be updated, and this return also
		// keeps the casts below from running on null.
		if (modelBean == null || segmentType == null)
		{
			return;
		}
		else
		{
			// Nothing from the request is copied when a template is in view or copyMode, when a
			// target segment reports getHasPriv() of 0, or on "cancel". Because this is a return,
			// the advanced-settings check at the end is skipped as well.
			if ((("templateMetricThresholdsSegment").equals(segmentType) && (("view")
					.equals(((Template) modelBean).getMode()) || ("copyMode")
					.equals(((Template) modelBean).getMode())))
					|| (("targetMetricThresholdsSegment").equals(segmentType) && (((TargetSettings) modelBean)
							.getHasPriv() == 0))
					|| (("cancel").equals(eventName)))
			{
				return;
			}
		}

		// When there is no table, monitoringSettings stays null, so the push-key check at the end
		// of the method is skipped too.
		GenDataObjectList tableData = mtSegmentBean.getTableData();
		if (tableData == null)
		{
			m_log.debug("tableData is null");
		}
		else
		{// Update table

			// Any segment type not named in these two branches leaves monitoringSettings null.
			if (("templateMetricThresholdsSegment").equals(segmentType))
			{// update metrics for template
				monitoringSettings = ((Template) modelBean).getMonitoringSettings();

			}
			else if (("targetMetricThresholdsSegment").equals(segmentType)
					|| ("templateMetricThresholdsSearchSegment").equals(segmentType))
				// update metrics for target and deployment           
			{// template search page segment
				monitoringSettings = ((TargetSettings) modelBean).getMonitoringSettings();

			}
			int tableLengthInt = 0;
			// The submitted row count bounds the loop. A missing or blank value gives 0 rows. A
			// non-numeric value makes Integer.parseInt throw NumberFormatException out of
			// updateForm.
			String tableLengthString = request.getParameter("metricThresholdsTable:length");
			if (tableLengthString != null && tableLengthString.trim().length() > 0)
			{
				// Rows are read with getItem(i) but written back with setItem at i plus
				// tableData.getStart(), so every write-back below shifts by the list's start
				// offset.
				tableLengthInt = Integer.parseInt(tableLengthString);
			}
			String rowID = "";
			String isTransposed = "";

			String selectedString = "";
			String warningThreshold = "";
			String criticalThreshold = "";
			// Declared outside the loop, so a blank "selected" parameter for one row leaves the
			// value parsed for an earlier row in place. Example: if row 2's parameter is "2", then
			// only i == 2 gets "true".
			int selectedInt = -1;
			//update selection value for each row in table seg
			for (int i = 0; i < tableLengthInt; i++)
			{
				// for template, target and search segments

				DictionaryData rowData = (DictionaryData) tableData.getItem(i);

				// Only template and template-search segments track the radio selection. The target
				// segment never writes "selected".
				if (("templateMetricThresholdsSegment").equals(segmentType)
						|| ("templateMetricThresholdsSearchSegment").equals(segmentType))
				{// update selection with table seg
					// request parameter "selected" is the row number which is selected from the radio button in MetricThresholdsTable
					selectedString =
							request.getParameter(new StringBuffer().append("metricThresholdsTable:selected:")
									.append
									(i).toString());
					if (selectedString != null && selectedString.trim().length() > 0)
					{
						selectedInt = Integer.parseInt(selectedString);
					}
					if (selectedInt == i)
					{
						//assign the value "true" to the "selected" of the row which is selected
						rowData.updateValue(null, "selected", "true");
						tableData.setItem(rowData, i + tableData.getStart());
					}
					else
					{
						//assign the value "false" to the attr "selected" for the other rows
						rowData.updateValue(null, "selected", "false");
						tableData.setItem(rowData, i + tableData.getStart());
					}
				}

				// Only template and target segments copy thresholds. The template-search segment
				// reads selection only.
				if ((("templateMetricThresholdsSegment").equals(segmentType))
						|| (("targetMetricThresholdsSegment").equals(segmentType)))
				{
					// update thresholds for template and target segments

					// skipped when rows are being removed
					if (!("Remove".equals(eventName)))
					{
						isTransposed =
								request
										.getParameter(new StringBuffer()
												.append(
														"metricThresholdsTable:isTransposed:")
												.append(i)
												.toString());
						rowID =
								request.getParameter(new StringBuffer().append("metricThresholdsTable:rowID:")
										.append(i).toString());
						String metricGuid = "";
						String keyValue = "";
						String collectionName = "";
						//Breakdown metricGuid,keyvalue,collName string from the rowID                    

						String[] breakDown = MonitoringSettingsUtil.breakDownRowID(rowID);
						metricGuid = breakDown[0];
						keyValue = breakDown[1];
						if (("true").equals(isTransposed))
						{
							collectionName = breakDown[2];
						}

						// Rows whose key value is "parentNode" are left out of threshold handling.
						if (!("parentNode").equals(keyValue))
						{// if it is the parentNode then donot manipulate thresholds

							Policy policy = null;
							// Only the exact text "false" selects the one-argument lookup. Any
							// other value, including a missing parameter, uses the two-argument
							// lookup, with an empty collection name unless the row is "true".
							if (("false").equals(isTransposed))
							{
								// get policy from the policy map based on the metricGuid 
								policy = monitoringSettings.getPolicy(metricGuid);
							}
							else
							{
								// get policy for transposed tables
								policy = monitoringSettings.getPolicy(metricGuid, collectionName);
							}

							//if policy is not null then update the thresholds
							if ((rowID != null) && (rowID.trim().length() > 0) && (policy != null)
									&& ((!("Response").equals(policy.getMetricName()))
									|| (!("Status").equals(policy.getPolicyName()))))
							{

								// Reaching here needs a non-blank rowID and a policy that was
								// found. Because the name test uses ||, a row is excluded only
								// when the metric name is "Response" and the policy name is
								// "Status" together. Only metric type 0 is parsed and checked
								// below; any other type has its text stored unchecked.
								int metricType = policy.getMetricType();

								warningThreshold =
										request.getParameter(new StringBuffer().append
												("metricThresholdsTable:warningThreshold:").append
												(i)
												.toString());
								criticalThreshold =
										request.getParameter(new StringBuffer().append
												("metricThresholdsTable:criticalThreshold:").append
												(i)
												.toString());
								// A blank field stays 0.0, so the numeric comparisons cannot tell
								// blank from "0". The string tests on the raw text make that
								// distinction.
								double warningThresholdDouble = 0.0D;
								double criticalThresholdDouble = 0.0D;

								// thresholds of numeric metrics are validated
								if (metricType == 0)
								{
									try
									{
										if ((warningThreshold != null) && (warningThreshold.trim().length() > 0))
										{
											warningThresholdDouble = Double.parseDouble(warningThreshold);
										}
										if ((criticalThreshold != null) && (criticalThreshold.trim().length() > 0))
										{
											criticalThresholdDouble = Double.parseDouble(criticalThreshold);
										}

										// The 0–100 range and ordering rules apply only to the
										// problemTbsp metric with the "Tablespace Space Used (%)"
										// label.
										if ((("problemTbsp").equals(policy.getMetricName()))
												&& (("Tablespace Space Used (%)")
														.equals(policy.getPolicyLabel())))
										{
											// An error needs some input and a nonzero value, plus
											// either a value outside [0, 100) or warning >=
											// critical. Example: warning "90", critical "80" fails
											// because 90 >= 80. Warning "100" fails because 100 is
											// not below 100. Two blanks pass.
											if (((!("").equals(warningThreshold)) || (!("").equals(criticalThreshold)))
													&& ((warningThresholdDouble != 0.0D) || (criticalThresholdDouble != 0.0D))
													&& ((!((0.0D <= warningThresholdDouble)
													&& (warningThresholdDouble < 100.0D)
													&& (0.0D <= criticalThresholdDouble) && (criticalThresholdDouble < 100.0D)))
													|| (warningThresholdDouble >= criticalThresholdDouble)))
											{
												request.setAttribute("formatErr", Boolean.TRUE);
												setErrorData(request, mtSegmentBean, 1);
												code = 1;
											}
											if (code != 1)
											{
												// Pairing rule: an error is raised when only one
												// field is blank, or only one is zero. Example:
												// warning "0" and critical "95" pass the range check
												// because 0 < 95, but are rejected here because
												// warning is 0 while critical is not.
												if (((("").equals(warningThreshold.trim()))
														&& (!(("").equals(criticalThreshold.trim())))
														|| ((("").equals(criticalThreshold.trim())) && (!(("")
																.equals(warningThreshold.trim())))))
														|| ((warningThresholdDouble == 0.0D) && (criticalThresholdDouble != 0.0D))
														|| ((criticalThresholdDouble == 0.0D) && (warningThresholdDouble != 0.0D)))
												{
													request.setAttribute("formatErr", Boolean.TRUE);
													setErrorData(request, mtSegmentBean, 1);
													code = 1;
												}
											}
										}
									}
									catch (NumberFormatException e)
									{
										// Non-numeric text records the format error but does not
										// set code. Processing goes on, so the raw text is still
										// stored in the row and the policy below.
										request.setAttribute("formatErr", Boolean.TRUE);
										setErrorData(request, mtSegmentBean, 1);
									}
								}

								// Values are stored even after a validation failure, so the user's
								// text is kept. A parameter absent from the request leaves that
								// threshold unchanged.
								if (warningThreshold != null)
								{
									rowData.updateValue(null, "warningThreshold", warningThreshold);
								}
								if (criticalThreshold != null)
								{
									rowData.updateValue(null, "criticalThreshold", criticalThreshold);
								}

								tableData.setItem(rowData, i + tableData.getStart());
								// Update policy on object map
								PolicyConfig policyConfig = policy.getPolicyConfig(keyValue);
								// The thresholds live in the PolicyConfigParam stored under a
								// single-space key within the PolicyConfig for this key value.
								// After the edit they are written back to the config, and the
								// config back to the policy.
								PolicyConfigParam policyConfigParam =
										policyConfig.getPolicyConfigParam(" ");

								if (warningThreshold != null)
								{
									policyConfigParam.setWarnThreshold(warningThreshold);
								}
								if (criticalThreshold != null)
								{
									policyConfigParam.setCritThreshold(criticalThreshold);
								}

								policyConfig.setPolicyConfigParam(" ",
										policyConfigParam);
								// Set Dictionary values into policy list
								policy.setPolicyConfig(keyValue, policyConfig);

							}// policy is not null

						}
					}
				}
			}
		}

// To validate advanced settings
		if (eventName != null && 
				(eventName.equals("OK") || eventName.startsWith("onTab")))
		{
// Check if there is any key metrics with push has numeric operator in advanced settings
			if (monitoringSettings != null
					&& (("targetMetricThresholdsSegment").equals(segmentType)))
			{
				// For the target segment, every policy with getHasPush() of 1 is scanned for a
				// config whose getKeyOperator() is above 0. The break leaves only the inner loop,
				// so later policies can call setErrorData again, which replaces the array with the
				// same single option-2 entry.
				Map pMap = monitoringSettings.getPolicyMap();
				Iterator policyIterator = pMap.keySet().iterator();
				while (policyIterator.hasNext())
				{
					Policy p = (Policy) pMap.get(policyIterator.next());
					if (p.getHasPush() == 1)
					{
						Map pcMap = p.getPolicyConfigMap();
						Iterator policyConfigIterator = pcMap.keySet().iterator();
						while (policyConfigIterator.hasNext())
						{
							PolicyConfig pc = (PolicyConfig) pcMap.get(policyConfigIterator.next());
							if (pc.getKeyOperator() > 0)
							{
								request.setAttribute("formatErr", Boolean.TRUE);
								setErrorData(request, mtSegmentBean, 2);
								break;
							}
						}
					}
				}
			}
		}
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.updateForm: OUT");
		}
	}

	/**
	 * Intentionally empty; all checks happen in updateForm.
	 */
	protected void validate(PageSegmentContext pageSegmentContext)
	{
	}

	/**
	 * This method dispatches the events of the metric thresholds table to their handlers.
	 */
	protected PageForward handleEvent(PageSegmentContext pageSegmentContext)
	{
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();
		String eventName = request.getParameter("event");
		String path = pageSegmentContext.getFileName();
		PageForward pageForward = null;

		MetricThresholdsSegmentBean segmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext.getPageSegmentBean();
		// Once error data is recorded, the event is not dispatched here. For example, "OK" with a
		// bad threshold goes straight to the superclass.
		if (segmentBean.getErrorData() != null)
		{
			return (super.handleEvent(pageSegmentContext));
		}

		else if (eventName == null)
		{
			m_log.debug("MetricThresholdsSegmentController, event is NULL");
			return (super.handleEvent(pageSegmentContext));
		}
		else if ("filterMetrics".equals(eventName))
		{
			m_log.debug("IN FILTER_METRICS_EVENT EVENT");
			// The filter and remove handlers return null, which sends control to the superclass
			// call at the end.
			pageForward = handleFilterMetricsEvent(pageSegmentContext);
		}
		else if ("Remove".equals(eventName))
		{
			m_log.debug("IN REMOVE_EVENT EVENT");
			pageForward = handleRemoveMetricsEvent(pageSegmentContext);
		}
		else if ("goToCollectionSettings".equals(eventName))
		{
			pageForward = handleCollectionSettingsEvent(pageSegmentContext);
		}
		else if ("goToAdvancedSettings".equals(eventName))
		{
			m_log.debug("IN ADVANCED_SETTINGS_EVENT EVENT");
			pageForward = handleAdvancedSettingsEvent(pageSegmentContext);
		}

		else
		{
			// An unrecognised event only logs; the message names the segment's file path, not the
			// event.
			if (m_log.isDebugEnabled())
			{
				m_log.debug(new StringBuffer().append("Invalid URL: No controller for corresponding path \"")
						.append(path).append("\"").toString());
			}
		}
		// Only the two navigation handlers produce a forward. Every other path falls back to the
		// superclass.
		if (pageForward == null)
		{
			return (super.handleEvent(pageSegmentContext));
		}
		return pageForward;
	}

	protected PageForward prepareData(PageSegmentContext pageSegmentContext)
	{

		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.prepareData: IN");
		}

		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();
		HttpServletResponse response = pageSegmentContext.getHttpServletResponse();

		// The partial action fires "filterMetrics" and refreshes only the component named
		// "metricThresholdsTable"; the page finds it under the drop-box attribute name.
		FirePartialAction myPartialAction =
				new FirePartialAction("filterMetrics", true, new String[]{
						"metricThresholdsTable"});
		request.setAttribute("onChangeTargetTypeDropBox", myPartialAction);
		pageSegmentContext
				.setFileName("metrics/target/metricThresholdsSegment");
		MetricThresholdsSegmentBean mtSegmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext.getPageSegmentBean();
		MetricThresholdsSegmentViewBean mtSegmentViewBean = null;
		if (mtSegmentBean != null)
		{
			mtSegmentViewBean =
					new MetricThresholdsSegmentViewBean(mtSegmentBean, request, response);
			mtSegmentViewBean.createTable();
			Boolean hasError = (Boolean) request.getAttribute("formatErr");
			// An identity comparison is enough here because every writer of "formatErr" in this
			// class stores the Boolean.TRUE constant itself.
			if (hasError == Boolean.TRUE)
			{
				DictionaryData errorData = null;
				errorData =
						MsgUtil.getErrorData(mtSegmentBean.getErrorData(), "errorData",
								"errorOccurred");
				mtSegmentViewBean.setErrorData(errorData);
				// Clearing after conversion means a later handleEvent no longer defers to the
				// superclass because of this error.
				mtSegmentBean.clearErrorData();
			}
		}

		if (mtSegmentViewBean != null)
		{
			request.setAttribute("mtViewBean", mtSegmentViewBean);
		}

		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.prepareData: OUT");
		}
		return super.prepareData(pageSegmentContext);
	}

	/**
	 * Always replaces the bean's error data with a one-element array. Option 1 is a threshold
	 * format error with an inline table message. Option 2 reports bad keys in monitored objects
	 * and has no inline message. Any other option leaves the single element null.
	 */
	private void setErrorData(HttpServletRequest request, MetricThresholdsSegmentBean mtSegmentBean,
			int option)
	{
		// The bundle is looked up for this request.
		ResourceBundle mntrRB =
				NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
		ErrorData errorDataArray[] = new ErrorData[1];
		if (option == 1)
		{
			errorDataArray[0] =
					new ErrorData(false, mntrRB.getString("THRESHOLD_VALUES"),
							mntrRB.getString("FORMAT_INCORRECT"),
							"tableAnchor",
							"metricThresholdsTable",
							"tableInlineMsg",
							mntrRB.getString("ENTER_VALUES_CORRECT_FORMAT"), "tableMsgType");
		}
		else if (option == 2)
		{
			errorDataArray[0] =
					new ErrorData(false, mntrRB.getString("MONITORED_OBJECTS"),
							mntrRB.getString("WARN_BAD_KEYS_IN_SETTINGS"),
							"tableAnchor",
							"metricThresholdsTable", null, null,
							"tableMsgType");
		}
		mtSegmentBean.setErrorData(errorDataArray);
	}

	private PageForward handleFilterMetricsEvent(PageSegmentContext pageSegmentContext)
	{
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleFilterMetricsEvent: IN");
		}
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();

		MetricThresholdsSegmentBean mtSegmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext.getPageSegmentBean();

		// Only "allMetrics" and "metricsWithThresholds" change the mode; any other value keeps the
		// current filter mode.
		String value = request.getParameter("metricFilter");

		if ("allMetrics".equals(value))
		{
			mtSegmentBean
					.setNewFilterMode("allMetricsMode");
		}
		else
		if ("metricsWithThresholds".equals(value))
		{
			mtSegmentBean
					.setNewFilterMode("metricsWithThresholdsMode");
		}

		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleFilterMetricsEvent: OUT");
		}
		return null;
	}

	/**
	 * This method is used to remove the selected metric rows from the current monitoring settings
	 */
	private PageForward handleRemoveMetricsEvent(PageSegmentContext pageSegmentContext)
	{
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleRemoveMetricsEvent: IN");
		}
		Template template = null;
		MonitoringSettings MSBean = null;
		MetricThresholdsSegmentBean mtSegmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext.getPageSegmentBean();
		GenDataObjectList tableData = mtSegmentBean.getTableData();
		if (tableData == null)
		{
			m_log.debug("tableData is null");

		}
		else
		{// get metric map from monitoring settings
			// The model bean is always cast to Template here, whatever the segment type.
			template = (Template) mtSegmentBean.getModelBean();
			if (template != null)
			{
				MSBean = template.getMonitoringSettings();
			}
			// Walks getMax() rows of the list, not the submitted row count that updateForm uses.
			for (int i = 0; i < tableData.getMax(); i++)
			{
				DictionaryData rowData = (DictionaryData) tableData.getItem(i);
				String isRowSelected = (String) rowData.selectValue(null, "selected");
				// Only the exact text "false" skips a row. A missing "selected" value counts as
				// selected.
				if ((("false").equals(isRowSelected)))
				{ // No Action taken
				}
				else
				{ // mark the selected metric for removal
					String rowID = (String) rowData.selectValue(null, "rowID");
					String isKeyValue = (String) rowData.selectValue(null, "isKeyValue");
					String isTransposed = (String) rowData.selectValue(null, "isTransposed");
					String[] breakDown = MonitoringSettingsUtil.breakDownRowID(rowID);
					String metricGuid = breakDown[0];
					String keyValue = breakDown[1];
					String collName = "";
					if (("true").equals(isTransposed))
					{
						collName = breakDown[2];
					}
					// Always uses the two-argument lookup; non-transposed rows pass an empty
					// collection name.
					Policy policy = MSBean.getPolicy(metricGuid, collName);
					// A parent row marks the whole policy with selection type 2.
					if (("parentNode").equals(keyValue))
					{
						policy
								.setSelectionType(2);
					}
					else if (keyValue != null)
					{ // For transposed table
						if (("true").equals(isTransposed))
						{
							int numColumns = policy.getNumKeyColumns();
							// A transposed row with more than one key column marks only its own
							// key's config. With one key column or fewer, the whole policy is
							// marked instead.
							if (numColumns > 1)
							{
								int selectionType = policy.getSelectionType();
								// A policy already at type 2 is left as is. A policy at 0 is first
								// moved to 4, and then only this key's config gets type 2.
								if (selectionType == 2)
								{
									// No Action taken
								}
								else
								{
									if (selectionType == 0)
									{
										policy
												.setSelectionType(4);
									}
									PolicyConfig policyConfig =
											policy.getPolicyConfig(keyValue);
									policyConfig
											.setSelectionType(2);
								}
							}
							else
							{
								policy
										.setSelectionType(2);
							}

						}
						else
						{
							// Non-transposed key rows follow the same rule: a policy at 2 is
							// untouched, 0 becomes 4, and the key's config becomes 2.
							int selectionType = policy.getSelectionType();
							if (selectionType == 2)
							{
								// No Action taken
							}
							else
							{
								if (selectionType == 0)
								{
									policy
											.setSelectionType(4);
								}
								PolicyConfig policyConfig =
										policy.getPolicyConfig(keyValue);
								policyConfig.setSelectionType(2);
							}
						}
					}
					else if (keyValue == null)
					{
						policy
								.setSelectionType(2);
					}
				}
			}
			// Removal runs once, after all rows have been marked, and acts on the selection types
			// set above.
			MSBean.removePolicies();
		}
		// The table data is set to null on both branches, including when it was already null.
		mtSegmentBean.setTableData(null);
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleRemoveMetricsEvent: OUT");
		}
		return null;
	}

	/**
	 *This method handles the go to collection settings event
	 */
	private PageForward handleCollectionSettingsEvent(PageSegmentContext pageSegmentContext)
	{
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();
		Map prop = MonitoringSettingsUtil.getProperties(request);
		// "source" holds the clicked row's index and is appended to each parameter name. Example:
		// "3" reads "metricThresholdsTable:metricName:3".
		String rowIndex = request.getParameter("source");
		String metricName =
				request.getParameter(new StringBuffer().append(
						"metricThresholdsTable:metricName:").append(rowIndex).toString());
		String metricColumn =
				request.getParameter(new StringBuffer().append(
						"metricThresholdsTable:metricColumn:").append(
						rowIndex).toString());
		String isKeyValue =
				request.getParameter(new StringBuffer().append
						("metricThresholdsTable:isKeyValue:").append(
						rowIndex).toString());
		String isTransposed =
				request.getParameter(new StringBuffer().append
						("metricThresholdsTable:isTransposed:").append(
						rowIndex).toString());

		String newPage = null;
		HashMap newProp = new HashMap();
		// The navigation context of the incoming properties is carried into the redirect's
		// properties.
		ContextUtil.setContext(newProp, ContextUtil.getContext(prop));
		MetricThresholdsSegmentBean segmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext
						.getPageSegmentBean();
		Object modelBean = segmentBean.getModelBean();
		String segmentType = segmentBean.getType();
		if (segmentType.equals("targetMetricThresholdsSegment"))
		{
			newPage =
					"metrics/target/collectionSettings";
			TargetSettings targetSettings = (TargetSettings) modelBean;
			newProp.put("target", targetSettings
					.getTargetName());
			newProp.put("type", targetSettings
					.getTargetType());
			newProp.put("returnUrl",
					"metrics/target/metricThresholds");
		}
		else if (segmentType
				.equals("templateMetricThresholdsSegment"))
		{
			newPage =
					"metrics/template/collectionSettings";
			Template template = (Template) modelBean;
			String templateName = template.getName();
			String mode = template.getMode();
			// The template name is passed only when editing an existing template, never in
			// "create" or "createLike" mode.
			if (templateName != null && !mode.equals("create")
					&& !mode.equals("createLike"))
			{
				newProp.put("templateName", template.getName());
			}
			newProp.put("templateTargetType", template
					.getTargetType());
			newProp.put("mode", mode);
			newProp.put("returnUrl",
					"metrics/template/metricThresholds");
			if (mode.equals("copyMode"))
			{
				// In copyMode the target is forwarded only when the incoming properties contain
				// one.
				String targetName = (String) prop.get("target");
				if (targetName != null)
				{
					newProp.put("target", targetName);
				}
			}
		}
		newProp.put("metric", metricName);
		newProp.put("metricColumn", metricColumn);
		if (isKeyValue != null)
		{
			if (isKeyValue.equals("true"))
			{
				String keyValue =
						request.getParameter(new StringBuffer().append(
								"metricThresholdsTable:keyValue:")
								.append(rowIndex).toString());
				newProp.put("keyValue", keyValue);
			}

		}
		// For a transposed row, keyValue is read from the same parameter as the key-value branch,
		// so putting it a second time stores the same value.
		if (isTransposed.equals("true"))
		{
			String keyValue =
					request
							.getParameter(new StringBuffer()
									.append("metricThresholdsTable:keyValue:")
									.append(rowIndex).toString());
			newProp.put("keyValue", keyValue);
			String collectionName = request
					.getParameter(new StringBuffer()
							.append("metricThresholdsTable:collName:")
							.append(rowIndex).toString());
			newProp.put("collName", collectionName);
		}
		String filterMode = segmentBean.getNewFilterMode();
		String viewOption = null;
		// Only "allMetricsMode" adds a viewOption; any other mode leaves it out of the URL.
		if ("allMetricsMode"
				.equals(filterMode))
		{
			viewOption = "allMetrics";
		}
		if (viewOption != null && !("").equals(viewOption))
		{
			newProp.put("viewOption", viewOption);
		}
		String redirectURL = null;
		redirectURL = URLUtil.getURL(ServletUtil.getServletContextPath(request, newPage),
				newProp, null);
		// The redirect URL is the servlet context path of the chosen page plus newProp as
		// parameters.
		return new PageForward(redirectURL, true);

	}

	/**
	 *This method handles the go to Advanced settings page event based on the metric type
	 */
	private PageForward handleAdvancedSettingsEvent(PageSegmentContext pageSegmentContext)
	{
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleAdvancedSettingsEvent: IN");
		}
		traceParams(pageSegmentContext);

		String pageName = "";
		HashMap properties = new HashMap();
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();
		Map prop = MonitoringSettingsUtil.getProperties(request);
		ContextUtil.setContext(properties, ContextUtil.getContext(prop));
		MetricThresholdsSegmentBean segmentBean =
				(MetricThresholdsSegmentBean) pageSegmentContext
						.getPageSegmentBean();
		String segmentType = segmentBean.getType();
		Object modelBean = segmentBean.getModelBean();

		String rowIndex = request.getParameter("source");
		String metricName =
				request.getParameter(new StringBuffer().append(
						"metricThresholdsTable:metricName:").append(rowIndex).toString());

		String metricColumn =
				request.getParameter(new StringBuffer().append(
						"metricThresholdsTable:metricColumn:").append(
						rowIndex).toString());
		String isKeyMetric =
				request.getParameter(new StringBuffer().append
						("metricThresholdsTable:isKeyMetric:").append(
						rowIndex).toString());
		String isKeyValue =
				request.getParameter(new StringBuffer().append
						("metricThresholdsTable:isKeyValue:").append(
						rowIndex).toString());
		String isTransposed =
				request.getParameter(new StringBuffer().append
						("metricThresholdsTable:isTransposed:").append(
						rowIndex).toString());

		if (m_log.isDebugEnabled())
		{
			m_log.debug(new StringBuffer().append("rowIndex = ").append(rowIndex)
					.toString());
			m_log.debug(new StringBuffer().append("metricName = ").append(metricName)
					.toString());
			m_log.debug(new StringBuffer().append("metricColumn = ").append(metricColumn)
					.toString());
			m_log.debug(new StringBuffer().append("isKeyMetric = ").append(isKeyMetric)
					.toString());
			m_log.debug(new StringBuffer().append("isKeyValue = ").append(isKeyValue)
					.toString());
			m_log.debug(new StringBuffer().append("isTransposed = ").append(
					isTransposed).toString());

		}
		// Transposed rows default to the advanced settings page. Key metrics named SQLUDMSTR or
		// SQLUDMNUM switch to the table variant. Key value and collection name are always passed
		// for transposed rows.
		if ("true".equals(isTransposed))
		{
			if ("templateMetricThresholdsSegment".equals(segmentType))
			{
				pageName = "metrics/template/advancedSettings";
			}
			else if (("targetMetricThresholdsSegment")
					.equals(segmentType)
					|| ("templateMetricThresholdsSearchSegment")
							.equals(segmentType))
			{
				pageName = "metrics/target/advancedSettings";
			}
			if ("true".equals(isKeyMetric))
			{
				if (("SQLUDMSTR".equals(metricName))
						|| ("SQLUDMNUM".equals(metricName)))
				{

					if ("templateMetricThresholdsSegment".equals(segmentType))
					{
						pageName =
								"metrics/template/advancedSettingsTable";
					}
					else if (("targetMetricThresholdsSegment")
							.equals(segmentType)
							|| ("templateMetricThresholdsSearchSegment")
									.equals(segmentType))
					{
						pageName =
								"metrics/target/advancedSettingsTable";
					}
				}

			}
			String keyValue =
					request.getParameter(new StringBuffer().append(
							"metricThresholdsTable:keyValue:").append(
							rowIndex).toString());
			properties.put("keyValue", keyValue);
			String collectionName = request.getParameter(new StringBuffer().append(
					"metricThresholdsTable:collName:").append(rowIndex)
					.toString());
			properties.put("collName", collectionName);
		}

		else if ("false".equals(isKeyMetric))
		{
			m_log.debug("non-key metric");
			if ("templateMetricThresholdsSegment".equals(segmentType))
			{
				pageName = "metrics/template/advancedSettings";
			}
			else if (("targetMetricThresholdsSegment")
					.equals(segmentType)
					|| ("templateMetricThresholdsSearchSegment")
							.equals(segmentType))
			{
				pageName = "metrics/target/advancedSettings";
			}

			if ("true".equals(isKeyValue))
			{

				String keyValue =
						request.getParameter(new StringBuffer().append
								("metricThresholdsTable:keyValue:").append(
								rowIndex).toString());
				properties.put("keyValue", keyValue);
			}
		}
		else if ("true".equals(isKeyMetric))
		{

			// Non-transposed key metrics use the table page. When isKeyMetric is neither "true"
			// nor "false", pageName stays empty.
			if ("templateMetricThresholdsSegment".equals(segmentType))
			{
				pageName =
						"metrics/template/advancedSettingsTable";
			}

			else if (("targetMetricThresholdsSegment")
					.equals(segmentType)
					|| ("templateMetricThresholdsSearchSegment")
							.equals(segmentType))
			{
				pageName =
						"metrics/target/advancedSettingsTable";
			}
		}
		if ("templateMetricThresholdsSegment".equals(segmentType))
		{
			Template template = (Template) modelBean;
			String templateName = template.getName();
			String mode = template.getMode();
			if (templateName != null && !mode.equals("create")
					&& !mode.equals("createLike"))
			{
				properties.put("templateName", template.getName());
			}
			// In copyMode the target is put even when the incoming properties lack one, so the map
			// may hold a null value.
			if ("copyMode".equals(mode))
			{
				String targetName = (String) prop.get("target");
				properties.put("target", targetName);
			}
			properties.put("templateTargetType", template
					.getTargetType());
			properties.put("mode", mode);
			properties.put("returnUrl",
					"metrics/template/metricThresholds");
		}
		else if (("targetMetricThresholdsSegment").equals(segmentType)
				|| ("templateMetricThresholdsSearchSegment")
						.equals(segmentType))
		{
			TargetSettings targetSettings = (TargetSettings) modelBean;
			properties.put("target", targetSettings
					.getTargetName());
			properties.put("type", targetSettings
					.getTargetType());
			// The search segment returns to the add-metrics page and forces "view" mode; the
			// target segment returns to its thresholds page.
			if (("targetMetricThresholdsSegment")
					.equals(segmentType))
			{
				properties.put("returnUrl",
						"metrics/target/metricThresholds");
			}
			else if (("templateMetricThresholdsSearchSegment")
					.equals(segmentType))
			{
				properties.put("returnUrl",
						"metrics/template/addMetrics");
				properties.put("mode",
						"view");
			}
		}

		properties.put("metric", metricName);
		properties.put("metricColumn", metricColumn);
		String filterMode = segmentBean.getNewFilterMode();
		String viewOption = null;
		if ("allMetricsMode"
				.equals(filterMode))
		{
			viewOption = "allMetrics";
		}
		if (viewOption != null && !("").equals(viewOption))
		{
			properties.put("viewOption", viewOption);
		}

		String advancedSettingsURL = null;

		advancedSettingsURL =
				URLUtil.getURL(ServletUtil.getServletContextPath(request, pageName), properties,
						null);
		if (m_log.isDebugEnabled())
		{
			m_log.debug(new StringBuffer().append("advancedSettingsURL = ").append(
					advancedSettingsURL).toString());
		}
		if (m_log.isDebugEnabled())
		{
			m_log.debug("MetricThresholdsSegmentController.handleAdvancedSettingsEvent: OUT");
		}
		// Every path redirects, so handleEvent never falls back to the superclass for this event.
		return new PageForward(advancedSettingsURL, true);
	}

	/**
	 * Logs every request parameter at debug level. getParameter returns only the first value of a
	 * multi-valued parameter.
	 */
	public static void traceParams(PageSegmentContext pageSegmentContext)
	{

		if (m_log.isDebugEnabled())
		{
			m_log.debug("Entering ControllerUtil.traceParams()");
		}
		HttpServletRequest request = pageSegmentContext.getHttpServletRequest();

		// Iterate over the keys and values in the request
		for (Enumeration temp = request.getParameterNames(); temp.hasMoreElements();)
		{

			String theCurrentParam = (String) temp.nextElement();
			if (m_log.isDebugEnabled())
			{
				m_log.debug(new StringBuffer().append("Request parameter: ").append(
						theCurrentParam).append(" Value: ").append(
						request.getParameter(theCurrentParam)).toString());
			}
		}
	}
}
