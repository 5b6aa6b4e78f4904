package oracle.opatch.cup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchCheckResults;
import oracle.glcm.opatch.common.api.PatchInventory;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.HomeOperationsException;
import oracle.glcm.opatch.common.api.install.HomeOperationsExt;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.opatch.OPatchEnv;
import oracle.opatch.PatchObject;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.wrappers.PatchComponentInfoWrapper;

/**
 * This is an adapter class to interface and get callback information regarding CUP patch.
 * For eg: PatchInfo, CUPConflictCheckFiles, patchcomponents etc.
 */

public class CUPAdapter
{
  /**
   * These static caches are keyed by PatchObject and shared by every adapter. Entries stay until
   * clear() is called.
   */
  protected static Map<PatchObject, Set<InventoryComponentInfo>> inventoryComponents
    = new HashMap<PatchObject, Set<InventoryComponentInfo>>();
  protected static Map<PatchObject, List<CUPPatchComponent>> cupComponentMap
    = new HashMap<PatchObject, List<CUPPatchComponent>>();

  HomeOperationsExt homeOp = null;
  PatchObject patchObj = null;
  Set<ComponentInfo> compsInfoInInventoryApply = null;
  Set<InventoryComponentInfo> compsInfoInInventoryApply2 = null;
  Map<String, List<ComponentInfo>> compsInfoInInventoryRollback = null;
  Map<String, List<InventoryComponentInfo>> compsInfoInInventoryRollback2 = null;

  public CUPAdapter(PatchObject patchObj) {
    this.patchObj = patchObj;
  }

  public CUPAdapter (HomeOperationsExt homeOp, PatchObject patchObj) {
    this.homeOp = homeOp;
    this.patchObj = patchObj;
  }

  /**
   * get patch components associated with this patch; results are cached per patch.
   */
  public List<CUPPatchComponent> getCUPPatchComponentList() {
    List<CUPPatchComponent> cupCompList;
    // Initializing CUP Patch components if CUP2 is supported.
    if (OPatchEnv.isCUP2Supported()) {
      // The cache is used only when CUP2 is supported. Otherwise each call returns a new empty
      // list and nothing is stored.
      if (cupComponentMap.containsKey(patchObj)) {
        return cupComponentMap.get(patchObj);
      }
      else {
        CUPFileHandler cupFileHandler = new CUPFileHandler();
        cupCompList = cupFileHandler.getCUPPatchComponentList(patchObj);
        cupComponentMap.put(patchObj, cupCompList);
        return cupCompList;
      }
    }
    return new ArrayList<CUPPatchComponent>();
  }

  /**
   * get OH's components associated with the apply versions of patch components.
   * @param patchComponents APatchComponentInfo in patch metadata
   */
  public Set<ComponentInfo> getApplyInventoryComponents(Set<PatchComponentInfoWrapper> patchComponents)
    throws HomeOperationsException
  {
    Set<PatchComponentInfo> patchCompInfos = null;
    Set<ComponentInfo> compInfos = null;
    // getting compsInfo from inventory for the PatchObject
    if (OPatchEnv.isCUP2Supported()) {
      patchCompInfos = new HashSet <PatchComponentInfo>(patchComponents.size());
      for (PatchComponentInfoWrapper patchCompInfo : patchComponents) {
        patchCompInfos.add(patchCompInfo.getPatchComponentInfo());
      }
      // checkResultForApplyCUP2 reads this field, so this method must run before it. On the
      // non-CUP2 path the field stays null.
      compsInfoInInventoryApply2 = homeOp.getApplyInventoryComponents( patchObj.getPatchUniqID(), patchCompInfos );
      compsInfoInInventoryApply = new HashSet<ComponentInfo>();
      for (InventoryComponentInfo compInfo : compsInfoInInventoryApply2 ) {
        compsInfoInInventoryApply.add(compInfo);
        OLogger.justlog(OLogger.INFO, "getApplyInventoryComponents():comp Name:" + compInfo.getName() +
                ",getAffectedFiles(): " + compInfo.getAffectedFiles());
      }
      // Recorded so that createPatchInfoObj can later attach check results to these components.
      inventoryComponents.put(patchObj, compsInfoInInventoryApply2); 
    } else {
      // build ComponentInfo mapped 1:1 from APatchComponentInfo
      compInfos = new HashSet<ComponentInfo>(patchComponents.size());
      for (PatchComponentInfoWrapper patchCompInfo : patchComponents) {
        compInfos.add(patchCompInfo.getPatchComponentInfo());
      }
      compsInfoInInventoryApply = homeOp.getPatchComponentsInOHForApply(compInfos);
    }

    return compsInfoInInventoryApply;
  }

