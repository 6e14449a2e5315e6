/*
 * Wraps a list of TagRead objects under the JSON key TagReadList and sorts them by comparing each
 * read's session fields with the tsToken and userId values from the repository's shared
 * preferences. A read with the current enterprise session but a different session is one to sync.
 * A read with a different enterprise session is one to discard. A read that matches both goes into
 * neither group. The list must be set before any of the three methods runs.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

import zenvofen.projects.lectorrfid.domain.data.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagReadList implements Serializable {
    public TagReadList() {
    }

    @SerializedName("TagReadList")
    private List<TagRead> tagReadList;

    public TagReadList(List<TagRead> tagReadList) {
        this.tagReadList = tagReadList;
    }

    public List<TagRead> getTagReadList() {
        return tagReadList;
    }

    public void setTagReadList(List<TagRead> tagReadList) {
        this.tagReadList = tagReadList;
    }

    /**
     * Applies the same test as getOldTagReadListToSync but stops at the first match, so it returns
     * true exactly when that list would be non-empty. Example: with stored tsToken A and userId U,
     * a read with sesion b and enterpriseSesion u qualifies, while a read with sesion a does not,
     * since both comparisons ignore case.
     */
    public boolean hasOldReadsToSync(Repository repository) {
        boolean pendingSync = false;
        String sesion = repository.getSharedpreferences().getStringValue("tsToken", "");
        String enterpriseSesion = repository.getSharedpreferences().getStringValue("userId", "");
        for (TagRead dbTagRead : tagReadList) {
            if (!dbTagRead.getSesion().equalsIgnoreCase(sesion) && (dbTagRead.getEnterpriseSesion().equalsIgnoreCase(enterpriseSesion))) {
                pendingSync = true;
                break;
            }
        }
        return pendingSync;
    }
    public List<TagRead> getOldTagReadListToSync(Repository repository) {
        List<TagRead> oldTagReadListToSync = new ArrayList<>();
        String sesion = repository.getSharedpreferences().getStringValue("tsToken", "");
        String enterpriseSesion = repository.getSharedpreferences().getStringValue("userId", "");
        for (TagRead dbTagRead : tagReadList) {
            if (!dbTagRead.getSesion().equalsIgnoreCase(sesion) && (dbTagRead.getEnterpriseSesion().equalsIgnoreCase(enterpriseSesion))) {
                oldTagReadListToSync.add(dbTagRead);
            }
        }
        return oldTagReadListToSync;
    }
    /**
     * Checks only the enterprise session, so a read is discarded whatever its session value.
     */
    public List<TagRead> getOldTagReadListToDiscard(Repository repository) {
        List<TagRead> oldTagReadListToDiscard = new ArrayList<>();
        String enterpriseSesion = repository.getSharedpreferences().getStringValue("userId", "");
        for (TagRead dbTagRead : tagReadList) {
            if (!dbTagRead.getEnterpriseSesion().equalsIgnoreCase(enterpriseSesion)) {
                oldTagReadListToDiscard.add(dbTagRead);
            }
        }
        return oldTagReadListToDiscard;
    }
}
