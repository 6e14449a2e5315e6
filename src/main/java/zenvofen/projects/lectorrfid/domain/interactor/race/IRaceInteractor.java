/*
 * Contract for fetching a user's races, where setAsync chooses whether the fetch blocks.
 */
package zenvofen.projects.lectorrfid.domain.interactor.race;

public interface IRaceInteractor {
    void setAsync(boolean value);
    void getRaces(String userId, RacesListener listener);
}
