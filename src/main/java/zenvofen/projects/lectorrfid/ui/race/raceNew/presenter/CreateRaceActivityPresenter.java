/*
 * Validates the create-race form through the view interface. When every required field has text,
 * it stores a new race through the repository and asks the view to move to RaceView.
 */
package zenvofen.projects.lectorrfid.ui.race.raceNew.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.ui.race.raceNew.view.ICreateRaceActivity;

import java.util.TimeZone;

public class CreateRaceActivityPresenter implements ICreateRaceActivityPresenter {

    ICreateRaceActivity view; //interfaz en Creacion

    public CreateRaceActivityPresenter(ICreateRaceActivity vista){
        this.view = vista;
    }

    /**
     * Comprueba que no haya campos vacios.
     * @return devuelve True en caso de que haya algún campo vacío
     */
    public boolean checkEmptyFields(){
        // String.matches needs the whole text to match the empty pattern, so only zero-length text
        // counts as empty and text made of spaces passes.
        return view.getRaceName().matches("")
                || view.getStartDate().matches("")
                || view.getFinishDate().matches("");
    }

    /**
     * Comprueba los datos al darle al boton "Aceptar"
     */
    public void checkAcceptButton(Repository repository){
        if(checkEmptyFields()){//Faltan campos por rellenar
            view.showToast();
        }else{
            // Race name, start date and the punto text come from the form, and the rest are fixed
            // values plus the device's default time-zone ID. The finish date is only checked,
            // never passed here.
            repository.getSQLite().addRace("A", view.getRaceName(), view.getStartDate(), "Valencia", "España", "image", "true", view.getPunto(), TimeZone.getDefault().getID(), "" );
            view.moveToRaceView();
        }


    }

}
