/*
 * Supplies the policy pages' labels as a ListResourceBundle, which looks up getString keys in its
 * contents table.
 */
package oracle.sysman.eml.ecm.policy.util;

import java.util.ListResourceBundle;

/**
 * Texts of the policy pages.
 */
public class PolicyJspMsg extends ListResourceBundle
{
  private static final Object[][] contents =
  {
    {"LBL_POLICYEVAL", "Policy Evaluation"},
    {"LBL_POLICYRULE", "Policy Rule"},
  };

  protected Object[][] getContents()
  {
    return contents;
  }
}
