/*
 * Fetches the selectable servers as an ApiAction and, when the list is non-empty, sends message 3
 * so the handler opens the server popup.
 */
package cc.velleza.s520watch.activity;

import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.ServerListEntity;

import java.util.List;

class LoginActivity$9 extends ApiAction
{

    LoginActivity$9(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    public List<ServerListEntity> fetchServerList(int api)
    {
        // The api argument is not used; the list comes from the ApiClient singleton, keyed by
        // VellezaConfig.Server_Key.
        return ApiClient.getInstance().requestList(activity.context, VellezaConfig.Server_Key, ServerListEntity.class);
    }

    @Override
    public Object request(int api)
    {
        return fetchServerList(api);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        if(returnvalue.result != null && returnvalue.isSuccess)
        {
            // The loading view is dismissed on every outcome; a null or empty result leaves
            // serverList null or empty and opens no popup.
            activity.context.dismissLoading();
            activity.serverList = (List)returnvalue.result;
            if(activity.serverList != null && activity.serverList.size() > 0)
                activity.messageHandler.sendEmptyMessage(3);
        } else
        {
            activity.context.dismissLoading();
        }
    }

    final LoginActivity activity;
}
