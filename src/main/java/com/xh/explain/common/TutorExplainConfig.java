/*
 * Defines the int message codes for explain sessions: separate teacher and student codes for
 * real-time points, geometry, area, full detail, clear and revoke, plus start, stop and
 * EXPLAIN_STU_GET_STOKES_ALL. Every value is distinct.
 */
package com.xh.explain.common;

public class TutorExplainConfig {
    //主动授课
    public static final int EXPLAIN_TEA_START = 0x048A;//开始讲解
    public static final int EXPLAIN_TEA_STOP = 0x048B;//结束讲解
    public static final int EXPLAIN_TEA_STOKES_REAL_TIME_STOKES = 0x048C;//实时传输落点
    public static final int EXPLAIN_TEA_STOKES_REAL_TIME_GEOMETRY = 0x048D;//实时传输几何图形
    public static final int EXPLAIN_TEA_STOKES_ALL = 0x048E;//实评详情
    public static final int EXPLAIN_TEA_STOKES_CLEAR = 0x048F;//全部清空
    public static final int EXPLAIN_STU_STOKES_REAL_TIME_STOKES = 0x0490;//实时传输落点
    public static final int EXPLAIN_STU_STOKES_REAL_TIME_GEOMETRY = 0x0491;//实时传输几何图形
    public static final int EXPLAIN_STU_STOKES_CLEAR = 0x0492;//全部清空
    public static final int EXPLAIN_STU_STOKES_ALL = 0x0493;//实评详情
    public static final int EXPLAIN_STU_GET_STOKES_ALL = 0x0494;//补齐实评详情
    public static final int EXPLAIN_TEA_REVOKE = 0x0497;//撤销
    public static final int EXPLAIN_STU_REVOKE = 0x0498;//撤销

    /**
     * The area codes come after revoke in the listing but numerically fill 0x0495 and 0x0496.
     */
    public static final int EXPLAIN_TEA_STOKES_REAL_TIME_AREA = 0x0495;//实时传输区域
    public static final int EXPLAIN_STU_STOKES_REAL_TIME_AREA = 0x0496;//实时传输区域
}
