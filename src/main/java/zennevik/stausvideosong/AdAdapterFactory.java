/*
 * Interleaves Facebook native-ad rows into another RecyclerView adapter's list without changing
 * that adapter. A caller passes a placement id and the content adapter to AdAdapterBuilder.with,
 * then calls build. The resulting AdAdapter answers count, view type, creation and binding itself:
 * content rows go to the wrapped adapter at a shifted index, and ad rows are built here. Whole-set
 * changes in the wrapped adapter reach the list through a data observer.
 */
package zennevik.stausvideosong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Wraps a list adapter and puts a Facebook native-ad row at every ninth position (8, 17, 26...);
 * a list position maps to the wrapped adapter's position - (position + 1) / 9.
 */
public class AdAdapterFactory {
    /**
     * Ad rows fall where position + 1 is a multiple of this value, so each ad follows eight
     * content rows.
     */
    private static final int AD_INTERVAL = 9;
    /**
     * Ad rows are told apart by this type alone, so the wrapped adapter must not return -9 from
     * its own getItemViewType.
     */
    private static final int AD_VIEW_TYPE = -9;

    public static class AdAdapterBuilder {
        private final String placementId;
        private final RecyclerView.Adapter adapter;

        private AdAdapterBuilder(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
        }

        public static AdAdapterBuilder with(String placementId, RecyclerView.Adapter adapter) {
            return new AdAdapterBuilder(placementId, adapter);
        }

        public RecyclerView.Adapter build() {
            return new AdAdapter(placementId, adapter);
        }
    }

    private static class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String placementId;
        private final RecyclerView.Adapter adapter;

        AdAdapter(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
            // Only onChanged is overridden, and the other observer callbacks keep their empty
            // defaults. The wrapped adapter must therefore announce its changes with
            // notifyDataSetChanged for this list to follow them.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private static boolean isAd(int position) {
            return (position + 1) % AD_INTERVAL == 0;
        }

        @Override
        public int getItemCount() {
            int count = adapter.getItemCount();
            // One ad is added per eight content rows, rounded down. For example, 16 rows give 16 +
            // 2 = 18 items, with ads at 8 and 17; 7 rows give 7 items and no ad; an empty adapter
            // gives 0.
            return count + count / (AD_INTERVAL - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // The content index is the position minus the ads before it. Position 10 maps to 10 -
            // 11 / 9 = 9, and position 16 maps to 16 - 17 / 9 = 15.
            return isAd(position) ? AD_VIEW_TYPE : adapter.getItemViewType(position - (position + 1) / AD_INTERVAL);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != AD_VIEW_TYPE) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_unit, parent, false);
            // Each newly created ad holder starts its own ad request; a recycled holder is reused
            // without a new load.
            NativeAd nativeAd = new NativeAd(parent.getContext(), placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // The note stays shown and the ad area hidden unless a load succeeds, since
                    // onError does nothing.
                    view.findViewById(R.id.ll_ADNOTE).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_AD).setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows are not bound, so their views keep whatever state their own load left them
            // in.
            if (!isAd(position)) {
                adapter.onBindViewHolder(holder, position - (position + 1) / AD_INTERVAL);
            }
        }
    }
}
