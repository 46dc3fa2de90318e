/*
 * Filter list adapter for Company items; rows and tap handling come unchanged from the base
 * adapter.
 */
package com.calvivan.adapter;

import android.content.Context;

import com.calvivan.bean.Company;

/**
 * 公司列表
 */
public class CompanyAdapter extends BaseSelectAdapter<Company> {

    public CompanyAdapter(Context context) {
        super(context);
    }
}
