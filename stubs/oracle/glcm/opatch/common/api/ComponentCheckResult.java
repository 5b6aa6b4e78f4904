// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api;

public class ComponentCheckResult
{
  /** Check outcomes in rising precedence. */
  public enum Result
  {
    PASS, WARNING, CONFLICT;

    public boolean isHigherPrecedence(Result other) {
      return compareTo(other) > 0;
    }
  }

  private final PatchInventory.Component component;
  private final Result result;
  private final String details;

  public ComponentCheckResult(PatchInventory.Component component, Result result, String details) {
    this.component = component;
    this.result = result;
    this.details = details;
  }

  public PatchInventory.Component getComponent() {
    return component;
  }

  public Result getResult() {
    return result;
  }

  public String getDetails() {
    return details;
  }
}
