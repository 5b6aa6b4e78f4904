// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api;

public interface Patch
{
  PatchSubType getPatchSubType();

  String getPatchUpi();
}
