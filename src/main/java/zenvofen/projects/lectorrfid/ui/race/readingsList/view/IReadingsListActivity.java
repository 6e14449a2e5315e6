/*
 * View callbacks for a readings screen: list tag reads, show and hide a loading dialog, and report
 * total and unique counts.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.view;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;

import java.util.ArrayList;

public interface IReadingsListActivity {
  void setRecycler(ArrayList<TagRead> data, String raceFilters);

  void showDialog();

  void hideDialog();

  void fillReport(int total, int unique);
}
