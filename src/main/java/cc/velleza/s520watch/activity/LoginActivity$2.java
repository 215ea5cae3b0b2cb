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
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        activity.passwordEdit.setText("");
    }

    LoginActivity activity;
}
