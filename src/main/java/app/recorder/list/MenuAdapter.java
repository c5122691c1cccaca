/*
 * Builds a fixed settings list in the constructor: one header row followed by four option rows.
 * getItemViewType returns each item's view type, onCreateViewHolder picks the layout from it, and
 * MenuViewHolder looks up only the views that layout has. Tapping an option row opens its dialog
 * through ItemActionClickListener, and once a choice is saved DialogOptionListener calls
 * updateStatus so the row shows the stored option.
 */
package app.recorder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.ItemActions;
import model.MenuItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;

/**
 * Fixed settings menu. Each MenuItem carries, in order, a view type, an item id, a title, a
 * subtitle and an icon resource, and the view type drives both layout and binding.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * Used in the constructor to resolve strings and by ItemActionClickListener as the context for
     * its dialogs.
     */
    Context context;
    private List<MenuItem> items = new ArrayList<MenuItem>();

    public MenuAdapter(Context context) {
        this.context = context;
        // view type 101 is the header, 102 a regular item
        items.add(new MenuItem(101, 0, context.getString(R.string.menu_header), null, false, 0));
        // Option rows pass item ids 0, 1, 2 and 6; ItemActions uses the same id to save and look
        // up each row's chosen option.
        items.add(new MenuItem(102, 0, context.getString(R.string.menu_resolution_title), context.getString(R.string.menu_resolution_subtitle), true, R.mipmap.ic_menu_resolution));
        items.add(new MenuItem(102, 1, context.getString(R.string.menu_bit_rate_title), context.getString(R.string.menu_bit_rate_subtitle), true, R.mipmap.ic_menu_bit_rate));
        items.add(new MenuItem(102, 2, context.getString(R.string.menu_frame_rate_title), context.getString(R.string.menu_frame_rate_subtitle), true, R.mipmap.ic_menu_frame_rate));
        items.add(new MenuItem(102, 6, context.getString(R.string.menu_audio_title), context.getString(R.string.menu_audio_subtitle), true, R.mipmap.ic_menu_audio));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only type 102 gets the option layout; the header type 101 falls to the other branch.
        if (viewType == 102) {
            view = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        } else {
            view = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_menu_header, parent, false);
        }
        return new MenuViewHolder(view, viewType);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, subtitleView, statusView;
        private ImageView iconView, badgeView;

        MenuItem item;

        public MenuViewHolder(View itemView, int viewType) {
            super(itemView);
            // Header rows bind only the title and get no click listener, so taps on them do
            // nothing; other rows look up all five views and get the action listener.
            if (viewType == 101) {
                titleView = (TextView) itemView.findViewById(R.id.menu_header);
            } else {
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                subtitleView = (TextView) itemView.findViewById(R.id.item_subtitle);
                statusView = (TextView) itemView.findViewById(R.id.item_status);
                iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
                badgeView = (ImageView) itemView.findViewById(R.id.menu_badge);

                itemView.setOnClickListener(new ItemActionClickListener(this, MenuAdapter.this));
            }
        }

        /**
         * Rereads the saved option on each call. info[0] goes to setText(int), so it is a string
         * resource id; a null result leaves the status blank.
         */
        final void updateStatus() {
            int[] info = ItemActions.getOptionLabel(item.id);
            if (info != null) {
                statusView.setText(info[0]);
            } else {
                statusView.setText("");
            }
        }

        public void bind(MenuItem item) {
            this.item = item;

            // iconView is null on header rows, which is how bind skips the icon for them.
            if (iconView != null) {
                iconView.setImageResource(item.iconRes);
            }
            titleView.setText(item.title);

            // Subtitle and status views exist only in the option layout, so they are touched only
            // for type 102; a null subtitle is hidden with GONE so it takes no space.
            if (item.viewType == 102) {
                if (item.subtitle != null) {
                    subtitleView.setText(item.subtitle);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
                updateStatus();
            }
        }
    }
}
