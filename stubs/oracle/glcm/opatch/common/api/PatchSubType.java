// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api;

public enum PatchSubType
{
  UPGRADE, ONEOFF
}
