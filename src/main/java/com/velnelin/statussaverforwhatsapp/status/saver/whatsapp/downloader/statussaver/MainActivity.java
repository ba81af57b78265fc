/*
 * Runs the main screen: a two-tab pager of images and videos read from the .Statuses folder and
 * the Sent video folder on external storage, a side drawer of links, a banner ad, and a bar that
 * switches between a normal state and a delete state. getDataFromWhatsapp rebuilds the static
 * lists imagePaths and al_video from disk. tabview rebuilds the pager with new fragments. The bar
 * handlers, onResume and onBackPressed reset the bar, reload the lists and then call the
 * registered FragmentRefreshListener. Deletion looks up the positions stored in imageclickpos and
 * videoselectedpos in those lists, so the lists must keep the same order between recording and
 * deleting.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.StartActivity_main;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.snatik.storage.Storage;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Static fields hold the bar views, the pager and the media lists, so other classes can reach them
 * without a reference to this activity; each onCreate overwrites them with the new instance's
 * objects.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ListView mDrawerList;
    private TypedArray itemImages;
    private DrawerLayout mDrawerLayout;
    private DrawerAdapter drawerAdapter;
    /**
     * Adapter position of the last drawer row clicked other than the header; it is checked again
     * when the header itself is clicked. Starts at 1, the first row below the header.
     */
    private int lastIndex = 1;
    /**
     * Text view that every reset of the bar sets back to the default title.
     */
    public static TextView selitemcount;
    public static ImageView nav_drawer, deleteitem, helpitem, navback;
    private Uri mainimageuri;
    /**
     * Emptied at the start of each delete.
     */
    ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Absolute paths of the non-video, non-hidden status files, newest first; each
     * getDataFromWhatsapp call rebuilds it from scratch.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public Storage storage;
    /**
     * Sorted listing of the status folder from the last getDataFromWhatsapp call; left unchanged
     * when the folder is missing.
     */
    public static File[] listFile;
    private File[] listFile1;
    /**
     * Both are replaced by each tabview call, which attaches a new adapter with new fragments.
     */
    public static ViewPager viewpager = null;
    public static CallLogsViewPager1 LogsViewPager = null;
    public static TabLayout tabLayout;
    public static int selectCount;
    public static ArrayList<Integer> positions = null;

    /**
     * Long-press entries for the image tab; an entry whose flag is true marks the imagePaths index
     * to delete.
     */
    public static ArrayList<Model_LongClick> imageclickpos;

    /**
     * Videos from the status folder, newest first, followed by mp4 files from the sent-video
     * folder, newest first.
     */
    public static ArrayList<Model_Video> al_video;
    /**
     * Long-press entries for the video tab, indexing into al_video; while this list is non-empty,
     * the delete button works only on videos.
     */
    public static ArrayList<Model_LongClick> videoselectedpos;

    /**
     * One editor is taken from the default preferences in onCreate and shared through this static
     * field.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    public Menu menu;
    /**
     * Single listener slot: a new registration replaces the old one, and every caller checks for
     * null before calling it.
     */
    private FragmentRefreshListener fragmentRefreshListener;
    private AdView mAdView;
    private NetworkInfo netInfo;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(
            FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Called after the lists have been reloaded, so the registered page can redraw from imagePaths
     * and al_video.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        // The request returns at once and the answer arrives later in onRequestPermissionsResult,
        // so the folders are read here and read again there.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER
        }, 0);

        // The shared lists are created before tabview and getDataFromWhatsapp, which clear and
        // fill them; a new activity instance replaces any lists left by an earlier one.
        al_video = new ArrayList<Model_Video>();
        imageclickpos = new ArrayList<Model_LongClick>();
        videoselectedpos = new ArrayList<Model_LongClick>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = MainActivity.sharedPreferences.edit();
        positions = new ArrayList<Integer>();
        storage = new Storage(getApplicationContext());
        nav_drawer = findViewById(R.id.nav_drawer);
        navback = findViewById(R.id.nav_back);

        RelativeLayout adLo = findViewById(R.id.ad_lay);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Connectivity is checked only once per onCreate. If there was no connection at that
        // moment, the ad area stays hidden for this instance, even though the ad request was
        // already sent.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            mAdView.setVisibility(View.VISIBLE);
            adLo.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
            adLo.setVisibility(View.GONE);
        }

        deleteitem = findViewById(R.id.deleteitem);
        helpitem = findViewById(R.id.helpitem);
        selitemcount = findViewById(R.id.itemcount);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        helpitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.fancygifdialog, null);
                dialog.setContentView(view1);

                dialog.getWindow().setGravity(Gravity.CENTER);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back and outside touches are ignored, so the positive button's cancel is the
                // only way to close the dialog.
                dialog.setCancelable(false);

                dialog.show();
                View btn_ok = dialog.findViewById(R.id.positive_button);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });

        // Leaves the delete state, then deletes every flagged entry of the current selection list,
        // reloading after each file.
        deleteitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nav_drawer.setVisibility(View.VISIBLE);
                navback.setVisibility(View.GONE);
                deleteitem.setVisibility(View.GONE);
                helpitem.setVisibility(View.VISIBLE);
                selitemcount.setText("Status Saver for Whatsapp");

                // Removing a list from itself empties it.
                selectedUris.removeAll(selectedUris);
                // The lists are reloaded before deleting, so the recorded positions are looked up
                // in lists freshly read from disk in the same newest-first order.
                getDataFromWhatsapp();

                // Worked case: with videoselectedpos holding {0,true}, {2,false} and {3,true} on
                // tab 1, the loop deletes al_video[3] and then al_video[0], skipping index 2. On
                // tab 0, with any video entries present, nothing is deleted.
                if (videoselectedpos.size() != 0) {
                    if (viewpager.getCurrentItem() == 1) {
                        for (int i = videoselectedpos.size() - 1; i >= 0; i--) {
                            if (videoselectedpos.get(i).getLclick()) {
                                new File(al_video.get(videoselectedpos.get(i).getPosition()).getStr_path()).delete();
                                // Each deletion rebuilds the pager with fresh fragments and
                                // reloads both lists, so the last positions go first and the
                                // earlier ones still name the same files.
                                tabview();
                                getDataFromWhatsapp();
                            }
                        }
                    }
                } else if (viewpager.getCurrentItem() == 0) {
                    if (imageclickpos.size() != 0) {
                        // Last positions first, as for videos, since every deletion reloads the lists.
                        for (int i = imageclickpos.size() - 1; i >= 0; i--) {
                            if (!imageclickpos.get(i).getLclick())
                                continue;
                            try {
                                // Any exception, such as an index past the end of the reloaded
                                // list, is printed, and the loop moves on to the next entry.
                                new File(imagePaths.get(imageclickpos.get(i).getPosition())).delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tabview();
                            getDataFromWhatsapp();
                        }
                    }
                }

            }
        });

        // The pager is built first; the lists are then filled here, and filled again once the
        // permission answer arrives.
        tabview();

        getDataFromWhatsapp();  //  /storage/emulated/0/WhatsApp/Media/.Statuses/  && storage/emulated/0/WhatsApp/Media/WhatsApp Video/Sent

        nav_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutAnimationController controller = AnimationUtils
                        .loadLayoutAnimation(getApplicationContext(), R.anim.my_layout_animation);
                mDrawerList.setLayoutAnimation(controller);

                mDrawerLayout.openDrawer(mDrawerList);

            }
        });

        ArrayList<String> drawerItemList = new ArrayList<String>();
        ArrayList<ItemsModel> customItemList = new ArrayList<ItemsModel>();
        // Icons are read from the drawer_menu array by index, 0 to 8; a missing entry gives -1 as
        // the resource id.
        itemImages = this.getResources().obtainTypedArray(R.array.drawer_menu);

        View header = getLayoutInflater().inflate(R.layout.nav_header_main, null);
        // The header takes list position 0, so every item's click position is its index in
        // customItemList plus one.
        mDrawerList.addHeaderView(header);
        // Gravity.START matches the side the drawer opens from.
        mDrawerLayout.setDrawerShadow(R.drawable.nav_bottom_shadow, Gravity.START);

        // The order of these rows fixes the click positions handled in DrawerItemClickListener:
        // Home is position 1 and Exit is position 9. DrawerAdapter draws row index 4 as a
        // separator with no text, and clicking it (position 5) only closes the drawer.
        customItemList.add(new ItemsModel("Home", itemImages.getResourceId(0, -1)));
        customItemList.add(new ItemsModel("Rate Us", itemImages.getResourceId(1, -1)));
        customItemList.add(new ItemsModel("Share App", itemImages.getResourceId(2, -1)));
        customItemList.add(new ItemsModel("More Apps", itemImages.getResourceId(3, -1)));
        customItemList.add(new ItemsModel("Name Art Photo Editor", itemImages.getResourceId(4, -1)));
        customItemList.add(new ItemsModel("Photo Video Maker Slideshow", itemImages.getResourceId(5, -1)));
        customItemList.add(new ItemsModel("Photo Video Editor with Music", itemImages.getResourceId(6, -1)));
        customItemList.add(new ItemsModel("Name Art Photo Editor", itemImages.getResourceId(7, -1)));
        customItemList.add(new ItemsModel("Exit", itemImages.getResourceId(8, -1)));

        // The typed array is released only after the last icon id has been read.
        itemImages.recycle();

        drawerAdapter = new DrawerAdapter(customItemList);
        mDrawerList.setAdapter(drawerAdapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Leaves the delete state without deleting: resets the bar, reloads both lists and asks
        // the registered page to redraw.
        navback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                navback.setVisibility(View.GONE);
                nav_drawer.setVisibility(View.VISIBLE);
                deleteitem.setVisibility(View.GONE);
                helpitem.setVisibility(View.VISIBLE);
                selitemcount.setText("Status Saver for Whatsapp");

                imagePaths.clear();
                getDataFromWhatsapp();

                if (getFragmentRefreshListener() != null) {
                    getFragmentRefreshListener().onRefresh();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs for every outcome, because grantResults is not read; both folders are read again
        // and the pager is rebuilt with new fragments.
        getDataFromWhatsapp();
        tabview();
    }

    /**
     * Maps the click position, which counts the header as 0, to an action; after the action, every
     * row except the header closes the drawer.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position 2 is the Rate Us row (item index 1).
            if (position == 2) {
                // The market link is tried first; if no app can open it, startActivity throws and
                // the store's web page is opened instead.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent i1 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i1);
                }
            }

            // Position 3 is Share App: it sends a prefix string plus the store web link as plain
            // text through a chooser.
            if (position == 3) {
                String title = getString(R.string.share_title);
                String prefix = getString(R.string.share_text_prefix);
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, prefix + url);
                startActivity(Intent.createChooser(share, getTitle()));
            }

            // Position 4 is More Apps: a publisher search, with the web page as a fallback.
            if (position == 4) {
                try {
                    Uri uri = Uri.parse("market://search?q=pub:Sample Studio&hl=en");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Uri uri1 = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en");
                    Intent i2 = new Intent(Intent.ACTION_VIEW, uri1);
                    startActivity(i2);
                    e.printStackTrace();
                }
            }

            // Positions 6, 7 and 8 open fixed store pages with no web fallback; if no app can
            // handle the link, the exception is only printed.
            if (position == 6) {

                try {
                    Uri uri = Uri.parse("market://details?id=com.velnelin.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 7) {

                try {
                    Uri uri = Uri.parse("market://details?id=com.velnelin.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 8) {

                try {
                    Uri uri = Uri.parse("market://details?id=com.velnelin.nameart.name.art.photo.editor.write.name.on.pics");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Position 9 is Exit: it brings up the home screen but does not finish this activity.
            if (position == 9) {

                Intent h = new Intent(Intent.ACTION_MAIN);
                h.addCategory(Intent.CATEGORY_HOME);
                h.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(h);
            }
            // A header click does not count as a selection: the drawer stays open and the row
            // chosen last is checked again.
            if (position != 0) {
                lastIndex = position;
                selectItem(position);
            } else
                mDrawerList.setItemChecked(lastIndex, true);
        }
    }

    /**
     * Back closes an open drawer first, then leaves the delete state. Only from the normal state
     * does it leave the screen for StartActivity_main, possibly after an interstitial ad.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // A hidden drawer button marks the delete state.
            if (nav_drawer.getVisibility() == View.GONE) {
                navback.setVisibility(View.GONE);
                nav_drawer.setVisibility(View.VISIBLE);
                deleteitem.setVisibility(View.GONE);
                helpitem.setVisibility(View.VISIBLE);
                selitemcount.setText("Status Saver for Whatsapp");

                imagePaths.clear();
                getDataFromWhatsapp();

                if (getFragmentRefreshListener() != null) {
                    getFragmentRefreshListener().onRefresh();
                }
            } else {
                // The close listener is set before any show, so closing the ad moves on to
                // StartActivity_main, counts the ad, restarts the timer and loads the next ad.
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(getApplicationContext(), StartActivity_main.class));
                            finish();
                            SplashScreenActivity.adCount = SplashScreenActivity.adCount + 1;
                            SplashScreenActivity.mCountDownTimer.start();
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

                            SplashScreenActivity.interstitial.loadAd(adRequest);
                        }

                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), StartActivity_main.class));
                    finish();
                }

                // Shows the ad when the timer has not finished and no ad has been counted, or when
                // the timer has finished and at least one ad has been counted. For example,
                // timeCompleted false with adCount 0 shows it, and timeCompleted true with adCount
                // 0 does not. In every case the next screen is started once: directly here, or
                // from onAdClosed after the ad.
                if ((SplashScreenActivity.timeCompleted == false && SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted == true && SplashScreenActivity.adCount > 0)) {

                    if (SplashScreenActivity.interstitial != null) {
                        if (SplashScreenActivity.interstitial.isLoaded()) {
                            SplashScreenActivity.interstitial.show();
                        } else {
                            startActivity(new Intent(getApplicationContext(), StartActivity_main.class));
                            finish();
                        }
                    }
                } else if (SplashScreenActivity.interstitial != null) {
                    startActivity(new Intent(getApplicationContext(), StartActivity_main.class));
                    finish();
                }
            }
        }
    }

    /**
     * Required by the listener interface; clicks on the drawer list go through
     * DrawerItemClickListener instead, and returning false leaves any item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Only closes the drawer; position is not used.
     */
    private void selectItem(int position) {
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Each call builds a new adapter with fresh Images and Videos fragments and adds one more
     * page-change listener to the same pager.
     */
    private void tabview() {
        tabLayout = findViewById(R.id.viewpagertab1);
        viewpager = findViewById(R.id.viewPagerlogs1);
        LogsViewPager = new CallLogsViewPager1(getSupportFragmentManager());
        LogsViewPager.addFragment(new ImageFragment(), "Images");
        LogsViewPager.addFragment(new Recording(), "Videos");
        viewpager.setAdapter(LogsViewPager);
        tabLayout.setupWithViewPager(viewpager);

        // onPageScrolled fires many times while a page moves, and each call leaves the delete
        // state, reads both folders again and asks the page to redraw.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navback.setVisibility(View.GONE);
                nav_drawer.setVisibility(View.VISIBLE);
                deleteitem.setVisibility(View.GONE);
                helpitem.setVisibility(View.VISIBLE);
                selitemcount.setText("Status Saver for Whatsapp");

                al_video.clear();
                imagePaths.clear();
                getDataFromWhatsapp();
                if (getFragmentRefreshListener() != null) {
                    getFragmentRefreshListener().onRefresh();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds both lists from disk. Example: status files a.jpg (modified at 3), b.mp4 (5) and
     * c.jpg (1) sort to b, a, c, giving al_video [b] and imagePaths [a, c]. Sent-folder videos are
     * then appended to al_video after b, newest first.
     */
    public void getDataFromWhatsapp() {
        imagePaths.clear();
        al_video.clear();

        // A missing folder, or one that cannot be listed (listFiles returns null), leaves both
        // lists empty at this point.
        File file = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/.Statuses/");
        if (file.isDirectory()) {
            listFile = file.listFiles();

            if (listFile != null) {
                // Newer files sort first; files with equal times keep their relative order,
                // because Arrays.sort on objects is stable.
                Arrays.sort(listFile, new Comparator<File>() {

                    @Override
                    public int compare(File o1, File o2) {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });

                for (File storestatus : listFile) {
                    String path = storestatus.getAbsolutePath();
                    // Compares only the last three characters and is case-sensitive, so a name
                    // ending in "MP4" goes to imagePaths. Every other status file, whatever its
                    // type, also goes there, except hidden ones such as the .nomedia marker.
                    if (path.substring(path.length() - 3, path.length()).equals("mp4")) {
                        Model_Video video = new Model_Video();
                        video.setStr_path(storestatus.getAbsolutePath());
                        al_video.add(video);
                    } else if (!storestatus.isHidden()) {
                        imagePaths.add(storestatus.getAbsolutePath());
                    }
                }
            }
        }

        // The sent-video folder is read whether or not the status folder exists, and its videos go
        // after the status videos.
        File file1 = new File(Environment.getExternalStorageDirectory(), "/WhatsApp/Media/WhatsApp Video/Sent/");
        if (file1.isDirectory()) {
            listFile1 = file1.listFiles();

            if (listFile1 != null) {
                Arrays.sort(listFile1, new Comparator<File>() {

                    @Override
                    public int compare(File o1, File o2) {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });

                for (File storestatus2 : listFile1) {
                    String path1 = storestatus2.getAbsolutePath();
                    // The same case-sensitive check on the last three characters as for the status
                    // folder, but here any other file is skipped instead of listed as an image.
                    String extension = path1.substring(path1.length() - 3, path1.length());
                    if (extension.equals("mp4")) {
                        Model_Video video = new Model_Video();
                        video.setStr_path(storestatus2.getAbsolutePath());


                        // The file came from the listing just made; this check drops one removed
                        // since then.
                        if (storestatus2.exists()) {
                            al_video.add(video);
                        }
                    }
                }
            }
        }
    }

    /**
     * Serves the drawer rows from customItemList, with adapter position 4 as a separator row and
     * all others as icon-and-text rows.
     */
    private class DrawerAdapter extends BaseAdapter {

        ArrayList<ItemsModel> items;

        public DrawerAdapter(ArrayList<ItemsModel> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep the list from handing a separator view to an item row, or an item
         * view to the separator.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 4 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ImageView img;
            TextView title;

            // A row is inflated only when no convertView of its type is handed in; an item row's
            // text and icon are set on every call.
            if (row == null || position != 4) {
                if (position == 4) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.seperator, null);
                } else {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    if (row == null)
                        row = inflater.inflate(R.layout.nav_list_adapter, null);

                    img = row.findViewById(R.id.img);
                    title = row.findViewById(R.id.name);

                    title.setText(items.get(position).getItemName());
                    img.setImageResource(items.get(position).getItemImage());
                }
            }

            return row;
        }

    }

    /**
     * One drawer row: its label and the drawable id read from drawer_menu, which is -1 when the
     * array has no entry.
     */
    private class ItemsModel {
        private String itemName;
        private int itemImage;

        public ItemsModel(String name, int image) {
            this.itemName = name;
            this.itemImage = image;
        }

        public String getItemName() {
            return this.itemName;
        }

        public int getItemImage() {
            return this.itemImage;
        }

    }

    /**
     * Returning to the screen always leaves the delete state, reads both folders again and asks
     * the page to redraw, so files added or removed while away show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navback.setVisibility(View.GONE);
        nav_drawer.setVisibility(View.VISIBLE);
        deleteitem.setVisibility(View.GONE);
        helpitem.setVisibility(View.VISIBLE);
        selitemcount.setText("Status Saver for Whatsapp");

        al_video.clear();
        imagePaths.clear();
        getDataFromWhatsapp();

        if (getFragmentRefreshListener() != null) {
            getFragmentRefreshListener().onRefresh();
        }
    }

}
