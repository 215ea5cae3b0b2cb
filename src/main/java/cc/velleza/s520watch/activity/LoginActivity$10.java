package cc.velleza.s520watch.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.entity.ServerListEntity;

class LoginActivity$10
    implements android.widget.AdapterView.OnItemClickListener
{

    LoginActivity$10(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        VellezaConfig.S520WATCH_DOMAIN = ((ServerListEntity)activity.serverList.get(i)).getDomain();
        VellezaConfig.KEY = ((ServerListEntity)activity.serverList.get(i)).getKey();
        activity.serverPopup.dismiss();
    }

    final LoginActivity activity;
}
