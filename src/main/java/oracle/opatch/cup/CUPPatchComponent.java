/*
 * Holds one component of a CUP patch and copies its file lists into inventory components of the
 * same name.
 */
package oracle.opatch.cup;

import java.util.List;

import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;

/**
 * One component of a CUP patch, with the files it affects and the files it backs up.
 */
public class CUPPatchComponent
{
  private final String name;
  private final String version;
  private final List<String> affectedFiles;
  private final List<String> backupFiles;

  /**
   * The lists are kept by reference, so later changes to them show through the getters.
   */
  public CUPPatchComponent(String name, String version, List<String> affectedFiles, List<String> backupFiles) {
    this.name = name;
    this.version = version;
    this.affectedFiles = affectedFiles;
    this.backupFiles = backupFiles;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public List<String> getAffectedFiles() {
    return affectedFiles;
  }

  public List<String> getBackupFiles() {
    return backupFiles;
  }

  /**
   * Matches on name only, so a patch line for a 2 adds its files to both an installed a 1 and the
   * new a 2; every matching entry in components appends its list.
   */
  public static void addAffectedFiles(List<CUPPatchComponent> components, InventoryComponentInfo invComp) {
    for (CUPPatchComponent comp : components) {
      if (comp.name.equals(invComp.getName())) {
        invComp.getAffectedFiles().addAll(comp.affectedFiles);
      }
    }
  }

  /**
   * Same name-only match as addAffectedFiles, applied to the backup lists.
   */
  public static void addBackupFiles(List<CUPPatchComponent> components, InventoryComponentInfo invComp) {
    for (CUPPatchComponent comp : components) {
      if (comp.name.equals(invComp.getName())) {
        invComp.getBackupFiles().addAll(comp.backupFiles);
      }
    }
  }
}
