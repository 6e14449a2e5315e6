/*
 * Presenter for the race detail screen. start must run first, because it stores the race and
 * repository that every other method reads. It turns the race's points into Split objects, hands
 * them to the view and starts the cloud sync service. As a sync listener, it reports results
 * through toasts and stores the server's processed total in preferences. Choosing a split is
 * delegated back to the view.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsListener;
import zenvofen.projects.lectorrfid.domain.interactor.tagReadTs.TagReadTsListener;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Split;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.view.IRaceDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RaceDetailsActivityPresenter implements IRaceDetailsActivityPresenter, RaceConfigTsListener, TagReadTsListener {

    private static final String nameDirectory = "RFIDCSVs";
    Race race;
    ArrayList<Split> splitsArray;
    IRaceDetailsActivity view;
    Repository repository;

    public RaceDetailsActivityPresenter(IRaceDetailsActivity view) {
        this.view = view;
    }

    @Override
    public void start(final Race race, Repository repository) {
        this.race = race;
        this.repository = repository;
        this.splitsArray = new ArrayList<>();
        String[] points = race.getPoints();
        // Each Split keeps its point's position as index, so points {"Start", "Finish"} become
        // Split("Start", 0) and Split("Finish", 1).
        for (int i = 0; i < race.getPoints().length; i++) {
            splitsArray.add(new Split(points[i],i));
        }

        view.fillSplits(splitsArray,getListofSplits(race.getName()),race);
        this.repository.startTsCloudService();
    }

    @Override
    public void checkRace(String split) {
        view.moveToStartRaceActivity(race, split);
    }

    @Override
    public String getPath(String raceName, String split) {
        // The preference key joins "pathCSV", the race name and the split with no separator. With
        // none stored, race "10K" and split "Meta" give "10K_Meta.csv".
        return repository.getSharedpreferences().getStringValue("pathCSV" + raceName + split, raceName + "_" + split + ".csv");
    }

    private ArrayList<String> getListofSplits(String raceName)
    {
        ArrayList<String> splitResults = new ArrayList<>();
        // A race without points yields an empty list rather than null.
        if (race.getPoints() != null) {
            Collections.addAll(splitResults, race.getPoints());
        }
        return  splitResults;
    }

    @Override
    public int getTagReads(String split) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The split's stored start time (empty if none was saved) and the current time, formatted
        // to milliseconds, bound the query; a null result counts as 0.
        String startTime = repository.getSharedpreferences().getStringValue(race.getName() + "_Start_Race_" + split, "");
        TagReadList tagRead = repository.getSQLite().getTagRead(startTime, formatter.format(calendar.getTime()), race.getId(), split);
        int readsNum = 0;
        if (tagRead != null) {
            readsNum = tagRead.getTagReadList().size();
        }
        return readsNum;
    }

    @Override
    public void sendTagRead(){
        repository.startTsCloudService();
    }

    @Override
    public void sendTagReadSuccess(TagReadResponse response) {
        view.showToast("Lecturas sincronizadas");
        // Keeps the server-reported processed total in preferences under "totalProcessed".
        repository.getSharedpreferences().setIntValue("totalProcessed", response.getTotalProcessed());
    }

    @Override
    public void sendTagReadError() {
        view.showToast("Error al sincronizar las lecturas");
    }

    @Override
    public void sendRaceConfigError(boolean connectionFailed) {

    }

    @Override
    public void sendRaceConfigSuccess() {

    }
}
