/*
 * Reconciles the installed characters against a payload's file list and queues downloads for those
 * whose stored hash differs from the payload's. syncAssets drops statuses for keys no longer
 * installed, orders the installed keys with a CharacterOrder built from the saved "character"
 * preference, then writes one status per key into the shared statuses map. Keys sent for download
 * are first claimed in pendingNames and then handed to a single-thread executor, so downloads run
 * one at a time. At the end of each pass a status-update task is posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class AssetDownloader {

  /**
   * Character key to its latest status object, read and written from several threads, hence the
   * concurrent map.
   */
  public static final ConcurrentHashMap statuses = new ConcurrentHashMap();
  /**
   * Keys whose download is already queued; add returns false for a key already present, which
   * stops a second task for it.
   */
  public static final ConcurrentHashMap.KeySetView pendingNames = ConcurrentHashMap.newKeySet();
  public static final ConcurrentHashMap manifestEntries = new ConcurrentHashMap();
  /**
   * One worker thread, so queued downloads run one after another in submission order.
   */
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Bound to the main looper, so posted status updates run on the UI thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
  public static final List retryDelaysMinutes = ListsKt.listOf(new Integer[]{1, 2, 5, 10, 30});

  public static void postStatusUpdate() {
    mainHandler.post(new EventTask(null, (byte) 0));
  }

  public static void syncAssets(Context context, Payload payload) {
    context.getClass();
    payload.getClass();
    // The queued tasks receive this application context rather than the caller's context.
    Context applicationContext = context.getApplicationContext();
    applicationContext.getClass();
    CharacterCatalog characterCatalog = LicenseManager.getCatalog(applicationContext);
    LinkedHashSet installed = characterCatalog.installedIds(payload);
    RegexPattern regexPattern = CharacterInstaller.HASH_PATTERN;
    LinkedHashMap files = payload.files;
    // Receives the union of installed ids and the payload's file keys.
    CharacterInstaller.listStaleEntries(applicationContext, SetOps.union(installed, files.keySet()));
    ConcurrentHashMap statusMap = statuses;
    Iterable<String> iterable = statusMap.keySet();
    iterable.getClass();
    // Drop statuses whose names are not in the set any more
    ArrayList stale = new ArrayList();
    for (Object obj : iterable) {
      Object name = obj;
      if (!installed.contains(name)) {
        stale.add(obj);
      }
    }
    // Removal happens after the scan instead of during iteration over the key view.
    Iterator it = stale.iterator();
    while (it.hasNext()) {
      statusMap.remove(it.next());
    }
    String currentCharacter = applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("character",
        "opus55");
    // Falls back to the same default whether the preference is missing or stored as null.
    if (currentCharacter == null) {
      currentCharacter = "opus55";
    }
    List allKeys = characterCatalog.allKeys;
    // Filters the catalog's key list, so keys keep catalog order; Arrays.sort on objects is
    // stable, so keys the comparator ties on stay in that order.
    ArrayList available = new ArrayList();
    for (Object obj : allKeys) {
      String name = (String) obj;
      if (installed.contains(name)) {
        available.add(obj);
      }
    }
    CharacterOrder order = new CharacterOrder(currentCharacter);
    List ordered;
    // Zero or one key needs no sorting.
    if (available.size() <= 1) {
      ordered = CollectionsKt.toList(available);
    } else {
      Object[] array = available.toArray(new Object[0]);
      array.getClass();
      if (array.length > 1) {
        Arrays.sort(array, order);
      }
      ordered = Arrays.asList(array);
      ordered.getClass();
    }
    for (String key : (List<String>) ordered) {
      FileRef fileRef = (FileRef) files.get(key);
      // An installed key with no entry in the payload files is marked failed with a retry message.
      if (fileRef == null) {
        statusMap.put(key,
            new Failed("Not ready to download yet. ThatPet will try again later."));
      } else {
        JSONObject loadDownloadInfo = CharacterInstaller.loadDownloadInfo(applicationContext, key);
        // A stored sha256 equal to the payload's means the local copy is current, so the key gets
        // the EMPTY sentinel and no download; with no stored info, null is compared to the payload
        // hash.
        if (CommonUtilsKt.areEqual(loadDownloadInfo != null ? loadDownloadInfo.optString(
            "sha256") : null, fileRef.sha256)) {
          statusMap.put(key, SentinelState.EMPTY);
        } else {
          // A key already queued is skipped and keeps its current status.
          if (!pendingNames.add(key)) {
            continue;
          }
          // The status is set before queuing, so the update posted below already sees it.
          statusMap.put(key, SentinelState.UNKNOWN);
          executor.execute(new PetTask(applicationContext, key, fileRef, (byte) 0));
        }
      }
    }
    postStatusUpdate();
  }
}
