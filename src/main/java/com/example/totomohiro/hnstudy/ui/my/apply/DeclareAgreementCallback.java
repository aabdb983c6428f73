package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

/**
 * The answer to the declaration saved from DeclareAgreementDialog: the dialog closes once it is
 * saved; an error only shows its message.
 */
public class DeclareAgreementCallback implements HttpCallback<String> {

    private final DeclareAgreementDialog dialog;

    public DeclareAgreementCallback(DeclareAgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Result<String> result) {
        ToastUtil.show(result.getMessage());
        dialog.dismiss();
    }

    @Override
    public void onError(Result<String> result) {
        ToastUtil.show(result.getMessage());
    }
}
