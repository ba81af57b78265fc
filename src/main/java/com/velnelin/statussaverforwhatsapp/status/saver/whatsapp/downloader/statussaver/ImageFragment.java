/*
 * Shows the image paths held in MainActivity.imagePaths as a two-column grid of square thumbnails,
 * or a "No Status Images !" message when that list is empty. onCreateView, and the refresh
 * callback it registers with MainActivity, each rebuild a parallel list of per-index selection
 * flags (lclickpositionsimage) and a new RecordingAdapter over the same shared path list. A tap
 * travels from a ViewHolder through the static itemListener to recyclerViewListClicked, which
 * opens ImageViewer with the path and its index, either directly or after an interstitial ad
 * closes. Touching a visible mask clears that item's flag, recounts selections, updates
 * MainActivity's toolbar views and copies the flags into MainActivity.imageclickpos.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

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

public class ImageFragment extends Fragment implements RecyclerViewClickListener {

    /**
     * Static so that the ViewHolders can reach this fragment; it is assigned in onCreateView, and
     * the null checks in onClick and onLongClick skip taps made before then.
     */
    public static RecyclerViewClickListener itemListener;
    private RecordingAdapter adapter;
    private RecyclerView mRecyclerView;
    private TextView nostatus;
    public ImageView nostatusimg, nostatusvid;
    /**
     * Holds one entry per index of MainActivity.imagePaths, each with a position and a long-click
     * flag; onBindViewHolder and Touch_Action look it up by adapter position, so it must be at
     * least as long as the path list.
     */
    public static List<Model_LongClick> lclickpositionsimage;
    GridView gridView;

    public ImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.edited, container, false);

        gridView = view.findViewById(R.id.sdcard);
        gridView.invalidateViews();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        nostatus = view.findViewById(R.id.textViewnoimg);
        nostatusimg = view.findViewById(R.id.nostatusimg);
        nostatusvid = view.findViewById(R.id.nostatusvid);

        // This fragment only shows images, so the video placeholder stays hidden.
        nostatusvid.setVisibility(View.GONE);

        // A new list on every view creation replaces the static one, so selections from an earlier
        // view do not carry over.
        lclickpositionsimage = new ArrayList<>();
        itemListener = this;

        // The flags are filled before the adapter is attached, so onBindViewHolder finds an entry
        // for every position it binds.
        if (MainActivity.imagePaths.size() != 0) {
            for (int i = 0; i < MainActivity.imagePaths.size(); i++) {
                Model_LongClick click = new Model_LongClick();
                click.setPosition(i);
                click.setLclick(false);
                lclickpositionsimage.add(click);
            }

            mRecyclerView.setHasFixedSize(true);
            gridView.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // With two columns, each ViewHolder sizes its cell to half the screen width minus
            // 10dp; for example, on a 1080px-wide screen at density 3 the margin is 30px, giving a
            // 510px square.
            int mNumColumns = 2;

            final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), mNumColumns);

            adapter = new RecordingAdapter(getContext(), MainActivity.imagePaths);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(adapter);

            nostatus.setVisibility(View.GONE);
            nostatusimg.setVisibility(View.GONE);

        } else {
            nostatus.setText("No Status Images !");
            nostatus.setVisibility(View.VISIBLE);
            nostatusimg.setVisibility(View.VISIBLE);
            // The drawable is set only here; the refresh branch below leaves whatever image the
            // view already holds.
            nostatusimg.setImageResource(R.drawable.no_images);
        }

        ((MainActivity) getActivity())
                .setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
                    // The refresh clears the flags first, so indices from an older path list are
                    // not reused, and then repeats the same setup as onCreateView with a new
                    // adapter rather than notifying the old one.
                    @Override
                    public void onRefresh() {

                        lclickpositionsimage.clear();

                        if (MainActivity.imagePaths.size() != 0) {
                            for (int i = 0; i < MainActivity.imagePaths.size(); i++) {
                                Model_LongClick click = new Model_LongClick();
                                click.setPosition(i);
                                click.setLclick(false);
                                lclickpositionsimage.add(click);
                            }

                            mRecyclerView.setHasFixedSize(true);
                            gridView.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            int mNumColumns = 2;

                            final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), mNumColumns);

                            adapter = new RecordingAdapter(getContext(), MainActivity.imagePaths);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            mRecyclerView.setAdapter(adapter);

                            nostatus.setVisibility(View.GONE);
                            nostatusimg.setVisibility(View.GONE);

                        } else {
                            nostatus.setText("No Status Images !");
                            nostatus.setVisibility(View.VISIBLE);
                            nostatusimg.setVisibility(View.VISIBLE);
                        }
                    }
                });
        return view;
    }


    /**
     * The constructor stores the list it is given, not a copy, so the adapter reads
     * MainActivity.imagePaths itself, and removeItem and removeRange change that shared list.
     */
    class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.ViewHolder> {

        final String tag = RecordingAdapter.class.getSimpleName();

        private List<String> mRecyclerViewItems = null;

        Context context;
        DisplayMetrics displayMetrics;

        public RecordingAdapter(Context context, ArrayList<String> recyclerViewItems) {
            this.context = context;
            mRecyclerViewItems = recyclerViewItems;
            displayMetrics = context.getResources().getDisplayMetrics();
        }


        public Object getitem(int position) {
            return mRecyclerViewItems.get(position);
        }

        public void removeItem(int position) {
            mRecyclerViewItems.remove(position);
            notifyItemRemoved(position);
        }


        /**
         * Removes at positionStart itemCount times because each removal shifts later items down;
         * for example, start 2 with count 3 removes what were indices 2, 3 and 4.
         */
        private void removeRange(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; ++i) {
                mRecyclerViewItems.remove(positionStart);
            }
            notifyItemRangeRemoved(positionStart, itemCount);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {

            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // imagePaths and mRecyclerViewItems are the same list here; the guard skips loading
            // when the position is past its end.
            if (position < MainActivity.imagePaths.size()) {

                Glide.with(context).load(mRecyclerViewItems.get(position)).skipMemoryCache(false).into(holder.thumbnail);
            }

            // The mask is shown only when the flag is set and the stored position equals the bound
            // position; every other case hides it, which resets recycled holders.
            if (lclickpositionsimage.get(position).getLclick()) {
                if (lclickpositionsimage.get(position).getPosition() == position) {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.maskLayout.setVisibility(View.GONE);
                }

            } else {

                holder.maskLayout.setVisibility(View.GONE);
            }

            // The badge is hidden for every item.
            holder.badge.setVisibility(View.GONE);

            // onTouch runs for each touch event the mask receives (down, move, up), and each one
            // posts its own Touch_Action 500 ms later; returning true consumes the events so they
            // do not reach the item view's listeners.
            holder.maskLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the position captured when this holder was bound, not the
                                // holder's current adapter position.
                                Touch_Action(position);
                            }
                        }, 500);
                    }

                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecyclerViewItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            private final String TAG = ViewHolder.class.getSimpleName();
            ImageView thumbnail;
            LinearLayout container;
            ImageView badge;
            RelativeLayout maskLayout;

            public ViewHolder(View view) {
                super(view);

                this.thumbnail = view.findViewById(R.id.imageView1);

                container = view.findViewById(R.id.hello);
                badge = view.findViewById(R.id.iv_image1);
                maskLayout = view.findViewById(R.id.mask);

                if (container != null) {

                    // Converts 10dp to pixels for the current screen density, and this margin is
                    // subtracted from half the screen width for both sides of the square cell.
                    final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics());

                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.width = (displayMetrics.widthPixels / 2) - margin;
                    layoutParams.height = (displayMetrics.widthPixels / 2) - margin;

                    //set layout params
                    container.setLayoutParams(layoutParams);
                }

                view.setOnClickListener(this);
                view.setOnLongClickListener(this);

            }

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // getPosition gives the holder's position in the adapter, which is also used
                    // as the index into MainActivity.imagePaths.
                    itemListener.recyclerViewListClicked(v, getPosition());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    // Returning true marks the long click as handled, so Android does not also
                    // deliver onClick for the same press.
                    itemListener.recyclerViewListLongClicked(v, getPosition());
                }
                return true;
            }

        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        // The viewer opens only while the delete icon is not visible, that is, while the toolbar
        // is not showing a selection count.
        if (MainActivity.deleteitem.getVisibility() != View.VISIBLE) {

            if (SplashScreenActivity.interstitial != null) {

                // When the ad is closed, the listener opens the viewer for this position,
                // increments adCount, restarts the countdown timer and loads the next ad.
                SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Intent intent = new Intent(getActivity(), ImageViewer.class);
                        intent.putExtra("filepath", MainActivity.imagePaths.get(position));
                        intent.putExtra("fileposition", position);
                        startActivity(intent);

                        SplashScreenActivity.adCount += 1;
                        SplashScreenActivity.mCountDownTimer.start();
                        SplashScreenActivity.interstitial.loadAd(SplashScreenActivity.adRequest);
                    }
                });

            } else {

                Intent intent = new Intent(getActivity(), ImageViewer.class);
                intent.putExtra("filepath", MainActivity.imagePaths.get(position));
                intent.putExtra("fileposition", position);
                startActivity(intent);

            }

            // The ad is shown either before the timer completes while no ad has been counted, or
            // after the timer completes once at least one has; a loaded ad delays the viewer until
            // onAdClosed, and an unloaded one opens the viewer at once.
            if ((SplashScreenActivity.timeCompleted == false &&
                    SplashScreenActivity.adCount == 0) ||
                    (SplashScreenActivity.timeCompleted == true &&
                            SplashScreenActivity.adCount > 0)) {

                if (SplashScreenActivity.interstitial != null) {
                    if (SplashScreenActivity.interstitial.isLoaded()) {
                        SplashScreenActivity.interstitial.show();
                    } else {
                        Intent intent = new Intent(getActivity(), ImageViewer.class);
                        intent.putExtra("filepath", MainActivity.imagePaths.get(position));
                        intent.putExtra("fileposition", position);
                        startActivity(intent);
                    }
                }

            } else if (SplashScreenActivity.interstitial != null) {

                Intent intent = new Intent(getActivity(), ImageViewer.class);
                intent.putExtra("filepath", MainActivity.imagePaths.get(position));
                intent.putExtra("fileposition", position);
                startActivity(intent);

            }

        }

    }

    @Override
    public Boolean recyclerViewListLongClicked(View v, int position) {

        // Long clicks are consumed and do nothing else.
        return true;
    }


    /**
     * Sets the flag at position to false (it never sets it to true), then counts the flags still
     * set across the length of MainActivity.imagePaths, so the flag list must be at least that
     * long.
     */
    private void Touch_Action(int position) {

        Model_LongClick click = lclickpositionsimage.get(position);
        click.setPosition(position);
        click.setLclick(false);
        lclickpositionsimage.set(position, click);

        int selectedCount = 0;
        for (int i = 0; i < MainActivity.imagePaths.size(); i++) {
            if (lclickpositionsimage.get(i).getLclick()) {
                selectedCount++;
            }

        }
        // A count of zero restores the default toolbar; any other count shows selection mode.
        changeActionBarselected(selectedCount);
        // Clearing and then adding copies the same Model_LongClick objects into MainActivity's
        // list, so both lists share the entries.
        MainActivity.imageclickpos.clear();
        MainActivity.imageclickpos.addAll(lclickpositionsimage);
        // A full rebind makes every visible mask match the updated flags.
        adapter.notifyDataSetChanged();

    }


    /**
     * Switches MainActivity's toolbar views between two states: for size 0 the drawer icon, help
     * icon and default title; for any other size the back and delete icons with a count, for
     * example "Selected Items 3".
     */
    public void changeActionBarselected(int size) {

        if (size == 0) {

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
            MainActivity.selitemcount.setText("Selected Items " + size);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume resets the toolbar to its default state, whatever the flags in
        // lclickpositionsimage hold.
        MainActivity.nav_drawer.setVisibility(View.VISIBLE);
        MainActivity.navback.setVisibility(View.GONE);
        MainActivity.deleteitem.setVisibility(View.GONE);
        MainActivity.helpitem.setVisibility(View.VISIBLE);
        MainActivity.selitemcount.setText("Status Saver for Whatsapp");

    }
}
