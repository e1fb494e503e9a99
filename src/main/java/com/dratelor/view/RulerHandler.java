package com.dratelor.view;

/**
 * 刻度尺滚动回调：用户拖动刻度尺并松手后，报告中线所指的时间。
 */
public interface RulerHandler {

    /**
     * @param hour     小时 0-23
     * @param clock12  小时内第几格，每格 12 分钟（0-4）
     * @param clock5   该格内的比例（0-1）
     */
    void markScrollto(int hour, int clock12, float clock5);
}
