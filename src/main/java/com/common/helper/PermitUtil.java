/*
 * Finds which dangerous permission a SecurityException is about by matching strings in the
 * exception's text. handleSecurityException walks the cause chain to the first throwable whose
 * toString contains java.lang.SecurityException. checkSecurityException then returns the first
 * permission name from a fixed list that appears in that text. The crash handlers in
 * BuglyApplication send a SecurityExceptionEvent when the result is non-null, and otherwise pass
 * the throwable to postCatchedException.
 */
package com.common.helper;

import android.Manifest;

public class PermitUtil {

    /**
     * Matched as a substring of toString, which holds the class name and the message, so a wrapper
     * whose message contains this name also matches.
     */
    public static String SecurityException = "java.lang.SecurityException";

    /**
     * Returns null when the cause chain ends without a match. Only the first matching level is
     * checked for a permission: if it names none, the result is null and deeper causes are not
     * examined.
     */
    public static String handleSecurityException(Throwable exception){
        if (exception==null)
            return null;

        if (exception.toString().contains(SecurityException))
            return checkSecurityException(exception);
        else return handleSecurityException(exception.getCause());
    }

    private static String checkSecurityException(Throwable exception){
        // Checks run in a fixed order and the first hit wins, so a message naming both
        // READ_CONTACTS and WRITE_CONTACTS yields READ_CONTACTS. Matching uses the full constant
        // value, such as android.permission.CAMERA, and a permission that is not in the list gives
        // null.
        if (exception.toString().contains(Manifest.permission.READ_CALENDAR))
            return Manifest.permission.READ_CALENDAR;
        else if (exception.toString().contains(Manifest.permission.WRITE_CALENDAR))
            return Manifest.permission.WRITE_CALENDAR;
        else if (exception.toString().contains(Manifest.permission.CAMERA))
            return Manifest.permission.CAMERA;
        else if (exception.toString().contains(Manifest.permission.READ_CONTACTS))
            return Manifest.permission.READ_CONTACTS;
        else if (exception.toString().contains(Manifest.permission.WRITE_CONTACTS))
            return Manifest.permission.WRITE_CONTACTS;
        else if (exception.toString().contains(Manifest.permission.GET_ACCOUNTS))
            return Manifest.permission.GET_ACCOUNTS;
        else if (exception.toString().contains(Manifest.permission.ACCESS_FINE_LOCATION))
            return Manifest.permission.ACCESS_FINE_LOCATION;
        else if (exception.toString().contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            return Manifest.permission.ACCESS_COARSE_LOCATION;
        else if (exception.toString().contains(Manifest.permission.RECORD_AUDIO))
            return Manifest.permission.RECORD_AUDIO;
        else if (exception.toString().contains(Manifest.permission.READ_PHONE_STATE))
            return Manifest.permission.READ_PHONE_STATE;
        else if (exception.toString().contains(Manifest.permission.CALL_PHONE))
            return Manifest.permission.CALL_PHONE;
        else if (exception.toString().contains(Manifest.permission.READ_CALL_LOG))
            return Manifest.permission.READ_CALL_LOG;
        else if (exception.toString().contains(Manifest.permission.WRITE_CALL_LOG))
            return Manifest.permission.WRITE_CALL_LOG;
        else if (exception.toString().contains(Manifest.permission.USE_SIP))
            return Manifest.permission.USE_SIP;
        else if (exception.toString().contains(Manifest.permission.PROCESS_OUTGOING_CALLS))
            return Manifest.permission.PROCESS_OUTGOING_CALLS;
        else if (exception.toString().contains(Manifest.permission.BODY_SENSORS))
            return Manifest.permission.BODY_SENSORS;
        else if (exception.toString().contains(Manifest.permission.SEND_SMS))
            return Manifest.permission.SEND_SMS;
        else if (exception.toString().contains(Manifest.permission.RECEIVE_SMS))
            return Manifest.permission.RECEIVE_SMS;
        else if (exception.toString().contains(Manifest.permission.READ_SMS))
            return Manifest.permission.READ_SMS;
        else if (exception.toString().contains(Manifest.permission.RECEIVE_WAP_PUSH))
            return Manifest.permission.RECEIVE_WAP_PUSH;
        else if (exception.toString().contains(Manifest.permission.RECEIVE_MMS))
            return Manifest.permission.RECEIVE_MMS;
        else if (exception.toString().contains(Manifest.permission.READ_EXTERNAL_STORAGE))
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        else if (exception.toString().contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        else return null;

    }

}
