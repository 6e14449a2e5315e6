/*
 * Shows the tag reads of one split as a list, with total and unique counts and a loading dialog.
 * onCreate binds the views, builds a RepositoryImpl, titles the toolbar with the split name taken
 * from the repository bundle, and then hands that repository to a ReadingsListPresenter that gets
 * this activity as its view. The interface callbacks only render what they are passed, and the
 * activity keeps no readings itself. The progress dialog is the one piece of mutable state:
 * showDialog creates or reuses it, and onResume or hideDialog closes and drops it. The send-email
 * menu action goes to the presenter.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.ui.race.readingsList.ReadingsAdapter;
import zenvofen.projects.lectorrfid.ui.race.readingsList.presenter.IReadingsListPresenter;
import zenvofen.projects.lectorrfid.ui.race.readingsList.presenter.ReadingsListPresenter;

import java.util.ArrayList;

public class ReadingsListActivity extends AppCompatActivity implements IReadingsListActivity {

  @BindView(R.id.readingsRecycler) RecyclerView readingsRecycler;
  @BindView(R.id.toolbar_text) protected TextView toolbar_text;
  @BindView(R.id.textViewTotal) protected TextView textViewTotal;
  @BindView(R.id.textViewUnique) protected TextView textViewUnique;
  private Repository repository;
  private IReadingsListPresenter presenter;

  /**
   * Null until showDialog first runs, and null again after onResume dismisses it, so each null
   * check decides whether a dialog exists.
   */
  private ProgressDialog progress = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_readings_list);
    ButterKnife.bind(this);

    repository = new RepositoryImpl(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    // The title is the localized readings label, a space, and the splitName value from the
    // repository bundle. It is copied to the toolbar title before the toolbar becomes the action
    // bar.
    toolbar_text.setText(getString(R.string.readings) + " " + repository.getBundle().getStringValue("splitName"));
    toolbar.setTitle(toolbar_text.getText());
    setSupportActionBar(toolbar);

    // Habilitamos el ActionBar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // Created only after the views are bound and the repository exists, because getVariables
    // receives that repository.
    presenter = new ReadingsListPresenter(this, this);
    presenter.getVariables(repository);
  }

  @Override protected void onResume() {
    super.onResume();
    // A dialog still showing when the activity resumes is closed, and the field is cleared so the
    // next showDialog builds a fresh one.
    if (progress != null) {
      progress.dismiss();
      progress = null;
    }
  }

  @Override
  public void setRecycler(ArrayList<TagRead> data, String raceFilters) {
    // Setup del recycler
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // Each call installs a new layout manager and adapter, so the previous list is replaced whole
    // rather than updated.
    readingsRecycler.setLayoutManager(layoutManager);

    // Asociamos el adapter al recycler
    ReadingsAdapter adapter = new ReadingsAdapter(data, raceFilters);
    readingsRecycler.setAdapter(adapter);
  }

  @Override public void showDialog() {
    // Repeated calls show the same dialog instance. The user cannot cancel it, so it stays until
    // onResume closes it.
    if (progress == null) {
      progress = new ProgressDialog(this);
      progress.setMessage(this.getString(R.string.load_csv));
      progress.setCancelable(false);
    }
    progress.show();
  }

  @Override public void hideDialog() {
    if (progress != null) {
      progress.dismiss();
      progress = null;
    }
  }

  @Override public void fillReport(int total, int unique) {
    // Counts are passed to the format strings as text; for example, a total of 12 fills the
    // readings_total placeholder with "12".
    textViewTotal.setText(this.getString(R.string.readings_total, String.valueOf(total)));
    textViewUnique.setText(this.getString(R.string.readings_unique, String.valueOf(unique)));
  }

  /****** MENU ACTIONS ******/
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_readings, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Other item ids do nothing here, and every id still reaches the superclass.
    switch (item.getItemId()) {
      // ATRÁS
      case android.R.id.home:
        finish();
        break;
      case R.id.item_send_email:
        presenter.sendEmail();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /****** FIN MENU ACTIONS ******/
}
