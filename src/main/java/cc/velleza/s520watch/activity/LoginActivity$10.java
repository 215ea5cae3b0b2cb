/*
 * Handles a tap in the server popup: the chosen entry's domain and key replace the global values
 * in VellezaConfig, and the key is what loginV1 and loginV2 send as Key; then the popup closes.
 */
package cc.velleza.s520watch.activity;

import android.view.View;
import android.widget.AdapterView;

import cc.velleza.s520watch.config.VellezaConfig;

class LoginActivity$10
    implements android.widget.AdapterView.OnItemClickListener
{

    LoginActivity$10(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VellezaConfig.S520WATCH_DOMAIN = activity.serverList.get(position).getDomain();
        VellezaConfig.KEY = activity.serverList.get(position).getKey();
        activity.serverPopup.dismiss();
    }

    final LoginActivity activity;
}
