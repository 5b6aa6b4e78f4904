// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

public class PatchComponentInfo extends ComponentInfo
{
  public PatchComponentInfo(String name, String version) {
    super(name, version);
  }
}
