/*
 * Lets the user set time slots for each day of the week. Each day can be switched on or off, and
 * can hold one slot or, after its plus button, a second slot in an extra row. Every slot is a pair
 * of spinners, and picking a from time rebuilds the paired to spinner so it offers only later
 * entries. One click handler, onClick, handles every day toggle, plus button and cross button, and
 * keeps the day_enabled and state arrays in step with what is shown. fill_slots copies the shown
 * choices into the timing arrays, and compare_slots, which must run after it, writes the enabled
 * days whose first slots match into summary_text.
 */
package com.obrirex.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirex.R;
import com.obrirex.ui.CustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the click listener for every day label, availability icon, plus button and
 * cross button, so all of those taps arrive in onClick, which tells them apart by view id.
 */
public class TimeSettingsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * First-row spinners for each day, looked up by id in onCreate. All seven from spinners share
     * one adapter, while each to spinner gets a new adapter every time its from spinner changes.
     */
    private Spinner			sun_from_dropDown,sun_to_dropDown;
    private Spinner			mon_from_dropDown,mon_to_dropDown;
    private Spinner			tue_from_dropDown,tue_to_dropDown;
    private Spinner			wed_from_dropDown,wed_to_dropDown;
    private Spinner			thu_from_dropDown,thu_to_dropDown;
    private Spinner			fri_from_dropDown,fri_to_dropDown;
    private Spinner			sat_from_dropDown,sat_to_dropDown;
    /**
     * Availability icons, one per day. Tapping one toggles its day exactly like tapping the day's
     * label, because onClick gives both the same case; the Sunday icon is day_available_image.
     */
    ImageView 				day_available_image;
    ImageView 				mon_available_image;
    ImageView 				tue_available_image;
    ImageView 				wed_available_image;
    ImageView 				thu_available_image;
    ImageView 				fri_available_image;
    ImageView 				sat_available_image;
    /**
     * Day labels, restyled by the toggle: grey text on a white-gray border when the day is off,
     * white text on a green background when it is on.
     */
    TextView                sun_text;
    TextView                mon_text;
    TextView                tue_text;
    TextView                wed_text;
    TextView                thu_text;
    TextView                fri_text;
    TextView                sat_text;

    /**
     * Shows the result of compare_slots: one line per matching pair of days, followed by the set
     * of matching day indices.
     */
    @BindView(R.id.summary_text)TextView                   summary_text;


    /**
     * Containers for each day's first-slot row; the toggle hides one when its day is turned off
     * and shows it again when the day is turned on.
     */
    LinearLayout            sun_settings;
    LinearLayout            mon_settings;
    LinearLayout            tue_settings;
    LinearLayout            wed_settings;
    LinearLayout            thu_settings;
    LinearLayout            fri_settings;
    LinearLayout            sat_settings;

    /**
     * Sunday's second-slot row and its buttons. plus_1 opens the extra row; cross_1 copies the
     * extra row's choices into the first row and then closes the extra row; cross_2 just closes
     * the extra row. Each later day has the same five views in the same roles.
     */
    @BindView(R.id.sun_extra)LinearLayout                  sun_extra;
    @BindView(R.id.sun_plus_1)ImageView                    sun_plus_1;
    @BindView(R.id.sun_plus_2)ImageView                    sun_plus_2;
    @BindView(R.id.sun_cross_1)ImageView                   sun_cross_1;
    @BindView(R.id.sun_cross_2)ImageView                   sun_cross_2;


    /**
     * Monday's extra row and buttons, used the same way as Sunday's.
     */
    @BindView(R.id.mon_extra)LinearLayout                  mon_extra;
    @BindView(R.id.mon_plus_1)ImageView                    mon_plus_1;
    @BindView(R.id.mon_plus_2)ImageView                    mon_plus_2;
    @BindView(R.id.mon_cross_1)ImageView                   mon_cross_1;
    @BindView(R.id.mon_cross_2)ImageView                   mon_cross_2;



    /**
     * Tuesday's extra row and buttons, used the same way as Sunday's.
     */
    @BindView(R.id.tue_extra)LinearLayout                  tue_extra;
    @BindView(R.id.tue_plus_1)ImageView                    tue_plus_1;
    @BindView(R.id.tue_plus_2)ImageView                    tue_plus_2;
    @BindView(R.id.tue_cross_1)ImageView                   tue_cross_1;
    @BindView(R.id.tue_cross_2)ImageView                   tue_cross_2;


    /**
     * Wednesday's extra row and buttons, used the same way as Sunday's.
     */
    @BindView(R.id.wed_extra)LinearLayout                  wed_extra;
    @BindView(R.id.wed_plus_1)ImageView                    wed_plus_1;
    @BindView(R.id.wed_plus_2)ImageView                    wed_plus_2;
    @BindView(R.id.wed_cross_1)ImageView                   wed_cross_1;
    @BindView(R.id.wed_cross_2)ImageView                   wed_cross_2;




    /**
     * Thursday's extra row and buttons, used the same way as Sunday's.
     */
    @BindView(R.id.thu_extra)LinearLayout                  thu_extra;
    @BindView(R.id.thu_plus_1)ImageView                    thu_plus_1;
    @BindView(R.id.thu_plus_2)ImageView                    thu_plus_2;
    @BindView(R.id.thu_cross_1)ImageView                   thu_cross_1;
    @BindView(R.id.thu_cross_2)ImageView                   thu_cross_2;



    /**
     * Friday's extra row and buttons, used the same way as Sunday's.
     */
    @BindView(R.id.fri_extra)LinearLayout                  fri_extra;
    @BindView(R.id.fri_plus_1)ImageView                    fri_plus_1;
    @BindView(R.id.fri_plus_2)ImageView                    fri_plus_2;
    @BindView(R.id.fri_cross_1)ImageView                   fri_cross_1;
    @BindView(R.id.fri_cross_2)ImageView                   fri_cross_2;





    /**
     * Saturday's extra row and buttons, used the same way as Sunday's; only Saturday's second
     * cross also refreshes the summary.
     */
    @BindView(R.id.sat_extra)LinearLayout                  sat_extra;
    @BindView(R.id.sat_plus_1)ImageView                    sat_plus_1;
    @BindView(R.id.sat_plus_2)ImageView                    sat_plus_2;
    @BindView(R.id.sat_cross_1)ImageView                   sat_cross_1;
    @BindView(R.id.sat_cross_2)ImageView                   sat_cross_2;


    /**
     * Second-slot spinners, bound by ButterKnife. They use the same shared from adapter and the
     * same rule of rebuilding the to list on each from pick as the first row.
     */
    @BindView(R.id.sun_from_spinner_extra)Spinner              sun_from_spinner_extra;
    @BindView(R.id.sun_to_spinner_extra)Spinner                sun_to_spinner_extra;
    @BindView(R.id.mon_from_spinner_extra)Spinner              mon_from_spinner_extra;
    @BindView(R.id.mon_to_spinner_extra)Spinner                mon_to_spinner_extra;
    @BindView(R.id.tue_from_spinner_extra)Spinner              tue_from_spinner_extra;
    @BindView(R.id.tue_to_spinner_extra)Spinner                tue_to_spinner_extra;
    @BindView(R.id.wed_from_spinner_extra)Spinner              wed_from_spinner_extra;
    @BindView(R.id.wed_to_spinner_extra)Spinner                wed_to_spinner_extra;
    @BindView(R.id.thu_from_spinner_extra)Spinner              thu_from_spinner_extra;
    @BindView(R.id.thu_to_spinner_extra)Spinner                thu_to_spinner_extra;
    @BindView(R.id.fri_from_spinner_extra)Spinner              fri_from_spinner_extra;
    @BindView(R.id.fri_to_spinner_extra)Spinner                fri_to_spinner_extra;
    @BindView(R.id.sat_from_spinner_extra)Spinner              sat_from_spinner_extra;
    @BindView(R.id.sat_to_spinner_extra)Spinner                sat_to_spinner_extra;





    /**
     * The two values stored in state[]: FIRST means a day shows only its first row, BOTH means its
     * extra row is open too and fill_slots reads both rows.
     */
    int FIRST = 1;
    int BOTH = 2;


    /**
     * Indices into the seven-element per-day arrays. compare_slots prints these numbers, not day
     * names, so 0 in the summary is Sunday and 6 is Saturday.
     */
    int SUN = 0;
    int MON = 1;
    int TUE = 2;
    int WED = 3;
    int THU = 4;
    int FRI = 5;
    int SAT = 6;




    /**
     * Not read: state[] below holds how many slots each day has.
     */
    int     SUN_STATE = FIRST;
    int     MON_STATE = FIRST;
    int     TUE_STATE = FIRST;
    int     WED_STATE = FIRST;
    int     THU_STATE = FIRST;
    int     FRI_STATE = FIRST;
    int     SAT_STATE = FIRST;

    /**
     * Whether each day is switched on. Java starts every entry as false and onCreate sets all
     * seven to true; fill_slots and compare_slots skip any day that is off.
     */
    boolean day_enabled[] = new boolean[7];
    /**
     * The chosen times per day, stored as the spinner texts by fill_slots. An entry stays null
     * until fill_slots has copied a value into it, and the second-slot arrays are written only for
     * days in the BOTH state.
     */
    String from_timing_first[] = new String[7];
    String to_timing_first[] = new String[7];
    String from_timing_second[] = new String[7];
    String to_timing_second[] = new String[7];

    /**
     * Every day starts with one slot; the plus and cross buttons switch it. fill_slots reads it.
     */
    int state[] = {FIRST, FIRST, FIRST, FIRST, FIRST, FIRST, FIRST};

    /**
     * Holds the days found sharing a first slot with another enabled day. It is created in
     * onCreate and emptied at the start of each compare_slots call.
     */
    Set<Integer> set;

    /**
     * Builds the screen in a fixed order: the layout, then ButterKnife, then the toolbar, then
     * lookups, adapters and listeners. Each step relies on views that the step before it makes
     * available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_settings);

        // Must come after setContentView, because it fills the @BindView fields from the inflated
        // layout; every use of those fields below depends on it.
        ButterKnife.bind(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar returns this toolbar only because setSupportActionBar ran just
        // above; called before it, there would be no toolbar-backed action bar to configure.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // Shows the up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Timings");

        // Created here, before any click listener is attached, so compare_slots, which runs only
        // from onClick, finds a set to clear.
        set = new HashSet<>();
        // Every day starts enabled, so the first tap on a day's label or icon takes the branch
        // that turns the day off.
        day_enabled[SUN] = true;
        day_enabled[MON] = true;
        day_enabled[TUE] = true;
        day_enabled[WED] = true;
        day_enabled[THU] = true;
        day_enabled[FRI] = true;
        day_enabled[SAT] = true;

        // Labels are found by id rather than bound; each gets this activity as its click listener
        // so a tap toggles its day.
        sun_text = (TextView)findViewById(R.id.sun_text);
        mon_text = (TextView)findViewById(R.id.mon_text);
        tue_text = (TextView)findViewById(R.id.tue_text);
        wed_text = (TextView)findViewById(R.id.wed_text);
        thu_text = (TextView)findViewById(R.id.thu_text);
        fri_text = (TextView)findViewById(R.id.fri_text);
        sat_text = (TextView)findViewById(R.id.sat_text);

        sun_text.setOnClickListener(this);
        mon_text.setOnClickListener(this);
        tue_text.setOnClickListener(this);
        wed_text.setOnClickListener(this);
        thu_text.setOnClickListener(this);
        fri_text.setOnClickListener(this);
        sat_text.setOnClickListener(this);

        // First-slot rows, found by id; the day toggle in onClick hides and shows them.
        sun_settings = (LinearLayout)findViewById(R.id.sun_settings);
        mon_settings = (LinearLayout)findViewById(R.id.mon_settings);
        tue_settings = (LinearLayout)findViewById(R.id.tue_settings);
        wed_settings = (LinearLayout)findViewById(R.id.wed_settings);
        thu_settings = (LinearLayout)findViewById(R.id.thu_settings);
        fri_settings = (LinearLayout)findViewById(R.id.fri_settings);
        sat_settings = (LinearLayout)findViewById(R.id.sat_settings);


        // Sunday's ids are spinner1 and spinner2 while the other days use prefixed ids, but the
        // roles match: the first is the from spinner, the second the to spinner.
        sun_from_dropDown = (Spinner) findViewById(R.id.spinner1);
        sun_to_dropDown = (Spinner) findViewById(R.id.spinner2);


        mon_from_dropDown = (Spinner) findViewById(R.id.mon_spinner1);
        mon_to_dropDown = (Spinner) findViewById(R.id.mon_spinner2);


        tue_from_dropDown = (Spinner) findViewById(R.id.tue_spinner1);
        tue_to_dropDown = (Spinner) findViewById(R.id.tue_spinner2);


        wed_from_dropDown = (Spinner) findViewById(R.id.wed_spinner1);
        wed_to_dropDown = (Spinner) findViewById(R.id.wed_spinner2);

        thu_from_dropDown = (Spinner) findViewById(R.id.thu_spinner1);
        thu_to_dropDown = (Spinner) findViewById(R.id.thu_spinner2);


        fri_from_dropDown = (Spinner) findViewById(R.id.fri_spinner1);
        fri_to_dropDown = (Spinner) findViewById(R.id.fri_spinner2);


        sat_from_dropDown = (Spinner) findViewById(R.id.sat_spinner1);
        sat_to_dropDown = (Spinner) findViewById(R.id.sat_spinner2);


        // The from list is the timer_title array without its last entry, so any from pick leaves
        // at least one later entry for the to spinner. With n entries, from spinners offer
        // positions 0 to n-2.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and cannot
        // have entries removed.
        ArrayList<String> myArrList = new ArrayList<String>(list);
        myArrList.remove(myArrList.size() - 1);

       // One adapter instance is shared by all fourteen from spinners, first rows and extra rows
       // alike, so changing it, as setDropDownViewResource does further down, affects every one of
       // them.
       final CustomSpinnerAdapter<String> dataAdapter = new CustomSpinnerAdapter<String>(this, android.R.layout.simple_spinner_item, myArrList);



        // attaching data adapter to spinner



        sun_from_dropDown.setAdapter(dataAdapter);
        // Each from pick gives the paired to spinner a new adapter holding only the entries after
        // that pick. Spinner also reports its initial selection once it is laid out, and that
        // first report is what fills the to spinner at start.
        sun_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                // The full array is loaded again here, so the to list can include the last entry
                // that the from list leaves out.
                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                // A fresh copy on every call means earlier picks never shrink the list further;
                // each rebuild starts from all entries.
                ArrayList<String> myArrList = new ArrayList<String>(list);

                // Removes position + 1 entries from the front, leaving only entries after the
                // chosen one. Example: with 10 entries and from position 3, entries 0 to 3 go and
                // the to spinner offers the 6 entries at original positions 4 to 9; at the highest
                // from position, 8, exactly one entry is left.
                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                // Setting a new adapter puts the to spinner back on its first entry, so any
                // earlier to choice is lost whenever the from choice changes.
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                sun_to_dropDown.setAdapter(dataAdapter1);
                // Applied to the new adapter right after it is set, so this to spinner's drop-down
                // uses the standard drop-down row layout.
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Monday's from spinner: the shared adapter and the same rebuild rule, feeding
        // mon_to_dropDown.
        mon_from_dropDown.setAdapter(dataAdapter);
        mon_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                mon_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Tuesday's from spinner: the same rebuild rule, feeding tue_to_dropDown.
        tue_from_dropDown.setAdapter(dataAdapter);
        tue_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                tue_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Wednesday's from spinner: the same rebuild rule, feeding wed_to_dropDown.
        wed_from_dropDown.setAdapter(dataAdapter);
        wed_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                wed_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Thursday's from spinner: the same rebuild rule, feeding thu_to_dropDown.
        thu_from_dropDown.setAdapter(dataAdapter);
        thu_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                thu_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Friday's from spinner: the same rebuild rule, feeding fri_to_dropDown.
        fri_from_dropDown.setAdapter(dataAdapter);
        fri_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                fri_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Saturday's from spinner: the same rebuild rule, feeding sat_to_dropDown.
        sat_from_dropDown.setAdapter(dataAdapter);
        sat_from_dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                sat_to_dropDown.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });



        // The extra rows follow the same rule, so each second slot's to spinner also offers only
        // entries after its own from pick, independent of the first row.
        sun_from_spinner_extra.setAdapter(dataAdapter);
        sun_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                sun_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Monday's extra from spinner, feeding mon_to_spinner_extra.
        mon_from_spinner_extra.setAdapter(dataAdapter);
        mon_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                mon_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Tuesday's extra from spinner, feeding tue_to_spinner_extra.
        tue_from_spinner_extra.setAdapter(dataAdapter);
        tue_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                tue_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Wednesday's extra from spinner, feeding wed_to_spinner_extra.
        wed_from_spinner_extra.setAdapter(dataAdapter);
        wed_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                wed_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Thursday's extra from spinner, feeding thu_to_spinner_extra.
        thu_from_spinner_extra.setAdapter(dataAdapter);
        thu_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                thu_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Friday's extra from spinner, feeding fri_to_spinner_extra.
        fri_from_spinner_extra.setAdapter(dataAdapter);
        fri_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                fri_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Saturday's extra from spinner, feeding sat_to_spinner_extra.
        sat_from_spinner_extra.setAdapter(dataAdapter);
        sat_from_spinner_extra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){



            @Override
            public void onItemSelected(AdapterView <?>parentView, View selectedItemView, int position, long id) {


                List<String> list = Arrays.asList(getResources().getStringArray(R.array.timer_title));

                ArrayList<String> myArrList = new ArrayList<String>(list);

                for (int i = 0; i <=position ; i++) {
                    myArrList.remove(0);
                }
                CustomSpinnerAdapter<String> dataAdapter1 = new CustomSpinnerAdapter<String>(TimeSettingsActivity.this, android.R.layout.simple_spinner_item, myArrList);
                sat_to_spinner_extra.setAdapter(dataAdapter1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });








        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The Sunday icon's id is day_available_image; onClick handles it together with sun_text.
        day_available_image = (ImageView) findViewById(R.id.day_available_image) ;
        mon_available_image = (ImageView) findViewById(R.id.mon_available_image) ;
        tue_available_image = (ImageView) findViewById(R.id.tue_available_image) ;
        wed_available_image = (ImageView) findViewById(R.id.wed_available_image) ;
        thu_available_image = (ImageView) findViewById(R.id.thu_available_image) ;
        fri_available_image = (ImageView) findViewById(R.id.fri_available_image) ;
        sat_available_image = (ImageView) findViewById(R.id.sat_available_image) ;



        // Icons report to onClick, where each shares a case with its day label.
        day_available_image.setOnClickListener(this);
        mon_available_image.setOnClickListener(this);
        tue_available_image.setOnClickListener(this);
        wed_available_image.setOnClickListener(this);
        thu_available_image.setOnClickListener(this);
        fri_available_image.setOnClickListener(this);
        sat_available_image.setOnClickListener(this);


        // Plus buttons of all seven days report to onClick, which handles each by its view id.
        sun_plus_1.setOnClickListener(this);
        sun_plus_2.setOnClickListener(this);
        mon_plus_1.setOnClickListener(this);
        mon_plus_2.setOnClickListener(this);
        tue_plus_1.setOnClickListener(this);
        tue_plus_2.setOnClickListener(this);
        wed_plus_1.setOnClickListener(this);
        wed_plus_2.setOnClickListener(this);
        thu_plus_1.setOnClickListener(this);
        thu_plus_2.setOnClickListener(this);
        fri_plus_1.setOnClickListener(this);
        fri_plus_2.setOnClickListener(this);
        sat_plus_1.setOnClickListener(this);
        sat_plus_2.setOnClickListener(this);

        // Cross buttons also report to onClick; a day's first and second cross take different
        // cases there.
        sun_cross_1.setOnClickListener(this);
        sun_cross_2.setOnClickListener(this);
        mon_cross_1.setOnClickListener(this);
        mon_cross_2.setOnClickListener(this);
        tue_cross_1.setOnClickListener(this);
        tue_cross_2.setOnClickListener(this);
        wed_cross_1.setOnClickListener(this);
        wed_cross_2.setOnClickListener(this);
        thu_cross_1.setOnClickListener(this);
        thu_cross_2.setOnClickListener(this);
        fri_cross_1.setOnClickListener(this);
        fri_cross_2.setOnClickListener(this);
        sat_cross_1.setOnClickListener(this);
        sat_cross_2.setOnClickListener(this);





    }


    /**
     * The up arrow behaves like the back button and returns true to mark the event handled; any
     * other item goes to the default handling, whose result is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Dispatches every tap by view id. Day cases flip day_enabled and restyle the day; plus cases
     * open the extra row and set state to BOTH; cross cases close the extra row and set state back
     * to FIRST.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Label and icon share this case, so tapping either toggles Sunday the same way.
            case R.id.day_available_image:
            case R.id.sun_text :
                // Turning a day off hides both of its rows; state[SUN] and the spinner choices are
                // left as they were.
                if(day_enabled[SUN]){
                    day_enabled[SUN] = false;
                    sun_text.setTextColor(Color.GRAY);
                    sun_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    day_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    sun_settings.setVisibility(View.GONE);
                    sun_extra.setVisibility(View.GONE);


                }else{
                    // Turning a day back on shows only the first row with its plus button and
                    // hides cross_1, so the extra row stays closed until plus is pressed again.
                    day_enabled[SUN] = true;
                    sun_text.setTextColor(Color.WHITE);
                    sun_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    day_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    sun_settings.setVisibility(View.VISIBLE);
                    sun_plus_1.setVisibility(View.VISIBLE);
                    sun_cross_1.setVisibility(View.GONE);
                }
                break;

            // Monday toggle, the same steps as Sunday's with Monday's views.
            case R.id.mon_available_image:
            case R.id.mon_text :
                if(day_enabled[MON]){
                    day_enabled[MON] = false;
                    mon_text.setTextColor(Color.GRAY);
                    mon_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    mon_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    mon_settings.setVisibility(View.GONE);
                    mon_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[MON] = true;
                    mon_text.setTextColor(Color.WHITE);
                    mon_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    mon_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    mon_settings.setVisibility(View.VISIBLE);
                    mon_plus_1.setVisibility(View.VISIBLE);
                    mon_cross_1.setVisibility(View.GONE);
                }
                break;

            // Tuesday toggle, the same steps as Sunday's.
            case R.id.tue_available_image:
            case R.id.tue_text :
                if(day_enabled[TUE]){
                    day_enabled[TUE] = false;
                    tue_text.setTextColor(Color.GRAY);
                    tue_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    tue_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    tue_settings.setVisibility(View.GONE);
                    tue_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[TUE] = true;
                    tue_text.setTextColor(Color.WHITE);
                    tue_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    tue_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    tue_settings.setVisibility(View.VISIBLE);
                    tue_plus_1.setVisibility(View.VISIBLE);
                    tue_cross_1.setVisibility(View.GONE);
                }
                break;

            // Wednesday toggle, the same steps as Sunday's.
            case R.id.wed_available_image:
            case R.id.wed_text :
                if(day_enabled[WED]){
                    day_enabled[WED] = false;
                    wed_text.setTextColor(Color.GRAY);
                    wed_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    wed_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    wed_settings.setVisibility(View.GONE);
                    wed_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[WED] = true;
                    wed_text.setTextColor(Color.WHITE);
                    wed_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    wed_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    wed_settings.setVisibility(View.VISIBLE);
                    wed_plus_1.setVisibility(View.VISIBLE);
                    wed_cross_1.setVisibility(View.GONE);

                }
                break;
            // Thursday toggle, the same steps as Sunday's.
            case R.id.thu_available_image:
            case R.id.thu_text :
                if(day_enabled[THU]){
                    day_enabled[THU] = false;
                    thu_text.setTextColor(Color.GRAY);
                    thu_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    thu_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    thu_settings.setVisibility(View.GONE);
                    thu_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[THU] = true;
                    thu_text.setTextColor(Color.WHITE);
                    thu_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    thu_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    thu_settings.setVisibility(View.VISIBLE);
                    thu_plus_1.setVisibility(View.VISIBLE);
                    thu_cross_1.setVisibility(View.GONE);
                }
                break;
            // Friday toggle, the same steps as Sunday's.
            case R.id.fri_available_image:
            case R.id.fri_text :
                if(day_enabled[FRI]){
                    day_enabled[FRI] = false;
                    fri_text.setTextColor(Color.GRAY);
                    fri_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    fri_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    fri_settings.setVisibility(View.GONE);
                    fri_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[FRI] = true;
                    fri_text.setTextColor(Color.WHITE);
                    fri_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    fri_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    fri_settings.setVisibility(View.VISIBLE);
                    fri_plus_1.setVisibility(View.VISIBLE);
                    fri_cross_1.setVisibility(View.GONE);
                }
                break;
            // Saturday toggle, the same steps as Sunday's.
            case R.id.sat_available_image:
            case R.id.sat_text :
                if(day_enabled[SAT]){
                    day_enabled[SAT] = false;
                    sat_text.setTextColor(Color.GRAY);
                    sat_text.setBackground(getResources().getDrawable(R.drawable.white_gray_border));
                    sat_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_busy_black_36dp));
                    sat_settings.setVisibility(View.GONE);
                    sat_extra.setVisibility(View.GONE);
                }else{
                    day_enabled[SAT] = true;
                    sat_text.setTextColor(Color.WHITE);
                    sat_text.setBackground(getResources().getDrawable(R.drawable.green_cornered_background));
                    sat_available_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_available_black_36dp));
                    sat_settings.setVisibility(View.VISIBLE);
                    sat_plus_1.setVisibility(View.VISIBLE);
                    sat_cross_1.setVisibility(View.GONE);
                }
                break;


            /* plus button corresponding to Sunday Settings*/
            case R.id.sun_plus_1:
                // Opening the extra row swaps plus_1 for cross_1, so the first row shows one of
                // the two at a time, and marks the day BOTH so fill_slots reads the extra spinners
                // too.
                sun_extra.setVisibility(View.VISIBLE);
                sun_plus_1.setVisibility(View.GONE);
                sun_cross_1.setVisibility(View.VISIBLE);
                state[SUN] = BOTH;
                break;


            /* plus button corresponding to Monday Settings*/
            case R.id.mon_plus_1:
                // Monday's extra row opens the same way as Sunday's.
                mon_extra.setVisibility(View.VISIBLE);
                mon_plus_1.setVisibility(View.GONE);
                mon_cross_1.setVisibility(View.VISIBLE);
                state[MON] = BOTH;
                break;


            /* plus button corresponding to Tuesday Settings*/
            case R.id.tue_plus_1:
                // Tuesday's extra row opens the same way as Sunday's.
                tue_extra.setVisibility(View.VISIBLE);
                tue_plus_1.setVisibility(View.GONE);
                tue_cross_1.setVisibility(View.VISIBLE);
                state[TUE] = BOTH;
                break;

            /* plus button corresponding to Wednesday Settings*/
            case R.id.wed_plus_1:
                // Wednesday's extra row opens the same way as Sunday's.
                wed_extra.setVisibility(View.VISIBLE);
                wed_plus_1.setVisibility(View.GONE);
                wed_cross_1.setVisibility(View.VISIBLE);
                state[WED] = BOTH;
                break;


            /* plus button corresponding to Thursday Settings*/
            case R.id.thu_plus_1:
                // Thursday's extra row opens the same way as Sunday's.
                thu_extra.setVisibility(View.VISIBLE);
                thu_plus_1.setVisibility(View.GONE);
                thu_cross_1.setVisibility(View.VISIBLE);
                state[THU] = BOTH;
                break;

            /* plus button corresponding to Friday Settings*/
            case R.id.fri_plus_1:
                // Friday's extra row opens the same way as Sunday's.
                fri_extra.setVisibility(View.VISIBLE);
                fri_plus_1.setVisibility(View.GONE);
                fri_cross_1.setVisibility(View.VISIBLE);
                state[FRI] = BOTH;
                break;


            /* plus button corresponding to Saturday Settings*/
            case R.id.sat_plus_1:
                // Saturday's extra row opens the same way as Sunday's.
                sat_extra.setVisibility(View.VISIBLE);
                sat_plus_1.setVisibility(View.GONE);
                sat_cross_1.setVisibility(View.VISIBLE);
                state[SAT] = BOTH;
                break;

            /* cross button corresponding to Sunday Settings*/
            case R.id.sun_cross_1:
                // Removes the first slot by moving the second one up. Copying the extra row's from
                // index into the first row's from spinner fires that spinner's listener, which
                // gives the first to spinner a new adapter.
                sun_extra.setVisibility(View.GONE);
                sun_cross_1.setVisibility(View.GONE);
                sun_plus_1.setVisibility(View.VISIBLE);
                sun_from_dropDown.setSelection(sun_from_spinner_extra.getSelectedItemPosition());
                // Delayed by 100 ms so the selection is applied after the from listener has set
                // the new adapter, which starts at its first entry. Both from spinners now hold
                // the same index, so both to lists start at the same entry and the extra row's to
                // index names the same time here.
                sun_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sun_to_dropDown.setSelection(sun_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                // From now on fill_slots reads only the first row for Sunday, which now holds the
                // former second slot.
                state[SUN] = FIRST;
                break;

            // Removes the second slot only: the first row keeps its choices, and the hidden extra
            // spinners keep theirs until plus opens the row again.
            case R.id.sun_cross_2:
                sun_extra.setVisibility(View.GONE);
                sun_cross_1.setVisibility(View.GONE);
                sun_plus_1.setVisibility(View.VISIBLE);
                state[SUN] = FIRST;
                break;

            /* cross button corresponding to Monday Settings*/
            case R.id.mon_cross_1:
                // Monday's first cross: same move-up steps as Sunday's.
                mon_extra.setVisibility(View.GONE);
                mon_cross_1.setVisibility(View.GONE);
                mon_plus_1.setVisibility(View.VISIBLE);
                mon_from_dropDown.setSelection(mon_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                mon_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mon_to_dropDown.setSelection(mon_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[MON] = FIRST;
                break;

            // Monday's second cross: closes the extra row only.
            case R.id.mon_cross_2:
                mon_extra.setVisibility(View.GONE);
                mon_cross_1.setVisibility(View.GONE);
                mon_plus_1.setVisibility(View.VISIBLE);
                state[MON] = FIRST;
                break;
            /* cross button corresponding to Tuesday Settings*/
            case R.id.tue_cross_1:
                // Tuesday's first cross: same move-up steps as Sunday's.
                tue_extra.setVisibility(View.GONE);
                tue_cross_1.setVisibility(View.GONE);
                tue_plus_1.setVisibility(View.VISIBLE);
                tue_from_dropDown.setSelection(tue_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                tue_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tue_to_dropDown.setSelection(tue_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[TUE] = FIRST;
                break;

            // Tuesday's second cross: closes the extra row only.
            case R.id.tue_cross_2:
                tue_extra.setVisibility(View.GONE);
                tue_cross_1.setVisibility(View.GONE);
                tue_plus_1.setVisibility(View.VISIBLE);
                state[TUE] = FIRST;
                break;

            /* cross button corresponding to Wednesday Settings*/
            case R.id.wed_cross_1:
                // Wednesday's first cross: same move-up steps as Sunday's.
                wed_extra.setVisibility(View.GONE);
                wed_cross_1.setVisibility(View.GONE);
                wed_plus_1.setVisibility(View.VISIBLE);
                wed_from_dropDown.setSelection(wed_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                wed_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wed_to_dropDown.setSelection(wed_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[WED] = FIRST;
                break;

            // Wednesday's second cross: closes the extra row only.
            case R.id.wed_cross_2:
                wed_extra.setVisibility(View.GONE);
                wed_cross_1.setVisibility(View.GONE);
                wed_plus_1.setVisibility(View.VISIBLE);
                state[WED] = FIRST;
                break;

            /* cross button corresponding to Thursday Settings*/
            case R.id.thu_cross_1:
                // Thursday's first cross: same move-up steps as Sunday's.
                thu_extra.setVisibility(View.GONE);
                thu_cross_1.setVisibility(View.GONE);
                thu_plus_1.setVisibility(View.VISIBLE);
                thu_from_dropDown.setSelection(thu_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                thu_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thu_to_dropDown.setSelection(thu_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[THU] = FIRST;
                break;

            // Thursday's second cross: closes the extra row only.
            case R.id.thu_cross_2:
                thu_extra.setVisibility(View.GONE);
                thu_cross_1.setVisibility(View.GONE);
                thu_plus_1.setVisibility(View.VISIBLE);
                state[THU] = FIRST;
                break;


            /* cross button corresponding to Friday Settings*/
            case R.id.fri_cross_1:
                // Friday's first cross: same move-up steps as Sunday's.
                fri_extra.setVisibility(View.GONE);
                fri_cross_1.setVisibility(View.GONE);
                fri_plus_1.setVisibility(View.VISIBLE);
                fri_from_dropDown.setSelection(fri_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                fri_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fri_to_dropDown.setSelection(fri_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[FRI] = FIRST;
                break;

            // Friday's second cross: closes the extra row only.
            case R.id.fri_cross_2:
                fri_extra.setVisibility(View.GONE);
                fri_cross_1.setVisibility(View.GONE);
                fri_plus_1.setVisibility(View.VISIBLE);
                state[FRI] = FIRST;
                break;

            /* cross button corresponding to Saturday Settings*/
            case R.id.sat_cross_1:
                // Saturday's first cross: same move-up steps as Sunday's.
                sat_extra.setVisibility(View.GONE);
                sat_cross_1.setVisibility(View.GONE);
                sat_plus_1.setVisibility(View.VISIBLE);
                sat_from_dropDown.setSelection(sat_from_spinner_extra.getSelectedItemPosition());
                // Same 100 ms delay as Sunday's, for the same reason.
                sat_to_dropDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sat_to_dropDown.setSelection(sat_to_spinner_extra.getSelectedItemPosition());
                    }
                }, 100);
                state[SAT] = FIRST;
                break;

            // Saturday's second cross closes the extra row like the other days' second crosses,
            // then also refreshes the stored timings and the summary.
            case R.id.sat_cross_2:
                sat_extra.setVisibility(View.GONE);
                sat_cross_1.setVisibility(View.GONE);
                sat_plus_1.setVisibility(View.VISIBLE);
                state[SAT] = FIRST;
                // fill_slots must run before compare_slots, which compares the timing arrays that
                // fill_slots has just written from the spinners on screen.
                fill_slots();
                compare_slots();
                break;








        }

    }
   /**
    * Copies the current spinner choices into the timing arrays, for enabled days only. Entries for
    * disabled days keep what was stored before, or stay null if nothing was ever stored. The
    * branch follows each day's state entry: FIRST reads the first row, and BOTH also reads the
    * extra row. The second-slot entries are left untouched when only the first row is read.
    */
   void fill_slots(){

       // Each day's block is the same; only the spinner fields and the index differ.
       if(day_enabled[SUN]) {
           if (state[SUN] == FIRST) {
               // The cast holds because every adapter here is built from a List of String, so
               // getSelectedItem returns the shown text.
               from_timing_first[SUN] = (String) sun_from_dropDown.getSelectedItem();
               to_timing_first[SUN] = (String) sun_to_dropDown.getSelectedItem();
           } else if (state[SUN] == BOTH) {
               from_timing_first[SUN] = (String) sun_from_dropDown.getSelectedItem();
               to_timing_first[SUN] = (String) sun_to_dropDown.getSelectedItem();
               // Extra-row values go to the second-slot arrays at the same day index as the first
               // slot.
               from_timing_second[SUN] = (String) sun_from_spinner_extra.getSelectedItem();
               to_timing_second[SUN] = (String) sun_to_spinner_extra.getSelectedItem();
           }
       }
       // Monday, read the same way as Sunday.
       if(day_enabled[MON]) {
           if (state[MON] == FIRST) {
               from_timing_first[MON] = (String) mon_from_dropDown.getSelectedItem();
               to_timing_first[MON] = (String) mon_to_dropDown.getSelectedItem();
           } else if (state[MON] == BOTH) {
               from_timing_first[MON] = (String) mon_from_dropDown.getSelectedItem();
               to_timing_first[MON] = (String) mon_to_dropDown.getSelectedItem();
               from_timing_second[MON] = (String) mon_from_spinner_extra.getSelectedItem();
               to_timing_second[MON] = (String) mon_to_spinner_extra.getSelectedItem();
           }
       }

       // Tuesday, read the same way as Sunday.
       if(day_enabled[TUE]) {
           if (state[TUE] == FIRST) {
               from_timing_first[TUE] = (String) tue_from_dropDown.getSelectedItem();
               to_timing_first[TUE] = (String) tue_to_dropDown.getSelectedItem();
           } else if (state[TUE] == BOTH) {
               from_timing_first[TUE] = (String) tue_from_dropDown.getSelectedItem();
               to_timing_first[TUE] = (String) tue_to_dropDown.getSelectedItem();
               from_timing_second[TUE] = (String) tue_from_spinner_extra.getSelectedItem();
               to_timing_second[TUE] = (String) tue_to_spinner_extra.getSelectedItem();
           }
       }

       // Wednesday, read the same way as Sunday.
       if(day_enabled[WED]) {
           if (state[WED] == FIRST) {
               from_timing_first[WED] = (String) wed_from_dropDown.getSelectedItem();
               to_timing_first[WED] = (String) wed_to_dropDown.getSelectedItem();
           } else if (state[WED] == BOTH) {
               from_timing_first[WED] = (String) wed_from_dropDown.getSelectedItem();
               to_timing_first[WED] = (String) wed_to_dropDown.getSelectedItem();
               from_timing_second[WED] = (String) wed_from_spinner_extra.getSelectedItem();
               to_timing_second[WED] = (String) wed_to_spinner_extra.getSelectedItem();
           }
       }

       // Thursday, read the same way as Sunday.
       if(day_enabled[THU]) {
           if (state[THU] == FIRST) {
               from_timing_first[THU] = (String) thu_from_dropDown.getSelectedItem();
               to_timing_first[THU] = (String) thu_to_dropDown.getSelectedItem();
           } else if (state[THU] == BOTH) {
               from_timing_first[THU] = (String) thu_from_dropDown.getSelectedItem();
               to_timing_first[THU] = (String) thu_to_dropDown.getSelectedItem();
               from_timing_second[THU] = (String) thu_from_spinner_extra.getSelectedItem();
               to_timing_second[THU] = (String) thu_to_spinner_extra.getSelectedItem();
           }
       }
       // Friday, read the same way as Sunday.
       if(day_enabled[FRI]) {
           if (state[FRI] == FIRST) {
               from_timing_first[FRI] = (String) fri_from_dropDown.getSelectedItem();
               to_timing_first[FRI] = (String) fri_to_dropDown.getSelectedItem();
           } else if (state[FRI] == BOTH) {
               from_timing_first[FRI] = (String) fri_from_dropDown.getSelectedItem();
               to_timing_first[FRI] = (String) fri_to_dropDown.getSelectedItem();
               from_timing_second[FRI] = (String) fri_from_spinner_extra.getSelectedItem();
               to_timing_second[FRI] = (String) fri_to_spinner_extra.getSelectedItem();
           }
       }
       // Saturday, read the same way as Sunday.
       if(day_enabled[SAT]) {
           if (state[SAT] == FIRST) {
               from_timing_first[SAT] = (String) sat_from_dropDown.getSelectedItem();
               to_timing_first[SAT] = (String) sat_to_dropDown.getSelectedItem();
           } else if (state[SAT] == BOTH) {
               from_timing_first[SAT] = (String) sat_from_dropDown.getSelectedItem();
               to_timing_first[SAT] = (String) sat_to_dropDown.getSelectedItem();
               from_timing_second[SAT] = (String) sat_from_spinner_extra.getSelectedItem();
               to_timing_second[SAT] = (String) sat_to_spinner_extra.getSelectedItem();
           }
       }
   }

   /**
    * Checks each pair of days once and, for every pair of enabled days whose first-slot from and
    * to texts are both equal, adds a line naming the pair and records both indices in set. The
    * text ends with set's contents and goes to summary_text. Example: if days 0, 1 and 2 share one
    * first slot, the lines are for pairs 0 1, 0 2 and 1 2, and set holds 0, 1 and 2. Second slots
    * are not compared.
    */
   void compare_slots(){
      // Starts empty on each call, like set, so days that no longer match are not reported.
      String timings = "";
      set.clear();
       // i stops at 5 and j starts at i + 1, so no day is paired with itself and no pair is
       // checked twice: 6 + 5 + 4 + 3 + 2 + 1 = 21 checks.
       for(int i = 0;i<6;i++){
           for(int j = i+1;j<7;j++){

               // pairs of enabled days sharing the same first slot
               if(day_enabled[i] && day_enabled[j] && (from_timing_first[i].equals(from_timing_first[j])) && (to_timing_first[i].equals(to_timing_first[j])) ){
                   // Each line holds the first index, a space, the second index, then the shared
                   // from and to texts joined by " - "; a day that matches several others appears
                   // on several lines.
                   timings = timings.concat( i + " "+j+ " "+from_timing_first[i] + " - " + to_timing_first[i] + "\n");
                   // A set keeps each day once, even when it matches several other days.
                   set.add(i);
                   set.add(j);
               }

               // Every index appears as i or j in at least one pair, so every disabled day is
               // removed here, even one that matched nothing.
               if(!day_enabled[i]) {
                   set.remove(i);
               }
               if(!day_enabled[j]) {
                   set.remove(j);
               }

           }

       }
       // Appended after all pair lines, so the summary ends with a bracketed list of matching day
       // indices, or [] when no pair matched.
       timings = timings.concat(set.toString());
       summary_text.setText(timings);




   }


}
