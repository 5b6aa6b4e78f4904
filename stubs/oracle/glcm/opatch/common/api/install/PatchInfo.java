// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

import java.util.Calendar;
import java.util.List;

public class PatchInfo
{
  private Calendar appliedDate;
  private List<InventoryComponentInfo> inventoryComponents;

  public Calendar getAppliedDate() {
    return appliedDate;
  }

  public List<InventoryComponentInfo> getInventoryComponents() {
    return inventoryComponents;
  }

  public static class Builder
  {
    private final PatchInfo patchInfo = new PatchInfo();

    public Builder appliedDate(Calendar appliedDate) {
      patchInfo.appliedDate = appliedDate;
      return this;
    }

    public Builder inventoryComponents(List<InventoryComponentInfo> inventoryComponents) {
      patchInfo.inventoryComponents = inventoryComponents;
      return this;
    }

    public PatchInfo build() {
      return patchInfo;
    }
  }
}
