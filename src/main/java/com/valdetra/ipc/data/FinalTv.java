package com.valdetra.ipc.data;

/**
 * Index constants for a TV module: U_* index per-unit values below U_CNT_MAX, G_* index global
 * values, C_* are commands, and the remaining groups are values carried by those slots and
 * commands.
 */
public class FinalTv {
    /** 变量  */
    /** TV  类型 */
    public static final int U_TV_TYPE = 0;

    /** 当前频率 */
    public static final int U_FREQ = 1;

    /** 当前台 */
    public static final int U_CHANNEL = 2;

    /** 当前 制式 */
    public static final int U_FORMAT = 3;

    /** 频率 / 台数量 */
    public static final int U_CHANNEL_CNT = 4;

    /** 搜索状态 */
    public static final int U_SEARCH_STATE = 5;

    /** 区域 */
    public static final int U_AREA = 6;

    /** 最大变量 */
    public static final int U_CNT_MAX = 30;

    /** 全局变量 */
    /** TV支持类型 */
    public static final int G_TV_TYPE = 1;

    /** 频率/台范围 */
    public static final int G_CHANNEL_FREQ = 0;

    /** TV支持类型 */
    public static final int TV_TYPE_NULL = 0;

    /** 模拟电视 */
    public static final int TV_TYPE_ANALOG = 1;

    /** 数字电视 */
    public static final int TV_TYPE_DVBT = 2;

    /** CMMB 电视 */
    public static final int TV_TYPE_CMMB = 3;

    /** 常量类型 */
    /** 搜索状态  -- 默认 */
    public static final int SEARCH_STATE_NULL = 0;

    /** 搜索状态  -- 自动搜索 */
    public static final int SEARCH_STATE_AUTO = 1;

    /** 搜索状态  -- 上搜索 */
    public static final int SEARCH_STATE_UP = 2;

    /** 搜索状态  -- 下搜索 */
    public static final int SEARCH_STATE_DOWN = 3;


    /** TV模块类型 -- 空 */
    public static final int MODULE_TV_NULL = 0;

    /** TV模块类型 -- MCU */
    public static final int MODULE_TV_BY_MCU = 1;


    /** 制式 -- 默认 */
    public static final int FORMAT_PAL_I = 0;

    /**
     * Format codes run 0 to 7 in this order, with FORMAT_PAL_I as the default; a stored U_FORMAT
     * value or a C_FORMAT argument is read by position, so renumbering changes what existing
     * values mean.
     */
    public static final int FORMAT_PAL_DK = 1;

    public static final int FORMAT_PAL_BG = 2;

    public static final int FORMAT_PAL_M = 3;

    public static final int FORMAT_PAL_N = 4;

    public static final int FORMAT_NTSC_MN = 5;

    public static final int FORMAT_SEACAM_DK = 6;

    public static final int FORMAT_SEACAML_BG = 7;

    /** 区域 -- 默认 */
    public static final int AREA_DEFAULT = 0;

    /** 区域 -- 印尼 */
    public static final int AREA_INDONESIA = 1;

    /** 命令 -- 上一台 */
    public static final int C_PREV_CHANNEL = 0;

    /** 命令 -- 下一台 */
    public static final int C_NEXT_CHANNEL = 1;

    /** 命令 -- 频率+ */
    public static final int C_FREQ_UP = 2;

    /** 命令 -- 频率- */
    public static final int C_FREQ_DOWN = 3;

    /** 命令 -- TV类型 */
    public static final int C_TV_TYPE = 4;

    /** 命令 -- 搜索 */
    public static final int C_SEARCH = 5;

    /** 命令 -- 制式 */
    public static final int C_FORMAT = 6;

    /** 命令 -- 触屏*/
    public static final int C_TOUCH = 7;

    /** 命令 -- 按键 */
    public static final int C_KEY = 8;

    /** 命令 -- 区域 */
    public static final int C_AREA = 9;

    /** 键值 -- 向左*/
    public static final int KEY_LEFT = 0;

    /** 键值 -- 向上*/
    public static final int KEY_UP = 1;

    /** 键值 -- 向右*/
    public static final int KEY_RIGHT = 2;

    /** 键值 -- 向下*/
    public static final int KEY_DOWN = 3;

    /** 键值 -- 确定 */
    public static final int KEY_CONFIRM = 4;

    /** 键值 -- 菜单 */
    public static final int KEY_MENU = 5;

    /** 键值 -- 退出 */
    public static final int KEY_EXIT = 6;

}
