/*
 * Holds the videos given to setVideoData and a single selected index. Each bind loads a frame from
 * the video file with Glide, prints the length rounded to whole seconds, and shows the check mark
 * only on the selected row. A tap moves or clears the selection, redraws the rows that changed,
 * and reports the result to the callback.
 */
package com.obrifen.activity.videoplay;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrifen.R;
import com.obrifen.utils.VideoInfo;

import iknow.android.utils.callback.SingleCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of the device's videos: a frame and the length of each. One video at a time can be
 * chosen; tapping it again lets it go. Each change is reported as (chosen, video).
 */
public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.Holder> {

    private final Context mContext;
    private final List<VideoInfo> mVideos = new ArrayList<>();
    /**
     * -1 means nothing is chosen; any other value is an index into mVideos.
     */
    private int mSelected = -1;
    private SingleCallback<Boolean, VideoInfo> mCallback;

    public VideoSelectAdapter(Context context) {
        mContext = context;
    }

    public void setItemClickCallback(SingleCallback<Boolean, VideoInfo> callback) {
        mCallback = callback;
    }

    /**
     * Appends rather than replaces, so two calls show both lists one after the other; mSelected
     * keeps its index.
     */
    public void setVideoData(List<VideoInfo> videos) {
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_select, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        VideoInfo video = mVideos.get(position);
        // Glide is handed the local video file and draws a still frame from it as the thumbnail.
        Glide.with(mContext).load(Uri.fromFile(new File(video.getVideoPath()))).into(holder.thumb);
        // The duration is in milliseconds, and adding 500 rounds to the nearest second. For
        // example, 61499 gives 61 and "01:01", while 61500 gives 62 and "01:02". Minutes are not
        // capped: 3725 seconds reads "62:05".
        long seconds = (video.getDuration() + 500) / 1000;
        holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        holder.checked.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, because rows
                // can move after binding. NO_POSITION, while the row is leaving or a layout is
                // pending, ignores the tap.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = mSelected;
                // Tapping the chosen row clears the choice to -1; tapping another row moves the
                // choice there.
                mSelected = position == mSelected ? -1 : position;
                // The previously chosen row is redrawn so its check mark goes away; this is
                // skipped when nothing was chosen.
                if (old != -1) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(position);
                if (mCallback != null) {
                    // The callback gets the tapped video in both cases, with true when it became
                    // chosen and false when it was released.
                    mCallback.onSingleCallback(mSelected != -1, mVideos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;
        final ImageView checked;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_video_thumb);
            duration = itemView.findViewById(R.id.tv_video_duration);
            checked = itemView.findViewById(R.id.iv_video_checked);
        }
    }
}
