/*
 * Persists the auto-login choice under systemSet isAutoLogin, which initViews reads on the next
 * start to decide whether to log in at once.
 */
package cc.velleza.s520watch.activity;

import android.widget.CompoundButton;

import cc.velleza.s520watch.entity.User;

class LoginActivity$4
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    LoginActivity$4(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if(isChecked)
        {
            // Uses the loginName and password last stored on the activity, not the edit fields; if
            // either is blank, nothing is saved or persisted for a checked box.
            if(activity.loginName != null && !activity.loginName.trim().isEmpty() && activity.password != null && !activity.password.trim().isEmpty())
            {
                if(activity.currentUser == null)
                    activity.currentUser = new User();
                activity.currentUser.setLoginName(activity.loginName);
                activity.currentUser.setPassWord(activity.password);
                LoginActivity.doSaveUser(activity, activity.currentUser);
                activity.putSetting("systemSet", "isAutoLogin", true);
                activity.autoLogin = true;
            }
        } else
        {
            // Turning it off clears both the in-memory flag and the stored setting.
            activity.autoLogin = false;
            activity.putSetting("systemSet", "isAutoLogin", false);
        }
    }

    final LoginActivity activity;
}
