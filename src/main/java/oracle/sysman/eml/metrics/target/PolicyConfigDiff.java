/*
 * Builds one row of a side-by-side policy comparison from a source and a destination PolicyConfig.
 * The two-argument constructor copies the source side into CompareObjects and a parameter-diff map
 * that holds only the " " (all others) entry. populateDiff then adds the destination side and
 * decides isDiff, display and isApplicable from which sides exist and the compareOption. It relies
 * on the constructor having run first, because it reads presentInSrc, src, numOccurrences and the
 * map. The shared PolicyDiff receives both messages, and its key-column and push settings drive
 * the display name and applicability.
 */
package oracle.sysman.eml.metrics.target;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.resources.MntrResourceBundle;

/*
 * Class to hold Policy Config Diffs
 *
 */

public class PolicyConfigDiff implements Comparable
{

  /**
   * A value of " " marks the all-others row, which keeps " " as its display name and sorts last.
   */
  private String keyValue;
  private String displayName;  //User readable key value

  private String[ ] keyValuePart;
  private int keyOperator;
  private int[ ] keyOperatorPart;
  private CompareObject numOccurrences;
  private CompareObject message;
  /**
   * Any value above 0 forces isDiff back to false once both sides exist.
   */
  private int preventOverride = 0;
  private int hasActiveBaseline = 0;
  private Map policyConfigParamMap;

  PolicyDiff policyDiff = null;
  boolean display = true; // if set to false, Hide the policymap
  private PolicyConfig src = null;
  private PolicyConfig dest = null;

  private boolean presentInSrc = false;
  private boolean presentInDest = false;

  private boolean isApplicable = true;
  private boolean isDiff = false;

  /**
   * The source fields must be set before populateDiff runs, and the delegating constructor is what
   * sets them.
   */
  public PolicyConfigDiff(PolicyConfig src, PolicyConfig dest,
		                 int compareOption, PolicyDiff pDiff)
	{

    /* Create a policy config diff from src and dest.
     * compareOption determines if similar policy configs
     * that are only present in one of the entity are set to be diff
     *
     * */

    // Initialize src objects
    this(src, pDiff);

    populateDiff(dest, compareOption);

  }


  /**
   * With a null src only presentInSrc is set, and the key, message and map fields stay null until
   * populateDiff copies them from dest.
   */
  public PolicyConfigDiff(PolicyConfig src, PolicyDiff pDiff) {

    policyDiff = pDiff;
    setSrc(src);

    if (src != null) {

      keyValue = src.getKeyValue();
      keyValuePart = src.getKeyValuePart();
      setKeyOperator(src.getKeyOperator());
      // setKeyOperator has just computed keyOperatorPart, but this line replaces it with the
      // source's own part array.
      keyOperatorPart = src.getKeyOperatorPart();
      numOccurrences = new CompareObject(Integer.toString(
          src.getNumOccurrences()), null, false);
      message = new CompareObject(src.getMessage(), null, false);
      // Writes into the PolicyDiff's shared message object, so that policy-level comparison sees
      // this row's source message.
      policyDiff.getMessage().setSrc(src.getMessage());

      policyConfigParamMap = new HashMap();
      // " " is the key of the "all others" parameter
      PolicyConfigParamDiff paramDiff = new PolicyConfigParamDiff(
          (PolicyConfigParam)src.getPolicyConfigParamMap().get(" "), null);
      setParam(" ", paramDiff);

      // Runs after the key parts are set, because encoding multi-column names reads them.
      setDisplayName();

      presentInSrc = true;
    } else
      presentInSrc = false;
  }

