/*
 * Binds the saved-account rows of the history popup. Each row shows a name and a delete button,
 * and their click listeners carry the row's position to fill the login form or delete the account.
 * items is the same list as the activity's accountItems, so removals made there change getCount.
 */
package cc.velleza.s520watch.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cc.velleza.s520watch.R;

import java.util.HashMap;
import java.util.List;

public class LoginActivity$Login_Adapter extends SimpleAdapter
{

    public LoginActivity$Login_Adapter(LoginActivity loginactivity, Context context, List list, int resource, String from[], int to[])
    {
        super(context, list, resource, from, to);
        activity = loginactivity;
        this.context = context;
        items = list;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the row's map.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        System.out.println(position);
        LoginActivity$ViewHolder viewholder;
        // 重用convertView
        if(view == null)
        {
            // A new row inflates item_account and keeps its views in a holder stored as the view's
            // tag; reused rows read the holder back instead of looking the views up again.
            viewholder = new LoginActivity$ViewHolder(activity);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
            viewholder.deleteButton = (ImageButton)itemView.findViewById(R.id.account_delete);
            viewholder.nameView = (TextView)itemView.findViewById(R.id.account_name);
            itemView.setTag(viewholder);
            view = itemView;
        } else
        {
            viewholder = (LoginActivity$ViewHolder)view.getTag();
        }
        viewholder.nameView.setText(items.get(position).get("name").toString());
        // Listeners are replaced on every bind so that a recycled row always carries its current
        // position.
        viewholder.nameView.setOnClickListener(new LoginActivity$Login_Adapter$1(this, position));
        viewholder.deleteButton.setOnClickListener(new LoginActivity$Login_Adapter$2(this, position));
        return view;
    }

    final LoginActivity activity;
    private Context context;
    private List<HashMap<String, Object>> items;
}
