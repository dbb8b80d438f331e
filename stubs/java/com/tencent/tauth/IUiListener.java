/* Stand-in for the QQ SDK's callback interface (not served), with the members BaseUIListener implements. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
