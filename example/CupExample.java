/*
 * Runs the CUP apply and rollback steps from the command line for each patch given against one
 * inventory home, and prints what each step yields. For each patch it builds a PatchObject, turns
 * the components in its cup_components.txt into apply inventory components through CUPAdapter,
 * builds the patch info from their check results, then runs the apply and rollback checks. One
 * CbccResultImpl gathers the affected files of every patch, and CUPAdapter.clear() ends each patch
 * so cached results do not carry over to the next.
 */
import static java.lang.System.out;

import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchCheckResults;
import oracle.glcm.opatch.common.api.PatchSubType;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.FileHomeOperations;
import oracle.glcm.opatch.common.api.install.HomeOperationsException;
import oracle.glcm.opatch.common.api.install.InventoryComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchComponentInfo;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchObject;
import oracle.opatch.conflicttextualinterpreter.cbcc.CbccResultImpl;
import oracle.opatch.cup.CUPAdapter;
import oracle.opatch.cup.CUPFileHandler;
import oracle.opatch.cup.CUPPatchComponent;
import oracle.opatch.wrappers.PatchComponentInfoWrapper;

/** Plays the caller: checks each patch given against the stand-in home, then reports the common files. */
public class CupExample
{
  public static void main(String[] args) {
    try {
      // The home comes first, then four arguments per patch, so 5 and 9 arguments pass while 6
      // fails the remainder test.
      if (args.length < 5 || (args.length - 1) % 4 != 0) {
        throw new IllegalArgumentException("usage: <home> (<patch folder> <patch ID> <unique ID> <sub type>)...");
      }
      FileHomeOperations home = new FileHomeOperations(Paths.get(args[0]));
      CbccResultImpl cbcc = new CbccResultImpl();
      for (int i = 1; i < args.length; i += 4) {
        // A sub type that is not a PatchSubType name makes valueOf throw IllegalArgumentException,
        // which the catch below reports.
        PatchObject patch = new PatchObject(args[0], args[i + 1], args[i + 2], args[i],
                                            PatchSubType.valueOf(args[i + 3]), new OneOffEntry(new Date()));
        CUPAdapter adapter = new CUPAdapter(home, patch);
        out.println("== patch " + patch.getPatchID());
        for (CUPPatchComponent comp : adapter.getCUPPatchComponentList()) {
          out.println("CUP component " + comp.getName() + " " + comp.getVersion() + " affected "
                      + comp.getAffectedFiles() + " backup " + comp.getBackupFiles());
        }
        // Read from the patch folder, not from the adapter, whose own list CUPAdapterTest finds
        // empty when cup2.supported is not true.
        List<CUPPatchComponent> inFile = new CUPFileHandler().getCUPPatchComponentList(patch);
        Set<PatchComponentInfoWrapper> wrappers = new HashSet<PatchComponentInfoWrapper>();
        for (CUPPatchComponent comp : inFile) {
          wrappers.add(new PatchComponentInfoWrapper(new PatchComponentInfo(comp.getName(), comp.getVersion())));
        }
        // Keyed by name + version, as PatchCheckResults keys its results; plain ComponentInfo
        // entries carry no check result and are left out.
        Map<String, ComponentCheckResult> own = new HashMap<String, ComponentCheckResult>();
        for (ComponentInfo comp : adapter.getApplyInventoryComponents(wrappers)) {
          String action = "";
          if (comp instanceof InventoryComponentInfo) {
            action = " " + ((InventoryComponentInfo) comp).getAction();
            own.put(comp.getName() + comp.getVersion(), ((InventoryComponentInfo) comp).getComponentCheckResult());
          }
          out.println("apply component " + comp.getName() + " " + comp.getVersion() + action);
        }
        // CUPAdapterTest gets null here when cup2.supported is not true, hence the null checks
        // before info is used.
        PatchInfo info = adapter.createPatchInfoObj(new PatchInfo.Builder(), own);
        out.println(info == null ? "no patch info" : "patch info applied " + info.getAppliedDate().getTime());
        if (info != null) {
          for (InventoryComponentInfo comp : info.getInventoryComponents()) {
            out.println("patch info " + comp.getName() + " " + comp.getVersion() + ": " + show(comp.getComponentCheckResult())
                        + " backup " + comp.getBackupFiles() + " affected " + comp.getAffectedFiles());
          }
        }
        PatchCheckResults results = new PatchCheckResults();
        print("apply", adapter.checkResultForApplyCUP2(patch, results), results);
        // Read after the apply check, which CUPAdapterTest expects to record the files; a patch
        // with no recorded entry prints null.
        out.println("conflict-check files " + CUPFileHandler.getConflictCheckFiles(patch));
        for (Map.Entry<String, List<ComponentInfo>> entry : adapter.getRollbackInventoryComponents().entrySet()) {
          for (ComponentInfo comp : entry.getValue()) {
            out.println("rollback component of " + entry.getKey() + ": " + comp.getName() + " " + comp.getVersion());
          }
        }
        results = new PatchCheckResults();
        print("rollback", adapter.checkResultForRollbackCUP2(patch, results), results);
        for (CUPPatchComponent comp : inFile) {
          for (String file : comp.getAffectedFiles()) {
            // cbcc spans all patches, so the lookup may name an earlier patch's patch_storage
            // folder for the same file, while the self ID keeps this patch's own folder out.
            cbcc.add(patch, file);
            out.println("backup of " + file + ": " + cbcc.getResolvedBackupForRollbackPaths(file, patch.getPatchID()));
          }
        }
        // CUPAdapterTest.checkRules shows a cached uninstall result surviving until this call, so
        // without it the next patch would get this one's answers for the same name + version.
        CUPAdapter.clear();
      }
      out.print(cbcc);
    } catch (HomeOperationsException | IllegalArgumentException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  /**
   * Per-component results come first, then the single result the check returned, printed as
   * metadata.
   */
  private static void print(String job, ComponentCheckResult metaData, PatchCheckResults results) {
    for (Map.Entry<String, ComponentCheckResult> entry : results.getResults().entrySet()) {
      out.println(job + " check " + entry.getKey() + ": " + show(entry.getValue()));
    }
    out.println(job + " metadata " + show(metaData));
  }

  private static String show(ComponentCheckResult result) {
    return result == null ? "none" : result.getResult() + " " + result.getDetails();
  }
}
