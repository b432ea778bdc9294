/*
 * Binds the ClipRange list given by VideoAlbumActivity to rows with a thumbnail, a title and a
 * formatted length, and turns a tap into a VideoPlayer launch. The list is kept by reference, so
 * changes the activity makes show only after a notify. Each bind installs a new VideoClickListener
 * tied to the holder, which looks up the position only when the row is tapped.
 */
package app.rater.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model.ClipRange;
import app.storage.AppStorage;
import app.util2.ActivityLauncher;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.bumptech.glide.Glide;
import com.video.maker.with.photo.and.music.app.activity.VideoAlbumActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per created video: its first frame, title and length. A tap plays the list in VideoPlayer
 * from that video on.
 */
public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.VideoViewHolder> {

    public final VideoAlbumActivity activity;
    public final ArrayList<ClipRange> videos;
    public final LayoutInflater layoutInflater;

    public VideoAlbumAdapter(VideoAlbumActivity activity, ArrayList<ClipRange> videos) {
        this.activity = activity;
        this.videos = videos;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(this.layoutInflater.inflate(R.layout.video_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // label holds the file path, sourcePath the title and endMs the duration (see VideoAlbumActivity).
        ClipRange video = this.videos.get(position);
        holder.title.setText(video.sourcePath);
        // formatDuration turns 75000 ms into 1:15 and 3725000 ms into 1:02:05.
        holder.duration.setText(AppStorage.formatDuration(video.endMs));
        Glide.with(this.activity).load(new File(video.label)).into(holder.thumbnail);
        // A recycled holder gets a new listener on each bind; because the listener reads the
        // position from the holder, it stays right when rows shift.
        holder.itemView.setOnClickListener(new VideoClickListener(holder));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView duration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            this.title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            this.duration = (TextView) itemView.findViewById(R.id.tvVideoDuration);
        }
    }

    public class VideoClickListener implements View.OnClickListener {
        public final VideoViewHolder holder;

        public VideoClickListener(VideoViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = this.holder.getAdapterPosition();
            // A row that is being removed reports NO_POSITION, and its tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(VideoAlbumAdapter.this.activity, VideoPlayer.class);
            // The whole list goes as a Serializable extra and the tapped index as VIDEO_POS; the
            // player needs both to start partway into the list.
            intent.putExtra("SER_VIDEO_DATA", VideoAlbumAdapter.this.videos);
            intent.putExtra("VIDEO_POS", position);
            ActivityLauncher.startActivitySafely(view, intent);
        }
    }
}
