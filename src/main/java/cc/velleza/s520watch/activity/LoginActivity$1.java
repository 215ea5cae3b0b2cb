/*
 * Routes the login flow's messages on the activity's handler. what 1 comes after the V2 login: it
 * dismisses the loading view, then a helper thread fetches the device list and afterwards the
 * current device. what 0 comes after the V1 login and fetches the current device at once. what 3
 * comes after the server list loads and shows the server popup.
 */
package cc.velleza.s520watch.activity;

import android.os.Handler;
import android.os.Message;

class LoginActivity$1 extends Handler
{

    LoginActivity$1(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Both worker threads are built for every message but started only in the branches that
        // need them; a Thread that is never started does nothing.
        LoginActivity$getMobileDevic getmobiledevic = new LoginActivity$getMobileDevic(activity);
        LoginActivity$GetDevicelist getdevicelist = new LoginActivity$GetDevicelist(activity);
        if(message.what == 1)
        {
            activity.context.dismissLoading();
            // 在工作线程中等待设备列表，不阻塞主线程
            new Thread()
            {
                @Override
                public void run()
                {
                    getdevicelist.start();
                    try
                    {
                        getdevicelist.join();
                        // The list thread resets deviceList before searching, so a failed or empty
                        // search stops here and the current-device thread never runs.
                        if(activity.deviceList != null && activity.deviceList.size() > 0)
                        {
                            getmobiledevic.start();
                            getmobiledevic.join();
                        }
                    }
                    catch(InterruptedException interruptedexception)
                    {
                        interruptedexception.printStackTrace();
                    }
                }
            }.start();
        }
        if(message.what == 0)
            getmobiledevic.start();
        if(message.what == 3)
        {
            activity.showServerMenu();
            activity.serverPopup.showAsDropDown(activity.loginButton);
        }
    }

    final LoginActivity activity;
}
