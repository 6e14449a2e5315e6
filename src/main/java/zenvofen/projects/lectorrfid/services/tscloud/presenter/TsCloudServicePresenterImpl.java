/*
 * Decides whether and what to upload to TS Cloud, then sends unsynced tag reads and records which
 * ones the server accepted. sync() checks the enabled preference and collects unsynced reads whose
 * race code is not a created race's name. It then sends them, discards some old ones and sends the
 * rest, asks the user about old reads through a notification, or reschedules when offline. Sending
 * groups reads by race code and timing point into batches of at most 250, filters each batch
 * against a matching race, and posts it through the tag-read interactor. Only reads inside the
 * response's pointer range get a sync date.
 */
package zenvofen.projects.lectorrfid.services.tscloud.presenter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.IRaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.ITagReadTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.TagReadTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.TagReadTsListener;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.util.FilterUtils;
import zenvofen.projects.lectorrfid.util.Network;
import zenvofen.projects.lectorrfid.util.SyncReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TsCloudServicePresenterImpl implements TsCloudServicePresenter {

    private Repository repository;
    private ITagReadTsInteractor tagReadTsInteractor;
    private IRaceConfigTsInteractor raceConfigTsInteractor;
    private Network network;
    /**
     * Owns scheduling and the start, progress, end and error notifications this presenter
     * triggers.
     */
    private TsCloudService service;

    public TsCloudServicePresenterImpl(TsCloudService service, Repository repository, TagReadTsInteractor tagReadTsInteractor, IRaceConfigTsInteractor raceConfigTsInteractor, Network network) {
        this.repository = repository;
        this.tagReadTsInteractor = tagReadTsInteractor;
        this.raceConfigTsInteractor = raceConfigTsInteractor;
        this.service = service;
        this.network = network;
    }

    @Override
    public void sync() {
        // Any pending scheduled run is cancelled first; in this method only the offline path
        // schedules again, with the long delay, while sent batches may schedule a short retry from
        // syncTags.
        service.cancelSchedule();
        service.notifySyncStart();
        if (isTsCloudEnabled()) { //if ts is enabled
            TagReadList tagsToSync = getTagsToSync(false);
            // An empty list ends the run at once without checking the network.
            if (tagsToSync.getTagReadList().size() > 0) { //if there is tags to sync, go sync them
                if (hasConnection()) {
                    // The list itself splits its old reads into those to sync and those to
                    // discard, each computed against the same repository.
                    if (tagsToSync.hasOldReadsToSync(repository)) { //if there is old reads, ask the user to sync them
                        List<TagRead> oldTagsToSync = tagsToSync.getOldTagReadListToSync(repository);
                        List<TagRead> oldTagsToDiscard = tagsToSync.getOldTagReadListToDiscard(repository);
                        // Wraps only the old reads to sync; this is the list the notification's
                        // sync action carries.
                        TagReadList newTagsToSync = new TagReadList(oldTagsToSync);
                        // Reads to discard are written off before the prompt is built, so they
                        // never appear in it.
                        if (!oldTagsToDiscard.isEmpty()) {
                            discardTags(oldTagsToDiscard);
                        }
                        if (!oldTagsToSync.isEmpty()) { //sync OLD TAGS
                            // While old reads wait for the user's answer, nothing is sent in this
                            // pass, not even the newer reads in tagsToSync; the notification's
                            // actions decide what happens next.
                            askUserToSyncOldTags(oldTagsToSync, newTagsToSync);
                        } else {
                            // The reads just discarded are marked synced and leave this send.
                            tagsToSync.getTagReadList().removeAll(oldTagsToDiscard);
                            syncTags(tagsToSync);
                        }

                    } else {
                        syncTags(tagsToSync);
                    }
                } else {
                    // Offline: retry later on the long schedule and report the run as ended.
                    service.scheduleLong();
                    service.notifySyncEnded();
                }
            } else  {
                service.notifySyncEnded();
            }
        } else {
            service.notifySyncEnded();
        }
    }

    @Override
    public void syncTags(TagReadList newTagToSync) {
        // sync hands this same OnDone to every batch send, so these callbacks can run once per
        // batch.
        sync(newTagToSync, new OnDone() {
            @Override
            public void onDone() {
                // Re-reads the database after a batch: only reads the server confirmed were given
                // a sync date, so rejected, filtered-out or newly stored reads still count here
                // and cause a short reschedule.
                if (getTagsToSync(false).getTagReadList().size() > 0) {
                    service.scheduleShort();
                }
            }

            @Override
            public void onError() {
                service.notifySyncError();
            }
        });
    }

    @Override
    public void discardTags(List<TagRead> discardTags) {
        // One timestamp with millisecond precision, formatted in the default locale, is shared by
        // every read in the call.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        for (TagRead tr: discardTags) {
            tr.setSyncDate(date);
            // The discarded flag is stored as the string "true"; each read also gets a sync date,
            // as confirmed reads do in saveTagAsSended.
            tr.setDiscarded("true");
            repository.getSQLite().updateTagRead(tr);
        }
    }

    /**
     * Posts an ongoing, high-priority notification with two actions that broadcast to
     * SyncReceiver: one carries the old reads to sync, the other carries the same reads to
     * discard.
     */
    private void askUserToSyncOldTags(List<TagRead> tagsToSync, TagReadList newTagsToSync) {

        String channelId = "YOUR_CHANNEL_ID";
        final Context context = service.getApplicationContext();

        Intent syncOldTags = new Intent(context, SyncReceiver.class);
        syncOldTags.setAction("SYNC_OLD_TAGS");
        syncOldTags.putExtra("OLD_TAGS_TO_SYNC", newTagsToSync);
        // Both PendingIntents use request code 0 but have different actions, so Android keeps them
        // apart; FLAG_UPDATE_CURRENT replaces the extras of an earlier prompt with the same
        // action.
        PendingIntent pendingSyncOldTags = PendingIntent.getBroadcast(context, 0, syncOldTags, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Intent discardOldTags = new Intent(context, SyncReceiver.class);
        discardOldTags.setAction("DISCARD_OLD_TAGS");
        // The cast selects the Serializable overload of putExtra for the plain list, while the
        // sync action carries the TagReadList wrapper.
        discardOldTags.putExtra("OLD_TAGS_TO_DISCARD", (Serializable) tagsToSync);
        PendingIntent pendingDiscardOldTags = PendingIntent.getBroadcast(context, 0, discardOldTags, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_new)
                        .setContentTitle(context.getResources().getString(R.string.syncNotTitle))
                        .setContentText(context.getResources().getString(R.string.syncNotDesc))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .addAction(R.drawable.ic_sync, context.getResources().getString(R.string.syncNotPositive), pendingSyncOldTags)
                        .addAction(R.drawable.ic_cancel, context.getResources().getString(R.string.syncNotNegative), pendingDiscardOldTags);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a new prompt replace any earlier one still showing.
        notificationManager.notify(1, notificationBuilder.build());

    }


    /**
     * Return true if user enable TS Cloud in settings
     *
     * @return boolean
     */
    private boolean isTsCloudEnabled() {
        // An absent preference defaults to true, so sync stays on until the user turns it off.
        return repository.getSharedpreferences().getBooleanValue("tsCloudEnabled", true);
    }

    /**
     * Return true if has connection
     *
     * @return boolean
     */
    private boolean hasConnection() {
        return network.checkNetworkStatus();
    }

    /**
     * Method used for retreive all tag reads not synced, except those whose race code
     * matches the name of a created race.
     *
     * @return TagReadList
     */
    private TagReadList getTagsToSync(boolean discard) {
        // discard goes straight to the query; both callers in this class pass false.
        TagReadList lmcTagReads = repository.getSQLite().getUnsyncTagsRead(discard);
        List<Race> races = repository.getSQLite().getAllCreatedRaces();
        // Removes reads in place while iterating by index: after remove(i) the next read shifts
        // into slot i, so i-- makes the loop check it. For [A, B] with A matching, A is removed at
        // i=0, i becomes -1 and then 0, and B is checked.
        for (int i = 0; i < lmcTagReads.getTagReadList().size(); i++) {
            TagRead tagRead = lmcTagReads.getTagReadList().get(i);
            boolean existInLmc = false;
            for (Race race : races) {
                // Here a read's race code is compared with the names of created races, while sync
                // compares it with the ids of the JSON races.
                if (race.getName().equals(tagRead.getRaceCode())) {
                    existInLmc = true;
                    break;
                }
            }
            if (existInLmc) {
                lmcTagReads.getTagReadList().remove(i);
                i--;
            }
        }
        return lmcTagReads;
    }

    /**
     * Return the races stored as JSON.
     *
     * @return List<Race>
     */
    private List<Race> getAllRaces() {
        // Source of the races whose ids sync compares with each batch's race code.
        return repository.getSQLite().getAllJSONRaces();
    }

    /**
     * Send the given tags to TS Cloud.
     */
    private void sync(final TagReadList tagsToSync, final OnDone onEnd) {
        try {
            // Reports the whole set as in progress before any batch goes out; after a response the
            // same call is made with true/true for accepted reads and true/false for the others.
            service.notifySyncDorsal(tagsToSync, false, false);
            ArrayList<TagReadList> splitNumbersList = splitByRaceAndSplit(tagsToSync);
            List<Race> allRaces = getAllRaces();
            // Each batch is sent separately with the same onEnd, so the success and error
            // callbacks can fire once per batch.
            for (TagReadList tagTemp : splitNumbersList) {
                Race raceConfigTS = null;
                // All reads in a batch share a race code, so the first read stands for the batch;
                // raceConfigTS stays null when no race id matches.
                if (tagTemp.getTagReadList().size() > 0) {
                    for (Race race : allRaces) {
                        if (race.getId().equals(tagTemp.getTagReadList().get(0).getRaceCode())) {
                            raceConfigTS = race;
                            break;
                        }
                    }
                }
                sendTagToTsCloud(tagTemp, onEnd, raceConfigTS);
            }

        } catch (Exception e) {
            // Any exception while splitting, loading races or dispatching reports an error;
            // batches already dispatched before the failure stay sent.
            e.printStackTrace();
            service.notifySyncError();
            onEnd.onError();
        }
    }

    /**
     * Logic to split Tags by race, timing point and 250 limit.
     *
     * @param temp           TagReadList
     * @param tagToLetMCTemp TagRead
     */
    private void addByRaceAndSplit(ArrayList<TagReadList> temp, TagRead tagToLetMCTemp) {
        // Puts the read into the first batch with the same race code and timing point that still
        // holds fewer than 250 reads, otherwise opens a new one-read batch. Batches are never
        // empty, so get(0) is valid. Example: 600 reads for one race and point give batches of
        // 250, 250 and 100, in input order.
        boolean added = false;
        for (TagReadList tagReadListtemp : temp) {
            if (tagReadListtemp.getTagReadList().get(0).getRaceCode().equals(tagToLetMCTemp.getRaceCode()) &&
                    tagReadListtemp.getTagReadList().get(0).getTimingPoint().equals(tagToLetMCTemp.getTimingPoint())) {
                if (tagReadListtemp.getTagReadList().size() < 250) {
                    tagReadListtemp.getTagReadList().add(tagToLetMCTemp);
                    added = true;
                    break;
                }
            }
        }
        if (!added) {
            TagReadList newTagRead = new TagReadList();
            List<TagRead> readList = new ArrayList<>();
            readList.add(tagToLetMCTemp);
            newTagRead.setTagReadList(readList);

            temp.add(newTagRead);
        }
    }

    /**
     * Method used to split Tags by race
     *
     * @param newTagsToSync tags to split
     * @return lists of tags grouped by race and timing point
     */
    private ArrayList<TagReadList> splitByRaceAndSplit(TagReadList newTagsToSync) {
        // Batches appear in the order of their first read in the input.
        ArrayList<TagReadList> splitedRaces = new ArrayList<>();
        for (TagRead tagToLetMCTemp : newTagsToSync.getTagReadList()) {
            addByRaceAndSplit(splitedRaces, tagToLetMCTemp);
        }
        return splitedRaces;
    }

    /**
     * Logic for send tags to TS Cloud
     *
     * @param tagToSync    TagList to sync
     * @param onEnd        OnDone to call when we receive a response or we have an error
     * @param raceConfigTS Race to filter the tags
     */
    private void sendTagToTsCloud(final TagReadList tagToSync, final OnDone onEnd, final Race raceConfigTS) {
        fixPointer(tagToSync);
        // The filtered copy is what gets sent and later split by the response, so reads dropped by
        // the filter are neither sent nor dated and stay unsynced.
        final TagReadList finalTags = filterTags(tagToSync, raceConfigTS);
        tagReadTsInteractor.setAsync(false);
        tagReadTsInteractor.sendTagRead(finalTags, new TagReadTsListener() {
            @Override
            public void sendTagReadSuccess(TagReadResponse tagReadResponse) {
                TagReadList saveList = new TagReadList();
                saveList.setTagReadList(new ArrayList<TagRead>());
                TagReadList notSaveList = new TagReadList();
                notSaveList.setTagReadList(new ArrayList<TagRead>());
                // Reads whose pointer lies in the response's pointer range count as accepted; all
                // others go to the not-saved list.
                getTagsProcessed(finalTags, tagReadResponse, saveList, notSaveList);
                service.notifySyncDorsal(saveList, true, true);
                service.notifySyncDorsal(notSaveList, true, false);
                // Only accepted reads get a sync date; the others remain for the next run.
                saveTagAsSended(saveList);
                // Runs on each successful batch response, so a sync split into several batches
                // reports its end several times.
                service.notifySyncEnded();
                onEnd.onDone();
            }

            @Override
            public void sendTagReadError() {
                service.notifySyncError();
                onEnd.onError();
            }
        });
    }

    /**
     * Returns the filtered tags using the race filter.
     *
     * @param tagToSync    TagReadList of the tag to sync.
     * @param raceConfigTS Race to filter the tags to sync.
     * @return TagReadList Tags to sync filtered;
     */
    private TagReadList filterTags(TagReadList tagToSync, final Race raceConfigTS) {
        TagReadList finalTags = new TagReadList();
        List<TagRead> tags = new ArrayList<>();
        for (int index = 0; index < tagToSync.getTagReadList().size(); index++) {
            FilterUtils ft = new FilterUtils();
            // passFilter receives the batch's race, which may be null, and the read's EPC
            // converted to text.
            if (ft.passFilter(raceConfigTS, String.valueOf(tagToSync.getTagReadList().get(index).getEpc()))) {
                tags.add(tagToSync.getTagReadList().get(index));
            }
        }
        finalTags.setTagReadList(tags);
        return finalTags;
    }

    /**
     * This method check if a tagRead has being sended successfully and split the array
     * TagsProcessed and TagNotProcessed
     *
     * @param tagToSync        TagReadList to sync
     * @param tagReadResponse  TagReadResponse obtained from the response of TS Cloud
     * @param saveTagReadList  TagReadList of the successfully tags.
     * @param notSaveTagReadList TagReadList of the unsuccessfully tags.
     */
    private void getTagsProcessed(TagReadList tagToSync, TagReadResponse tagReadResponse, TagReadList saveTagReadList, TagReadList notSaveTagReadList) {
        for (TagRead tagReadToSave : tagToSync.getTagReadList()) {
            if (tagReadResponse.isBetweenPointers(tagReadToSave.getPointer())) {
                saveTagReadList.getTagReadList().add(tagReadToSave);
            } else {
                notSaveTagReadList.getTagReadList().add(tagReadToSave);
            }
        }
    }

    /**
     * Save the confirmed and sended TagReads
     */
    private void saveTagAsSended(TagReadList tagReadList) {
        // One timestamp for the whole batch, in the same pattern as discardTags.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        for (TagRead tar : tagReadList.getTagReadList()) {
            tar.setSyncDate(date);
            repository.getSQLite().updateTagRead(tar);
        }
    }

    private void fixPointer(TagReadList tagToSync) {}

    /**
     * Completion callbacks for batch sends: onDone after a successful response, onError after a
     * send error or an exception in sync.
     */
    private interface OnDone {
        void onDone();
        void onError();
    }
}
