/*
 * Drives CUPAdapter through apply and rollback over a temporary home that is also the patch
 * folder, with both text files rewritten before each test. The expected inventory components
 * follow from how FileHomeOperations reads inventory.txt. Results are cached in static state
 * across adapters, so tearDown unsets cup2.supported and calls CUPAdapter.clear().
 */
package oracle.opatch.cup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchCheckResults;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.FileHomeOperations;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchObject;
import oracle.opatch.wrappers.PatchComponentInfoWrapper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CUPAdapterTest
{
  /**
   * Each entry is a name, a version and optional attributes: needs lists name:version pairs it
   * depends on, and by names the unique ID that installed it. So d requires a1 and g1, f requires
   * e1, and U installed e, f and g.
   */
  private static final String INVENTORY = "a 1\nc 1\nd 1 needs=a:1,g:1\ne 1 by=U\nf 1 by=U needs=e:1\ng 1 by=U\n";
  /**
   * The text outcomes() gives for a component that d still needs.
   */
  private static final String CONFLICT = "CONFLICT still required by [d]";
  /**
   * A fixed date, so the patch info's apply date can be compared exactly.
   */
  private static final Date APPLIED = new Date(0);

  @TempDir
  Path home;

  @BeforeEach
  void setUp() throws Exception {
    Files.writeString(home.resolve("inventory.txt"), INVENTORY);
    // a 2 upgrades the installed a 1, b 1 is new, c 1 is already installed, and the metadata line
    // lists no files.
    Files.writeString(home.resolve("cup_components.txt"),
                      "a 2 affected=a.so backup=a.bk\nb 1 affected=b.so\nc 1 affected=c.so\noracle.nextgen.metadata 1\n");
    System.setProperty("cup2.supported", "true");
  }

  @AfterEach
  void tearDown() {
    System.clearProperty("cup2.supported");
    CUPAdapter.clear();
  }

  private PatchObject patch(PatchSubType subType) {
    return new PatchObject(home.toString(), "P", "U", home.toString(), subType, new OneOffEntry(APPLIED));
  }

  private Set<ComponentInfo> apply(CUPAdapter adapter, PatchObject patch) throws Exception {
    Set<PatchComponentInfoWrapper> wrappers = new HashSet<PatchComponentInfoWrapper>();
    // The wrappers come from the file itself, as in CupExample, so all four components are passed
    // even when the adapter's own list is empty.
    for (CUPPatchComponent comp : new CUPFileHandler().getCUPPatchComponentList(patch)) {
      wrappers.add(new PatchComponentInfoWrapper(new PatchComponentInfo(comp.getName(), comp.getVersion())));
    }
    return adapter.getApplyInventoryComponents(wrappers);
  }

  private static Set<String> describe(Collection<? extends ComponentInfo> comps) {
    Set<String> described = new TreeSet<String>();
    for (ComponentInfo comp : comps) {
      String action = comp instanceof InventoryComponentInfo ? " " + ((InventoryComponentInfo) comp).getAction() : "";
      described.add(comp.getName() + comp.getVersion() + action);
    }
    return described;
  }

  private static Map<String, String> outcomes(PatchCheckResults results) {
    Map<String, String> outcomes = new TreeMap<String, String>();
    for (Map.Entry<String, ComponentCheckResult> entry : results.getResults().entrySet()) {
      // trim drops the space left by empty details, so a pass reads PASS.
      outcomes.put(entry.getKey(), (entry.getValue().getResult() + " " + entry.getValue().getDetails()).trim());
    }
    return outcomes;
  }

  private Map<String, String> rollback(PatchSubType subType, Map<String, ComponentCheckResult> fromHome)
    throws Exception {
    PatchObject patch = patch(subType);
    CUPAdapter adapter = new CUPAdapter(new FileHomeOperations(home), patch);
    adapter.getCUPPatchComponentList();
    assertEquals(Set.of("e1 ADD", "f1 ADD", "g1 ADD"), describe(adapter.getRollbackInventoryComponents().get("U")));
    adapter.createPatchInfoObj(new PatchInfo.Builder(), fromHome);
    PatchCheckResults results = new PatchCheckResults();
    assertNull(adapter.checkResultForRollbackCUP2(patch, results));
    return outcomes(results);
  }

  @Test
  void applyChecksAnUpgradeAgainstTheHome() throws Exception {
    PatchObject patch = patch(PatchSubType.UPGRADE);
    CUPAdapter adapter = new CUPAdapter(new FileHomeOperations(home), patch);
    assertEquals(4, adapter.getCUPPatchComponentList().size());
    Set<ComponentInfo> comps = apply(adapter, patch);
    // a 2 meets a 1 under the same name with another version, so a1 is REMOVE and a2 ADD; c 1
    // matches exactly and is UNCHANGED; b and the metadata component are not installed, so they
    // are ADD.
    assertEquals(Set.of("a1 REMOVE", "a2 ADD", "b1 ADD", "c1 UNCHANGED", "oracle.nextgen.metadata1 ADD"), describe(comps));

    Map<String, ComponentCheckResult> own = new HashMap<String, ComponentCheckResult>();
    for (ComponentInfo comp : comps) {
      own.put(comp.getName() + comp.getVersion(), ((InventoryComponentInfo) comp).getComponentCheckResult());
    }
    PatchInfo info = adapter.createPatchInfoObj(new PatchInfo.Builder(), own);
    assertEquals(APPLIED, info.getAppliedDate().getTime());
    Set<String> files = new TreeSet<String>();
    for (InventoryComponentInfo comp : info.getInventoryComponents()) {
      files.add(comp.getName() + comp.getVersion() + comp.getAffectedFiles() + comp.getBackupFiles());
    }
    // Files are matched by name only, so a1 and a2 both carry a's lists, and the metadata
    // component gets empty ones.
    assertEquals(Set.of("a1[a.so][a.bk]", "a2[a.so][a.bk]", "b1[b.so][]", "c1[c.so][]", "oracle.nextgen.metadata1[][]"),
                 files);

    PatchCheckResults results = new PatchCheckResults();
    // The metadata component's result is returned rather than listed, and unchanged c1 gets no
    // entry.
    assertEquals("oracle.nextgen.metadata", adapter.checkResultForApplyCUP2(patch, results).getComponent().getName());
    // a1 is removed while d, which needs a:1, stays.
    assertEquals(Map.of("a1", CONFLICT, "a2", "PASS", "b1", "PASS"), outcomes(results));
    // Only added or removed components count: a1 and a2 give a.so once, b1 gives b.so, unchanged
    // c1 is left out, and the metadata component has no files.
    assertEquals(Set.of("a.so", "b.so"), CUPFileHandler.getConflictCheckFiles(patch));
  }

  @Test
  void rollbackConflictsOnlyWhereADependantStays() throws Exception {
    // e is needed only by f, which goes too, and f by nothing, but g is needed by d, which stays.
    assertEquals(Map.of("e1", "PASS", "f1", "PASS", "g1", CONFLICT), rollback(PatchSubType.UPGRADE, Map.of()));
  }

  @Test
  void checkRules() throws Exception {
    PatchInventory.Component e = new PatchInventory.Component("e", "1", List.<String>of());
    PatchInventory.Component g = new PatchInventory.Component("g", "1", List.of("d"));
    Map<String, ComponentCheckResult> fromHome = Map.of(
        "e1", new ComponentCheckResult(e, ComponentCheckResult.Result.WARNING, "home"),
        "g1", new ComponentCheckResult(g, ComponentCheckResult.Result.WARNING, "home"));
    // The home's WARNING for e1 outranks the check's PASS and is kept, while the check's CONFLICT
    // for g1 outranks the home's WARNING.
    assertEquals(Map.of("e1", "WARNING home", "f1", "PASS", "g1", CONFLICT), rollback(PatchSubType.UPGRADE, fromHome));
    assertTrue(rollback(PatchSubType.ONEOFF, fromHome).isEmpty());

    Files.writeString(home.resolve("inventory.txt"), INVENTORY.replace(",g:1", ""));
    // d no longer needs g, yet g1 keeps the cached CONFLICT.
    assertEquals(CONFLICT, rollback(PatchSubType.UPGRADE, Map.of()).get("g1"));
    CUPAdapter.clear();
    // After clear(), the rewritten inventory is judged afresh and g1 passes.
    assertEquals("PASS", rollback(PatchSubType.UPGRADE, Map.of()).get("g1"));
  }

  @Test
  void withoutCup2TheHomesEntriesAreUsed() throws Exception {
    System.clearProperty("cup2.supported");
    PatchObject patch = patch(PatchSubType.UPGRADE);
    CUPAdapter adapter = new CUPAdapter(new FileHomeOperations(home), patch);
    assertTrue(adapter.getCUPPatchComponentList().isEmpty());
    // The installed entries whose names appear in the patch, a 1 and c 1, come back as plain
    // ComponentInfo without actions.
    assertEquals(Set.of("a1", "c1"), describe(apply(adapter, patch)));
    assertEquals(Set.of("e1 ADD", "f1 ADD", "g1 ADD"), describe(adapter.getRollbackInventoryComponents().get("U")));
    // No patch info is built without cup2.
    assertNull(adapter.createPatchInfoObj(new PatchInfo.Builder(), Map.of()));
  }
}
