/*
 * Records patches against file names and looks up, per file, the recorded patches and another
 * patch's rollback backup.
 */
package oracle.opatch.conflicttextualinterpreter.cbcc;

import java.util.Set;

import oracle.opatch.PatchObject;

public interface CbccResult
{
  Set<PatchObject> getCbccResolvedPatch(String filename) throws CbccException;

  boolean hasResolvedSameFile(String filename) throws CbccException;

  void add(PatchObject p, String filename);

  String getResolvedBackupForRollbackPaths(String filename, String selfPatchId);
}
