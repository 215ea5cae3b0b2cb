/*
 * Toggles the saved-account drop-down under the account field, or shows a short toast when the
 * history holds no accounts.
 */
package cc.velleza.s520watch.activity;

import android.view.View;
import android.widget.Toast;

import cc.velleza.s520watch.R;

class LoginActivity$6
    implements android.view.View.OnClickListener
{

    LoginActivity$6(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        // With the popup cleared here, each click rebuilds the menu from the current history
        // through doShowAccountMenu before showing it, so the list reflects recent saves and
        // deletions.
        activity.accountPopup = null;
        if(activity.accountPopup != null)
        {
            if(!activity.accountPopup.isShowing())
                activity.accountPopup.showAsDropDown(activity.accountEdit);
            else
                activity.accountPopup.dismiss();
        } else
        if(activity.accountHistory.getAccounts().length > 0)
        {
            LoginActivity.doShowAccountMenu(activity, activity.accountHistory.getAccounts());
            if(!activity.accountPopup.isShowing())
                activity.accountPopup.showAsDropDown(activity.accountEdit);
            else
                activity.accountPopup.dismiss();
        } else
        {
            Toast.makeText(activity, R.string.no_saved_account, Toast.LENGTH_SHORT).show();
        }
    }

    final LoginActivity activity;
}
