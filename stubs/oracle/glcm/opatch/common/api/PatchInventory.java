// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api;

import java.util.List;

public class PatchInventory
{
  public static class Component
  {
    private final String name;
    private final String version;
    private final List<String> requiredBy;

    /** @param requiredBy names of the installed components that need this one */
    public Component(String name, String version, List<String> requiredBy) {
      this.name = name;
      this.version = version;
      this.requiredBy = requiredBy;
    }

    public String getName() {
      return name;
    }

    public String getVersion() {
      return version;
    }

    public List<String> getRequiredBy() {
      return requiredBy;
    }
  }
}
