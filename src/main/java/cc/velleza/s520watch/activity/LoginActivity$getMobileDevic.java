/*
 * Worker thread that finishes login by fetching the device named by the stored Serialnumber. On
 * success it publishes the device in VellezaConfig.CurDevice, opens MainActivity with isFirstLogin
 * and finishes the login screen; otherwise it shows the no-current-device tip.
 */
package cc.velleza.s520watch.activity;

import android.content.Intent;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前设备信息后进入主界面
 */
public class LoginActivity$getMobileDevic extends Thread
{

    public LoginActivity$getMobileDevic(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void run()
    {
        activity.context.dismissLoading();
        Map map = new HashMap();
        // Serialnumber was written either by the V1 login response (the login name) or by the
        // device-list thread (the first device's serial).
        String serialNumber = VellezaConfig.getFromConfig(activity.context, "Serialnumber", String.class);
        map.put("Serialnumber", serialNumber);
        activity.curDevice = activity.apiClient.post(Api.getApi(Api.GetMobileDevicAndLocation), map, MobileDevicAndLocation.class, activity.context);
        if(activity.curDevice != null)
        {
            VellezaConfig.CurDevice = activity.curDevice;
            Intent intent = new Intent(activity.context, MainActivity.class).putExtra("isFirstLogin", true);
            activity.putSetting("systemSet", "isFirstLogin", true);
            activity.context.openActivity(intent);
            activity.finish();
        } else
        {
            activity.showTip(false, R.string.no_current_device);
        }
    }

    final LoginActivity activity;
}
