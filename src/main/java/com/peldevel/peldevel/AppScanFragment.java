package com.peldevel.peldevel;

import com.angcyo.rcode.ScanFragment;

/**
 * 扫码界面（条形码）
 */
public class AppScanFragment extends ScanFragment {
}