  /**
   * get OH's components associated with the rollback versions of patch components.
   */
  public Map<String, List<ComponentInfo>> getRollbackInventoryComponents()
    throws HomeOperationsException {

    // getting compsInfo from inventory for the PatchObject
    if (OPatchEnv.isCUP2Supported()) {
      compsInfoInInventoryRollback2 =
                    homeOp.getRollbackInventoryComponents(Arrays.asList(patchObj.getPatchUniqID()));
      compsInfoInInventoryRollback = new HashMap<String, List<ComponentInfo>>();
      for (Map.Entry<String, List<InventoryComponentInfo>> entry :
           compsInfoInInventoryRollback2.entrySet()
           ) {
        String upi = entry.getKey();
        List<InventoryComponentInfo> iCIList = entry.getValue();
        List<ComponentInfo> compInfoList = new ArrayList<ComponentInfo>();
        for (InventoryComponentInfo iCI : iCIList) {
          compInfoList.add(iCI);
        }
        compsInfoInInventoryRollback.put(upi, compInfoList);
      }
      // The returned map must hold an entry for this patch's own unique ID. Copying a missing
      // (null) list into a HashSet throws NullPointerException.
      inventoryComponents.put(patchObj, new HashSet<InventoryComponentInfo>(
                              compsInfoInInventoryRollback2.get(patchObj.getPatchUniqID())));
    } else {
      compsInfoInInventoryRollback =
          homeOp.getPatchComponentsInOHForRollback(Arrays.asList(patchObj.getPatchUniqID()));
    }
    return compsInfoInInventoryRollback;
  }

  /**
   * build PatchInfo Object using date specified in Patch Object.
   * @param builder Patch Object Build
   * @param tempMapResults ComponentCheckResults mapped to componentName+ComponentversionInfo map
   *        using PatchInfo conflict Check()
   */
  public PatchInfo createPatchInfoObj(PatchInfo.Builder builder,
                                       Map<String, ComponentCheckResult> tempMapResults) {
    // create patch info object with apply date
    PatchInfo patchInfoObj = null;
    if (OPatchEnv.isCUP2Supported())
    {
      // Under CUP2 the patch must have a one-off entry with an applied date.
      Date date = patchObj.getOneOffEntryObj().getAppliedDate();
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // PatchInfo inventory components recorded for this patch
      List<InventoryComponentInfo> invComponents = null;
      // If neither inventory lookup has run for this patch under CUP2, invComponents stays null
      // and null is passed to the builder.
      if (inventoryComponents.containsKey(patchObj)) {
        invComponents = new ArrayList<InventoryComponentInfo>(inventoryComponents.get(patchObj));
        OLogger.justlog(OLogger.INFO, "PatchInfoObj: inventotyComponentInfo list: " +
                invComponents);
        for (InventoryComponentInfo invComp : invComponents) {
          // The name and version are joined with no separator, e.g. "comp" + "1.0" gives
          // "comp1.0". The keys of tempMapResults must be built the same way.
          String key = invComp.getName() + invComp.getVersion();
          // Only components with a check result get it set into PatchInfo
          if (tempMapResults.containsKey(key)) {
            invComp.setComponentCheckResult(tempMapResults.get(key));
            // Reads the cache filled by getCUPPatchComponentList, so that method should already
            // have run for this patch. File lists are added only to components that have a check
            // result.
            CUPPatchComponent.addBackupFiles(cupComponentMap.get(patchObj), invComp);
            CUPPatchComponent.addAffectedFiles(cupComponentMap.get(patchObj), invComp);
          }
        }
      }
      patchInfoObj = builder.appliedDate(cal).inventoryComponents(invComponents).build();
    }
    // Null when CUP2 is not supported.
    return patchInfoObj;
  }

