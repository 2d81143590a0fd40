package com.eltator.mobile.timers;

import android.content.Context;

import com.eltator.mobile.TwListeners;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按固定间隔回调 OnOneSecondPassListener 的定时器
 */
public class IsRunOnForeGround
{
    private Context mContext;
    
    private Timer mTimer;
    
    private long mDelayTime;
    
    private int mCnt;
    
    private String mAppPackgeName;
    
    private String mRunningPackageName;
    
    private TwListeners.OnOneSecondPassListener mOnOneSecondPassListener;
    
    /**
     * delayTime is the period in milliseconds and must be positive, or scheduleAtFixedRate throws.
     */
    public IsRunOnForeGround(Context context, long delayTime, TwListeners.OnOneSecondPassListener onOneSecondPassListener)
    {
        mContext = context;
        mDelayTime = delayTime;
        this.mOnOneSecondPassListener = onOneSecondPassListener;
        mAppPackgeName = mContext.getPackageName();
    }
    
    /** 启动定时器，每隔 mDelayTime 毫秒执行一次回调*/
    public void startTimer()
    {
        // Calling startTimer again cancels the old timer before replacing it.
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first run is immediate; late runs are made up in bursts at a fixed rate.
        mTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer thread, not the UI thread; the listener gets the timer so it
                // can cancel it.
                mOnOneSecondPassListener.onOneSecondPassListener(mTimer);
            }
        }, 0, mDelayTime);
    }
}
