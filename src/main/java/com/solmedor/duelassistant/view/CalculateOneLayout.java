/*
 * A life-point calculator view for one player, starting at 8000 LP. Pressing add or sub opens an
 * input mode; digit keys then build a number shown after the value, and pressing the same key
 * again commits it. Pay opens a dialog that subtracts half or a fixed amount at once. Each
 * committed change goes to the OnLpListener as an LpRecord with type, cost and the value before
 * and after. The fields type, isInput and number together hold the input state, which startInput,
 * stopInput, addNum and delNum keep in step with the text in tv_lp.
 */
package com.solmedor.duelassistant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feihua.dialogutils.util.DialogUtils;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.base.OnLpListener;
import com.solmedor.duelassistant.bean.LpRecord;
import com.solmedor.duelassistant.utils.DAUtils;

public class CalculateOneLayout extends LinearLayout implements View.OnClickListener {


    TextView tv_add;
    TextView tv_sub;
    TextView tv_pay;
    TextView tv_del;

    TextView tv_lp;

    TextView tv_1;
    TextView tv_2;
    TextView tv_3;

    TextView tv_4;
    TextView tv_5;
    TextView tv_6;

    TextView tv_7;
    TextView tv_8;
    TextView tv_9;

    TextView tv_0;
    TextView tv_00;
    TextView tv_000;


    /**
     * Current input mode: -1 when idle, 0 for add, 1 for sub.
     */
    private int type;
    private int lp;
    private boolean isInput;
    /**
     * Digits typed so far as text, "" when none; its characters are always the tail of tv_lp's
     * text while isInput is true.
     */
    private String number;
    private OnLpListener onLpListener;
    private DialogUtils du;

