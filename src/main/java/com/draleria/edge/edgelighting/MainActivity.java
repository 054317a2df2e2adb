/*
 * Runs the main settings screen of an edge lighting app. It keeps its options in the
 * "EdgeLighting" shared preferences and a color index for each app in a database reached through
 * DatabaseHandler. onCreate seeds defaults and the app table on first run, binds the views, and
 * restores their state through setPrefs before any listener is attached; the listeners then write
 * each change straight back to the preferences. onResume sizes the list of active apps and starts
 * LoadApplications, which drops uninstalled packages and installs a fresh adapter. One color
 * picker dialog built by setupDialog serves two paths chosen by the preview flag: a row tap stores
 * a swatch index for that app, while the preview button saves the swatch's hex color and opens
 * PreviewActivity.
 */
package com.draleria.edge.edgelighting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Active apps read from the database; replaced in onResume, in LoadApplications and after a
     * color change, then handed to the adapter.
     */
    private List<Application> applist = null;
    private List<ApplicationInfo> applistpi = null;
    /**
     * Adapter of the app list, built in LoadApplications.doInBackground and refreshed by the
     * picker's dismiss listener.
     */
    private ApplicationAdapter2 listadaptor = null;
    /**
     * Single editor shared by every listener; writes use apply(), which saves asynchronously,
     * except the preview color, which uses commit().
     */
    SharedPreferences.Editor editor;
    Switch faceupSw, generalSwitch;
    SharedPreferences preferences;
    Button btapch, btnPreview, btAcservice, btTutorial;
    ImageView ivMail, ivGplus, ivLike, ivRate, ivFaq;
    LinearLayout colorChoosingField, settingsBlock;
    RadioButton rbsm, rbio, rbzz, rbiot, rbud, rbrn, rbl, rbr, rbb;
    SeekBar edgeWidth, animationDuration, animationSpeed;
    int appPosition;
    /**
     * The sixteen swatch views of the picker, filled by setupDialog; swatch i matches
     * colorShape[i] and colorset[i].
     */
    ImageView[] color;
    final Context context = this;
    Dialog dialog;
    PackageManager packageManager;
    /**
     * Stored color index of the app tapped last; the show listener marks that swatch when the
     * picker opens.
     */
    int appColor = 0;
    /**
     * Row view of the app tapped last; the dismiss listener repaints it and reads its label to
     * find the same app again.
     */
    View tappedRow;
    /**
     * Set by a swatch click in app mode and reset by the dismiss listener, which uses it to tell a
     * real pick from a cancel by back or outside touch.
     */
    Boolean colorSelected = false;
    /**
     * Index 0 to 15 of the swatch picked in app mode; it is what gets stored as the app's color.
     */
    Integer colorSelection = 1;
    /**
     * Edge code saved under "edge": 1 for rbr, 2 for rbl, 3 for rbb.
     */
    Integer side = 3;
    /**
     * Row background per color index; for example a stored index of 4 paints the row with color5,
     * since the array starts at color1.
     */
    Integer[] colorShape = {R.drawable.color1, R.drawable.color2, R.drawable.color3,
            R.drawable.color4, R.drawable.color5, R.drawable.color6,
            R.drawable.color7, R.drawable.color8, R.drawable.color9,
            R.drawable.color10, R.drawable.color11, R.drawable.color12,
            R.drawable.color13, R.drawable.color14, R.drawable.color15,
            R.drawable.color16};
    /**
     * Chooses the picker path: true after the preview button, false after a row tap.
     */
    boolean preview = false;
    /**
     * Hex color per swatch index; only the preview path reads it, saving the string under "color".
     */
    String[] colorset = {
            "#385998",
            "#410093",
            "#43B854",
            "#ff4444",
            "#ffbb33",
            "#9933cc",
            "#cc0000",
            "#33b5e5",
            "#8e8e93",
            "#fd9426",
            "#fc3158",
            "#147efb",
            "#53d769",
            "#e55e5e",
            "#fecb2e",
            "#c4820e",
    };

    /**
     * Animation code saved under "animation": rbio 1, rbzz 2, rbsm 3, rbud 4, rbiot 5, rbrn 6.
     */
    Integer animSelection = 0;
    LinearLayout linlay;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection; the runtime is free to ignore it.
        System.gc();

    }

    /**
     * Keeps only installed packages that have a launcher intent and inserts a database row for
     * each with color index 1 and active 0, returning the kept ones. Packages with no launch
     * intent are skipped, and an exception for one package shows a toast and moves on to the next.
     * packageManager must be set before the call, which onCreate does just before it.
     */
    private List<ApplicationInfo> initializareDbFirstTime(List<ApplicationInfo> list) {

        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        DatabaseHandler dbh = new DatabaseHandler(this);
        Application a = new Application();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    applist.add(info);
                    a.set_color(1);
                    a.set_path(info.packageName);
                    a.set_name(info.loadLabel(packageManager).toString());
                    a.set_active(0);
                    dbh.addApp(a);

                }
            } catch (Exception e) {
                Toast.makeText(this, "Please report error 122", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // The handler is closed once after all inserts, whether or not some packages failed.
        dbh.closedb();
        return applist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //layout fullscreeeeen
        // Every setting on this screen lives in this private preferences file.
        preferences = getSharedPreferences("EdgeLighting", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Notiact is reset to false on every creation of the screen.
        editor.putBoolean("Notiact", false).apply();

//      if it is first time run the app, shared prefferences are initialised with values
        Boolean firstTime = preferences.getBoolean("Firsttime", true);
        // First run only: Firsttime is cleared first, then defaults are written for both switches,
        // animation 1 and edge 3, the app table is filled and the tutorial is opened on top of
        // this screen.
        if (firstTime) {
            editor.putBoolean("Firsttime", false).apply();
            editor.putBoolean("generalSW", true).apply();
            editor.putBoolean("faceupSw", true).apply();
            editor.putInt("animation", 1).apply();
            editor.putInt("edge", 3).apply();
            // Make a list of all apps for the first time running of the app
            packageManager = getPackageManager();
            // The returned list goes into applistpi; the visible list is read from the database in
            // onResume instead.
            applistpi = initializareDbFirstTime(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));

            Intent intent = new Intent(context, TurorialActivity.class);
            startActivity(intent);
        }
        // Screen-off timeout in milliseconds; getInt throws SettingNotFoundException when the
        // setting is absent, in which case 2000 is kept and saved.
        int timeout = 2000;
        try {
            timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            //cannot read it, keep the default
        }

        // Written on every creation, so the stored value follows the current system setting.
        editor.putInt("timeout", timeout).apply();

        /**
         * Listview: List of apps with active check enabled
         * Each app can be clicked and a colorpicker dialog will show
         */
        ListView listViewApps = (ListView) findViewById(R.id.listV);
        // Row tap opens the picker in app mode for the tapped app.
        listViewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // tappedRow keeps the row so the dismiss listener can repaint it and look up the
                // same app by its label.
                appPosition = position;
                tappedRow = view;
                TextView tv1 = (TextView) tappedRow.findViewById(R.id.tvList);
                DatabaseHandler dbh = new DatabaseHandler(MainActivity.this);
                Application app = dbh.getAppByName(tv1.getText().toString());
                // appColor is the app's stored color index, which the show listener highlights.
                // For example, a freshly stored app has color 1, so the second swatch is shown as
                // selected.
                appColor = app.get_color();
                dbh.closedb();
                // preview is cleared after show(); the show listener is delivered later through
                // the dialog's handler, so it already sees app mode.
                dialog.show();
                preview = false;
            }
        });


        /**
         * Button listener: Start the activity where the list of all apps
         * is displayed and apps can be selected
         */
        btapch = (Button) findViewById(R.id.btAPCH);
        // Opens the full app list; coming back here runs onResume, which reloads the active apps.
        btapch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AllappsActivity.class);
                startActivity(intent);
            }
        });

        ivMail = (ImageView) findViewById(R.id.ivMail);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        ivRate = (ImageView) findViewById(R.id.ivRate);
        ivGplus = (ImageView) findViewById(R.id.ivGplus);
        ivFaq = (ImageView) findViewById(R.id.ivFaq);
        /**
         * radiobuttons from the general settings
         *
         */
        rbio = (RadioButton) findViewById(R.id.rbio);
        rbzz = (RadioButton) findViewById(R.id.rbzz);
        rbsm = (RadioButton) findViewById(R.id.rbsm);
        rbud = (RadioButton) findViewById(R.id.rbud);
        rbrn = (RadioButton) findViewById(R.id.rbrn);
        rbiot = (RadioButton) findViewById(R.id.rbiot);
        rbl = (RadioButton) findViewById(R.id.rbl);
        rbr = (RadioButton) findViewById(R.id.rbr);
        rbb = (RadioButton) findViewById(R.id.rbb);

        // Seekbars for edge width and animation duration and speed
        edgeWidth = (SeekBar) findViewById(R.id.seekBar);
        animationDuration = (SeekBar) findViewById(R.id.seekBar2);
        animationSpeed = (SeekBar) findViewById(R.id.SeekS);

        faceupSw = (Switch) findViewById(R.id.faceup);
        generalSwitch = (Switch) findViewById(R.id.generalsw);

        colorChoosingField = (LinearLayout) findViewById(R.id.colorsChoosingField);
        settingsBlock = (LinearLayout) findViewById(R.id.alabala);
        btnPreview = (Button) findViewById(R.id.btnpreview);
        btAcservice = (Button) findViewById(R.id.btAcservice);
        btTutorial = (Button) findViewById(R.id.btTutorial);

    /*call to prefs setter*/
        setPrefs();
        // The picker must exist before any row tap or preview click, since both call
        // dialog.show().
        setupDialog();
        /**
         * button listener which starts  the preview
         */
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview mode: the next swatch click saves that color and opens PreviewActivity
                // instead of changing an app.
                dialog.show();
                preview = true;


            }
        });
        /**
         * edge animation listeners:
         * each will uncheck the other radiobuttons and set the new animation
         */
        rbio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {


                // The other animation buttons are unchecked by hand so only one stays checked;
                // each setChecked(false) fires the other listeners with c false, which write
                // nothing. Only a check saves a code.
                if (c == true) {
                    rbzz.setChecked(false);
                    rbsm.setChecked(false);
                    rbud.setChecked(false);
                    rbrn.setChecked(false);
                    rbiot.setChecked(false);
                    animSelection = 1;
                    editor.putInt("animation", animSelection);
                    editor.apply();

                }
            }
        });
        rbzz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {


                // Same scheme as rbio; saves animation 2.
                if (c == true) {
                    rbio.setChecked(false);
                    rbsm.setChecked(false);
                    rbud.setChecked(false);
                    rbrn.setChecked(false);
                    rbiot.setChecked(false);
                    animSelection = 2;
                    editor.putInt("animation", animSelection);
                    editor.apply();

                }


            }
        });
        rbsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {


                // Saves 3; rbsm is also the button setPrefs checks for code 0 and for unknown
                // codes.
                if (c == true) {
                    rbzz.setChecked(false);
                    rbio.setChecked(false);
                    rbud.setChecked(false);
                    rbrn.setChecked(false);
                    rbiot.setChecked(false);
                    animSelection = 3;
                    editor.putInt("animation", animSelection);
                    editor.apply();

                }

            }


        });
        rbud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {


                // Same scheme; saves animation 4.
                if (c == true) {
                    rbzz.setChecked(false);
                    rbsm.setChecked(false);
                    rbio.setChecked(false);
                    rbrn.setChecked(false);
                    rbiot.setChecked(false);
                    animSelection = 4;
                    editor.putInt("animation", animSelection);
                    editor.apply();

                }


            }
        });
        rbrn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {

                // Saves 6; code 5 belongs to rbiot below, and setPrefs maps each code back to the
                // same button.
                if (c == true) {
                    rbzz.setChecked(false);
                    rbsm.setChecked(false);
                    rbud.setChecked(false);
                    rbio.setChecked(false);
                    rbiot.setChecked(false);
                    animSelection = 6;
                    editor.putInt("animation", animSelection);
                    editor.apply();
                }

            }

        });

        rbr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {

                // The edge buttons form their own set of three, separate from the animation
                // buttons: rbr saves 1, rbl 2, rbb 3, matching the cases in setPrefs.
                if (c == true) {
                    rbl.setChecked(false);
                    rbb.setChecked(false);
                    side = 1;
                    editor.putInt("edge", side);
                    editor.apply();
                }

            }
        });
        rbl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {

                if (c == true) {
                    rbr.setChecked(false);
                    rbb.setChecked(false);
                    side = 2;
                    editor.putInt("edge", side);
                    editor.apply();
                }

            }
        });
        rbb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {

                if (c == true) {
                    rbr.setChecked(false);
                    rbl.setChecked(false);
                    side = 3;
                    editor.putInt("edge", side);
                    editor.apply();
                }

            }
        });


        rbiot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean c) {


                // Same scheme as the other animation buttons; saves animation 5.
                if (c == true) {
                    rbzz.setChecked(false);
                    rbsm.setChecked(false);
                    rbud.setChecked(false);
                    rbio.setChecked(false);
                    rbrn.setChecked(false);

                    animSelection = 5;
                    editor.putInt("animation", animSelection);
                    editor.apply();
                }

            }
        });
        /**
         * seekbar listeners: just change new values in editor and apply changes if the listener is stoppedOntouch
         */
        // edge width
        edgeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Progress is saved only when the finger lifts, so a drag writes once per gesture; the
            // raw progress is stored in the bar's own range.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                editor.putInt("edgeWidth", seekBar.getProgress());
                editor.apply();
            }
        });
        // animation duration
        animationDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Same rule: the duration is saved once, when the touch ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("animationDuration", seekBar.getProgress());
                editor.apply();
            }
        });
        // animation speed
        animationSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Same rule: the speed is saved once, when the touch ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("animationSpeed", seekBar.getProgress());
                editor.apply();
            }
        });

        //switch -1 face up
        faceupSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean b1) {
                // Stores the switch state as is; setPrefs restores it with true as the default.
                if (b1) {
                    editor.putBoolean("faceupSw", true);
                    editor.apply();
                    Log.d("EDGE LIGHITNG SWITC", "faceup is true");


                } else {
                    editor.putBoolean("faceupSw", false);
                    editor.apply();
                    Log.d("EDGE LIGHITNG SWITC", "faceup is false");

                }
            }
        });


        // general switch ON/OFF - fades the settings in or out
        generalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean b1) {
                // The block is made visible before the fade-in starts so the animation can be
                // seen.
                if (b1) {
                    editor.putBoolean("generalSW", true);
                    editor.apply();
                    Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.fadein);
                    settingsBlock.setVisibility(LinearLayout.VISIBLE);
                    settingsBlock.startAnimation(anim1);
                } else {
                    editor.putBoolean("generalSW", false);
                    editor.apply();
                    // Turning off fades first and hides the block only in onAnimationEnd; setting
                    // GONE at once would cut the fade-out.
                    Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.fadeout);
                    settingsBlock.startAnimation(anim2);
                    Animation.AnimationListener listener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            settingsBlock.setVisibility(LinearLayout.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    anim2.setAnimationListener(listener);


                }

            }
        });
    /*
       ON CLICK listeners: Mail , Facebook, Rate, Google+,FaQ
     */
        ivMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send intent with an email type; the chooser lets the user pick a mail app, with
                // only the recipient and subject filled in.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("vnd.android.cursor.item/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"support@mail.example "});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Edge Lighting");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
            }
        });


        // This and the next three listeners open a page with ACTION_VIEW, leaving the system to
        // pick the app that handles the link.
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://social.example/page/"));
                startActivity(intent);
            }
        });


        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Store listing of this package, opened for rating.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.draleria.edge.edgelighting"));
                startActivity(intent);
            }
        });

        ivGplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://profile.example/user"));
                startActivity(intent);
            }
        });
        ivFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.ifixit.com/Wiki/Edge_Lighting"));
                startActivity(intent);
            }
        });
