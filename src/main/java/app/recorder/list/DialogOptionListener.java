/*
 * Stores the option picked in a menu item's dialog under that item's id, then refreshes the row's
 * status text so the new choice shows at once.
 */
package app.recorder.list;

import android.content.DialogInterface;

import model.ItemActions;

class DialogOptionListener implements DialogInterface.OnClickListener {
    final ItemActionClickListener owner;

    DialogOptionListener(ItemActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItemActions.saveOption(owner.holder.item.id, which);
        owner.holder.updateStatus();
    }
}
