/*
 * Empty function-panel fragment for the second layout variant, which returns layout id 0 and does
 * nothing after creation.
 */
package com.dratelor.xiaowei.multiplay.functions.c2;

import android.os.Bundle;

import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionC2;

public class C2FunctionCat extends BaseFunctionC2 {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void afterCreateView() {

    }
}
