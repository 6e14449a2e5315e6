/*
 * Callbacks for fetching races: the parsed Races, or the throwable.
 */
package zenvofen.projects.lectorrfid.domain.interactor.race;

import zenvofen.projects.lectorrfid.domain.model.Races;

public interface RacesListener {
    void getRacesSuccess(Races races);
    void getRacesError(Throwable t);
}
