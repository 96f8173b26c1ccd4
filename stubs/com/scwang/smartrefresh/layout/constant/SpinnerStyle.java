// Stand-in for SmartRefreshLayout's SpinnerStyle (how a header moves with the pull).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
