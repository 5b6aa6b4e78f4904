package oracle.opatch.cup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.opatch.PatchObject;

/**
 * Reads a CUP patch's cup_components.txt (format in the README) and keeps the conflict-check
 * files recorded for each patch until clear().
 */
public class CUPFileHandler
{
  private static Map<Patch, Set<String>> conflictCheckFiles = new HashMap<Patch, Set<String>>();

  /** The patch's components; an empty list when the patch has no cup_components.txt. */
  public List<CUPPatchComponent> getCUPPatchComponentList(PatchObject patchObj) {
    List<CUPPatchComponent> components = new ArrayList<CUPPatchComponent>();
    Path file = Paths.get(patchObj.getPatchLocation(), "cup_components.txt");
    if (!Files.exists(file)) {
      return components;
    }
    try {
      for (String line : Files.readAllLines(file)) {
        if (line.isBlank()) {
          continue;
        }
        String[] tokens = line.trim().split("\\s+");
        List<String> affected = new ArrayList<String>();
        List<String> backup = new ArrayList<String>();
        for (String token : tokens) {
          if (token.startsWith("affected=")) {
            affected.addAll(Arrays.asList(token.substring(9).split(",")));
          } else if (token.startsWith("backup=")) {
            backup.addAll(Arrays.asList(token.substring(7).split(",")));
          }
        }
        components.add(new CUPPatchComponent(tokens[0], tokens[1], affected, backup));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return components;
  }

  /** Records, under the patch, the affected files of each component that is added or removed. */
  public void addConflictCheckFiles(Patch patch, Set<InventoryComponentInfo> components) {
    Set<String> files = new TreeSet<String>();
    for (InventoryComponentInfo comp : components) {
      if (comp.getAction().isAdd() || comp.getAction().isRemove()) {
        files.addAll(comp.getAffectedFiles());
      }
    }
    conflictCheckFiles.put(patch, files);
  }

  public static Set<String> getConflictCheckFiles(Patch patch) {
    return conflictCheckFiles.get(patch);
  }

  public static void clear() {
    conflictCheckFiles.clear();
  }
}
