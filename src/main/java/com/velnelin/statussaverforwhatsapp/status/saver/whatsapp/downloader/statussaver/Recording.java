/*
 * Shows the status videos from MainActivity.al_video in a two-column grid, or a "no videos"
 * message and image when that list is empty. The static list lclickpositions holds one
 * Model_LongClick entry per video index, and the adapter reads it to decide whether each cell's
 * mask overlay is visible. Touching a mask schedules Touch_Action, which clears that entry,
 * recounts the selection, copies the list into MainActivity.videoselectedpos and switches
 * MainActivity's header between normal and selection mode. Cell taps reach recyclerViewListClicked
 * through the static itemListener, and it opens VideoActivity either directly or after an
 * interstitial ad, depending on SplashScreenActivity's shared ad counters. A refresh listener
 * registered on MainActivity rebuilds the selection list and the adapter from the current al_video
 * contents.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class Recording extends Fragment implements RecyclerViewClickListener {

    /**
     * Only hidden when videos exist; the RecyclerView does the actual display.
     */
    GridView gv;
    public ImageView nostatusimg;
    public ImageView nostatusvid;
    private TextView nostatus;
    private RecordingAdapter adapter;
    /**
     * Set to this fragment in onCreateView, so the fragment whose view was created last receives
     * clicks from every view holder.
     */
    public static RecyclerViewClickListener itemListener;
    /**
     * Index k holds the selection state for al_video item k; onBindViewHolder indexes it by
     * adapter position, so it must be rebuilt to the list's length before the adapter binds.
     */
    public static List<Model_LongClick> lclickpositions;
    private RecyclerView mRecyclerView;

    public Recording() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edited, container, false);
        gv = view.findViewById(R.id.sdcard);
        gv.invalidateViews();

        mRecyclerView = view.findViewById(R.id.recyclerView);
        nostatus = view.findViewById(R.id.textViewnoimg);
        nostatusimg = view.findViewById(R.id.nostatusimg);
        nostatusvid = view.findViewById(R.id.nostatusvid);

        // A new list on each view creation, so selection state from an earlier view is dropped.
        lclickpositions = new ArrayList<>();
        itemListener = this;
        nostatusimg.setVisibility(View.GONE);

        if (MainActivity.al_video.size() != 0) {

            // One unselected entry per video, e.g. three videos give entries with positions 0, 1
            // and 2, all with lclick false.
            for (int k = 0; k < MainActivity.al_video.size(); k++) {
                Model_LongClick click = new Model_LongClick();
                click.setPosition(k);
                click.setLclick(false);
                lclickpositions.add(click);
            }

            mRecyclerView.setHasFixedSize(true);
            gv.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // Two columns, matching the view holder's sizing of each cell to half the screen
            // width.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

            adapter = new RecordingAdapter(getContext(), MainActivity.al_video);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);

            nostatus.setVisibility(View.GONE);
            nostatusvid.setVisibility(View.GONE);
        } else {
            nostatus.setText("No Status Videos !");
            nostatus.setVisibility(View.VISIBLE);
            nostatusvid.setVisibility(View.VISIBLE);
            nostatusvid.setImageResource(R.drawable.no_videos);
        }

        ((MainActivity) getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {

                // Cleared first so the rebuilt list has exactly one entry per current video and no
                // stale entries remain.
                lclickpositions.clear();
                if (MainActivity.al_video.size() != 0) {

                    for (int k = 0; k < MainActivity.al_video.size(); k++) {

                        Model_LongClick click = new Model_LongClick();
                        click.setPosition(k);
                        click.setLclick(false);
                        lclickpositions.add(click);
                    }

                    mRecyclerView.setHasFixedSize(true);
                    gv.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

                    // A fresh adapter is attached on each refresh instead of notifying the
                    // existing one.
                    adapter = new RecordingAdapter(getContext(), MainActivity.al_video);

                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(adapter);

                    nostatus.setVisibility(View.GONE);
                    nostatusvid.setVisibility(View.GONE);
                } else {

                    nostatus.setText("No Status Videos !");
                    nostatus.setVisibility(View.VISIBLE);
                    nostatusvid.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }


    /**
     * Binds Model_Video items to gallery_item2 cells; the list it receives is
     * MainActivity.al_video, so its item count and the selection list share the same indices.
     */
    class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.ViewHolder> {
        final String simpleName = RecordingAdapter.class.getSimpleName();
        DisplayMetrics displayMetrics;
        private List<Model_Video> mRecyclerViewItems = null;
        Context context;


        RecordingAdapter(Context context, ArrayList<Model_Video> items) {

            this.context = context;
            this.mRecyclerViewItems = items;
            this.displayMetrics = context.getResources().getDisplayMetrics();

        }

        @Override
        public RecordingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item2, parent, false);

            // create ViewHolder

            return new ViewHolder(itemLayoutView);
        }

        /**
         * Sizes each cell as a square and forwards taps and long presses to itemListener with the
         * adapter position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private final String TAG = RecordingAdapter.ViewHolder.class.getSimpleName();

            LinearLayout itemLayout;
            ImageView thumbnail;
            RelativeLayout maskLayout;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);

                thumbnail = itemLayoutView.findViewById(R.id.imageView1);
                itemLayout = itemLayoutView.findViewById(R.id.hello);
                maskLayout = itemLayoutView.findViewById(R.id.mask);


                if (itemLayout != null) {
                    // 10 dp converted to pixels for the current screen density.
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

                    ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
                    // Width and height both use half the screen width minus the margin, e.g. 1080
                    // px wide at density 3 gives 1080 / 2 - 30 = 510 px square.
                    params.width = RecordingAdapter.this.displayMetrics.widthPixels / 2 - margin;
                    params.height = RecordingAdapter.this.displayMetrics.widthPixels / 2 - margin;

                    itemLayout.setLayoutParams(params);
                }

                itemLayoutView.setOnClickListener(this);
                itemLayoutView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.recyclerViewListClicked(v, this.getPosition());
                }
            }

            @Override
            public boolean onLongClick(View v) {

                if (itemListener != null) {

                    itemListener.recyclerViewListLongClicked(v, this.getPosition());
                }

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }

        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecordingAdapter.ViewHolder holder, final int position) {

            // Thumbnails are loaded only while the position is within al_video.
            if (position < MainActivity.al_video.size()) {
                Glide.with(context).load(mRecyclerViewItems.get(position).getStr_path()).skipMemoryCache(false).into(holder.thumbnail);
            }

            // The mask shows only when the entry is flagged and its stored position matches the
            // bound position; otherwise it is hidden, so recycled cells don't keep a stale mask.
            if (lclickpositions.get(position).getLclick()) {

                if (lclickpositions.get(position).getPosition() == position) {

                    holder.maskLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.maskLayout.setVisibility(View.GONE);
                }
            } else {
                holder.maskLayout.setVisibility(View.GONE);
            }

            // A new listener is set on each bind; every touch event the mask receives posts its
            // own delayed Touch_Action, and returning true keeps the touch from being handled
            // further.
            holder.maskLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            // position is the final value captured at bind time, not the holder's
                            // current position.
                            Touch_Action(position);
                        }
                    }, 500);
                    return true;
                }
            });

        }


        @Override
        public int getItemCount() {
            return mRecyclerViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * Opens the tapped video in VideoActivity with its path and index, unless selection mode is
     * active; when an interstitial exists, its close listener opens the video and then bumps
     * adCount, restarts the 60-second timer and preloads the next ad.
     */
    @Override
    public void recyclerViewListClicked(View v, final int position) {


        // deleteitem is visible only while changeActionBarselected reports a nonzero selection, so
        // taps are ignored in selection mode.
        if (MainActivity.deleteitem.getVisibility() != View.VISIBLE) {
            if(SplashScreenActivity.interstitial!=null) {
                SplashScreenActivity.interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("filepath", MainActivity.al_video.get(position).getStr_path());
                        intent.putExtra("fileposition", position);
                        startActivity(intent);

                        SplashScreenActivity.adCount += 1;
                        SplashScreenActivity.mCountDownTimer.start();
                        SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                    }
                });
            }
            else {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("filepath", MainActivity.al_video.get(position).getStr_path());
                intent.putExtra("fileposition", position);
                startActivity(intent);
            }

            // && binds tighter than ||: an ad is tried either before any ad was closed while the
            // timer hasn't finished (timeCompleted false, adCount 0), or once the timer finished
            // after at least one ad (true, >0). E.g. false with adCount 1 means the timer is
            // running, so the else branch opens the video directly.
            if ((SplashScreenActivity.timeCompleted == false) && (SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted == true) && (SplashScreenActivity.adCount > 0)) {

                if (SplashScreenActivity.interstitial != null) {
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        // The video is opened later by the onAdClosed listener set above.
                        SplashScreenActivity.interstitial.show();
                    }
                    else
                        {

                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("filepath", MainActivity.al_video.get(position).getStr_path());
                        intent.putExtra("fileposition", position);
                        startActivity(intent);
                    }
                }
            }
            else if (SplashScreenActivity.interstitial != null) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("filepath", MainActivity.al_video.get(position).getStr_path());
                intent.putExtra("fileposition", position);
                startActivity(intent);
            }
        }
    }

    /**
     * Long presses are consumed without any further action.
     */
    @Override
    public Boolean recyclerViewListLongClicked(View v, int position) {

        return true;
    }

    /**
     * Marks the entry at position as unselected, counts the entries still flagged across al_video,
     * e.g. two flagged and one touched gives 1, publishes the list to
     * MainActivity.videoselectedpos, updates the header and redraws all cells.
     */
    private void Touch_Action(int position) {
        int selectedCount = 0;
        Model_LongClick click = lclickpositions.get(position);
        click.setPosition(position);
        click.setLclick(false);
        lclickpositions.set(position, click);


        for (int k = 0; k < MainActivity.al_video.size(); k++) {

            if (lclickpositions.get(k).getLclick()) {
                selectedCount = selectedCount + 1;
            }
        }
        MainActivity.videoselectedpos.clear();
        MainActivity.videoselectedpos.addAll(lclickpositions);
        changeActionBarselected(selectedCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Zero restores the normal header with the drawer and help icons; any other count shows back
     * and delete icons and the text, e.g. "Selected Items 3".
     */
    public void changeActionBarselected(int selectCount) {

        if (selectCount == 0) {

            MainActivity.nav_drawer.setVisibility(View.VISIBLE);
            MainActivity.navback.setVisibility(View.GONE);
            MainActivity.deleteitem.setVisibility(View.GONE);
            MainActivity.helpitem.setVisibility(View.VISIBLE);
            MainActivity.selitemcount.setText("Status Saver for Whatsapp");
        } else {

            MainActivity.nav_drawer.setVisibility(View.GONE);
            MainActivity.navback.setVisibility(View.VISIBLE);
            MainActivity.deleteitem.setVisibility(View.VISIBLE);
            MainActivity.helpitem.setVisibility(View.GONE);
            MainActivity.selitemcount.setText("Selected Items " + selectCount);

        }
    }
}
