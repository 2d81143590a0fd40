package com.eltator.mobile.utils;

/**
 * 定时器任务的唯一标识
 */
public class TimerTypes
{
    /**bainap用户行为定时器表识码*/
    public static final int LANNORIX_BEHAVIEOR  = 10000;
    
    /**检测运行在后台的定时器标识*/
    public static final int RUNONBACKGROUND = 10001;
    
}
