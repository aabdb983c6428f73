/*
 * Wraps the shared save, update and delete requests of ApplyInfoInteractor and reports each
 * outcome to ApplyEditView as the server's message text, on success and on failure. Subclasses
 * reach the same interactor through the protected field to send their own list requests. Because
 * these three methods are protected, outside callers reach them only through the subclasses'
 * public wrappers.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Save, update and delete of an entry of one list of the student record, each answered through
 * ApplyEditView; the list's own persenter adds its list and dictionary calls.
 */
public class ApplyInfoPersenter<T> {

    /**
     * Typed by T so that subclasses can call getList with a callback for their own row type.
     */
    protected final ApplyInfoInteractor<T> interactor;
    private final ApplyEditView editView;

    protected ApplyInfoPersenter(ApplyInfoInteractor<T> interactor, ApplyEditView editView) {
        this.interactor = interactor;
        this.editView = editView;
    }

    protected void save(JSONObject jsonObject) {
        interactor.save(jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Only the message is forwarded; a save returns no entry data to the screen.
                editView.onSaveSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                editView.onSaveError(result.getMessage());
            }
        });
    }

    protected void update(JSONObject jsonObject) {
        interactor.update(jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                editView.onUpdateSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                editView.onUpdateError(result.getMessage());
            }
        });
    }

    protected void delete(Map<String, String> map) {
        interactor.delete(map, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                editView.onDeleteSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                editView.onDeleteError(result.getMessage());
            }
        });
    }
}
