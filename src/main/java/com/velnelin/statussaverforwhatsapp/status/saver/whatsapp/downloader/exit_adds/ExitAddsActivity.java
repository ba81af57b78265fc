/*
 * Shows an exit screen with a grid of advertised apps and yes/no buttons. On creation it reads a
 * JSON ads file from external storage when a storage permission is granted. When nothing is read,
 * it falls back to a built-in list of nine apps, and either list is bound through GridAdapter. A
 * scheduled task then polls StartActivity_main until its exit thread reports completion, rereads
 * the file, rebinds the grid and stops itself. Tapping a tile opens its store link, while yes, no
 * and back each advance a shared static counter and finish the screen.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.StartActivity_main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    /**
     * Custom grid subclass; setGridViewHeight switches it between expanded mode and a fixed
     * height.
     */
    MyGridView gridView;
    /**
     * These are static, so they point at the views of the most recently created instance of this
     * screen.
     */
    public static RelativeLayout darkbluecolor_1;
    public static LinearLayout darkbluecolor_2,lightbluecolor;
    /**
     * Created in onCreate and shut down after the reload, or on yes, no, back or onDestroy,
     * whichever comes first.
     */
    ScheduledExecutorService scheduler;
    /**
     * Stays null when neither storage permission is granted, which sends onCreate to the built-in
     * list.
     */
    String adsDataString;

    TextView textDescription;

    /**
     * JSON field names that getAdsArrayListData reads from each entry of the exit_ads array.
     */
    String appNameKey = "app_name", appPlayStoreLinkKey = "app_play_store_link",
            appIconLinkKey="app_icon_link", versionNumberKey="version_number";

    /**
     * Optional field: when it is absent, the entry keeps a null phone path instead of being
     * dropped.
     */
    String localPathForAppIconKey = "local_path_for_app_icon";
    /**
     * Read by getSelectedAdsDataFromPhone both at startup and again after the poll reports
     * completion.
     */
    String adsFilePath = Environment.getExternalStorageDirectory()+"/.ExampleStudio/ExitPageAds.txt";

    /**
     * Backs the grid and is indexed by the click listener, so it is reassigned together with each
     * setGridViewContents call to keep tap positions aligned with the tiles.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;
    private Animation anim1;


    /**
     * Counter shared across instances by yes, no and back. Starting from back_click 0, presses
     * move it to back_second, then back_third, then back to back_click 0, so three presses
     * complete one cycle.
     */
    public static int back_second, back_third, back_click;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);
        // From Android O the orientation is left to the system; older versions are locked to
        // portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        gridView = findViewById(R.id.gridView);

        darkbluecolor_1 = findViewById(R.id.darkbluecolor_1);
        darkbluecolor_2 = findViewById(R.id.darkbluecolor_2);
        lightbluecolor = findViewById(R.id.lightbluecolor);

        textDescription = findViewById(R.id.textdes);
        // Index 14 is where "(Ads)" begins, so only that suffix is drawn at 80% of the normal text
        // size.
        SpannableString spannableString = new SpannableString("Trending Apps (Ads)");
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 14, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDescription.setText(spannableString);


        exitAdsDataFromPhoneArrayList = new ArrayList<>();

        // Either granted permission is enough to try reading the file; with neither granted, the
        // file is not read at all.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){

            adsDataString = getSelectedAdsDataFromPhone();
        }

        // Only emptiness decides the branch. A non-empty file that fails to parse yields an empty
        // list from getAdsArrayListData, not the built-in entries.
        if(adsDataString != null && adsDataString.length() > 0) {
            // if user had previously saved data for ads in his phone

            exitAdsDataFromPhoneArrayList = getAdsArrayListData(adsDataString);

            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
            // setGridViewHeight sizes by the field rather than by the adapter, so the field must
            // already hold the new list.
            setGridViewHeight(gridView);

        }else {

            // no saved ads data, use the built-in list
            for (int i=6;i<15;i++){

                // Built-in entries set only the name and store link, so the icon link and phone
                // path stay null and the version stays 0. Indices 6 to 14 give nine entries, which
                // keeps setGridViewHeight in expanded mode.
                AdsData adsData = new AdsData();

                if(i==6) {
                    try {
                        // The market: scheme opens the Play Store app directly; the https form in
                        // the catch is the web address of the same listing.
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }catch (Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.write.name.add.photo.birthday.cake.photo.frames.editor.live.wallpaper");
                    }
                    adsData.setAppName("Name Photo on birthday cake");
                }else if(i==7){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.photo.in.aquarium.live.wallpaper.under.water.fishes.editor");
                    }catch (Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photo.in.aquarium.live.wallpaper.under.water.fishes.editor");
                    }
                    adsData.setAppName("Photo in Aquarium LWP");
                }else if(i==8){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");
                    }catch (Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor.maker");

                    }
                    adsData.setAppName("Photo Video Maker");
                }else if(i==9){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.lord.ganesh5d.live.wallpaper.animated.photo.editor");
                    }catch (Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.lord.ganesh5d.live.wallpaper.animated.photo.editor");

                    }
                    adsData.setAppName("5D Ganesh LWP");
                }else if(i==10){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.nameart.name.art.photo.editor.write.name.on.pics");
                    }catch(Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.nameart.name.art.photo.editor.write.name.on.pics");
                    }
                    adsData.setAppName("Name Art Editor");
                }else if(i==11){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.photoart.pic.art.photo.editor.create.art.on.photos");
                    }catch(Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photoart.pic.art.photo.editor.create.art.on.photos");
                    }
                    adsData.setAppName("Photo Art Editor");
                }else if(i==12){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.mobilelocation.live.mobile.location.tracker");
                    }catch(Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.mobilelocation.live.mobile.location.tracker");
                    }
                    adsData.setAppName("Mobile Location");
                }else if(i==13){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }catch(Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.photovideoeditorwithmusic.photo.video.editor.music.slideshow.video.maker");
                    }
                    adsData.setAppName("Photo Slideshow");
                }else if(i==14){
                    try {
                        adsData.setAppPlayStoreLink("market://details?id=com.examplestudio.love.shayari.pyaar.mohabbat.shayari.art.editor");
                    }catch(Exception e){
                        e.printStackTrace();
                        adsData.setAppPlayStoreLink("https://play.google.com/store/apps/details?id=com.examplestudio.love.shayari.pyaar.mohabbat.shayari.art.editor");
                    }
                    adsData.setAppName("Love Shayari - प्यार शायरी");
                }

                exitAdsDataFromPhoneArrayList.add(adsData);
            }

            setGridViewContents(gridView,exitAdsDataFromPhoneArrayList);
            setGridViewHeight(gridView);
        }



        // The task runs immediately and then every 2 seconds until the flag reports the exit-ads
        // work is done. It then reloads once and shuts the pool down; leaving the screen shuts it
        // down too.
        scheduler = Executors.newScheduledThreadPool(5);

        // poll until the exit ads thread has finished, then reload the ads from the file
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // Exceptions are caught inside the task because one escaping a scheduleAtFixedRate
                // task would cancel every later run.
                try {
                    // Until this returns true, each tick only logs; the first true tick hands the
                    // reload to the main thread.
                    if (StartActivity_main.isExitThreadCompleted()) {

                        System.out.println("AAAA loaded exit");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The Handler is created inside runOnUiThread so that it binds to
                                // the main looper. The 500 ms delay postpones the reread until
                                // after completion is reported.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Never null: a missing or unreadable file gives an empty
                                        // string, and the grid then keeps its current contents.
                                        String adsDataStringInner = getSelectedAdsDataFromPhone();

                                        System.out.println("AAAA  length="+adsDataStringInner.length());
                                        if(adsDataStringInner.length() > 0) {
                                            System.out.println("AAAA  length>0");
                                            exitAdsDataFromPhoneArrayList = getAdsArrayListData(adsDataStringInner);

                                            setGridViewContents(gridView, exitAdsDataFromPhoneArrayList);
                                            setGridViewHeight(gridView);
                                        }

                                        // Stops polling after the first reload, whether or not the
                                        // file had content.
                                        scheduler.shutdownNow();

                                    }
                                },500);

                            }
                        });

                    } else {
                        System.out.println("AAAA  run exit");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);



        // you can do click action for grid here
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                try {
                    // The position indexes the same list that was given to the adapter. Any
                    // exception, such as no activity able to handle the intent, is caught and only
                    // logged.
                    Uri data = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(data);
                    startActivity(i);
                }catch(Exception e){
                    e.printStackTrace();
                }


            }
        });


        Button yes = findViewById(R.id.btnyes);
        Button no = findViewById(R.id.btnno);


        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Advances the shared counter described at its declaration before the screen
                // closes.
                if(back_click==0){
                    back_second =1;
                    back_click = 1;
                }else if(back_second == 1){

                    back_third =1;
                    back_second =0;

                } else if(back_third == 1){

                    back_third =0;
                    back_click = 0;

                }


                // The yes button reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
                // Stopping the scheduler here keeps a pending poll from rebinding the grid of a
                // closing screen.
                if(scheduler != null) {
                    scheduler.shutdownNow();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if(back_click==0){
                    back_second =1;
                    back_click = 1;
                }else if(back_second == 1){

                    back_third =1;
                    back_second =0;

                } else if(back_third == 1){

                    back_third =0;
                    back_click = 0;

                }

                // No result is set, so the caller receives the default RESULT_CANCELED.
                finish();
                if(scheduler != null) {
                    scheduler.shutdownNow();
                }

            }
        });


    }
    /**
     * Up to nine entries put the grid in expanded mode. More than nine give it a fixed height of
     * screen height divided by 1.75: for example, 1920 / 1.75 = 1097.14, which the int cast
     * truncates to 1097 px.
     */
    private void setGridViewHeight(MyGridView gridView){

        // set height of gridView according to ads data

        if(exitAdsDataFromPhoneArrayList.size() <= 9) {
            // exact height can be set
            gridView.setExpanded(true);
            System.out.println("AAAA  size<6="+exitAdsDataFromPhoneArrayList.size());

        }else {
            System.out.println("AAAA  size>6");
            gridView.setExpanded(false);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float height = displaymetrics.heightPixels/1.75f;

            // Width matches the parent, and these params replace any the grid had before.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height);

            gridView.setLayoutParams(params);
        }

    }


    /**
     * Builds a new GridAdapter over the given list on every call and sets it on the grid,
     * replacing the previous adapter.
     */
    private void setGridViewContents(GridView gridViewLocal, ArrayList<AdsData> exitAdsDataFromPhoneArrayListLocal){
        GridAdapter gridAdapter = new GridAdapter(getApplicationContext(),
                exitAdsDataFromPhoneArrayListLocal,0);
        gridAdapter.notifyDataSetChanged();

        gridViewLocal.setAdapter(gridAdapter);
    }




    /**
     * Joins all lines of the file with no separator between them. It returns an empty string when
     * the file is missing or a read fails, so callers never receive null.
     */
    public String getSelectedAdsDataFromPhone() {
        StringBuilder text = new StringBuilder();

        File file = new File(adsFilePath);

        if (file.exists()) {

            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }

            } catch (IOException e) {

                e.printStackTrace();

                // Partial text is dropped so that a half-read file is never handed to the parser.
                if(text.length() > 0){
                    text.delete(0,text.length());
                }

            } finally {
                // Closing in finally releases the reader after both a successful and a failed
                // read.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }

        return text.toString();

    }



    /**
     * Expects an object holding an exit_ads array, where each entry must have app_name,
     * app_icon_link, app_play_store_link and version_number. A missing required key or malformed
     * JSON throws to the outer catch. The result then keeps only the entries parsed before the
     * failure, or is empty.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsDataStr) {
        ArrayList<AdsData> adsDataArraylist = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(adsDataStr);
            if (jsonObject != JSONObject.NULL) {

                JSONArray jsonArray = jsonObject.getJSONArray("exit_ads");

                JSONObject object;

                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);  // getting json object
                        if (object != JSONObject.NULL) {

                            AdsData adsData = new AdsData();

                            adsData.setAppName(object.getString(appNameKey));
                            adsData.setAppIconServerLink(object.getString(appIconLinkKey));
                            // The local icon path is optional, so a failure to read it is caught
                            // here and the entry is still added.
                            try{
                                String localPathLocal = object.getString(localPathForAppIconKey);
                                if(localPathLocal != null) {
                                    adsData.setPhonePathForAppIcon(localPathLocal);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            adsData.setAppPlayStoreLink(object.getString(appPlayStoreLinkKey));
                            adsData.setVersionNumber(object.getInt(versionNumberKey));

                            adsDataArraylist.add(adsData);

                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  adsDataArraylist;
    }
    /**
     * Behaves like yes: it returns RESULT_OK, finishes, stops polling, then advances the shared
     * counter.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        if(scheduler != null) {
            scheduler.shutdownNow();
        }

        if (back_click == 0) {
            back_second = 1;
            back_click = 1;
        } else if (back_second == 1) {

            back_third = 1;
            back_second = 0;

        } else if (back_third == 1) {

            back_third = 0;
            back_click = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Calling shutdownNow on an executor that is already stopped has no effect, so this may
        // follow an earlier shutdown by yes, no, back or the reload.
        super.onDestroy();
        // Polling also stops when the screen goes away without yes, no or back.
        if(scheduler != null) {
            scheduler.shutdownNow();
        }
    }



}
