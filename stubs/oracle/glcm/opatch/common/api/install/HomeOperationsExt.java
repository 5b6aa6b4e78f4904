// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface HomeOperationsExt
{
  Set<InventoryComponentInfo> getApplyInventoryComponents(String upi, Set<PatchComponentInfo> patchComponents)
    throws HomeOperationsException;

  Map<String, List<InventoryComponentInfo>> getRollbackInventoryComponents(List<String> upis)
    throws HomeOperationsException;

  Set<ComponentInfo> getPatchComponentsInOHForApply(Set<ComponentInfo> components)
    throws HomeOperationsException;

  Map<String, List<ComponentInfo>> getPatchComponentsInOHForRollback(List<String> upis)
    throws HomeOperationsException;
}
