package oracle.opatch;

public class OPatchEnv
{
  /** True when the system property cup2.supported is "true". */
  public static boolean isCUP2Supported() {
    return Boolean.getBoolean("cup2.supported");
  }
}