//start  accsibility setting
        btAcservice.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                // Opens the system accessibility settings screen; nothing here checks what the
                // user changes there.
                Intent ir = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(ir);


            }
        });


        btTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same tutorial that the first run opens on its own.
                Intent intent = new Intent(MainActivity.this, TurorialActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, for example after AllappsActivity, so the list
        // reflects apps chosen there.
        DatabaseHandler dbh = new DatabaseHandler(this);
        ListView lv = (ListView) findViewById(R.id.listV);
        applist = dbh.getActiveApps();
        // The list gets an explicit height in raw pixels: 210 per app below five apps, 1020
        // otherwise. For example 3 apps give 630, while 5 or more give 1020, so the fifth row
        // onward scrolls inside the list.
        if (applist.size() < 5) {
            lv.getLayoutParams().height = applist.size() * 210;
        } else {
            lv.getLayoutParams().height = 1020;

        }
        dbh.closedb();

        // A new task each time, since an AsyncTask instance can run only once.
        new LoadApplications().execute();
    }


    /**
     * Saves the hex color of the swatch at position and opens PreviewActivity. commit() writes
     * synchronously, so the color is stored before the next activity starts. The dismiss here runs
     * the dismiss listener, which does nothing because preview is still true.
     */
    private void startPreview(int position) {


        editor.putString("color", colorset[position]);
        editor.commit();
        dialog.dismiss();
        Intent intent = new Intent(context, PreviewActivity.class);
        startActivity(intent);
    }

    /*******************************************************
     * DIALOGO COLOR
     *********************/

    private void setupDialog() {
        // Builds the one picker dialog reused by both paths; the transparent window background
        // leaves only the layout's own drawing visible.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.colorpicker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // findViewById on the dialog works before it is shown because setContentView has already
        // inflated the layout.
        color = new ImageView[]{
                (ImageView) dialog.findViewById(R.id.color1),
                (ImageView) dialog.findViewById(R.id.color2),
                (ImageView) dialog.findViewById(R.id.color3),
                (ImageView) dialog.findViewById(R.id.color4),
                (ImageView) dialog.findViewById(R.id.color5),
                (ImageView) dialog.findViewById(R.id.color6),
                (ImageView) dialog.findViewById(R.id.color7),
                (ImageView) dialog.findViewById(R.id.color8),
                (ImageView) dialog.findViewById(R.id.color9),
                (ImageView) dialog.findViewById(R.id.color10),
                (ImageView) dialog.findViewById(R.id.color11),
                (ImageView) dialog.findViewById(R.id.color12),
                (ImageView) dialog.findViewById(R.id.color13),
                (ImageView) dialog.findViewById(R.id.color14),
                (ImageView) dialog.findViewById(R.id.color15),
                (ImageView) dialog.findViewById(R.id.color16)};

        // Each swatch i either starts the preview with i or, in app mode, marks i, records it and
        // dismisses, leaving the saving to the dismiss listener. The sixteen listeners differ only
        // in the index.
        color[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(0);
                } else {
                    colorSelection = 0;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (preview) {
                    startPreview(1);
                } else {
                    colorSelection = 1;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }

            }
        });

        color[2].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(2);
                } else {
                    colorSelection = 2;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        color[3].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(3);
                } else {
                    colorSelection = 3;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[4].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(4);
                } else {
                    colorSelection = 4;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        color[5].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(5);
                } else {
                    colorSelection = 5;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[6].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(6);
                } else {

                    colorSelection = 6;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[7].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(7);
                } else {
                    colorSelection = 7;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[8].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(8);
                } else {
                    colorSelection = 8;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[9].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(9);
                } else {
                    colorSelection = 9;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[10].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(10);
                } else {
                    colorSelection = 10;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        color[11].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(11);
                } else {
                    colorSelection = 11;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[12].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(12);
                } else {
                    colorSelection = 12;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        color[13].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(13);
                } else {
                    colorSelection = 13;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        color[14].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(14);
                } else {
                    colorSelection = 14;
                    setImageSelected(colorSelection);
                    colorSelected = true;
                    dialog.dismiss();
                }
            }
        });
        color[15].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preview) {
                    startPreview(15);
                } else {
                    colorSelection = 15;
                    setImageSelected(colorSelection);
                    colorSelected = true;

                    dialog.dismiss();
                }
            }
        });
        // Runs on every dismissal, including back or an outside touch. In app mode with a pick it
        // repaints the tapped row, stores colorSelection for the app found by the row's label, and
        // refreshes the adapter from the database; for example picking the fourth swatch stores 3
        // and paints colorShape[3]. colorSelected is then reset, so a later cancel changes
        // nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (!preview) {
                    if (colorSelected) {
                        LinearLayout l1 = (LinearLayout) tappedRow.findViewById(R.id.llList);
                        l1.setBackground(getResources().getDrawable(colorShape[colorSelection]));

                        TextView tv1 = (TextView) tappedRow.findViewById(R.id.tvList);
                        DatabaseHandler dbh = new DatabaseHandler(MainActivity.this);
                        Application app = dbh.getAppByName(tv1.getText().toString());

                        dbh.updateColor(app.get_id(), colorSelection);

                        applist = dbh.getActiveApps();
                        dbh.closedb();
                        // listadaptor is the adapter built by LoadApplications, which onResume
                        // starts.
                        listadaptor.updateData(applist);
                    }
                    colorSelected = false;
                }
            }
        });

        // Marks a swatch each time the dialog opens: the app's stored index in app mode, or none
        // in preview mode, because 16 matches no swatch.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                if (!preview) {
                    setImageSelected(appColor);
                } else {
                    setImageSelected(16);
                }
            }
        });

    }

    /**
     * Puts the selected marker on swatch _pozitia and clears the other fifteen; any value outside
     * 0 to 15 clears all sixteen.
     */
    private void setImageSelected(int _pozitia) {
        for (int i = 0; i <= 15; i++) {
            if (i == _pozitia)
                color[i].setImageResource(R.drawable.selected);
            else
                color[i].setImageResource(android.R.color.transparent);
        }
    }

    /*
    Function which sets values for the views in the Main Activity ( General SHARED PREFERENCES )
     */
    private void setPrefs() {

        // Restores every control from the preferences; a missing key falls back to the default
        // given in each call.
        faceupSw.setChecked(preferences.getBoolean("faceupSw", true));
        int edgeWidthNo = preferences.getInt("edgeWidth", 0);
        int anim = preferences.getInt("animation", 0);
        int animationDurationNo = preferences.getInt("animationDuration", 0);
        int edge = preferences.getInt("edge", 3);
        int animationSpeeds = preferences.getInt("animationSpeed", 0);

        animationSpeed.setProgress(animationSpeeds);

        edgeWidth.setProgress(edgeWidthNo);
        animationDuration.setProgress(animationDurationNo);


        colorChoosingField.setVisibility(LinearLayout.VISIBLE);

        // edge values match the ones saved by the rbr (1), rbl (2) and rbb (3) listeners
        switch (edge) {
            case 1:
                rbl.setChecked(false);
                rbr.setChecked(true);
                rbb.setChecked(false);
                break;
            case 2:
                rbl.setChecked(true);
                rbr.setChecked(false);
                rbb.setChecked(false);
                break;
            case 3:
                rbl.setChecked(false);
                rbr.setChecked(false);
                rbb.setChecked(true);
                break;
            // Unknown edge codes check rbb, the same as code 3.
            default:
                rbl.setChecked(false);
                rbr.setChecked(false);
                rbb.setChecked(true);
                break;
        }
        // Code 0, the default when the key is missing, and unknown codes both check rbsm, which
        // itself saves 3 once the user picks it.
        switch (anim) {
            case 0:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(true);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(false);
                break;
            case 1:
                rbio.setChecked(true);
                rbzz.setChecked(false);
                rbsm.setChecked(false);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(false);


                break;
            case 2:
                rbio.setChecked(false);
                rbzz.setChecked(true);
                rbsm.setChecked(false);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(false);


                break;
            case 3:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(true);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(false);


                break;
            case 4:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(false);
                rbud.setChecked(true);
                rbrn.setChecked(false);
                rbiot.setChecked(false);
                break;

            case 5:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(false);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(true);
                break;

            case 6:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(false);
                rbud.setChecked(false);
                rbrn.setChecked(true);
                rbiot.setChecked(false);
                break;
            default:
                rbio.setChecked(false);
                rbzz.setChecked(false);
                rbsm.setChecked(true);
                rbud.setChecked(false);
                rbrn.setChecked(false);
                rbiot.setChecked(false);
                break;
        }


        // Visibility is set directly, without a fade, because no switch listener is attached yet
        // when this runs.
        generalSwitch.setChecked(preferences.getBoolean("generalSW", false));
        if (preferences.getBoolean("generalSW", true)) {

            settingsBlock.setVisibility(LinearLayout.VISIBLE);


        } else {
            settingsBlock.setVisibility(LinearLayout.GONE);

        }


    }

    // Async Task removes uninstalled apps from the database and fills the ListView with the active apps
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        SQLiteDatabase db;
        private ProgressDialog progress = null;
        /**
         * Built when the task object is created, on the UI thread in onResume.
         */
        DatabaseHandler dbh = new DatabaseHandler(MainActivity.this);
        public ListView apps_lv;

        /**
         * Off the UI thread: deletes each active app whose package no longer resolves, reads the
         * remaining apps into the activity's applist and builds the adapter; the view is attached
         * only in onPostExecute. For example if one of three active apps was uninstalled, two rows
         * remain.
         */
        @Override
        protected Void doInBackground(Void... params) {

            apps_lv = (ListView) findViewById(R.id.listV);
            db = dbh.getWritableDatabase();
            applist = dbh.getActiveApps();
            // The loop walks the list already in memory, so deletions do not shift it; the
            // database is read again afterwards for the remaining apps.
            for (int i = 0; i < applist.size(); i++) {
                if (!appInstalledOrNot(applist.get(i).get_path())) {
                    dbh.deleteApp(applist.get(i));
                }
            }
            applist = dbh.getActiveApps();
            dbh.close();

            listadaptor = new ApplicationAdapter2(MainActivity.this, R.layout.list_row2, applist);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, where the adapter can be attached and the progress dialog
            // closed.
            apps_lv.setAdapter(listadaptor);
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Modal progress dialog shown on the UI thread before the background work starts, and
            // closed in onPostExecute.
            progress = ProgressDialog.show(MainActivity.this, null, "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Reports whether a package with this name is installed: getPackageInfo throws
     * NameNotFoundException for unknown names, and the returned info itself is not used.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_PERMISSIONS);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
