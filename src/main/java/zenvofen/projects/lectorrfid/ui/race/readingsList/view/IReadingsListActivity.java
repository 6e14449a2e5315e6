/*
 * View callbacks for a readings screen: list tag reads, show a loading dialog, and report total
 * and unique counts.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.view;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;

import java.util.ArrayList;

public interface IReadingsListActivity {
  void setRecycler(ArrayList<TagRead> data, String type);

  void showDialog();

  void fillReport(int total, int unique);
}
