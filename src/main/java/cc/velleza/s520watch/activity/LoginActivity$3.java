/*
 * Reacts to the remember-account checkbox by editing the saved user list, which is kept as JSON in
 * the systemSet setting SimpleUserInfoList.
 */
package cc.velleza.s520watch.activity;

import android.widget.CompoundButton;

import cc.velleza.s520watch.entity.User;

import org.json.JSONArray;

class LoginActivity$3
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    LoginActivity$3(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        // Unchecking rewrites the stored list without the entry for the current loginName.
        // savedUsers itself is left unchanged, so a later saveUser writes the removed entry back.
        if(!isChecked)
        {
            JSONArray jsonarray = new JSONArray();
            for(User user : activity.savedUsers)
            {
                if(!activity.loginName.equals(user.getLoginName()))
                    jsonarray.put(User.generateSimpleUserInfoWithJson(user.getLoginName(), user.getPassWord()));
            }

            activity.putSetting("systemSet", "SimpleUserInfoList", jsonarray.toString());
        } else
        {
            // Checking reads both fields fresh from the edit boxes and saves only when both are
            // non-blank; saveUser moves this user to the front of the list.
            activity.loginName = activity.accountEdit.getEditableText().toString();
            activity.password = activity.passwordEdit.getEditableText().toString();
            if(activity.loginName != null && !activity.loginName.trim().isEmpty() && activity.password != null && !activity.password.trim().isEmpty())
            {
                if(activity.currentUser == null)
                    activity.currentUser = new User();
                activity.currentUser.setLoginName(activity.loginName);
                activity.currentUser.setPassWord(activity.password);
                LoginActivity.doSaveUser(activity, activity.currentUser);
            }
        }
    }

    final LoginActivity activity;
}
