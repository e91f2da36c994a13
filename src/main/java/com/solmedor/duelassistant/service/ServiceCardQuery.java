/*
 * Runs a floating card-search window over other apps as a started service. onCreate builds the
 * window through createFloatView, which adds the expanded CardView to the WindowManager and wires
 * its controls. The search box and the query button both send the trimmed text to
 * DACardUtils.cardQuery and load the result into the list adapter. The expanded panel and a small
 * icon layout swap in and out using the same WindowManager.LayoutParams, and isFloatLayoutShown
 * records which one is attached. Once started, a self-reposting runnable on mHandler refreshes a
 * clock and a traffic-speed label every second until onDestroy removes it along with the attached
 * view.
 */
package com.solmedor.duelassistant.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feihua.dialogutils.util.DialogUtils;
import com.solmedor.cardutils.bean.Card;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.adapter.CardListRecyclerViewAdapter;
import com.solmedor.duelassistant.utils.DACardUtils;
import com.solmedor.duelassistant.utils.DAUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 卡片查询悬浮窗的service，开启后才能使用卡片查询
 */
public class ServiceCardQuery extends Service {
    /**
     * 浮窗开关，点击收起或展开浮窗，拖动可移动浮窗
     */
    private TextView sz_kg;
    /**
     * 卡片名字输入框
     */
    private EditText sk_name;
    /**
     * 卡片列表
     */
    private RecyclerView sk_rec;
    /**
     * 查询卡片按钮
     */
    private Button sk_cx;
    /**
     * 点击可关闭浮窗
     */
    private TextView sk_dis;
    /**
     * Byte-count baselines are captured when the service instance is created; getNetSpeed and
     * getTxSpeed subtract them from the current totals and then move them forward.
     */
    private long total_data=TrafficStats.getTotalRxBytes();
    private long total_tx_data=TrafficStats.getTotalTxBytes();
    /**
     * Divisor that turns a byte delta into bytes per second; since the runnable fires every 1000
     * ms, a value of 1 leaves the delta unchanged.
     */
    private final int count=1;
    private DialogUtils dialogUtils;
    /**
     * 浮窗是否显示
     */
    private boolean isFloatLayoutShown;
    /**
     * 卡片查询浮窗
     */
    private CardView mFloatLayout;
    /**
     * 卡片列表适配器
     */
    private CardListRecyclerViewAdapter cardListadp;
    private WindowManager mWindowManager;
    /**
     * One parameter object is shared by the panel and the icon, so a position set while dragging
     * either one carries over when they swap.
     */
    private WindowManager.LayoutParams wmParams;
    private TextView tvSpeed,tvTime;
    long txSpeed;
    long rxSpeed;
    private Handler mHandler;
    /**
     * Shared by both drag listeners: it is set on ACTION_DOWN, cleared on ACTION_MOVE, and read on
     * ACTION_UP to decide whether a click may follow.
     */
    private boolean isclick=false;
    private LinearLayout ski_kc;
    private ImageView ski_ic;
    @Override
    public void onCreate() {
        super.onCreate();
        dialogUtils=DialogUtils.getdx(this);
        // The window is created and attached before the handler exists; the handler is needed only
        // later, when onStart posts the runnable.
        createFloatView();
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // No message codes are handled here; the handler serves only as the queue for
                // mRunnable.
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            Calendar calendar=Calendar.getInstance();
            int minute=calendar.get(Calendar.MINUTE);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int second=calendar.get(Calendar.SECOND);
            // Fields are not zero-padded, so 9:05:07 shows as 9:5-7.
            tvTime.setText(hour+":"+minute+"-"+second);
            txSpeed = getTxSpeed();
            rxSpeed = getNetSpeed();
            // Example: 1536 tx bytes plus 1024 rx bytes gives 2560, shown as 2560/1024 = 2 and
            // 512*10/1024 = 5, i.e. 2.5kb/s; totals of 1024 or less stay in b/s.
            if (txSpeed+rxSpeed>1024){
                tvSpeed.setText((txSpeed+rxSpeed)/1024+"."+(txSpeed+rxSpeed)%1024*10/1024+"kb/s");
            }else {
                tvSpeed.setText(txSpeed+rxSpeed+"b/s");
            }
            // Reposting itself keeps the one-second loop going; removeCallbacks in onDestroy is
            // what ends it.
            mHandler.postDelayed(mRunnable, 1000);

        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Returns the bytes received since the previous call and resets the baseline, so each call
     * measures only its own interval; the long delta is narrowed to int.
     */
    private int getNetSpeed() {
        long total_data_new=TrafficStats.getTotalRxBytes()-total_data;
        total_data =TrafficStats.getTotalRxBytes();
        return (int) (total_data_new/count);
    }
    /**
     * Same interval measurement as getNetSpeed, applied to transmitted bytes.
     */
    private int getTxSpeed() {
        long total_tx_data_new=TrafficStats.getTotalTxBytes()-total_tx_data;
        total_tx_data =TrafficStats.getTotalTxBytes();
        return (int) (total_tx_data_new/count);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        // Starts the clock and speed loop immediately instead of waiting one second.
        mHandler.postDelayed(mRunnable, 0);
    }
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        // Only one of the two views is attached at a time, so the flag picks which one to remove
        // from the WindowManager.
        if (mFloatLayout != null) {
            mWindowManager.removeView(isFloatLayoutShown ? mFloatLayout : ski_kc);
        }
        super.onDestroy();
    }
    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager)getApplication().getSystemService(WINDOW_SERVICE);
        // A system-alert window draws above other apps.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.TRANSLUCENT;

        // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the windows behind it, while
        // the panel itself stays focusable so its EditText can take keyboard input.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        wmParams.gravity = Gravity.TOP|Gravity.LEFT;

        wmParams.x = 0;
        wmParams.y = 0;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Panel width is two thirds of the screen, e.g. 720 px on a 1080 px wide display; it is
        // final so the icon's click listener can restore it.
        final int width = dm.widthPixels * 2/3;
        wmParams.width = width;

        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mFloatLayout = (CardView) inflater.inflate(R.layout.card_query_service,null);
        mWindowManager.addView(mFloatLayout, wmParams);
        tvTime=mFloatLayout.findViewById(R.id.asd9);
        tvSpeed=mFloatLayout.findViewById(R.id.asd8);
        sz_kg=mFloatLayout.findViewById(R.id.sk_kg);
        sk_dis=mFloatLayout.findViewById(R.id.sk_dis);
        sk_cx=mFloatLayout.findViewById(R.id.sk_cx);
        sk_name=mFloatLayout.findViewById(R.id.sk_name);
        sk_rec=mFloatLayout.findViewById(R.id.sk_rec);
        // The icon layout is inflated now but added to the WindowManager only when the panel is
        // collapsed.
        ski_kc = (LinearLayout) inflater.inflate(R.layout.service_kc_ic,null);
        ski_ic=ski_kc.findViewById(R.id.ski_kc);

        LinearLayoutManager man = new LinearLayoutManager(this);

        sk_rec.setLayoutManager(man);
        // Adds a one-pixel gap below every row.
        sk_rec.addItemDecoration(new ServiceCardQuery.MyItemDecoration());
        cardListadp=new CardListRecyclerViewAdapter(this,new ArrayList<Card>());
        sk_rec.setAdapter(cardListadp);
        ski_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the expanded panel's flags and size before the icon is swapped out for
                // the panel.
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

                wmParams.width = width;

                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                isFloatLayoutShown=true;
                mWindowManager.removeView(ski_kc);  // 移除图标

                mWindowManager.addView(mFloatLayout,wmParams);    // 重新添加浮窗
            }
        });
        ski_ic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning false lets the view keep handling the gesture, so a tap can still
                    // reach the click listener.
                    case MotionEvent.ACTION_DOWN:
                        isclick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isclick = false; // 如果手指移动，说明不是点击
                        // 移动浮动按钮的位置，getRawX是触屏位置，语句是让点击位置在图标的中心
                        wmParams.x = (int) event.getRawX() - ski_kc.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - ski_kc.getMeasuredHeight() / 2 -25;

                        mWindowManager.updateViewLayout(ski_kc,  wmParams);   // 更新视图
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A tap falls through to return false, and the click listener then expands
                        // the panel.
                        if (!isclick)   // 拖动后抬起时消费事件，不触发点击
                            return true;
                }
                return false;
            }
        });
        sk_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on a hardware keyboard, so both it and the
                // keyboard's search action run the query.
                if (actionId==EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_NULL){
                    List<Card> list=DACardUtils.cardQuery(sk_name.getText().toString().trim());
                    // A non-empty result is handed to the adapter's sxAll; an empty one calls
                    // removeAll and shows a message instead.
                    if (list.size()!=0){
                        cardListadp.sxAll(list);
                    }else {
                        cardListadp.removeAll();
                        DAUtils.show("未查询到卡片喵~");
                    }
                    // Consuming the action stops the editor's default handling for it.
                    return true;
                }
                return false;
            }
        });
        sk_cx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same query path as the editor action, triggered by the button.
                List<Card> list=DACardUtils.cardQuery(sk_name.getText().toString().trim());
                if (list.size()!=0){
                    cardListadp.sxAll(list);
                }else {
                    cardListadp.removeAll();
                    DAUtils.show("未查询到卡片喵~");
                }
            }
        });
        sk_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service goes through onDestroy, which detaches whichever view is
                // showing.
                stopService(new Intent(ServiceCardQuery.this,ServiceCardQuery.class));
            }
        });
        sz_kg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isclick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isclick = false; // 如果手指移动，说明不是点击
                        // 移动浮窗的位置，getRawX是触屏位置，语句是让点击位置在浮窗的中心
                        wmParams.x = (int) event.getRawX() - mFloatLayout.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - mFloatLayout.getMeasuredHeight() / 2 -25;

                        mWindowManager.updateViewLayout(mFloatLayout,  wmParams);   // 更新视图
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!isclick)   // 拖动后抬起时消费事件，不触发点击
                            return true;
                }
                return false;
            }
        });
        isFloatLayoutShown=true;
        sz_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (isFloatLayoutShown){
                     // Collapsing: FLAG_NOT_FOCUSABLE keeps the small icon from taking key focus,
                     // and both dimensions wrap the icon's content.
                     wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                     wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                     wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                     mWindowManager.removeView(mFloatLayout);

                     mWindowManager.addView(ski_kc,  wmParams);
                     isFloatLayoutShown=false;
                 }else {
                     // Expanding from this branch sets full width, whereas the icon's click
                     // listener restores the two-thirds width.
                     wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                     wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                     wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                     isFloatLayoutShown=true;
                     mWindowManager.removeView(ski_kc);  // 移除图标

                     mWindowManager.addView(mFloatLayout,wmParams);
                 }
            }
        });
    }

    /**
     * Spaces list rows by giving each item a one-pixel bottom offset and no offset on the other
     * sides.
     */
    public static class MyItemDecoration extends RecyclerView.ItemDecoration {


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }
}
