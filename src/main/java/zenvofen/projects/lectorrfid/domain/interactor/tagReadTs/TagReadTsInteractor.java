/*
 * Sends lists of tag reads to the cloud client through a base class that supplies the token.
 * sendTagRead stores the list in a field before handing its callback to makeCall, and getCall
 * builds the request from that field and getToken(). Because the list lives in shared state, a
 * second sendTagRead replaces it for any later getCall. The listener receives the response body on
 * any response, or an error on failure.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tagReadTs;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;
import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagReadTsInteractor extends OAuthProxyTsInteractor<TagReadResponse> implements ITagReadTsInteractor {

    /**
     * Most recent list passed to sendTagRead; getCall reads it when building the request.
     */
    private TagReadList lastTagReadList;

    public TagReadTsInteractor(Repository repository) {
        super(repository);
    }

    @Override
    protected Call<TagReadResponse> getCall() {
        return ApiTsCloudClient.getTimingSenseClient().sendTagRead(getToken(), lastTagReadList);
    }

    @Override
    public void sendTagRead(TagReadList tagRead, final TagReadTsListener tagReadTsListener) {
        // Set first, because getCall reads this field rather than a parameter.
        this.lastTagReadList = tagRead;
        makeCall(new Callback<TagReadResponse>() {
            @Override
            public void onResponse(Call<TagReadResponse> call, Response<TagReadResponse> response) {
                tagReadTsListener.sendTagReadSuccess(response.body());
            }

            @Override
            public void onFailure(Call<TagReadResponse> call, Throwable t) {
                tagReadTsListener.sendTagReadError();
            }
        });
    }
}
