// A plain stand-in for the installer's home: it reads <home>/inventory.txt (format in the README).
package oracle.glcm.opatch.common.api.install;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo.Action;

public class FileHomeOperations implements HomeOperationsExt
{
  private final Path home;

  public FileHomeOperations(Path home) {
    this.home = home;
  }

  public Set<InventoryComponentInfo> getApplyInventoryComponents(String upi, Set<PatchComponentInfo> patchComponents)
    throws HomeOperationsException
  {
    List<String[]> entries = readInventory();
    Set<InventoryComponentInfo> components = new HashSet<InventoryComponentInfo>();
    for (PatchComponentInfo patchComp : patchComponents) {
      Action action = Action.ADD;
      for (String[] entry : entries) {
        if (entry[0].equals(patchComp.getName()) && entry[1].equals(patchComp.getVersion())) {
          action = Action.UNCHANGED;
        } else if (entry[0].equals(patchComp.getName())) {
          components.add(component(entries, entry, Action.REMOVE));
        }
      }
      components.add(component(entries, new String[] { patchComp.getName(), patchComp.getVersion() }, action));
    }
    return components;
  }

  public Map<String, List<InventoryComponentInfo>> getRollbackInventoryComponents(List<String> upis)
    throws HomeOperationsException
  {
    List<String[]> entries = readInventory();
    Map<String, List<InventoryComponentInfo>> components = new HashMap<String, List<InventoryComponentInfo>>();
    for (String upi : upis) {
      List<InventoryComponentInfo> installedBy = new ArrayList<InventoryComponentInfo>();
      for (String[] entry : entries) {
        if (attribute(entry, "by").equals(upi)) {
          installedBy.add(component(entries, entry, Action.ADD));
        }
      }
      components.put(upi, installedBy);
    }
    return components;
  }

  public Set<ComponentInfo> getPatchComponentsInOHForApply(Set<ComponentInfo> components)
    throws HomeOperationsException
  {
    Set<ComponentInfo> inHome = new HashSet<ComponentInfo>();
    for (String[] entry : readInventory()) {
      for (ComponentInfo comp : components) {
        if (entry[0].equals(comp.getName())) {
          inHome.add(new ComponentInfo(entry[0], entry[1]));
        }
      }
    }
    return inHome;
  }

  public Map<String, List<ComponentInfo>> getPatchComponentsInOHForRollback(List<String> upis)
    throws HomeOperationsException
  {
    Map<String, List<ComponentInfo>> inHome = new HashMap<String, List<ComponentInfo>>();
    for (Map.Entry<String, List<InventoryComponentInfo>> entry : getRollbackInventoryComponents(upis).entrySet()) {
      inHome.put(entry.getKey(), new ArrayList<ComponentInfo>(entry.getValue()));
    }
    return inHome;
  }

  private List<String[]> readInventory() throws HomeOperationsException {
    try {
      List<String[]> entries = new ArrayList<String[]>();
      for (String line : Files.readAllLines(home.resolve("inventory.txt"))) {
        if (!line.isBlank()) {
          entries.add(line.trim().split("\\s+"));
        }
      }
      return entries;
    } catch (IOException e) {
      throw new HomeOperationsException("cannot read the inventory of " + home, e);
    }
  }

  private static String attribute(String[] entry, String key) {
    for (String token : entry) {
      if (token.startsWith(key + "=")) {
        return token.substring(key.length() + 1);
      }
    }
    return "";
  }

  /** The component with a PASS result; its required-by list names the entries that need it. */
  private static InventoryComponentInfo component(List<String[]> entries, String[] entry,
                                                  Action action) {
    List<String> requiredBy = new ArrayList<String>();
    for (String[] other : entries) {
      if (Arrays.asList(attribute(other, "needs").split(",")).contains(entry[0] + ":" + entry[1])) {
        requiredBy.add(other[0]);
      }
    }
    PatchInventory.Component comp = new PatchInventory.Component(entry[0], entry[1], requiredBy);
    return new InventoryComponentInfo(entry[0], entry[1], action,
        new ComponentCheckResult(comp, ComponentCheckResult.Result.PASS, ""));
  }
}
