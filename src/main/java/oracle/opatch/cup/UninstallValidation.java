/*
 * Decides whether a component may be uninstalled, given every component leaving with it:
 * createInstance records the names on the uninstall list, and checkUninstall reports the
 * component's dependants that are not on it.
 */
package oracle.opatch.cup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchInventory;

/**
 * Judges each component being uninstalled against the whole set. Results are kept by name +
 * version and reused until clear().
 */
public class UninstallValidation
{
  /**
   * Static, so shared by every instance: one built for another uninstall list still gets the first
   * answer for the same name + version.
   */
  private static Map<String, ComponentCheckResult> results = new HashMap<String, ComponentCheckResult>();

  /**
   * Names only, so uninstalling any version of a dependant counts as it leaving.
   */
  private final Set<String> uninstalledNames = new HashSet<String>();

  public static UninstallValidation createInstance(List<PatchInventory.Component> uninstallComponents) {
    UninstallValidation validation = new UninstallValidation();
    for (PatchInventory.Component comp : uninstallComponents) {
      validation.uninstalledNames.add(comp.getName());
    }
    return validation;
  }

  /** CONFLICT when a component that needs this one is not uninstalled too; else PASS. */
  public ComponentCheckResult checkUninstall(PatchInventory.Component component) {
    // Name and version are joined without a separator, the key PatchCheckResults uses.
    String key = component.getName() + component.getVersion();
    if (!results.containsKey(key)) {
      List<String> staying = new ArrayList<String>();
      for (String name : component.getRequiredBy()) {
        if (!uninstalledNames.contains(name)) {
          staying.add(name);
        }
      }
      // For g with required-by [d] and uninstall list e, f, g, d stays, giving CONFLICT with still
      // required by [d].
      if (staying.isEmpty()) {
        results.put(key, new ComponentCheckResult(component, ComponentCheckResult.Result.PASS, ""));
      } else {
        results.put(key, new ComponentCheckResult(component, ComponentCheckResult.Result.CONFLICT,
                                                  "still required by " + staying));
      }
    }
    return results.get(key);
  }

  public static void clear() {
    results.clear();
  }
}
