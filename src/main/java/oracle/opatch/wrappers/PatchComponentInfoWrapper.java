/*
 * Holds one PatchComponentInfo; with no equals or hashCode of its own, a set of wrappers keeps
 * each wrapper separately.
 */
package oracle.opatch.wrappers;

import oracle.glcm.opatch.common.api.install.PatchComponentInfo;

public class PatchComponentInfoWrapper
{
  private final PatchComponentInfo patchComponentInfo;

  public PatchComponentInfoWrapper(PatchComponentInfo patchComponentInfo) {
    this.patchComponentInfo = patchComponentInfo;
  }

  public PatchComponentInfo getPatchComponentInfo() {
    return patchComponentInfo;
  }
}
