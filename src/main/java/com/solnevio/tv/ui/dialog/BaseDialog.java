/*
 * Base for the app's dialog fragments. onCreateView gets the root view from the subclass's
 * initView and binds its annotated fields and clicks. onActivityCreated then calls initData, so
 * initData can use the bound views. A single optional listener is told when the dialog is
 * dismissed, unless isContinue is true at that moment.
 */
package com.solnevio.tv.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseDialog extends DialogFragment {

    View root;

    private OnDisisslistener disisslistener;
    /**
     * When true, onDismiss skips the listener; nothing in this class sets it.
     */
    public boolean isContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = initView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void setOnDisisslistener(OnDisisslistener disisslistener) {
        this.disisslistener = disisslistener;
    }

    public OnDisisslistener getOnDisisslistener() {
        return disisslistener;
    }

    /**
     * Clears the listener so a later dismissal notifies no one.
     */
    public void removeOnDisisslistener() {
        this.disisslistener = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disisslistener != null && !isContinue) {
            disisslistener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract void initData();

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public interface OnDisisslistener {
        void onDismiss();
    }

}
