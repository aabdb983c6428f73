package com.example.totomohiro.hnstudy.ui.my.apply;

/**
 * The answers to saving, updating and deleting an entry of one list of the student record.
 */
public interface ApplyEditView {

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);
}
