package com.milefen.bonrix.permissionutils;

/**
 * Asked, when permissions were refused, whether to request them once more.
 */
public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean askagain);
    }
}
