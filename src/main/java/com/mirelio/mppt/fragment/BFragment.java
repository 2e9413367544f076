/*
 * A base fragment holds connection and messaging flags, battery-type settings, a send-message
 * listener and a shared loading dialog. showDialog and closeDialog share one MProgressDialog
 * instance. isCancelable carries the touch-outside setting from a show call until the next close.
 */
package com.mirelio.mppt.fragment;

import androidx.fragment.app.Fragment;

import com.mirelio.mppt.loadingdialog.MProgressDialog;
import com.mirelio.mppt.util.Utils;

public class BFragment extends Fragment {
    private  boolean isConnect = false ;
    private boolean isSendmsg = true;
    public MProgressDialog mLoadingDialog;
    public boolean isDoubleBattery = false;
    public int doubleType;
    public OnSendMsg mOnSendMsg;
    private boolean isCancelable = false;

    public void setOnSendMsgListener(OnSendMsg mOnSendMsg){
        this.mOnSendMsg = mOnSendMsg;
    }
    public interface OnSendMsg{
        void sendMsg(String msg);
    }

    public final void showDialog(){
        showDialog(false);
    }
    public final void showDialog(boolean isCancelable){
        this.isCancelable = isCancelable;
        // The progress dialog is created lazily on first show; an exception while creating it is
        // ignored, leaving the field null so a later call retries creation.
        if(mLoadingDialog == null){
            try {
                mLoadingDialog = new MProgressDialog(getContext());
                mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
                mLoadingDialog.showNoText();
            }catch (Exception e){

            }
        }else{
            // An existing dialog is reused, and its touch-outside setting is refreshed on every
            // call.
            mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
            mLoadingDialog.showNoText();
        }

    }
    public final void closeDialog(){
        try {
            if(mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // Resets the cancelable flag even when no dialog was created, so the next showDialog()
            // starts non-cancelable.
            isCancelable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect(){
        return isConnect;
    }

    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    /**
     * Delegates to Utils.getTen, so subclasses parse data the same way as the rest of the app.
     */
    public int getTen(String  data){
        return Utils.getTen(data);
    }

    public boolean isSendmsg() {
        return isSendmsg;
    }

    public void setSendmsg(boolean isSendmsg) {
        this.isSendmsg = isSendmsg;
    }

    public void setDoubleBattery(boolean isDoubleBattery) {
        this.isDoubleBattery = isDoubleBattery;
    }

    /**
     * doubleType changes only through this overload; the single-argument setter keeps its previous
     * value.
     */
    public void setDoubleBattery(boolean isDoubleBattery,int doubleType) {
        this.isDoubleBattery = isDoubleBattery;
        this.doubleType = doubleType;
    }
}
