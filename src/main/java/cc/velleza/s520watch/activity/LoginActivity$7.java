/*
 * Performs the V1 login as an ApiAction. request posts the credentials and, if the server returns
 * true, registers a device token and the time-zone offset. response then stores the user and
 * session and hands off to the handler with message 0. The params map is the one loginV1 filled;
 * it is cleared and reused for the follow-up posts.
 */
package cc.velleza.s520watch.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.ApiClient;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.User;

import java.util.Map;
import java.util.TimeZone;

class LoginActivity$7 extends ApiAction
{

    LoginActivity$7(LoginActivity loginactivity, Map map)
    {
        super();
        activity = loginactivity;
        params = map;
    }

    /**
     * Success needs both the base check and a true value; when the base check fails, bool is never
     * unboxed.
     */
    public boolean checkLoginResult(Boolean bool)
    {
        if(super.isSuccessed(bool) && bool)
            return true;
        else
            return false;
    }

    @Override
    public boolean isSuccessed(Object obj)
    {
        return checkLoginResult((Boolean)obj);
    }

    /**
     * The result is true only if the login post gave true and the token post then returned exactly
     * the string True; any exception in the follow-up steps turns it false.
     */
    public Boolean requestLogin(int api)
    {
        Boolean loginResult = activity.apiClient.post(Api.getApi(api), params, Boolean.class, activity.context);
        if(loginResult != null && loginResult)
        {
            params.clear();
            PackageManager packagemanager = activity.context.getPackageManager();
            try
            {
                PackageInfo packageinfo = packagemanager.getPackageInfo(activity.context.getPackageName(), PackageManager.GET_ACTIVITIES);
                TelephonyManager telephonymanager = (TelephonyManager)activity.context.getSystemService(Context.TELEPHONY_SERVICE);
                // The token joins the telephony device id with the package versionCode; it is
                // saved as the systemSet Token before being posted.
                String token = telephonymanager.getDeviceId() + "_swatch_neutral_" + packageinfo.versionCode + "_pro";
                activity.context.putSetting("systemSet", "Token", token);
                params.put("Token", token);
                String tokenResult = activity.apiClient.post(Api.getApi(Api.SaveAndroidToken), params, String.class, activity.context);
                // The raw token reply is stored under hasLogined even when it is null or not True.
                VellezaConfig.putInConfig(activity.context, "hasLogined", tokenResult);
                loginResult = tokenResult != null && tokenResult.equals("True");
                // getOffset gives milliseconds, so a UTC+8 zone yields 28800000 / 60000 = 480
                // minutes.
                int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
                params.clear();
                params.put("offsetTime", offsetMinutes);
                String timeZoneResult = activity.apiClient.post("SetTimeZone", params, String.class, activity.context);
                activity.log.info("SetTimeZone", timeZoneResult);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                loginResult = false;
            }
            finally
            {
                // Clearing in finally leaves the shared map empty after every attempt, failed or
                // not.
                params.clear();
            }
        }
        return loginResult;
    }

    @Override
    public Object request(int api)
    {
        return requestLogin(api);
    }

    @Override
    public void response(ReturnValue returnvalue)
    {
        if(returnvalue.isSuccess)
        {
            if(activity.currentUser == null)
                activity.currentUser = new User();
            activity.currentUser.setLoginName(activity.loginName);
            activity.currentUser.setPassWord(activity.password);
            // Serialnumber is set to the login name here; getMobileDevic, started by message 0,
            // reads it back to fetch the current device.
            VellezaConfig.putInConfig(activity.context, "cookies", ApiClient.cookies);
            VellezaConfig.putInConfig(activity.context, "Serialnumber", activity.loginName);
            activity.putCache("curUser", activity.currentUser);
            activity.putSetting("systemSet", "curUser", activity.currentUser);
            VellezaConfig.curUser = activity.currentUser;
            activity.putSetting("systemSet", "isFirstLogin", true);
            // A checked remember box stores the password with state 1, otherwise an empty password
            // with state 0; LoginActivity$Login_Adapter$1 maps these states back onto the
            // checkbox.
            if(activity.rememberCheck.isChecked())
                activity.accountHistory.saveAccount(activity.loginName, activity.password, 1);
            else
                activity.accountHistory.saveAccount(activity.loginName, "", 0);
            activity.messageHandler.sendEmptyMessage(0);
        } else
        {
            activity.context.dismissLoading();
            activity.showTip(false, R.string.login_failed);
        }
    }

    final LoginActivity activity;
    private final Map params;
}
