/*
 * Shows the pill reminders due at the schedule time passed in the launching intent, over the lock
 * screen with the screen turned on, and lets the user take, skip or snooze them singly or all at
 * once. setListAdapter loads mPillReminderList from PillOrganiserDataProvider for the session user
 * and closes the activity when nothing is due. Take and skip write a status through
 * updateReminder; single actions then drop the row via removeAfterUpdate, which finishes the
 * activity once the list is empty. Snoozing asks PillManagerReminderService to fire again after a
 * chosen number of minutes.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PM_PillReminderAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.alaram_service.PillManagerReminderService;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PillReminderActivity extends AppBaseActivity {
    public static final String TAG = "PillReminderActivity";
    private ListView mListView;
    private LayoutInflater mLayoutInflater;
    private ImageButton mTakeAll;
    private ImageButton mSnoozeAll;
    private ImageButton mSkipAll;
    private String mScheduleDateTime = "";
    private List<PillReminder> mPillReminderList;
    /**
     * Status values that updateReminder hands to the data provider: taken writes "1" and skipped
     * writes "2".
     */
    private String mTakenPlaceValue="1";
    private String mSkipPlaceValue="2";
    /**
     * Created while the activity is being built, so its delayed finish calls run on that same UI
     * thread.
     */
    private Handler mHandler=new Handler();
    
    /**
     * Snooze choices in minutes, shown in the dialog grid and parsed into a number by
     * calculateRescheduleTimeAfterSnooze.
     */
    private static final String[] TIME_SLOT = {"15", "30", "45", "60"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_pm_list);
        Window win = getWindow();
        // These flags let the reminder show and wake the screen when it opens on a locked,
        // sleeping device.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The schedule key selects which reminders load and is also passed to the snooze alarm.
        mScheduleDateTime = getIntent().getStringExtra("ScheduleDateTime");
        if (!Utils.isNotNullOrEmpty(mScheduleDateTime)) {}

        initViews();

    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listView);
        mTakeAll = (ImageButton) findViewById(R.id.takeAll);
        mSnoozeAll = (ImageButton) findViewById(R.id.snoozeAll);
        mSkipAll = (ImageButton) findViewById(R.id.skipAll);
        setListAdapter();


        mTakeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Type 1 marks every listed reminder with the status, so the empty id is not read;
               // finish is posted 100 ms later instead of being called directly.
               updateReminder(mTakenPlaceValue,"",1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },100);
            }
        });
        mSkipAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateReminder(mSkipPlaceValue,"",1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },100);
            }
        });
        mSnoozeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snooze-all passes no id and tells the dialog to close the activity once a slot
                // is picked.
                openSnoozeTimeDialog(true, "");
            }
        });
    }

    private void setListAdapter() {
        User mUser=((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
        PillOrganiserDataProvider managerDataProvider=PillOrganiserDataProvider.getInstance();
        // With no session user, an empty user id is passed to the query.
        mPillReminderList=managerDataProvider.getReminders(this,mScheduleDateTime, mUser != null ? mUser.getUserID() : "");
        // A null or empty list means nothing is due, so the activity finishes without showing a
        // list or playing a tone.
        if(mPillReminderList!=null &&!mPillReminderList.isEmpty()) {
            mListView.setAdapter(new PM_PillReminderAdapter(this, mPillReminderList, new PM_PillReminderAdapter.OnClickListener() {
                @Override
                public void onSkip(PillReminder mPillReminder) {
                    updateReminder(mSkipPlaceValue,mPillReminder.getScheduleId(),0);
                    removeAfterUpdate(mPillReminder.getScheduleId());
                }

                @Override
                public void onTake(PillReminder mPillReminder) {
                  updateReminder(mTakenPlaceValue,mPillReminder.getScheduleId(),0);
                    removeAfterUpdate(mPillReminder.getScheduleId());
                }

                @Override
                public void onSnooze(PillReminder mPillReminder) {
                    openSnoozeTimeDialog(false,mPillReminder.getScheduleId());
                }
            }));
            // The tone plays only when the launcher set ALERT_SOUND and there is something to
            // show.
            if(getIntent().getBooleanExtra("ALERT_SOUND",false)){
                playNotificationTone();
            }
        }else{
            finish();
        }
    }

    /**
     * Type 0 collects only the first reminder whose schedule id equals id; type 1 collects every
     * schedule id. Three reminders with type 1 give three ids, while type 0 with an id that is
     * absent leaves the list empty and the provider is still called with it.
     */
    private void updateReminder(String status,String id,int type){
        List<String> list=new ArrayList<>();
        reminders:
        for(PillReminder pm:mPillReminderList){
            switch(type){
                case 0:
                    if(id.equals(pm.getScheduleId())){
                        list.add(id);
                        // The labeled break leaves the for loop, not just the switch.
                        break reminders;
                    }
                    break;
                case 1:
                    list.add(pm.getScheduleId());
                    break;
            }

        }
        PillOrganiserDataProvider managerDataProvider=PillOrganiserDataProvider.getInstance();
        managerDataProvider.updateReminder(this, status, list);
    }
    private void removeAfterUpdate(String id){
        // Removes the first match and breaks at once, so the for-each never continues over the
        // changed list.
        for(PillReminder rem:mPillReminderList){
            if(id.equals(rem.getScheduleId())){
                mPillReminderList.remove(rem);
                ((PM_PillReminderAdapter)mListView.getAdapter()).notifyDataSetChanged();
                break;
            }
        }
        // Emptying the list closes the screen; taking the last remaining reminder finishes the
        // activity.
        if(mPillReminderList==null || mPillReminderList.isEmpty())
            finish();
    }

    private void openSnoozeTimeDialog(final boolean shouldFinishActivity,final String Id){
        final Dialog dialog = new Dialog(this);
        View convertView = mLayoutInflater.inflate(R.layout.quantity_gridview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        TextView mTitle = (TextView) convertView.findViewById(R.id.textView);
        TextView mCancel = (TextView) convertView.findViewById(R.id.cancel);
        mTitle.setText("Snooze (In Minutes)");
        GridView lv = (GridView) convertView.findViewById(R.id.gridView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.grid_round_item, Arrays.asList(TIME_SLOT));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The snooze alarm is keyed by mScheduleDateTime and set to the current time plus
                // the chosen minutes.
                PillManagerReminderService.getService().alarmSnoozeAt(PillReminderActivity.this, mScheduleDateTime,calculateRescheduleTimeAfterSnooze(TIME_SLOT[position]),"ShowAlarm");
                dialog.dismiss();
                // A single snooze removes only that row from the screen; no status is written for
                // it here.
                if(Utils.isNotNullOrEmpty(Id)){
                    removeAfterUpdate(Id);
                }
                // Only snooze-all closes the activity straight away; a single snooze closes it
                // only when it empties the list.
                if(shouldFinishActivity)
                    finish();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private Date calculateRescheduleTimeAfterSnooze(String mAddMin) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Choosing "45" at 10:20 gives 11:05, because Calendar carries the minutes into the hour.
        c.add(Calendar.MINUTE, Integer.parseInt(mAddMin));
        return c.getTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void playNotificationTone() {
        boolean nType = false;
        Uri alert = null;
        if (!nType) {
            // Falls back to the default ringtone when no notification sound is set; if neither
            // exists nothing plays.
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        if (alert != null) {
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alert);
            r.play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so each return to the screen records another visit.
        SSInternalAnalyticsService.getService().generateLog(this,"PILL_ORGANISER", "PillReminderActivity");
    }
}
