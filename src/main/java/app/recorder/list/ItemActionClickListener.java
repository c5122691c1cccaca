/*
 * Handles a tap on a settings row. ItemActions either builds an options dialog for the row's item
 * id, whose choice DialogOptionListener then saves, or returns null, in which case a few ids send
 * broadcasts instead.
 */
package app.recorder.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import model.ItemActions;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class ItemActionClickListener implements View.OnClickListener {
    final MenuAdapter.MenuViewHolder holder;
    final MenuAdapter adapter;

    ItemActionClickListener(MenuAdapter.MenuViewHolder holder, MenuAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The dialog listener gets this object so it can reach the holder and refresh its status
        // after saving.
        AlertDialog.Builder builder = ItemActions.createDialog(adapter.context, holder.item.id, new DialogOptionListener(this));
        if (builder != null) {
            builder.show();
        } else {
            // items without an options dialog are handled elsewhere
            switch (holder.item.id) {
                // Ids 3 and 5 each send a broadcast that has an action and no extras; any other id
                // without a dialog is ignored.
                case 3:
                    privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.showrate"));
                    return;
                case 5:
                    privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.showfacebook"));
                    return;
                default:
                    return;
            }
        }
    }
}
