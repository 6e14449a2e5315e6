/*
 * Screen for entering a new race: a name, a punto text, and start and finish dates picked from a
 * dialog. ButterKnife.bind in onCreate attaches the views and click handlers after setContentView.
 * The presenter then reads the fields back through the ICreateRaceActivity getters and, when the
 * form is filled, calls moveToRaceView, which opens RaceView and closes this activity.
 */
package zenvofen.projects.lectorrfid.ui.race.raceNew.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.race.race.view.RaceView;
import zenvofen.projects.lectorrfid.ui.race.raceNew.presenter.CreateRaceActivityPresenter;
import zenvofen.projects.lectorrfid.ui.race.raceNew.presenter.ICreateRaceActivityPresenter;

import java.util.Calendar;

public class CreateRaceActivity extends AppCompatActivity implements ICreateRaceActivity {

	EditText raceName;
	EditText punto;
	TextView start_date_edit;
	TextView finish_date_edit;
	ImageView accept;
	ImageView startCal;
	ImageView finishCal;

	/**
	 * Captured once in onCreate, so every picker opens on that moment's date and time rather than
	 * the last value picked.
	 */
	private Calendar calendar;
	private ICreateRaceActivityPresenter presenter;
	private Repository repository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_race);
		// Must follow setContentView, since binding looks up the views in the inflated layout and
		// fails if they are absent.
		ButterKnife.bind(this);

		calendar = Calendar.getInstance();
		presenter = new CreateRaceActivityPresenter(this);
		repository = new RepositoryImpl(this);

	}

	@Override
	public void onBackPressed() {
		// Back opens RaceView and finishes this activity, the same way cancelling does.
		startActivity(new Intent(getApplicationContext(), RaceView.class));
		finish();
		super.onBackPressed();
	}

	/**
	 * Click handler attached by the binding class; validation and saving happen in the presenter,
	 * using this activity's repository.
	 */
	void clickAccept(){
		presenter.checkAcceptButton(repository);
	}

	/**
	 * The calendar icons and the date text views open the same date picker, which writes into the
	 * matching text view.
	 */
	void clickStartCal() {
		showDateTimePicker(start_date_edit);
	}
	void clickFinishCal() {
		showDateTimePicker(finish_date_edit);
	}
	void clickStartDateEdit() {
		showDateTimePicker(start_date_edit);
	}
	void clickFinishDateEdit() {
		showDateTimePicker(finish_date_edit);
	}
	void clickCancel() {
		moveToRaceView();
	}

	@Override
	public void moveToRaceView() {
		startActivity(new Intent(getApplicationContext(), RaceView.class));
		finish();
	}

	@Override
	public void showToast() {
		// Called by the presenter when any required field is empty; nothing is saved in that case.
		Toast.makeText(this, "Comprueba que todos los campos están llenos.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public String getRaceName() {
		return raceName.getText().toString();
	}

	@Override
	public String getStartDate() {
		return start_date_edit.getText().toString();
	}

	@Override
	public String getFinishDate() {
		return finish_date_edit.getText().toString();
	}

	@Override
	public String getPunto() {
		return punto.getText().toString();
	}

	void clickPreferences() {
		startActivity(new Intent(this, PreferenceActivity.class));
	}

	/**
	 * Monta el calendario para elegir la fecha
	 */
	public void showDateTimePicker(final TextView textView) {
		new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// The dialog counts months from zero, hence the +1, so day 5 with month index 2
				// gives "5-3-" followed by the year. The day is read from the picker, not from the
				// callback argument.
				String fechaText = datePicker.getDayOfMonth() + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year);
				textView.setText(fechaText);
			}
		}, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Monta el reloj para elegir la hora
	 */
	public void showHourTimePicker(final TextView textView) {
		new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int min) {
				// Hour and minute are joined as plain integers, so 14 and 30 give "14:30".
				textView.setText(hour+":"+ min);
			}
		}, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true).show();
	}

	/**
	 * Applies the same emptiness rule as the presenter's check: only zero-length text counts as
	 * empty.
	 */
	private boolean emptyFields() {
		return  raceName.getText().toString().matches("")
				|| start_date_edit.getText().toString().matches("")
				|| finish_date_edit.getText().toString().matches("");
	}

}
