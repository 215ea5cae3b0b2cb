/*
 * Delete button in the history popup: removes this row's account from the history and from the
 * adapter's list, then reopens a rebuilt popup, or closes it when no accounts remain.
 */
package cc.velleza.s520watch.activity;

import android.view.View;

class LoginActivity$Login_Adapter$2
    implements android.view.View.OnClickListener
{

    LoginActivity$Login_Adapter$2(LoginActivity$Login_Adapter login_adapter, int position)
    {
        super();
        adapter = login_adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        if(adapter.activity.accountPopup != null)
            adapter.activity.accountPopup.dismiss();
        String accounts[] = adapter.activity.accountHistory.getAccounts();
        if(accounts.length > 0)
        {
            // position indexes the history array, which matches the row order that showAccountMenu
            // built from the same array.
            adapter.activity.accountHistory.deleteAccount(accounts[position]);
            adapter.activity.accountItems.remove(position);
            adapter.activity.accountAdapter.notifyDataSetChanged();
        }
        String remainingAccounts[] = adapter.activity.accountHistory.getAccounts();
        if(remainingAccounts.length > 0)
        {
            // 重新设置构造
            adapter.activity.accountPopup = null;
            LoginActivity.doShowAccountMenu(adapter.activity, remainingAccounts);
            adapter.activity.accountPopup.showAsDropDown(adapter.activity.accountEdit);
        } else
        {
            adapter.activity.accountPopup.dismiss();
        }
    }

    final LoginActivity$Login_Adapter adapter;
    private final int position;
}
