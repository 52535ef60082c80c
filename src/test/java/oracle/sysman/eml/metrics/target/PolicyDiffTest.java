/*
 * Builds small source and destination Policy objects with their PolicyConfig entries, and checks
 * what PolicyDiff and PolicyConfigDiff report. The destination side is a template through the
 * shared MonitoringSettingsDiff. One test covers keys present on only one side under apply options
 * 0, 1 and 2. Another covers threshold differences and what suppresses them: prevent-override, an
 * active baseline, or a missing destination. The last checks that a policy's agent-side metric
 * leads PolicyDiff to the CollectionDiff registered for it.
 */
package oracle.sysman.eml.metrics.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

/** The diff rules of PolicyDiff and PolicyConfigDiff for each apply option, against a template. */
public class PolicyDiffTest
{
    // A destination that is a template: no target properties, every metric applies.
    private final MonitoringSettingsDiff ms = new MonitoringSettingsDiff(null, null, "host", null);

    private static PolicyConfig config(String key, String warn, int preventOverride, int hasActiveBaseline)
    {
        // Each config has key parts of the key followed by four " " entries, and a single
        // parameter under " " with values "95" and warn. Only warn differs between the configs
        // these tests build, which is why only the warning threshold shows a difference.
        PolicyConfig c = new PolicyConfig(key, new String[] {key, " ", " ", " ", " "}, 0, 1, 0, 0, null, null,
                                          null, null, 0, 0, 1, preventOverride, hasActiveBaseline, 0, "m",
                                          null, null, null);
        c.setPolicyConfigParam(" ", new PolicyConfigParam(" ", null, 0, "95", warn, null, null, null, null));
        return c;
    }

    private static Policy policy(PolicyConfig... configs)
    {
        // Every policy is P1 on Load/cpuUtil and differs only in the configs stored under each key
        // value.
        Policy p = new Policy("P1", "cpuUtil", "CPU", null, "CPU", "M1", "Load", "key", null, 1, 0, null, 20,
                              "LoadColl", 1, 0, null, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, null, null, null, null);
        for (int i = 0; i < configs.length; i++)
            p.setPolicyConfig(configs[i].getKeyValue(), configs[i]);
        return p;
    }

    private static PolicyConfigDiff find(PolicyDiff d, String key)
    {
        // Linear search by key value. It returns null when no config diff has that key, and the
        // callers dereference the result directly.
        for (Iterator it = d.getPolicyConfigList().iterator(); it.hasNext();)
        {
            PolicyConfigDiff c = (PolicyConfigDiff)it.next();
            if (key.equals(c.getKeyValue()))
                return c;
        }
        return null;
    }

    /** Key a only in the source, key b only in the destination, key " " equal on both. */
    private PolicyDiff oneSided(int option)
    {
        // Key " " is equal on both sides and so never differs. Keys a and b exercise the one-sided
        // cases.
        return new PolicyDiff(policy(config(" ", "80", 0, 0), config("a", "80", 0, 0)),
                              policy(config(" ", "80", 0, 0), config("b", "80", 0, 0)), option, ms);
    }

    @Test
    public void keysOnOneSidePerApplyOption()
    {
        PolicyDiff replaceAll = oneSided(0);
        assertTrue(replaceAll.getIsDiff());
        assertTrue(find(replaceAll, "a").getIsDiff() && !find(replaceAll, "a").isHidden());
        assertTrue(find(replaceAll, "b").getIsDiff() && !find(replaceAll, "b").isHidden());
        // Under option 0 both one-sided keys differ and stay visible; key b, present only on the
        // destination, reports presence 2.
        assertEquals(2, find(replaceAll, "b").getPresence());
        assertFalse(find(replaceAll, " ").getIsDiff());

        PolicyDiff common = oneSided(1);
        assertFalse(common.getIsDiff());
        // Under option 1 neither one-sided key differs and both are hidden, so the policy as a
        // whole shows no difference.
        assertTrue(!find(common, "a").getIsDiff() && find(common, "a").isHidden());
        assertTrue(!find(common, "b").getIsDiff() && find(common, "b").isHidden());

        PolicyDiff full = oneSided(2);
        assertTrue(full.getIsDiff());
        assertTrue(find(full, "a").getIsDiff() && !find(full, "a").isHidden());
        // Under option 2 key a differs but key b does not, though both stay visible.
        assertTrue(!find(full, "b").getIsDiff() && !find(full, "b").isHidden());
    }

    @Test
    public void thresholdsDifferUnlessOverrideIsPrevented()
    {
        PolicyDiff d = new PolicyDiff(policy(config(" ", "80", 0, 0)), policy(config(" ", "70", 0, 0)), 1, ms);
        assertTrue(d.getIsDiff());
        PolicyConfigParamDiff param = find(d, " ").getParam(" ");
        assertEquals("80", param.getWarnThreshold().getSrc());
        assertEquals("70", param.getWarnThreshold().getDest());
        assertTrue(param.getWarnThreshold().getIsDiff() && !param.getCritThreshold().getIsDiff());

        // With preventOverride set on the destination config, the 80 vs 70 warning gap no longer
        // makes the policy differ.
        assertFalse(new PolicyDiff(policy(config(" ", "80", 0, 0)), policy(config(" ", "70", 1, 0)), 1, ms).getIsDiff());
        // an active baseline on the destination prevents the override too
        assertFalse(new PolicyDiff(policy(config(" ", "80", 0, 0)), policy(config(" ", "70", 0, 1)), 1, ms).getIsDiff());
        // a source policy the destination lacks differs
        assertTrue(new PolicyDiff(policy(config(" ", "80", 0, 0)), null, 1, ms).getIsDiff());
    }

    @Test
    public void collectionOfFirstMatchingAgentSideMetric()
    {
        // This configuration's G1 matches agent-side metric A, and it is registered with ms under
        // collection name c1.
        CollectionConfig cc = new CollectionConfig("G1", "Load", "Load", null, 0, "c1", 1, null, 1, 1, 2, null, null,
                                                   0, 0, 15, null, null, 0, 0, 0, 0, 1, 0, 0);
        CollectionDiff collDiff = new CollectionDiff(cc, null);
        // JUnit creates a new instance for each test method, so registering on ms doesn't reach
        // the other tests.
        ms.setCollectionDiff("c1", collDiff);
        Policy p = policy(config(" ", "80", 0, 0));
        p.setPolicyAgentSideMetric("A", new PolicyAgentSideMetric("A", "G1", "A", null));
        p.setPolicyAgentSideMetric("B", new PolicyAgentSideMetric("B", "G2", "B", null));
        // PolicyDiff built from a source policy and ms must return the very CollectionDiff
        // registered for A's G1, not a copy. A policy without agent-side metrics gets null.
        assertSame(collDiff, new PolicyDiff(p, ms).getCollectionDiff());
        assertNull(new PolicyDiff(policy(config(" ", "80", 0, 0)), ms).getCollectionDiff());
    }
}
