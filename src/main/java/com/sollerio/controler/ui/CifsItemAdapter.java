/*
 * Lists the CIFS entries held in GlobalData.device_instance.cifs_item_list, one row per array
 * element, each showing its server. Swiping a row exposes a delete button that asks for
 * confirmation and then sends a delete request through TcpPacket. Tapping a row opens an edit
 * dialog filled from the entry. Its OK button runs config_modify_sure, which checks the input and
 * sends a modify request only when a field changed. The adapter reads the shared array on every
 * call and never writes to it.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.R;
import com.sollerio.controler.data.CifsItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.util;

public class CifsItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context sContext;
    public CifsItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        sContext = context;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
        if(GlobalData.device_instance.cifs_item_list == null){
            return 0;
        }
        return GlobalData.device_instance.cifs_item_list.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, so callers get an Integer index, not a CifsItem.
        return i;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Stored in each row's tag so the findViewById lookups run only when a row is first inflated,
     * not each time the row is recycled.
     */
    private static class ViewHolder {
        SwipeMenuLayout mSwipeMenuLayout;
        View item_layout;
        TextView server_name;

        Button btn_delete;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if(view == null) {
            view = mInflater.inflate(R.layout.cifs_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mSwipeMenuLayout = view.findViewById(R.id.swipeMenuLayout);
            viewHolder.item_layout = view.findViewById(R.id.item_layout);
            viewHolder.server_name = view.findViewById(R.id.server_name);

            viewHolder.btn_delete = view.findViewById(R.id.btnDelete);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The shared array can be replaced or set to null between getCount and getView. A stale
        // position therefore returns the row unchanged instead of indexing past the end.
        if(GlobalData.device_instance.cifs_item_list == null || position  >= GlobalData.device_instance.cifs_item_list.length){
            return view;
        }
        final CifsItem cifs_item = GlobalData.device_instance.cifs_item_list[position];

        viewHolder.server_name.setText(cifs_item.server);

        // Listeners are attached again on every bind because a recycled row may now show a
        // different entry. The captured cifs_item ties each click to the last entry bound to that
        // row.
        config_delete_btn(viewHolder, cifs_item, position);
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config_modify_btn(cifs_item);
            }
        });
        return view;
    }
    /**
     * Confirming closes the row's swipe menu and sends a delete request with the entry's cifs_id.
     * Cancelling only closes the menu. The entry is not removed from cifs_item_list here, and
     * position is not read.
     */
    private void config_delete_btn(final ViewHolder lastViewHolder, final CifsItem cifs_item, final int position){
        lastViewHolder.btn_delete.setBackgroundColor(0xFF171717);
        lastViewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(sContext);
                alert.setMessage(sContext.getString(R.string.sure_delete_nas) + " " + cifs_item.server + "?");
                alert.setPositiveButton(sContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        lastViewHolder.mSwipeMenuLayout.quickClose();
                        TcpPacket.TcpPacketSendCifsDel(cifs_item.cifs_id);
                    }
                });
                alert.setNegativeButton(sContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        lastViewHolder.mSwipeMenuLayout.quickClose();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
    }


    /**
     * A null field leaves its EditText at the layout default. The OK listener is attached through
     * getButton after show, because buttons exist only once the dialog is shown. A listener given
     * to the builder would close the dialog even when checks fail. Attached this way,
     * config_modify_sure decides when the dialog closes.
     */
    private void config_modify_btn(final CifsItem cifs_item){
        AlertDialog.Builder informAlert = new AlertDialog.Builder(sContext);
        informAlert.setTitle(sContext.getString(R.string.nas_modify));

        LayoutInflater inflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.nas_edit, null);
        informAlert.setView(layout);
        if(cifs_item.server != null) {
            EditText et_ip_address = layout.findViewById(R.id.et_ip_address);
            et_ip_address.setText(cifs_item.server);
        }
        if(cifs_item.workgroup != null) {
            EditText et_workgroup = layout.findViewById(R.id.et_workgroup);
            et_workgroup.setText(cifs_item.workgroup);
        }
        if(cifs_item.user != null) {
            EditText et_account = layout.findViewById(R.id.et_account);
            et_account.setText(cifs_item.user);
        }
        if(cifs_item.password != null) {
            EditText et_password = layout.findViewById(R.id.et_password);
            et_password.setText(cifs_item.password);
        }

        informAlert.setPositiveButton(sContext.getString(R.string.string_ok), null);
        informAlert.setNegativeButton(sContext.getString(R.string.string_cancel), null);

        informAlert.create();
        final AlertDialog dialog = informAlert.show();
        GlobalData.set_alert_dialog(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                config_modify_sure(dialog, layout, cifs_item);
            }
        });
    }

    /**
     * An empty address, or one that util.check_is_address rejects, shows ip_address_error. An
     * address for which check_cifs_exist returns true, given this entry's cifs_id, shows
     * ip_address_repeat. Both cases return early and leave the dialog open. For example, clearing
     * the address and pressing OK shows the error toast and sends nothing.
     */
    public void config_modify_sure(AlertDialog dialog, LinearLayout layout, CifsItem cifs_item){
        EditText et_ip_address = layout.findViewById(R.id.et_ip_address);
        EditText et_account = layout.findViewById(R.id.et_account);
        EditText et_password = layout.findViewById(R.id.et_password);
        EditText et_workgroup = layout.findViewById(R.id.et_workgroup);
        String ip_address = et_ip_address.getText().toString();
        String account = et_account.getText().toString();
        String password = et_password.getText().toString();
        String workgroup = et_workgroup.getText().toString();
        if(ip_address.length() > 0 && util.check_is_address(ip_address)) {
            if (GlobalData.device_instance.check_cifs_exist(ip_address, cifs_item.cifs_id)) {
                Toast.makeText(sContext, sContext.getString(R.string.ip_address_repeat), Toast.LENGTH_LONG).show();
                return;
            }
        }else{
            Toast.makeText(sContext, sContext.getString(R.string.ip_address_error), Toast.LENGTH_LONG).show();
            return;
        }
        // A blank workgroup becomes the literal "workgroup" before it is compared and sent. An
        // entry stored with that value and left blank therefore counts as unchanged.
        if(workgroup.length() <= 0){
            workgroup = "workgroup";
        }
        if(account.length() > 0 && password.length() <= 0){
            password = "";
        }

        // The request goes out only if at least one of the four fields changed (util.CompareStringData
        // is true for equal strings). Otherwise nothing is sent.
        if(!util.CompareStringData(cifs_item.server, ip_address) || !util.CompareStringData(cifs_item.workgroup, workgroup) || !util.CompareStringData(cifs_item.user, account) || !util.CompareStringData(cifs_item.password, password)) {
            TcpPacket.TcpPacketSendCifsModify(cifs_item.cifs_id, ip_address, workgroup, account, password);
        }

        // Reached whenever the checks pass, whether or not a request was sent, so pressing OK with
        // no changes just closes the dialog.
        dialog.dismiss();
    }

}
