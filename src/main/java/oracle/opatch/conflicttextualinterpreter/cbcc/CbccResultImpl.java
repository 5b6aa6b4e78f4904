/*
 * Records which patches resolved each file and picks a backup-for-rollback directory from them.
 * add creates a patch set the first time a file is seen and otherwise extends that set through
 * update. Lookups for an unknown file return null, and getResolvedBackupForRollbackPaths treats
 * that as having no backup.
 */
package oracle.opatch.conflicttextualinterpreter.cbcc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.opatch.PatchObject;
import oracle.opatch.opatchlogger.OLogger;

/**
 *  Implementation for <tt>CbccResult</tt> interface.
 */
public class CbccResultImpl implements CbccResult
{
  /**
   * Keyed by file name; each HashSet holds a patch at most once, by PatchObject equality.
   */
  private Map<String, HashSet<PatchObject>> solvedFileMap;

  public CbccResultImpl()
  {
    solvedFileMap = new HashMap<String, HashSet<PatchObject>>();
  }

  public Set<PatchObject> getCbccResolvedPatch(String filename) throws CbccException
  {
    if ( hasResolvedSameFile(filename) )
    {
      return solvedFileMap.get(filename);
    }
    else
    {
      // Null, not an empty set, marks a file no patch has resolved.
      return null;
    }
  }

  public boolean hasResolvedSameFile(String filename) throws CbccException
  {
    return solvedFileMap.containsKey(filename);
  }

  public void add(PatchObject p, String filename)
  {
    if ( solvedFileMap.containsKey(filename) )
    {
      // Adding the same patch for the same file again leaves the set unchanged.
      update(p, filename);
    }
    else
    {
      HashSet<PatchObject> patchObjects = new HashSet<PatchObject>();
      patchObjects.add(p);
      solvedFileMap.put(filename, patchObjects);
    }
  }

  /**
   * Get an arbitrary eligible backup-for-rollback BE full path.
   * @param filename relative path within ORACLE_HOME.
   * @param selfPatchId patch ID of initiator(current patch), which cannot be selected.
   * @return BE full path, or null if none.
   */
  public String getResolvedBackupForRollbackPaths(String filename, String selfPatchId)
  {
    OLogger.justlog(OLogger.INFO, "getResolvedBackupForRollbackPaths - file: " + filename);
    try
    {
      Set<PatchObject> pObjs = getCbccResolvedPatch(filename);
      if (pObjs == null)
      {
        return null;
      }

      for ( PatchObject pObj : pObjs )
      {
        // The initiating patch is excluded even when its own backup directory exists.
        if (pObj.getPatchID().compareTo(selfPatchId) == 0)
        {
          continue;
        }
        Path psBackupPath = Paths.get(pObj.getRollbackFilesDirectoryPath());
        // The first patch in HashSet iteration order whose directory exists is chosen, so which
        // eligible patch wins is not fixed.
        if (Files.exists(psBackupPath) && Files.isDirectory(psBackupPath))
        {
          OLogger.justlog(OLogger.INFO, "Found backupForRollback location: " + psBackupPath.toString() +
              ") from patch(" + pObj.getPatchID() + ")");
          return psBackupPath.toString();
        }
      }
      return null;
    }
    catch(CbccException e)
    {
      // A lookup failure is reported the same way as finding no backup.
      return null;
    }
  }

  public String toString()
  {
    Set<Map.Entry<String, HashSet<PatchObject>>> entries = solvedFileMap.entrySet();
    StringBuffer buf = new StringBuffer();
    for ( Map.Entry<String, HashSet<PatchObject>> entry : entries )
    {
      // Produces lines such as "(common_file) lib/a.so -> [101 102 ]", with a trailing space
      // before the bracket.
      buf.append("(common_file) " + entry.getKey() + " -> [");
      HashSet<PatchObject> patches = entry.getValue();
      for ( PatchObject patch : patches )
      {
        buf.append(patch.getPatchID() + " ");
      }
      buf.append("]\n");
    }
    return buf.toString();
  }

  private void update(PatchObject p, String filename)
  {
    // Only called from add after containsKey succeeds, so the set is never null here.
    HashSet<PatchObject> pObjs = solvedFileMap.get(filename);
    pObjs.add(p);
  }
}
