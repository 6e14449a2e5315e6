/*
 * Callbacks for a race offset lookup: the integer offset, or the throwable.
 */
package zenvofen.projects.lectorrfid.domain.interactor.race;

public interface RaceOffsetListener {
    void getRacesOffsetSuccess(int offset);
    void getRacesOffsetError(Throwable t);
}
