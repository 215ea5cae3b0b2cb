/*
 * Click on an account name in the history popup: fills both fields from the history, restores the
 * remember checkbox and closes the popup.
 */
package cc.velleza.s520watch.activity;

import android.view.View;

class LoginActivity$Login_Adapter$1
    implements android.view.View.OnClickListener
{

    LoginActivity$Login_Adapter$1(LoginActivity$Login_Adapter login_adapter, int position)
    {
        super();
        adapter = login_adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // 历史账号
        String accounts[] = adapter.activity.accountHistory.getAccounts();
        // The account must be set before the password, because the account field's text watcher
        // clears the password on every change.
        adapter.activity.accountEdit.setText(accounts[position]);
        adapter.activity.passwordEdit.setText(adapter.activity.accountHistory.getPassword(accounts[position]));
        // State 1 checks the box and 0 unchecks it; any other value leaves it as it was.
        int state = adapter.activity.accountHistory.getRememberState(accounts[position]);
        if(state == 0)
            adapter.activity.rememberCheck.setChecked(false);
        else
        if(state == 1)
            adapter.activity.rememberCheck.setChecked(true);
        adapter.activity.accountPopup.dismiss();
    }

    final LoginActivity$Login_Adapter adapter;
    private final int position;
}