  /**
   * Checks the overall CCR and component results for a cup2 patch.
   * @param patch The patch object for which CCR needs to be checked.
   * @param results The check result object that will hold the check results
   * @return the check result of the metadata component, or null if none
   */
  private ComponentCheckResult checkResultForCUP2(Patch patch,
                                                  PatchCheckResults results,
                                                  Set<InventoryComponentInfo> compsInfoInInventory,
                                                  boolean isApply) {

    ComponentCheckResult metaDataCheckResult = null;
    // Only UPGRADE patches are checked. For any other patch, results is left untouched and null is
    // returned.
    if (OPatchEnv.isCUP2Supported() && patch.getPatchSubType().equals(PatchSubType.UPGRADE)) {
      // First pass: collect every component being uninstalled, so the validation can judge each
      // one against the whole set.
      List<PatchInventory.Component> uninstallComponentList  = new ArrayList<PatchInventory.Component>();
      for (InventoryComponentInfo newInvComponentInfo : compsInfoInInventory) {
        InventoryComponentInfo.Action type = newInvComponentInfo.getAction();
        if (isUninstallComponent(type, isApply))
        {
          uninstallComponentList.add(newInvComponentInfo.getComponentCheckResult().getComponent());
        }
      }
      UninstallValidation validation = UninstallValidation.createInstance(uninstallComponentList);

      for(InventoryComponentInfo newInvComponentInfo : compsInfoInInventory) {
        InventoryComponentInfo.Action type = newInvComponentInfo.getAction();
        ComponentCheckResult resultFromOUI = newInvComponentInfo.getComponentCheckResult();
        ComponentCheckResult result = null;
        boolean isInstall = false;
        // The metadata component's result is returned to the caller and is not written into
        // results.
        if ("oracle.nextgen.metadata".equals(newInvComponentInfo.getName())) {
           metaDataCheckResult = resultFromOUI;
        } else if (type.isAdd() || type.isRemove()) {
          if (isUninstallComponent(type, isApply)) {
            ComponentCheckResult resultFromOPatch = validation.checkUninstall(newInvComponentInfo.getComponentCheckResult().getComponent());
            // The OPatch result is kept unless the OUI result has higher precedence.
            if (resultFromOUI.getResult().isHigherPrecedence(resultFromOPatch.getResult())) {
              result = resultFromOUI;
            } else {
              result = resultFromOPatch;
            }
          } else { //install
            result = resultFromOUI;
          }
          // Only added or removed components are written to results. Other actions are skipped.
          isInstall = true;
        }

        if (isInstall) {
          OLogger.justlog(OLogger.INFO, "CUP: InventoryComponentInfo:" + result.getComponent() +
                  " type: " + type + " resultFromOUI :"+result.getResult()+ "details:"+result.getDetails());
          results.setResult(result.getComponent(), result.getResult(), result.getDetails());
        }
      }
      return metaDataCheckResult;
    }
    return metaDataCheckResult;
  }

  private boolean isUninstallComponent(InventoryComponentInfo.Action type, boolean isApply) {
    // A component counts as uninstalled when it is removed on apply, or when it was added and is
    // now being rolled back.
    if (type.isRemove() && isApply) {
      return true;
    } else if (type.isAdd() && !isApply) {
      return true;
    }
    return false;
  }

  /**
   * Checks the overall CCR and component results for a cup2 patch apply.
   * @param patch The patch object for which CCR needs to be checked.
   * @param results The check result object that will hold the check results
   * @return the check result of the metadata component, or null if none
   */
  public ComponentCheckResult checkResultForApplyCUP2(Patch patch, PatchCheckResults results) {

    ComponentCheckResult metaDataCheckResult = checkResultForCUP2(patch, results, compsInfoInInventoryApply2, true);

    // Adding conflict files for CUP2
    if (OPatchEnv.isCUP2Supported()) {
      // Conflict check files are registered only under CUP2, after the component results have been
      // set.
      CUPFileHandler cupFileHandler = new CUPFileHandler();
      cupFileHandler.addConflictCheckFiles(patch, compsInfoInInventoryApply2);
    }
    return metaDataCheckResult;
  }
  /**
   * Checks the overall CCR and component results for a cup2 patch rollback.
   * @param patch The patch object for which CCR needs to be checked.
   * @param results The check result object that will hold the check results
   * @return the check result of the metadata component, or null if none
   */
  public ComponentCheckResult checkResultForRollbackCUP2(Patch patch, PatchCheckResults results) {
    Set<InventoryComponentInfo> rollbackInventoryCompsSet = null;
    // If the rollback lookup has not run, the check runs on an empty set. When it has run, the map
    // must contain patch.getPatchUpi(), or the HashSet copy throws.
    if (compsInfoInInventoryRollback2 != null) {
      List<InventoryComponentInfo> rollbackInventoryCompsList =
          compsInfoInInventoryRollback2.get(patch.getPatchUpi());

      rollbackInventoryCompsSet = new HashSet<InventoryComponentInfo>(rollbackInventoryCompsList);
    } else {
      rollbackInventoryCompsSet = new HashSet<InventoryComponentInfo>();
    }
    return checkResultForCUP2(patch, results, rollbackInventoryCompsSet, false);
  }

  /**
   * Resets the static caches here and in UninstallValidation and CUPFileHandler. Without it,
   * results computed for earlier PatchObjects are reused.
   */
  public static void clear() {
    if (inventoryComponents != null)
        inventoryComponents.clear();
    if (cupComponentMap != null)
        cupComponentMap.clear();

    UninstallValidation.clear();
    CUPFileHandler.clear();
  }
}