    public CalculateOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.calculate_one_layout, this);

        tv_add = view.findViewById(R.id.tv_add);
        tv_sub = view.findViewById(R.id.tv_sub);
        tv_pay = view.findViewById(R.id.tv_pay);
        tv_del = view.findViewById(R.id.tv_del);

        tv_lp = view.findViewById(R.id.tv_lp);

        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);

        tv_4 = view.findViewById(R.id.tv_4);
        tv_5 = view.findViewById(R.id.tv_5);
        tv_6 = view.findViewById(R.id.tv_6);

        tv_7 = view.findViewById(R.id.tv_7);
        tv_8 = view.findViewById(R.id.tv_8);
        tv_9 = view.findViewById(R.id.tv_9);

        tv_0 = view.findViewById(R.id.tv_0);
        tv_00 = view.findViewById(R.id.tv_00);
        tv_000 = view.findViewById(R.id.tv_000);

        // One dialog helper is kept for the view's lifetime so the pay dialog can later be
        // dismissed through the same object.
        du = DialogUtils.getdx(context);

        tv_add.setOnClickListener(this);
        tv_sub.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_del.setOnClickListener(this);

        tv_lp.setOnClickListener(this);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);

        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);

        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);

        tv_0.setOnClickListener(this);
        tv_00.setOnClickListener(this);
        tv_000.setOnClickListener(this);

        // Runs after every keypad field is assigned, because stopInput recolours the digit keys.
        resetDuel();
    }

    /**
     * Replaces the current value with the record's lastLp. The input state is left as it is, and
     * its sign and digits stay shown after the new value.
     */
    public void setLp(LpRecord record) {
        this.lp = record.getLastLp();
        showLp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_add:
                startInput(0);
                break;
            case R.id.tv_sub:
                startInput(1);
                break;

            case R.id.tv_pay:
                du.dialogl("支付LP", new String[]{"支付一半", "支付2000", "支付1000"})
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        // Integer division rounds down, e.g. 8001 LP pays 4000,
                                        // leaving 4001.
                                        payLp(lp / 2);
                                        break;
                                    case 1:
                                        payLp(2000);
                                        break;
                                    case 2:
                                        payLp(1000);
                                        break;
                                }
                                // Dismisses the dialog after any choice, including positions that
                                // match no case.
                                du.dis();
                            }
                        });
                break;

            case R.id.tv_del:
                delNum();
                break;

            case R.id.tv_lp:

                break;

            case R.id.tv_1:
                addNum("1");
                break;
            case R.id.tv_2:
                addNum("2");
                break;
            case R.id.tv_3:
                addNum("3");
                break;

            case R.id.tv_4:
                addNum("4");
                break;
            case R.id.tv_5:
                addNum("5");
                break;
            case R.id.tv_6:
                addNum("6");
                break;

            case R.id.tv_7:
                addNum("7");
                break;
            case R.id.tv_8:
                addNum("8");
                break;
            case R.id.tv_9:
                addNum("9");
                break;

            case R.id.tv_0:
                addNum("0");
                break;
            case R.id.tv_00:
                addNum("00");
                break;
            case R.id.tv_000:
                addNum("000");
                break;
        }
    }

    /**
     * Applies the payment immediately, without the input state. The result may go below zero. An
     * input in progress stays, shown after the new value.
     */
    private void payLp(int payLp) {
        lp = lp - payLp;
        addRecord(2, payLp, lp);
        showLp();
    }

    /**
     * Shows lp, then the sign and digits of an input in progress.
     */
    private void showLp() {
        // For example, 7000 LP while entering 300 in sub mode shows "7000-300".
        tv_lp.setText(lp + (isInput ? (type == 0 ? "+" : "-") + number : ""));
    }

    // type: 0 = add, 1 = sub, 2 = pay
    private void addRecord(int type, int cost, int lp) {
        if (onLpListener != null) {
            LpRecord lpRecord = new LpRecord();
            lpRecord.setType(type);
            lpRecord.setCost(cost);
            lpRecord.setLastLp(lp);
            switch (type) {
                case 0:
                    lpRecord.setFirstLp(lp - cost);
                    onLpListener.addLP(lpRecord);
                    break;
                case 1:
                    lpRecord.setFirstLp(lp + cost);
                    onLpListener.subLP(lpRecord);
                    break;
                case 2:
                    lpRecord.setFirstLp(lp + cost);
                    onLpListener.payLP(lpRecord);
                    break;
            }
        }
    }

    private void addNum(String num) {
        if (isInput) {
            number += num;
            // Appends to the shown text instead of redrawing it, which relies on the text already
            // ending in the sign and digits.
            tv_lp.setText(tv_lp.getText().toString() + num);
        } else {
            DAUtils.snackShow(tv_add, "请先从右侧选择要做的事件喵");
        }
    }

    private void delNum() {
        // The non-empty check keeps the sign and the value from being cut from the display, since
        // only characters counted in number are removed.
        if (isInput && number.length() != 0) {
            number = number.substring(0, number.length() - 1);
            tv_lp.setText(tv_lp.getText().toString().substring(0, tv_lp.getText().toString().length() - 1));
        }
    }

    public void resetDuel() {
        stopInput();
        lp = 8000;
        tv_lp.setText(lp + "");
    }

    private void startInput(int inputType) {
        // Restores the normal colour of the key for the mode being left, before the code below
        // either commits or switches.
        switch (type) {
            case 0:
                tv_add.setBackgroundColor(getResources().getColor(R.color.green));
                break;
            case 1:
                tv_sub.setBackgroundColor(getResources().getColor(R.color.red));
                break;
        }
        // A second press of the active key commits the input. For example, from 8000 press add,
        // then 5 and 00: number is "500" and the display reads "8000+500". Pressing add again sets
        // lp to 8500 and records a cost of 500.
        if (type == inputType && isInput) {
            int n = 0;
            if (!TextUtils.isEmpty(number)) {
                // Digits beyond int range, e.g. "2147483648", commit nothing and tell the user.
                try {
                    n = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    DAUtils.snackShow(tv_add, "数值太大了喵");
                }
                // A zero amount, such as "000" typed alone or a failed parse, changes nothing and
                // records nothing.
                if (n != 0) {
                    switch (inputType) {
                        case 0:
                            lp = lp + n;
                            addRecord(0, n, lp);
                            break;
                        case 1:
                            lp = lp - n;
                            addRecord(1, n, lp);
                            break;
                    }
                }
            }
            tv_lp.setText(lp + "");
            // Input ends after a commit, after an empty input and after an overflow, so the next
            // add or sub press starts afresh.
            stopInput();
        } else {
            // Reached on the first press and when switching between add and sub; switching
            // discards the digits already typed.
            setNumColor(true);
            number = "";
            type = inputType;
            isInput = true;
            String calLp = "";
            switch (inputType) {
                case 0:
                    tv_add.setBackgroundColor(getResources().getColor(R.color.greenDark));
                    break;
                case 1:
                    tv_sub.setBackgroundColor(getResources().getColor(R.color.redDark));
                    break;
            }
            switch (inputType) {
                case 0:
                    calLp = "+";
                    break;
                case 1:
                    calLp = "-";
                    break;
            }
            if (!TextUtils.isEmpty(calLp)) {
                tv_lp.setText(lp + calLp);
            }
        }
    }

    private void stopInput() {
        type = -1;
        isInput = false;
        number = "";
        setNumColor(false);
    }

    /**
     * Digit keys turn black while input is open and take the divider colour otherwise, showing
     * whether they will respond.
     */
    private void setNumColor(boolean isShow) {
        int color;
        if (!isShow) {
            color = getResources().getColor(R.color.colorDivider);
        } else {
            color = getResources().getColor(R.color.black);
        }
        tv_1.setTextColor(color);
        tv_2.setTextColor(color);
        tv_3.setTextColor(color);

        tv_4.setTextColor(color);
        tv_5.setTextColor(color);
        tv_6.setTextColor(color);

        tv_7.setTextColor(color);
        tv_8.setTextColor(color);
        tv_9.setTextColor(color);

        tv_0.setTextColor(color);
        tv_00.setTextColor(color);
        tv_000.setTextColor(color);
    }

    public void setOnLpListener(OnLpListener onLpListener) {
        this.onLpListener = onLpListener;
    }
}
