/*
 * View side of the create-race screen as the presenter sees it: getters that return the raw text
 * of each form field, an error toast, and navigation away.
 */
package zenvofen.projects.lectorrfid.ui.race.raceNew.view;

import android.widget.TextView;

public interface ICreateRaceActivity {


    /**
     * Muestra una ventana Toast con mensaje de error en caso de campos vacios.
     */
    void showToast();

    /**
     * Obtiene el nombre de la carrera
     */
    String getRaceName();

    /**
     * Obtiene la fecha de inicio de la carrera
     */
    String getStartDate();

    /**
     * Obtiene la fecha de fin de la carrera
     */
    String getFinishDate();

    /**
     * Obtiene el punto de control
     */
    String getPunto();

    /**
     * Monta el calendario para elegir la fecha
     */
    void showDateTimePicker(final TextView textView);

    /**
     * Monta el reloj para elegir la hora
     */
    void showHourTimePicker(final TextView textView);

    /**
     * Leaves the screen after the race is saved or the form is cancelled.
     */
    void moveToRaceView();

}
