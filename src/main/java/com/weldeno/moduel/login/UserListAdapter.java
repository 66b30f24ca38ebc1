/*
 * Feeds the saved-account dropdown of the login box from a list of LoginUserInfo that the caller
 * owns. getView fills each row with the display login name and colours the selected user's row
 * orange and the others dark gray. Tapping a row's delete icon removes that entry from the shared
 * list and from the local user database, refreshes the rows, then tells the DeleteListener the
 * name and whether the list is now empty.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldeno.local.UserDBHelper;
import com.weldeno.utils.ViewUtil;

import java.util.List;

/**
 * 登录框中已保存账号的下拉列表，每行可删除
 */
public class UserListAdapter extends BaseAdapter {

    public interface DeleteListener {
        void delete(String name, boolean clearAll);
    }

    private Context context;
    private List<LoginUserInfo> list;
    private DeleteListener listener;
    /**
     * User name whose row is highlighted; while it is null no row matches, because equals against
     * null is false.
     */
    private String selected;

    public UserListAdapter(Context context, List<LoginUserInfo> list, DeleteListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setSelected(String userName) {
        selected = userName;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ViewUtil.getLayoutRs(context, "ch_item_pop_login_user"), parent, false);
        }
        final LoginUserInfo info = list.get(position);
        TextView name = convertView.findViewById(ViewUtil.getIdRs(context, "ch_pop_item_name"));
        name.setText(info.getNormalLoginName());
        // The comparison uses userName, not the displayed login name, so setSelected must be given
        // the stored user name.
        name.setTextColor(info.userName.equals(selected) ? Color.rgb(0xE6, 0x7E, 0x22) : Color.DKGRAY);
        convertView.findViewById(ViewUtil.getIdRs(context, "ch_pop_item_delete")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is the caller's own object, so the caller sees this removal
                        // too; the listener gets clearAll true when the last entry goes.
                        list.remove(info);
                        UserDBHelper.deleteUser(context, info.userName);
                        notifyDataSetChanged();
                        listener.delete(info.userName, list.isEmpty());
                    }
                });
        return convertView;
    }
}
