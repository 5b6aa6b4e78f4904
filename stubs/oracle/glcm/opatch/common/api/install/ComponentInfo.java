// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

public class ComponentInfo
{
  private final String name;
  private final String version;

  public ComponentInfo(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
