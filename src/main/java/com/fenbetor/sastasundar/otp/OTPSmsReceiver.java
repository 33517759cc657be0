package com.fenbetor.sastasundar.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OTP Receiver
 */
public class OTPSmsReceiver extends BroadcastReceiver {
    private static final String TAG = "OTPSmsReceiver";
    /**
     * Static, so every receiver instance shares one listener. Calling setOnOtpListener on any
     * instance replaces it for all of them, and it stays set until replaced.
     */
    private static OnOtpListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The received SMS into the Intent object and convert them into
        // SmsMessages.
        Bundle bundle = intent.getExtras();
        try {
            StringBuilder mBuilder = new StringBuilder();
            DebLog.log("OTPSmsReceiver New Message Received ");
            if (bundle != null) {
                // Each PDU is one part of the broadcast message. Bodies are appended in order, so
                // a multipart SMS is checked as a single string.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String message = currentMessage.getDisplayMessageBody();
                    mBuilder.append(message);
                    DebLog.log(" SmsReceiver Sender Num: " + phoneNumber);
                }
                // Empty text skips validation entirely, so neither listener callback fires.
                if (Utils.isNotNullOrEmpty(mBuilder.toString())) {
                    validateMessage(mBuilder.toString());
                }
            }
        } catch (Exception e) {
            // Any exception while reading the PDUs is reported to the listener as a detection
            // failure.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onOTPDetectFail();
            }
        }
    }


    private void validateMessage(String message) {
        if (mListener != null) {
            // Extract OTP only from messages that mention the sender's address; the match must be 5 characters long.
            if (message.contains("help@shop.example")) {
                // Every match that find() returns is checked until one fits; a message with none
                // that fits is reported as a failure.
                Pattern pattern = Pattern.compile("\\w+([0-9]+)\\w+([0-9]+)");
                Matcher matcher = pattern.matcher(message);
                while (matcher.find()) {
                    if (matcher.group() != null && matcher.group().length() == 5) {
                        mListener.onOTPDetectSuccess(matcher.group());
                        return;
                    }
                }
                mListener.onOTPDetectFail();
            } else {
                // A message without the address is reported as a failure, not silently ignored.
                mListener.onOTPDetectFail();
            }
        } else {
            DebLog.log("Null Listener");
        }
    }

    /**
     * Set OTP Listener
     *
     * @param listener: OnOtpListener instance.
     */
    public void setOnOtpListener(OnOtpListener listener) {
        mListener = listener;
    }

    /**
     * Interface OnOtpListener
     */
    public interface OnOtpListener {
        void onOTPDetectFail();

        void onOTPDetectSuccess(String otp);
    }
}
