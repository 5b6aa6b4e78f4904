// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class PatchCheckResults
{
  private final Map<String, ComponentCheckResult> results = new LinkedHashMap<String, ComponentCheckResult>();

  public void setResult(PatchInventory.Component component, ComponentCheckResult.Result result, String details) {
    results.put(component.getName() + component.getVersion(), new ComponentCheckResult(component, result, details));
  }

  /** The results keyed by component name + version. */
  public Map<String, ComponentCheckResult> getResults() {
    return results;
  }
}
