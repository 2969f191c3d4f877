/*
 * Binds a list of VideoModel entries to a RecyclerView of downloaded videos, showing null entries
 * as a spinner row and the others as a thumbnail with a title. onCreateViewHolder and
 * onBindViewHolder hand off to newHolder and bindItem, which both depend on the 0 and 1 view types
 * from getItemViewType. A thumbnail tap builds an intent for VideoviewActivity and passes it to
 * the hosting activity through IntentLauncher. A delete tap goes to the DeleteClickListener given
 * by setOnDeleteListener. Holders read the shared videos list at click time, so changes to that
 * list show up in later clicks.
 */
package zennevik.stausvideosong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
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

import zennevik.stausvideosong.Activity.VideoviewActivity;
import zennevik.stausvideosong.utils.AppConfig;

public class DownloadAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private IntentLauncher host;
    /**
     * Holds the caller's list itself, not a copy. Entries may be null, and the adapter reads the
     * list on every bind and click.
     */
    private ArrayList<VideoModel> videos;
    private DeleteClickListener listener;

    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }
    }

    public interface DeleteClickListener {
        void onDeleteButtonClicked(VideoModel videoModel, LinearLayout linearLayout);
    }

    public DownloadAdapter(Activity activity, ArrayList<VideoModel> arrayList) {
        this.activity = activity;
        this.videos = arrayList;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The activity must implement IntentLauncher, or this cast throws ClassCastException when
        // the adapter is built.
        this.host = (IntentLauncher) activity;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newHolder(viewGroup, i);
    }

    @Override
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        bindItem((BaseViewHolder) viewHolder, i);
    }

    public void setOnDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void bindItem(BaseViewHolder baseViewHolder, @SuppressLint("RecyclerView") final int i) {
        // view type 1 is a real video row, 0 is the progress row
        if (baseViewHolder.getItemViewType() == 1) {
            // Type 1 holders come only from the case 1 branch of newHolder, which builds a
            // DownloadViewHolder.
            DownloadViewHolder downloadViewHolder = (DownloadViewHolder) baseViewHolder;
            VideoModel videoModel = videos.get(i);
            String baseUrl = AppConfig.videoBaseUrl;
            // Spaces are escaped to %20 before the image path joins the base prefix; other
            // characters pass through unchanged.
            String url = videoModel.getImageUrl().replace(" ", "%20");

            File file = new File(videos.get(i).getImageUrl());
            // The title is the file name without its extension, if it has one.
            String title = file.getName().replaceFirst("\\.[^.]*$", "");

            // For example, an image path "new clip.jpg" loads baseUrl followed by
            // "new%20clip.jpg".
            com.squareup.picasso.Picasso.get().load(baseUrl + url).into(downloadViewHolder.thumbView);

            downloadViewHolder.titleView.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        // Null entries count too, so each spinner row takes one position.
        return videos.size();
    }

    @Override
    public int getItemViewType(int i) {
        // null entries are shown as the progress row
        return videos.get(i) != null ? 1 : 0;
    }

    /**
     * Any view type other than 0 or 1 yields null; getItemViewType only produces those two.
     */
    public BaseViewHolder newHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                // attachToRoot is false so that RecyclerView attaches the row itself.
                return new ProgressViewHolder(LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, viewGroup, false));
            case 1:
                return new DownloadViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_videodownload, viewGroup, false));
            default:
                return null;
        }
    }

    public interface IntentLauncher {
        void launch(Intent intent);
    }

    public class ProgressViewHolder extends BaseViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class DownloadViewHolder extends BaseViewHolder {
        View itemLayout;
        LinearLayout deleteButton;
        ImageView thumbView;
        TextView titleView;

        @SuppressLint("WrongConstant")
        DownloadViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.imgThumbVideo);
            this.titleView = view.findViewById(R.id.txtVideoTitle);
            this.itemLayout = view.findViewById(R.id.layoutItemClicked);
            this.deleteButton = view.findViewById(R.id.delete_linear);

            // Only a thumbnail tap starts playback.
            this.thumbView.setOnClickListener(view1 -> playVideo(view1));
            this.deleteButton.setOnClickListener(view1 -> onDeleteClicked(view1));
        }

        private void playVideo(View view) {
            try {
                Intent intent = new Intent(activity, VideoviewActivity.class);
                // The "array" extra carries the tapped item and "modelarray" carries the whole
                // list, including any null entries. getAdapterPosition gives the holder's place at
                // click time, not the index it was bound with.
                intent.putExtra("array", videos.get(getAdapterPosition()));
                intent.putExtra("modelarray", videos);
                host.launch(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onDeleteClicked(View view) {
            // The listener must already be set through setOnDeleteListener. It gets the tapped
            // model and the delete button view.
            listener.onDeleteButtonClicked(videos.get(getAdapterPosition()), deleteButton);
        }
    }
}
