/*
 * Sends hex commands to one BLE characteristic and reads its replies one command at a time.
 * Commands wait in a queue, and only the head is written, with a 3-second timer started first.
 * Notification chunks for the same service and characteristic are appended to a buffer until the
 * buffer's tail matches the check value. The listener then receives the payload split into
 * 4-character words. end() then drops the head and writes the next command. A failed write also
 * goes through end(). On timeout the listener is told and the whole queue is dropped. startNotify
 * must run before replies can arrive.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.os.CountDownTimer;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class BluCommt {
    private UUID mService;
    private UUID mCharacter;
    private Context mContext;
    private String mMac;
    /**
     * True when no command is in flight. sendMsg clears it before writing; end (with an empty
     * queue) and clear set it back.
     */
    private boolean isResponse = true;
    /**
     * Collects reply chunks as hex text until a whole frame passes the check; end and clear empty
     * it.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * The command whose write succeeded; replies and timeouts are reported against it.
     */
    private String mMsg = "";
    private OnMsgResponse mOnMsgResponse;
    private CountDownTimer countDownTimer;
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public BluCommt(Context context, String mac, UUID service, UUID character) {
        mContext = context;
        mMac = mac;
        mService = service;
        mCharacter = character;
    }

    public void startNotify() {
        ClientManager.getClient().notify(mMac, mService, mCharacter, mNotifyRsp);
    }

    /**
     * Appends msg to the queue and writes it at once only when idle; otherwise end() writes it
     * after earlier commands finish. Three quick calls write the first and leave two waiting.
     */
    public synchronized void sendMsg(String msg) {
        Utils.SaveLog("收到命令：:" + msg + ",isResponse：" + isResponse);
        mList.add(msg);
        if (isResponse) {
            isResponse = false;
            send(msg);
        }
    }

    private synchronized void send(String msg) {
        Utils.SaveLog("发送：msg:" + msg + ",剩余：" + mList.size());
        // The timer starts before the write, so a write that never calls back still times out.
        startTime();
        ClientManager.getClient().write(mMac, mService, mCharacter, ByteUtils.stringToBytes(msg), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                Utils.SaveLog("是否发送成功：" + (code == REQUEST_SUCCESS));
                if (code == REQUEST_SUCCESS) {
                    mMsg = msg;
                    Utils.SaveLog("成功msg：" + mMsg);
                } else {
                    end();
                }
            }
        });
    }

    /**
     * Removes the finished command from the head of mList and writes the next one, so the head
     * stays the command in flight. When nothing is left, the sender is marked idle again.
     */
    private synchronized void end() {
        mMsg = "";
        stopTime();
        stringBuilder.delete(0, stringBuilder.length());
        if (mList.size() > 0) {
            mList.remove(0);
        }
        if (mList.size() > 0) {
            send(mList.get(0));
        } else {
            this.isResponse = true;
        }
    }

    public interface OnMsgResponse {
        void TimeOut();
        void Response(String msg, String response, String[] words);
    }

    /**
     * Commands waiting to be written, oldest first; index 0 is the one being sent.
     */
    private List<String> mList = new ArrayList<>();

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            Utils.SaveLog("返回结果:" + code);
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            Utils.SaveLog("----------------------------------");
            if (service.equals(mService) && character.equals(mCharacter)) {
                //判断 有效性数据有效性
                String response = ByteUtils.byteToString(value);
                Utils.SaveLog("msg:" + mMsg + "--->返回数据：" + response);
                // Replies can arrive in several chunks, so each chunk is added to the buffer and
                // the frame check runs on the whole buffer.
                stringBuilder.append(response);
                //检验值
                String crc = Utils.getCRC(stringBuilder.substring(0, stringBuilder.length() - 4)).replace(" ", "");
                //判断一帧数据
                if (stringBuilder.toString().endsWith(crc)) {
                    stopTime();
                    if (mOnMsgResponse != null) {
                        // For these two exact commands the payload is not split and words is
                        // passed as null.
                        if (!mMsg.equals("01 79 FF FF FF FF 9D 94") && !mMsg.equals("01 78 FF FF FF FF A0 54")) {
                            // Characters 4–5 hold the payload byte count in hex, and the payload
                            // starts at character 6 with two characters per byte. With "04", the
                            // payload is 8 characters, giving two 4-character words.
                            String hex = stringBuilder.substring(4, 6);
                            String validData = stringBuilder.substring(6, 6 + getTen(hex) * 2);
                            String[] strings = new String[validData.length() / 4];

                            for (int k = 0; k < validData.length() / 4; k++) {
                                strings[k] = validData.substring(k * 4, k * 4 + 4);
                            }
                            Utils.SaveLog("msg:" + mMsg + "--->有效数据：" + validData);
                            // response here is only the last chunk, while the words come from the
                            // whole buffer.
                            mOnMsgResponse.Response(mMsg, response, strings);
                        } else {
                            mOnMsgResponse.Response(mMsg, response, null);
                        }
                    }
                    end();
                } else {
                    Utils.SaveLog("msg:" + mMsg + "--->效验值对不上");
                }
            } else {
                Utils.SaveLog("mService，mCharacter  对不上");
            }
        }
    };

    /**
     * Ends the current command when its write fails, so the queue moves on.
     */
    public final BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            Utils.SaveLog("是否发送成功：" + (code == REQUEST_SUCCESS));
            if (code != REQUEST_SUCCESS) {
                end();
            }
        }
    };

    private void startTime() {
        // Only onFinish matters: it fires once after 3050 ms unless stopTime cancels it when a
        // frame completes.
        countDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (mOnMsgResponse != null) {
                    mOnMsgResponse.TimeOut();
                }
                Utils.SaveLog("命令3s内没有返回：" + mMsg);
                // A timeout drops every queued command, not just the current one.
                clear();
            }
        }.start();
    }

    private void stopTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOnMsgResponseListener(OnMsgResponse onMsgResponse) {
        mOnMsgResponse = onMsgResponse;
    }

    /**
     * Empties the queue and the buffer, cancels the timer and marks the sender idle; mMsg is left
     * as it was.
     */
    public void clear() {
        mList.clear();
        stringBuilder.delete(0, stringBuilder.length());
        stopTime();
        isResponse = true;
    }

    /**
     * Reads a hex string as an int; for example, "1A" gives 26.
     */
    public int getTen(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