  public void populateDiff(PolicyConfig dest,
                                     int compareOption) {


	setDest(dest);

	// Source only: compareOption 0 or 2 marks the row as a difference, while any other value, such
	// as 1, clears isDiff and hides the row.
	if (dest == null) {
	  presentInDest = false;

	  if (presentInSrc) {
		if (compareOption == 0 ||
			compareOption == 2) {

		  isDiff = true;
		} else {
		  isDiff = false;
		  display = false;
		}

		findIsApplicable();
	  }
	}
	else if (!presentInSrc) {


	  // Destination only: mirrors the constructor from the dest side. compareOption 0 marks a
	  // difference, 1 hides the row, and 2 leaves it neither diff nor hidden.
	  keyValue = dest.getKeyValue();
	  keyValuePart = dest.getKeyValuePart();
	  setKeyOperator(dest.getKeyOperator());
	  keyOperatorPart = dest.getKeyOperatorPart();
          numOccurrences = new CompareObject(null, Integer.toString(
              dest.getNumOccurrences()), false);
	  message = new CompareObject(null, dest.getMessage(), false);
	  policyDiff.getMessage().setDest(dest.getMessage());
	  preventOverride = dest.getPreventOverride();
	  hasActiveBaseline = dest.getHasActiveBaseline();

	  policyConfigParamMap = new HashMap();
	  PolicyConfigParamDiff paramDiff = new PolicyConfigParamDiff(
		  null, (PolicyConfigParam)dest.getPolicyConfigParamMap().get(" "));
	  setParam(" ", paramDiff);

	  setDisplayName();

	  presentInDest = true;

	  // Set Differences and display
	  if (compareOption == 0)
		isDiff = true;
	  else if (compareOption == 1) {
		isDiff = false;
		display = false;
	  }

	  findIsApplicable();
	}
	else {

	  // Both sides exist. If hasActiveBaseline is 2 and the policy is not transposed,
	  // preventOverride becomes 1, which leaves the numOccurrences flag false and resets isDiff at
	  // the end.
	  preventOverride = dest.getPreventOverride();
	  hasActiveBaseline = dest.getHasActiveBaseline();

        if ((hasActiveBaseline > 0) && (policyDiff.getIsTransposed() == 0)) {
            preventOverride = 1;
        }

	  numOccurrences.setDest(Integer.toString(dest.getNumOccurrences()));
	  message.setDest(dest.getMessage());
	  policyDiff.getMessage().setDest(dest.getMessage());

	  // Source 3 and destination 5 set isDiff here, but the field-level flag only shows when
	  // override is allowed.
	  if (src.getNumOccurrences() != dest.getNumOccurrences()) {
		numOccurrences.setIsDiff((preventOverride <= 0));
		isDiff = true;
	  }

	  // Completes the " " parameter diff created by the constructor instead of building a new one.
	  PolicyConfigParamDiff paramDiff = getParam(" ");
	  paramDiff.populateDiff((PolicyConfigParam)dest.getPolicyConfigParamMap().get(" "));
	  setParam(" ", paramDiff);
	  if (paramDiff.getIsDiff())
		isDiff = true;

	  if (preventOverride > 0)
		isDiff = false;

	  // Runs last so it can clear an isDiff already decided.
	  findIsApplicable();

	  presentInDest = true;
	}

  }

  /**
   * Can only clear isApplicable and isDiff, never set them.
   */
  private void findIsApplicable() {

	// If target 1 has push and there is a key, it is not applicable
	if (policyDiff.getHasPush() && keyOperator > 0) {
	  isApplicable = false;
	  isDiff = false;
	}
  }


  // Getters and Setters for variables in PolicMap
  public String getKeyValue()
  {
	  return keyValue;
  }

  public void setKeyValue(String keyValue)
  {
	  this.keyValue = keyValue ;
  }

  public String[] getKeyValuePart()
  {
	  return keyValuePart;
  }

  public void setKeyValuePart(String[] keyValuePart)
  {
	  this.keyValuePart = keyValuePart;
  }

  public int getKeyOperator()
  {
	  return keyOperator;
  }

  /**
   * Any change to the operator also rebuilds keyOperatorPart from it.
   */
  public void setKeyOperator(int keyOperator)
  {
	  this.keyOperator = keyOperator ;

	  keyOperatorPart =
		  MonitoringSettingsUtil.getKeyOperatorPart(keyOperator, 5);
  }

  /**
   * Builds the part array on first use if nothing has set it yet.
   */
  public int[] getKeyOperatorPart()
  {
	  if (keyOperatorPart == null) {
		keyOperatorPart = MonitoringSettingsUtil.getKeyOperatorPart(
			keyOperator, 5);
	  }
	return keyOperatorPart;
  }

  public CompareObject getNumOccurrences()
  {
	  return numOccurrences;
  }

