package zenvofen.projects.lectorrfid.domain.model;

/**
 * Answer of the sign-in web service: status "ok" when signed in, and the user id as enterprise.
 */
public class Login {
    private String status;
    private String enterprise;

    public String getStatus() {
        return status;
    }

    public String getEnterprise() {
        return enterprise;
    }
}
