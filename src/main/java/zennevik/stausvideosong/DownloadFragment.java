/*
 * Shows two rows that open the downloaded-videos and watched-videos screens, and fills an ad slot
 * below them with a native ad. onCreateView locks the screen orientation, inflates the ad unit
 * into its container and starts a Facebook native ad load with this fragment as listener. On
 * success onAdLoaded binds the ad into the inflated unit. On error onError requests a Google
 * Mobile Ads unified native ad instead, and showAdmobAd swaps the unit's contents for that ad.
 * onDestroyView restores the saved orientation and clears the view references that onAdLoaded
 * checks, and onDestroy releases the Facebook ad.
 */
package zennevik.stausvideosong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import zennevik.stausvideosong.Activity.DownloadedActivity;
import zennevik.stausvideosong.Activity.WatchedVideoActivity;

@SuppressLint("WrongConstant")
public class DownloadFragment extends androidx.fragment.app.Fragment implements NativeAdListener {
    private static final String TAG = DownloadFragment.class.getSimpleName();
    /**
     * Orientation the activity requested before this fragment locked it; read back in
     * onDestroyView.
     */
    private int originalOrientation;
    /**
     * The inflated native_ad_unit view; it is null after onDestroyView, which makes a late
     * onAdLoaded do nothing.
     */
    private LinearLayout nativeAdView;
    private LinearLayout adChoicesContainer;
    /**
     * Created on each view creation; destroyed by showAdmobAd when the fallback ad arrives and by
     * onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Created at most once per view, on the first accepted onAdLoaded, and dropped in
     * onDestroyView.
     */
    private AdOptionsView adOptionsView;
    /**
     * Both live inside nativeAdView; ll_ADNOTE is hidden and ll_AD shown once either ad source
     * delivers.
     */
    private LinearLayout adLayout, adNoteLayout;
    private Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        LinearLayout downloadsLayout = view.findViewById(R.id.downloadhistry);
        LinearLayout watchedLayout = view.findViewById(R.id.watchedhistry);
        LinearLayout adcontainer = view.findViewById(R.id.ad_container);
        activity = getActivity();
        assert activity != null;
        // The orientation is saved before it is locked, so that onDestroyView restores exactly what
        // the activity had before this fragment was shown.
        originalOrientation = activity.getRequestedOrientation();
        // NOSENSOR stops the device sensor from rotating the screen while this fragment is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The container is passed only for layout params with attachToRoot false, so the view is
        // added explicitly on the next line.
        @SuppressLint("InflateParams") final LinearLayout nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adcontainer, false);
        adcontainer.addView(nativeAdView);

        this.nativeAdView = nativeAdView;
        // Looked up in the fragment layout, not in the ad unit; if it is absent, onAdLoaded skips
        // the ad-options view.
        adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The placement id comes from a string resource; the listener is set before loadAd so
        // every result reaches this fragment.
        nativeAd = new NativeAd(getActivity(), activity.getString(R.string.fb_nativ));
        nativeAd.setAdListener(this);
        assert nativeAdView != null;
        adLayout = nativeAdView.findViewById(R.id.ll_AD);
        adNoteLayout = nativeAdView.findViewById(R.id.ll_ADNOTE);
        // Asynchronous: the result arrives later in onAdLoaded or onError, after this method has
        // returned the view.
        nativeAd.loadAd();
        downloadsLayout.setOnClickListener(this::openDownloads);
        watchedLayout.setOnClickListener(this::openWatched);
        return view;

    }

    private void openDownloads(View view) {
        Intent intent = new Intent(getActivity(), DownloadedActivity.class);
        startActivity(intent);
    }

    private void openWatched(View view) {
        Intent intent = new Intent(getActivity(), WatchedVideoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // getActivity is null once the fragment is detached, and the orientation is then left as
        // it is.
        if(getActivity()!=null) {
            getActivity().setRequestedOrientation(originalOrientation);
        }
        // Nulling these makes onAdLoaded return early and skip the options view, so a load that
        // finishes after the view is gone touches no old views.
        adChoicesContainer = null;
        nativeAdView = null;
        adOptionsView = null;
        super.onDestroyView();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fallback path: the same slot is filled from Google Mobile Ads, using the activity
        // captured in onCreateView and an ad unit id from resources.
        Log.e(TAG,"fbnativefailed");
        assert nativeAdView != null;
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getString(R.string.advancenative_ad));
        // showAdmobAd runs when a unified native ad loads.
        builder.forUnifiedNativeAd(this::showAdmobAd);
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private void showAdmobAd(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {

        // Shows the ad area and hides the note, as bindFacebookAdView does for the other source.
        adLayout.setVisibility(View.VISIBLE);
        adNoteLayout.setVisibility(View.GONE);
        // The failed Facebook ad is released once its replacement is ready.
        if (nativeAd!=null){
            nativeAd.destroy();
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate a layout and add it to the parent ViewGroup.
        com.google.android.gms.ads.formats.UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unifieddownload, null);

        // Populate the ad view with the ad assets.
        populateUnifiedAdView(unifiedNativeAd, adView);
        // Clears whatever ll_AD held from the inflated unit, so the new ad view is its only child.
        adLayout.removeAllViews();
        adLayout.addView(adView);

    }

    /**
     * Assigns each asset view to adView first, then fills it; an asset the ad lacks becomes
     * INVISIBLE and keeps its space, except the icon, which becomes GONE and collapses.
     */
    private static void populateUnifiedAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, com.google.android.gms.ads.formats.UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide each optional asset the ad does not provide.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attach the ad to the populated view.
        adView.setNativeAd(nativeAd);

    }

    @Override
    public void onAdClicked(Ad ad) {
        // Shows a short toast on each Facebook ad click.
        Toast.makeText(getActivity(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Logs only when the event belongs to the ad this fragment currently holds.
        if (nativeAd == ad) {
            Log.d(TAG, "onMediaDownloaded");
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onAdLoaded(Ad ad) {
        Log.e(TAG,"fbnativeloaded");
        // The field is read into a local, so the identity checks and the calls below use one
        // instance.
        NativeAd nativeAd = this.nativeAd;
        // A callback for an ad other than the current one, or after the field was cleared, is
        // ignored.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        if (nativeAdView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        // The container check covers a layout without ad_choices_container and the time after
        // onDestroyView; index 0 places the options view first in the container.
        if (adOptionsView == null && adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(activity, this.nativeAd, null);
            adChoicesContainer.addView(adOptionsView, 0);
        }
        bindFacebookAdView(nativeAd, nativeAdView);
        // Touches on the registered components are passed to onAdComponentTouch for logging.
        nativeAd.setOnTouchListener(DownloadFragment::onAdComponentTouch);
    }

    /**
     * Logs which part was pressed, on ACTION_DOWN only; returning false leaves the event
     * unconsumed, so the ad SDK still handles the click.
     */
    private static boolean onAdComponentTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int viewId = view.getId();
            if (viewId == R.id.native_ad_call_to_action) {
                Log.d(TAG, "Call to action button clicked");
            } else if (viewId == R.id.native_ad_media) {
                Log.d(TAG, "Main image clicked");
            } else {
                Log.d(TAG, "Other ad component clicked");
            }
        }
        return false;
    }

    /**
     * Fills the Facebook unit's views from the ad and registers them; every lookup expects its id
     * inside the inflated native_ad_unit.
     */
    private static void bindFacebookAdView(NativeAd nativeAd, View adView) {
        ImageView nativeAdIcon =  adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
        com.facebook.ads.MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
        LinearLayout admainview = adView.findViewById(R.id.ll_AD);
        LinearLayout nativead=adView.findViewById(R.id.ll_ADNOTE);
        // Swaps the note for the ad content, matching showAdmobAd.
        nativead.setVisibility(View.GONE);
        admainview.setVisibility(View.VISIBLE);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(com.facebook.ads.MediaView mediaView, float volume) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: Volume "+volume);

            }

            @Override
            public void onPause(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: Paused");

            }

            @Override
            public void onPlay(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(com.facebook.ads.MediaView mediaView) {
                Log.i(DownloadFragment.class.toString(), "MediaViewEvent: Completed");
            }


        });
        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Without a call to action the button is hidden but keeps its space.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the icon, the media view and the call-to-action button react to clicks; title and
        // body do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Registers the whole unit with its media and icon views so the SDK can render them and
        // track clicks; onAdLoaded unregisters first on each load.
        nativeAd.registerViewForInteraction(adView,nativeAdMedia, nativeAdIcon, clickableViews);
        // The tags tell the SDK which role each text and image view plays.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook ad along with the fragment; the check covers the case where it was
        // never created.
        if (nativeAd!=null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }
}
