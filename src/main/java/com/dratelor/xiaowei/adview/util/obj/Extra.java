package com.dratelor.xiaowei.adview.util.obj;

import java.io.Serializable;

/**
 * Extra settings of a placement that come with its config (none are read in this app).
 */
public class Extra implements Serializable {
}
