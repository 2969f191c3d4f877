package zennevik.stausvideosong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import zennevik.stausvideosong.utils.AppConfig;

/**
 * Adapter for the video list; a null entry in the list is drawn as a progress row, any other entry
 * as a video row with title and thumbnail.
 */
public class VideoAdapter extends RecyclerView.Adapter{
    /**
     * Held by reference, not copied; changes to the caller's list show only after a notify call.
     */
    private final ArrayList<VideoModel> videos;
    private final Activity activity;
    private LinearClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both callbacks delegate to newHolder and bindItem, so the view-type numbers used there
        // must match those returned by getItemViewType.
        return newHolder(viewGroup, i);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        // The cast holds because newHolder makes only BaseViewHolder subclasses. Under the ad
        // adapter, ad holders never reach here.
        bindItem((BaseViewHolder) viewHolder, i);
    }
    public VideoAdapter(Activity activity, ArrayList<VideoModel> videos) {
        this.activity = activity;
        this.videos = videos;
    }
    public void setOnLinearClickListener(LinearClickListener listener) {
        this.listener = listener;
    }
    /**
     * Progress rows (type 0) get no binding.
     */
    public void bindItem(BaseViewHolder baseViewHolder, @SuppressLint("RecyclerView") final int i) {
        // view type 1 is a real video row, 0 is the progress row
        if (baseViewHolder.getItemViewType() == 1) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) baseViewHolder;
            // Only the first row shows the day label; the else branch is needed because recycled
            // holders keep the visibility set for an earlier position.
            if (i==0){
                videoViewHolder.dayLabel.setVisibility(View.VISIBLE);
            }
            else{
                videoViewHolder.dayLabel.setVisibility(View.GONE);
            }

            // The font is loaded from assets on every bind, not cached.
            Typeface defaultFont = Typeface.createFromAsset(activity.getAssets(), "Gotham Medium Regular.ttf");
            videoViewHolder.titleView.setTypeface(defaultFont);
            String baseUrl = AppConfig.videoBaseUrl;
            VideoModel video = videos.get(i);
            // The title is the file name without its extension, so "clips/my song.mp4" shows "my
            // song", and a name without a dot shows whole.
            File file = new File(videos.get(i).getImageUrl());
            videoViewHolder.titleView.setText(file.getName().replaceFirst("\\.[^.]*$", ""));
            // Spaces are escaped before appending to the base prefix; "my song.mp4" becomes
            // "my%20song.mp4". Other characters are left as they are.
            String url = video.getImageUrl().replace(" ", "%20");
            // The placeholder shows while loading and stays on failure. A recycled holder shows
            // the placeholder, not its old thumbnail, until the new image arrives.
            com.squareup.picasso.Picasso.get().load(baseUrl + url)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(videoViewHolder.thumbView);
        }
    }
    @Override
    public int getItemCount() {
        // Null entries count as rows, so a trailing progress row adds one to the count.
        return videos.size();
    }

    @Override
    public int getItemViewType(int i) {
        // null entries are shown as the progress row
        return videos.get(i) != null ? 1 : 0;
    }

    /**
     * Returns null for any view type other than 0 or 1, so getItemViewType returns no other.
     */
    public BaseViewHolder newHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_video, viewGroup, false));
            default:
                return null;
        }
    }

    /**
     * Made only for non-null entries. The four views must exist in list_item_video, or
     * findViewById leaves them null and setting the click listener throws.
     */
    public class VideoViewHolder extends BaseViewHolder {
        final TextView dayLabel;
        final TextView titleView;
        final ImageView thumbView;
        final LinearLayout itemLayout;

        VideoViewHolder(View view) {
            super(view);
            dayLabel = view.findViewById(R.id.videoofday);
            titleView = view.findViewById(R.id.txtVideoTitle);
            thumbView = view.findViewById(R.id.imgThumbVideo);
            itemLayout = view.findViewById(R.id.layoutItemClicked);
            // Clicks report the holder's current position from getAdapterPosition() rather than the
            // bound index, so the position stays correct after inserts or removals.
            itemLayout.setOnClickListener(view1 -> onItemClicked(view1));
        }

        /**
         * getAdapterPosition() can be RecyclerView.NO_POSITION during a pending layout; it is
         * passed on as it is.
         */
        private void onItemClicked(View view) {
            // Throws if no listener was set through setOnLinearClickListener before the first
            // click.
            listener.onLinearClicked(getAdapterPosition(), itemLayout);
        }
    }

    /**
     * Receives the position the holder has at click time and the row's clickable layout.
     */
    public interface LinearClickListener {
        void onLinearClicked(int i, LinearLayout linearLayout);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shown for null entries; nothing is bound to it.
     */
    public class ProgressViewHolder extends BaseViewHolder {
        final ProgressBar progressBar;


        ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
