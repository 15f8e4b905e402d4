/*
 * Collects a four-digit local password in four one-digit boxes, in one of three modes picked by
 * the EXTRA_ENTER_TYPE intent extra: turning the password on, changing it or turning it off.
 * currentIndex (1 to 4) marks the box that has focus and is shared by focusInput, resetInput,
 * clearPreviousDigit and the keyboard task in onResume, so any code that moves focus must keep it
 * in step. Text watchers on the boxes, a delete-key listener and Timer tasks drive the flow.
 * Delayed steps go through scheduleMessage and SendMessageTask to handler, which switches the
 * prompt, clears the boxes, moves focus or closes the screen.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.DBankActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户本地密码设置界面，用于开启、修改和关闭本地密码，基于系统键盘的四位数字输入
 */
public class LocalPassWordInitActivity extends DBankActivity implements View.OnKeyListener
{
    /** 开关为开 */
    public static int TYPE_INIT = 1;

    /** 开关为改 */
    public static int TYPE_CHANGE = 2;

    /** 开关为关 */
    public static int TYPE_CLOSE = 3;

    /** 密码输入页 进入类型KEY */
    public static String EXTRA_ENTER_TYPE = "enterType";

    /** 密码的第1个0-9数字 */
    EditText firstNumInput;

    /** 密码的第2个0-9数字 */
    EditText secondNumInput;

    /** 密码的第3个0-9数字 */
    EditText thirdNumInput;

    /** 密码的第4个0-9数字 */
    EditText fourthNumInput;

    /** 密码提示语 */
    TextView titleView;

    /** 密码输入页最上边的中型标题 */
    private TextView pageTitleView;

    /** 返回按钮 */
    private ImageView backButton;

    /** 第1次输入的密码 */
    String savedPassword;

    /** 输入的密码 */
    String inputPassword;

    /** 当前进入密码输入页的类型 */
    int enterType;

    /** 当前输入的位置 */
    int currentIndex = 1;

    /** 点了del键的时间点 */
    private long lastDeleteTime;

    /** 定时器，用于延时发送消息和唤起软键盘 */
    Timer timer = new Timer();

    /**
     * Bound to the looper of the thread that built the activity, so message codes posted from
     * Timer threads touch views here. Codes 0 and 3 set the second or first entry prompt and clear
     * the boxes; 2, 7 and 9 only clear; 1 and 8 finish; 4 to 6 focus box 2, 3 or 4 and advance
     * currentIndex; any other code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 0:// 进入第二次输入
                    titleView.setText(R.string.local_password_init_second);
                    resetInput();
                    break;

                case 1:// 关闭页面
                    finish();
                    break;
                case 2:// 清空重输
                    resetInput();
                    break;
                case 3:// 重输密码
                    titleView.setText(R.string.local_password_init_first);
                    resetInput();
                    break;
                case 4:// 光标第2位
                    focusInput(secondNumInput);
                    break;
                case 5:// 光标第3位
                    focusInput(thirdNumInput);
                    break;
                case 6:// 光标第4位
                    focusInput(fourthNumInput);
                    break;
                case 7:// 清空重输
                    resetInput();
                    break;
                case 8:// 关闭页面
                    finish();
                    break;
                case 9:// 清空重输
                    resetInput();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 延时50毫秒后向handler发送消息
     * 
     * @param what
     *            消息类型
     */
    void scheduleMessage(int what) {
        // SendMessageTask runs on the timer's own thread and only posts what to handler, so the
        // view changes themselves run on the handler's thread; every delayed step shares this one
        // timer.
        timer.schedule(new SendMessageTask(this, what), 50L);
    }

    /**
     * 将光标移到指定的输入框，并前进当前输入位置
     * 
     * @param input
     *            获得焦点的输入框
     */
    void focusInput(EditText input) {
        // Touch focus is enabled here because onCreate turns it off for boxes 2 to 4. currentIndex
        // is increased rather than set, so each call must match exactly one step forward, e.g.
        // focusing box 3 from index 2 gives 3.
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        currentIndex++;
    }

    /**
     * 清空四位输入，光标回到第1位
     */
    void resetInput() {
        // Focus returns to box 1 and currentIndex to 1; boxes 2 to 4 keep whatever touch-focusable
        // state they had.
        firstNumInput.setText("");
        secondNumInput.setText("");
        thirdNumInput.setText("");
        fourthNumInput.setText("");
        firstNumInput.setFocusableInTouchMode(true);
        firstNumInput.requestFocus();
        currentIndex = 1;
    }

