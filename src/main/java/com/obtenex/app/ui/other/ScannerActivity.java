package com.obtenex.app.ui.other;

import com.android.scanner.CaptureActivity;

/**
 * <p/>
 * Description: 二维码扫描
 */
public class ScannerActivity extends CaptureActivity {
}
