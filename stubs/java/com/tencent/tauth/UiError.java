/* Stand-in for the QQ SDK's error value (not served). */
package com.tencent.tauth;

public class UiError {
}
