/*
 * Queues tag reads and saves them in batches on a background worker thread. addDorsal numbers each
 * read with a running pointer, seeded from shared preferences, and appends it to a queue. The
 * worker sleeps briefly, then takes up to 100 queued reads and runs the start, process-per-read,
 * success and end hooks, with the end hook run even when processing throws. The end hook writes
 * the batch to SQLite, stores the pointer for a valid race and starts the cloud sync service. The
 * queue list is also the lock for the pointer and the worker field.
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.content.Context;
import android.util.Log;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AsyncAddTagRead {

    protected final Repository repository;
    /**
     * Holds the batch currently being processed. It is filled only by the worker between the start
     * and end hooks, and subclasses read it in their end hook.
     */
    protected final List<TagRead> batchTags =new ArrayList<>();
    protected final String raceID;
    private Context context;
    private final List<TagRead> tagReads = new LinkedList<>();
    private WorkerThread thread =null;
    /**
     * Milliseconds the worker waits before taking each batch, so reads that arrive close together
     * share one batch.
     */
    protected int THREAD_DELAY=50;
    private volatile int tagPointer;

    public AsyncAddTagRead(Context context, Repository repository, String raceID) {
        this.repository = repository;
        this.raceID = raceID;
        this.context=context;

        tagPointer=repository.getSharedpreferences().getTsPointer();
    }

    private boolean isValidRace()
    {
        // A null race ID, or one shorter than 14 characters, counts as invalid. Its reads are
        // still saved, but the pointer is not persisted.
        return (raceID!=null && raceID.length()>=14);
    }

    protected void startProcessingCardDorsal() {
        batchTags.clear();
    }

    protected void processCardDorsal(TagRead tagRead) {
        batchTags.add(tagRead);
    }

    protected void endProcessingCardDorsal() {
        int tempPointer;
        synchronized (tagReads){
            // Copied under the queue lock because addDorsal increments the pointer on other
            // threads. The value includes any reads queued after this batch was taken.
            tempPointer=tagPointer;
        }
        try {
            repository.getSQLite().addTagRaces(batchTags);
            if(isValidRace())
            {
                repository.getSharedpreferences().setTsPointer(tempPointer);
            }
        }
        catch (Exception e)
        {
            Log.e(AsyncAddTagRead.class.toString(),"Error saving tags",e);
        }
        // Started after every batch, even when saving failed.
        TsCloudService.startService(context);
    }

    public void addDorsal(TagRead tag) {
        synchronized (tagReads)
        {
            // Example: a stored pointer of 41 gives the first read of this session pointer 42.
            tagPointer++;
            Log.d(AsyncAddTagRead.class.toString(),"TsPointer: " + tagPointer);
            tag.setPointer(tagPointer);
            tagReads.add(tag);
        }

        //Start thread to process
        if(thread==null || !thread.isAlive())
        {
            // A new worker starts only when none is running; a worker that found the queue empty
            // has already cleared this field under the lock, so a tag queued after that check
            // starts a new one.
            thread=new WorkerThread();
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    protected void processingSuccessfully()
    {

    }

    protected class WorkerThread extends Thread {
        @Override
        public void run() {
            super.run();
            List<TagRead> frameTags=new ArrayList<>();
            int pendingTags;
            do {
                //Clean batch
                frameTags.clear();

                //Sleep briefly to group tags in a frame
                try {
                    Thread.sleep(THREAD_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //Pick batch tags
                synchronized (tagReads)
                {
                    // A batch holds at most 100 reads. With 250 queued, the loop runs batches of
                    // 100, 100 and 50 before the worker ends.
                    while (tagReads.size() > 0 && frameTags.size()<100)
                    {
                        frameTags.add(tagReads.get(0));
                        tagReads.remove(0);
                    }
                }

                //Process group of tags
                Log.d(AsyncAddTagRead.class.toString(), "Start processing tags");
                startProcessingCardDorsal();
                try{
                    for(TagRead tagRead:frameTags)
                    {
                        processCardDorsal(tagRead);
                    }
                    Log.d(AsyncAddTagRead.class.toString(), "Processing tags batch");
                    processingSuccessfully();
                }finally {
                    // Inside finally, so the batch is saved and the pointer stored even if a
                    // subclass hook throws.
                    endProcessingCardDorsal();
                    Log.d(AsyncAddTagRead.class.toString(), "End processing tags batch (tsPointer "+tagPointer+")");
                }

                synchronized (tagReads)
                {
                    pendingTags=tagReads.size();
                    if (pendingTags==0) {
                        // Cleared under the same lock addDorsal holds. A new read is therefore
                        // either counted as pending here, or finds no worker and starts one.
                        thread=null;
                    }
                }
            }while (pendingTags!=0);
        }
    }
}
