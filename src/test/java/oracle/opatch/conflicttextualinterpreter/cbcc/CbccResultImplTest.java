/*
 * Checks CbccResultImpl against a temporary home: which patches it records for each file, and
 * which other patch's patch_storage folder it offers as a rollback backup.
 */
package oracle.opatch.conflicttextualinterpreter.cbcc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.opatch.PatchObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CbccResultImplTest
{
  @TempDir
  Path home;

  private PatchObject patch(String id) {
    return new PatchObject(home.toString(), id, id, home.toString(), PatchSubType.ONEOFF, null);
  }

  @Test
  void recordsResolvingPatchesAndFindsAnotherPatchsBackup() throws Exception {
    PatchObject self = patch("1");
    PatchObject noBackup = patch("2");
    PatchObject withBackup = patch("3");
    // Only patches 1 and 3 get a storage folder; patch 2 has none.
    Files.createDirectories(home.resolve("patch_storage/1"));
    Files.createDirectories(home.resolve("patch_storage/3"));
    CbccResultImpl result = new CbccResultImpl();
    result.add(self, "a.so");
    // The repeated add must not grow the set checked next.
    result.add(self, "a.so");
    result.add(noBackup, "a.so");

    assertEquals(Set.of(self, noBackup), result.getCbccResolvedPatch("a.so"));
    assertTrue(result.hasResolvedSameFile("a.so"));
    assertFalse(result.hasResolvedSameFile("b.so"));
    assertNull(result.getCbccResolvedPatch("b.so"));
    // Null although patch 1's own folder exists: 1 is the self ID, and the only other patch, 2,
    // has no folder.
    assertNull(result.getResolvedBackupForRollbackPaths("a.so", "1"));
    assertNull(result.getResolvedBackupForRollbackPaths("b.so", "1"));

    result.add(withBackup, "a.so");
    assertEquals(home.resolve("patch_storage/3").toString(), result.getResolvedBackupForRollbackPaths("a.so", "1"));
    // The IDs may come in any order, each followed by a space.
    assertTrue(result.toString().matches("\\(common_file\\) a\\.so -> \\[([123] ){3}\\]\n"), result.toString());
  }
}