    /**
     * 延时唤起系统软键盘
     */
    @Override
    protected void onResume() {

        super.onResume();

        // After 900 ms the soft keyboard is opened for the box named by currentIndex; a value
        // outside 1 to 4 leaves it on box 1.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                EditText curCursor = firstNumInput;
                switch (currentIndex) {
                    case 1: {
                        curCursor = firstNumInput;
                        break;
                    }
                    case 2: {
                        curCursor = secondNumInput;
                        break;
                    }
                    case 3: {
                        curCursor = thirdNumInput;
                        break;
                    }
                    case 4: {
                        curCursor = fourthNumInput;
                        break;
                    }
                }

                InputMethodManager inputMethodManager = (InputMethodManager)firstNumInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                inputMethodManager.showSoftInput(curCursor, 0);
            }

        }, 900);

    }

    /**
     * 点了del之后的动作
     */
    private void clearPreviousDigit() {

        // Handles one accepted delete press. In box 1 it clears that box; in boxes 2 and 3 it
        // clears the current digit if there is one, otherwise it moves focus back one box, clears
        // that digit and lowers currentIndex; in box 4 only the empty case acts. Example: index 3
        // with box 3 empty gives focus to box 2, empties it, and the index becomes 2.
        switch (currentIndex) {

            case 1: {
                Log.v("jiyun", "firstNum");
                firstNumInput.setText("");
                break;
            }
            case 2: {
                Log.v("jiyun", "secondNum");
                if (secondNumInput.getText().toString().equals("")) {
                    // Turning touch focus off for the box being left keeps a tap on it from moving
                    // focus away from the box currentIndex names.
                    secondNumInput.setFocusableInTouchMode(false);
                    firstNumInput.setFocusableInTouchMode(true);
                    firstNumInput.requestFocus();
                    firstNumInput.setText("");
                    currentIndex--;

                } else {
                    secondNumInput.setText("");
                }
                break;
            }
            case 3: {
                Log.v("jiyun", "thirdNum");
                if (thirdNumInput.getText().toString().equals("")) {
                    thirdNumInput.setFocusableInTouchMode(false);
                    secondNumInput.setFocusableInTouchMode(true);
                    secondNumInput.requestFocus();
                    secondNumInput.setText("");
                    currentIndex--;

                } else {
                    thirdNumInput.setText("");
                }
                break;
            }
            case 4: {
                Log.v("jiyun", "fourthNum");
                if (fourthNumInput.getText().toString().equals("")) {
                    fourthNumInput.setFocusableInTouchMode(false);
                    thirdNumInput.setFocusableInTouchMode(true);
                    thirdNumInput.requestFocus();
                    thirdNumInput.setText("");
                    currentIndex--;

                }

                break;
            }
        }
    }

    /**
     * 监听系统键盘发出的del键情况
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // 67 is KeyEvent.KEYCODE_DEL. The action is not checked, and onKey is called for both the
        // down and the up event of a press, so without the 200 ms window a quick press would clear
        // twice. Example: a press accepted at t=1000 makes t=1150 ignored and t=1250 accepted,
        // because only accepted presses move lastDeleteTime.
        if (keyCode == 67) {
            // 200毫秒内重复的del键忽略
            Log.v("jiyun", "del 键点击");
            if (lastDeleteTime == 0) {
                lastDeleteTime = System.currentTimeMillis();
                clearPreviousDigit();
            } else {
                if (System.currentTimeMillis() - lastDeleteTime > 200) {
                    lastDeleteTime = System.currentTimeMillis();
                    clearPreviousDigit();
                }
            }

        }

        // Returning false leaves the event unconsumed, so the box's own delete handling still runs
        // as well.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_password_init_layout);

        // 获取入口传递的TYPE
        enterType = this.getIntent().getIntExtra(EXTRA_ENTER_TYPE, 0);

        // 返回按钮
        backButton = (ImageView)findViewById(R.id.leave_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 四位密码输入
        titleView = (TextView)findViewById(R.id.local_password_init_title);
        // Both titles are set below from enterType; a missing extra gives 0, which matches none of
        // the three modes, so both keep the layout's text.
        pageTitleView = (TextView)findViewById(R.id.page_title);

        // 密码输入
        firstNumInput = (EditText)findViewById(R.id.firstNum);
        secondNumInput = (EditText)findViewById(R.id.secondNum);
        thirdNumInput = (EditText)findViewById(R.id.thirdNum);
        fourthNumInput = (EditText)findViewById(R.id.fourthNum);

        // 除第1位外，其他输入框不可触摸获得焦点
        secondNumInput.setFocusableInTouchMode(false);
        thirdNumInput.setFocusableInTouchMode(false);
        fourthNumInput.setFocusableInTouchMode(false);

        // 用于监听del键
        firstNumInput.setOnKeyListener(this);
        secondNumInput.setOnKeyListener(this);
        thirdNumInput.setOnKeyListener(this);
        fourthNumInput.setOnKeyListener(this);

        // 第1个数字默认获得焦点
        firstNumInput.requestFocus();

        // 本地密码开关为开启的情况
        if (enterType == TYPE_INIT) {
            titleView.setText(R.string.local_password_init_first);
            pageTitleView.setText(R.string.setting_local_password_switch_open);
        }

        // 当前为修改本地密码
        if (enterType == TYPE_CHANGE) {
            titleView.setText(R.string.local_password_change_old);
            pageTitleView.setText(R.string.setting_local_password_switch_change);
        }

        // 当前为关闭本地密码
        if (enterType == TYPE_CLOSE) {
            titleView.setText(R.string.local_password_close);
            pageTitleView.setText(R.string.setting_local_password_switch_close);
        }

        // Watchers are added only after the boxes and prompts are set up; each one receives this
        // activity, so it can reach its fields, handler and scheduleMessage.
        firstNumInput.addTextChangedListener(new FirstPasswordWatcher(this));
        secondNumInput.addTextChangedListener(new SecondPasswordWatcher(this));
        thirdNumInput.addTextChangedListener(new ThirdPasswordWatcher(this));
        fourthNumInput.addTextChangedListener(new PasswordSubmitWatcher(this));

    }

}
