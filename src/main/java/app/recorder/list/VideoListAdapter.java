/*
 * Groups recorded videos by folder into collapsible sections, with at most one section open at a
 * time. The constructor buckets the items by folder, sorts each group's videos and then the
 * groups, and expandedIndex records the open group or -1. Every row position is mapped through
 * expandedIndex: headers come in group order, and the open group's videos sit between its header
 * and the next one, so getItemAt, getItemViewType and getItemCount agree on one layout.
 * toggleGroup, addVideo, removeVideo and updateVideo change the groups or the open index and send
 * matching change notices.
 */
package app.recorder.list;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.IconCache;
import app.device.InstalledApps;
import app.device.MediaUtils;
import app.device.StringUtils;
import model.FileItem;
import model.MediaInfo;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    /**
     * Sorted by VideoGroup.compareTo after construction and after updateVideo; addVideo moves or
     * inserts a group at the front without resorting.
     */
    private List<VideoGroup> groups;
    private Context context;
    /**
     * Index into groups of the open group, or -1 when all are collapsed; all the position math
     * depends on it, so it must change in step with the notifications.
     */
    private int expandedIndex = -1;

    public VideoListAdapter(Context context, List<FileItem> data, boolean expand) {
        super();
        this.context = context;

        int dataSize = data.size();
        // Keys are folder names; a HashMap accepts a null key, and bindGroup shows a null-folder
        // group as the desktop.
        Map<String, VideoGroup> groupsByFolder = new HashMap<String, VideoGroup>();

        for (int i = 0; i < dataSize; i++) {
            FileItem video = data.get(i);
            VideoGroup group = groupsByFolder.get(video.folder);
            if (group == null) {
                group = new VideoGroup(video.folder, new ArrayList<FileItem>());
                groupsByFolder.put(video.folder, group);
            }
            group.videos.add(video);
        }

        groups = new ArrayList<VideoGroup>();

        // Map iteration order is arbitrary, so the sort below is what fixes the group order.
        for (Map.Entry<String, VideoGroup> entry : groupsByFolder.entrySet()) {
            VideoGroup group = entry.getValue();
            Collections.sort(group.videos);
            groups.add(group);
        }
        Collections.sort(groups);
        // When asked to expand, the first group after sorting opens; an empty input keeps
        // everything collapsed.
        if (expand) {
            if (groups.size() > 0) {
                expandedIndex = 0;
            }
        }
    }

    // the videos of the expanded group are listed right after its header
    private Object getItemAt(int position) {
        if (expandedIndex == -1) {
            return groups.get(position);
        } else {
            VideoGroup expandedGroup = groups.get(expandedIndex);
            // Example: group sizes [2, 3, 1] with expandedIndex 1 give rows A, B, B1, B2, B3, C.
            // Position 1 is B's header, positions 2 to 4 are B's videos 0 to 2, and position 5
            // maps to groups.get(5 - 3), which is C.
            if (position <= expandedIndex) {
                return groups.get(position);
            } else if (position <= expandedIndex + expandedGroup.getVideoCount()) {
                return expandedGroup.videos.get(position - expandedIndex - 1);
            } else {
                return groups.get(position - expandedGroup.getVideoCount());
            }
        }
    }

    private FileItem getVideoAt(int position) {
        // The cast assumes the row type is already known; onBindViewHolder picks by the holder's
        // view type, which getItemViewType derived from the same position.
        return (FileItem) getItemAt(position);
    }

    private VideoGroup getGroupAt(int position) {
        return (VideoGroup) getItemAt(position);
    }

    @Override
    public int getItemCount() {
        if (expandedIndex == -1) {
            return groups.size();
        } else {
            // The open group's videos add rows; with sizes [2, 3, 1] and group 1 open this gives 3
            // + 3 = 6.
            return groups.size() + groups.get(expandedIndex).getVideoCount();
        }
    }

    protected void toggleGroup(VideoViewHolder holder) {
        // VideoGroup does not override equals, so this finds the exact group object bound to the
        // header.
        int index = groups.indexOf(holder.group);
        if (index == -1) {
            Log.e("Recorder", "VideoHolder tabData is null");
            return;
        }
        boolean expand;
        // Three cases: nothing is open, so this group opens; this group is open, so it closes;
        // another group is open, so that one closes and this one opens.
        if (expandedIndex == -1) {
            expandedIndex = index;
            expand = true;
            notifyItemChanged(index);
            notifyItemRangeInserted(index + 1, groups.get(index).getVideoCount());
        } else if (expandedIndex == index) {
            expandedIndex = -1;
            expand = false;
            notifyItemChanged(index);
            notifyItemRangeRemoved(index + 1, groups.get(index).getVideoCount());
        } else {
            int oldIndex = expandedIndex;
            expandedIndex = index;
            expand = true;

            // The old group's rows go first, so the insert below uses the collapsed layout, where
            // each header sits at its group index. With group 0 open (2 videos) and a tap on group
            // 2, rows 1 and 2 are removed, then group 2's videos are inserted at row 3.
            notifyItemChanged(oldIndex);
            notifyItemRangeRemoved(oldIndex + 1, groups.get(oldIndex).getVideoCount());

            notifyItemChanged(index);
            notifyItemRangeInserted(index + 1, groups.get(index).getVideoCount());

        }
        // Updates this header's icon immediately; the previously open header is redrawn through
        // its notifyItemChanged.
        holder.setExpanded(expand);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (holder.viewType == 1) {
            VideoGroup group = getGroupAt(position);
            holder.bindGroup(group);
            // The icon state is worked out again from expandedIndex because a recycled header may
            // last have shown another group.
            boolean expanded = groups.indexOf(group) == expandedIndex;
            holder.setExpanded(expanded);
        } else if (holder.viewType == 2) {
            FileItem video = getVideoAt(position);
            holder.bindVideo(video);
        }
    }

    /**
     * Moves the video's folder group to the front and expands it. The range passed to notifyItemRangeRemoved uses the
     * row count from before any change.
     */
    public void addVideo(FileItem video) {
        // Removing every row and inserting them all again avoids tracking which rows moved.
        notifyItemRangeRemoved(0, getItemCount());
        for (int i = 0; i < groups.size(); i++) {
            VideoGroup group = groups.get(i);
            if (StringUtils.isEqual(group.folder, video.folder)) {
                // The new video goes to the front of its group without a sort, and the group moves
                // to index 0 so that it is the one left open.
                group.videos.add(0, video);
                if (i != 0) {
                    groups.remove(i);
                    groups.add(0, group);
                }
                expandedIndex = 0;
                notifyItemRangeInserted(0, getItemCount());
                return;
            }
        }

        // No group holds this folder yet, so the video opens a new group at the front.
        groups.add(0, new VideoGroup(video.folder, new ArrayList<FileItem>()));
        groups.get(0).videos.add(video);
        expandedIndex = 0;
        notifyItemRangeInserted(0, getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is a group header and 2 a video; with sizes [2, 3, 1] and group 1 open, positions 2 to
        // 4 return 2 and the rest return 1.
        if (expandedIndex == -1) {
            return 1;
        } else {
            if (position > expandedIndex && position <= expandedIndex + groups.get(expandedIndex).getVideoCount()) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks both the layout and which views the holder looks up.
        return new VideoViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(viewType == 1 ?
                                        R.layout.item_video_group : R.layout.item_video,
                                parent, false),
                viewType);
    }

    public void removeVideo(FileItem video) {
        String folder = video.folder;
        for (int i = 0; i < groups.size(); i++) {
            VideoGroup group = groups.get(i);
            if (StringUtils.isEqual(group.folder, folder)) {
                // Only the first group with a matching folder is searched, since the loop breaks
                // after it; a video not found there changes nothing.
                int index = group.videos.indexOf(video);
                if (index != -1) {
                    group.videos.remove(index);
                    if (expandedIndex == i) {
                        // In the open group the video's row sits at expandedIndex + 1 + its index;
                        // a collapsed group has no video rows to remove.
                        notifyItemRemoved(expandedIndex + index + 1);
                    }
                    // A header after the expanded group sits below that group's videos.
                    int headerRow = expandedIndex != -1 && i > expandedIndex ? i + groups.get(expandedIndex).getVideoCount() : i;

                    // An emptied group is dropped. If it was the open one, nothing stays expanded,
                    // and if it came before the open one, the open one moves up a place.
                    if (group.videos.size() == 0) {
                        groups.remove(i);
                        // headerRow includes the open group's video count when this group comes
                        // after it; e.g. with group 0 open holding 3 videos, emptying group 2
                        // removes row 5.
                        notifyItemRemoved(headerRow);
                        if (expandedIndex == i) {
                            expandedIndex = -1;
                        } else if (expandedIndex > i) {
                            expandedIndex--;
                        }
                    } else {
                        // A group that still has videos keeps its header, which is rebound to show
                        // the new count.
                        notifyItemChanged(headerRow);
                    }
                }
                break;
            }
        }
    }

    /**
     * Refreshes one video found by folder and id, then rebuilds the whole order: the matching
     * groups' videos are resorted, then the groups, the first group opens and all rows are
     * inserted again.
     */
    public void updateVideo(FileItem video) {
        notifyItemRangeRemoved(0, getItemCount());
        for (int i = 0; i < groups.size(); i++) {
            VideoGroup group = groups.get(i);
            if (StringUtils.isEqual(group.folder, video.folder)) {
                for (int j = 0; j < group.videos.size(); j++) {
                    FileItem item = group.videos.get(j);
                    // Matching compares ids, and the stored item is updated in place rather than
                    // replaced.
                    if (item.id == video.id) {
                        item.updateFrom(video);
                        break;
                    }
                }
                Collections.sort(group.videos);
            }
        }
        Collections.sort(groups);
        if (groups.size() > 0) {
            // The first group in the new order opens, whichever group was open before.
            expandedIndex = 0;
        }
        notifyItemRangeInserted(0, getItemCount());
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * group is set on header rows and video on video rows; the view fields are looked up only
         * for the holder's own view type and stay null otherwise.
         */
        private VideoGroup group;
        FileItem video;
        private ImageView thumbnailView, playIcon;
        private TextView titleView, infoView, durationView, renameView, shareView, deleteView;
        private TextView groupTitleView, countView;
        private ImageButton moreButton;
        private ImageView groupThumbnail, expandIcon;
        /**
         * 1 for a header and 2 for a video, fixed when the holder is created.
         */
        private int viewType;

        public VideoViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 1) {
                groupThumbnail = (ImageView) itemView.findViewById(R.id.folder_icon);
                groupTitleView = (TextView) itemView.findViewById(R.id.folder_name);
                countView = (TextView) itemView.findViewById(R.id.video_count);
                expandIcon = (ImageView) itemView.findViewById(R.id.expand_indicator);
                itemView.setOnClickListener(new VideoHeaderClickListener(this, VideoListAdapter.this));
            } else {
                thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail_view);
                playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
                titleView = (TextView) itemView.findViewById(R.id.video_title);
                renameView = (TextView) itemView.findViewById(R.id.video_rename);
                shareView = (TextView) itemView.findViewById(R.id.video_share);
                deleteView = (TextView) itemView.findViewById(R.id.video_delete);
                moreButton = (ImageButton) itemView.findViewById(R.id.video_more);
                infoView = (TextView) itemView.findViewById(R.id.video_info);
                durationView = (TextView) itemView.findViewById(R.id.video_duration);

                thumbnailView.setOnClickListener(new ThumbnailClickListener(this, VideoListAdapter.this));
                renameView.setOnClickListener(new RenameClickListener(this, VideoListAdapter.this));
                shareView.setOnClickListener(new ShareClickListener(this, VideoListAdapter.this));
                deleteView.setOnClickListener(new DeleteClickListener(this, VideoListAdapter.this));
                moreButton.setOnClickListener(new MoreClickListener(this, VideoListAdapter.this));
            }
        }

        /**
         * Shows a long toast and returns false when the file at video.path is gone, so a caller
         * can stop before using it.
         */
        final boolean checkFileExists() {
            if (new File(video.path).exists()) {
                return true;
            } else {
                Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        /**
         * Builds a delete confirmation dialog whose positive and negative buttons go to
         * DeleteConfirmListener and DeleteCancelListener with this holder.
         */
        final void showOptionsDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.delete_title);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.delete, new DeleteConfirmListener(this));
            builder.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
            builder.create().show();
        }

        public FileItem getVideo() {
            return video;
        }

        public void bindGroup(VideoGroup group) {
            this.group = group;
            if (group.folder != null) {
                // A non-null folder is passed where a package name is expected, to get the icon
                // and app label; a null folder shows the desktop icon and text.
                groupThumbnail.setImageDrawable(IconCache.getInstance().getAppIcon(group.folder));
                groupTitleView.setText(InstalledApps.getAppLabel(group.folder));
            } else {
                groupThumbnail.setImageResource(R.mipmap.ic_desktop);
                groupTitleView.setText(R.string.desktop);
            }
            // The count is the group's current list size, e.g. "3 Videos", with no singular form.
            countView.setText(group.getVideoCount() + " Videos");
        }

        public void bindVideo(FileItem video) {
            this.video = video;
            // durationView gets the file name without its extension; the duration text goes into
            // titleView later, in setThumbnail.
            durationView.setText(MediaUtils.fileNameWithoutExtension(video.path));

            // Metadata is requested only for files that exist, and the holder itself is passed
            // along with the item.
            if (new File(video.path).exists()) {
                MediaInfo info = IconCache.getInstance().getMetadata(video, this);
                if (info != null) {
                    setThumbnail(info);
                }
            }
        }

        // ignores results that arrive after the holder was rebound to another video
        public void setThumbnail(MediaInfo thumb) {
            if (thumb.id == video.id) {
                thumbnailView.setImageBitmap(thumb.frame);
                titleView.setText(thumb.durationText);
                infoView.setText(thumb.sizeText);
            }
        }

        public void setExpanded(Boolean expanded) {
            expandIcon.setImageResource(expanded ? R.mipmap.ic_group_open : R.mipmap.ic_group_closed);
        }
    }

    /**
     * A folder and its videos; getVideoCount is the current list size, which the row math reads on
     * each call.
     */
    class VideoGroup implements Comparable<VideoGroup> {
        String folder;
        List<FileItem> videos;

        public VideoGroup(String folder, List<FileItem> videos) {
            super();
            this.folder = folder;
            this.videos = videos;
        }

        @Override
        public int compareTo(VideoGroup another) {
            // Two non-empty groups compare by their first videos' dateAdded in reverse, so the
            // larger value sorts first. If either group is empty, the larger count sorts first: an
            // empty group against one with 2 videos gives 2 - 0 = 2, so it sorts after.
            if (getVideoCount() > 0 && another.getVideoCount() > 0) {
                return Long.compare(another.videos.get(0).dateAdded, videos.get(0).dateAdded);
            } else {
                return another.getVideoCount() - getVideoCount();
            }
        }

        public int getVideoCount() {
            return videos.size();
        }
    }
}
