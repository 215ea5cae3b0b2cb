/*
 * Performs the V2 login as an ApiAction: request posts the parameters built in loginV2 and returns
 * the parsed Login_V2 body. response saves the session and user, then sends message 1, which makes
 * the handler fetch the device list and then the current device.
 */
package cc.velleza.s520watch.activity;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.entity.Login_V2;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.User;

import java.util.Map;

class LoginActivity$8 extends ApiAction
{

    LoginActivity$8(LoginActivity loginactivity, Map map)
    {
        super();
        activity = loginactivity;
        params = map;
    }

    public Login_V2 requestLoginV2(int api)
    {
        return activity.apiClient.post(Api.getApi(api), params, Login_V2.class, activity.context);
    }

    @Override
    public Object request(int api)
    {
        return requestLoginV2(api);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        Login_V2 login_v2 = (Login_V2)returnvalue.result;
        if(login_v2 != null && returnvalue.isSuccess)
        {
            // The token stored here is the one loginV2 built and sent as Str.
            activity.context.putSetting("systemSet", "Token", activity.deviceToken);
            if(activity.currentUser == null)
                activity.currentUser = new User();
            // The login name comes from the server reply and the password from the activity;
            // unlike V1, Serialnumber is not set here, because the device-list thread saves the
            // first device's serial.
            activity.currentUser.setLoginName(login_v2.getLoginName());
            activity.currentUser.setPassWord(activity.password);
            VellezaConfig.putInConfig(activity.context, "cookies", ApiClient.cookies);
            activity.putCache("curUser", activity.currentUser);
            activity.putSetting("systemSet", "curUser", activity.currentUser);
            VellezaConfig.curUser = activity.currentUser;
            activity.putSetting("systemSet", "isFirstLogin", true);
            if(activity.rememberCheck.isChecked())
                activity.accountHistory.saveAccount(activity.loginName, activity.password, 1);
            else
                activity.accountHistory.saveAccount(activity.loginName, "", 0);
            activity.messageHandler.sendEmptyMessage(1);
        } else
        {
            activity.context.dismissLoading();
            activity.showTip(false, R.string.login_failed);
        }
    }

    final LoginActivity activity;
    private final Map params;
}