  public void setNumOccurrences(CompareObject numOccurrences)
  {
	  this.numOccurrences = numOccurrences;
  }

  public CompareObject getMessage()
  {
	  return message;
  }

  public void setMessage(CompareObject message)
  {
	  this.message = message ;
  }

  public int getPreventOverride()
  {
	  return preventOverride;
  }

  public void setPreventOverride(int preventOverride)
  {
	  this.preventOverride = preventOverride ;
  }


  /**
   * Returns null for any name other than " ", because this class stores only that entry.
   */
  public PolicyConfigParamDiff getParam(String paramName)
  {
	  return (PolicyConfigParamDiff)policyConfigParamMap.get(paramName);
  }

  public void setParam(String paramName,
    PolicyConfigParamDiff policyConfigParamDiff)
  {
	   policyConfigParamMap.put(paramName, policyConfigParamDiff);
  }

  public Map getParamMap() {
	return policyConfigParamMap;
  }


  public PolicyDiff getPolicyDiff() {
	return policyDiff;
  }

  public PolicyConfig getSrc() {
	return src;
  }

  public void setSrc(PolicyConfig src) {
	this.src = src;
  }

  public PolicyConfig getDest() {
	return dest;
  }

  public void setDest(PolicyConfig dest) {
	this.dest = dest;
  }

  public boolean getIsApplicable() {
	return isApplicable;
  }

  public void setIsApplicable(boolean isApplicable) {
	this.isApplicable = isApplicable;
  }

  public boolean getIsDiff() {
	return isDiff;
  }

  public void setIsDiff(boolean isDiff) {
	this.isDiff = isDiff;
  }

  public boolean isHidden() {
	return !display;
  }

  /**
   * " " sorts after every name, so "B" against " " gives -1 and " " against "A" gives 1. Otherwise
   * names compare with String.compareTo, which is case-sensitive.
   */
  public int compareTo(PolicyConfigDiff p) {

    String policyName1 = this.getDisplayName();
	String policyName2 = p.getDisplayName();

    // The "all others" entry always sorts last
    if (policyName2.equals(" "))
      return -1;

    if (policyName1.equals(" "))
      return 1;

    return policyName1.compareTo(policyName2);
  }

  /**
   * Returns 0 for a non-PolicyConfigDiff argument, and also whenever the typed comparison throws,
   * for example on a null display name.
   */
  public int compareTo(Object o) {

	try {
	   PolicyConfigDiff p = (PolicyConfigDiff)o;
	   return compareTo(p);
	} catch (Exception e) {
	  // ignore
	}
	return 0;
  }

  // 0: in both, 1: source only, 2: destination only, 3: in neither
  public int getPresence() {

	if (presentInSrc && presentInDest)
	  return 0;
    else if (!presentInSrc && presentInDest)
      return 2;
	else if (presentInSrc && !presentInDest)
	  return 1;

	return 3;
  }

  /**
   * With a single key column the raw key value is used; with several columns, any key other than "
   * " is encoded from its value parts, operator parts and render flags.
   */
  private void setDisplayName() {

	// Get a key value that can be displayed
	displayName = getKeyValue();

	if (policyDiff.getNumKeyColumns() > 1) {

	  int[] keyColumnRenderPart = policyDiff.getKeyColumnRenderPart();
	  int numKeyColumns = policyDiff.getNumKeyColumns();

	  if (keyValue.equals(" "))
		 return;

	  displayName =
		MonitoringSettingsUtil.getEncodedKeyValueString(keyValuePart,
		  keyOperatorPart, keyColumnRenderPart, numKeyColumns);
	}
  }

  public String getDisplayName() {
	return displayName;
  }

  /**
   * Replaces the all-others marker " " with the localized ALL_OTHERS_LABEL text.
   */
  public String getDisplayName(ResourceBundle bundle) {

	String displayName = getDisplayName();
	if (displayName.equals(" "))
	  displayName = bundle.getString("ALL_OTHERS_LABEL");

    return displayName;
  }


  /**
   * Looks up the monitoring bundle for the request's locale.
   */
  public String getDisplayName(HttpServletRequest request) {

	//Bundle
	ResourceBundle mntrBundle = NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);

	return getDisplayName(mntrBundle);
  }


}
