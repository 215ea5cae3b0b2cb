/*
 * Worker thread that loads the first page of up to ten devices for VellezaConfig.curUser into
 * activity.deviceList; after join, the handler checks that list to decide whether to fetch the
 * current device.
 */
package cc.velleza.s520watch.activity;


import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.DeviceSearchOpt;
import cc.velleza.s520watch.entity.MobileDevicAndLocationSet;

public class LoginActivity$GetDevicelist extends Thread
{

    public LoginActivity$GetDevicelist(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void run()
    {
        DeviceSearchOpt devicesearchopt = new DeviceSearchOpt();
        devicesearchopt.setLoginName(VellezaConfig.curUser.getLoginName());
        devicesearchopt.setIncludLow(true);
        devicesearchopt.setPageIndex(1);
        devicesearchopt.setPageSize(10);
        MobileDevicAndLocationSet mobiledevicandlocationset = activity.apiClient.searchDevices(devicesearchopt, activity.context);
        // The list is reset first so a failed search leaves deviceList null and the handler skips
        // the device fetch.
        activity.deviceList = null;
        if(mobiledevicandlocationset != null)
        {
            activity.deviceList = mobiledevicandlocationset.getRows();
            if(activity.deviceList.size() > 0)
            {
                // The first device becomes the default: its serial is saved as Serialnumber, which
                // getMobileDevic reads next. An empty list only shows a tip.
                String serialnumber = activity.deviceList.get(0).getSerialnumber();
                // 保存默认设备的序列号
                VellezaConfig.putInConfig(activity.context, "Serialnumber", serialnumber);
            } else
            {
                activity.showTip(false, "\u5F53\u524D\u8D26\u53F7\u4E0B\u6CA1\u6709\u8BBE\u5907,\u8BF7\u6DFB\u52A0\u8BBE\u5907\u540E\u518D\u767B\u5F55");
            }
        }
    }

    final LoginActivity activity;
}
