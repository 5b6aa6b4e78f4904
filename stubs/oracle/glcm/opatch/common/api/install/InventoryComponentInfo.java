// Stand-in for the installer's common API.
package oracle.glcm.opatch.common.api.install;

import java.util.ArrayList;
import java.util.List;

import oracle.glcm.opatch.common.api.ComponentCheckResult;

public class InventoryComponentInfo extends ComponentInfo
{
  public enum Action
  {
    ADD, REMOVE, UNCHANGED;

    public boolean isAdd() {
      return this == ADD;
    }

    public boolean isRemove() {
      return this == REMOVE;
    }
  }

  private final Action action;
  private ComponentCheckResult componentCheckResult;
  private final List<String> affectedFiles = new ArrayList<String>();
  private final List<String> backupFiles = new ArrayList<String>();

  public InventoryComponentInfo(String name, String version, Action action,
                                ComponentCheckResult componentCheckResult) {
    super(name, version);
    this.action = action;
    this.componentCheckResult = componentCheckResult;
  }

  public Action getAction() {
    return action;
  }

  public ComponentCheckResult getComponentCheckResult() {
    return componentCheckResult;
  }

  public void setComponentCheckResult(ComponentCheckResult componentCheckResult) {
    this.componentCheckResult = componentCheckResult;
  }

  public List<String> getAffectedFiles() {
    return affectedFiles;
  }

  public List<String> getBackupFiles() {
    return backupFiles;
  }
}
