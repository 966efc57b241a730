package com.melvilor.base.custom;

import android.widget.BaseAdapter;

public abstract class StringListAdapter extends BaseAdapter {
}
