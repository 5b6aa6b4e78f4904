/*
 * Holds a patch's home, IDs, folder, sub type and apply entry, all fixed at construction, and
 * derives the folder that keeps its rollback files.
 */
package oracle.opatch;

import java.nio.file.Paths;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchSubType;

/**
 * A patch of a software home. Equality is identity, as the caches keyed by it expect.
 */
public class PatchObject implements Patch
{
  private final String home;
  private final String patchID;
  private final String patchUniqID;
  private final String patchLocation;
  private final PatchSubType patchSubType;
  private final OneOffEntry oneOffEntry;

  public PatchObject(String home, String patchID, String patchUniqID, String patchLocation,
                     PatchSubType patchSubType, OneOffEntry oneOffEntry) {
    this.home = home;
    this.patchID = patchID;
    this.patchUniqID = patchUniqID;
    this.patchLocation = patchLocation;
    this.patchSubType = patchSubType;
    this.oneOffEntry = oneOffEntry;
  }

  public String getPatchID() {
    return patchID;
  }

  public String getPatchUniqID() {
    return patchUniqID;
  }

  /**
   * Gives the unique ID, the same value as getPatchUniqID; CUPAdapterTest's rollback components
   * are grouped under it.
   */
  public String getPatchUpi() {
    return patchUniqID;
  }

  public String getPatchLocation() {
    return patchLocation;
  }

  public PatchSubType getPatchSubType() {
    return patchSubType;
  }

  public OneOffEntry getOneOffEntryObj() {
    return oneOffEntry;
  }

  /**
   * Builds home/patch_storage/<patch ID> without checking that it exists: home /oh and ID 7 give
   * /oh/patch_storage/7 on Unix. CbccResultImplTest creates such folders for the patches that have
   * a backup.
   */
  public String getRollbackFilesDirectoryPath() {
    return Paths.get(home, "patch_storage", patchID).toString();
  }
}
