/*
 * Login screen that collects an email and password and hands them to a presenter, then reacts to
 * whichever outcome callback the presenter invokes. On creation it binds its views, builds a
 * repository and a network helper around this activity, and creates and starts the presenter with
 * the repository. A login click shows an inline progress bar and a blocking dialog before asking
 * the presenter to check the credentials together with the network helper. A successful result
 * opens the race screen and ends this one. Each error result hides the dialog, shows a snackbar
 * and hides the progress bar, so the form can be used again.
 */
package zenvofen.projects.lectorrfid.ui.login.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.ui.login.presenter.LoginPresenter;
import zenvofen.projects.lectorrfid.ui.login.presenter.LoginPresenterImpl;
import zenvofen.projects.lectorrfid.ui.race.race.view.RaceView;
import zenvofen.projects.lectorrfid.util.Network;

public class LoginView extends AppCompatActivity implements ILoginView{

    // Views are bound by LoginView_ViewBinding
    RelativeLayout mainLayout;
    EditText email;
    EditText password;
    CheckBox checkBoxLogin;
    ProgressBar loadingIndicatorLogin;

    /**
     * Null until the first login click creates it; after that the same dialog is reused for every
     * attempt, which is why each callback checks it for null.
     */
    ProgressDialog progressDialog;

    Repository repository;
    LoginPresenter presenter;
    Network network;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the layout's views exist; it fills the view fields and
        // wires the login button to loginClick.
        ButterKnife.bind(this);
        repository = new RepositoryImpl(this);
        network = new Network(this);

        //Inicializar el presentador
        presenter = new LoginPresenterImpl(this, repository);
        // The presenter keeps the repository from its constructor, while the network helper is
        // passed on each login check instead.
        presenter.start();

    }

    private void mock(){
        email.setText("t1@t1.com");
        password.setText("123456");
    }


    /**
     * Invoked by the login button's click listener.
     */
    public void loginClick() {
        // Lanzar la ProgressBar
        hideShowProgressBar(View.VISIBLE);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.login_login));
            progressDialog.setCancelable(false);
        }

        // A failure to show the dialog is only printed, so the login check below still runs.
        try {
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The raw field text goes to the presenter unchecked here; the presenter decides which
        // callback reports the result.
        presenter.checkLogin(email.getText().toString(), password.getText().toString(), network);
    }

    @Override
    public void moveToMainView() {
        //Cerrar el progressDialog: esta pantalla termina
        if(progressDialog != null)
            progressDialog.dismiss();
        //Mover al login exitoso hacia el mainActivity
        Intent intent = new Intent(this, RaceView.class);
        // CLEAR_TOP removes any activities above an existing race screen in the task, and finish()
        // keeps the login screen out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        //Finalizar esta actividad
    }

    @Override
    public void showErrorInFields() {
        // hide() rather than dismiss() keeps the dialog instance for the next attempt.
        if(progressDialog != null)
            progressDialog.hide();
        //mostrar que los campos fueron mal introducidos
        Snackbar.make(mainLayout, R.string.error_in_login_fields, Snackbar.LENGTH_LONG).show();
        hideShowProgressBar(View.GONE);
    }

    @Override
    public void showNetworkError() {
        if(progressDialog != null)
            progressDialog.hide();
        //Aviso de que el no tiene conexion a internet
        Snackbar.make(mainLayout, R.string.error_net_connection, Snackbar.LENGTH_LONG).show();
        hideShowProgressBar(View.GONE);
    }

    @Override
    public void showErrorLogin(String msg) {
        if(progressDialog != null)
            progressDialog.hide();
        //Aviso con la causa que da quien llama: el estado del servidor o el error del registro
        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
        hideShowProgressBar(View.GONE);
    }

    @Override
    public boolean getCheckBox(){
        // Lets the presenter read the checkbox state without touching the widget.
        return checkBoxLogin.isChecked();
    }

    private void hideShowProgressBar(int visibility){
        // Guards against the field being null before binding or after unbind clears it.
        if(loadingIndicatorLogin != null)
            loadingIndicatorLogin.setVisibility(visibility);
    }

}
