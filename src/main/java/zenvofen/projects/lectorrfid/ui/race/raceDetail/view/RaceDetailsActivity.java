/*
 * Race detail screen. onCreate reads the Race from the intent and builds the repository and
 * presenter. presenter.start calls back into fillSplits, which creates the SplitAdapter. Between
 * onStart and onStop, a local broadcast receiver turns sync-state changes from TsCloudService into
 * adapter status updates. Header buttons open device detail, a bottom sheet summarising the race
 * filters, or close the screen. Picking a split goes through a confirmation dialog, then the
 * presenter, then the connect-device screen.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Split;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.view.ConnectDeviceView;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.view.DeviceDetail;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.SplitAdapter;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.presenter.IRaceDetailsActivityPresenter;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.presenter.RaceDetailsActivityPresenter;

import java.io.File;
import java.util.ArrayList;

public class RaceDetailsActivity extends AppCompatActivity implements IRaceDetailsActivity {

    RecyclerView lVSplit;
    Race race;
    SplitAdapter adapter;
    IRaceDetailsActivityPresenter presenter;
    ImageView conf;
    TextView textHeader, filters_count_indicator;
    ImageView filters_btn;
    ImageView back;
    private Repository repository;


    @Nullable
    @BindView(R.id.emptyViewRace)
    protected TextView textViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_race_details);
        ButterKnife.bind(this);
        presenter = new RaceDetailsActivityPresenter(this);
        // The Race arrives as a Serializable extra under "RaceIntent" and is needed by everything
        // below, including the header text and the filter count.
        race = (Race) getIntent().getSerializableExtra("RaceIntent");
        textHeader.setText(race.getName());
        filters_count_indicator.setText(race.getFilters().size()+"");
        // The repository must exist before presenter.start, because start calls fillSplits, which
        // hands this field to the adapter.
        repository = new RepositoryImpl(this);
        presenter.start(race, repository);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so updates arrive only while the screen is
        // started. The adapter already exists by then, because onCreate runs before onStart.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mTsMessageReceiver,
                        new IntentFilter(TsCloudService.STATE_CHANGE_SYNCING));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mTsMessageReceiver);
        super.onStop();
    }

    private BroadcastReceiver mTsMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1; any value matching none of the three cases changes
            // nothing.
            int status = intent.getIntExtra(TsCloudService.EXTRA_CHANGE_SYNCING, -1);
            switch (status) {
                case TsCloudService.SYNCING_STATUS_START:
                    adapter.setStatusSync();
                    break;
                case TsCloudService.SYNCING_STATUS_ENDED:
                    adapter.setStatusIdle();
                    break;
                case TsCloudService.SYNCING_STATUS_ERROR:
                    adapter.setStatusError();
                    break;
            }
        }
    };

    @OnClick(R.id.text_unipolar_regular_heading1_header)
    void settingsBtn(){
        moveToDeviceDetail();
    }

    @OnClick(R.id.filters_btn)
    void filtersBtn(){
        showFilters(this);
    }

    @OnClick(R.id.backButton)
    void backButton() {
        finish();
    }

    @Override
    public void moveToDeviceDetail() {
        Intent deviceDetailIntent = new Intent(getApplicationContext(),DeviceDetail.class);
        startActivity(deviceDetailIntent);
    }

    @Override
    public void moveToStartRaceActivity(Race race, String splitName) {
        // Race name, id, split, and the filters serialised as JSON go to the connect-device
        // screen.
        Intent intent = new Intent(getApplicationContext(),ConnectDeviceView.class);
        intent.putExtra("nameIntent",race.getName());
        intent.putExtra("idIntent",race.getId());
        intent.putExtra("imgIntent","Image");
        intent.putExtra("img","Image");
        intent.putExtra("split",splitName);
        intent.putExtra("raceFilters", new Gson().toJson(race.getFilters()));
        startActivity(intent);
        // finish() removes this screen, so going back from the connect screen does not return
        // here.
        finish();
    }

    @Override
    public void showToastRace() {
        Toast.makeText(this,"Selecciona una carrera para continuar.",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fillSplits(ArrayList<Split> splits, ArrayList<String> dataOSplits, Race race) {
        lVSplit.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        lVSplit.setLayoutManager(layoutManager);
        // The RecyclerView itself is passed as the anchor for the adapter's Snackbar warnings.
        adapter = new SplitAdapter(splits,this,race, this, repository, presenter, lVSplit);
        lVSplit.setAdapter(adapter);
        // The empty-state text shows only for a null or empty split list.
        textViewEmpty.setVisibility(splits == null || splits.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clickMailSend(View viewById, final String raceName, final Split mSplit) {
        // The send view is made visible, and its click builds the file from the presenter's stored
        // path.
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CSV is expected at Documents/RFIDCSVs/<path from getPath> in public external
                // storage.
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                File directory = new File(path.getAbsolutePath(), "RFIDCSVs");
                File file = new File(directory.getAbsoluteFile()+"/"+presenter.getPath(raceName, mSplit.getName()));
                Uri fileUri;
                if(Build.VERSION.SDK_INT > 23) {
                    fileUri = FileProvider.getUriForFile(RaceDetailsActivity.this, getApplicationContext().getPackageName() + ".domain.provider", file);
                }
                else {
                    fileUri = Uri.fromFile(file);
                }
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("vnd.android.cursor.dir/email");
                String to[] = {"csv.reports@mail.example"};
                // The read-grant flag lets the receiving app open the content URI in the stream
                // extra.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.send_email_tsp) + raceName);
                startActivity(Intent.createChooser(intent, getString(R.string.send_csv)));
            }
        });
    }

    @Override
    public void showDialog(final TextView splitText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.turnOnReader);
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label's current text is the split name handed on to moveToStartRaceActivity.
                presenter.checkRace(splitText.getText().toString());
            }
        });
        builder.show();
    }

    private void showFilters(Context context){
        // Bottom sheet with a transparent window background, pinned to the bottom of the screen,
        // which the close icon or a cancel dismisses.
        BottomSheetDialog dialog = new BottomSheetDialog(context,R.style.BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_filters_resume);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wlp);
        dialog.setCancelable(true);
        ImageView close = dialog.findViewById(R.id.btnDialogClose);
        close.setOnClickListener(v -> dialog.dismiss());

        ArrayList<String> filters = new ArrayList<>();
        ArrayList<String> filterEnterprises = new ArrayList<>();
        // Filters split into two lists. A filter with non-empty race and enterprise codes goes to
        // the race list, one with only an enterprise code goes to the enterprise list, and any
        // other filter is left out.
        for(int i=0; i<race.getFilters().size(); i++){
            if(race.getFilters().get(i).getRace() != null && !race.getFilters().get(i).getRace().isEmpty() && race.getFilters().get(i).getEnterprise() != null && !race.getFilters().get(i).getEnterprise().isEmpty()){
                String raceCode = race.getFilters().get(i).getRace();
                String raceName = race.getFilters().get(i).getRace_name();
                String enterpriceCode = race.getFilters().get(i).getEnterprise();
                String enterpriceName = race.getFilters().get(i).getEnterprise_name();
                // Names fall back to codes when empty, so race code "R1" with an empty name and
                // enterprise name "Club" gives "· R1 (Club)".
                filters.add("· " + (raceName.isEmpty() ? raceCode : raceName) + " (" + (enterpriceName.isEmpty() ? enterpriceCode : enterpriceName)+ ")");
                Log.e("FILTERS", "enterpriseName: " + race.getFilters().get(i).getEnterprise_name() + "\tenterpriseCode: " + race.getFilters().get(i).getEnterprise() + "\traceName: " + race.getFilters().get(i).getRace_name() + "\traceCode: " + race.getFilters().get(i).getRace());
            } else if(race.getFilters().get(i).getEnterprise() != null && !race.getFilters().get(i).getEnterprise().isEmpty()){
                String enterpriceCode = race.getFilters().get(i).getEnterprise();
                String enterpriceName = race.getFilters().get(i).getEnterprise_name();
                filterEnterprises.add("· " + (enterpriceName.isEmpty() ? enterpriceCode : enterpriceName));
                Log.e("FILTERS", "enterpriseName: " + race.getFilters().get(i).getEnterprise_name() + "\tenterpriseCode: " + race.getFilters().get(i).getEnterprise());
            }
        }

        ListView lvFilters = dialog.findViewById(R.id.listFiltersRace);
        ListView lvEnteprises = dialog.findViewById(R.id.listFiltersEnterprise);

        // An empty list gets a single placeholder entry, so neither ListView is ever blank.
        if(filters.size() == 0){
            filters.add(getResources().getString(R.string.filtersEmpty));
        }

        if(filterEnterprises.size() == 0){
            filterEnterprises.add(getResources().getString(R.string.filtersEmpty));
        }

        ArrayAdapter<String> adapterFilters = new ArrayAdapter<String>(this, R.layout.filters_list_item, filters);
        ArrayAdapter<String> adapterEnterprise = new ArrayAdapter<String>(this, R.layout.filters_list_item, filterEnterprises);

        lvFilters.setAdapter(adapterFilters);
        lvEnteprises.setAdapter(adapterEnterprise);

        dialog.show();
    }
}
