// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

public class HomeOperationsException extends Exception
{
  public HomeOperationsException(String message, Throwable cause) {
    super(message, cause);
  }
}
