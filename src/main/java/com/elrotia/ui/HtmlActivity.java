package com.elrotia.ui;

import com.elrotia.base.BaseActivity;

public class HtmlActivity extends BaseActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
