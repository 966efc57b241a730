package com.melvilor.base.custom;

import com.melvilor.base.CommonBaseActivity;

public class FileSelectActivity extends CommonBaseActivity {
}
