/*
 * A progress dialog that ignores touches outside it and closes itself about 12 seconds after being
 * shown. On timeout it calls an optional DismissListener on the main thread. show starts a Timer
 * that counts mSecondsLeft down once per second, and dismiss cancels that timer and resets the
 * count. Pressing back closes the dialog and also pops the host's fragment back stack or finishes
 * the host, so the context passed in must be an Activity.
 */
package cn.alleria.gameplatfrom.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 *<p>Description:等待提示窗口</p>
 */
public class WaitingDialog extends ProgressDialog
{
    private Context mContext;
    /**
     * The timer's first tick runs at once and reads 12, and the tick that reads 0 triggers the
     * timeout, so the dialog stays open about 12 seconds.
     */
    private int mSecondsLeft = 12;
    private Timer mTimer;

    public WaitingDialog(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public WaitingDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        init();
    }
    
    private void init() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed()
    {
        dismiss();
        // The cast requires the constructor's context to be an Activity and throws
        // ClassCastException otherwise.
        Activity parentActivity = (Activity)mContext;
        if (parentActivity instanceof FragmentActivity)
        {
            FragmentActivity fragmentActivity = (FragmentActivity) parentActivity;
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            // With an empty back stack the host activity finishes; otherwise only the top fragment
            // is popped.
            if (fm.getBackStackEntryCount() == 0)
            {
                fragmentActivity.finish();
            }
            else
            {
                fm.popBackStack();
            }
        }
        else
        {
            parentActivity.finish();
        }
    }

    /**
     * 显示等待窗口
     */
    public static void showWaitingDialog(WaitingDialog waitingDlg)
    {
        if (waitingDlg != null)
        {
            waitingDlg.show();
        }
    }

    /**
     * 关闭等待框
     */
    public static void DismissWaitingDialog(WaitingDialog waitingDlg)
    {
        if (waitingDlg != null && waitingDlg.isShowing())
        {
            waitingDlg.dismiss();
        }
    }

    /**
     * 清除WaitingDialog
     */
    public static void DestroyWaitingDialog(WaitingDialog waitingDlg)
    {
        DismissWaitingDialog(waitingDlg);
    }

    public void show(String message, DismissListener listener)
    {
        this.setMessage(message);
        // The listener is set only through this overload, so a later plain show() keeps whichever
        // listener was set last.
        mListener = listener;
        show();
    }
    
    @Override
    public void show()
    {
        try
        {
            super.show();
            // Cancelling the earlier timer keeps a repeated show from running two countdowns
            // against the shared counter.
            if (mTimer != null)
            {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // TimerTask runs on the Timer's background thread, so the listener call and
                    // the dismiss are posted to the main looper; the post happens only on the tick
                    // that reads exactly 0.
                    if ((mSecondsLeft--) == 0)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mListener != null)
                                {
                                    mListener.onTimeOutDismiss();
                                }
                                dismiss();
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
        catch (Exception e)
        {
            // Any exception from showing the window or scheduling the timer is logged through
            // HDLog and not rethrown.
            HDLog.e(e);
        }
    }
    
    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
            if (mTimer != null)
            {
                mTimer.cancel();
            }
            // Resetting the count here gives the next show a full 12-second countdown.
            mSecondsLeft = 12;
        }
        catch (Exception e)
        {
            HDLog.e(e);
        }
    }

    public interface DismissListener
    {
        void onTimeOutDismiss();
    }

    private DismissListener mListener;
    
    @Override
    public void cancel()
    {
        try
        {
            super.cancel();
            // Stops the countdown so the timeout cannot fire after the dialog has been cancelled.
            if (mTimer != null)
            {
                mTimer.cancel();
            }
        } catch (Exception e)
        {
            HDLog.e(e);
        }
    }
}
