/*
 * Feeds the selection list held by the application object to a thumbnail strip, reading that list
 * afresh for every count, bind and move, so the adapter keeps no copy and whoever changes the list
 * must notify it. ImageSelectionActivity sets a click listener that removes the tapped image;
 * PreviewActivity sets none, so taps in its strip do nothing.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model.ImageData;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.bumptech.glide.Glide;
import com.video.maker.with.photo.and.music.app.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the app-wide selection (MyApplication.getSelectedImages()) as thumbnails. A drag moves an
 * image through moveItem; the callers record the move themselves.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.ImageHolder> {

    public final Context context;
    public final MyApplication app;
    public final LayoutInflater inflater;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    public OnItemClickListener clickListener;

    /**
     * Told which position was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SelectedImagesAdapter(Context context) {
        this.context = context;
        this.app = MyApplication.instance;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Moves one image to a new place in the selection, e.g. moving 0 to 2 in [a, b, c] gives
     * [b, c, a].
     */
    public void moveItem(int fromPosition, int toPosition) {
        ArrayList<ImageData> images = app.getSelectedImages();
        // Out-of-range positions change nothing and send no notification.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= images.size() || toPosition >= images.size()) {
            return;
        }
        // After the removal the list is one shorter, yet toPosition, at most the old size minus
        // one, is still at most the new size, so add accepts it.
        images.add(toPosition, images.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return app.getSelectedImages().size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.selected_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageData data = app.getSelectedImages().get(position);
        Glide.with(context).load(new File(data.imagePath)).into(holder.thumb);
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumb;

        public ImageHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.ivThumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time; NO_POSITION means the item was removed or not yet
            // laid out, and that tap is dropped.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position);
            }
        }
    }
}
