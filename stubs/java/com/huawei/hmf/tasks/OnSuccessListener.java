/* Stand-in for Huawei's com.huawei.hmf.tasks.OnSuccessListener (HMS Core tasks), not served here. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
