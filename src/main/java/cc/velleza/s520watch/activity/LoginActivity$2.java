/*
 * Clears the password field whenever the account text changes, so a typed or picked account never
 * keeps another account's password; initViews fills both fields before this watcher is attached.
 */
package cc.velleza.s520watch.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginActivity$2
    implements TextWatcher
{

    LoginActivity$2(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        activity.passwordEdit.setText("");
    }

    LoginActivity activity;
}
